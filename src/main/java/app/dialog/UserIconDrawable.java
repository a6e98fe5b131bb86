/*
 * Fills the theme background and strokes a circle above the top half of an oval, around a point
 * just right of and below the middle of the bounds. Paint settings, including the theme-dependent
 * stroke colour, and the path are fixed at the first draw, while the background colour is read
 * from the theme on every draw.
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

import kotlin.jvm.internal.Intrinsics;

public final class UserIconDrawable extends Drawable {
    private Path iconPath;
    private final Paint paint = new Paint();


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
        if (this.iconPath == null) {
            Path path = new Path();
            this.iconPath = path;
            // With 80 px bounds: iconCenter 41, stroke 2, a circle of radius 10.25 centred at (41,
            // 32.8), and an oval box from (24.6, 43.05) to (57.4, 73.8).
            float width = getBounds().width();
            this.paint.setStrokeWidth(width / 40.0f);
            this.paint.setAntiAlias(true);
            ThemeColors themeColors = ThemeColors.instance;
            this.paint.setColor(themeColors.isDarkMode() ? themeColors.getHighlightLightColor() : Color.LTGRAY);
            this.paint.setStyle(Paint.Style.STROKE);
            float iconCenter = (width / 2.0f) + (width / 80.0f);
            RectF arcRect = new RectF(0.6f * iconCenter, 1.05f * iconCenter, 1.4f * iconCenter, 1.8f * iconCenter);
            Path path2 = this.iconPath;
            Intrinsics.checkNotNull(path2);
            path2.addCircle(iconCenter, 0.8f * iconCenter, 0.25f * iconCenter, Path.Direction.CCW);
            Path path3 = this.iconPath;
            Intrinsics.checkNotNull(path3);
            // Starting at -180° and sweeping 180° clockwise traces the upper half of the oval,
            // since y grows downward.
            path3.addArc(arcRect, -180.0f, 180.0f);
        }
        cnv.drawColor(ThemeColors.instance.getBackgroundColor());
        Path path4 = this.iconPath;
        Intrinsics.checkNotNull(path4);
        cnv.drawPath(path4, this.paint);
    }
}
