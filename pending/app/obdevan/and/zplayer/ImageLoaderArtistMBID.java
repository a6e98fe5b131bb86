package app.obdevan.and.zplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.util.LruCache;
import android.view.View;

import app.lastfm.Artist;
import app.lastfm.ImageSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Stack;

import org.apache.commons.io.IOUtils;

/**
 * The Class ImageLoaderArtistMBID.
 */
public class ImageLoaderArtistMBID {

    /**
     * The memory cache.
     */
    private LruCache<Integer, Bitmap> memoryCache;
    /**
     * The file cache.
     */
    private FileCache fileCache;
    /**
     * The photo loader thread.
     */
    private PHTL photoLoaderThread;
    /**
     * The goneish.
     */
    private boolean goneish;
    /**
     * The new_px.
     */
    private int new_px = 0;
    /**
     * The activ.
     */
    private Activity activ;

    /**
     * Instantiates a new image loader ArtistMBID.
     *
     * @param con the con
     * @param px  the px
     */
    public ImageLoaderArtistMBID(Activity con, int px) {
        goneish = false;
        photosQueue = new PhotosQueue();
        photoLoaderThread = new PHTL();
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        fileCache = new FileCache(con.getApplicationContext(), false);
        new_px = px;
        activ = con;
        ActivityManager activityManager = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        // memoryClass is the app's heap limit in megabytes, so this is a quarter of it in bytes.
        // For example, a memoryClass of 64 gives 1024*1024*64/4 = 16,777,216 bytes.
        final int cacheSize = 1024 * 1024 * memoryClass / 4;
        memoryCache = new LruCache<Integer, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(Integer key, Bitmap bitmap) {
                // Entries are weighed in bytes, so the limit above bounds memory rather than the
                // number of bitmaps.
                return UTL.KITKAT ? bitmap.getAllocationByteCount() : bitmap.getByteCount();
            }
        };
    }

    /**
     * Gets the bitmap.
     *
     * @param mbid the url
     * @return the bitmap
     */
    private Bitmap getBitmap(String mbid) {
        try {
            // The disk file is keyed by the mbid string, while the memory cache is keyed by its
            // hashCode. A file left from an earlier run avoids both network calls.
            File f = fileCache.getFile(mbid); //key
            if (f.exists()) {
                Bitmap bit = UTL.decodenormalFileXY(f, new_px, 1);
                // A file that fails to decode falls through to a fresh download, which overwrites
                // it.
                if (bit != null)
                    return bit;
            }
            // A disk miss costs two requests: the artist lookup for the image URL, then the image
            // itself.
            Artist art = Artist.getInfo(mbid, "YOUR_LASTFM_API_KEY");
            String aa = art.getImageURL(ImageSize.EXTRALARGE);
            HttpURLConnection conn = null;
            InputStream is = null;
            OutputStream os = null;
            try {
                URL imageUrl = new URL(aa);
                conn = (HttpURLConnection) imageUrl.openConnection();
                // Both timeouts limit how long one request holds the single loader thread, and
                // every queued view waits behind it.
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(8000);
                is = conn.getInputStream();
                os = new FileOutputStream(f);
                IOUtils.copy(is, os);
                IOUtils.closeQuietly(os);
                IOUtils.closeQuietly(is);
                // Decoding from the saved file applies the same new_px scaling as the disk-hit
                // path.
                return UTL.decodenormalFileXY(f, new_px, 1);
            } catch (Exception ex) {
            } finally {
                IOUtils.closeQuietly(os);
                IOUtils.closeQuietly(is);
                IOUtils.close(conn);
            }
        } catch (Exception g) {
        }
        // Any failure in the lookup, download or decode ends here with null.
        return null;
    }

    /**
     * Kill me.
     */
    public void KillMe() {
        stopThread();
        activ = null;
    }

    /**
     * Load.
     *
     * @param url the url
     * @param v   the view
     */
    public void load(String url, View v) {
        // A null url queues nothing. The view is hidden in goneish mode and otherwise gets the
        // album background color.
        if (url == null) {
            if (goneish)
                v.setVisibility(View.GONE);
            else
                v.setBackgroundColor(CLR.albumback());
            return;
        }
        if ((url != null)) {
            // This key must match the hashCode key used by the put in PHTL.run.
            Bitmap bitmap = memoryCache.get(url.hashCode());
            if (bitmap != null) {
                v.setBackgroundDrawable(new MusicUtils.TextViewBitmapDrawable(bitmap));
                if (goneish)
                    v.setVisibility(View.VISIBLE);
            } else {
                if (goneish)
                    v.setVisibility(View.GONE);
                else
                    v.setBackgroundColor(Color.DKGRAY);
                // The result is applied only if the view's tag equals url when loading ends, so
                // callers must set the tag before calling load.
                queuePhoto(url, v);
            }
        }
    }

    /**
     * Only memory is released. Files stay, so later loads are served from disk.
     */
    public void pauseMe() {
        memoryCache.evictAll();
    }

    /**
     * Queue photo.
     *
     * @param u   the u
     * @param imv the view
     */
    private void queuePhoto(String u, View imv) {
        // Drops older pending requests for this view, so a reused view loads only its latest url.
        photosQueue.Clean(imv);
        PhotoToLoad p = new PhotoToLoad(u, imv);
        synchronized (photosQueue.phtl) {
            photosQueue.phtl.push(p);
            photosQueue.phtl.notifyAll();
        }
        // A Thread can be started only once, so the NEW check starts the loader on the first
        // request alone.
        if (photoLoaderThread.getState() == Thread.State.NEW)
            photoLoaderThread.start();
    }


    /**
     * Sets the goneish mode.
     *
     * @param b the new goneish mode
     */
    public void setGonishMode(boolean b) {
        goneish = b;
    }


    /**
     * Stop thread.
     */
    private void stopThread() {
        // The interrupt wakes the loader out of wait(), and the resulting exception ends run. load
        // must not be called afterwards, since the caches and queue are null.
        photoLoaderThread.interrupt();
        photosQueue.phtl.clear();
        photosQueue = null;
        photoLoaderThread = null;
        fileCache = null;
        memoryCache.evictAll();
        memoryCache = null;
    }

    /**
     * The photos queue.
     */
    private PhotosQueue photosQueue;

    /**
     * The Class PhotosQueue.
     */
    private class PhotosQueue {

        /**
         * The phtl.
         */
        private final Stack<PhotoToLoad> phtl = new Stack<PhotoToLoad>();

        /**
         * Clean.
         *
         * @param image the image
         */
        void Clean(View image) {
            synchronized (phtl) {
                // j advances only when nothing was removed, because remove shifts later entries down.
                for (int j = 0; j < phtl.size(); ) {
                    if (phtl.get(j).vi == image)
                        phtl.remove(j);
                    else
                        ++j;
                }
            }
        }
    }

    /**
     * The Class PHTL, which loads queued photos in the background.
     */
    private class PHTL extends Thread {

        public void run() {
            try {
                while (true) {
                    synchronized (photosQueue.phtl) {
                        if (photosQueue.phtl.size() == 0)
                            photosQueue.phtl.wait();
                    }
                    if (photosQueue.phtl.size() != 0) {
                        PhotoToLoad photoToLoad;
                        synchronized (photosQueue.phtl) {
                            // Popping the stack serves the newest request first.
                            if (photosQueue.phtl.size() == 0)
                                continue;
                            photoToLoad = photosQueue.phtl.pop();
                        }
                        if (Thread.interrupted())
                            break;
                        Bitmap bmp = getBitmap(photoToLoad.url);
                        if (bmp != null)
                            memoryCache.put(photoToLoad.url.hashCode(), bmp);
                        Object tag = photoToLoad.vi.getTag();
                        // The view may have been rebound to another url during the load; the tag
                        // check keeps a stale image off it.
                        if ((tag != null) && (tag.equals(photoToLoad.url))) {
                            BD bd = new BD(bmp, photoToLoad.vi);
                            activ.runOnUiThread(bd);
                        }
                    }
                    if (Thread.interrupted())
                        break;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The Class PhotoToLoad.
     */
    private class PhotoToLoad {

        /**
         * The url.
         */
        public final String url;

        /**
         * The vi.
         */
        public final View vi;

        /**
         * Instantiates a new photo to load.
         *
         * @param u the u
         * @param i the view
         */
        public PhotoToLoad(String u, View i) {
            url = u;
            vi = i;
        }
    }

    /**
     * The Class BD, which displays a loaded bitmap on the UI thread.
     */
    private class BD implements Runnable {

        /**
         * The bm.
         */
        private final Bitmap bm;

        /**
         * The v.
         */
        private final View v;

        /**
         * Instantiates a new bitmap displayer.
         *
         * @param b the b
         * @param i the view
         */
        BD(Bitmap b, View i) {
            bm = b;
            v = i;
        }

        public void run() {
            try {
                // This runs on the UI thread. With bm null, the state set in load stays.
                if (bm != null) {
                    v.setBackgroundDrawable(new MusicUtils.TextViewBitmapDrawable(bm));
                    if (goneish)
                        v.setVisibility(View.VISIBLE);
                }
            } catch (Exception g) {
            }
        }
    }
}
