/*
 * Draws a share icon: two strokes from a left node to two right nodes, with a small circle at each
 * node, in the theme color at low alpha. The path and stroke width are built once, from the size
 * at the first draw, and reused afterwards. Touch events trigger a redraw before the default
 * handling runs.
 */
package app.obdevan.customview;

import app.media.ThemeColors;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


public class Mode_Share_Button extends View {
    private final Paint paint = new Paint();
    private Path sharePath;
    private int color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;


    public Mode_Share_Button(Context context) {
        super(context);
        initPaint();
    }

    public Mode_Share_Button(Context context, AttributeSet attrs) { 
        super(context, attrs); 
        initPaint();
    }
    public Mode_Share_Button(Context context, AttributeSet attrs, int defStyle) { 
        super(context, attrs, defStyle);
        initPaint();
    }
    
    private void initPaint () {
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setStrokeCap(Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke width is set only here, so it stays at the value from the first draw.
        if(sharePath == null) {
            sharePath = new Path();
            final float shortest = Math.min(getWidth(), getHeight());
            final float strokeWidth = shortest/19f;
            final float x = shortest/2f;

            paint.setStrokeWidth(strokeWidth);

            // Nodes sit at (0.7x, x), (1.3x, 0.7x) and (1.3x, 1.3x), where x is half the shorter
            // side.
            sharePath.moveTo(x * 0.7f, x);
            sharePath.lineTo(x * 1.3f, x * 0.7f);

            sharePath.moveTo(x * 0.7f, x);
            sharePath.lineTo(x * 1.3f, x * 1.3f);

            // Circle radius 0.9·strokeWidth keeps each node just wider than the line drawn through
            // it.
            sharePath.addCircle(x * 0.7f, x, strokeWidth * 0.9f, Direction.CCW);
            sharePath.addCircle(x * 1.3f, x * 0.7f, strokeWidth * 0.9f, Direction.CCW);
            sharePath.addCircle(x * 1.3f, x * 1.3f, strokeWidth * 0.9f, Direction.CCW);
        }
        
        paint.setColor(color);
        // Set after setColor, which replaces the alpha.
        paint.setAlpha(80);
        canvas.drawPath(sharePath, paint);
    }
    @Override public boolean onTouchEvent(MotionEvent event) {
        invalidate();
        return super.onTouchEvent(event);
    }
    
}
