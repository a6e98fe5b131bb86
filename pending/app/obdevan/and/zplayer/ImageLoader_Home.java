/*
 * Loads album artwork for the home screen at two sizes, using one memory cache, a file cache and
 * the handler of the MainHome that creates it. loadSmall fills HomeImageTextView tiles: a hit
 * shows at once, and a miss shows the album title over the default colour and queues a VRunnable
 * on a pool of one thread per core. loadLarge sets a view's background through a single-thread
 * pool and queues work only when the album id changes. Both workers take the newest request first
 * and try MediaStore artwork, then the file cache. Only tile requests may fall back to a download.
 */
package app.obdevan.and.zplayer;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.View;

import app.lastfm.Album;
import app.lastfm.ImageSize;
import app.obdevan.customview.HomeImageTextView;
import app.util.FileUtils;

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

public class ImageLoader_Home {
    
    private ContentResolver res;
    private Context context;
    private int px;
    /**
     * Edge in pixels for large backgrounds, while px is the tile edge.
     */
    private int pxb;
    private Handler mHandler;
    private static int CORES = Runtime.getRuntime()
	.availableProcessors();
    
    private final static int KEEP_ALIVE_TIME = 1;
    
    private final static TimeUnit KATU = TimeUnit.SECONDS;
    
    /**
     * Holds tile bitmaps only; large backgrounds are never cached.
     */
    private LruCache<Integer, Bitmap> cache;
    
    private FileCache fileCache;
    private ThreadPoolExecutor px_executor;
    /**
     * A single thread loads large backgrounds one at a time, newest request first.
     */
    private ThreadPoolExecutor pxb_executor;
    int defaultcolor = CLR.albumback();
    int speed = 32;
    private Boolean enable_download = false;
    
