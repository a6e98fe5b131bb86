/*
 * Builds the music archive landing screen: three pivot pages holding a featured-curators grid, an
 * all-artists grid and a genre list. HighlightsTask reads the featured list into helper.featured.
 * FeaturedCuratorsTask, started after it, fetches one curators page and keeps only the handles
 * named there, in that order. Artists page from 1, guarded by loading and stopped by flag. Genres
 * page from 0 on this screen and are shifted up by one when requested, guarded by pending and
 * stopped by genreFlag. Adapters are paused in onPause and ended in onDestroy.
 */
package app.obdevan.and.zplayer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.ThemeColors;

/**
 * Activity that handles featured sets.
 */
public class FMA_Higligths extends MediaActivity {
	/**
	 * Location of the featured list that HighlightsTask reads.
	 */
	private final String featuredUrl = "http://player.example/featured/fmafeatured.xml";

	/**
	 * Item count per curator and artist request. Genres use genrePageCount.
	 */
	private final int pageCount = 30;
	final FmaHelper helper = new FmaHelper();
	boolean helperFlag = false;
	boolean loading = false;

	GridView curatorGrid;
	private GridView artistGrid;
	private ListView genreList;

	int artworkSize;

	FMA_CuratorsLazyAdapter curatorAdapter;
	FMA_ArtistsLazyAdapter artistAdapter;
	FMA_GenreLazyAdapter genreAdapter;
	boolean pending = false;

	private WPPivotControl pivot;

	private final int genrePageCount = 5;

	/**
	 * curatorPage stays 1, since the featured grid has no scroll paging.
	 */
	int curatorPage = 1;
	int artistPage = 1;
	/**
	 * genrePage is zero-based: the value n stands for the API's page n + 1.
	 */
	int genrePage = 0;

	boolean flag = true;

	int curatorPageOffset = 1;
	int artistPageOffset = 1;
	int genrePageOffset = 0;
	/**
	 * Whether another genre page exists, copied from each genre reply.
	 */
	boolean genreFlag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initLayout(R.layout.freemusic_panorama);

		smallHeaderText.setText(getString(R.string.free_music_archive)
				.toUpperCase());

		curatorGrid = (GridView) findViewById(R.id.ListView_curators);
		curatorGrid.setFadingEdgeLength(0);

		artistGrid = (GridView) findViewById(R.id.ListView_artists);
		artistGrid.setFadingEdgeLength(0);

		genreList = (ListView) findViewById(R.id.ListView_genres);
		genreList.setFadingEdgeLength(0);

		curatorGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
		artistGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
		genreList.setOverScrollMode(View.OVER_SCROLL_NEVER);

		artistGrid.setFriction(0.002f);
		curatorGrid.setFriction(0.002f);
		genreList.setFriction(0.002f);

		pivot = (WPPivotControl) findViewById(R.id.mPivot);

		FmaHelper.showPages(pivot, new String[] { getString(R.string.featured),
				getString(R.string.artists), getString(R.string.genres) },
				curatorGrid, artistGrid, genreList);

		// Executed before FeaturedCuratorsTask, so the featured list is read first.
		new HighlightsTask(this).execute();

		super.bindControls();

		// Example: a 100 px dimension gives artworkSize 130. With 16 px padding, itemSpaceWidth is
		// 2 × 130 + 16 = 276.
		artworkSize = (int) (getResources().getDimensionPixelSize(
				R.dimen.mainalbumimagesize) * 1.3f);
		int itemSpaceWidth = artworkSize * 2
				+ getResources().getDimensionPixelSize(
						R.dimen.list_item_padding);

