/*
 * Draws a television outline, a rectangle screen with a stand line below it, over a dark gray
 * background. The outline is gray while pressed and otherwise a theme color fixed when the view is
 * created.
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
import android.view.View;


public class TV_Button extends View {
	private int color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.LTGRAY;
	private final Paint paint = new Paint();
	private Path path;

	public TV_Button(Context context) {
		super(context);
		initPaint();
	}

	public TV_Button(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public TV_Button(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawColor(Color.DKGRAY);

		// The path and stroke width are set only on the first draw, from that draw's size, and the
		// paint keeps the width afterwards. The screen spans 0.55 to 1.45 of mid across and 0.7 to
		// 1.3 down.
		if (path == null) {
			float v = Math.min(getWidth(), getHeight()), mid = v / 2;
			paint.setStrokeWidth(v / 19);

			path = new Path();

			// screen
			path.moveTo(mid * 0.55f, mid * 0.70f);
			path.lineTo(mid * 1.45f, mid * 0.70f);
			path.lineTo(mid * 1.45f, mid * 1.30f);
			path.lineTo(mid * 0.55f, mid * 1.30f);
			path.close();

			// stand
			path.moveTo(mid * 0.80f, mid * 1.36f);
			path.lineTo(mid * 1.20f, mid * 1.36f);

		}

		paint.setStyle(Style.STROKE);
		paint.setColor(isPressed() ? Color.GRAY : color);

		canvas.drawPath(path, paint);
	}

}
