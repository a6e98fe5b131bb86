package app.obdevan.and.zplayer;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.media.ArtistInfoService;
import app.media.MediaUtils;

/**
 * The Free Music Archive's web API for the FMA_* screens: pages of curators, artists, genres,
 * albums and tracks, track downloads, and the curators that the player's featured list names.
 */
final class FmaHelper {
	private static final String SITE = "https://freemusicarchive.org/";
	private static final String API_KEY = "YOUR_FMA_API_KEY";

	/** Handles of the featured curators, in their order; null until the featured list is read. */
	volatile List<String> featured;

	/**
	 * Page page (from 1) of dataset, limit items, narrowed by name and value pairs
	 * ("genre_handle", "jazz"); the answer holds dataset, page and total_pages. Null when it
	 * can't be had.
	 */
	JSONObject get(String dataset, int page, int limit, String... filter) {
		StringBuilder url = new StringBuilder(SITE).append("api/get/").append(dataset).append(".json?api_key=")
				.append(API_KEY).append("&page=").append(page).append("&limit=").append(limit);
		for (int i = 0; i + 1 < filter.length; i += 2)
			url.append('&').append(filter[i]).append('=').append(MediaUtils.urlEncode(filter[i + 1]));
		try {
			return new JSONObject(MediaUtils.INSTANCE.downloadText(url.toString()));
		} catch (Exception e) {
			return null;
		}
	}

	/** The curator handles a featured list (XML of curator elements) names, or null. */
	static List<String> readFeatured(String url) {
		try {
			InputStream in = ArtistInfoService.fetchStream(url);
			if (in == null) return null;
			List<String> handles = new ArrayList<String>();
			for (Element curator : Jsoup.parse(in, "UTF-8", url, Parser.xmlParser()).select("curator"))
				handles.add(curator.attr("handle"));
			return handles;
		} catch (Exception e) {
			return null;
		}
	}

	String getDownloadUrl(String trackId) {
		return SITE + "music/download/" + trackId;
	}

	/** Tells the user when download id has finished. */
	static void registerDownload(Context context, final long id) {
		ContextCompat.registerReceiver(context.getApplicationContext(), new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) return;
				c.unregisterReceiver(this);
				Toast.makeText(c, R.string.downloaded, Toast.LENGTH_SHORT).show();
			}
		}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED);
	}

	/** Titles the pivot's pages and shows each list in its page, where the page's own list was. */
	static void showPages(WPPivotControl pivot, String[] titles, View... lists) {
		pivot.setTabTitles(titles);
		for (int i = 0; i < lists.length; i++) pivot.setPageView(i, lists[i]);
	}

	/** Loads one page of a dataset in the background and hands its items on. */
	abstract static class PageTask extends AsyncTask<Integer, Void, JSONObject> {
		private final FmaHelper helper;
		private final String dataset;
		private final int limit;
		private final String[] filter;
		int page;

		PageTask(FmaHelper helper, String dataset, int limit, String... filter) {
			this.helper = helper;
			this.dataset = dataset;
			this.limit = limit;
			this.filter = filter;
		}

		@Override
		protected JSONObject doInBackground(Integer... pages) {
			page = pages[0];
			return helper.get(dataset, page, limit, filter);
		}

		@Override
		protected void onPostExecute(JSONObject answer) {
			show(answer == null ? null : answer.optJSONArray("dataset"), answer != null && page < answer.optInt("total_pages"));
		}

		/** items is null when the page could not be had; more tells whether pages follow. */
		abstract void show(JSONArray items, boolean more);
	}
}
