/*
 * Draws a right-pointing triangle with a vertical bar at its tip as a stroked path. It turns gray
 * while pressed and can be switched to a filled style. The path and stroke width are computed
 * once, from the size at the first draw, and reused. Each draw only picks the color. onTouchEvent
 * invalidates, so a change in pressed state shows at once.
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


public class Mode_FastForw_Button extends View {
    private final Paint paint = new Paint();
    private Path arrowPath;
    private int color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;

    public Mode_FastForw_Button(Context context) {
        super(context);
        initPaint();
    }
    
    /**
     * initPaint does not touch the color, so the given color replaces the theme default.
     */
    public Mode_FastForw_Button(Context context, int color) {
        super(context);
        initPaint();
        this.color = color;
    }

    public Mode_FastForw_Button(Context context, AttributeSet attrs) { 
        super(context, attrs); 
        initPaint();
    }
    public Mode_FastForw_Button(Context context, AttributeSet attrs, int defStyle) { 
        super(context, attrs, defStyle);
        initPaint();
    }
    
    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
    }
    
    /**
     * Changes the style only; the view updates at its next draw.
     */
    public final void fill () { paint.setStyle(Style.FILL_AND_STROKE); }
    
    public final void setColor (int c)
    {
        color = c;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The size is taken only once, so the shape is not rescaled after a resize.
        if(arrowPath == null) {
            final float width = getWidth();
            final float height = getHeight();
            final float radiusX = width/2f;
            final float radiusY = height/2f;
            final float strokeWidth = width/19f;

            paint.setStrokeWidth(strokeWidth);

            arrowPath = new Path();
            // Triangle heights use radiusX, so the shape scales with width. With width 100 and
            // height 60, the triangle is (35,12.5), (62.5,30), (35,47.5) and the bar is at x 65
            // from y 10 to 50.
            arrowPath.moveTo(radiusX * 0.7f, radiusY - radiusX * 0.35f);
            arrowPath.lineTo(radiusX * 1.25f, radiusY);
            arrowPath.lineTo(radiusX * 0.7f, radiusY + radiusX * 0.35f);
            arrowPath.close();

            arrowPath.moveTo(radiusX * 1.3f, radiusY - radiusX * 0.4f);
            arrowPath.lineTo(radiusX * 1.3f, radiusY + radiusX * 0.4f);
        }
        // Gray while pressed overrides the configured color.
        final int c = isPressed() ? Color.GRAY : color;

        paint.setColor(c);
        canvas.drawPath(arrowPath, paint);
    }
    @Override public boolean onTouchEvent(MotionEvent event) {
        invalidate();
        return super.onTouchEvent(event);
    }


}
