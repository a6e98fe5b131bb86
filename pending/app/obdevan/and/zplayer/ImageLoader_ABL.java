/*
 * Loads album artwork into views keyed by an album id, off the main thread, and keeps decoded
 * bitmaps in a memory cache sized from the app's memory class. load shows a cached bitmap at once,
 * or paints the default colour and queues a LazyRunnable. Workers take the newest request first.
 * Each one tries MediaStore artwork, then a file cache keyed by album plus artist, then a network
 * download if the albumart_check preference is on. A result is cached and faded in on the
 * handler's thread only if the view still carries the same tag, and killMe ends the loader for
 * good.
 */
package app.obdevan.and.zplayer;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.support.v7.graphics.Palette;
import android.view.View;

import app.lastfm.Album;
import app.lastfm.ImageSize;
import app.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

public class ImageLoader_ABL {
    
    private ContentResolver res;
    private Context context;
    private int px;
    private Handler mHandler;
    
    private static int CPU_CORES = Runtime.getRuntime()
	.availableProcessors();
    
    private static final int KEEP_ALIVE_TIME = 1;
    
    private static final TimeUnit KATU = TimeUnit.SECONDS;
    
    /**
     * Keys are whatever objects load receives; loadinBack later casts them to Integer.
     */
    private LruCache<Object, Bitmap> cache;
    
    private FileCache fileCache;
    private OnLoadCompleted loadcompleted;
    private ThreadPoolExecutor mExecutor;
    int defaultcolor = CLR.albumback();
    int speed = 32;
    
    private Boolean enable_download = false;
    
    public interface OnLoadCompleted{
	
	public void onloadCompleted(Object id, Bitmap bitmap);
    }
    
    public ImageLoader_ABL(Context ctx, int px) {
    context = ctx;
	this.px = px;
	res = ctx.getContentResolver();
	// The handler is bound to the constructing thread's looper, so the loader must be built on a
	// thread that has one, normally the main thread.
	mHandler = new Handler();
	// A fixed pool has one thread per core, and with an unbounded priority queue extra tasks wait
	// rather than spawn threads. Tasks must go through execute, not submit, because submit wraps
	// them in a FutureTask that the priority queue cannot compare.
	mExecutor = new ThreadPoolExecutor(
		CPU_CORES, CPU_CORES, KEEP_ALIVE_TIME, KATU,
		new PriorityBlockingQueue<Runnable>(),
		Executors.defaultThreadFactory());
	int m = ((ActivityManager) ctx
		.getSystemService(Context.ACTIVITY_SERVICE))
		.getMemoryClass();
	// The limit is one eighth of the memory class, in bytes: a 64 MB class gives 1024*1024*64/8 =
	// 8,388,608 bytes.
	int cachesize = 1024 * 1024 * m / 8;
	cache = new LruCache<Object, Bitmap>(cachesize) {
	    
	    @Override
	    protected int sizeOf(Object key, Bitmap bitmap) {
		// Sizes are counted in bytes to match the byte limit.
		return UTL.KITKAT ? bitmap.getAllocationByteCount() : bitmap
			.getByteCount();
	    }
	};
	// The preference is read once here, so later changes do not reach this instance.
	enable_download = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
			    "albumart_check", false);
	
