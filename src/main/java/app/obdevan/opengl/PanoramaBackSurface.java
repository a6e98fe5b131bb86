/*
 * Paints a scrolling background behind a panorama widget on its own render thread, with a fading
 * title text over it that drifts with the scroll. Callers replace layers through the add and set
 * methods, which dismiss every current layer before adding the new one. The loop in run drops
 * finished layers, locks a hardware canvas, draws, posts it, then sleeps so each frame takes about
 * 16 ms. The items list is shared across threads and guarded by synchronizing on it. Until
 * configure supplies a panorama, frames show only the background colour.
 */
package app.obdevan.opengl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.obdevan.and.zplayer.R;

import app.media.FontLoader;
import app.media.ThemeColors;

import com.taltelio.android.wp7ui.widget.WPPanorama;

import java.util.ArrayList;
import java.util.List;

import layers.BitmapItem;
import layers.BlankItem;
import layers.PanoramaItem;
import layers.PodcastDrawableItem;

@SuppressLint("DefaultLocale")
public final class PanoramaBackSurface extends SurfaceView
    implements Runnable, SurfaceHolder.Callback
{
    private final SurfaceHolder holder;
    private Thread renderThread;

    /**
     * Written by callers and read by the render thread, hence volatile; running ends the loop in
     * run and surfaceReady gates drawing.
     */
    private volatile boolean running;
    private volatile boolean playing;
    private volatile boolean surfaceReady;

    /**
     * Shared with the render thread; every access in this class is inside synchronized (items).
     */
    private final List<PanoramaItem> items = new ArrayList<>();

    /**
     * Sizes handed to new layers; set by configure and by surfaceChanged.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    private WPPanorama panorama;

    private long sleepTime;
    private long frameStartTime;
    private long frameEndTime;
    private long frameTimeMs;

    private String text = "";
    /**
     * Reset to 0 by configure and raised by 10 each drawn frame up to 255, so the fade-in takes 26
     * frames.
     */
    private int textAlpha;
    /**
     * Starts at 1.25 * textBaseOffset and slides down by 0.8 per frame until it is no longer above
     * textBaseOffset.
     */
    private float textOffset;
    private float textBaseline;
    private float textBaseOffset;
    /**
     * Eased copy of the panorama's scroll, used only for the text position.
     */
    private float smoothedScroll;

    /**
     * Chosen once at construction: opaque black in dark mode, otherwise the theme's pale colour; a
     * later theme change does not update it.
     */
    private final int backgroundColor = ThemeColors.instance.isDarkMode() ?
              0xFF000000 :  ThemeColors.instance.getPaleColor();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion(){}
    }

    public PanoramaBackSurface(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        holder = getHolder();
        holder.addCallback(this);
    }

    private void drawFrame(Canvas canvas){
        canvas.drawColor(backgroundColor);
        final ArrayList<PanoramaItem> local;
        // Drawing works on a copy so the items lock is not held while painting, and adders on
        // other threads are not blocked for a whole frame.
        synchronized (items) { local = new ArrayList<>(items); }
        final WPPanorama panorama = this.panorama;
        // With no panorama only the background colour is painted, and the text fade does not
        // advance.
        if(panorama != null) {
            final int scrollX = panorama.getScrollXOut();
            for (var p : local)
                p.drawScrolled(canvas, scrollX);
            if (textAlpha < 255) {
                textAlpha = Math.min(textAlpha + 10, 255);
                textPaint.setAlpha(textAlpha);
            }
            canvas.drawText(text,
                    smoothScroll(scrollX),
                    textBaseline, textPaint);
        }
    }

    /**
     * Each call closes a third of the gap to scrollX: moving from 0 toward 300 gives 100, then
     * about 166.7, then about 211.1. The text then sits at textOffset minus a fifth of that, so it
     * moves slower than the layers.
     */
    private float smoothScroll(int scrollX){
        if(smoothedScroll < scrollX)
            smoothedScroll += Math.abs(smoothedScroll-scrollX) / 3;
        else if(smoothedScroll > scrollX)
            smoothedScroll -= Math.abs(smoothedScroll-scrollX) / 3;

        // Example: font 48 gives textBaseOffset 12 and textOffset 15; after four frames it reaches
        // 11.8 and stays there.
        textOffset = textOffset > textBaseOffset ? textOffset - 0.8f : textOffset;
        return textOffset - smoothedScroll * 0.2f;
    }

    public void recycleItems(){
        synchronized (items){
            // Only bitmap layers are dismissed; blank and podcast layers stay.
            for(var item : items){
                if(item instanceof BitmapItem)
                    item.dismiss();
            }
        }
    }

    public void configure(int w, int h, WPPanorama panoramaInstance){
        surfaceWidth = w;
        surfaceHeight = h;
        panorama = panoramaInstance;
        textAlpha = 0;
        textPaint.setTypeface(FontLoader.getTertiaryFont());

        final var resources = getContext().getResources();
        final var font   = resources.getDimension(R.dimen.mainhomepanoramatextsize);

        // Text metrics derive from the font size: baseline at font / 1.47 and a slide start of
        // 0.3125 * font, resting at a quarter font.
        textBaseOffset = font / 4;
        textOffset = textBaseOffset * 1.25f;
        textBaseline = font / 1.47f;
        textPaint.setTextSize(font);
        textPaint.setAlpha(textAlpha);
        textPaint.setStrokeWidth(2f);
    }

    public void clearPanorama(){
        this.panorama = null;
    }

    public void stop(){
        // Clearing running lets the loop finish its current pass; the join then waits once, and an
        // interrupted join is printed before the method returns.
        running = false;
        boolean retry = true;
        while (retry){
            try {
                if(renderThread != null)
                renderThread.join();
            } catch (InterruptedException e){
                e.printStackTrace();
            }
            retry = false;
        }
    }

    public void start(){
        // Each call creates a new thread and keeps only the latest in renderThread, which is the
        // one stop joins.
        running         = true;
        renderThread    = new Thread(this);
        renderThread.setName("PanoramaBackSurface");
        renderThread.start();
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

    public boolean getPlaying(){
        return playing;
    }

    public void addBitmapItem(Bitmap bmp, boolean blurSource){
        // Every current layer is dismissed before the new one is added, so a null bitmap leaves
        // only dismissed layers. The new layer is sized from surfaceWidth and surfaceHeight as
        // they are now.
        synchronized (items){
            for(var item : items)
                item.dismiss();
            if (bmp != null)
            items.add(new BitmapItem(bmp, surfaceWidth, surfaceHeight, blurSource));
        }
    }

    public void addBlankItem(){
        synchronized (items){
            for(var item : items)
                item.dismiss();
            items.add(new BlankItem(surfaceWidth, surfaceHeight));
        }
    }

    public void setText(String text, int color){
        this.text = text;
        textPaint.setColor(color);
    }

    public void setPodcastBackground(Drawable drawable){
        synchronized (items){
            for(var item : items)
                item.dismiss();
            if (drawable != null)
                items.add(new PodcastDrawableItem(drawable, surfaceWidth, surfaceHeight));
        }
    }

    public void setPlaying(boolean playing){
        this.playing = playing;
    }

    public void setPanoramicBackground(Bitmap bmp){
        addBitmapItem(bmp, false);
    }

    private static boolean isItemFinished(PanoramaItem item){
        return item.isFinished();
    }

    @Override
    public void run() {
        Canvas canvas = null;
        while (running)
        {
            synchronized (items){
                // Layers that report finished are dropped before each frame.
                items.removeIf(
                        PanoramaBackSurface::isItemFinished
                );
            }
            if(surfaceReady) {
                try {
                    canvas = holder.lockHardwareCanvas();
                    // A null canvas means none was available; wait 1 ms and try again on the next
                    // pass.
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
                    // Posting in finally releases a locked canvas even when drawFrame throws.
                    if(canvas != null) holder.unlockCanvasAndPost(canvas);
                }

                // Frame budget: a 5 ms draw sleeps 11 ms; a draw of 16 ms or more does not sleep.
                frameTimeMs = (frameEndTime - frameStartTime) / 1_000_000;
                sleepTime = (16 - frameTimeMs);
                if (sleepTime > 0) {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {}
                }
            } else {
                // No surface yet: wait a frame instead of spinning.
                try {
                    Thread.sleep(16);
                } catch (InterruptedException e) {}
            }
        }
    }
}
