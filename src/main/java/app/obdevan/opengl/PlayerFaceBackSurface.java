/*
 * Paints the player screen background on its own render thread: drawable layers with title text
 * over them. Callers replace the drawable or the title through the add methods, which dismiss only
 * layers of the same kind. The loop in run drops finished layers, draws a frame on a hardware
 * canvas, posts it and sleeps to fill about 16 ms. The items list is shared between threads and
 * guarded by synchronizing on it, and volatile flags carry the running, playing and surface state
 * to the render thread.
 */
package app.obdevan.opengl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import app.media.ThemeColors;

import layers.PanoramaItem;
import layers.PlayerDrawableItem;
import layers.TitleTextItem;

@SuppressLint("DefaultLocale")
public final class PlayerFaceBackSurface extends SurfaceView
        implements Runnable, SurfaceHolder.Callback
{
    private final SurfaceHolder holder;
    private Thread renderThread;

    private volatile boolean running;
    private volatile boolean playing;
    private volatile boolean surfaceReady;
    /**
     * Recomputed every frame; true when the copied list holds at least one PlayerDrawableItem.
     */
    private boolean hasDrawableItem;

    private final List<PanoramaItem> items
            = new ArrayList<>();

    private int surfaceWidth;
    private int surfaceHeight;

    private long sleepTime;
    private long frameStartTime;
    private long frameEndTime;
    private long frameTimeMs;

    /**
     * Fixed at construction from the theme mode: opaque black when dark, otherwise the pale theme
     * colour.
     */
    private final int backgroundColor  = ThemeColors.instance.isDarkMode() ?
                                        0Xff000000: ThemeColors.instance.getPaleColor();

    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion(){}
    }

    public PlayerFaceBackSurface(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        holder = getHolder();
        holder.addCallback(this);
    }

    private void clearState() {

    }

    private void drawFrame(Canvas canvas){
        canvas.drawColor(backgroundColor);
        final ArrayList<PanoramaItem> local;
        // The copy is taken under the lock so drawing does not block the add methods.
        synchronized (items) {
            local = new ArrayList<>(items);
        }
        hasDrawableItem = false;
        // Drawable layers are drawn first, in list order; layers of any other type are skipped
        // here.
        for(var p : local) {
            if(p instanceof PlayerDrawableItem) {
                hasDrawableItem = true;
                p.draw(canvas);
            }
        }
        // Titles are drawn over the drawables, and only when a drawable is present and the device
        // runs API 29 (Android 10) or newer; each title receives the current playing flag.
        if(hasDrawableItem) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                for (var p : local) {
                    if(p instanceof TitleTextItem)
                        ((TitleTextItem)p).drawTitle(canvas, playing);
                }
            }
        }
    }

    private static boolean isItemFinished(PanoramaItem item){
        return item.isFinished();
    }

    public void recycleItems(){
        synchronized (items){
            // Dismisses drawable and title layers; layers of other types are left alone.
            for(var item : items){
                if(item instanceof PlayerDrawableItem ||
                   item instanceof TitleTextItem)
                    item.dismiss();
            }
        }
    }

    /**
     * Sizes for layers created afterwards; surfaceChanged also overwrites them.
     */
    public void setSize(int w, int h){
        surfaceWidth = w;
        surfaceHeight = h;
    }

    public void clear(){
        clearState();
    }

    public void stop(){
        // If the join is interrupted, the loop logs it and joins again, so this returns only once
        // the render thread has ended or when none was started.
        running = false;
        boolean retry = true;
        while (retry){
            try {
                if(renderThread != null)
                    renderThread.join();
                retry = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void start(){
        // Each call creates a new thread; only the latest is kept for stop to join.
        running         = true;
        renderThread    = new Thread(this);
        renderThread.setName("PlayerFaceBackSurface");
        renderThread.start();
    }

    public void addDrawableItem(Drawable drawable, boolean blurSource){
        synchronized (items){
            // Only earlier drawable layers are dismissed, so the title layer survives a drawable
            // change; a null drawable dismisses the old ones and adds nothing.
            for(var item : items){
                if(item instanceof PlayerDrawableItem)
                    item.dismiss();
            }
            if (drawable != null)
                items.add(new PlayerDrawableItem(drawable, surfaceWidth, surfaceHeight, blurSource));
        }
    }

    public void addTitleTextItem(String title, String artist){
        synchronized (items){
            // Only earlier title layers are dismissed; the new one is sized from the current
            // surfaceWidth and surfaceHeight.
            for(var item : items){
                if(item instanceof TitleTextItem)
                    item.dismiss();
            }
            items.add(new TitleTextItem(surfaceWidth, surfaceHeight, title, artist));
        }
    }

    public void setPlaying(boolean playing){
        this.playing = playing;
    }

    @Override
    public void surfaceCreated(SurfaceHolder sh) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder sh, int format, int w, int h) {
        surfaceWidth    = w;
        surfaceHeight   = h;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder sh) {
        surfaceReady = false;
    }

    @Override
    public void run() {
        Canvas canvas = null;
        while (running)
        {
            synchronized (items){
                // Layers that report finished are dropped before each frame.
                items.removeIf(
                        PlayerFaceBackSurface::isItemFinished
                );
            }
            if(surfaceReady) {
                try {
                    canvas = holder.lockHardwareCanvas();
                    // No canvas was available: wait 1 ms and retry on the next pass.
                    if(canvas == null) {
                        try { Thread.sleep(1); }
                        catch (InterruptedException ignored) {}
                    } else {
                        frameStartTime = System.nanoTime();
                        synchronized (holder) {
                            drawFrame(canvas);
                        }
                        frameEndTime = System.nanoTime();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Posted in finally so a locked canvas is released even if drawFrame throws.
                    if(canvas != null) holder.unlockCanvasAndPost(canvas);
                }

                // Sleeps out the rest of a 16 ms frame: a 4 ms draw sleeps 12 ms, and a draw of 16
                // ms or more does not sleep.
                frameTimeMs = (frameEndTime - frameStartTime) / 1_000_000;
                sleepTime = (16 - frameTimeMs);
                if (sleepTime > 0) {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {}
                }
            }
        }
    }
}
