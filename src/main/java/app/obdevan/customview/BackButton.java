/*
 * Draws a left-pointing arrow as one stroked path scaled to the view's shorter side. Its colour is
 * picked on each draw from the pressed state and the theme.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.media.ThemeColors;

/**
 * Back arrow of the tool bar (pointing left). Grey while pressed.
 */
public final class BackButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void setPressed(boolean pressed) {
        // onDraw takes the colour from isPressed, so every change of the pressed state is followed
        // by a redraw.
        super.setPressed(pressed);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float size = Math.min(getWidth(), getHeight());
        final float r = size / 2;
        paint.setStrokeWidth(size / 18);
        paint.setColor(isPressed() ? Color.GRAY : ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY);
        Path path = new Path();
        // The head is two strokes meeting at (.7r, r).
        path.moveTo(r * 1.05f, r * .65f);
        path.lineTo(r * .7f, r);
        path.lineTo(r * 1.05f, r * 1.35f);
        // moveTo starts the shaft at the head's tip as a separate stroke, so it runs to 1.35r
        // without joining the lower head stroke.
        path.moveTo(r * .7f, r);
        path.lineTo(r * 1.35f, r);
        canvas.drawPath(path, paint);
    }
}
