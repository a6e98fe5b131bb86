/*
 * Loads cover images by URL into views, checking a memory LRU cache first, then a file cache, and
 * finally downloading into that file. Requests from load are pushed onto a shared stack that one
 * background thread pops, so the newest request is served first. The thread is started by the
 * first queued request. It posts each result to the UI thread only when the target view's tag
 * still equals the request URL. KillMe interrupts the thread and drops the caches.
 */
package app.obdevan.and.zplayer;

import android.annotation.SuppressLint;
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

public class ImageLoader {
	/**
	 * The limit is a quarter of the app's memory class in bytes. A memory class of 64 gives
	 * 64·1024·1024/4 = 16,777,216 bytes, and sizeOf charges each bitmap its byte size.
	 */
	private LruCache<String, Bitmap> cache;
	private Activity activity;
	/**
	 * When true, results are posted through the stored activity. Otherwise they are posted through
	 * the context of the target view, which must then be an Activity.
	 */
	private boolean useact = false;
	private FileCache fileCache;
	private final PhotosQueue photosQueue = new PhotosQueue();
	private PhotosLoader photoLoaderThread = new PhotosLoader();

	public ImageLoader(Activity act, int s) {
		useact = true;
		activity = act;
		int memclass =
				((ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE))
						.getMemoryClass();
		cache =
				new LruCache<String, Bitmap>(memclass * 1024 * 1024
						/ 4) {
					@Override
					@SuppressLint("NewApi")
					protected int sizeOf(final String key, final Bitmap bitmap) {

						// getAllocationByteCount is used where UTL.KITKAT holds, and getByteCount
						// otherwise.
						return UTL.KITKAT ? bitmap.getAllocationByteCount()
								: bitmap.getByteCount();
					}
				};

		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		fileCache = new FileCache(act.getApplicationContext(), true);
	}

	public ImageLoader(Context context) {

		int memclass =
				((ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE))
						.getMemoryClass();
		cache =
				new LruCache<String, Bitmap>(memclass * 1024 * 1024
						/ 4) {
					@Override
					@SuppressLint("NewApi")
					protected int sizeOf(final String key, final Bitmap bitmap) {

						return UTL.KITKAT ? bitmap.getAllocationByteCount()
								: bitmap.getByteCount();
					}
				};

		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		fileCache = new FileCache(context, true);
	}

	private void clearCache() {

		cache.evictAll();
	}

