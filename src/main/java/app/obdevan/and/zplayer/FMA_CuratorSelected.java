package app.obdevan.and.zplayer;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

/**
 * Shows a curator's albums and tracks and downloads tracks.
 */
public class FMA_CuratorSelected extends MediaActivity {

	/**
	 * Stays empty until onCreate reads the curator_handle extra.
	 */
	String curatorHandle = "";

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

	CuratorAlbumAdapter artistAlbumAdapter;
	CuratorTrackAdapter trackAdapter;

	int tabIndex = 0;
	int trackPageSize = 0;
	boolean pending = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentLayout(R.layout.scrollpane_curator_selected);

		WPPivotControl pivot = (WPPivotControl) findViewById(R.id.mPivot);
		pivot.b(0, getString(R.string.albums))
				.b(1, getString(R.string.tracks));

		// The intent must carry curator_handle and curator_title. The title is uppercased, so it
		// cannot be null.
		Bundle bundle = getIntent().getExtras();
		curatorHandle = bundle.getString("curator_handle");
		titleText.setText(bundle.getString("curator_title").toUpperCase());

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

		super.finishLayout();

		// Each list gets its adapter before its first page task runs and before its listeners are
		// attached.
		trackAdapter = new CuratorTrackAdapter(this);
		trackList.setAdapter(trackAdapter);

		new CuratorTracksTask(this).execute(albumPageOffset);
		trackList.setOnScrollListener(new CuratorTrackScrollListener(this));

		trackList.setOnItemClickListener(new CuratorTrackClickListener(this));

		artistAlbumAdapter = new CuratorAlbumAdapter(this, albumList);
		albumList.setAdapter(artistAlbumAdapter);

		new CuratorAlbumsTask(this).execute(albumPage);
		albumList.setOnScrollListener(new CuratorAlbumScrollListener(this));
	}

	private void bindPlaybackService() {
		Intent intent = new Intent(getApplicationContext(),
				PlaybackService.class);
		serviceConnection = new CuratorServiceConnection(this);
		startService(intent);
		bindService(intent, serviceConnection, 0);
	}

	/**
	 * Queues the track shown in the given name and description views with the
	 * system download manager.
	 */
	protected void downloadTrack(View name, View description) {
		Uri Download_Uri;
		DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		try {
			Download_Uri = Uri.parse(helper.getDownloadUrl((String) name.getTag()));
			DownloadManager.Request request = new DownloadManager.Request(
					Download_Uri);
			request.setTitle(((TextView) name).getText());
			// The file is always saved as MP3 in the public Downloads folder and named after the
			// title, e.g. title "Song" becomes Downloads/Song.mp3.
			request.setMimeType("audio/mpeg");
			request.setDescription(((TextView) description).getText());
			// Roaming is never used for the download.
			request.setAllowedOverRoaming(false);
			request.allowScanningByMediaScanner();
			request.setDestinationInExternalPublicDir(
					Environment.DIRECTORY_DOWNLOADS,
					((TextView) name).getText() + ".mp3");
			// With download_wifi on (default off), the download waits for Wi-Fi. Otherwise any
			// non-roaming network is allowed.
			if (preferences.getBoolean("download_wifi", false))
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			// The id returned by enqueue is registered with AppLog.
			long downloadId = downloadManager.enqueue(request);
			AppLog.registerDownload(
					getApplicationContext(),
					downloadId, null);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		// Lists are detached first. Both adapters are assigned in onCreate, so they are released
		// without null checks.
		albumList.setAdapter(null);
		trackList.setAdapter(null);
		trackAdapter.release();
		trackAdapter = null;
		artistAlbumAdapter.release();
		artistAlbumAdapter = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unbinding is attempted only while boundService is set, and any exception is ignored.
		if (boundService != null)
			try {
				unbindService(serviceConnection);
			} catch (Exception e) {
			}
	}

	@Override
	public void onResume() {
		super.onResume();
		bindPlaybackService();
		if (accentColor != ThemeConfig.accentColor) {
			accentColor = ThemeConfig.accentColor;
			accentText.setTextColor(accentColor);
		}
	}
}
