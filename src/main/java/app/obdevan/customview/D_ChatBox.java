/*
 * Fills its whole canvas with a fixed background color, sizing the paint's stroke width from the
 * smaller canvas side on each draw. Alpha and color filter calls are passed on to that paint.
 */
package app.obdevan.customview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class D_ChatBox extends Drawable {
	private final Paint p = new Paint();
	private int backgcolor = Color.parseColor("#97c024");

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void draw(Canvas cnvs) {
		float min = (float) (Math.min(cnvs.getWidth(), cnvs.getHeight()));
		float fat = (float) (min / 45f), half = (float) (min / 2f);
		p.setStrokeWidth(fat);
		cnvs.drawColor(backgcolor);
	}

	@Override
	public void setAlpha(int alpha) {
		p.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		p.setColorFilter(cf);
	}
}
