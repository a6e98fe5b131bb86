/*
 * Draws a right-pointing arrow in a white ring sized to the smaller of width and height. While
 * pressed, a translucent accent disc sits behind it unless noPressRing is set. Each touch event
 * invalidates the view so the disc follows the pressed state.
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


public class RightArrowButton extends View {

    private final Paint p_stroke = new Paint();
    private Path p_arrow;
    private final Paint p_fill = new Paint();
    private boolean noPressRing = false;

    public RightArrowButton(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    initPaints();
    }

    public RightArrowButton(Context context, AttributeSet attrs, int defStyle) {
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
	    float edge = Math.min(getWidth(), getHeight()),
		    weight = edge / 20.0f,
		    mid = edge / 2.0f,
		    radius = mid - weight;

	    // The ring is drawn at radius mid minus weight, so a stroke of width weight stays inside
	    // the view. The paint is reset to STROKE because the arrow leaves it on FILL.
	    p_stroke.setStrokeWidth(weight);
	    p_stroke.setStyle(Style.STROKE);


	    if (isPressed() && !noPressRing) {
            p_fill.setColor(ThemeColors.instance.getAccentTranslucent());
            canvas.drawCircle(mid, mid, radius, p_fill);
	    }

	    canvas.drawCircle(mid, mid, radius, p_stroke); // ring

	    p_stroke.setStyle(Style.FILL);

	    // Built once from the first draw's size: a triangle head from 1.1 to 1.5 of mid and a
	    // shaft rectangle from 0.6 to 1.1 that is 0.2 mid tall.
	    if (p_arrow == null) {
		    p_arrow = new Path();
		    p_arrow.moveTo(mid * 1.1f, mid * 1.4f);
		    p_arrow.lineTo(mid * 1.1f, mid * 0.6f);
		    p_arrow.lineTo(mid * 1.5f, mid);
		    p_arrow.lineTo(mid * 1.1f, mid * 1.4f);

		    p_arrow.moveTo(mid * 0.6f, mid * 1.1f);
		    p_arrow.lineTo(mid * 0.6f, mid * 0.9f);
		    p_arrow.lineTo(mid * 1.1f, mid * 0.9f);
		    p_arrow.lineTo(mid * 1.1f, mid * 1.1f);
		    p_arrow.lineTo(mid * 0.6f, mid * 1.1f);
	    }

	    canvas.drawPath(p_arrow, p_stroke); // arrow

	    super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	    invalidate();
	    return super.onTouchEvent(event);
    }

}