		// The grid is fixed to two items' width plus padding, and full height.
		curatorGrid.setLayoutParams(new LinearLayout.LayoutParams(
				itemSpaceWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		curatorAdapter = new FMA_CuratorsLazyAdapter(this, curatorGrid);
		curatorGrid.setAdapter(curatorAdapter);
		curatorGrid.setSelector(R.drawable.nothumb);
		curatorGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		curatorGrid.setGravity(Gravity.CENTER);
		curatorGrid.setVerticalSpacing(0);
		curatorGrid.setHorizontalSpacing(0);
		curatorGrid.setNumColumns(2);

		// A single request: the featured grid is not paged further.
		new FeaturedCuratorsTask(this).execute();

		artistAdapter = new FMA_ArtistsLazyAdapter(this, artistGrid, artworkSize);
		artistGrid.setAdapter(artistAdapter);
		artistGrid.setSelector(R.drawable.nothumb);
		artistGrid.setGravity(Gravity.CENTER);
		// The vertical gap is half the list item padding, e.g. 8 px for 16 px.
		artistGrid.setVerticalSpacing(getResources().getDimensionPixelSize(
				R.dimen.list_item_padding) / 2);
		artistGrid.setHorizontalSpacing(0);
		artistGrid.setNumColumns(2);
		artistGrid.setLayoutParams(new LinearLayout.LayoutParams(
				itemSpaceWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		artistGrid.setOnScrollListener(new ArtistGridScrollListener(this));

		new ArtistPageTask(this).execute(artistPage);

		genreAdapter = new FMA_GenreLazyAdapter(this, genreList);
		genreList.setAdapter(genreAdapter);
		genreList.setDividerHeight(0);
		genreList.setSelector(R.drawable.nothumb);
		genreList.setOnScrollListener(new GenreListScrollListener(this));

		// genrePageOffset 0 becomes API page 1 in GenrePageTask.doInBackground.
		new GenrePageTask(this).execute(genrePageOffset);
	}

	private void bindPlaybackService() {
		Intent intent = new Intent(this, PlaybackService.class);
		serviceConnection = new ServiceBinder(this);
		startService(intent);
		bindService(intent, serviceConnection, 0);
	}

	@Override
	public void onDestroy() {
		// Each adapter is ended when present, then the two grids are detached.
		if (curatorAdapter != null)
			curatorAdapter.endMe();
		if (artistAdapter != null)
			artistAdapter.endMe();
		if (genreAdapter != null)
			genreAdapter.endMe();
		curatorGrid.setAdapter(null);
		artistGrid.setAdapter(null);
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
		if (artistAdapter != null)
			artistAdapter.pause();
		if (curatorAdapter != null)
			curatorAdapter.pause();
		// fadeTimer is cancelled on every pause.
		fadeTimer.cancel();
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

	/**
	 * Reads which curators the player's featured list names. Tasks run one after another, so the
	 * featured curators task that follows finds them.
	 */
	static final class HighlightsTask extends AsyncTask<Void, Void, Void> {
		private final FMA_Higligths screen;

		HighlightsTask(FMA_Higligths screen) { this.screen = screen; }

		@Override
		protected Void doInBackground(Void... none) {
			// Runs off the main thread. FeaturedCuratorsTask reads the stored list.
			screen.helper.featured = FmaHelper.readFeatured(screen.featuredUrl);
			return null;
		}
	}

	/** The featured curators, in the featured list's order; without that list, the first ones. */
	static final class FeaturedCuratorsTask extends FmaHelper.PageTask {
		private final FMA_Higligths screen;

		FeaturedCuratorsTask(FMA_Higligths screen) {
			super(screen.helper, "curators", screen.pageCount);
			this.screen = screen;
		}

		@Override
		protected JSONObject doInBackground(Integer... none) {
			// The task's argument is ignored, and curatorPage is fetched instead.
			JSONObject answer = super.doInBackground(screen.curatorPage);
			java.util.List<String> featured = screen.helper.featured;
			JSONArray all = answer == null ? null : answer.optJSONArray("dataset");
			// Without a dataset or a featured list, the unfiltered page is returned as is.
			if (all == null || featured == null) return answer;
			JSONArray picked = new JSONArray();
			// Looping over featured first keeps its order. Example: featured [b, a] over dataset
			// [a, b, c] gives [b, a]. Handles not in the page are skipped.
			for (String handle : featured)
				for (int i = 0; i < all.length(); i++)
					if (handle.equals(all.optJSONObject(i).optString("curator_handle"))) picked.put(all.opt(i));
			// The filtered list replaces dataset, and total_pages is set to 1. A JSONException
			// falls back to the unfiltered answer.
			try { return answer.put("dataset", picked).put("total_pages", 1); } catch (org.json.JSONException e) { return answer; }
		}

		@Override
		void show(JSONArray items, boolean more) {
			// Only appends. No paging state is kept for curators.
			if (screen.curatorAdapter != null) screen.curatorAdapter.appendJSONArray(items);
		}
	}

	/** One page of all artists; artist paging starts at 1. */
	static final class ArtistPageTask extends FmaHelper.PageTask {
		private final FMA_Higligths screen;

		ArtistPageTask(FMA_Higligths screen) {
			super(screen.helper, "artists", screen.pageCount);
			this.screen = screen;
			screen.loading = true;
		}

		@Override
		void show(JSONArray items, boolean more) {
			screen.loading = false;
			if (screen.artistAdapter == null) return;
			// Only a reply with items moves artistPage forward, so a failed page is retried.
			if (items != null) screen.artistPage = page;
			screen.flag = more;
			screen.artistAdapter.appendJSONArray(items);
		}
	}

	/** One page of genres; genre paging counts from 0, so page n is the API's page n + 1. */
	static final class GenrePageTask extends FmaHelper.PageTask {
		private final FMA_Higligths screen;

		GenrePageTask(FMA_Higligths screen) {
			super(screen.helper, "genres", screen.genrePageCount);
			this.screen = screen;
			screen.pending = true;
		}

		@Override
		protected JSONObject doInBackground(Integer... pages) {
			// Example: execute(0) asks for API page 1, and execute(1) asks for page 2.
			return super.doInBackground(pages[0] + 1);
		}

		@Override
		void show(JSONArray items, boolean more) {
			screen.pending = false;
			if (screen.genreAdapter == null) return;
			// Converts back to zero-based: API page 2 stores genrePage 1.
			if (items != null) screen.genrePage = page - 1;
			screen.genreFlag = more;
			screen.genreAdapter.appendJSONArray(items);
		}
	}

	static final class ArtistGridScrollListener extends NearEndListener {
		private final FMA_Higligths screen;

		ArtistGridScrollListener(FMA_Higligths screen) { super(2); this.screen = screen; }

		@Override
		void nearEnd() {
			// Requests the page after artistPage while none is loading and flag is true.
			if (!screen.loading && screen.flag) new ArtistPageTask(screen).execute(screen.artistPage + 1);
		}
	}

	static final class GenreListScrollListener extends NearEndListener {
		private final FMA_Higligths screen;

		GenreListScrollListener(FMA_Higligths screen) { super(2); this.screen = screen; }

		@Override
		void nearEnd() {
			// genrePage + 1 is the next zero-based index, which doInBackground shifts up once
			// more.
			if (!screen.pending && screen.genreFlag) new GenrePageTask(screen).execute(screen.genrePage + 1);
		}
	}
}
