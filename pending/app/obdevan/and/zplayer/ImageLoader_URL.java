/*
 * Loads images for views from ids whose string form is a URL, using a byte-bounded memory cache in
 * front of a disk cache and a download. load tags the view, applies a cached bitmap or paints
 * defaultcolor, and queues a LazyRunnable on a fixed pool that runs the newest request first. A
 * worker decodes or downloads, caches the result and posts a fading drawable through the Handler
 * if the view's tag is still the same id object. dropfile removes one id from both caches so its
 * next load downloads again.
 */
package app.obdevan.and.zplayer;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.util.LruCache;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

public class ImageLoader_URL
{
	private static final int KAT = 1;
	private static int CORES = Runtime.getRuntime().availableProcessors();
	private static final TimeUnit KATU = TimeUnit.SECONDS;

	private FileCache fileCache;
	private LruCache<Object, Bitmap> cache;
	private ThreadPoolExecutor mExecutor;
	private Handler mHandler;
	private int px;
	int ratio = 1;
	/**
	 * The colour is read once at construction; later changes to CLR.albumback() do not reach this
	 * loader.
	 */
	int defaultcolor = CLR.albumback();
	int speed = 32;
	boolean drawdefaultart = true;

	public ImageLoader_URL(Context context, final int px){
		this.px = px;
		mHandler = new Handler();
		mExecutor = new ThreadPoolExecutor(CORES, CORES, KAT, KATU, new PriorityBlockingQueue<Runnable>(), Executors.defaultThreadFactory());
		ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final int memCls = mgr.getMemoryClass();
		// One eighth of the memory class in bytes; a 64 MB class gives 8388608 bytes, matched by
		// sizeOf.
		final int cs = 1024 * 1024 * memCls / 8;
		cache = new LruCache<Object, Bitmap>(cs){
			@Override
			protected int sizeOf(Object key,Bitmap bitmap){
				return UTL.KITKAT ? bitmap.getAllocationByteCount() : bitmap.getByteCount();
			}
		};
		fileCache = new FileCache(context.getApplicationContext(),true);
	}

	/**
	 * Drops the memory entry and deletes the disk file, so the next load of this key goes back to
	 * the network. Failures are ignored.
	 */
	public void dropfile(String key){
		try{
			cache.remove(key);
			File f = fileCache.getFile(key);
			if(f.exists())
				f.delete();
		} catch (Exception e){
		}
	}
	public void KillMe(){
		// Drops queued work, interrupts running tasks and removes posted results; every field is
		// then null, so the loader cannot be reused.
		mExecutor.shutdownNow();
		mExecutor = null;
		fileCache = null;
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		cache.evictAll();
		cache = null;
	}

	public void load(Object id, View v){
		// The tag is set before anything else, so a pending task for an older id on this view sees
		// a mismatch and does not overwrite it.
		v.setTag(id);

		if (id != null) {
			final Bitmap bm = cache.get(id);
			if (bm != null){
				// A cache hit is shown at once without the fade used for fresh loads.
				v.setBackgroundDrawable(new BitmapDrawable(bm));
			}
			else {
				v.setBackgroundColor(defaultcolor);
				Runnable r = new LazyRunnable(id, v);
				mExecutor.execute(r);
			}
		}
		else 
			v.setBackgroundColor(defaultcolor);
	}

	//load from source
	private Bitmap loadBitmapInBackground(Object id) throws Exception{
		Bitmap b = null;    
		try {
			// Any id object is turned into its string form, which serves as both the URL and the
			// disk-cache key.
			String url = String.valueOf(id);
			File f = fileCache.getFile(url);
			b = UTL.decodenormalFileXY(f, px, ratio);
			if(b != null)
				return b;
			else{
				HttpURLConnection con = null;
				OutputStream os = null;
				try{
					URL imageUrl = new URL(url);
					con = (HttpURLConnection) imageUrl.openConnection();
					con.setConnectTimeout(8000);
					con.setReadTimeout(8000);
					InputStream is = con.getInputStream();
					os = new FileOutputStream(f);
					IOUtils.copy(is, os);
					IOUtils.closeQuietly(os);
					IOUtils.closeQuietly(is);
					b = UTL.decodenormalFileXY(f,px, ratio);
				} catch (Exception e){
					// A partly written file is deleted, so the next attempt does not decode a
					// truncated image and downloads again.
					if(os != null){
						IOUtils.closeQuietly(os);
						f.delete();
					}
					return null;
				}
				finally{
					IOUtils.close(con);
				}
				return b;
			}
		} catch (Exception ex) {
			// This is reached when the file lookup or the first decode throws. With default art
			// on, it returns a px by px RGB_565 square filled with defaultcolor, which is then
			// cached and shown like a real image.
			if(drawdefaultart){
				b = Bitmap.createBitmap(px,px, Bitmap.Config.RGB_565);
				Canvas ca = new Canvas(b);
				ca.drawColor(defaultcolor);
				return b;
			}
		}
		return null;
	}

	void pauseMe(){
		cache.evictAll();
	}


	private class LazyRunnable implements Runnable, Comparable<LazyRunnable> {
		private volatile Object id;
		private volatile View view;
		private final long timeCreated = SystemClock.elapsedRealtime();

		public LazyRunnable(Object ID, View item) {
			id = ID;
			view = item;
		}

		public int compareTo(LazyRunnable another) {
			// A newer task compares lower, so the priority queue serves the most recent request
			// first; of tasks made at 100 ms and 200 ms, the 200 ms one runs first.
			return (timeCreated < another.timeCreated) ? 1 : -1;
		}

		public void run() {
			// Identity check against the view's tag: if load has since given this view another id,
			// the work is skipped. The check is repeated before posting and on the UI thread.
			if (id == view.getTag()) {
				try {
					final Bitmap bmp = loadBitmapInBackground(id);
					if (bmp != null){
						cache.put(id, bmp);
						if (id == view.getTag()) {
							mHandler.post(new Runnable() {
								public void run() {
									if (id == view.getTag()) {
										// Fresh results fade in at the rate given by speed.
										view.setBackgroundDrawable(new MusicUtils.FastFadeAlbumArt(bmp, speed));
									}
								}
							});
						}
					}
				}
				catch (Exception e) {
				}
			}
		}
	}

}
