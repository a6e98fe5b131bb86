/*
 * Shows one curator's albums and tracks on two pivot pages and downloads a track when its row is
 * tapped. Albums load thirty per request, guarded by loading, with flag recording whether more
 * follow. Tracks load five per request, guarded by pending, with trackPage and trackPageSize
 * deciding whether another page exists. Each list's NearEndListener starts the next page when its
 * guard is clear. downloadTrack builds a DownloadManager request from the row's name and
 * description views and registers the returned id through FmaHelper.
 */
package app.obdevan.and.zplayer;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

import org.json.JSONArray;

import app.media.ThemeColors;

/**
 * Shows a curator's albums and tracks and downloads tracks.
 */
public class FMA_CuratorSelected extends MediaActivity {

	/**
	 * Replaced in onCreate by the curator_handle extra. Every request filters on it.
	 */
	String curatorHandle = "";

	/**
	 * Item count per album request. Tracks use trackPageCount.
	 */
	private final int pageCount = 30;
	final FmaHelper helper = new FmaHelper();
	boolean helperFlag = false;
	boolean loading = false;

	private ListView albumList;
	private ListView trackList;

	/**
	 * Last album and track pages that arrived with items, starting at 1.
	 */
	int albumPage = 1;
	int trackPage = 1;

	int pageSize = 0;

	/**
	 * Whether another album page exists, copied from each album reply.
	 */
	boolean flag = true;

	private final int trackPageCount = 5;
	int albumPageOffset = 1;
	int trackPageOffset = 1;

	FMA_RowsLazyAdapter artistAlbumAdapter;
	FMA_RowsLazyAdapter trackAdapter;

	int tabIndex = 0;
	/**
	 * Number of track pages known. Example: page 2 with more=true gives 3.
	 */
	int trackPageSize = 0;
	boolean pending = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initLayout(R.layout.scrollpane_curator_selected);

		Bundle bundle = getIntent().getExtras();
		curatorHandle = bundle.getString("curator_handle");
		// The curator_title extra is required, since it is uppercased directly.
		smallHeaderText.setText(bundle.getString("curator_title").toUpperCase());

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

		// The track list's adapter, scroll listener and click listener are set up before the album
		// list's.
		trackAdapter = new FMA_RowsLazyAdapter(this, "track");
		trackList.setAdapter(trackAdapter);

		new CuratorTracksTask(this).execute(trackPageOffset);
		trackList.setOnScrollListener(new CuratorTrackScrollListener(this));

		// Tapping a track row downloads it.
		trackList.setOnItemClickListener(new CuratorTrackClickListener(this));

		artistAlbumAdapter = new FMA_RowsLazyAdapter(this, "album");
		albumList.setAdapter(artistAlbumAdapter);

