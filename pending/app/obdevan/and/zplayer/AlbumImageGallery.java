package app.obdevan.and.zplayer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Grid of candidate album images, filled by several background tasks running at once.
 */
public class AlbumImageGallery extends MediaActivity
{

	AlbumImageAdapter imageAdapter;
	private RecyclerView recyclerView;
	int imageSize;
	String artistName, albumName;
	private int albumId;

	/**
	 * Number of image tasks still running; checkImagesLoaded acts only when it reaches 0.
	 */
	int pendingTasks = 0;

	private AlbumImagesTask albumImagesTask;
	private ArtistImagesTask artistImagesTask;
	private SearchImagesTask searchImagesTask;
	private ThirdImagesTask thirdImagesTask;
	private FourthImagesTask fourthImagesTask;

	/* Hides the progress overlay when no task is pending and reports an empty result */
	static void checkImagesLoaded(AlbumImageGallery gallery)
	{
		if (gallery.pendingTasks == 0)
		{
			gallery.hideProgressOverlay();

			// The "not found" message appears only once every task is done and no image was added.
			if (gallery.imageAdapter.images.size() == 0)
				gallery.imageAdapter.showMessage(gallery.getString(R.string.no_album_images_found));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		super.initLayout(R.layout.merge_single_recycler);

		hideSearchButton();

		/* Get album name from intent */
		Bundle extras = getIntent().getExtras();
		imageSize = getResources().getDimensionPixelSize(R.dimen.mainalbumimagesize);
		// Scaled by 1.3 and truncated, e.g. 100 px becomes 130 px.
		imageSize = (int) (imageSize * 1.3f);	
		
		albumName = extras.getString("album");
		artistName = extras.getString("artist");
		albumId = extras.getInt("albumid");
		
		homeButton.setVisibility(View.GONE);

		recyclerView = (RecyclerView) findViewById(R.id.lay0);
		recyclerView.setVerticalScrollBarEnabled(false);
		
		/* Show the progress overlay */
		setProgressColorOverride(Theme.accentColor);
		showProgressOverlay();

		int padding = getResources().getDimensionPixelSize(R.dimen.list_item_padding);

		/* set recycler view features and layout params */
		recyclerView.setFadingEdgeLength(0);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Width fits the two grid columns plus padding, e.g. 130 * 2 + 16 = 276 px.
		recyclerView.setLayoutParams(new LinearLayout.LayoutParams(imageSize * 2 + padding, LinearLayout.LayoutParams.MATCH_PARENT));
		imageAdapter = new AlbumImageAdapter(this, getString(R.string.loading));
		imageAdapter.setHasStableIds(true);
		recyclerView.setAdapter(imageAdapter);
		// The span count of 2 must match the two-image width set above.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		recyclerView.addItemDecoration(new ImageGridDecoration(this, padding / 2));
		smallHeaderText.setText(getString(R.string.change_alb_image).toUpperCase());
		
		titleText = (TextView) findViewById(R.id.TextView_large_header);
		titleText.setTypeface(AppFonts.textTypeface);
		// Requires a non-null "album" extra.
		titleText.setText(albumName.toLowerCase());
		super.bindControls();

		albumImagesTask = new AlbumImagesTask(this, (byte) 0);
		artistImagesTask = new ArtistImagesTask(this, (byte) 0);
		searchImagesTask = new SearchImagesTask(this, (byte) 0);
		thirdImagesTask = new ThirdImagesTask(this, (byte) 0);
		fourthImagesTask = new FourthImagesTask(this, (byte) 0);

		// THREAD_POOL_EXECUTOR runs the tasks in parallel instead of one after another on the
		// serial default executor.
		albumImagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		artistImagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		thirdImagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		fourthImagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	

	/**
	 * cancel(true) may interrupt tasks that are mid-download, and clearing the fields drops the
	 * references to them.
	 */
	@Override
	public void onDestroy()
	{
		/* Cancel all the downloader tasks */
		if (albumImagesTask != null)
			albumImagesTask.cancel(true);

		albumImagesTask = null;

		if (searchImagesTask != null)
			searchImagesTask.cancel(true);

		searchImagesTask = null;

		if (thirdImagesTask != null)
			thirdImagesTask.cancel(true);

		thirdImagesTask = null;

		if (artistImagesTask != null)
			artistImagesTask.cancel(true);

		artistImagesTask = null;

		// detach adapter from RV
		recyclerView.setAdapter(null);

		super.onDestroy();
	}
}
