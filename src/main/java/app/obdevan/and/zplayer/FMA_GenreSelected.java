package app.obdevan.and.zplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

import java.io.File;

/**
 * Activity that handles the selection of free music archive genre.
 */
public class FMA_GenreSelected extends MediaActivity {
	/**
	 * Stays empty until onCreate reads the genre_handle extra.
	 */
	String genreHandle = "";

	private final int pageCount = 30;
	final FmaHelper helper = new FmaHelper();
	boolean helperFlag = false;
	boolean loading = false;

	ListView albumList;
	private ListView trackList;

	int albumPage = 1;
	int trackPage = 1;

	int pageSize = 0;

	boolean flag = true;

	private final int trackPageCount = 5;
	int albumPageOffset = 1;
	int trackPageOffset = 1;

	GenreAlbumAdapter artistAlbumAdapter;
	GenreTrackAdapter trackAdapter;

	int artworkSize;

	int tabIndex = 0;
	boolean pending = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentLayout(R.layout.scrollpane_curator_selected);
		initHeader();
		// The intent must carry genre_handle and genre_title. The title is uppercased below, so it
		// cannot be null.
		Bundle bundle = getIntent().getExtras();

		genreHandle = bundle.getString("genre_handle");
		String title = bundle.getString("genre_title");

		setAccentColor(ThemeConfig.accentColor);
		initPanels();

		// Genre screens size artwork from min_mainalbumimagesize rather than mainalbumimagesize.
		artworkSize = getResources().getDimensionPixelSize(
				R.dimen.min_mainalbumimagesize);

		WPPivotControl pivot = (WPPivotControl) findViewById(R.id.mPivot);
		pivot.b(0, getString(R.string.albums))
				.b(1, getString(R.string.tracks));

		titleText.setText(title.toUpperCase());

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

		// The layout is finished before any adapter, task or listener is set up.
		super.finishLayout();

		// Each list gets its adapter before its first page task runs and before its listeners are
		// attached.
		trackAdapter = new GenreTrackAdapter(this);
		trackList.setAdapter(trackAdapter);

		new GenreTracksTask(this).execute(albumPageOffset);
		trackList.setOnScrollListener(new GenreTrackScrollListener(this));

		trackList.setOnItemClickListener(new GenreTrackClickListener(this));

		artistAlbumAdapter = new GenreAlbumAdapter(this);
		albumList.setAdapter(artistAlbumAdapter);

		new GenreAlbumsTask(this).execute(albumPage);
		albumList.setOnScrollListener(new GenreAlbumScrollListener(this));
	}

	/**
	 * Runs on every resume, paired with the unbind in onPause.
	 */
	private void bindPlaybackService() {
		Intent intent = new Intent(getApplicationContext(),
				PlaybackService.class);
		serviceConnection = new GenreServiceConnection(this);
		startService(intent);
		bindService(intent, serviceConnection, 0);
	}

	final String buildPath(String artistName, String albumTitle) {
		return AppLog.toFileName(artistName) + File.separator
				+ AppLog.toFileName(albumTitle);
	}

	@Override
	public void onDestroy() {
		// Lists are detached before release. The null checks cover adapters that were never
		// created.
		albumList.setAdapter(null);
		trackList.setAdapter(null);
		if (trackAdapter != null)
			trackAdapter.release();
		if (artistAlbumAdapter != null)
			artistAlbumAdapter.release();
		trackAdapter = null;
		artistAlbumAdapter = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Any exception from unbinding is ignored, so onPause always finishes.
		try {
			unbindService(serviceConnection);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		bindPlaybackService();
		// Reapplies the accent colour only when the shared theme value changed while the screen
		// was away.
		if (accentColor != ThemeConfig.accentColor) {
			accentColor = ThemeConfig.accentColor;
			accentText.setTextColor(accentColor);
		}
	}
}
