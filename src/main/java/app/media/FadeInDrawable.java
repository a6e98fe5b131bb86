/*
 * Fills the canvas with black in dark mode, or with the theme's pale color otherwise, then draws
 * the bitmap at the origin through a paint whose alpha starts at 0. Each draw raises that alpha by
 * 2 and invalidates itself, so the image fades in over repeated frames. Alpha passed in from
 * outside is ignored, and only the color filter reaches the paint.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class FadeInDrawable extends Drawable {

    public static final Companion Companion = new Companion();

    public FadeInDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.paint = new Paint();
    }

    private final Bitmap bitmap;

    private final Paint paint;

    private int alpha;

    @Override
    public void draw(Canvas canvas) {
        final ThemeColors themeColors = ThemeColors.instance;
        canvas.drawColor(themeColors.isDarkMode() ? Color.BLACK : themeColors.getPaleColor());

        paint.setAlpha(alpha);

        // A null or recycled bitmap leaves only the background, but the fade counter still
        // advances.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        }

        // The drawable redraws itself until the counter reaches 255, the fully opaque alpha.
        // A draw from outside after that keeps the counter at 255.
        if (alpha < 255) {
            // Starting from 0, the drawn alphas run 0, 2, ..., 254 over 128 frames; the next step
            // becomes min(256, 255) = 255.
            alpha = Math.min(alpha + 2, 255);
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Handled in draw
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static final class Companion {
        private Companion() {}
    }
}
