/*
 * Draws a small stroked icon over a solid background. The icon is one cubic arc bowing upward from
 * left to right, with two short, nearly vertical strokes near each end of it. The path and stroke
 * width are computed on the first draw from the smaller canvas side and then reused, so later
 * draws at another size keep the first scale.
 */
package app.obdevan.customview;

import app.media.ThemeColors;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Path;
import android.graphics.drawable.Drawable;


public class D_AlbumWall extends Drawable {
	private final Paint paint = new Paint();
	private Path path;

	/**
	 * Public and read on every draw, so callers can change the background without touching the
	 * paint.
	 */
	public int backgcolor = Color.parseColor("#050505");

	public D_AlbumWall() {
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeCap(Paint.Cap.SQUARE);
		this.paint.setColor(ThemeColors.instance.getRippleLightColor());
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	@Override
	public int getOpacity() {

		return PixelFormat.UNKNOWN;
	}

	@Override
	public void draw(Canvas cnv) {
		// the icon path is built once, sized to the first canvas
		if (this.path == null) {
			float min = (float) (Math.min(cnv.getWidth(), cnv.getHeight()));
			// For a 100 px square canvas, fat is 4 and half is 50, so the arc runs from (30, 60)
			// to (70, 60) with control points at (20, 20) and (80, 20).
			float fat = (float) (min / 25f);
			float half = (float) (min / 2f);
			this.paint.setStrokeWidth(fat);
			path = new Path();
			this.path.moveTo(half * 0.6f, half * 1.2f);
			this.path.cubicTo(half * 0.4f, half * 0.4f, half * 1.6f,
					half * 0.4f, half * 1.4f, half * 1.2f);
			this.path.moveTo(half * 0.69f, half * 1.1f);
			this.path.lineTo(half * 0.7f, half * 1.3f);

			this.path.moveTo(half * 0.74f, half * 1.075f);
			this.path.lineTo(half * 0.75f, half * 1.325f);
			this.path.moveTo(half * 1.31f, half * 1.1f);
			this.path.lineTo(half * 1.3f, half * 1.3f);
			this.path.moveTo(half * 1.26f, half * 1.075f);
			this.path.lineTo(half * 1.25f, half * 1.325f);
		}
		cnv.drawColor(this.backgcolor);
		cnv.drawPath(this.path, this.paint);
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

}
