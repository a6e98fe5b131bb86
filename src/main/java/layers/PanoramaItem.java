package layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One background layer of a render-thread surface. It fades in over its first frames; once
 * dismissed it fades out, and it is finished when it has faded out, so the surface drops it.
 * Drawing runs on the render thread, dismiss on any thread.
 */
public abstract class PanoramaItem {
    private static final int FADE_STEP = 17;

    protected final int width;
    protected final int height;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private volatile boolean dismissed;
    private volatile int alpha;

    protected PanoramaItem(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void dismiss() {
        dismissed = true;
    }

    /** An item dismissed before it was ever drawn is finished at once. */
    public boolean isFinished() {
        return dismissed && alpha == 0;
    }

    public void draw(Canvas canvas) {
        drawScrolled(canvas, 0);
    }

    /** Draws the layer shifted by the panorama's horizontal scroll. */
    public abstract void drawScrolled(Canvas canvas, int scrollX);

    /** Moves the fade one frame on and returns this frame's alpha (0-255). */
    protected final int nextAlpha() {
        alpha = dismissed ? Math.max(0, alpha - FADE_STEP) : Math.min(255, alpha + FADE_STEP);
        return alpha;
    }

    /**
     * A copy blurred by shrinking it to a sixteenth of its size and drawing it back up with
     * filtering.
     */
    protected static Bitmap blur(Bitmap source) {
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 16),
                Math.max(1, source.getHeight() / 16), true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    /**
     * Draws the bitmap over the whole surface, cropped to keep its proportions, enlarged by the
     * given factor and shifted left by the given offset (limited to the enlargement's slack).
     */
    protected final void drawCover(Canvas canvas, Bitmap bitmap, float enlarge, float offsetX) {
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight()) * enlarge;
        float drawnWidth = bitmap.getWidth() * scale;
        float drawnHeight = bitmap.getHeight() * scale;
        float left = -Math.min(Math.max(offsetX, 0f), drawnWidth - width);
        float top = (height - drawnHeight) / 2f;
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(left, top, left + drawnWidth, top + drawnHeight), paint);
    }
}
