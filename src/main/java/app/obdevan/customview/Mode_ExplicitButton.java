/*
 * Draws a one-letter badge on a theme-colored background: red for "E", orange for "C". Text size
 * and center are computed once, on the first draw with a nonzero size, and kept afterwards. Each
 * touch event requests a redraw before the default handling runs.
 */
package app.obdevan.customview;

import app.media.FontLoader;
import app.media.ThemeColors;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


public class Mode_ExplicitButton extends View {
    private final int explicitColor = Color.parseColor("#B22222");
    private final int cleanColor = Color.parseColor("#FFA500");
    private final TextPaint textPaint = new TextPaint();
    /**
     * Compared without regard to case in onDraw; no other value draws anything.
     */
    private String label = "E";
    /**
     * 0 means the metrics are not yet computed, so they are recomputed on each draw until the view
     * has a nonzero size.
     */
    private float centerOffset = 0;
    
    public Mode_ExplicitButton(Context context) {
        super(context);
        initPaint();
    }

    public Mode_ExplicitButton(Context context, AttributeSet attrs) { 
        super(context, attrs); 
        initPaint();
    }
    
    public Mode_ExplicitButton(Context context, AttributeSet attrs, int defStyle) { 
        super(context, attrs, defStyle);
        initPaint();
    }
    
    private void initPaint() {
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(FontLoader.getPrimaryFont());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 60x60 view gives centerOffset 30, text size 42 and a baseline at y 45.
        if(centerOffset == 0) {
            final float shortest = Math.min(getWidth(), getHeight());
            centerOffset = shortest/2f;
            textPaint.setStrokeWidth(shortest/8f);
            textPaint.setTextSize(centerOffset * 1.4f);
        }
        if(label.equalsIgnoreCase("c")) {
            // The width is measured to center the glyph horizontally around centerOffset.
            final float xOffset = textPaint.measureText(label);
            textPaint.setColor(cleanColor);
            // The background is white in dark mode and black otherwise, filling the whole canvas.
            canvas.drawColor(ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.BLACK);
            canvas.drawText(label, (centerOffset - (xOffset / 2f)), (centerOffset  * 1.5f), textPaint);
        }
        else if(label.equalsIgnoreCase("e")) {
            textPaint.setColor(explicitColor);
            final float xOffset = textPaint.measureText(label);
            canvas.drawColor(ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.BLACK);
            canvas.drawText(label, (centerOffset - (xOffset / 2f)), (centerOffset * 1.5f), textPaint);
        }
    }
    @Override public boolean onTouchEvent(MotionEvent event) {
        invalidate();
        return super.onTouchEvent(event);
    }
    

}
