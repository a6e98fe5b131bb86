/*
 * Custom view that draws a round-capped plus, or a minus, optionally inside a ring. It uses a
 * settable colour that turns grey while pressed. Each setter and each press change invalidates, so
 * onDraw repaints with the new state.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.media.ThemeColors;

/**
 * A plus sign, with a ring around it unless the border is turned off. Grey while pressed.
 */
public final class PlusButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The default colour is picked once, when the view is built, from the theme's dark mode; a
     * later theme change needs setColor.
     */
    private int color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;
    private boolean drawborder = true;

    public PlusButton(Context context) {
        super(context);
    }

    public PlusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setDrawborder(boolean drawborder) {
        this.drawborder = drawborder;
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Repaint on each press change, because onDraw picks grey from isPressed().
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All sizes come from the shorter side and the centre is (r, r), so in a non-square view
        // the sign sits in the top-left square; e.g. 100 wide, 80 high gives r 40, stroke 4, ring
        // radius 36, bars from 24 to 56.
        final float size = Math.min(getWidth(), getHeight());
        final float r = size / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 20);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(isPressed() ? Color.GRAY : color);
        // The ring radius is inset by one stroke width, so the ring's outer edge stays inside the
        // view.
        if (drawborder)
            canvas.drawCircle(r, r, r - size / 20, paint);
        canvas.drawLine(r * .6f, r, r * 1.4f, r, paint);
        if (!minus)
            canvas.drawLine(r, r * .6f, r, r * 1.4f, paint);
    }

    /**
     * Defaults to false, so a new view draws a plus.
     */
    private boolean minus;

    /**
     * A minus sign drops the vertical bar of the plus.
     */
    public void setMinus(boolean minus) {
        this.minus = minus;
        invalidate();
    }
}
