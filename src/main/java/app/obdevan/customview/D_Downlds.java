/*
 * Draws five evenly spaced bars on a solid background, rotated a quarter turn counter-clockwise
 * about the centre so they lie horizontally. Each bar is a full-length track in the bar color,
 * with a white segment over one end whose length changes randomly on every draw.
 */
package app.obdevan.customview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.Random;

public class D_Downlds extends Drawable {
	private final Paint p = new Paint();
	private int backgcolor = Color.parseColor("#2b579a"), barcolor = Color
			.parseColor("#18123f");
	private Random r = new Random();

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void draw(Canvas cnvs) {
		float min = (float) (Math.min(cnvs.getWidth(), cnvs.getHeight()));
		float fat = (float) (min / 31.5f), half = (float) (min / 2f);
		p.setStrokeWidth(fat);
		// Bar lengths are re-randomised on every draw. (int) applies to fat before the multiply,
		// so the bound is held at 1 or more for a canvas under 31.5 px.
		final int rn = r.nextInt(Math.max(1, (int) fat * 3));
		// Bars 0 and 3 share rn + half, bar 1 uses half - rn, bar 2 sits at half, and bar 4 takes
		// its own random offset. For a 63 px canvas, fat is 2 and half is 31.5, so rn falls in 0
		// to 5.
		float df[] = { rn + half, half - rn, half, rn + half,
				half - r.nextInt(Math.max(1, (int) fat * 2)) };

		// The rotation is undone by the matching restore, so the caller gets the canvas back
		// unrotated.
		cnvs.save();
		cnvs.rotate(-90f, half, half);
		cnvs.drawColor(backgcolor);

		p.setColor(barcolor);
		cnvs.drawLine(half * 0.756f, half * 0.73f, half * 0.756f,
				half * 1.27f, p);
		cnvs.drawLine(half * 0.878f, half * 0.73f, half * 0.878f,
				half * 1.27f, p);
		cnvs.drawLine(half * 1.000f, half * 0.73f, half * 1.000f,
				half * 1.27f, p);
		cnvs.drawLine(half * 1.122f, half * 0.73f, half * 1.122f,
				half * 1.27f, p);
		cnvs.drawLine(half * 1.244f, half * 0.73f, half * 1.244f,
				half * 1.27f, p);

		p.setColor(Color.WHITE);
		cnvs.drawLine(half * 0.756f, df[0] + fat, half * 0.756f, half * 0.73f,
				p);
		cnvs.drawLine(half * 0.878f, df[1] + fat, half * 0.878f, half * 0.73f,
				p);
		cnvs.drawLine(half * 1.000f, df[2] + fat, half * 1.000f, half * 0.73f,
				p);
		cnvs.drawLine(half * 1.122f, df[3] + fat, half * 1.122f, half * 0.73f,
				p);
		cnvs.drawLine(half * 1.244f, df[4] + fat, half * 1.244f, half * 0.73f,
				p);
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
