/*
 * Loads images from URLs and shows them as view backgrounds, using a memory LRU cache bounded in
 * bytes, a file cache and one background worker thread. DisplayImage shows a cache hit at once. On
 * a miss it paints a placeholder and pushes the request onto a stack that the worker pops, newest
 * first. The worker reads the file cache or downloads into it, puts the bitmap in memory and hands
 * it to the UI thread only if the view's tag still equals the URL. The paintback flag, fixed in
 * the constructor, picks the placeholder color and the drawable used on a cache hit.
 */
package app.obdevan.and.zplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
 * The Class ImageLoaderMapXY.
 */
public class ImageLoaderMapXY {
    /**
     * The memory cache.
     */
    private LruCache<String, Bitmap> memoryCache;
    /**
     * The file cache.
     */
    private FileCache fileCache;
    /**
     * The activ.
     */
    private Activity activ;
    /**
     * The photo loader thread.
     */
    private PhotosLoader photoLoaderThread;
    /**
     * The paintback.
     */
    private boolean paintback;

    /**
     * Instantiates a new image loader map XY.
     *
     * @param con       the con
     * @param paintback whether to paint the album background color
     */
    public ImageLoaderMapXY(Activity con, boolean paintback) {
        photosQueue = new PhotosQueue();
        photoLoaderThread = new PhotosLoader();
        // The worker runs one step below normal priority, so it competes less with the UI thread
        // for the CPU.
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        fileCache = new FileCache(con.getApplicationContext(), false);
        activ = con;
        this.paintback = paintback;
        ActivityManager activityManager = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        // The limit is a quarter of the app's memory class, in bytes; with a memory class of 64
        // MB, 1024*1024*64/4 gives 16,777,216 bytes.
        final int cacheSize = 1024 * 1024 * memoryClass / 4;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entries are sized in bytes to match that limit: the allocation size when
                // UTL.KITKAT is set, the byte count otherwise.
                return UTL.KITKAT ? bitmap.getAllocationByteCount() : bitmap.getByteCount();
            }
        };
    }

    /**
     * Displays the image for the url as the view's background.
     *
     * @param url the url
     * @param imv the view
     */
    public void DisplayImage(String url, View imv) {
        // A null URL only paints the placeholder and queues nothing.
        if (url == null) {
            imv.setBackgroundColor(paintback ? CLR.albumback() : Color.TRANSPARENT);
            return;
        }
        if (url != null) {
            Bitmap bitmap = memoryCache.get(url);
            // A cached bitmap is shown at once with no thread work; with paintback it is wrapped
            // as FastFadeAlbumArt, otherwise as FastFadeBackGround, both with 32.
            if (bitmap != null) {
                imv.setBackgroundDrawable(paintback ? new MusicUtils.FastFadeAlbumArt(bitmap, 32)
                        : new MusicUtils.FastFadeBackGround(bitmap, 32));
            } else {
                imv.setBackgroundColor(paintback ? CLR.albumback() : Color.TRANSPARENT);
                // The placeholder stays until the worker finishes, and the result reaches this
                // view only if its tag equals url.
                queuePhoto(url, imv);
            }
        }
    }

    /**
     * Gets the bitmap.
     *
     * @param url the url
     * @return the bitmap
     */
    private Bitmap getBitmap(String url) {
        // The file is chosen from the URL, so the cache read and the download go to the same file.
        File f = fileCache.getFile(url); // key
        // A missing or undecodable file gives null, which falls through to the download.
        Bitmap bit = UTL.decodenormalFile(f);
        if (bit != null)
            return bit;
        if (bit == null) {
            HttpURLConnection conn = null;
            InputStream is = null;
            OutputStream os = null;
            try {
                URL imageUrl = new URL(url);
                conn = (HttpURLConnection) imageUrl.openConnection();
                // Connect and read each time out after 8000 ms; a timeout throws, and the method
                // returns null.
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(8000);
                is = conn.getInputStream();
                os = new FileOutputStream(f);
                IOUtils.copy(is, os);
                // The streams are closed before decoding so the whole download is on disk; the
                // finally closes them again for the path where an exception skipped these lines.
                IOUtils.closeQuietly(os);
                IOUtils.closeQuietly(is);
                bit = UTL.decodenormalFile(f);
            } catch (Exception ex) {
                bit = null;
            } finally {
                IOUtils.closeQuietly(os);
                IOUtils.closeQuietly(is);
                IOUtils.close(conn);
            }
        }
        // Null means neither the file nor the download gave a decodable image; the caller then
        // caches nothing.
        return bit;
    }

    /**
     * Kill me.
     */
    public void KillMe() {
        // This nulls the queue, thread and caches, so no other method may be called on this
        // instance afterwards.
        stopThread();
        activ = null;
    }

    /**
     * Pause me.
     */
    public void pauseMe() {
        // Only the memory cache is emptied; files on disk and queued requests stay, so later
        // requests decode from the file again.
        memoryCache.evictAll();
    }

    /**
     * Queue photo.
     *
     * @param u   the u
     * @param imv the view
     */
    private void queuePhoto(String u, View imv) {
        // Removing earlier requests for the same view keeps at most one pending request per view,
        // the latest.
        photosQueue.Clean(imv);
        PhotoToLoad p = new PhotoToLoad(u, imv);
        synchronized (photosQueue.phtl) {
            photosQueue.phtl.push(p);
            // notifyAll wakes the worker if it is waiting on an empty stack.
            photosQueue.phtl.notifyAll();
        }
        // The first queued request starts the thread; a Thread can be started only once, hence the
        // NEW check.
        if (photoLoaderThread.getState() == Thread.State.NEW)
            photoLoaderThread.start();
    }

    /**
     * Stop thread.
     */
    private void stopThread() {
        // Interrupting a worker blocked in wait throws InterruptedException, which the catch in
        // run turns into the end of the thread.
        photoLoaderThread.interrupt();
        memoryCache.evictAll();
        memoryCache = null;
        photosQueue.phtl.clear();
        photosQueue = null;
        photoLoaderThread = null;
        fileCache = null;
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
            // The worker locks the same stack, so a removal here can't interleave with a pop.
            synchronized (phtl) {
                for (int j = 0; j < phtl.size(); ) {
                    // j advances only when nothing is removed, because a removal shifts the next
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
                    // The worker sleeps while the stack is empty until queuePhoto notifies it.
                    synchronized (photosQueue.phtl) {
                        if (photosQueue.phtl.size() == 0) {
                            photosQueue.phtl.wait();
                        }
                    }
                    if (photosQueue.phtl.size() != 0) {
                        PhotoToLoad photoToLoad;
                        synchronized (photosQueue.phtl) {
                            // Stack pop takes the newest request first, so the views shown most
                            // recently load before older ones.
                            photoToLoad = photosQueue.phtl.pop();
                        }
                        // The interrupt checks before and after the work let KillMe stop the loop
                        // between requests.
                        if (Thread.interrupted())
                            break;
                        // The download runs on this thread, off the UI thread; a null bitmap is
                        // not cached, so a later request tries again.
                        Bitmap bmp = getBitmap(photoToLoad.url);
                        if (bmp != null)
                            memoryCache.put(photoToLoad.url, bmp);
                        Object tag = photoToLoad.vi.getTag();
                        // Comparing the tag with the URL skips views that were given another URL
                        // while this request waited.
                        if ((tag != null) && (tag.equals(photoToLoad.url))) {
                            BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad.vi);
                            // Views must be changed on the UI thread, so the display step goes
                            // through runOnUiThread.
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
                    // A failed load leaves the same placeholder color that DisplayImage chose.
                    v.setBackgroundColor(paintback ? CLR.albumback() : Color.TRANSPARENT);
                } else {
                    // A loaded bitmap is shown as FastFadeBackGround with either paintback value.
                    v.setBackgroundDrawable(new MusicUtils.FastFadeBackGround(bm, 32));
                }
            } catch (Exception g) {
            }
        }
    }
}
