/*
 * Draws a pause button: a ring and two filled vertical bars sized to the smaller of width and
 * height, with a translucent accent disc behind them while pressed. Every touch event invalidates
 * the view so the pressed disc appears and disappears.
 */
package app.obdevan.customview;

import app.media.ThemeColors;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


public class PauseButton extends View {

    private final Paint p_stroke = new Paint();
    private final Paint p_fill = new Paint();
    private final Path path = new Path();

    public PauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PauseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        p_stroke.setColor(Color.WHITE);
        p_stroke.setAntiAlias(true);
        p_stroke.setStyle(Style.STROKE);
        p_fill.setStyle(Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 100 px edge, weight is 5, mid 50 and radius 45, so the 5 px ring reaches out to
        // 47.5 and stays inside the view.
        float edge = Math.min(getWidth(), getHeight()),
                weight = edge / 20.0f, mid = edge / 2.0f, radius = mid - weight;

        p_stroke.setStrokeWidth(weight);
        // The style is reset on each draw because the bars below switch this same paint to FILL.
        p_stroke.setStyle(Style.STROKE);

        if (isPressed() ) {
            p_fill.setColor(ThemeColors.instance.getAccentTranslucent());
            canvas.drawCircle(mid, mid, radius, p_fill);
        }

        // ring
        canvas.drawCircle(mid, mid, radius, p_stroke);

        p_stroke.setStyle(Style.FILL);

        // The path is rebuilt on every draw as two rectangles, one from 0.75 to 0.9 of mid and one
        // from 1.1 to 1.25, both spanning 0.65 to 1.35 vertically.
        path.reset();

        path.moveTo(mid * 0.75f, mid * 1.35f);
        path.lineTo(mid * 0.75f, mid * 0.65f);
        path.lineTo(mid * 0.9f, mid * 0.65f);
        path.lineTo(mid * 0.9f, mid * 1.35f);
        path.lineTo(mid * 0.75f, mid * 1.35f);

        path.moveTo(mid * 1.1f, mid * 1.35f);
        path.lineTo(mid * 1.1f, mid * 0.65f);
        path.lineTo(mid * 1.25f, mid * 0.65f);
        path.lineTo(mid * 1.25f, mid * 1.35f);
        path.lineTo(mid * 1.1f, mid * 1.35f);

        path.close();

        canvas.drawPath(path, p_stroke);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        invalidate();
        return super.onTouchEvent(event);
    }

}
