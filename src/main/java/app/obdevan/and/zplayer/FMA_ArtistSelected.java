/*
 * Shows an artist as two pivot pages, albums and tracks, each filled in pages by its own
 * FmaHelper.PageTask subclass. Albums load thirty per request: loading guards against overlapping
 * requests and flag records whether more follow. Tracks load five per request: pending is their
 * guard, and trackPage and pageSize decide whether another page exists. Each list has a
 * NearEndListener that starts the next page when its guard is clear. An optional task shows the
 * artist bio, and PlaybackService is bound on resume and unbound on pause.
 */
package app.obdevan.and.zplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

import org.json.JSONArray;

import app.media.MediaUtils;
import app.media.ThemeColors;

import java.io.File;

/**
 * Activity that controls artist page.
 */
public class FMA_ArtistSelected extends MediaActivity {
	String artistId;
	String artistName;

	/**
	 * Item count per album request. Tracks use trackPageCount instead.
	 */
	private final int pageCount = 30;
	final FmaHelper helper = new FmaHelper();
	boolean helperFlag = false;
	boolean loading = false;

	private ListView albumList;
	private ListView trackList;

	/**
	 * Last page loaded for each list, starting at 1. Each value only changes when a reply carries
	 * items.
	 */
	int albumPage = 1;
	int trackPage = 1;

	/**
	 * Number of track pages known, set by ArtistTracksTask.show. Example: page 3 with more=true
	 * gives 4.
	 */
	int pageSize = 0;

	/**
	 * Set from the last album reply. While it is false, no further album page is requested.
	 */
	boolean flag = true;

	private final int trackPageCount = 5;
	int albumPageOffset = 1;
	/**
	 * Used as the first track page passed to execute.
	 */
	int trackPageOffset = 1;

	FMA_RowsLazyAdapter artistAlbumAdapter;
	FMA_RowsLazyAdapter trackAdapter;

	int tabIndex = 0;

	/**
	 * The track list's counterpart to loading. It is set in the task constructor and cleared in
	 * show.
	 */
	boolean pending = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initLayout(R.layout.scrollpane_curator_selected);
		Bundle bundle = getIntent().getExtras();

		// Both extras are expected. artist_name is uppercased for the header without a null check.
		artistId = bundle.getString("artist_id");
		artistName = bundle.getString("artist_name");

		setProgressColorOverride(ThemeColors.instance.getAccentColor());

		smallHeaderText.setText(artistName.toUpperCase());

		albumList = (ListView) findViewById(R.id.ListView_listviewalbums);
		albumList.setSelector(R.drawable.nothumb);
		albumList.setDividerHeight(0);

		trackList = (ListView) findViewById(R.id.ListView_listviewtracks);
		trackList.setSelector(R.drawable.nothumb);
		trackList.setDividerHeight(0);

		albumList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		albumList.setFriction(0.002f);

		trackList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		trackList.setFriction(0.002f);

		WPPivotControl pivot = (WPPivotControl) findViewById(R.id.mPivot);
		FmaHelper.showPages(pivot, new String[] { getString(R.string.albums),
				getString(R.string.tracks) }, albumList, trackList);

		super.bindControls();

		// The bio task runs only when the preference is on, which is its default.
		if (preferences.getBoolean("otherdata_check", true)) {
			new ArtistExtraDataTask(this).execute();

		}

		// Track paging is wired before album paging, and each list gets its own adapter and scroll
		// listener.
		trackAdapter = new FMA_RowsLazyAdapter(this, "track");
		trackList.setAdapter(trackAdapter);

		new ArtistTracksTask(this).execute(trackPageOffset);
		trackList.setOnScrollListener(new ArtistTrackScrollListener(this));

		artistAlbumAdapter = new FMA_RowsLazyAdapter(this, "album");
		albumList.setAdapter(artistAlbumAdapter);

