/*
 * Shows video thumbnails by MediaStore id as view backgrounds, using one low-priority loader
 * thread and a last-in-first-out stack of requests. load records the id for the view in a weak
 * map, applies a cached bitmap or paints the album colour, and queues a request after dropping
 * older ones for that view. The thread takes the MINI_KIND thumbnail, centre-crops it into a
 * square of the album image size and caches it. It then posts a fading drawable to the UI thread
 * only if the view's recorded id still matches.
 */
package app.obdevan.and.zplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.View;

import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

public class ImageLoader_Video
{	
	private PhotosLoader ptthread;    
	private final PhotosQueue photosQueue;   
	private Map<View, Object> imageViews;
	private final Paint paint;
	private LruCache<Integer, Bitmap> cache;
	private float px = 0;
	private int size = 0;
	private Activity act;

	public ImageLoader_Video(Activity a) {
		ptthread = new PhotosLoader();
		photosQueue = new PhotosQueue();
		// Weak keys let discarded views be collected; the map holds only the latest id requested
		// for each view.
		imageViews = Collections.synchronizedMap(new WeakHashMap<View, Object>());
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		ptthread.setPriority(Thread.NORM_PRIORITY - 1);
		act = a;

		final int mem = ((ActivityManager) a.getSystemService(Activity.ACTIVITY_SERVICE)).getMemoryClass();
		// This cache gets a quarter of the memory class; a 64 MB class gives 16777216 bytes.
		final int cs = 1024 * 1024 * mem / 4;
		cache = new LruCache<Integer, Bitmap>(cs){
			@Override
			protected int sizeOf(Integer key,Bitmap bitmap){
				return UTL.KITKAT ? bitmap.getAllocationByteCount() : bitmap.getByteCount();
			}
		};
		// The square side comes from the album image dimension, truncated to whole pixels.
		px = (int) a.getResources().getDimension(R.dimen.mainalbumimagesize);
		size = (int)px;

	}
	private Bitmap getBitmap(int thumb)
	{  
		try{
			Bitmap bb = MediaStore.Video.Thumbnails.getThumbnail(act.getContentResolver(), thumb, MediaStore.Video.Thumbnails.MINI_KIND, null);
			if(bb != null){
				Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				Matrix matrix = new Matrix();
				// The larger scale makes the thumbnail cover the square on both axes, and the
				// excess is cropped evenly. For a 512×384 thumbnail and px 200, the scale is
				// 200/384 ≈ 0.521, giving about 267×200, with about 33 px cut off each side.
				float scalex = px/(float) bb.getWidth();
				float scaley = px/(float) bb.getHeight();
				float scale = Math.max(scalex, scaley);
				matrix.setTranslate(-bb.getWidth()/2, -bb.getHeight()/2);
				matrix.postScale(scale, scale);
				matrix.postTranslate(px/2, px/2);
				canvas.drawBitmap(bb, matrix, paint);
				return bitmap;
			} 
		}
		catch(Exception | OutOfMemoryError e){
			cache.evictAll();
		}
		return null;
	}

	void killMe(){
		// Pending requests are cleared and the thread is interrupted. Every field is then null, so
		// the loader cannot be reused.
		imageViews.clear();
		photosQueue.pending.clear();
		ptthread.interrupt();
		cache.evictAll();
		act = null;
		ptthread = null;
		imageViews = null;
		cache = null;
	}

	void load(int url, View view){
		// The id recorded for this view decides later whether a finished load may be applied to
		// it.
		imageViews.put(view, url);
		Bitmap b = cache.get(url);
		if(b != null){
			view.setBackgroundDrawable(new BitmapDrawable(b));
		}
		else{
			view.setBackgroundColor(CLR.albumback());
			queuePhoto(url, view);
		}
	}
	void pauseMe(){
		cache.evictAll();
	}
	private void queuePhoto(int url, View view) {
		try{  
			// Drops earlier requests for the same view, so only its newest id is loaded.
			photosQueue.Clean(view);  
		}  
		catch(Exception e){  
		}
		PhotoToLoad p = new PhotoToLoad(url, view);
		synchronized (photosQueue.pending) {
			photosQueue.pending.push(p);
			photosQueue.pending.notifyAll();
		}

		if (ptthread.getState() == Thread.State.NEW)
			ptthread.start();  
	}

	private class PhotoToLoad {
		public final int url;
		public final View vi;

		public PhotoToLoad(int u, View i) {
			url = u;
			vi = i;
		}
	}

	private class PhotosQueue {
		private final Stack<PhotoToLoad> pending = new Stack<PhotoToLoad>();

		public void Clean(View image) {
			for (int j = 0; j < pending.size();) {
				if (pending.get(j).vi == image) {
					pending.remove(j);
				}
				else
					++j;
			}
		}
	}

	private class PhotosLoader extends Thread {
		public void run() {
			try {
				while (true) {
					PhotoToLoad ptt = null;
					// Waiting and popping happen under one lock. A wake-up that finds the stack
					// empty leaves ptt null and goes round the loop again.
					synchronized (photosQueue.pending) {
						if (photosQueue.pending.size() == 0)
							photosQueue.pending.wait();
						if (photosQueue.pending.size() != 0)
							ptt = photosQueue.pending.pop();
					}
					if (ptt != null) {
						Bitmap bmp = getBitmap(ptt.url);  
						if(bmp != null)
							cache.put(ptt.url, bmp);
						// The int id is boxed for equals, so it matches the Integer stored by load
						// for this view.
						Object tag = imageViews.get(ptt.vi);
						if (tag != null && tag.equals(ptt.url)) {
							VideoBitmapApplier bd = new VideoBitmapApplier(bmp, ptt.vi);
							act.runOnUiThread(bd);
						}
					}
					// This catches an interrupt that arrives while a thumbnail is being built; an
					// interrupt during wait ends the thread through the outer catch.
					if (Thread.interrupted())
						break;
				}
			} catch (Exception e) {}
		}
	}

	private class VideoBitmapApplier implements Runnable {
		private final Bitmap bitmap;
		private final View view;

		VideoBitmapApplier(Bitmap b, View i) {
			bitmap = b;
			view = i;
		}

		public void run() {
			try {
				// A failed thumbnail resets the view to the album colour instead of leaving a
				// stale image.
				if (bitmap == null)
					view.setBackgroundColor(CLR.albumback());
				else{
					view.setBackgroundDrawable(new MusicUtils.FastFadeAlbumArt(bitmap,32));
				}
			}
			catch (Exception e) {
			}
		}
	}

}
