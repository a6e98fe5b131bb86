package app.obdevan.and.zplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.View;

import app.lastfm.ImageSize;
import app.lastfm.Track;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Stack;

import org.apache.commons.io.IOUtils;

/**
 * Loads track artwork off the UI thread: memory cache, then disk file, then a track search for an
 * image URL, then a download. The first two request entries name the disk file and key the
 * memory cache.
 */
public class ImageLoaderTrackSearch {

	private LruCache<Integer, Bitmap> memoryCache;
	private FileCache fileCache;
	private PhotosQueue photosQueue = new PhotosQueue();
	private PhotosLoader photoLoaderThread = new PhotosLoader();
	private Activity activ;
	private int new_px = 0;
	private ImageSize imagesize;
	private boolean goneish = false;

	public ImageLoaderTrackSearch(Activity con, int px, ImageSize sz) {
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		fileCache = new FileCache(con.getApplicationContext(), false);
		new_px = px;
		activ = con;
		imagesize = sz;
		final int mem = ((ActivityManager) con
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// getMemoryClass is in megabytes, so this is a quarter of it in bytes. A 64 MB class gives
		// 16,777,216 bytes.
		final int cc = 1024 * 1024 * mem / 4;
		memoryCache = new LruCache<Integer, Bitmap>(cc) {
			@Override
			protected int sizeOf(Integer key, Bitmap bitmap) {
				// Sizes are in bytes to match the capacity. getAllocationByteCount exists only
				// from KitKat on.
				return UTL.KITKAT ? bitmap.getAllocationByteCount()
						: bitmap.getByteCount();
			}
		};
	}

	private Bitmap getBitmap(String[] data) {
		HttpURLConnection conn = null;
		try {

			File f = fileCache.getFile(data[0] + data[1]);

			// if the bitmap is in cache use it instead of getting it from
			// network.
			if (f.exists()) {
				// A file that fails to decode falls through to the network and gets overwritten.
				Bitmap bitmap = UTL.decodenormalFileXY(f, new_px, 1);
				if (bitmap != null)
					return bitmap;
			}

			String aa = null;

			Collection<Track> tt = Track.search(data[1], data[0], 2,
					"YOUR_LASTFM_API_KEY");
			if (tt.size() == 0) {
				return null;
			}
			// Only the image URL of the last returned track is kept.
			for (Track t : tt) {
				aa = t.getImageURL(imagesize);
			}

			// connect
			URL imageUrl = new URL(aa);
			conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			InputStream is = null;
			OutputStream os = null;
			try {
				is = conn.getInputStream();
				os = new FileOutputStream(f);
				IOUtils.copy(is, os);
			} finally {
				IOUtils.closeQuietly(os);
				IOUtils.closeQuietly(is);
			}
			return UTL.decodenormalFileXY(f, new_px, 1);
		} catch (Exception ex) {

		} finally {
			IOUtils.close(conn);
		}
		return null;
	}

	/**
	 * After this, every field load relies on is null, so the loader must not be used again.
	 */
	public void KillMe() {
		this.stopThread();
		activ = null;
	}

	/**
	 * The view's tag must be this same array instance. The loader compares with equals, which for
	 * arrays means identity.
	 */
	public void load(String[] url, View view) {
		if (url == null) {
			if (goneish)
				view.setVisibility(View.GONE);
			else
				view.setBackgroundColor(CLR.albumback());
			return;
		}
		Bitmap bitmap = memoryCache.get((url[0] + url[1]).hashCode());
		if (bitmap != null) {
			view.setBackgroundDrawable(new MusicUtils.TextViewBitmapDrawable(
					bitmap));
			if (goneish)
				view.setVisibility(View.VISIBLE);
		} else {
			if (goneish)
				view.setVisibility(View.GONE);
			else
				view.setBackgroundColor(CLR.albumback());
			queuePhoto(url, view);
		}
	}

	public void pauseMe() {
		memoryCache.evictAll();
	}

	/**
	 * Cleaning first leaves at most one pending request per view, so a recycled view gets only its
	 * latest image.
	 */
	private void queuePhoto(String[] url, View view) {
		photosQueue.Clean(view);
		PhotoToLoad p = new PhotoToLoad(url, view);
		synchronized (photosQueue.phtl) {
			photosQueue.phtl.push(p);
			photosQueue.phtl.notifyAll();
		}

		// start thread if it's not started yet
		if (photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();

	}

	public void setGonishMode(boolean b) {
		goneish = b;
	}

	// Stops our whole existence. Make sure you set all your objects from this
	// class to null, to get rid of leaking contexts
	private void stopThread() {
		photoLoaderThread.interrupt();
		photosQueue.phtl.clear();
		photosQueue = null;
		photoLoaderThread = null;
		fileCache = null;
		memoryCache.evictAll();
		memoryCache = null;
	}

	// Task for the queue
	private class PhotoToLoad {
		public final String[] url;
		public final View vi;

		public PhotoToLoad(String[] u, View i) {
			url = u;
			vi = i;
		}
	}

	private class PhotosQueue {
		private final Stack<PhotoToLoad> phtl = new Stack<PhotoToLoad>();

		void Clean(View image) {
			// j advances only when nothing is removed, because a removal shifts the next item into
			// slot j.
			synchronized (phtl) {
				for (int j = 0; j < phtl.size();) {
					if (phtl.get(j).vi == image)
						phtl.remove(j);
					else
						++j;
				}
			}
		}
	}

	private class PhotosLoader extends Thread {
		@Override
		public void run() {
			try {
				while (true) {
					// thread waits until there are images in the queue to be
					// retrieved
					if (photosQueue.phtl.size() == 0) {
						synchronized (photosQueue.phtl) {
							// An interrupt during wait throws, and the outer catch ends the
							// thread.
							photosQueue.phtl.wait();
						}
					}
					if (photosQueue.phtl.size() != 0) {
						PhotoToLoad photoToLoad;
						synchronized (photosQueue.phtl) {
							// Requests are popped from a stack, so the newest one loads first.
							photoToLoad = photosQueue.phtl.pop();
						}
						if (Thread.interrupted())
							return;
						// get bitmap here
						Bitmap bmp = getBitmap(photoToLoad.url);
						if (bmp != null)
							memoryCache.put((photoToLoad.url[0] + photoToLoad.url[1]).hashCode(), bmp);
						Object tag = photoToLoad.vi.getTag();
						// ignore bitmap if tag has changed
						if (tag != null
								&& ((tag.equals(photoToLoad.url)))) {
							BitmapDisplayer bd = new BitmapDisplayer(bmp,
									photoToLoad.vi);
							activ.runOnUiThread(bd);
						}
					}
					if (Thread.interrupted())
						break;
				}
			} catch (Exception e) {
				// allow thread to exit
			}
		}
	}

	// Used to display bitmap in the UI thread
	private class BitmapDisplayer implements Runnable {
		private final Bitmap bm;
		private final View v;

		BitmapDisplayer(Bitmap b, View i) {
			bm = b;
			v = i;
		}

		@Override
		public void run() {
			try {
				if (bm == null) {
					if (goneish)
						v.setVisibility(View.GONE);
					else
						v.setBackgroundColor(CLR.albumback());
				}
				else {
					v.setBackgroundDrawable(new MusicUtils.TextViewBitmapDrawable(
							bm));
					if (goneish)
						v.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}

		}
	}
}
