/*
 * Shows one album's tracks and loads them in pages of five. Each AlbumTracksTask sets loading in
 * its constructor and clears it in show, where it records the last page loaded (selectedPage) and
 * how many pages are known (pageSize). AlbumScrollListener reads those three fields to decide
 * whether to fetch the next page. An optional AlbumExtraDataTask fills the subtitle with artist
 * and release date, and tapping that line opens the artist screen. PlaybackService is bound in
 * onResume and unbound in onPause.
 */
package app.obdevan.and.zplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.MediaUtils;
import app.media.ThemeColors;

import java.io.File;

/**
 * Activity that shows the tracks of an album.
 */
public class FMA_AlbumSelected extends MediaActivity {
	String albumId;
	String albumTitle;
	String artistName;
	String albumImage;

	private ListView albumList;

	FMA_RowsLazyAdapter trackAdapter;

	final FmaHelper helper = new FmaHelper();
	boolean helperFlag = false;

	int artworkSize;

	/**
	 * Passed to each AlbumTracksTask as the number of items one request asks for.
	 */
	private final int pageCount = 5;

	/**
	 * selectedPage only moves forward when a page arrives with items, and pageSize is rewritten on
	 * every reply. Example: page 1 with more=true gives pageSize 2, so a request for page 2 is
	 * allowed. Page 2 with more=false keeps pageSize at 2, and 2 < 2 stops paging.
	 */
	int selectedPage = 1;
	int pageSize = 1;
	int pageOffset = 0;
	/**
	 * Starts true so no scroll event can ask for a page before the first reply arrives.
	 */
	boolean loading = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initLayout(R.layout.scrollpane_curator_selected);
		Bundle bundle = getIntent().getExtras();

		albumId = bundle.getString("album_id");
		albumTitle = bundle.getString("album_title");
		artistName = bundle.getString("artist_name");
		albumImage = bundle.getString("albumimg");

		albumList = (ListView) findViewById(R.id.ListView_listviewalbums);
		albumList.setFadingEdgeLength(0);
		albumList.setDividerHeight(0);
		albumList.setSelector(R.drawable.nothumb);

		ListView trackList = (ListView) findViewById(R.id.ListView_listviewtracks);
		trackList.setSelector(R.drawable.nothumb);

		albumList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		albumList.setFriction(0.002f);

		trackList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		trackList.setFriction(0.002f);

		artworkSize = getResources().getDimensionPixelSize(
				R.dimen.mainalbumimagesize);

		// The preference defaults to true, so the extra data loads unless the user turned it off.
		if (preferences.getBoolean("otherdata_check", true)) {
			new AlbumExtraDataTask(this).execute();
		}

		// The album_title extra is required, since toUpperCase is called on it directly.
		smallHeaderText.setText(albumTitle.toUpperCase());
		setProgressColorOverride(ThemeColors.instance.getAccentColor());

		WPPivotControl pivot = (WPPivotControl) findViewById(R.id.mPivot);
		FmaHelper.showPages(pivot, new String[] { getString(R.string.tracks), "" },
				albumList, trackList);
		pivot.lockInput();

		trackAdapter = new FMA_RowsLazyAdapter(this, "track");
		// The track adapter goes on albumList, the list passed to showPages first, next to the
		// tracks title.
		albumList.setAdapter(trackAdapter);

		// Page 1 is requested. The task's constructor has already set loading before execute runs.
		new AlbumTracksTask(this).execute(selectedPage);

		albumList.setOnScrollListener(new AlbumScrollListener(this));

