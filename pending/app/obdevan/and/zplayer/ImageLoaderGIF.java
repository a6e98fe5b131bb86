package app.obdevan.and.zplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.LruCache;
import android.view.View;

import app.obdevan.customview.GIFView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Stack;

import org.apache.commons.io.IOUtils;

/**
 * The Class ImageLoaderGIF.
 */
public class ImageLoaderGIF {
    /**
     * The memory cache.
     */
    private LruCache<String, String> memoryCache;
    /**
     * The file cache.
     */
    private FileCache fileCache;
    /**
     * The photo loader thread.
     */
    private PhotosLoader photoLoaderThread;

    /**
     * Instantiates a new image loader gif.
     *
     * @param con the con
     */
    public ImageLoaderGIF(Activity con) {
        photosQueue = new PhotosQueue();
        photoLoaderThread = new PhotosLoader();
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        fileCache = new FileCache(con.getApplicationContext(), false);
        ActivityManager activityManager = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        // With the default sizeOf each path counts as 1, so this limit is an entry count, not
        // bytes. A memoryClass of 64 allows 16,777,216 paths.
        final int cacheSize = 1024 * 1024 * memoryClass / 4;
        memoryCache = new LruCache<String, String>(cacheSize);
    }

    /**
     * Gets the  url.
     *
     * @param url the url
     * @return the gIF path
     */
    private String getGIFPath(String url) {
        File f = null;
        // Urls ending in .gif pass the extension to the file cache; others use the one-argument
        // key.
        if (url.endsWith(gifext))
            f = fileCache.getFile(url, gifext);
        else
            f = fileCache.getFile(url);
        // An existing file is returned as it is, with no network request.
        if (f.exists())
            return f.getPath();
        else {
            HttpURLConnection conn = null;
            try {
                URL imageUrl = new URL(url);
                conn = (HttpURLConnection) imageUrl.openConnection();
                // The timeouts limit how long one download holds the single loader thread.
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(8000);
                InputStream is = conn.getInputStream();
                OutputStream os = new FileOutputStream(f);
                IOUtils.copy(is, os);
                IOUtils.closeQuietly(os);
                IOUtils.closeQuietly(is);
                return f.getPath();
            } catch (Exception ex) {
                // Null means the download failed, and the loader then stores no path. A partial
                // file is deleted, so a later load does not take it for a cached GIF.
                f.delete();
                return null;
            } finally {
                IOUtils.close(conn);
            }
        }
    }

    /**
     * Kill me.
     */
    public void KillMe() {
        stopThread();
    }

    /**
     * Load.
     *
     * @param url the url
     * @param imv the GIF view
     */
    public void load(String url, GIFView imv) {
        try {
            if (url == null) {
                // Clears any GIF left on a reused view. Nothing is queued.
                imv.setGIF(null, null);
                imv.setBackgroundColor(Color.TRANSPARENT);
                return;
            }
            if (url != null) {
                // The memory cache holds file paths keyed by the full url, not decoded images.
                String iss = memoryCache.get(url);
                if (iss != null)
                    imv.setGIF(iss, url);
                else {
                    imv.setGIF(null, null);
                    imv.setBackgroundColor(Color.TRANSPARENT);
                    queuePhoto(url, imv);
                }
            }
        } catch (Exception g) {
        }
    }

    /**
     * Pause me.
     */
    public void pauseMe() {
        memoryCache.evictAll();
    }

    /**
     * Queue photo.
     *
     * @param u   the u
     * @param imv the GIF view
     */
    private void queuePhoto(String u, GIFView imv) {
        // Removes older pending requests for this view, so only its latest url loads.
        photosQueue.Clean(imv);
        PhotoToLoad p = new PhotoToLoad(u, imv);
        synchronized (photosQueue.phtl) {
            photosQueue.phtl.push(p);
            photosQueue.phtl.notifyAll();
        }
        // The loader starts lazily and only once, because a Thread cannot be restarted.
        if (photoLoaderThread.getState() == Thread.State.NEW)
            photoLoaderThread.start();
    }

    /**
     * Stop thread.
     */
    private void stopThread() {
        // The interrupt wakes the loader from wait(). load must not be called afterwards, since
        // the fields are null.
        photoLoaderThread.interrupt();
        photosQueue.phtl.clear();
        photosQueue = null;
        photoLoaderThread = null;
        fileCache = null;
        memoryCache.evictAll();
        memoryCache = null;
    }

    /**
     * The gif extension.
     */
    final String gifext = ".gif";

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
            for (int j = 0; j < phtl.size(); ) {
                if (phtl.get(j).vi == image)
                    phtl.remove(j);
                else
                    ++j;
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
                    if (photosQueue.phtl.size() == 0) {
                        synchronized (photosQueue.phtl) {
                            photosQueue.phtl.wait();
                        }
                    }
                    if (photosQueue.phtl.size() != 0) {
                        PhotoToLoad photoToLoad;
                        synchronized (photosQueue.phtl) {
                            // The newest request is popped first.
                            photoToLoad = photosQueue.phtl.pop();
                        }
                        if (Thread.interrupted())
                            break;
                        String path = getGIFPath(photoToLoad.url);
                        if (path != null)
                            memoryCache.put(photoToLoad.url, path);
                        Object tag = photoToLoad.vi.getTag();
                        // The result is applied only if the view's tag still equals this url, so
                        // callers must set the tag before load.
                        if ((tag != null) && (tag.equals(photoToLoad.url))) {
                            // On failure the view becomes transparent and setGIF receives a null
                            // path. The view is changed on the UI thread.
                            photoToLoad.vi.post(new Runnable() {
                                public void run() {
                                    if (path == null)
                                        photoToLoad.vi.setBackgroundColor(Color.TRANSPARENT);
                                    photoToLoad.vi.setGIF(path, photoToLoad.url);
                                }
                            });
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
        public final GIFView vi;

        /**
         * Instantiates a new photo to load.
         *
         * @param u the u
         * @param i the view
         */
        public PhotoToLoad(String u, GIFView i) {
            url = u;
            vi = i;
        }
    }
}
