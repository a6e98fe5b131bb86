/*
 * Loads images by URL into view backgrounds, each fitted to a fixed pxx by pxy frame. load paints
 * a bitmap from the in-memory LRU cache when present; otherwise it paints the placeholder colour
 * and pushes a request onto a stack that one low-priority worker drains newest first. The worker
 * decodes the FileCache file, downloading into it when that fails, caches the result and hands it
 * to the UI thread through BitmapDisplayer. KillMe ends the worker and releases the caches.
 */
package app.obdevan.and.zplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.util.LruCache;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Stack;

import org.apache.commons.io.IOUtils;

public class ImageLoaderYT {
	private LruCache<String, Bitmap> memoryCache;
	private FileCache fileCache;
	private PhotosQueue photosQueue = new PhotosQueue();
	private PhotosLoader photoLoaderThread = new PhotosLoader();
	private Activity activ;
	private int pxx;
	private int pxy;

	int ratio = 1;

	public ImageLoaderYT(Activity con, int pxx, int pxy) {
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		fileCache = new FileCache(con.getApplicationContext(), false);
		this.pxx = pxx;
		this.pxy = pxy;
		activ = con;
		final int mem = ((ActivityManager) con
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		final int cc = 1024 * 1024 * mem / 4;
		memoryCache = new LruCache<String, Bitmap>(cc) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return UTL.KITKAT ? bitmap.getAllocationByteCount()
						: bitmap.getByteCount();
			}
		};
	}

	/**
	 * Decodes in two passes on one descriptor: the first reads only the bounds so
	 * UTL.calculateInSampleSize can pick a subsampling factor, and the second decodes the
	 * subsampled pixels.
	 */
	private Bitmap decodeFileToDim(File f, int width, int height) {
		Bitmap b, _b;
		RandomAccessFile raf = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// Decode bounds
			o.inJustDecodeBounds = true;
			raf = new RandomAccessFile(f, "r");
			BitmapFactory.decodeFileDescriptor(raf.getFD(), null, o);
			o.inSampleSize = UTL.calculateInSampleSize(o, width, height);

			// Decode bitmap with inSampleSize set
			o.inJustDecodeBounds = false;
			o.inDither = true;

			b = BitmapFactory.decodeFileDescriptor(raf.getFD(), null, o);
			IOUtils.closeQuietly(raf);

			// After the second pass, outWidth and outHeight hold the subsampled size, not the
			// file's size.
			final int w_ = o.outWidth;
			final int h_ = o.outHeight;

			// Scales to the target width while keeping the aspect ratio: with width 320 and a
			// 480x360 decode, scalex is 2/3 and the bitmap becomes 320x240.
			final double scalex = (double) width / (double) w_;

			if (b != null)
				b = Bitmap.createScaledBitmap(b, (int) ((double) w_ * scalex),
						(int) ((double) h_ * scalex), true);

			_b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(_b);
			Matrix matrix = new Matrix();

			// Moves the bitmap up by half its height, then down by half the frame height, centring
			// it vertically; a 240-row bitmap in a 180-row frame gets offset -120+90 = -30, so 30
			// rows are cut at top and bottom, and a shorter bitmap leaves transparent bands.
			matrix.setTranslate(0f, (float) (-(b.getHeight()) >> 1));

			matrix.postTranslate(0f, (float) (height >> 1));

			c.drawBitmap(b, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		} catch (Exception e) {
			// Any failure, including a null decode reaching b.getHeight above, makes the method
			// return null.
			_b = null;
		} catch (java.lang.OutOfMemoryError err) {
			// Running out of memory is handled the same way, so getBitmap falls back to
			// downloading.
			_b = null;
		} finally {
			IOUtils.closeQuietly(raf);
		}
		return _b;
	}

	// decodes image and scales it to a width
	private Bitmap getBitmap(String url) {
		File f = fileCache.getFile(url);

		// A null from the cached file, whether absent or undecodable, triggers a fresh download
		// over it.
		Bitmap b = decodeFileToDim(f, pxx, pxy);
		if (b != null)
			return b;

		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;

		try {
			URL imageUrl = new URL(url);
			conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			is = conn.getInputStream();
			os = new FileOutputStream(f);
			IOUtils.copy(is, os);
			IOUtils.closeQuietly(os);
			IOUtils.closeQuietly(is);
			// Decoding from disk rather than from the stream crops the download the same way as a
			// cache hit.
			return decodeFileToDim(f, pxx, pxy);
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
		Bitmap b = memoryCache.get(url);
		if (b != null)
			view.setBackgroundDrawable(new MusicUtils.FastFadeBackGround(b));
		else {
			view.setBackgroundColor(CLR.albumback());
			queuePhoto(url, view);
		}

	}

	public void pauseMe() {
		memoryCache.evictAll();
	}

	private void queuePhoto(String url, View view) {
		PhotoToLoad p = new PhotoToLoad(url, view);
		// Clean and push run under one lock, so the worker cannot pop between removing a view's
		// older requests and adding the new one.
		synchronized (photosQueue.phtl) {
			photosQueue.Clean(view);
			photosQueue.phtl.push(p);
			photosQueue.phtl.notifyAll();
		}

		// start thread if it's not started yet
		if (photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();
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
		public final String url;
		public final View vi;

		public PhotoToLoad(String u, View i) {
			url = u;
			vi = i;
		}
	}

	private class PhotosQueue {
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
					synchronized (photosQueue.phtl) {
						// The emptiness check is made under the lock, so a push cannot slip in
						// between the check and the wait.
						if (photosQueue.phtl.size() == 0)
							photosQueue.phtl.wait();
					}
					if (photosQueue.phtl.size() != 0) {
						PhotoToLoad photoToLoad;
						synchronized (photosQueue.phtl) {
							photoToLoad = photosQueue.phtl.pop();
						}
						if (Thread.interrupted())
							return;
						// get bitmap here
						Bitmap bmp = getBitmap(photoToLoad.url);

						if (bmp != null)
							memoryCache.put(photoToLoad.url, bmp);
						// Callers must set the view's tag to the same URL string; a view retagged
						// for another URL while this request waited is left alone.
						Object tag = photoToLoad.vi.getTag();
						// ignore bitmap if tag has changed
						if (tag != null && (tag.equals(photoToLoad.url))) {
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
				if (bm == null)
					v.setBackgroundColor(CLR.albumback());
				else
					v.setBackgroundDrawable(new MusicUtils.FastFadeBackGround(
							bm));
			} catch (Exception e) {
			}

		}
	}
}