		super.bindControls();
	}

	/**
	 * Called from every onResume with a new ServiceBinder. startService keeps the service running
	 * on its own, and flags 0 means bindService does not create it.
	 */
	private void bindPlaybackService() {
		Intent intent = new Intent(this, PlaybackService.class);
		serviceConnection = new ServiceBinder(this);
		startService(intent);
		bindService(intent, serviceConnection, 0);
	}

	/**
	 * Joins the sanitized artist and album names as a folder path, e.g. "Artist" + separator +
	 * "Album".
	 */
	final String buildPath(String artistName, String albumTitle) {
		return MediaUtils.INSTANCE.sanitizeFileName(artistName) + File.separator
				+ MediaUtils.INSTANCE.sanitizeFileName(albumTitle);
	}

	@Override
	public void onDestroy() {
		// The adapter is detached and nulled so that task replies arriving after destruction hit
		// the null check in show and return.
		albumList.setAdapter(null);
		if (trackAdapter != null)
			trackAdapter.endMe();
		trackAdapter = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Any failure from unbinding, such as no binding having been made, is ignored.
			unbindService(serviceConnection);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		bindPlaybackService();
		// The volume text is recolored only when the accent color has changed since the last
		// resume.
		if (cachedThemeColor != ThemeColors.instance.getAccentColor()) {
			cachedThemeColor = ThemeColors.instance.getAccentColor();
			volumeText.setTextColor(cachedThemeColor);
		}
	}

	/**
	 * One listener instance is shared by every view it is attached to. It reads the artist id from
	 * the clicked view's tag.
	 */
	View.OnClickListener clickListener = new AlbumClickListener(this);

	/** The album's artist and release date under the header; the line opens the artist. */
	static final class AlbumExtraDataTask extends FmaHelper.PageTask {
		private final FMA_AlbumSelected screen;

		AlbumExtraDataTask(FMA_AlbumSelected screen) {
			super(screen.helper, "albums", 1, "album_id", screen.albumId);
			this.screen = screen;
		}

		@Override
		protected JSONObject doInBackground(Integer... none) {
			// Any page argument is ignored; the album record is always fetched from page 1.
			return super.doInBackground(1);
		}

		@Override
		void show(JSONArray items, boolean more) {
			// With no result the subtitle stays as the layout left it.
			if (items == null || items.length() == 0) return;
			JSONObject album = items.optJSONObject(0);
			screen.subtitleText = (TextView) screen.findViewById(R.id.TextView_small_alt_header);
			screen.subtitleText.setVisibility(View.VISIBLE);
			screen.subtitleText.setText(album.optString("artist_name") + " \u00b7 " + album.optString("album_date_released"));
			// The tag carries the artist id that AlbumClickListener puts in the intent.
			screen.subtitleText.setTag(album.optString("artist_id"));
			screen.subtitleText.setOnClickListener(screen.clickListener);
		}
	}

	/** One page of the album's tracks, pageCount at a time; pageSize is how many pages there are. */
	static final class AlbumTracksTask extends FmaHelper.PageTask {
		private final FMA_AlbumSelected screen;

		AlbumTracksTask(FMA_AlbumSelected screen) {
			super(screen.helper, "tracks", screen.pageCount, "album_id", screen.albumId);
			this.screen = screen;
			screen.loading = true;
		}

		@Override
		void show(JSONArray items, boolean more) {
			screen.loading = false;
			// trackAdapter is null once onDestroy has run, so a late reply is dropped.
			if (screen.trackAdapter == null) return;
			// A failed request leaves selectedPage unchanged, so the next near-end event asks for
			// the same page again.
			if (items != null) screen.selectedPage = page;
			screen.pageSize = more ? page + 1 : page;
			screen.trackAdapter.appendJSONArray(items);
		}
	}

	static final class AlbumScrollListener extends NearEndListener {
		private final FMA_AlbumSelected screen;

		AlbumScrollListener(FMA_AlbumSelected screen) { super(2); this.screen = screen; }

		@Override
		void nearEnd() {
			// This asks for one page at a time. The loading flag blocks overlap until show runs.
			if (!screen.loading && screen.selectedPage < screen.pageSize)
				new AlbumTracksTask(screen).execute(screen.selectedPage + 1);
		}
	}

	/** Opens the artist whose id the clicked view holds. */
	static final class AlbumClickListener implements View.OnClickListener {
		private final FMA_AlbumSelected screen;

		AlbumClickListener(FMA_AlbumSelected screen) { this.screen = screen; }

		@Override
		public void onClick(View v) {
			// The artist name comes from this screen's extra, not from the fetched album record.
			screen.startActivity(new Intent(screen, FMA_ArtistSelected.class)
					.putExtra("artist_id", (String) v.getTag()).putExtra("artist_name", screen.artistName));
		}
	}
}
