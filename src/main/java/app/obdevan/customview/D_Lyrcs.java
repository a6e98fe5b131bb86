/*
 * Draws five bars of fixed length on a solid background, rotated a quarter turn clockwise about
 * the centre, alternating a theme scrim color with white. All bars end at 1.27 of half and start
 * at 0.73, 0.83 or 0.93 of it.
 */
package app.obdevan.customview;

import app.media.ThemeColors;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;


public class D_Lyrcs extends Drawable {
	private final Paint p = new Paint();
	private int backgcolor = Color.parseColor("#217346");
	/**
	 * Read from ThemeColors once, when the drawable is built.
	 */
	private int barcolor = ThemeColors.instance.getScrimColor();

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void draw(Canvas cnvs) {
		float min = (float) (Math.min(cnvs.getWidth(), cnvs.getHeight()));
		float fat = (float) (min / 31.5f), half = (float) (min / 2f);
		p.setStrokeWidth(fat);

		cnvs.save();
		cnvs.rotate(90f, half, half);
		cnvs.drawColor(backgcolor);

		p.setColor(barcolor);
		cnvs.drawLine(half * 0.756f, half * 0.73f, half * 0.756f,
				half * 1.27f, p);
		p.setColor(Color.WHITE);
		// For a 100 px canvas, half is 50, so the bars measure 27, 22 and 17 px for the three
		// start points.
		cnvs.drawLine(half * 0.878f, half * 0.83f, half * 0.878f,
				half * 1.27f, p);
		p.setColor(barcolor);
		cnvs.drawLine(half * 1.000f, half * 0.93f, half * 1.000f,
				half * 1.27f, p);
		p.setColor(Color.WHITE);
		cnvs.drawLine(half * 1.122f, half * 0.73f, half * 1.122f,
				half * 1.27f, p);
		p.setColor(barcolor);
		cnvs.drawLine(half * 1.244f, half * 0.83f, half * 1.244f,
				half * 1.27f, p);
		cnvs.restore();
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
