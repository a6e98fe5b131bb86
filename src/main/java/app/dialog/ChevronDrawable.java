/*
 * Fills the canvas with the background colour given at construction and strokes a small closed
 * triangle pointing right near its middle. The stroke colour is picked from the theme once, in the
 * constructor, so a later theme switch does not change an existing instance. The path is built
 * from the canvas width at the first draw and kept.
 */
package app.dialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import app.media.ThemeColors;

import kotlin.jvm.internal.Intrinsics;

public final class ChevronDrawable extends Drawable {
    private final int backgroundColor;
    private Path chevronPath;
    private final Paint paint;


    public ChevronDrawable(int backgroundColor) {
        Paint paint = new Paint();
        this.paint = paint;
        this.backgroundColor = backgroundColor;
        paint.setAntiAlias(true);
        ThemeColors themeColors = ThemeColors.instance;
        paint.setColor(themeColors.isDarkMode() ? themeColors.getHighlightLightColor() : Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public void draw(Canvas cnv) {
        Intrinsics.checkNotNullParameter(cnv, "cnv");
        float width = cnv.getWidth();
        float halfWidth = width / 2.0f;
        float center = (width / 80.0f) + halfWidth;
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(width / 40.0f);
        // For an 80 px canvas: halfWidth 40, center 41, stroke 2, and the vertices are (36.9, 34),
        // (36.9, 46) and (48.38, 40).
        if (this.chevronPath == null) {
            Path path = new Path();
            this.chevronPath = path;
            Intrinsics.checkNotNull(path);
            path.moveTo(0.9f * center, 0.85f * halfWidth);
            path.lineTo(0.9f * center, 1.15f * halfWidth);
            path.lineTo(center * 1.18f, halfWidth);
            path.close();
        }
        // The background fill comes first so the triangle is stroked on top of it.
        cnv.drawColor(this.backgroundColor);
        Path path2 = this.chevronPath;
        Intrinsics.checkNotNull(path2);
        cnv.drawPath(path2, this.paint);
    }
}
