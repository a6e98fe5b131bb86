package app.obdevan.and.zplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

/**
 * Activity that handles featured sets.
 */
public class FMA_Higligths extends MediaActivity {
	private final String featuredUrl = "http://player.example/featured/fmafeatured.xml";

	private final int pageCount = 30;
	final FmaHelper helper = new FmaHelper();
	boolean helperFlag = false;
	boolean loading = false;

	GridView curatorGrid;
	private GridView artistGrid;
	private ListView genreList;

	int artworkSize;

	FeaturedCuratorAdapter curatorAdapter;
	ArtistGridAdapter artistAdapter;
	GenreListAdapter genreAdapter;
	boolean pending = false;

	private WPPivotControl pivot;

	private final int genrePageCount = 5;

	int curatorPage = 1;
	int artistPage = 1;
	/**
	 * Genre paging counts from 0, while curator and artist paging start at 1.
	 */
	int genrePage = 0;

	boolean flag = true;

	int curatorPageOffset = 1;
	int artistPageOffset = 1;
	int genrePageOffset = 0;
	boolean genreFlag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentLayout(R.layout.freemusic_panorama);
		initHeader();
		initPanels();

		titleText.setText(getString(R.string.free_music_archive)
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

		pivot.b(0, getString(R.string.featured))
				.b(1, getString(R.string.artists))
				.b(2, getString(R.string.genres));

		// The highlights task starts before the layout is finished and before any adapter exists.
		new HighlightsTask(this).execute();

		super.finishLayout();

		// Artwork is 1.3 times mainalbumimagesize, truncated to int. Row width is two artworks
		// plus one padding, e.g. 100 px and 10 px padding give 130 and 270.
		artworkSize = (int) (getResources().getDimensionPixelSize(
				R.dimen.mainalbumimagesize) * 1.3f);
		int itemSpaceWidth = artworkSize * 2
				+ getResources().getDimensionPixelSize(
						R.dimen.list_item_padding);

		// Curator and artist grids share this fixed width, so two artwork columns fit side by
		// side.
		curatorGrid.setLayoutParams(new LinearLayout.LayoutParams(
				itemSpaceWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		curatorAdapter = new FeaturedCuratorAdapter(this);
		curatorGrid.setAdapter(curatorAdapter);
		curatorGrid.setSelector(R.drawable.nothumb);
		curatorGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		curatorGrid.setGravity(Gravity.CENTER);
		curatorGrid.setVerticalSpacing(0);
		curatorGrid.setHorizontalSpacing(0);
		curatorGrid.setNumColumns(2);

		new FeaturedCuratorsTask(this).execute();

		artistAdapter = new ArtistGridAdapter(this, artistGrid, artworkSize);
		artistGrid.setAdapter(artistAdapter);
		artistGrid.setSelector(R.drawable.nothumb);
		artistGrid.setGravity(Gravity.CENTER);
		// Vertical gap is half the padding by integer division, e.g. 10 gives 5 and 9 gives 4.
		artistGrid.setVerticalSpacing(getResources().getDimensionPixelSize(
				R.dimen.list_item_padding) / 2);
		artistGrid.setHorizontalSpacing(0);
		artistGrid.setNumColumns(2);
		artistGrid.setLayoutParams(new LinearLayout.LayoutParams(
				itemSpaceWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		artistGrid.setOnScrollListener(new ArtistGridScrollListener(this));

		new ArtistPageTask(this).execute(artistPage);

		genreAdapter = new GenreListAdapter(this, genreList);
		genreList.setAdapter(genreAdapter);
		genreList.setDividerHeight(0);
		genreList.setSelector(R.drawable.nothumb);
		genreList.setOnScrollListener(new GenreListScrollListener(this));

		new GenrePageTask(this).execute(artistPageOffset);
	}

	private void bindPlaybackService() {
		Intent intent = new Intent(this, PlaybackService.class);
		serviceConnection = new HighlightsServiceConnection(this);
		startService(intent);
		bindService(intent, serviceConnection, 0);
	}

	@Override
	public void onDestroy() {
		// Adapters are released before the grids are detached. The null checks cover adapters that
		// were never created.
		if (curatorAdapter != null)
			curatorAdapter.release();
		if (artistAdapter != null)
			artistAdapter.release();
		if (genreAdapter != null)
			genreAdapter.release();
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
		// Pauses loading in both grid adapters and cancels the timer on every pause.
		if (artistAdapter != null)
			artistAdapter.pauseLoading();
		if (curatorAdapter != null)
			curatorAdapter.pauseLoading();
		timer.cancel();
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
