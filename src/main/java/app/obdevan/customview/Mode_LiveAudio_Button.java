/*
 * Draws two concentric white stroked circles at the center of a square fitted to the shorter side
 * of the view, recomputed on every draw.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

public class Mode_LiveAudio_Button extends View {
    private Paint paint = new Paint();
    private int color = Color.WHITE;

    public Mode_LiveAudio_Button(Context context, AttributeSet attrs) { 
        super(context, attrs); 
        initPaint();
    }
    public Mode_LiveAudio_Button(Context context, AttributeSet attrs, int defStyle) { 
        super(context, attrs, defStyle);
        initPaint();
    }
    
    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float shortest = Math.min(getWidth(), getHeight());
        final float strokeWidth = shortest/17f;
        final float x = shortest/2f;
        // A shortest side of 68 gives a stroke of 4, a center at 34, an outer radius of 12.5 and
        // an inner radius of about 4.46.
        final float radius = (x - strokeWidth)/2.4f;
        final float radius2 = radius/2.8f;
        
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        canvas.drawCircle(x, x, radius, paint);
        canvas.drawCircle(x, x, radius2, paint);
    }
}
