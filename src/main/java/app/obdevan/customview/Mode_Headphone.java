/*
 * Draws a stroked headphone outline, an arc with two short strokes at each lower end, inside the
 * square set by the view's smaller side. The path is built once, on the first draw. Color and
 * alpha are read on every draw, so values from setColor and setalpha appear at the next redraw.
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

public final class Mode_Headphone extends View {

    private final Paint paint = new Paint();
    private Path path;
    /**
     * The default color follows the theme mode read when the view is constructed.
     */
    private int color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;
    private int alpha = 0xff;

    public Mode_Headphone(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
    }

    @Override
    protected void onDraw(Canvas cnv) {
        if (path == null) {
            // Worked example: a 100×80 view gives size 80, radius 40 and stroke 3.2. The arc runs
            // from (24, 48) to (56, 48), and both control points sit at y 16.
            final float size = Math.min(getWidth(), getHeight());
            final float radius = size / 2;

            paint.setStrokeWidth(size / 25);
            path = new Path();
            path.moveTo(radius * .6f, radius * 1.2f);
            path.cubicTo(radius * .4f, radius * .4f, radius * 1.6f, radius * .4f, radius * 1.4f, radius * 1.2f);
            path.moveTo(radius * .69f, radius * 1.1f);
            path.lineTo(radius * .7f, radius * 1.3f);
            path.moveTo(radius * .74f, radius * 1.075f);
            path.lineTo(radius * .75f, radius * 1.325f);
            path.moveTo(radius * 1.31f, radius * 1.1f);
            path.lineTo(radius * 1.3f, radius * 1.3f);
            path.moveTo(radius * 1.26f, radius * 1.075f);
            path.lineTo(radius * 1.25f, radius * 1.325f);
        }

        paint.setColor(color);
        // Alpha is set after the color because setColor also replaces the paint's alpha with the
        // color's own alpha.
        paint.setAlpha(alpha);
        cnv.drawPath(path, paint);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setalpha(int alpha) {
        this.alpha = alpha;
    }
}
