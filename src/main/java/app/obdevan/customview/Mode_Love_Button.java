/*
 * Draws a closed ten-vertex star outline. It is filled at full opacity when love is set, and
 * stroked at a dim alpha otherwise. setLove animates the change: the view squeezes, the flag swaps
 * while squeezed, and the view springs back. The path is built once; style, color and alpha are
 * recomputed on every draw, so setColor and setAlpha only need to invalidate.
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

public final class Mode_Love_Button extends View {

    private final Paint paint = new Paint();
    private Path path;
    private int color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;
    private int alpha = 0x5a;
    /**
     * love is the state being drawn, and pendingLove is the last requested state, which can run
     * ahead of love during the squeeze. noFill keeps the shape stroked even when love is set.
     */
    private boolean love, noFill, pendingLove;

    public Mode_Love_Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public Mode_Love_Button(Context context, boolean love, int color, boolean noFill) {
        super(context);
        initPaint();
        this.love = love;
        this.pendingLove = love;
        this.color = color;
        this.noFill = noFill;
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setLove(boolean love) {
        // Comparing against pendingLove ignores a repeated request during the animation but still
        // lets a reversal through.
        if (pendingLove == love)
            return;
        pendingLove = love;

        animate().scaleX(0f).scaleY(.8f).setDuration(80).withEndAction(() -> {
            // The end action reads pendingLove, not the argument, so the latest request is the one
            // applied.
            this.love = pendingLove;
            invalidate();
            animate().scaleX(1f).scaleY(1f).setDuration(100);
        });
    }

    @Override
    protected void onDraw(Canvas cnv) {
        if (path == null) {
            final float size = Math.min(getWidth(), getHeight());
            final float radius = size / 2;

            paint.setStrokeWidth(size / 19);
            paint.setStrokeCap(Paint.Cap.ROUND);
            path = new Path();
            path.moveTo(radius * .6f, .87f * radius);
            path.lineTo(radius * .89f, .84f * radius);
            path.lineTo(radius, radius * .6f);
            path.lineTo(radius * 1.11f, .84f * radius);
            path.lineTo(radius * 1.4f, radius * .87f);
            path.lineTo(radius * 1.19f, radius * 1.08f);
            path.lineTo(radius * 1.27f, radius * 1.38f);
            path.lineTo(radius, radius * 1.23f);
            path.lineTo(radius * .738f, radius * 1.37f);
            path.lineTo(radius * .81f, radius * 1.08f);
            path.close();
        }

        paint.setStyle(love && !noFill ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        paint.setColor(color);
        // When love is set the shape always draws at 0xff. The stored alpha (default 0x5a) only
        // dims the unset state.
        paint.setAlpha(love ? 0xff : alpha);
        cnv.drawPath(path, paint);
    }

    public void setAlpha(int a) {
        alpha = a;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }
}
