package app.obdevan.and.zplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

import java.io.File;

/**
 * Activity that controls artist page.
 */
public class FMA_ArtistSelected extends MediaActivity {
	String artistId;
	String artistName;

	private final int pageCount = 30;
	final FmaHelper helper = new FmaHelper();
	boolean helperFlag = false;
	boolean loading = false;

	private ListView albumList;
	private ListView trackList;

	int albumPage = 1;
	int trackPage = 1;

	int pageSize = 0;

	boolean flag = true;

	private final int trackPageCount = 5;
	int albumPageOffset = 1;
	int trackPageOffset = 1;

	ArtistAlbumAdapter artistAlbumAdapter;
	ArtistTrackAdapter trackAdapter;

	int tabIndex = 0;

	boolean pending = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentLayout(R.layout.scrollpane_curator_selected);
		initHeader();
		// The intent must carry these extras. artist_name is uppercased below, so it cannot be
		// null.
		Bundle bundle = getIntent().getExtras();

		artistId = bundle.getString("artist_id");
		artistName = bundle.getString("artist_name");

		setAccentColor(ThemeConfig.accentColor);
		initPanels();

		WPPivotControl pivot = (WPPivotControl) findViewById(R.id.mPivot);
		pivot.b(0, getString(R.string.albums))
				.b(1, getString(R.string.tracks));

		titleText.setText(artistName.toUpperCase());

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

		// The layout is finished before any adapter, task or scroll listener is set up.
		super.finishLayout();

		// Extra artist data is fetched unless the otherdata_check preference is off. It defaults
		// to on.
		if (preferences.getBoolean("otherdata_check", true)) {
			new ArtistExtraDataTask(this).execute();

		}

		// Each list gets its adapter before its first page task runs and before its scroll
		// listener is attached.
		trackAdapter = new ArtistTrackAdapter(this);
		trackList.setAdapter(trackAdapter);

		new ArtistTracksTask(this).execute(albumPageOffset);
		trackList.setOnScrollListener(new ArtistTrackScrollListener(this));

		artistAlbumAdapter = new ArtistAlbumAdapter(this, albumList);
		albumList.setAdapter(artistAlbumAdapter);

		new ArtistAlbumsTask(this).execute(albumPage);
		albumList.setOnScrollListener(new ArtistAlbumScrollListener(this));

	}

	/**
	 * Runs on every resume and is paired with the unbind in onPause.
	 */
	private void bindPlaybackService() {
		Intent intent = new Intent(getApplicationContext(),
				PlaybackService.class);
		serviceConnection = new ArtistServiceConnection(this);
		startService(intent);
		bindService(intent, serviceConnection, 0);
	}

	final String buildPath(String artistName, String albumTitle) {
		return AppLog.toFileName(artistName) + File.separator
				+ AppLog.toFileName(albumTitle);
	}

	@Override
	public void onDestroy() {
		// Both lists are detached before their adapters are released. The null checks cover
		// adapters that were never created.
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
		// Reapplies the accent colour only when the shared theme value changed meanwhile.
		if (accentColor != ThemeConfig.accentColor) {
			accentColor = ThemeConfig.accentColor;
			accentText.setTextColor(accentColor);
		}
	}
}
