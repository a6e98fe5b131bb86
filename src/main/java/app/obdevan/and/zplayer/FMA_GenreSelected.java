/*
 * Shows one genre's albums and tracks on two pivot pages, each filled in pages by an
 * FmaHelper.PageTask subclass filtered by genre_handle. Albums load thirty per request, guarded by
 * loading and stopped when flag turns false. Tracks load five per request, guarded by pending and
 * bounded by trackPage and pageSize. Tapping a track opens FMA_AlbumSelected for that track's
 * album. PlaybackService is bound on resume and unbound on pause.
 */
package app.obdevan.and.zplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.MediaUtils;
import app.media.ThemeColors;

import java.io.File;

/**
 * Activity that handles the selection of free music archive genre.
 */
public class FMA_GenreSelected extends MediaActivity {
	/**
	 * Replaced in onCreate by the genre_handle extra, which every request filters on.
	 */
	String genreHandle = "";

	private final int pageCount = 30;
	final FmaHelper helper = new FmaHelper();
	boolean helperFlag = false;
	boolean loading = false;

	ListView albumList;
	private ListView trackList;

	/**
	 * Last album and track pages with items, each starting at 1.
	 */
	int albumPage = 1;
	int trackPage = 1;

	/**
	 * Number of track pages known. Example: page 1 with more=true gives 2.
	 */
	int pageSize = 0;

	/**
	 * Whether another album page exists, copied from each album reply's more.
	 */
	boolean flag = true;

	private final int trackPageCount = 5;
	int albumPageOffset = 1;
	int trackPageOffset = 1;

	FMA_RowsLazyAdapter artistAlbumAdapter;
	FMA_RowsLazyAdapter trackAdapter;

	int artworkSize;

	int tabIndex = 0;
	boolean pending = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initLayout(R.layout.scrollpane_curator_selected);
		Bundle bundle = getIntent().getExtras();

		genreHandle = bundle.getString("genre_handle");
		// Both extras are expected, since the title is uppercased without a check.
		String title = bundle.getString("genre_title");

		setProgressColorOverride(ThemeColors.instance.getAccentColor());

		// artworkSize comes from the smaller album image dimension.
		artworkSize = getResources().getDimensionPixelSize(
				R.dimen.min_mainalbumimagesize);

		smallHeaderText.setText(title.toUpperCase());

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

		// Tracks are wired first: adapter, first page, scroll paging and row clicks.
		trackAdapter = new FMA_RowsLazyAdapter(this, "track");
		trackList.setAdapter(trackAdapter);

		new GenreTracksTask(this).execute(trackPageOffset);
		trackList.setOnScrollListener(new GenreTrackScrollListener(this));

		trackList.setOnItemClickListener(new GenreTrackClickListener(this));

		artistAlbumAdapter = new FMA_RowsLazyAdapter(this, "album");
		albumList.setAdapter(artistAlbumAdapter);

		new GenreAlbumsTask(this).execute(albumPage);
		albumList.setOnScrollListener(new GenreAlbumScrollListener(this));
	}

	/**
	 * A new ServiceBinder replaces serviceConnection on each resume, and onPause unbinds it.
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
		// The lists are detached before the adapters are ended and nulled, so late replies return
		// early.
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
			// Exceptions from unbinding are ignored.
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

	/** One page of the genre's albums, pageCount at a time; flag tells whether more follow. */
	static final class GenreAlbumsTask extends FmaHelper.PageTask {
		private final FMA_GenreSelected screen;

		GenreAlbumsTask(FMA_GenreSelected screen) {
			// Albums are filtered by the genre handle.
			super(screen.helper, "albums", screen.pageCount, "genre_handle", screen.genreHandle);
			this.screen = screen;
			screen.loading = true;
		}

		@Override
		void show(JSONArray items, boolean more) {
			screen.loading = false;
			if (screen.artistAlbumAdapter == null) return;
			// A reply without items leaves albumPage as it was, so the next near-end retries that
			// page.
			if (items != null) screen.albumPage = page;
			screen.flag = more;
			screen.artistAlbumAdapter.appendJSONArray(items);
		}
	}

	/** One page of the genre's tracks, trackPageCount at a time; pageSize is how many pages there are. */
	static final class GenreTracksTask extends FmaHelper.PageTask {
		private final FMA_GenreSelected screen;

		GenreTracksTask(FMA_GenreSelected screen) {
			super(screen.helper, "tracks", screen.trackPageCount, "genre_handle", screen.genreHandle);
			this.screen = screen;
			screen.pending = true;
		}

		@Override
		void show(JSONArray items, boolean more) {
			screen.pending = false;
			// After onDestroy the adapter is null and the reply is dropped.
			if (screen.trackAdapter == null) return;
			if (items != null) screen.trackPage = page;
			// Example: page 2 with more=false gives pageSize 2, so paging ends.
			screen.pageSize = more ? page + 1 : page;
			screen.trackAdapter.appendJSONArray(items);
		}
	}

	static final class GenreAlbumScrollListener extends NearEndListener {
		private final FMA_GenreSelected screen;

		GenreAlbumScrollListener(FMA_GenreSelected screen) { super(2); this.screen = screen; }

		@Override
		void nearEnd() {
			// Requests albumPage + 1 only when no album request is in flight and more pages exist.
			if (!screen.loading && screen.flag) new GenreAlbumsTask(screen).execute(screen.albumPage + 1);
		}
	}

	static final class GenreTrackScrollListener extends NearEndListener {
		private final FMA_GenreSelected screen;

		GenreTrackScrollListener(FMA_GenreSelected screen) { super(2); this.screen = screen; }

		@Override
		void nearEnd() {
			// Example: trackPage 1 and pageSize 2 request page 2. A second call before show runs
			// is blocked by pending.
			if (!screen.pending && screen.trackPage < screen.pageSize)
				new GenreTracksTask(screen).execute(screen.trackPage + 1);
		}
	}

	/** A track row opens the album it is on. */
	static final class GenreTrackClickListener implements AdapterView.OnItemClickListener {
		private final FMA_GenreSelected screen;

		GenreTrackClickListener(FMA_GenreSelected screen) { this.screen = screen; }

		@Override
		public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
			JSONObject track = screen.trackAdapter.getItem(position);
			// The intent passes album_id, album_title and artist_name but no albumimg, so that
			// screen's albumImage is null.
			if (track != null)
				screen.startActivity(new Intent(screen, FMA_AlbumSelected.class)
						.putExtra("album_id", track.optString("album_id")).putExtra("album_title", track.optString("album_title"))
						.putExtra("artist_name", track.optString("artist_name")));
		}
	}
}
