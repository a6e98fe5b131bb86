/*
 * Strokes a small dot with two nested pairs of arcs, one pair opening to the right (-45° to 45°)
 * and one to the left (135° to 225°), around a point just right of and below the middle of the
 * bounds. The colour is fixed at construction; in opaque mode the theme background is filled
 * before the path is drawn, matching what getOpacity reports. The path and stroke width are
 * computed from the bounds at the first draw and reused.
 */
package app.dialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.media.ThemeColors;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CircleArcDrawable extends Drawable {
    private Path ringPath;
    private final boolean transparentBackground;
    private final Paint paint;


    public CircleArcDrawable(boolean transparentBackground, int color) {
        Paint paint = new Paint();
        this.paint = paint;
        this.transparentBackground = transparentBackground;
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    // Default-argument constructor: bit 0 of mask defaults transparentBackground, bit 1 defaults color
    public CircleArcDrawable(boolean transparentBackground, int color, int mask, DefaultConstructorMarker marker) {
        // The default color is the highlight color in dark mode and light grey otherwise.
        this((mask & 1) != 0 ? false : transparentBackground, (mask & 2) != 0 ? ThemeColors.instance.isDarkMode() ? ThemeColors.instance.getHighlightLightColor() : Color.LTGRAY : color);
    }

    @Override
    public int getOpacity() {
        return this.transparentBackground ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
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
        // With 80 px bounds: center 41, stroke 2, a dot box from 39.975 to 42.025, and offset 41 /
        // 6 ≈ 6.83, giving arcs of radius about 6.83 and 13.67.
        if (this.ringPath == null) {
            float width = getBounds().width();
            float center = (width / 2.0f) + (width / 80.0f);
            this.paint.setStrokeWidth(width / 40.0f);
            this.ringPath = new Path();
            RectF outerRect = new RectF(0.975f * center, 0.975f * center, 1.025f * center, 1.025f * center);
            Path path2 = this.ringPath;
            Intrinsics.checkNotNull(path2);
            path2.addOval(outerRect, Path.Direction.CCW);
            float offset = center / 6;
            RectF arcRect = new RectF(center - offset, center - offset, center + offset, center + offset);
            Path path3 = this.ringPath;
            Intrinsics.checkNotNull(path3);
            // Each addArc starts a new contour, so the arcs stay separate instead of being joined
            // by lines to the previous point.
            path3.addArc(arcRect, -45.0f, 90.0f);
            Path path4 = this.ringPath;
            Intrinsics.checkNotNull(path4);
            path4.addArc(arcRect, 135.0f, 90.0f);
            RectF arcRect2 = new RectF(center - (offset + offset), center - (offset + offset), center + (offset + offset), center + (offset + offset));
            Path path5 = this.ringPath;
            Intrinsics.checkNotNull(path5);
            path5.addArc(arcRect2, -45.0f, 90.0f);
            Path path6 = this.ringPath;
            Intrinsics.checkNotNull(path6);
            path6.addArc(arcRect2, 135.0f, 90.0f);
        }
        // Skipped when transparentBackground is true so whatever lies under the drawable shows
        // through.
        if (!this.transparentBackground) {
            cnv.drawColor(ThemeColors.instance.getBackgroundColor());
        }
        Path path7 = this.ringPath;
        Intrinsics.checkNotNull(path7);
        cnv.drawPath(path7, this.paint);
    }

    /** Opaque background, default color. */
    public CircleArcDrawable() {
        // Mask 3 marks both arguments as defaulted, so the false and 0 passed here are replaced:
        // opaque background and the theme-based colour.
        this(false, 0, 3, null);
    }

    /** Default color. */
    public CircleArcDrawable(boolean transparentBackground) {
        // Mask 2 defaults only the colour, so the 0 is replaced while transparentBackground is
        // kept.
        this(transparentBackground, 0, 2, null);
    }
}
