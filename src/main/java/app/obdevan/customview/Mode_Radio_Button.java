/*
 * Draws a center dot between two pairs of opposing arcs. While indeterminate, it draws only the
 * dot, pulsing in opacity. onDraw drives the pulse: each indeterminate draw raises the alpha and
 * calls invalidate, so frames continue until setIndeterminate(false). Paths are built once. The
 * touch overrides invalidate so the gray pressed tint follows the pressed state, which is ignored
 * while indeterminate.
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

import app.media.ThemeColors;

public final class Mode_Radio_Button extends View {

    private final int color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;
    private final Paint paint = new Paint();
    private Path ringPath, dotPath;
    /**
     * alpha dims the whole icon in the normal state. While pulsing, pulseAlpha overwrites it.
     */
    private int pulseAlpha = 0x5a, alpha = 0x50;
    private boolean indeterminate;

    public Mode_Radio_Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setIndeterminate(boolean indeterminate) {
        if (this.indeterminate == indeterminate)
            return;

        this.indeterminate = indeterminate;
        // Starting from 0 makes each switch begin the pulse from transparent. An unchanged value
        // returns early, so a running pulse is not reset.
        pulseAlpha = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas cnv) {
        if (ringPath == null) {
            final float size = Math.min(getWidth(), getHeight());
            final float radius = size / 2;
            final float strokeWidth = size / 19;
            final float lineHeight = (radius - strokeWidth) / 2.4f;

            paint.setStrokeWidth(strokeWidth);
            RectF oval = new RectF(radius - (strokeWidth * 2), radius - (strokeWidth * 2), radius + (strokeWidth * 2), radius + (strokeWidth * 2)),
                    oval2 = new RectF(radius - lineHeight, radius - lineHeight, radius + lineHeight, radius + lineHeight);
            ringPath = new Path();
            ringPath.addArc(oval, 135, 90);
            ringPath.addArc(oval, -45, 90);
            ringPath.addArc(oval2, 135, 90);
            ringPath.addArc(oval2, -45, 90);
            ringPath.addCircle(radius, radius, strokeWidth / 2, Path.Direction.CCW);

            dotPath = new Path();
            dotPath.moveTo(radius, radius);
            dotPath.addCircle(radius, radius, strokeWidth / 2, Path.Direction.CCW);
        }

        paint.setColor(isPressed() && !indeterminate ? Color.GRAY : color);
        paint.setAlpha(alpha);

        if (!indeterminate)
            cnv.drawPath(ringPath, paint);
        else {
            pulseAlpha += 5;
            if (pulseAlpha > 0xc8)
                pulseAlpha = 0x05;
            paint.setAlpha(pulseAlpha);
            cnv.drawPath(dotPath, paint);
            invalidate();
        }
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidate();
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