    public ImageLoader_Home(MainHome ctx, int px, int pxb) {
   
    context = ctx;
	this.px = px;
	this.pxb = pxb;
	res = ctx.getContentResolver();
	// Posts go to the activity's own handler.
	mHandler = ctx.handler;
	px_executor = new ThreadPoolExecutor(
		CORES, CORES, KEEP_ALIVE_TIME, KATU,
		new PriorityBlockingQueue<Runnable>(),
		Executors.defaultThreadFactory());
	pxb_executor = new ThreadPoolExecutor(
		1, 1, KEEP_ALIVE_TIME, KATU,
		new PriorityBlockingQueue<Runnable>(),
		Executors.defaultThreadFactory());
	
	int m = ((ActivityManager) ctx
		.getSystemService(Context.ACTIVITY_SERVICE))
		.getMemoryClass();
	// The byte budget is one eighth of the memory class, e.g. 8,388,608 bytes for a 64 MB class.
	int cachesize = 1024 * 1024 * m / 8;
	cache = new LruCache<Integer, Bitmap>(cachesize) {
	    
	    @Override
	    protected int sizeOf(Integer key, Bitmap bitmap) {
		return UTL.KITKAT ? bitmap.getAllocationByteCount() : bitmap
			.getByteCount();
	    }
	};
	enable_download = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
			    "albumart_check", false); 
	fileCache = new FileCache(ctx.getApplicationContext(), true);
    }
    
    /**
     * A tile request; staleness is judged by the view's album_id field rather than its tag.
     */
    private class VRunnable implements
	    Runnable, Comparable<VRunnable> {
	private final long timeCreated = SystemClock.elapsedRealtime();
	private final HomeImageTextView iv;
	private final Integer id;
	
	public VRunnable(Integer id, HomeImageTextView iv) {
	   this.id = id;
	    this.iv = iv;
	}
	
	// newer requests are run first
	@Override
	public int compareTo(VRunnable another) {
	    return timeCreated < another.timeCreated ? 1 : -1;
	}
	
	@Override
	public void run() {
		
		
		try {
		// album_id is compared before loading, before posting and again on the handler's thread,
		// since the tile may be rebound at any of those points.
		if (id.intValue() != iv.album_id)
		    return;
		// true lets this request download art when the preference allows it.
		final Bitmap bmp = loadBackground(id, px, true);
		if(bmp != null){
			if (id != null) {
		
		// The bitmap is cached even when stale, so a later loadSmall of this id is a hit.
		cache.put(id, bmp);
		if(id.intValue() == iv.album_id)
		    mHandler.post(new Runnable(){
		    
		    @Override
		    public void run() {
			if (iv.album_id == id.intValue()) {
			    // Clears the placeholder title once the artwork is shown.
			    iv.setText(null);
			    iv.setBackgroundDrawable(new MusicUtils.HomeBitmapDrawable(
				    bmp, speed));
			}
		    }
		    
		});
		
		    }
		}
		}	 catch(Exception e){}
		 
	}
    }
    
    /**
     * A large-background request; staleness is judged by the view's tag, which loadLarge sets.
     */
    private class ViewRunnable implements
	    Runnable, Comparable<ViewRunnable> {
	private final long timeCreated = SystemClock.elapsedRealtime();
	private volatile View iv;
	private int id = -1;
	public ViewRunnable(int id, View iv) {
	  this.id = id;
	    this.iv = iv;
	}
	// newer requests are run first
	@Override
	public int compareTo(ViewRunnable another) {
	    return timeCreated < another.timeCreated ? 1 : -1;
	}
	
	@Override
	public void run() {
		try {
		// false forbids downloads, so only MediaStore artwork or an already cached file can
		// appear, and the result is not memory-cached.
		final Bitmap bmp = loadBackground(id, pxb, false);
		// The task posts even when nothing was found, so the previous album's background gives way
		// to the default colour.
		if (id == (Integer)iv.getTag())
		    mHandler.post(new Runnable(){
		    
		    @Override
		    public void run() {
			if (bmp != null) {
			    iv.setBackgroundDrawable(new MusicUtils.FastBitmapDrawable(bmp));
			} else{
				
				iv.setBackgroundDrawable(new ColorDrawable(defaultcolor));
			    }
		    }
		    
		});
		else UTL.d("BAD NOT SAME TAG");
		}catch(Exception e){e.printStackTrace();}
	    }

    }
    
    
    
    /**
     * Same source chain as in tile loading: ItunesSearch, then Album.getInfo, then
     * UTL.getGNAlbumCoverArtUrl. The first non-null URL containing http is saved into kol and
     * decoded at px. Unknown names or any failure give null.
     */
    private Bitmap downloadAlbumArt(File kol, String artist, String album, int px){
	Bitmap artwork = null;
	HttpURLConnection conn = null;
	try {
	    if (artist.toLowerCase().contains("unknown")
		    || album.toLowerCase().contains("unknown"))
		throw new Exception("UNKNOWN DATA");
	    String nw_url = new ItunesSearch().getAlbumArt(artist, album);
	    if (nw_url == null) {
		Album al = Album.getInfo(artist, album,
			"YOUR_LASTFM_API_KEY");
		nw_url = al.getImageURL(ImageSize.EXTRALARGE);
	    }
	    if (nw_url == null)
		nw_url = UTL.getGNAlbumCoverArtUrl(context, artist,
			album);
	    if (nw_url == null || !nw_url.contains("http"))
		throw new Exception("NOT A VALID URL");
	    conn = (HttpURLConnection) new URL(nw_url).openConnection();
	    conn.setConnectTimeout(8000);
	    conn.setReadTimeout(8000);
	    InputStream is = conn.getInputStream();
	    OutputStream os = null;
	    // The inner finally closes both streams before decoding, even when the copy fails.
	    try {
		os = new FileOutputStream(kol);
		IOUtils.copy(is, os);
	    } finally {
		IOUtils.closeQuietly(os);
		IOUtils.closeQuietly(is);
	    }
	    artwork = UTL.decodeFileSize(kol, px);
	} catch (Exception e) {
	    artwork = null;
	} finally {
	    // IOUtils.close disconnects the connection on every path.
	    IOUtils.close(conn);
	}
	return artwork;
    }
    
    /**
     * Decodes provider artwork in two passes, bounds first to pick a sample size and then in
     * RGB_565. The result is stretched to exactly w by h, or null on any exception or
     * OutOfMemoryError.
     */
    private Bitmap getArtworkQuick(long album_id, int w, int h) {
		Bitmap b = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Uri uri = ContentUris.withAppendedId(FileUtils.sArtworkUri, album_id);
		if (uri != null) {
			ParcelFileDescriptor fd = null;
			try {
				fd = res.openFileDescriptor(uri, "r");
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),
						null, opt);
				opt.inSampleSize = UTL.calculateInSampleSize(opt, w, h);
				opt.inJustDecodeBounds = false;
				opt.inDither = true;
				b = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),
						null, opt);
				if (b != null)
					if (opt.outWidth != w || opt.outHeight != h) {
						
						Bitmap tmp = Bitmap.createScaledBitmap(b, w, h, true);
						b = null;
						return tmp;
					}
			} catch (Exception | OutOfMemoryError e) {
				return null;
			} finally {
				// The descriptor is closed on every path, including the early returns, and errors
				// from close are ignored.
				try {
				
					if (fd != null)
						fd.close();
						
					
				} catch (Exception | Error ee) {
				}
				
			}
		}
		return b;
	}
    
    /**
     * Interrupts workers in both pools, drops queued ones and empties the cache. Fields are nulled
     * without checks, so a second call or any later load throws.
     */
    public void killMe(){
   
    px_executor.shutdownNow();
    px_executor = null;
    pxb_executor.shutdownNow();
    pxb_executor = null;
    context = null;
	res = null;
	fileCache = null;
	
	
	
	mHandler.removeCallbacks(null);
	mHandler = null;
	
	
	cache.evictAll();
	cache = null;
	
	
	
}
    
    public void loadSmall(HomeImageTextView iv, String text, Integer id) {
	
	// album_id is written first so queued or running VRunnables for an older id see that they are
	// stale.
	iv.album_id = id.intValue();
	Bitmap bom = cache.get(id);
	if (bom != null) {
	    iv.setText(null);
	    iv.setBackgroundDrawable(new MusicUtils.FastBitmapDrawable(bom));
	} else {
	    // The uppercased title, or an empty string for null, stays in place until the art arrives.
	    iv.setText(text != null ? text.toUpperCase() : "");
	    iv.setBackgroundColor(defaultcolor);
	   px_executor.execute(new VRunnable(id, iv));
		    
	}
    }
    
    /**
     * A tag equal to the id means a request was already queued for it: two calls with 7 queue one
     * task, and the second only logs.
     */
    public void loadLarge(View iv, int album_id) {
    	
    	int id = Integer.valueOf(album_id);
    	if(!Integer.valueOf(id).equals(iv.getTag())){
    		iv.setTag(Integer.valueOf(id));
    		UTL.d("SET TAG: " + id);
    		pxb_executor.execute(new ViewRunnable(id, iv));
    	}else {
    		UTL.d("SAME TAG: " + iv.getTag());
    	}
    }


    
  /**
   * allow must be true, as well as the albumart_check preference, for the download step; any
   * exception gives null.
   */
  private Bitmap loadBackground(int id,int px, boolean allow) throws Exception{
	    Bitmap b = null;
    	try{
     b = getArtworkQuick(id, px, px);
     
	    if (b == null) {
		Cursor cc = res.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
		    new String[] { MediaStore.Audio.AudioColumns.ALBUM,MediaStore.Audio.AudioColumns.ARTIST },
		    MediaStore.Audio.Media.ALBUM_ID + "=?", new String[] { String.valueOf(id) },
		    null);
		if (cc.moveToFirst()) {
		    String artist = cc.getString(1);
		    String album = cc.getString(0);
		    if (cc != null)
			cc.close();
		    // The file key is the album name followed by the artist, matching the key downloads
		    // are saved under.
		    File kol = fileCache.getFile(album + artist);
		    if (kol.exists()) {
			b = UTL.decodeFileSize(kol, px);
			if (b != null)
			    return b;
		    }
		    if (enable_download && allow){
		    	b = downloadAlbumArt(kol, artist, album, px);
		    }
		} else {
		    if (cc != null)
			cc.close();
		}
	    }
     }catch(Exception e){}
	    return b;
}
  
  
    
     /**
      * Empties the tile cache but keeps both pools running, so later tiles reload from disk or
      * MediaStore.
      */
     void pauseMe(){
	
	cache.evictAll();
	
    }
    
    
    

}