		new ArtistAlbumsTask(this).execute(albumPage);
		albumList.setOnScrollListener(new ArtistAlbumScrollListener(this));

	}

	/**
	 * A new ServiceBinder replaces serviceConnection on each resume. onPause unbinds whichever one
	 * is current.
	 */
	private void bindPlaybackService() {
		Intent intent = new Intent(getApplicationContext(),
				PlaybackService.class);
		serviceConnection = new ServiceBinder(this);
		startService(intent);
		bindService(intent, serviceConnection, 0);
	}

	final String buildPath(String artistName, String albumTitle) {
		return MediaUtils.INSTANCE.sanitizeFileName(artistName) + File.separator
				+ MediaUtils.INSTANCE.sanitizeFileName(albumTitle);
	}

	@Override
	public void onDestroy() {
		// The lists are detached first, then adapters are ended and nulled so late task replies
		// are ignored.
		albumList.setAdapter(null);
		trackList.setAdapter(null);
		if (trackAdapter != null)
			trackAdapter.endMe();
		if (artistAlbumAdapter != null)
			artistAlbumAdapter.endMe();
		trackAdapter = null;
		artistAlbumAdapter = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Failures such as unbinding something never bound are swallowed.
			unbindService(serviceConnection);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		bindPlaybackService();
		if (cachedThemeColor != ThemeColors.instance.getAccentColor()) {
			cachedThemeColor = ThemeColors.instance.getAccentColor();
			volumeText.setTextColor(cachedThemeColor);
		}
	}

	/** The artist's story, under the header. */
	static final class ArtistExtraDataTask extends FmaHelper.PageTask {
		private final FMA_ArtistSelected screen;

		ArtistExtraDataTask(FMA_ArtistSelected screen) {
			super(screen.helper, "artists", 1, "artist_id", screen.artistId);
			this.screen = screen;
		}

		@Override
		protected org.json.JSONObject doInBackground(Integer... none) {
			// The argument is ignored and page 1 is always fetched.
			return super.doInBackground(1);
		}

		@Override
		void show(JSONArray items, boolean more) {
			if (items == null || items.length() == 0) return;
			screen.subtitleText = (TextView) screen.findViewById(R.id.TextView_small_alt_header);
			screen.subtitleText.setVisibility(View.VISIBLE);
			// Only the first record's artist_bio is shown, as plain text.
			screen.subtitleText.setText(items.optJSONObject(0).optString("artist_bio"));
		}
	}

	/** One page of the artist's albums, pageCount at a time; flag tells whether more follow. */
	static final class ArtistAlbumsTask extends FmaHelper.PageTask {
		private final FMA_ArtistSelected screen;

		ArtistAlbumsTask(FMA_ArtistSelected screen) {
			super(screen.helper, "albums", screen.pageCount, "artist_id", screen.artistId);
			this.screen = screen;
			// Set before execute, on the calling thread, so the scroll listener sees a request in
			// flight.
			screen.loading = true;
		}

		@Override
		void show(JSONArray items, boolean more) {
			screen.loading = false;
			if (screen.artistAlbumAdapter == null) return;
			if (items != null) screen.albumPage = page;
			// flag takes the reply's more value even when items is null.
			screen.flag = more;
			screen.artistAlbumAdapter.appendJSONArray(items);
		}
	}

	/** One page of the artist's tracks, trackPageCount at a time; pageSize is how many pages there are. */
	static final class ArtistTracksTask extends FmaHelper.PageTask {
		private final FMA_ArtistSelected screen;

		ArtistTracksTask(FMA_ArtistSelected screen) {
			super(screen.helper, "tracks", screen.trackPageCount, "artist_id", screen.artistId);
			this.screen = screen;
			screen.pending = true;
		}

		@Override
		void show(JSONArray items, boolean more) {
			screen.pending = false;
			if (screen.trackAdapter == null) return;
			if (items != null) screen.trackPage = page;
			// Example: page 1 with more=false gives pageSize 1, and trackPage 1 < 1 fails, so
			// paging stops.
			screen.pageSize = more ? page + 1 : page;
			screen.trackAdapter.appendJSONArray(items);
		}
	}

	static final class ArtistAlbumScrollListener extends NearEndListener {
		private final FMA_ArtistSelected screen;

		ArtistAlbumScrollListener(FMA_ArtistSelected screen) { super(2); this.screen = screen; }

		@Override
		void nearEnd() {
			// Asks for the page after the last one that arrived with items.
			if (!screen.loading && screen.flag) new ArtistAlbumsTask(screen).execute(screen.albumPage + 1);
		}
	}

	static final class ArtistTrackScrollListener extends NearEndListener {
		private final FMA_ArtistSelected screen;

		ArtistTrackScrollListener(FMA_ArtistSelected screen) { super(2); this.screen = screen; }

		@Override
		void nearEnd() {
			// If a reply came back with no items, trackPage stays put and this retries the same
			// page.
			if (!screen.pending && screen.trackPage < screen.pageSize)
				new ArtistTracksTask(screen).execute(screen.trackPage + 1);
		}
	}
}
