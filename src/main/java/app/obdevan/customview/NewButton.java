/*
 * Draws a download icon, an outlined square with a downward arrow inside it, in the top-left
 * square whose side is min(width, height). It redraws on every touch and click so the stroke
 * switches to the theme accent color while pressed.
 */
package app.obdevan.customview;

import app.media.ThemeColors;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


public class NewButton extends View {
	private final Paint strokePaint = new Paint(), fillPaint = new Paint();
	private int color = Color.WHITE;
	private RectF rect;
	private final boolean disabled = false;

	public NewButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public NewButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints() {
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeCap(Cap.ROUND);
		fillPaint.setStyle(Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// With a 100 px edge, mid is 50, so the box spans 25 to 75 and the arrow runs from 37.5
		// down to its tip at 60.
		float edge = Math.min(getWidth(), getHeight());
		float mid = edge * 0.5f;

		strokePaint.setStrokeWidth(edge / 25);
		strokePaint.setColor(isPressed() ? ThemeColors.instance.getAccentColor() : color);

		// The box is sized only on the first draw and kept after that.
		if (rect == null) {
			rect = new RectF();
			rect.right = 1.5f * mid;
			rect.top = .5f * mid;
			rect.left = .5f * mid;
			rect.bottom = 1.5f * mid;
		}

		// box
		canvas.drawRect(rect, strokePaint);

		// downward arrow
		canvas.drawLine(mid, mid * .75f, mid, mid * 1.2f, strokePaint);
		canvas.drawLine(mid * .8f, mid * 1.0f, mid, mid * 1.2f, strokePaint);
		canvas.drawLine(mid * 1.2f, mid * 1.0f, mid, mid * 1.2f, strokePaint);

		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Invalidating before super lets the new pressed state show in the next draw.
		invalidate();
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		invalidate();
		return super.performClick();
	}

}