		new CuratorAlbumsTask(this).execute(albumPage);
		albumList.setOnScrollListener(new CuratorAlbumScrollListener(this));
	}

	/**
	 * Runs on every resume and replaces serviceConnection with a new ServiceBinder.
	 */
	private void bindPlaybackService() {
		Intent intent = new Intent(getApplicationContext(),
				PlaybackService.class);
		serviceConnection = new ServiceBinder(this);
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
			// The name view's tag is passed to getDownloadUrl, and the resulting string is parsed
			// as the download URI.
			Download_Uri = Uri.parse(helper.getDownloadUrl((String) name.getTag()));
			DownloadManager.Request request = new DownloadManager.Request(
					Download_Uri);
			request.setTitle(((TextView) name).getText());
			request.setMimeType("audio/mpeg");
			request.setDescription(((TextView) description).getText());
			request.setAllowedOverRoaming(false);
			request.allowScanningByMediaScanner();
			// The file lands in the public Downloads folder, named after the track title with
			// slashes replaced: "A/B" becomes "A_B.mp3".
			request.setDestinationInExternalPublicDir(
					Environment.DIRECTORY_DOWNLOADS,
					((TextView) name).getText().toString().replace('/', '_').replace('\\', '_') + ".mp3");
			// Off by default. When the preference is on, the download is limited to Wi-Fi.
			if (preferences.getBoolean("download_wifi", false))
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			// The id returned by enqueue is registered, so the user hears when it is done.
			long downloadId = downloadManager.enqueue(request);
			FmaHelper.registerDownload(
					getApplicationContext(),
					downloadId);
		} catch (Exception e) {
			// Any exception while building, enqueuing or registering shows this toast. A request
			// that was already enqueued is not cancelled.
			Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroy() {
		// The adapters are ended without null checks, since onCreate always creates both.
		albumList.setAdapter(null);
		trackList.setAdapter(null);
		trackAdapter.endMe();
		trackAdapter = null;
		artistAlbumAdapter.endMe();
		artistAlbumAdapter = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unbinding is attempted only while playbackService is set, and any exception is ignored.
		if (playbackService != null)
			try {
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

	/** One page of the curator's albums, pageCount at a time; flag tells whether more follow. */
	static final class CuratorAlbumsTask extends FmaHelper.PageTask {
		private final FMA_CuratorSelected screen;

		CuratorAlbumsTask(FMA_CuratorSelected screen) {
			// Albums are filtered by this curator's handle.
			super(screen.helper, "albums", screen.pageCount, "curator_handle", screen.curatorHandle);
			this.screen = screen;
			screen.loading = true;
		}

		@Override
		void show(JSONArray items, boolean more) {
			screen.loading = false;
			if (screen.artistAlbumAdapter == null) return;
			// Only a reply with items moves albumPage forward.
			if (items != null) screen.albumPage = page;
			screen.flag = more;
			screen.artistAlbumAdapter.appendJSONArray(items);
		}
	}

	/** One page of the curator's tracks, trackPageCount at a time; trackPageSize is how many pages there are. */
	static final class CuratorTracksTask extends FmaHelper.PageTask {
		private final FMA_CuratorSelected screen;

		CuratorTracksTask(FMA_CuratorSelected screen) {
			super(screen.helper, "tracks", screen.trackPageCount, "curator_handle", screen.curatorHandle);
			this.screen = screen;
			screen.pending = true;
		}

		@Override
		void show(JSONArray items, boolean more) {
			screen.pending = false;
			// Late replies after onDestroy find a null adapter and return.
			if (screen.trackAdapter == null) return;
			if (items != null) screen.trackPage = page;
			// trackPageSize belongs to the track list alone. The inherited pageSize field is not
			// used here.
			screen.trackPageSize = more ? page + 1 : page;
			screen.trackAdapter.appendJSONArray(items);
		}
	}

	static final class CuratorAlbumScrollListener extends NearEndListener {
		private final FMA_CuratorSelected screen;

		CuratorAlbumScrollListener(FMA_CuratorSelected screen) { super(2); this.screen = screen; }

		@Override
		void nearEnd() {
			// Stops after a reply with more=false leaves flag false.
			if (!screen.loading && screen.flag) new CuratorAlbumsTask(screen).execute(screen.albumPage + 1);
		}
	}

	static final class CuratorTrackScrollListener extends NearEndListener {
		private final FMA_CuratorSelected screen;

		CuratorTrackScrollListener(FMA_CuratorSelected screen) { super(2); this.screen = screen; }

		@Override
		void nearEnd() {
			// Example: trackPage 2 and trackPageSize 3 request page 3.
			if (!screen.pending && screen.trackPage < screen.trackPageSize)
				new CuratorTracksTask(screen).execute(screen.trackPage + 1);
		}
	}

	/** A track row downloads that track. */
	static final class CuratorTrackClickListener implements AdapterView.OnItemClickListener {
		private final FMA_CuratorSelected screen;

		CuratorTrackClickListener(FMA_CuratorSelected screen) { this.screen = screen; }

		@Override
		public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
			// Only rows the adapter has an item for start a download. row1 and row2 are the name
			// and description views.
			if (screen.trackAdapter.getItem(position) != null)
				screen.downloadTrack(row.findViewById(R.id.row1), row.findViewById(R.id.row2));
		}
	}
}
