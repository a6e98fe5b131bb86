/*
 * Serves recent-search suggestions for podcast searches by extending
 * SearchRecentSuggestionsProvider, which saves each query under AUTHORITY in query-only mode. The
 * constructor registers the suggestion path with a UriMatcher and configures the base class. Both
 * query overloads return the base class's result; the five-argument one only adds a debug log for
 * non-blank suggestion queries.
 */
package app.obdevan.and.zplayer;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

import app.media.MediaUtils;

public class PodcastSearchProvider extends SearchRecentSuggestionsProvider {
	
	public final static String AUTHORITY = "app.obdevan.and.zplayer.PodcastSearchProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;
    public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	private UriMatcher uriMatcher;
    
    public PodcastSearchProvider() {
    	uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    	// Code 4 marks the search_suggest_query path; any other URI matches NO_MATCH (-1) and
    	// takes the default branch.
    	uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, 4);
    	// Runs in the constructor so the base class knows its authority and mode before onCreate.
    	setupSuggestions(AUTHORITY, MODE);
    }
    
    @Override
    public boolean onCreate() {
    	
    	return super.onCreate();
    }
    
    @Override
    protected void setupSuggestions(String authority, int mode) {
    	super.setupSuggestions(authority, mode);
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
    		String[] selectionArgs, String sortOrder) {
    	Cursor retval = null;
    	switch(uriMatcher.match(uri)) {
    	case 4:
    		// Only a first argument with non-space text gets logged; all three branches return the
    		// same base query.
    		if (selectionArgs != null && selectionArgs.length != 0 && selectionArgs[0].trim().length() != 0) {
    			getContext().getContentResolver();
				MediaUtils.INSTANCE.logDebug("QUERY PODCASTS CURSOR selection -> " + selection);

    			retval = super.query(uri, projection, selection, selectionArgs, sortOrder);
    		} else {
    			retval = super.query(uri, projection, selection, selectionArgs, sortOrder);
    		}
    		break;
    	default:
    		retval = super.query(uri, projection, selection, selectionArgs, sortOrder);
    	}
    	return retval;
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
    		String[] selectionArgs, String sortOrder,
    		CancellationSignal cancellationSignal) {
    	return super.query(uri, projection, selection, selectionArgs, sortOrder,
    			cancellationSignal);
    }
}
