/*
 * Draws a white square outline centred on a solid background. The square path is built on the
 * first draw from the smaller canvas side and then reused, while the stroke width is recomputed on
 * every draw.
 */
package app.obdevan.customview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

public class D_EditAlbum extends Drawable {
	private final Paint p = new Paint();
	int width, height;
	private Path squ;
	private int backgcolor = Color.parseColor("#c80000");

	public D_EditAlbum() {
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeCap(Paint.Cap.BUTT);
		p.setAntiAlias(true);
	}

	/**
	 * width and height are only stored, and draw sizes everything from the canvas.
	 */
	public D_EditAlbum(int width, int height) {
		this.width = width;
		this.height = height;

		p.setStyle(Paint.Style.STROKE);
		p.setStrokeCap(Paint.Cap.BUTT);
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
	}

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

		if (squ == null) {
			squ = new Path();
			// For a 200 px canvas, half is 100, so the square spans 65 to 135 on both axes, a side
			// of 70 px, with a stroke of about 4.4 px.
			squ.moveTo(half * 0.65f, half * 0.65f);
			squ.lineTo(half * 1.35f, half * 0.65f);
			squ.lineTo(half * 1.35f, half * 1.35f);
			squ.lineTo(half * 0.65f, half * 1.35f);
			squ.close();
		}

		// The color is set on each draw because the no-argument constructor leaves it unset.
		p.setColor(Color.WHITE);
		cnvs.drawPath(squ, p);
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
