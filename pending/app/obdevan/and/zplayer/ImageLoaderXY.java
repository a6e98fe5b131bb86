/*
 * Paints images fetched by URL into view backgrounds, looking first in an in-memory LRU cache,
 * then in a file from FileCache, and finally downloading into that file. load either paints a
 * cached bitmap at once, or paints the placeholder colour and pushes a request onto a shared
 * stack. One low-priority worker thread pops requests newest first, fetches them through
 * getBitmap, caches the result and posts a BitmapDisplayer to the activity's UI thread. KillMe
 * stops the worker and drops the caches, so it must be the last call on an instance.
 */
package app.obdevan.and.zplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Stack;

import org.apache.commons.io.IOUtils;

public class ImageLoaderXY {

	private LruCache<String, Bitmap> memoryCache;
	private FileCache fileCache;
	private PhotosQ photoq = new PhotosQ();
	private PhotosLoader photoLoaderThread = new PhotosLoader();
	private Activity activ;
	private int new_px = 0;

	public ImageLoaderXY(Activity con, int px) {
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		fileCache = new FileCache(con.getApplicationContext(), false);
		new_px = px;
		activ = con;
		final int mem = ((ActivityManager) con
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// getMemoryClass is in megabytes, so the cache holds a quarter of the heap budget in
		// bytes; a memory class of 64 gives 16777216.
		final int cc = 1024 * 1024 * mem / 4;
		memoryCache = new LruCache<String, Bitmap>(cc) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sizes are counted in bytes so they match the byte capacity set above.
				return UTL.KITKAT ? bitmap.getAllocationByteCount()
						: bitmap.getByteCount();
			}
		};
	}

	// decodes image and scales it to a width
	private Bitmap getBitmap(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		File f = fileCache.getFile(url);

		// A cached file that decodes is scaled to new_px and returned without touching the
		// network.
		Bitmap b = UTL.decodenormalFileXY(f, new_px, 1);
		if (b != null)
			return b;
		// On a miss the response body is written over the cache file and decoded from there, so
		// the next request hits the disk; any failure yields null.
		try {
			URL imgurl = new URL(url);
			conn = (HttpURLConnection) imgurl.openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			is = conn.getInputStream();
			os = new FileOutputStream(f);
			IOUtils.copy(is, os);
			IOUtils.closeQuietly(os);
			IOUtils.closeQuietly(is);
			return UTL.decodenormalFileXY(f, new_px, 1);
		} catch (Exception ex) {

		} finally {
			IOUtils.closeQuietly(os);
			IOUtils.closeQuietly(is);
			IOUtils.close(conn);
		}

		return null;
	}

	public void KillMe() {
		this.stopThread();
		activ = null;
	}

	public void load(String url, View view) {
		if (url == null) {
			view.setBackgroundColor(CLR.albumback());
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			view.setBackgroundDrawable(
					new MusicUtils.FastBitmapDrawable(bitmap)
					);
		} else {
			view.setBackgroundColor(CLR.albumback());
			queuePhoto(url, view);
		}
	}

	public void pauseMe() {
		memoryCache.evictAll();
	}

	private void queuePhoto(String url, View view) {
		try {
		// Drops older pending requests for the same view so only the newest one is loaded; errors
		// from it are ignored.
		photoq.Clean(view);
		} catch (Exception e) {}
		PhotoToLoad p = new PhotoToLoad(url, view);
		synchronized (photoq.phtl) {
			photoq.phtl.push(p);
			photoq.phtl.notifyAll();
		}

		// start thread if it's not started yet
		if (photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();

	}

	/**
	 * Interrupts the worker and nulls the queue, caches and thread, so a later load or queuePhoto
	 * would fail with NullPointerException.
	 */
	private void stopThread() {
		photoLoaderThread.interrupt();
		photoq.phtl.clear();
		photoq = null;
		photoLoaderThread = null;
		fileCache = null;
		memoryCache.evictAll();
		memoryCache = null;
	}

	// Task for the queue
	private class PhotoToLoad {
		public final String url;
		public final View vi;

		public PhotoToLoad(String u, View i) {
			url = u;
			vi = i;
		}
	}

	private class PhotosQ {
		private final Stack<PhotoToLoad> phtl = new Stack<PhotoToLoad>();
		void Clean(View image) {
			for (int j = 0; j < phtl.size();) {
				if (phtl.get(j).vi == image)
					phtl.remove(j);
				else
					++j;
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
					synchronized (photoq.phtl) {
						if (photoq.phtl.size() == 0) {
							photoq.phtl.wait();
						}
					}
					if (photoq.phtl.size() != 0) {
						PhotoToLoad photoToLoad;
						synchronized (photoq.phtl) {
							photoToLoad = photoq.phtl.pop();
						}
						if (Thread.interrupted())
							return;
						// get bitmap here
						Bitmap bmp = getBitmap(photoToLoad.url);
						if (bmp != null)
							memoryCache.put(photoToLoad.url, bmp);
						// The result is shown only if the view's tag equals the requested URL, so
						// callers must tag the view with its URL; a recycled view tagged with
						// another URL keeps its image, though the bitmap is still cached.
						Object tag = photoToLoad.vi.getTag();
						// ignore bitmap if tag has changed
						if (tag != null
								&& (tag.equals(photoToLoad.url))) {
							BitmapDisplayer bd = new BitmapDisplayer(bmp,
									photoToLoad.vi);
							activ.runOnUiThread(bd);

						}
					}
					// An interrupt from stopThread ends the loop here, or throws
					// InterruptedException out of wait into the catch below.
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
				if (bm == null)
					v.setBackgroundColor(CLR.albumback());
				else
					v.setBackgroundDrawable(new MusicUtils.FastFadeAlbumArt(bm, 32));
			} catch (Exception e) {
			}
		}
	}
}
