package app.obdevan.customview;

import app.media.ThemeColors;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;


/**
 * Draws fluid lines - A Beizer Curve
 */

public class BeizerGraph extends Drawable {
	private final Paint paint, defpaint;
	/**
	 * Each row is one segment as [startX, startY, endX, endY]. sets0 holds the live values, and
	 * sets1 keeps the flat midline layout drawn underneath when drawdefault is set.
	 */
	private int[][] sets0 = new int[2][4], sets1 = new int[2][4];
	private int width = 480, height = 480, backcolor = 0x00000000, max = 100;
	private boolean drawdefault = false;
	double ratio = 0;
	private float rad = 0;

	public BeizerGraph(final int width, final int height, float bpx) {
		this.width = width;
		this.height = height;
		max = height;
		rad = bpx;
		this.paint = new Paint() {
			{
				this.setStyle(Paint.Style.STROKE);
				this.setStrokeCap(Paint.Cap.ROUND);
				this.setStrokeWidth(rad);
				this.setAntiAlias(true);
				this.setColor(ThemeColors.instance.getAccentFaint());
			}
		};
		defpaint = new Paint() {
			{
				this.setStyle(Paint.Style.FILL_AND_STROKE);
				this.setStrokeCap(Paint.Cap.ROUND);
				this.setAntiAlias(true);
				this.setStrokeWidth(rad);
				this.setColor(Color.argb(150, 255, 255, 255));
			}
		};
	}

	public void setMax(int i) {
		max = i;
		// Maps value units to pixels. It stays 0 until setMax is called, so every value lands at y
		// = 0 before then. For example, height 480 and max 240 give a ratio of 2.0.
		ratio = (double) this.height / (max * 1f);
	}

	public void setForeColor(int color) {
		paint.setColor(color);
	}

	public void setValue(int index, double value) {
		// The y axis is inverted, so a value of max sits at the top and 0 sits at the bottom. Here
		// (max - value) is truncated to int before scaling.
		sets0[index][3] = (int) ((int) (max - value) * ratio);
		try {
			// The end height of segment index also becomes the start height of segment index + 1,
			// which keeps the curve continuous.
			sets0[index + 1][1] = sets0[index][3];
		} catch (Exception e) {
		}
		this.invalidateSelf();
	}

	/**
	 * mys[n] sets the end height of segment n. mys must not have more entries than the divs + 1
	 * rows.
	 */
	public Drawable getGraph(int[] mys) {
		for (int n = 0; n < mys.length; n++) {
			sets0[n][3] = (int) ((max - mys[n]) * ratio);
			try {
				sets0[n + 1][1] = sets0[n][3];
			} catch (Exception e) { // the last set has no following set
			}
		}

		this.invalidateSelf();
		return this;
	}

	public void setBackgroundColor(int color) {
		backcolor = color;
	}

	public void setDrawPrevious(boolean b) {
		drawdefault = b;
	}

	public void setdefault(int[][] set) {

	}

	public void setdivs(int i) { // Divide Graph from left to right
		// i must start from 0 go upwards, for instance i = 1 means the view is
		// divided into two.
		sets0 = new int[i + 1][4];
		sets1 = new int[i + 1][4];
		// For example, width 480 and i = 3 give four 120 px segments: 0-120, 120-240, 240-360 and
		// 360-480. All of them start flat at height / 2.
		int part = width / (i + 1);
		for (int n = 0; n < sets0.length; n++) {
			for (int m = 0; m < sets0[n].length; m++) {
				if (m == 0) {
					sets0[n][m] = n * part;
					sets1[n][m] = sets0[n][m];
				} else if (m == 1) {
					sets0[n][m] = height / 2;
					sets1[n][m] = sets0[n][m];
				} else if (m == 2) {
					sets0[n][m] = (n * part) + part;
					sets1[n][m] = sets0[n][m];
				} else if (m == 3) {
					sets0[n][m] = height / 2;
					sets1[n][m] = sets0[n][m];
				}
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// The default transparent backcolor leaves existing pixels visible, so two graphs can be
		// layered on one canvas, as D_Events does.
		canvas.drawColor(backcolor);
		Path pp = new Path();
		// The first and last segments are never drawn. With setdivs(3), only segments 1 and 2
		// appear.
		for (int n = 1; n < sets0.length - 1; n++) {
			if (drawdefault) {
				canvas.drawPath(getPath(sets1[n]), defpaint);
			}
			pp.addPath(getPath(sets0[n]));
		}
		canvas.drawPath(pp, paint);
	}

	Path getPath(int[] set) {
		Path p = new Path();
		Point mid = new Point(), start = new Point(set[0], set[1]), end = new Point(
				set[2], set[3]);
		mid.set((start.x + end.x) / 2, (start.y + end.y) / 2);
		p.reset();
		p.moveTo(start.x, start.y);
		// Each half is a quadratic with its control point at the start or end height, which gives
		// flat tangents where segments meet. For example, start (120,240) and end (240,120) give
		// mid (180,180) and a first control point of (150,240).
		p.quadTo((start.x + mid.x) / 2, start.y, mid.x, mid.y);
		p.quadTo((mid.x + end.x) / 2, end.y, end.x, end.y);
		return p;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}
}
