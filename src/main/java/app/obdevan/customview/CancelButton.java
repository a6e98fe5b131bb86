/*
 * Draws a cross: a plus sign of two lines through the center, rotated 45 degrees into an X,
 * stroked white or, after setDisabled, grey. Touches and clicks trigger a redraw.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CancelButton extends View {  

	private final Paint strokePaint = new Paint();
	private final Paint fillPaint = new Paint();
	private int color = 0xFFFFFFFF;

	public CancelButton(Context context) {  
		super(context);  
		initPaints();
	}  

	public CancelButton(Context context, AttributeSet attrs) {  
		super(context, attrs);  
		initPaints();
	} 

	public CancelButton(Context context, AttributeSet attrs, int defaultStyle) {  
		super(context, attrs, defaultStyle);  
		initPaints();
	} 
	
	private void initPaints(){
		strokePaint.setAntiAlias(true);   
		strokePaint.setStyle(Paint.Style.STROKE);
		fillPaint.setStyle(Paint.Style.FILL);
	}
	
	public final void setDisabled(){
		this.color = 0xFF888888;
		invalidate();
	}

	@Override  
	protected void onDraw(final Canvas canvas) {
		// The smaller side sets the size, so the cross stays square at the top-left of a
		// non-square view; for 100 px, center is 50, each line runs from 30 to 70 and the stroke
		// is about 5.3 px.
		final float width  = Math.min(getWidth(), getHeight());
		final float center = width / 2F;

		strokePaint.setStrokeWidth(width / 19f);
		strokePaint.setColor(color);
		
		canvas.save();
		canvas.rotate(45, center, center);
		canvas.drawLine(
				center,
				0.6F * center,
				center,
				1.4F * center,
				strokePaint);
		canvas.drawLine(
				0.6F * center,
				center,
				1.4F * center,
				center,
				strokePaint);
		canvas.restore();
	}
	
	@Override
	public boolean performClick(){
		invalidate();
		return super.performClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		invalidate();
		return super.onTouchEvent(event);
	}
}