	fileCache = new FileCache(ctx.getApplicationContext(), true);
    }
    
    private class LazyRunnable implements Runnable,
	    Comparable<LazyRunnable> {
	
	private final long timeCreated = SystemClock.elapsedRealtime();
	private View iv = null;
	private Object id =null;
	
	public LazyRunnable(Object id, View iv) {
	  this.id = id;
	    this.iv = iv;
	}
	
	// newer requests are run first
	@Override
	public int compareTo(LazyRunnable another) {
	    // An older task compares as greater, so a task made at 5000 ms is taken before one made at
	    // 4000 ms.
	    return timeCreated < another.timeCreated ? 1 : -1;
	}
	
	@Override
	public void run() {
	    // The work is skipped if the view was re-tagged after the request, as when a recycled view
	    // is bound to another album.
	    if(!(id.equals(iv.getTag()))) return;
	   try{
	    final Bitmap bmp = loadinBack(id);
	    if (bmp != null) {
		
		// The bitmap is cached even when the view has moved on, so a later load of this id is a
		// hit.
		cache.put(id, bmp);
		// The tag is checked again because loading may take seconds, and the fade is posted so the
		// view is touched only on the handler's thread.
		if(id.equals(iv.getTag()))
		    mHandler.post(new Runnable(){
		    
		    @Override
		    public void run() {
			iv.setBackgroundDrawable(new MusicUtils.FastFadeAlbumArt(bmp,
				speed));
		    }
		});
		
		// The listener runs on the worker thread, not the handler's.
		if (loadcompleted != null) {
		    loadcompleted.onloadCompleted(id, bmp);
		}
	    } 
	 } catch(Exception e){}
	    

	}
    }
    
    /**
     * The first non-null URL from ItunesSearch, then Album.getInfo, then UTL.getGNAlbumCoverArtUrl
     * is fetched into kol and decoded at px. Names containing unknown, a URL without http, or any
     * error all give null.
     */
    private Bitmap downloadAlbumArt(File kol, String artist, String album, int px){
    	HttpURLConnection conn = null;
    	InputStream is = null;
    	OutputStream os = null;
    	try{
    		if (artist.toLowerCase().contains("unknown")
    				|| album.toLowerCase().contains("unknown"))
    		    throw new Exception();
    		String nw_url = new ItunesSearch().getAlbumArt(artist, album);
    	
    		if(nw_url == null){
    		    Album al = Album.getInfo(artist, album,
    			    "YOUR_LASTFM_API_KEY");
    		    nw_url = al.getImageURL(ImageSize.EXTRALARGE);
    		}
    		if(nw_url == null)
    		       nw_url = UTL.getGNAlbumCoverArtUrl(context, artist, album);
    		if(nw_url == null || !nw_url.contains("http"))
    		    throw new Exception();
    		conn = (HttpURLConnection) new URL(nw_url).openConnection();
    		conn.setConnectTimeout(8000);
    		conn.setReadTimeout(8000);
    		is = conn.getInputStream();
    		os = new FileOutputStream(kol);
    		IOUtils.copy(is, os);
    		// Streams are closed before decoding so the file is complete on disk; the finally
    		// block closes them again quietly.
    		IOUtils.closeQuietly(os);
    		IOUtils.closeQuietly(is);
    		return UTL.decodeFileSize(kol, px);
        }catch(Exception e){ return null; } 
        finally{
        	IOUtils.closeQuietly(os);
        	IOUtils.closeQuietly(is);
        	IOUtils.close(conn);
		   }
    }
    
    /**
     * Reads the album's provider artwork as a wh by wh bitmap, or null when there is none or
     * decoding throws, including OutOfMemoryError.
     */
    private Bitmap getArtwork(long album_id, int wh) {
    	Bitmap b = null; 
    	BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 takes two bytes per pixel instead of four.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Uri uri = ContentUris.withAppendedId(FileUtils.sArtworkUri, album_id);
		if (uri != null) {
			ParcelFileDescriptor fd = null;
			try {
				fd = res.openFileDescriptor(uri, "r");
				// The first pass reads only the dimensions, so the second decode can be subsampled
				// instead of allocating the full-size image.
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),
						null, opt);
				opt.inSampleSize = UTL.calculateInSampleSize(opt, wh, wh);
				opt.inJustDecodeBounds = false;
				opt.inDither = true;
				b = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),
						null, opt);
				// Anything not exactly wh by wh is stretched to that square, so non-square art is
				// distorted, not cropped.
				if (b != null)
					if (opt.outWidth != wh || opt.outHeight != wh) {
					
			Bitmap tmp = Bitmap.createScaledBitmap(b, wh,wh, true);
				b = null;
				return tmp;
				}
			} catch (Exception | OutOfMemoryError e) { 
				return null;
			} finally {
				if (UTL.JELLYB) 
					IOUtils.closeQuietly(fd);
				else {
					try {
						if (fd != null)
							fd.close();
					} catch (IOException ee) {
					}
				}
			}
		}
		return b;
	}
    
    /**
     * Interrupts running workers, drops queued ones, removes every pending post and empties the
     * cache; the nulled fields leave the instance unusable.
     */
    public void killMe(){
	
	if (mExecutor != null) {
		mExecutor.shutdownNow();
		}
		mExecutor = null;
		context = null;
		res = null;
		fileCache = null; 
		
		if(mHandler != null)
		    mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
	if (cache != null) {
	      
	      cache.evictAll();
	      cache = null;
	  }
	
	
	
}


    public Bitmap getBitmapCache(Object key){
	return cache.get(key);
    }
    
    
    public Palette getBitmapPalette(Object id)
    {
        
        Palette p = null;
       try{
        p = Palette.from(cache.get(id)).generate();
       
       }catch(Exception e){}
        return p;
    }
    
    /**
     * The tag is set first so workers can tell a stale request from a current one; a hit is shown
     * without a fade.
     */
    public void load(View iv, Object id) {
		   
	iv.setTag(id);	
	Bitmap bm = cache.get(id);
	if (bm != null)
	    iv.setBackgroundDrawable(new MusicUtils.FastBitmapDrawable(bm));
	else {
	    iv.setBackgroundColor(defaultcolor);
	    mExecutor.execute(new LazyRunnable(id, iv));
	}
    }
    public void setOnLoadCompleted(OnLoadCompleted complete){
	loadcompleted = complete;
	
    }
    

    
  /**
   * Sources are tried cheapest first: MediaStore artwork, the file cache, then a download if
   * enabled. Any exception, including a failed Integer cast, ends in null.
   */
  private Bitmap loadinBack(Object id) throws Exception{
      Bitmap b = null;
        
     try{
	     
	    b = getArtwork((Integer) id, px);
	    if (b == null) {
		// Column 0 is the album and column 1 the artist, matching the projection; only the first
		// matching track is read.
		Cursor cc = res.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
		    new String[] { MediaStore.Audio.AudioColumns.ALBUM,MediaStore.Audio.AudioColumns.ARTIST },
		    MediaStore.Audio.Media.ALBUM_ID + "=?", new String[] { String.valueOf(id) },
		    null);
		if (cc.moveToFirst()) {
		    String artist = cc.getString(1);
		    String album = cc.getString(0);
		    if (cc != null)
			cc.close();
		    // The key is the album followed by the artist, so album Blue by Sky gives BlueSky; a
		    // download is written to this same file, so the next call finds it.
		    File kol = fileCache.getFile(album + artist);
		    if (kol.exists()) {
			b = UTL.decodeFileSize(kol, px);
			if (b != null)
			    return b;
		    }
		    if (enable_download){
		    	b = downloadAlbumArt(kol, artist, album, px);
		    } 
		} else {
		    if (cc != null)
			cc.close();
		  
		}
	    } 
        }
     catch(Exception e){}
     
    
	 return b;
	 }
	
      
      
    
     /**
      * Frees only the memory cache; later loads refetch from disk or MediaStore.
      */
     void pauseMe(){
	
	cache.evictAll();
	
    }
    
    
    

}
