/*
 * Shows all curators in a two-column grid, loaded five per request. CuratorListTask sets loading
 * on construction and, in show, clears it, records the last page with items and sets pageSize from
 * the more flag. CuratorListScrollListener requests selectedPage + 1 only while nothing is loading
 * and more pages are known. The adapter is paused in onPause and ended in onDestroy, and
 * PlaybackService is bound on resume and unbound on pause.
 */
package app.obdevan.and.zplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;

import org.json.JSONArray;

import app.media.ThemeColors;

/**
 * Activity that handles curators.
 */
public class FMA_CuratorList extends MediaActivity {
	private GridView curatorGrid;
	FMA_CuratorsLazyAdapter curatorAdapter;

	final FmaHelper helper = new FmaHelper();
	/**
	 * Item count per curators request.
	 */
	private final int pageCount = 5;

	/**
	 * Last page loaded and number of pages known. Example: page 1 with more=true gives pageSize 2.
	 */
	int selectedPage = 1;
	int pageSize = 1;
	int pageOffset = 0;
	boolean loading = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initLayout(R.layout.artistgallerybase);

		curatorGrid = (GridView) findViewById(R.id.lay0);
		curatorGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
		curatorGrid.setFriction(0.002f);

		// The layout is finished before the adapter is attached.
		super.bindControls();
		// The adapter receives the grid itself as well as the activity.
		curatorAdapter = new FMA_CuratorsLazyAdapter(this, curatorGrid);
		curatorGrid.setAdapter(curatorAdapter);
		curatorGrid.setSelector(R.drawable.nothumb);
		curatorGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		curatorGrid.setGravity(Gravity.CENTER);
		curatorGrid.setVerticalSpacing(4);
		curatorGrid.setHorizontalSpacing(4);
		// Two columns stretched to fill the width, with 4 px gaps.
		curatorGrid.setNumColumns(2);

		curatorGrid.setOnScrollListener(new CuratorListScrollListener(this));

		// Page 1 first. The constructor sets loading before the request runs.
		new CuratorListTask(this).execute(selectedPage);
	}

	private void bindPlaybackService() {
		Intent intent = new Intent(this, PlaybackService.class);
		serviceConnection = new ServiceBinder(this);
		startService(intent);
		bindService(intent, serviceConnection, 0);
	}

	@Override
	public void onDestroy() {
		if (curatorAdapter != null)
			curatorAdapter.endMe();
		curatorGrid.setAdapter(null);
		curatorAdapter = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			unbindService(serviceConnection);
		} catch (Exception e) {
		}
		// The adapter is paused after unbinding, on every pause.
		if (curatorAdapter != null)
			curatorAdapter.pause();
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

	/** One page of all curators, pageCount at a time; pageSize is the number of pages there are. */
	static final class CuratorListTask extends FmaHelper.PageTask {
		private final FMA_CuratorList screen;

		CuratorListTask(FMA_CuratorList screen) {
			// No filter key is given, so every curator is listed.
			super(screen.helper, "curators", screen.pageCount);
			this.screen = screen;
			screen.loading = true;
		}

		@Override
		void show(JSONArray items, boolean more) {
			screen.loading = false;
			// After onDestroy nulls the adapter, a late reply is dropped.
			if (screen.curatorAdapter == null) return;
			if (items != null) screen.selectedPage = page;
			screen.pageSize = more ? page + 1 : page;
			screen.curatorAdapter.appendJSONArray(items);
		}
	}

	static final class CuratorListScrollListener extends NearEndListener {
		private final FMA_CuratorList screen;

		CuratorListScrollListener(FMA_CuratorList screen) { super(2); this.screen = screen; }

		@Override
		void nearEnd() {
			// Stops once selectedPage reaches pageSize, i.e. after a reply with more=false.
			if (!screen.loading && screen.selectedPage < screen.pageSize)
				new CuratorListTask(screen).execute(screen.selectedPage + 1);
		}
	}
}
