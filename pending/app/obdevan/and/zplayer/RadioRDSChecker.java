/*
 * Shows the current song title for a radio callsign in a TextView, fetching it off the main thread
 * and caching fetched titles. The view's tag records which callsign it wants, and a worker checks
 * that tag before fetching and again on the Handler's thread before writing, so a view rebound to
 * another callsign is left alone.
 */
package app.obdevan.and.zplayer;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.util.LruCache;
import android.widget.TextView;

import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RadioRDSChecker {
    private static int CORES = Runtime.getRuntime().availableProcessors();
    private static final int KAT = 1;
    private static final TimeUnit KATU = TimeUnit.SECONDS;
    private RadioRDS rds = new RadioRDS();
    private Handler mHandler = new Handler();
    /**
     * Core and maximum size are both the processor count, so once every thread is busy further
     * requests wait in the priority queue, ordered by LazyRunnable.compareTo.
     */
    private ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(CORES, CORES, KAT, KATU, new PriorityBlockingQueue<Runnable>(), Executors.defaultThreadFactory());
    private LruCache<Object, String> cache;

    public RadioRDSChecker(Context context) {
        final int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // One eighth of the memory class in megabytes, e.g. 64 gives 1024*1024*64/8 = 8,388,608;
        // since sizeOf counts string length, this caps total characters of cached titles.
        final int cacheSize = 1024 * 1024 * memClass / 8;

        cache = new LruCache<Object, String>(cacheSize) {
            @Override
            protected int sizeOf(Object key, String value) {
                return value.length();
            }
        };
    }

    /**
     * Nulls the executor, handler and cache, so this must be the last call on the instance.
     */
    public void KillMe() {
        mExecutor.shutdownNow();
        mExecutor = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        cache.evictAll();
        cache = null;
    }

    public void load(String callsign, TextView view) {
        // The tag is set even for a null callsign, making any pending task for this view skip its
        // write.
        view.setTag(callsign);
        if (callsign != null) {
            String txt = cache.get(callsign);
            // An empty cached title counts as a miss and triggers a fresh fetch.
            if (txt != null && txt.length() > 0) {
                view.setText(txt);
            } else {
                Runnable r = new LazyRunnable(callsign, view);
                mExecutor.execute(r);
            }
        }
    }

    /**
     * Any failure is swallowed and yields null, which the caller treats as nothing to show.
     */
    private String loadInBackground(String callsign) throws Exception {
        String s = null;
        try {
            s = rds.getRDSdata(null, true, callsign).songtitle;
        } catch (Exception e) {}
        return s;
    }

    private class LazyRunnable implements Runnable, Comparable<LazyRunnable> {
        private final long timeCreated;
        private volatile TextView iv;
        private volatile String callsign;

        public LazyRunnable(String callsign, TextView view) {
            timeCreated = SystemClock.elapsedRealtime();
            this.callsign = callsign;
            this.iv = view;
        }

        // newer requests are taken from the queue first
        @Override
        public int compareTo(LazyRunnable another) {
            return timeCreated < another.timeCreated ? 1 : -1;
        }

        @Override
        public void run() {
            // Tags are compared by reference against the exact string passed to load.
            if (callsign == iv.getTag()) {
                try {
                    final String txt = loadInBackground(callsign);
                    if (txt != null && txt.length() > 0) {
                        cache.put(callsign, txt);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the Handler's thread because the view may have
                                // been rebound while the title was loading.
                                if (callsign == iv.getTag()) {
                                    iv.setText(txt);
                                    iv.setTextColor(CLR.accent);
                                }
                            }
                        });
                    }
                } catch (Exception e) {}
            }
        }
    }
    /**
     * Drops all cached titles so the next load fetches them again.
     */
    void pauseMe() {
        cache.evictAll();
    }

}
