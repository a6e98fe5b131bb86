/*
 * Draws a circular reload arrow: a 270-degree stroked arc with a small triangular head at its open
 * end, turning gray while pressed. The path and stroke width are fixed on the first draw from that
 * draw's size and then reused. The touch overrides only invalidate, so the color follows the press
 * state that View keeps.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import app.media.ThemeColors;

public final class Reload_Button extends View {
    private final Paint paint;
    private final int idleColor;
    private Path iconPath;

    public Reload_Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        idleColor = (ThemeColors.instance.isDarkMode()) ? Color.WHITE : Color.DKGRAY;
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {

        // Stroke width and geometry are set only here, so later size changes keep the first draw's
        // shape.
        if (iconPath == null) {
        float side = Math.min(getWidth(), getHeight());
        float stroke = side / 16f;
        float center = side / 2f;
        // Example: side 96 gives stroke 6, center 48 and r = 42 / 2.4 = 17.5.
        float r = (center - stroke) / 2.4f;
        paint.setStrokeWidth(stroke);

        RectF oval = new RectF(center - r, center - r, center + r, center + r);

        Path arc = new Path();
        // The negative sweep runs counterclockwise from the rightmost point over the top, so the
        // arc ends at the bottom point (center, center + r).
        arc.addArc(oval, 0, -270);

        // arrow head at the open end of the arc
        float edge = center + r;

        // edge is used as a y value, the bottom of the oval. With the numbers above, the
        // triangle's back spans y 61.57 to 69.43 at x 48, and its tip points right to (53.76,
        // 65.5).
        arc.moveTo(center, 0.94f * edge);
        arc.lineTo(center, 1.06f * edge);
        arc.lineTo(center * 1.12f, edge);
        arc.close();

            iconPath = arc;
        }

        // isPressed changes through super.onTouchEvent, and the invalidate calls below repaint in
        // the new color.
        paint.setColor(isPressed() ? Color.GRAY : idleColor);

        canvas.drawPath(iconPath, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        invalidate();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        invalidate();
        return super.performClick();
    }
}
