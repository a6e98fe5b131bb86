/*
 * Draws the shuffle icon as two stroked curves plus a filled arrow head at the right end of each,
 * scaled to the view's shorter side. Colour and mode come from the theme with mode 0 in the layout
 * constructor, or from the caller in the second constructor. setShuffleMode redraws.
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
 * Shuffle icon: two crossing arrows. Mode 0 (no shuffle) draws dimmed, like Mode_Repeat_Button.
 */
public final class Mode_Shuffle_Button extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * shuffleMode defaults to 0, so a view inflated from a layout draws dimmed until
     * setShuffleMode is called.
     */
    private int color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY, shuffleMode;

    public Mode_Shuffle_Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Mode_Shuffle_Button(Context context, int shuffleMode, int color) {
        super(context);
        this.shuffleMode = shuffleMode;
        this.color = color;
    }

    public void setShuffleMode(int mode) {
        shuffleMode = mode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float size = Math.min(getWidth(), getHeight());
        final float r = size / 2;
        paint.setStrokeWidth(size / 16);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        // Only mode 0 dims; every other value draws fully opaque.
        paint.setAlpha(shuffleMode == 0 ? 0x5a : 0xff);
        paint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        path.moveTo(r * .5f, r * .7f);
        // Each curve runs from x .5r to 1.4r and swaps between y .7r and 1.3r. Both pass through
        // mid-height r at the same point, so they cross there.
        path.cubicTo(r, r * .7f, r, r * 1.3f, r * 1.4f, r * 1.3f);
        path.moveTo(r * .5f, r * 1.3f);
        path.cubicTo(r, r * 1.3f, r, r * .7f, r * 1.4f, r * .7f);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        // Each head points right, with its tip at 1.55r and a base .3r tall at 1.35r, over the
        // curve ends at 1.4r.
        for (float y : new float[]{r * .7f, r * 1.3f}) {
            Path head = new Path();
            head.moveTo(r * 1.55f, y);
            head.lineTo(r * 1.35f, y - r * .15f);
            head.lineTo(r * 1.35f, y + r * .15f);
            head.close();
            canvas.drawPath(head, paint);
        }
    }
}
