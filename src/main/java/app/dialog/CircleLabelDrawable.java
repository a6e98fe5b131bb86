/*
 * Strokes a ring and a small concentric dot around a point just right of and below the canvas
 * middle, over an optional background fill, and can print an upper-cased label in the bottom-left
 * corner. The stroke colour and alpha are read on every draw, while the circle path and the text
 * layout are built once and reused. The label constructor leaves the default stroke cap, unlike
 * the other two.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.Locale;

import app.media.FontLoader;
import app.media.ThemeColors;

import kotlin.jvm.internal.Intrinsics;

public final class CircleLabelDrawable extends Drawable {
    private int backgroundColor;
    private Path circlePath;
    private final String label;
    private final Paint paint;
    private int strokeColor;
    /**
     * Drawable-level alpha from setAlpha, 0 to 255; draw scales the stroke colour's own alpha by
     * it.
     */
    private int alpha = 255;
    private StaticLayout textLayout;


    public CircleLabelDrawable() {
        this.paint = new Paint();
        this.backgroundColor = ThemeColors.instance.getBackgroundColor();
        this.strokeColor = Color.argb(20, 255, 255, 255);
        this.label = null;
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public CircleLabelDrawable(String label) {
        this.paint = new Paint();
        this.backgroundColor = ThemeColors.instance.getBackgroundColor();
        this.strokeColor = Color.argb(20, 255, 255, 255);
        this.label = label;
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    public CircleLabelDrawable(int backgroundColor) {
        this.paint = new Paint();
        this.backgroundColor = ThemeColors.instance.getBackgroundColor();
        this.strokeColor = Color.argb(20, 255, 255, 255);
        this.label = null;
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        // Overrides the theme background assigned above; passing 0 turns the background fill off
        // in draw.
        this.backgroundColor = backgroundColor;
    }

    /**
     * Takes effect at the next draw, which reads strokeColor each time; this method does not
     * invalidate.
     */
    public final void setStrokeColor(int value) {
        this.strokeColor = value;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    @SuppressLint({"CanvasSize"})
    public void draw(Canvas cnv) {
        StaticLayout newLayout;
        Intrinsics.checkNotNullParameter(cnv, "cnv");
        float width = cnv.getWidth();
        // With a 110 px canvas: center 56.375, ring radius about 25.37, dot radius about 4.03,
        // stroke about 2.44, padding 5.5, text size 10 and a 99 px layout width.
        float center = (width / 2.0f) + (width / 80.0f);
        if (this.circlePath == null) {
            Path path = new Path();
            path.addCircle(center, center, 0.45f * center, Path.Direction.CCW);
            path.addCircle(center, center, center / 14.0f, Path.Direction.CCW);
            this.circlePath = path;
        }
        int background = this.backgroundColor;
        // Zero, fully transparent black, means no background is drawn.
        if (background != 0) {
            cnv.drawColor(background);
        }
        this.paint.setStrokeWidth(width / 45.0f);
        this.paint.setColor(this.strokeColor);
        // Replaces the alpha that setColor just applied: e.g. stroke alpha 20 with drawable alpha
        // 128 gives 20 * 128 / 255 = 10 after integer division.
        this.paint.setAlpha(Color.alpha(this.strokeColor) * this.alpha / 255);
        Path path2 = this.circlePath;
        Intrinsics.checkNotNull(path2);
        cnv.drawPath(path2, this.paint);
        if (this.label != null) {
            // save and restore bracket the translation so later drawing on this canvas is not
            // shifted.
            cnv.save();
            float textPadding = width / 20.0f;
            // The layout, its upper-cased text and its theme-based colour are fixed at the first
            // draw that has a label.
            if (this.textLayout == null) {
                TextPaint tp = new TextPaint();
                tp.setAlpha(255);
                tp.setColor(ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY);
                tp.setAntiAlias(true);
                tp.setTextSize(width / 11.0f);
                tp.setTypeface(FontLoader.getPrimaryFont());
                String str = this.label;
                Locale locale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
                String upperCase = str.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(locale)");
                newLayout = new StaticLayout(upperCase, tp, (int) (width - (2 * textPadding)), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                this.textLayout = newLayout;
            }
            StaticLayout staticLayout = this.textLayout;
            Intrinsics.checkNotNull(staticLayout);
            // Moves the origin so the text's last line ends one padding above the bottom; the
            // width is used for the vertical position too.
            cnv.translate(textPadding, width - (((float) staticLayout.getHeight()) + textPadding));
            StaticLayout layoutToDraw = this.textLayout;
            Intrinsics.checkNotNull(layoutToDraw);
            layoutToDraw.draw(cnv);
            cnv.restore();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