	/**
	 * Decodes the cached file at px if possible. Otherwise it downloads with 8-second connect and
	 * read timeouts into that file and decodes it. On any failure the partial file is deleted and
	 * null is returned.
	 */
	private Bitmap getBitmap(final String url, int px) {

		File f = fileCache.getFile(url);

		// from SD cache
		Bitmap b = UTL.decodeFileSize(f, px);

		if (b != null)
			return b;

		// from web
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			Bitmap bitmap = null;
			URL imageUrl = new URL(url);
			conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			is = conn.getInputStream();
			os = new FileOutputStream(f);
			IOUtils.copy(is, os);
			// The streams are closed before decoding so the downloaded bytes are fully written to
			// the file.
			IOUtils.closeQuietly(os);
			IOUtils.closeQuietly(is);
			bitmap = UTL.decodeFileSize(f, px);
			return bitmap;
		} catch (Exception ex) {
			IOUtils.closeQuietly(os);
			IOUtils.closeQuietly(is);
			f.delete();
		} finally {
			IOUtils.close(conn);
		}
		return null;
	}

	/**
	 * Reads only from the file cache and never touches the network.
	 */
	public Bitmap getImage(String url, int px) {
		File f = fileCache.getFile(url);

		return UTL.decodeFileSize(f, px);
	}

	void KillMe() {

		stopThread();
		clearCache();
		useact = false;
		activity = null;
		cache = null;
		fileCache = null;
		photoLoaderThread = null;

	}

	public void load(String url, View im, int px) {
		Bitmap bitmap = null;

		if (url == null) { // cover not found
			im.setBackgroundColor(CLR.albumback());
		} else {
			bitmap = cache.get(url);

			// A cached bitmap counts as a hit only when its width equals px. A 200-px cover
			// requested at 100 px is queued again.
			if (bitmap != null && bitmap.getWidth() == px) { // cover exists in
																// the cache
				im.setBackgroundDrawable(new MusicUtils.FastBitmapDrawable(
						bitmap));
			} else { // cover not in the cache

				// Shows the placeholder color until the loader thread delivers the image.
				im.setBackgroundColor(CLR.albumback());
				queuePhoto(url, im, px);
			}
		}
	}

	void pauseMe() {

		clearCache();
	}

	private void queuePhoto(final String url, final View image, int px) {

		// Drops older pending requests for the same view so a recycled view gets only its newest
		// cover.
		photosQueue.Clean(image);
		PhotoToLoad p = new PhotoToLoad(url, image, px);
		synchronized (photosQueue.phtl) {
			photosQueue.phtl.push(p);
			// notifyAll wakes the loader if it is waiting on an empty stack.
			photosQueue.phtl.notifyAll();
		}
		// A Thread can be started only once, so it is started only while still in the NEW state.
		if (photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();
	}

	private void stopThread() {

		photoLoaderThread.interrupt();
	}

	// Task for the queue
	private class PhotoToLoad {
		public final String url;
		public final View view;
		public final int px;

		public PhotoToLoad(final String u, final View i, final int s) {

			url = u;
			view = i;
			px = s;
		}
	}

	private class PhotosQueue {
		private final Stack<PhotoToLoad> phtl =
				new Stack<PhotoToLoad>();

		void Clean(final View image) {

			try {
				// The index advances only when nothing is removed, because remove shifts later
				// entries down.
				for (int j = 0; j < phtl.size();) {
					if (phtl.get(j).view == image) {
						phtl.remove(j);
					} else
						++j;
				}
			} catch (Exception e) {
			}
		}
	}

	private class PhotosLoader extends Thread {

		@Override
		public void run() {

			try {
				do {
					// Waits under the stack's monitor until queuePhoto pushes and notifies. An
					// interrupt during the wait ends run through InterruptedException.
					synchronized (photosQueue.phtl) {
						if (photosQueue.phtl.size() == 0) {
							photosQueue.phtl.wait();
						}
					}
					try {
					if (photosQueue.phtl.size() != 0) {
						PhotoToLoad photoToLoad;
						synchronized (photosQueue.phtl) {
							photoToLoad = photosQueue.phtl.pop();
						}
						Bitmap bmp = getBitmap(photoToLoad.url, photoToLoad.px);
						if (bmp != null) {
							cache.put(photoToLoad.url, bmp);
						}
						// The result is shown only if the view still carries this URL as its tag,
						// so a view rebound to another cover is not overwritten.
						String tag = String.valueOf(photoToLoad.view.getTag());
						if (tag != null && tag.equals(photoToLoad.url)) {
							if (useact) {
								Activity a = activity;
								a.runOnUiThread(new BitmapDisplayer(bmp,
										photoToLoad.view));
							} else {
								Activity a =
										(Activity) photoToLoad.view.getContext();
								a.runOnUiThread(new BitmapDisplayer(bmp,
										photoToLoad.view));
							}
						}
					}
					} catch (RuntimeException e) {
					}
					// Also ends the loop when an interrupt arrives outside the wait.
					if (Thread.interrupted())
						break;
				} while (true);
			} catch (InterruptedException e) {
			} catch (Exception e) {
			}
		}
	}

	// Used to display bitmap in the UI thread
	private class BitmapDisplayer implements Runnable {
		private final Bitmap bm;
		private final View vi;

		BitmapDisplayer(final Bitmap b, final View i) {
			bm = b;
			vi = i;
		}

		@Override
		public void run() {

			try {
				// A null bitmap from a failed load shows the placeholder color.
				if (bm == null) {
					vi.setBackgroundColor(CLR.albumback());
				} else {
					vi.setBackgroundDrawable(new MusicUtils.FastFadeAlbumArt(bm,32));

				}
			} catch (Exception ex) {
			}
		}
	}

}
