package app.obdevan.and.zplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;

/**
 * Activity that handles curators.
 */
public class FMA_CuratorList extends MediaActivity {
	private GridView curatorGrid;
	CuratorGridAdapter curatorAdapter;

	final FmaHelper helper = new FmaHelper();
	private final int pageCount = 5;

	int selectedPage = 1;
	int pageSize = 1;
	int pageOffset = 0;
	boolean loading = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentLayout(R.layout.artistgallerybase);

		curatorGrid = (GridView) findViewById(R.id.lay0);
		curatorGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
		curatorGrid.setFriction(0.002f);

		// Panels are set up and the layout is finished before the adapter is attached.
		initPanels();
		super.finishLayout();
		curatorAdapter = new CuratorGridAdapter(this, curatorGrid);
		curatorGrid.setAdapter(curatorAdapter);
		curatorGrid.setSelector(R.drawable.nothumb);
		// Two stretched, centred columns with 4 px gaps fill the grid width.
		curatorGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		curatorGrid.setGravity(Gravity.CENTER);
		curatorGrid.setVerticalSpacing(4);
		curatorGrid.setHorizontalSpacing(4);
		curatorGrid.setNumColumns(2);

		// The scroll listener is attached before the first page task starts.
		curatorGrid.setOnScrollListener(new CuratorListScrollListener(this));

		new CuratorListTask(this).execute(selectedPage);
	}

	private void bindPlaybackService() {
		Intent intent = new Intent(this, PlaybackService.class);
		serviceConnection = new CuratorListServiceConnection(this);
		startService(intent);
		bindService(intent, serviceConnection, 0);
	}

	@Override
	public void onDestroy() {
		// Releases the adapter first, then detaches it from the grid.
		if (curatorAdapter != null)
			curatorAdapter.release();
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
		// Adapter loading is paused whenever the screen pauses, after unbinding.
		if (curatorAdapter != null)
			curatorAdapter.pauseLoading();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Binds on every resume, pairing with the unbind in onPause.
		bindPlaybackService();
		if (accentColor != ThemeConfig.accentColor) {
			accentColor = ThemeConfig.accentColor;
			accentText.setTextColor(accentColor);
		}
	}
}
