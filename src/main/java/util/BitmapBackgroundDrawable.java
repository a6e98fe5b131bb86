/*
 * Drawable that paints one bitmap through a matrix rebuilt on each bounds change. The larger of
 * the two axis scales makes the bitmap cover the bounds, a translation centres it, and draw clips
 * to the bounds so the overflow stays hidden. Alpha and colour filter go to the shared paint,
 * which getOpacity also reads.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Screen background from a bitmap (album art, album mosaic): the bitmap is scaled to cover the
 * bounds, keeping its aspect ratio, and centred, so the overflow on one axis is cut off.
 */
public final class BitmapBackgroundDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();

    public BitmapBackgroundDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Reset first, so a null or zero-sized bitmap leaves an identity matrix rather than a
        // stale one.
        matrix.reset();
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0)
            return;
        // Example: bounds 1080x1920, bitmap 500x500 gives scale max(2.16, 3.84) = 3.84, so it is
        // drawn 1920x1920 at x offset (1080 - 1920) / 2 = -420 and y offset 0.
        final float scale = Math.max(bounds.width() / (float) bitmap.getWidth(),
                bounds.height() / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(bounds.left + (bounds.width() - bitmap.getWidth() * scale) / 2,
                bounds.top + (bounds.height() - bitmap.getHeight() * scale) / 2);
    }

    @Override
    public void draw(Canvas canvas) {
        // A recycled bitmap can't be drawn, so it is skipped.
        if (bitmap == null || bitmap.isRecycled())
            return;
        canvas.save();
        // The clip is needed because the matrix places the bitmap beyond the bounds on one axis.
        canvas.clipRect(getBounds());
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Opaque only when nothing can show through: a bitmap with no alpha channel, drawn at full
        // paint alpha.
        return bitmap != null && !bitmap.hasAlpha() && paint.getAlpha() == 255
                ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }
}
