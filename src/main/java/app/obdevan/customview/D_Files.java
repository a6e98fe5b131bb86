/*
 * Shows storage use under a path as a pie of two filled wedges on a solid background. The
 * constructor reads total and usable bytes once, and each draw splits the circle between them. The
 * bounding square is sized on the first draw and reused.
 */
package app.obdevan.customview;

import app.media.ThemeColors;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;


import java.io.File;

public class D_Files extends Drawable {
	private final Paint p = new Paint();
	private final int backgcolor = Color.parseColor("#343434");
	private RectF rectf;
	private long total, free;

	public D_Files(String path) {
		File f = new File(path);
		this.total = f.getTotalSpace();
		this.free = f.getUsableSpace();
		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void draw(Canvas cnvs) {
		float min = (float) (Math.min(cnvs.getWidth(), cnvs.getHeight()));
		float fat = (float) (min / 31.5f), half = (float) (min / 2f);
		p.setStrokeWidth(fat);
		if (rectf == null) {
			rectf = new RectF(half * 0.7f, 0.7f * half, half * 1.3f,
					1.3f * half);
		}
		cnvs.drawColor(backgcolor);
		// a missing or unmounted path reports a total size of 0
		float angu = this.total > 0 ? 360L * this.free / this.total : 0f;
		p.setColor(ThemeColors.instance.getAccentColor());
		// setColor also sets alpha from the color, so alpha must be set after it.
		p.setAlpha(160);
		cnvs.drawArc(rectf, 0f, 360f - angu, true, p);
		p.setColor(ThemeColors.instance.getSelectionColor());
		p.setAlpha(160);
		cnvs.drawArc(rectf, (360f - angu), angu, true, p);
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
