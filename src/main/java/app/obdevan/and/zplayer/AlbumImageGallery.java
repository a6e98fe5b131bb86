/*
 * Collects candidate cover images for an album whose names arrive in the "album" and "artist"
 * extras, and lets the user pick one. Five ImagesTask subclasses query different web sources in
 * parallel. Each task returns a list of URLs that the adapter merges, without duplicates, into a
 * two-column grid. pendingTasks counts the running tasks: it goes up in onPreExecute and down
 * after a result or a cancel, and when it reaches zero after a result the progress overlay is
 * hidden and an empty grid gets a message. Tapping an image returns its URL as "fileurl" to the
 * caller and closes the screen.
 */
package app.obdevan.and.zplayer;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.content.Intent;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.ArtistInfoService;
import app.media.FontLoader;
import app.media.MediaUtils;
import app.media.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class AlbumImageGallery extends MediaActivity
{

	AlbumImageAdapter imageAdapter;
	private RecyclerView recyclerView;
	int imageSize;
	String artistName, albumName;
	private int albumId;

	/**
	 * Changed only in AsyncTask callbacks, which run on the main thread, so no locking is needed;
	 * it reaches 5 once all tasks are started.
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
		// Called after every finished task; the first call that finds the count at zero hides the
		// overlay.
		if (gallery.pendingTasks == 0)
		{
			gallery.hideProgressOverlay();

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
		// Grid cells are 1.3 times the album image dimension, for example 200 px becomes 260 px.
		imageSize = (int) (imageSize * 1.3f);	
		
		albumName = extras.getString("album");
		artistName = extras.getString("artist");
		albumId = extras.getInt("albumid");
		
		homeButton.setVisibility(View.GONE);

		recyclerView = (RecyclerView) findViewById(R.id.lay0);
		recyclerView.setVerticalScrollBarEnabled(false);
		
		/* Show the progress overlay */
		setProgressColorOverride(ThemeColors.instance.getAccentColor());
		showProgressOverlay();

		int padding = getResources().getDimensionPixelSize(R.dimen.list_item_padding);

		/* set recycler view features and layout params */
		recyclerView.setFadingEdgeLength(0);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Fits exactly two cells plus one padding; for example, 260 px cells and 16 px padding
		// give a width of 536 px.
		recyclerView.setLayoutParams(new LinearLayout.LayoutParams(imageSize * 2 + padding, LinearLayout.LayoutParams.MATCH_PARENT));
		// Until any URL arrives, the adapter shows this loading text as its only item.
		imageAdapter = new AlbumImageAdapter(this, getString(R.string.loading));
		imageAdapter.setHasStableIds(true);
		recyclerView.setAdapter(imageAdapter);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		// Each cell gets half the padding on every side, so neighboring images end up a full
		// padding apart.
		recyclerView.addItemDecoration(new ImageGridDecoration(this, padding / 2));
		smallHeaderText.setText(getString(R.string.change_alb_image).toUpperCase());
		
		titleText = (TextView) findViewById(R.id.TextView_large_header);
		titleText.setTypeface(FontLoader.getSecondaryFont());
		titleText.setText(albumName.toLowerCase());
		super.bindControls();

		// The byte argument is ignored by the task constructors.
		albumImagesTask = new AlbumImagesTask(this, (byte) 0);
		artistImagesTask = new ArtistImagesTask(this, (byte) 0);
		searchImagesTask = new SearchImagesTask(this, (byte) 0);
		thirdImagesTask = new ThirdImagesTask(this, (byte) 0);
		fourthImagesTask = new FourthImagesTask(this, (byte) 0);

		// The thread-pool executor lets the five lookups run at the same time instead of one after
		// another.
		albumImagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		artistImagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		searchImagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		thirdImagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		fourthImagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	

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

		if (fourthImagesTask != null)
			fourthImagesTask.cancel(true);

		fourthImagesTask = null;

		// detach adapter from RV
		recyclerView.setAdapter(null);

		super.onDestroy();
	}

	/** Finds image addresses for the album off the main thread and adds them to the grid. */
	abstract static class ImagesTask extends AsyncTask<Void, Void, List<String>>
	{
		final AlbumImageGallery gallery;

		ImagesTask(AlbumImageGallery gallery) { this.gallery = gallery; }

		/**
		 * Implementations append URLs to found and may throw; anything added before a throw is
		 * still returned.
		 */
		abstract void find(List<String> found) throws Exception;

		@Override
		protected void onPreExecute() { gallery.pendingTasks++; }

		@Override
		protected List<String> doInBackground(Void... none)
		{
			final List<String> found = new ArrayList<String>();
			// Any failure is only logged, so one broken source never stops the others or the
			// overlay logic.
			try { find(found); } catch (Exception e) { android.util.Log.d("ZPP", "album images: " + e); }
			return found;
		}

		@Override
		protected void onPostExecute(List<String> found)
		{
			gallery.pendingTasks--;
			// Results are merged before the count check, so the empty-message decision sees this
			// task's URLs.
			gallery.imageAdapter.add(found);
			checkImagesLoaded(gallery);
		}

		@Override
		protected void onCancelled() { gallery.pendingTasks--; }

		/** The images of one size that a Last.fm answer names. */
		static void lastFmImages(String method, String query, List<String> found) throws java.io.IOException
		{
			final String url = "http://ws.audioscrobbler.com/2.0/?method=" + method + query + "&api_key=YOUR_LASTFM_API_KEY";
			final java.io.InputStream in = ArtistInfoService.fetchStream(url);
			// A null stream means no answer, which gives no images; otherwise the response is
			// parsed as XML.
			final Document d = in == null ? null : org.jsoup.Jsoup.parse(in, "UTF-8", url, org.jsoup.parser.Parser.xmlParser());
			// Only image elements with size "mega" and a non-empty text are kept, as the URL
			// strings.
			if (d != null) for (Element image : d.select("image[size=mega]")) if (!image.text().isEmpty()) found.add(image.text());
		}
	}

	/** The album's artwork in the iTunes store, at 600 px. */
	static final class AlbumImagesTask extends ImagesTask
	{
		AlbumImagesTask(AlbumImageGallery gallery, byte b) { super(gallery); }

		@Override
		void find(List<String> found) throws Exception
		{
			// Searches iTunes for up to 10 albums using the term "<artist> <album>", URL-encoded.
			final JSONArray results = new org.json.JSONObject(MediaUtils.INSTANCE.downloadText("https://itunes.apple.com/search?entity=album&limit=10&term="
					+ MediaUtils.urlEncode(gallery.artistName + " " + gallery.albumName))).getJSONArray("results");
			for (int i = 0; i < results.length(); i++)
				found.add(results.getJSONObject(i).getString("artworkUrl100").replace("100x100", "600x600"));
		}
	}

	/** The artist's pictures on Last.fm. */
	static final class ArtistImagesTask extends ImagesTask
	{
		ArtistImagesTask(AlbumImageGallery gallery, byte b) { super(gallery); }

		@Override
		void find(List<String> found) throws java.io.IOException { lastFmImages("artist.getinfo", "&artist=" + MediaUtils.urlEncode(gallery.artistName), found); }
	}

	/** The release's cover on MusicBrainz. */
	static final class SearchImagesTask extends ImagesTask
	{
		SearchImagesTask(AlbumImageGallery gallery, byte b) { super(gallery); }

		@Override
		void find(List<String> found)
		{
			// A null URL means the lookup found nothing.
			final String url = MediaUtils.INSTANCE.getCoverArtUrl(gallery.artistName, gallery.albumName);
			if (url != null) found.add(url);
		}
	}

	/** The album's cover on Last.fm. */
	static final class ThirdImagesTask extends ImagesTask
	{
		ThirdImagesTask(AlbumImageGallery gallery, byte b) { super(gallery); }

		@Override
		void find(List<String> found) throws java.io.IOException
		{
			lastFmImages("album.getinfo", "&artist=" + MediaUtils.urlEncode(gallery.artistName) + "&album=" + MediaUtils.urlEncode(gallery.albumName), found);
		}
	}

	/** The album art address the app's own server knows. */
	static final class FourthImagesTask extends ImagesTask
	{
		FourthImagesTask(AlbumImageGallery gallery, byte b) { super(gallery); }

		@Override
		void find(List<String> found)
		{
			final String url = MediaUtils.INSTANCE.fetchAlbumArtUrl(gallery.artistName, gallery.albumName);
			// Any value that does not start with "http" is dropped, so only web URLs reach the
			// grid.
			if (url != null && url.startsWith("http")) found.add(url);
		}
	}

	/** Even gaps around the grid's images. */
	static final class ImageGridDecoration extends RecyclerView.ItemDecoration
	{
		private final int spacing;

		ImageGridDecoration(AlbumImageGallery gallery, int spacing) { this.spacing = spacing; }

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
		{
			// The same gap is used on all four sides of every cell, including the message cell.
			outRect.set(spacing, spacing, spacing, spacing);
		}
	}

	/**
	 * The images found, two to a row; a message stands alone while there is none. Choosing an image
	 * hands its address back to the screen that asked, as "fileurl".
	 */
	static final class AlbumImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
	{
		private final AlbumImageGallery gallery;
		/**
		 * URLs in arrival order; since tasks finish in any order, the grid order can differ from
		 * run to run.
		 */
		final List<String> images = new ArrayList<String>();
		private String message;

		AlbumImageAdapter(AlbumImageGallery gallery, String message)
		{
			this.gallery = gallery;
			this.message = message;
		}

		void add(List<String> found)
		{
			// A URL already present from another source is skipped, so each image appears once.
			for (String url : found) if (!images.contains(url)) images.add(url);
			notifyDataSetChanged();
		}

		void showMessage(String text)
		{
			message = text;
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() { return images.isEmpty() ? 1 : images.size(); }

		@Override
		public long getItemId(int position) { return images.isEmpty() ? -1 : images.get(position).hashCode(); }

		/**
		 * View type 0 is the message and 1 is an image; both depend only on whether images is
		 * empty.
		 */
		@Override
		public int getItemViewType(int position) { return images.isEmpty() ? 0 : 1; }

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			final View item;
			if (viewType == 0)
			{
				final TextView text = new TextView(gallery);
				text.setTypeface(FontLoader.getSecondaryFont());
				text.setTextColor(gallery.secondaryTextColor);
				item = text;
			}
			else
			{
				item = new ImageView(gallery);
				item.setLayoutParams(new RecyclerView.LayoutParams(gallery.imageSize, gallery.imageSize));
				// Only image cells respond to taps.
				item.setOnClickListener(this);
			}
			return new RecyclerView.ViewHolder(item) {};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			if (images.isEmpty())
			{
				((TextView) holder.itemView).setText(message);
				return;
			}
			// The tag carries the URL that onClick returns.
			holder.itemView.setTag(images.get(position));
			AlbumArtCache.imageLoader.load(images.get(position)).resize(gallery.imageSize, gallery.imageSize).centerCrop()
					.into((ImageView) holder.itemView);
		}

		@Override
		public void onClick(View v)
		{
			// AlbumArtEdiTOR reads this as its search result under searchImageRequest.
			gallery.setResult(RESULT_OK, new Intent().putExtra("fileurl", (String) v.getTag()));
			gallery.finish();
		}
	}
}
