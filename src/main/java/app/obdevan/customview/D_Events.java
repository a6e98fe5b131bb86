/*
 * Draws two crossing wave lines on a solid background by handing the work to two BeizerGraph
 * instances, a gray one and a white one fed mirrored values. Both are created on the first draw
 * with that canvas's size. Each draw then pushes the stored values into them and paints them onto
 * the same canvas.
 */
package app.obdevan.customview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class D_Events extends Drawable {
	private BeizerGraph primaryGraph, secondaryGraph;
	private final Paint p = new Paint();
	private int backgcolor = Color.parseColor("#d80073");
	private int divs = 3;
	private int[] primaryValues = new int[divs], secondaryValues = new int[divs];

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

		if (primaryGraph == null) {
			primaryGraph = new BeizerGraph(cnvs.getWidth(), cnvs.getHeight(),
					fat);
			// With max equal to the height, the scale ratio is 1, so a value v lands at y = height
			// - v. For a 100 px canvas, the gray values 37, 62, 37 give y 63, 38, 63.
			primaryGraph.setMax(cnvs.getHeight());
			primaryGraph.setdivs(divs);
			primaryGraph.setForeColor(Color.GRAY);
			secondaryGraph = new BeizerGraph(cnvs.getWidth(), cnvs.getHeight(),
					fat);
			secondaryGraph.setMax(cnvs.getHeight());
			secondaryGraph.setdivs(divs);
			secondaryGraph.setForeColor(Color.WHITE);
			primaryValues[0] = (int) (half * 0.75);
			primaryValues[1] = (int) (half * 1.25);
			primaryValues[2] = (int) (half * 0.75);
			secondaryValues[0] = (int) (half * 1.25);
			secondaryValues[1] = (int) (half * 0.75);
			secondaryValues[2] = (int) (half * 1.25);
		}
		primaryGraph.getGraph(primaryValues).draw(cnvs);
		secondaryGraph.getGraph(secondaryValues).draw(cnvs);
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
