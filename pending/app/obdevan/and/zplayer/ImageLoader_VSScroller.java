/*
 * Shows artist images as backgrounds of HomeImageTextView items, loaded on one background thread
 * fed by a shared stack of requests. load serves a cached bitmap of the right width or paints
 * defaultcolor and pushes a request. Before the push, any older request for the same view is
 * removed. The thread pops the newest request, builds the image through BackgroundGetter, caches
 * it and, if the view's tag still equals the artist, posts the image and a text colour from its
 * palette to the UI thread.
 */
package app.obdevan.and.zplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.support.v7.graphics.Palette;
import android.view.View;

import app.obdevan.customview.HomeImageTextView;

import java.util.Stack;

public class ImageLoader_VSScroller
{
	private LruCache<String, Bitmap> cache;
	int px;
	private ArtistLoaderThread ptthread = new ArtistLoaderThread();
	private ArtistQueue ptqueue = new ArtistQueue();
	private Activity act;
	int defaultcolor = CLR.albumback();

	public ImageLoader_VSScroller(Activity a, final int px){
		// The loader thread runs one step below normal priority so decoding yields to the UI
		// thread.
		ptthread.setPriority(Thread.NORM_PRIORITY - 1);
		final int mc = ((ActivityManager) a.getSystemService(Activity.ACTIVITY_SERVICE)).getMemoryClass();
		this.px = px;
		// The memory budget is one eighth of the memory class in bytes; a 64 MB class gives
		// 8388608 bytes.
		final int cs = 1024 * 1024 * mc / 8;
		cache = new LruCache<String, Bitmap>(cs){
			@Override
			protected int sizeOf(String key,Bitmap bitmap){
				return UTL.KITKAT ? bitmap.getAllocationByteCount() : bitmap.getByteCount();
			}
		};
		act = a;
	}
	/**
	 * Tries the artist's own image first and falls back to one built from the artist's albums. Any
	 * exception yields null.
	 */
	private Bitmap getBitmap(String artist, int px)
	{  
		Bitmap artistImage;
		try {  
			BackgroundGetter bgg = new BackgroundGetter();
			artistImage = bgg.getArtistImage(act, artist,px,px,false);
			if(artistImage == null)
				artistImage = bgg.getArtistAlbumsVS(act, artist,px);
			return artistImage;  }
		catch (Exception ex){  
			artistImage = null;  }
		return artistImage;   
	}

	void killMe(){
		// Interrupting ends the loop either through wait throwing or through the interrupted check
		// at the bottom of the loop. Every field is then null, so the loader cannot be reused.
		ptthread.interrupt();
		act = null;
		ptqueue.pending.clear();
		ptqueue = null;
		ptthread = null;
		cache.evictAll();
		cache = null;
	}

	void load(String artistname, HomeImageTextView view, int px){
		view.setTag(artistname);
		final Bitmap bitmap = cache.get(artistname);
		// A cached bitmap is used only when its width equals the requested px. A bitmap made at
		// another size is loaded again, and the new one replaces it under the same key.
		if(bitmap != null && bitmap.getWidth() == px){
			view.setBackgroundDrawable(new MusicUtils.TextViewBitmapDrawable(bitmap));
		}
		else{
			queuePhoto(artistname, view, px);
			// The placeholder colour is set after queuing and stays until the loader thread posts
			// a result.
			view.setBackgroundColor(defaultcolor);
		}
	}
	void pauseMe(){
		cache.evictAll();
	}
	private void queuePhoto(String artistname, HomeImageTextView view, int px) {
		try{  
			// Removes earlier requests for this view, so a recycled view only ever waits for its
			// latest artist.
			ptqueue.Clean(view);  
		}  
		catch(Exception e){  
		}
		ArtistLoadRequest p = new ArtistLoadRequest(artistname, view,px);
		synchronized (ptqueue.pending) {
			// The stack is last in, first out, so the most recently requested item loads first;
			// notifyAll wakes the loader if it is waiting.
			ptqueue.pending.push(p);
			ptqueue.pending.notifyAll();
		}

		// The thread starts on the first request and is never started twice.
		if (ptthread.getState() == Thread.State.NEW)
			ptthread.start();  
	}

	private class ArtistLoadRequest {
		final String artist;
		final int size;
		final HomeImageTextView view;

		ArtistLoadRequest(String s, HomeImageTextView i, int px) {
			artist = s;
			view = i;
			size = px;
		}
	}

	private class ArtistQueue {
		private final Stack<ArtistLoadRequest> pending = new Stack<ArtistLoadRequest>();

		public void Clean(View image) {
			for (int j = 0; j < pending.size();) {
				if (pending.get(j).view == image) {
					pending.remove(j);
				}
				else
					++j;
			}
		}
	}

	private class ArtistLoaderThread extends Thread {
		public void run() {
			try {
				while (true) {
					synchronized (ptqueue.pending) {
						if (ptqueue.pending.size() == 0)
							ptqueue.pending.wait();
					}
					if (ptqueue.pending.size() != 0) {
						ArtistLoadRequest pt;
						synchronized (ptqueue.pending) {
							// The size is re-checked under the lock before popping, so pop never
							// runs on an empty stack.
							if (ptqueue.pending.size() == 0)
								continue;
							pt = ptqueue.pending.pop();
						}
						Bitmap bmp = getBitmap(pt.artist,pt.size);  
						if(bmp != null)
							cache.put(pt.artist, bmp);
						// equals is used here rather than identity, so a view whose tag is an
						// equal string still accepts the result.
						if(pt.view.getTag().equals(pt.artist)){
							pt.view.album_key = pt.artist;  
							if (act != null)
								act.runOnUiThread(new ArtistBitmapApplier(bmp, pt.view)); 
							if (bmp != null) {
								// The dark vibrant swatch, when one exists, sets the text colour.
								// The tag is checked again because the palette is built off the UI
								// thread.
								Palette palette =  Palette.from(bmp).generate();
								final Palette.Swatch sw = palette.getDarkVibrantSwatch();
								if(sw != null && pt.view.getTag().equals(pt.artist)){
									Runnable ntm = new Runnable() {  
										public void run() {  
											try{  
												pt.view.setTextColor(sw.getRgb());
											}
											catch(Exception e){
												e.printStackTrace();
											}
										}  
									};
									act.runOnUiThread(ntm);
								}
							}
						}	
					}	

					if (Thread.interrupted())
						break;
				}
			} catch (Exception e) {}
		}
	}

	private class ArtistBitmapApplier implements Runnable {
		private final Bitmap bitmap;
		private final HomeImageTextView view;

		ArtistBitmapApplier(Bitmap b, HomeImageTextView i) {
			bitmap = b;
			view = i;
		}

		public void run() {
			if (bitmap != null) {
				view.setBackgroundDrawable(new MusicUtils.TextViewBitmapDrawable(bitmap));
			}
			else{
				view.setBackgroundColor(defaultcolor);
			}
		}
	}

}
