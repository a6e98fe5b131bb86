package widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.media.ThemeColors;

/**
 * Placeholder art of a podcast without its own image: a microphone outline (capsule, cradle and
 * stand) on the theme background.
 */
public final class PodcastArtDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PodcastArtDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ThemeColors.instance.isDarkMode() ? ThemeColors.instance.getHighlightLightColor() : 0xFFCCCCCC);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float s = Math.min(b.width(), b.height());
        float cx = b.exactCenterX(), cy = b.exactCenterY();
        paint.setStrokeWidth(s / 40f);
        canvas.drawColor(ThemeColors.instance.getBackgroundColor());
        // Capsule 1/8 of the size wide and 1/4 tall, just above the centre.
        canvas.drawRoundRect(new RectF(cx - s / 16, cy - s / 6, cx + s / 16, cy + s / 12), s / 16, s / 16, paint);
        // Cradle: the lower half of a circle around the capsule, then the stand and its foot.
        canvas.drawArc(new RectF(cx - s / 9, cy - s / 9, cx + s / 9, cy + s / 9), 0f, 180f, false, paint);
        canvas.drawLine(cx, cy + s / 9, cx, cy + s / 5, paint);
        canvas.drawLine(cx - s / 16, cy + s / 5, cx + s / 16, cy + s / 5, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
