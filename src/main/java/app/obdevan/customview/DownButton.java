/*
 * Draws a downward arrow: a left-pointing arrow built as a path and rotated -90 degrees about the
 * center. The color is the accent in dark mode and dark grey otherwise, fixed when the view is
 * created.
 */
package app.obdevan.customview;

import app.media.ThemeColors;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;


public class DownButton extends View {  

	private final Paint paint = new Paint();
	private final int color = ThemeColors.instance.isDarkMode()?ThemeColors.instance.getAccentColor():0xFF444444;
	private Path arrowPath;

	public DownButton(Context context, AttributeSet attrs) {  
		super(context, attrs);  
		initPaint();
	} 

	public DownButton(Context context, AttributeSet attrs, int defaultStyle) {  
		super(context, attrs, defaultStyle);  
		initPaint();
	} 
	
	private void initPaint(){
		paint.setAntiAlias(true);   
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.SQUARE);
	}

	@Override  
	protected void onDraw(final Canvas canvas) {
		final float width  = Math.min(getWidth(), getHeight());
		final float center = width / 2F;

		paint.setStrokeWidth(width / 19f);
		paint.setColor(color);

		// The path is built from the size at the first draw and reused afterwards, so it keeps
		// that geometry if the view later changes size.
		if(arrowPath==null){
			arrowPath = new Path();
			arrowPath.moveTo(1.4F * center, center);
			arrowPath.lineTo(0.7F * center, center);
			
			arrowPath.moveTo(0.6F * center, center);
			arrowPath.lineTo(center, 0.6F * center);

			arrowPath.moveTo(0.6F * center, center);
			arrowPath.lineTo(center, 1.4F * center);
		}
		
		canvas.save();
		canvas.rotate(-90, center, center);
		canvas.drawPath(arrowPath, paint);
		canvas.restore();
	}
}
