/*
 * Loads images from URLs and shows them as view backgrounds through a memory LRU cache bounded in
 * bytes, a file cache and one background worker thread, passing the pixel value given to the
 * constructor to every decode. load shows a cached bitmap at once. On a miss it paints the album
 * background color and pushes the request onto a stack shared with the worker. The worker pops the
 * newest request, decodes it from the file cache or downloads into that file, caches the result
 * and posts it to the UI thread when the view's tag still equals the URL.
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

/**
 * This class return an image based solely on the photourl, ignorant of the xy
 * param.
 */

public class ImageLoaderNoXY {

    /**
     * The memory cache.
     */
    private LruCache<String, Bitmap> memoryCache;
    /**
     * The file cache.
     */
    private FileCache fileCache;
    /**
     * The photo loader thread.
     */
    private PhotosLoader photoLoaderThread;
    /**
     * The new px.
     */
    private int new_px = 0;
    /**
     * The activ.
     */
    private Activity activ;

    /**
     * Instantiates a new image loader no xy.
     *
     * @param con the con
     * @param px  the px
     */
    public ImageLoaderNoXY(Activity con, int px) {
        photosQueue = new PhotosQueue();
        photoLoaderThread = new PhotosLoader();
        // One step below normal priority, so the worker competes less with the UI thread.
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        fileCache = new FileCache(con.getApplicationContext(), false);
        new_px = px;
        activ = con;
        ActivityManager activityManager = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        // A quarter of the memory class, in bytes; a memory class of 48 MB gives 1024*1024*48/4 =
        // 12,582,912 bytes.
        final int cacheSize = 1024 * 1024 * memoryClass / 4;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entries are sized in bytes to match that limit, using the allocation size when
                // UTL.KITKAT is set.
                return UTL.KITKAT ? bitmap.getAllocationByteCount() : bitmap.getByteCount();
            }
        };
    }

    /**
     * Gets the bitmap.
     *
     * @param url the url
     * @return the bitmap
     */
    private Bitmap getBitmap(String url) {
        // The same URL always gives the same file, so a downloaded image is read back from it on
        // later requests.
        File f = fileCache.getFile(url); // key
        // Every decode gets new_px, both from the file here and after a download; null here leads
        // to the download.
        Bitmap bit = UTL.decodenormalFile(f, new_px);
        if (bit != null)
            return bit;
        if (bit == null) {
            HttpURLConnection conn = null;
            InputStream is = null;
            OutputStream os = null;
            try {
                URL imageUrl = new URL(url);
                conn = (HttpURLConnection) imageUrl.openConnection();
                conn.setConnectTimeout(8000);
                // Connect and read each have an 8000 ms timeout; a timeout throws and ends in
                // null.
                conn.setReadTimeout(8000);
                is = conn.getInputStream();
                os = new FileOutputStream(f);
                IOUtils.copy(is, os);
                // Closing before decoding makes sure the file holds the whole download; the
                // finally repeats the closes for the exception path.
                IOUtils.closeQuietly(os);
                IOUtils.closeQuietly(is);
                bit = UTL.decodenormalFile(f, new_px);
            } catch (Exception ex) {
                bit = null;
            } finally {
                IOUtils.closeQuietly(os);
                IOUtils.closeQuietly(is);
                IOUtils.close(conn);
            }
        }
        // Null means no decodable image was found or fetched; the worker then caches nothing, so a
        // later request tries again.
        return bit;
    }

    /**
     * Kill me.
     */
    public void KillMe() {
        // The queue, thread and caches become null here, so no other method may be called on this
        // instance afterwards.
        stopThread();
        activ = null;
    }

    /**
     * Load.
     *
     * @param url the url
     * @param imv the view
     */
    public void load(String url, View imv) {
        if (url == null) {
            // A null URL gets the album background color and no request.
            imv.setBackgroundColor(CLR.albumback());
            return;
        }
        if (url != null) {
            Bitmap bitmap = memoryCache.get(url);
            if (bitmap != null) {
                // A cache hit is shown at once as FastFadeAlbumArt with 32.
                imv.setBackgroundDrawable(new MusicUtils.FastFadeAlbumArt(bitmap, 32));
            } else {
                imv.setBackgroundColor(CLR.albumback());
                // The album color stays as placeholder until the worker posts a result for this
                // view.
                queuePhoto(url, imv);
            }
        }
    }

    /**
     * Queue photo.
     *
     * @param u   the u
     * @param imv the view
     */
    private void queuePhoto(String u, View imv) {
        // Removing earlier requests for the view keeps only the newest one, so a view given a new
        // URL does not load the old one.
        photosQueue.Clean(imv);
        PhotoToLoad p = new PhotoToLoad(u, imv);
        synchronized (photosQueue.phtl) {
            photosQueue.phtl.push(p);
            // Wakes the worker if it waits on an empty stack.
            photosQueue.phtl.notifyAll();
        }
        // The first request starts the worker; a Thread can start only once, hence the NEW check.
        if (photoLoaderThread.getState() == Thread.State.NEW)
            photoLoaderThread.start();
    }

    /**
     * Stop thread.
     */
    private void stopThread() {
        // A worker blocked in wait gets InterruptedException, and the catch in run ends the
        // thread.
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
            // Locking the stack keeps this scan from interleaving with the worker's pop.
            synchronized (phtl) {
                for (int j = 0; j < phtl.size(); ) {
                    // j moves on only when nothing was removed, since a removal shifts the next
                    // element into index j.
                    if (phtl.get(j).vi == image)
                        phtl.remove(j);
                    else
                        ++j;
                }
            }
        }
    }

    /**
     * The Class PhotosLoader.
     */
    private class PhotosLoader extends Thread {

        public void run() {
            try {
                while (true) {
                    // With an empty stack the worker waits until queuePhoto notifies it.
                    synchronized (photosQueue.phtl) {
                        if (photosQueue.phtl.size() == 0) {
                            photosQueue.phtl.wait();
                        }
                    }
                    if (photosQueue.phtl.size() != 0) {
                        PhotoToLoad photoToLoad;
                        synchronized (photosQueue.phtl) {
                            // pop takes the most recent request, so the newest views load first.
                            photoToLoad = photosQueue.phtl.pop();
                        }
                        // An interrupt seen here or after the work stops the loop between
                        // requests.
                        if (Thread.interrupted())
                            break;
                        // Decoding and any download run here, off the UI thread.
                        Bitmap bmp = getBitmap(photoToLoad.url);
                        if (bmp != null)
                            memoryCache.put(photoToLoad.url, bmp);
                        Object tag = photoToLoad.vi.getTag();
                        // Only a view whose tag still equals this URL is updated; a view given
                        // another URL meanwhile is skipped.
                        if ((tag != null) && (tag.equals(photoToLoad.url))) {
                            BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad.vi);
                            // The display runs on the UI thread, where views must be changed.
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
     * The Class BitmapDisplayer.
     */
    private class BitmapDisplayer implements Runnable {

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
        BitmapDisplayer(Bitmap b, View i) {
            bm = b;
            v = i;
        }

        public void run() {
            try {
                if (bm == null) {
                    // A failed load keeps the album background color that load set.
                    v.setBackgroundColor(CLR.albumback());
                } else {
                    // A loaded bitmap is shown as FastFadeBackGround with 32, while a cache hit in
                    // load uses FastFadeAlbumArt.
                    v.setBackgroundDrawable(new MusicUtils.FastFadeBackGround(bm, 32));
                }
            } catch (Exception g) {
            }
        }
    }
}
