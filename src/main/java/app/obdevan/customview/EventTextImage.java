/*
 * Paints a near-black shape behind the text before TextView draws the text over it. The shape is a
 * full rectangle, or a rectangle with a zigzag edge of 10 px teeth on the left or, by default, on
 * the right.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

public class EventTextImage extends TextView {

	private final Paint paint = new Paint();
	private final int edgeSize = 10;
	private boolean zigzagLeft = false;
	private boolean fullRect = false;
	private final Path path = new Path();

	public EventTextImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public EventTextImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint(){
		this.setBackgroundColor(Color.TRANSPARENT);
		paint.setColor(Color.rgb(15, 15, 15));
		paint.setAntiAlias(true);
	}

	@Override  
	protected void onDraw(final Canvas canvas) {
		final int width  = getWidth();
		final int height = getHeight();
		
		path.reset();
		
		if(fullRect){
			path.moveTo(0, 0);
   			path.lineTo(width, 0);
   			path.lineTo(width, height);
   			path.lineTo(0, height);
   			path.lineTo(0, 0);
   			path.close();
		}else if(zigzagLeft){
			path.moveTo(0, 0);

			// Example: height 35 gives k 3, so points run at y 0, 10, 20, 30 with x 10, 0, 10, 0;
			// the right-edge loop uses x width, width-10, width, width-10.
			for(int i=0,k=height/edgeSize; i<=k; i++){ 
				path.lineTo(edgeSize*(i%2==1?0:1),edgeSize*i); 
			}

			path.lineTo(width, height);
   			path.lineTo(width, 0);
   			path.lineTo(0, 0);
   			path.close();			
		}else{
			path.moveTo(0, 0);
   			path.lineTo(width, 0);

   			for(int i=0,k=height/edgeSize; i<=k; i++){ 
   				path.lineTo(width-edgeSize*(i%2),edgeSize*i);
   			}

   			path.lineTo(0, height);
   			path.lineTo(0, 0);
   			path.close();		
   			
   		}
		
		canvas.drawPath(path, paint);
		super.onDraw(canvas);
	}
}
