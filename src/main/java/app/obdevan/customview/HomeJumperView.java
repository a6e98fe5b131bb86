/*
 * Draws three short, round-capped horizontal strokes, each one shifted left as it goes down, all
 * sized from the shorter side of the view. The color comes from the theme when the view is built
 * and can be changed with setColor. onDraw applies the current color and the stroke width on each
 * pass.
 */
package app.obdevan.customview;

import app.media.ThemeColors;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;


public class HomeJumperView extends View {
    private final Paint paint = new Paint();
    /**
     * Read once when the view is built, so a later theme change is not picked up.
     */
    private int color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;

    public HomeJumperView(Context context) {
        super(context);
        initPaint();
    }

    public HomeJumperView(Context context, AttributeSet attrs) { 
        super(context, attrs); 
        initPaint();
    }
    public HomeJumperView(Context context, AttributeSet attrs, int defStyle) { 
        super(context, attrs, defStyle);
        initPaint();
    }
    
    private void initPaint() {
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Cap.ROUND);
        paint.setStyle(Style.STROKE);
    }
    
    public final void setColor (int c)
    {
        color = c;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All lines are 0.4·radius long, at heights 0.7, 1.0 and 1.3·radius. In a 170 px view,
        // radius is 85 and the stroke is 10 px, so the top line runs from x 76.5 to 110.5 at y
        // 59.5.
        final float shortest = Math.min(getWidth(), getHeight());
        final float radius = shortest/2f;
        final float strokeWidth = shortest/17f;
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        canvas.drawLine(radius * 0.9f, radius * 0.7f, radius * 1.3f, radius * 0.7f, paint);
        canvas.drawLine(radius * 0.8f, radius * 1f, radius * 1.2f, radius * 1f, paint);
        canvas.drawLine(radius * 0.7f, radius * 1.3f, radius * 1.1f, radius * 1.3f, paint);
    }
}
