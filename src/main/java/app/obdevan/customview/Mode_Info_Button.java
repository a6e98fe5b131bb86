/*
 * Draws an "i" glyph from two round-capped strokes in the theme color at low alpha, sized from the
 * shorter side of the view on every draw.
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


public class Mode_Info_Button extends View {
    private final Paint paint = new Paint();
    private int color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;

    public Mode_Info_Button(Context context) {
        super(context);
        initPaint();
    }

    public Mode_Info_Button(Context context, AttributeSet attrs) { 
        super(context, attrs); 
        initPaint();
    }
    public Mode_Info_Button(Context context, AttributeSet attrs, int defStyle) { 
        super(context, attrs, defStyle);
        initPaint();
    }
    
    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setStrokeCap(Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float shortest = Math.min(getWidth(), getHeight());
        final float strokeWidth = shortest/15f;
        final float radius = shortest/2f;
        
        paint.setStrokeWidth(strokeWidth);
        
        paint.setColor(color);
        // Set after setColor, which would otherwise reset alpha to that of the color.
        paint.setAlpha(80);
        // A short slanted stem from (r, 0.9r) down to (0.9r, 1.3r).
        canvas.drawLine(radius, radius * 0.9f, radius * 0.9f, radius * 1.3f, paint);
        // This stroke is only 0.01·radius long, so the round caps make it render as a dot above
        // the stem.
        canvas.drawLine(radius * 1.055f, radius * 0.69f, radius * 1.055f, radius * 0.7f, paint);
    }
}
