package app.obdevan.and.zplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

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

	AlbumTrackAdapter trackAdapter;

	final FmaHelper helper = new FmaHelper();
	boolean helperFlag = false;

	int artworkSize;

	private final int pageCount = 5;

	int selectedPage = 1;
	int pageSize = 1;
	int pageOffset = 0;
	boolean loading = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentLayout(R.layout.scrollpane_curator_selected);
		initHeader();
		// The launching intent must carry these extras. album_title is uppercased below, so a
		// missing value makes onCreate throw.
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

		// Extra album data is fetched unless the otherdata_check preference is turned off. The
		// preference defaults to on.
		if (preferences.getBoolean("otherdata_check", true)) {
			new AlbumExtraDataTask(this).execute();
		}

		titleText.setText(albumTitle.toUpperCase());
		setAccentColor(ThemeConfig.accentColor);
		initPanels();

		WPPivotControl pivot = (WPPivotControl) findViewById(R.id.mPivot);
		pivot.b(0, getString(R.string.tracks))
				.b(1, "");
		pivot.a();

		trackAdapter = new AlbumTrackAdapter(this);
		albumList.setAdapter(trackAdapter);

		// Fetches the tracks for selectedPage, which starts at 1, in the background.
		new AlbumTracksTask(this).execute(selectedPage);

		albumList.setOnScrollListener(new AlbumScrollListener(this));

		super.finishLayout();
	}

	/**
	 * Called from onResume and undone in onPause, so a new connection object is made on each
	 * resume.
	 */
	private void bindPlaybackService() {
		Intent intent = new Intent(this, PlaybackService.class);
		serviceConnection = new AlbumServiceConnection(this);
		startService(intent);
		bindService(intent, serviceConnection, 0);
	}

	/**
	 * Joins the two names with File.separator after passing each through AppLog.toFileName.
	 */
	final String buildPath(String artistName, String albumTitle) {
		return AppLog.toFileName(artistName) + File.separator
				+ AppLog.toFileName(albumTitle);
	}

	@Override
	public void onDestroy() {
		// Detaches the list before releasing its adapter, so the list stops drawing from it.
		albumList.setAdapter(null);
		if (trackAdapter != null)
			trackAdapter.release();
		trackAdapter = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Any exception from unbinding is ignored, so onPause always finishes.
			unbindService(serviceConnection);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		bindPlaybackService();
		// Reapplies the accent colour only when the shared theme value changed while this screen
		// was away.
		if (accentColor != ThemeConfig.accentColor) {
			accentColor = ThemeConfig.accentColor;
			accentText.setTextColor(accentColor);
		}
	}

	View.OnClickListener clickListener = new AlbumClickListener(this);

}
