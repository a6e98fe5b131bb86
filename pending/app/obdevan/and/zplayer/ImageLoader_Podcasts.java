/*
 * Fetches images by URL string and fills each view's background from a memory cache, a disk cache
 * or a download, showing a placeholder colour right away. load tags the view with the id and
 * either applies a cached bitmap or hands a LazyRunnable to a fixed-size pool. The pool's priority
 * queue runs the newest request first. Each task decodes the disk file, downloads into that file
 * on a miss, caches the bitmap and posts it to the Handler's thread. A result is applied only
 * while the view's tag is still that exact id object.
 */
package app.obdevan.and.zplayer;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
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

public class ImageLoader_Podcasts
{    
	private static final int KEEP_ALIVE_TIME = 1;
	private static int CORES = Runtime.getRuntime().availableProcessors();
	private static final TimeUnit KATU = TimeUnit.SECONDS;

	private FileCache fileCache;
	private LruCache<String, Bitmap> cache;
	private ThreadPoolExecutor mExecutor;
	private Handler mHandler;
	private int px;
	int ratio = 1;
	int speed = 32;
	boolean drawdefaultart = true;

	public ImageLoader_Podcasts(Context context, final int px){
		this.px = px;
		// The Handler binds to the Looper of the thread that builds this loader, so every bitmap
		// is applied on that thread, normally the UI thread.
		mHandler = new Handler();
		mExecutor = new ThreadPoolExecutor(CORES, CORES, KEEP_ALIVE_TIME, KATU, new PriorityBlockingQueue<Runnable>(), Executors.defaultThreadFactory());
		ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final int memCls = mgr.getMemoryClass();
		// The budget is one eighth of the memory class, counted in bytes as sizeOf returns; a 64
		// MB class gives 8388608 bytes.
		final int cs = 1024 * 1024 * memCls / 8;
		cache = new LruCache<String, Bitmap>(cs){
			@Override
			protected int sizeOf(String key,Bitmap bitmap){
				return UTL.KITKAT ? bitmap.getAllocationByteCount() : bitmap.getByteCount();
			}
		};
		fileCache = new FileCache(context.getApplicationContext(),true);
	}

	public void KillMe(){
		// Queued tasks are dropped, running ones are interrupted and pending posts are removed.
		// Every field ends up null, so the loader cannot be reused afterwards.
		mExecutor.shutdownNow();
		mExecutor = null;
		fileCache = null;
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		cache.evictAll();
		cache = null;
	}

	public void load(String id, View v){
		// The tag is set first, even for a null id, so any in-flight task for this view's previous
		// id sees a mismatch and leaves the view alone.
		v.setTag(id);
		if (id != null) {
			final Bitmap bm = cache.get(id);
			if (bm != null){
				v.setBackgroundDrawable(new MusicUtils.FastBitmapDrawable(bm));
			}
			else {
				// A colour of 0 leaves the background transparent when default art is off.
				v.setBackgroundColor(drawdefaultart ? CLR.albumback() : 0);
				Runnable r = new LazyRunnable(id, v);
				mExecutor.execute(r);
			}
		}
		else {
			v.setBackgroundColor(drawdefaultart ? CLR.albumback() : 0);
		}
	}

	//load from source
	private Bitmap loadBitmapInBackground(String id) throws Exception{
		Bitmap b = null;    
		try {
			// The disk copy is tried first. A null decode means no usable file, so the image is
			// downloaded into that same file and decoded from it.
			File f = fileCache.getFile(id);
			b = UTL.decodeFileSize(f, px);
			if(b != null)
				return b;
			else{
				HttpURLConnection con = null;
				InputStream is = null;
				OutputStream os = null;
				try{
					URL imageUrl = new URL(id);
					con = (HttpURLConnection) imageUrl.openConnection();
					con.setConnectTimeout(8000);
					con.setReadTimeout(8000);
					is = con.getInputStream();
					os = new FileOutputStream(f);
					IOUtils.copy(is, os);
					IOUtils.closeQuietly(os);
					IOUtils.closeQuietly(is);
					b = UTL.decodeFileSize(f, px);
					b = UTL.decodeFileSize(f,px);
				} catch (Exception e){
					b = null;
					return b;
				}
				finally{
					IOUtils.closeQuietly(os);
					IOUtils.closeQuietly(is);
					IOUtils.close(con);
				}
			}
		} catch (Exception ex) {
			b = null;
		}
		return b;
	}

	void pauseMe(){
		cache.evictAll();
	}


	private class LazyRunnable implements Runnable, Comparable<LazyRunnable> {
		private volatile String id;
		private volatile View view;
		private final long timeCreated = SystemClock.elapsedRealtime();

		public LazyRunnable(String ID, View item) {
			id = ID;
			view = item;
		}

		public int compareTo(LazyRunnable another) {
			// A newer task compares lower, and PriorityBlockingQueue takes the lowest first. Tasks
			// made at 100 ms and 200 ms therefore run the 200 ms one first.
			return (timeCreated < another.timeCreated) ? 1 : -1;
		}

		public void run() {
			// This is a reference check against the tag that load set. A later load on the same
			// view replaces the tag, so stale work is skipped before loading, before posting and
			// again on the UI thread.
			if (id == view.getTag()) {
				try {
					final Bitmap bmp = loadBitmapInBackground(id);
					if (bmp != null){
						// The bitmap is cached even if the view has moved on, so a later load of
						// this id is served from memory.
						cache.put(id, bmp);
						if (id == view.getTag()) {
							mHandler.post(new Runnable() {
								public void run() {
									if (id == view.getTag()) {
										view.setBackgroundDrawable(new MusicUtils.FastBitmapDrawable(bmp));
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
