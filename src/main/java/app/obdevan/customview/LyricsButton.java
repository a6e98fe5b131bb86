/*
 * Draws either a resting wave icon or a looping arc animation, chosen by the spinning flag. The
 * wave is an S-shaped path across the middle of the view. It is built on the first draw and
 * reused, and it is drawn in the theme color at low alpha. The spinning branch builds its arc
 * bounds once and advances the sweep 5 degrees on each frame. It then invalidates to keep
 * animating. Stroke width is recomputed on every draw from the shorter side.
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
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;


public class LyricsButton extends View {
    private final Paint paint = new Paint();
    
    private boolean spinning = false;
    private boolean sweepForward = true;
    private int sweepAngle = 0;
    /**
     * Built from the size at first draw and never rebuilt.
     */
    private Path iconPath;
    private RectF arcBounds;
    private final int iconColor = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;

    public LyricsButton(Context context, AttributeSet attrs) { 
        super(context, attrs); 
        initPaint();
    }
    public LyricsButton(Context context, AttributeSet attrs, int defStyle) { 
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
        final float strokeWidth = shortest/19f;
        final float radius = shortest/2f;

        paint.setStrokeWidth(strokeWidth);
        if(!spinning) {
            if(iconPath == null) {
                iconPath = new Path();
                // Two quadratic curves: one from 0.65·radius to the center bulging up, one from
                // the center to 1.35·radius bulging down.
                iconPath.moveTo(radius * 0.65f, radius);
                iconPath.quadTo(radius * 0.85f, radius * 0.75f, radius * 1f, radius);
                iconPath.quadTo(radius * 1.15f, radius * 1.25f, radius * 1.35f, radius);
            }
            
            paint.setColor(iconColor);
            // Set after setColor, because setColor replaces the alpha too.
            paint.setAlpha(90);
            canvas.drawPath(iconPath, paint);
        }
        else{
            if(arcBounds == null) {
                // A square of side 2·strokeWidth centered on the view center.
                arcBounds = new RectF();
                arcBounds.bottom = radius + strokeWidth;
                arcBounds.top = radius - strokeWidth;
                arcBounds.left = radius - strokeWidth;
                arcBounds.right = radius + strokeWidth;
            }
            // The sweep grows by 5 degrees per frame. Once it passes 360, the direction flips and
            // the angle restarts at 5.
            sweepAngle += 5;
            if(sweepAngle > 360) {
                sweepForward = !sweepForward;
                sweepAngle = 5;
            }
            // Forward draws from 0 through sweepAngle, so the arc grows. Backward draws from
            // sweepAngle to 360, so at sweepAngle 90 it covers 90 to 360 and shrinks as the angle
            // rises.
            if (sweepForward) {
                canvas.drawArc(arcBounds, 0, sweepAngle, false, paint);
            }
            else {
                canvas.drawArc(arcBounds, sweepAngle, 360 - sweepAngle, false, paint);
            }
            invalidate();
        }
        
    }
}
