/*
 * Draws a progress pie inside a ring, plus a small downward arrow when downloaded is true.
 * setProgress stores the values and invalidates. onDraw turns progress/max into a wedge from
 * twelve o'clock rounded to 30-degree steps, then draws the ring, darker when downloaded, and the
 * arrow at half scale.
 */
package app.obdevan.customview;

import app.media.ThemeColors;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;


public class PlaybackProgressDownloadedView extends View {
	private final Paint paint = new Paint();
	private int progress, max;
	public int maxProgressUnused;
	private Path path;
	private RectF oval;
	private boolean downloaded;

	public PlaybackProgressDownloadedView(Context context) {
		super(context);
		init();
	}

	public PlaybackProgressDownloadedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PlaybackProgressDownloadedView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setAntiAlias(true);
		paint.setStrokeCap(Cap.SQUARE);
	}

	final public void setProgress(int progress, int max, boolean downloaded) {
		this.progress = progress;
		this.max = max;
		this.downloaded = downloaded;
		// A zero max becomes 0 of 100, so the sweep below never divides by zero and the pie shows
		// empty.
		if (this.max == 0) {
			this.progress = 0;
			this.max = 100;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight()), stroke = size / 27, mid = size / 2;

		paint.setStrokeWidth(stroke);

		// The oval is fixed from the first draw's size. Its radius of 0.4 mid minus one stroke
		// keeps the pie inside the ring, which has radius 0.4 mid.
		if (oval == null) {
			oval = new RectF();
			oval.bottom = 1.4f * mid - stroke;
			oval.top = 0.6f * mid + stroke;
			oval.left = 0.6f * mid + stroke;
			oval.right = 1.4f * mid - stroke;
		}

		paint.setStyle(Style.FILL);
		paint.setColor(ThemeColors.instance.isDarkMode() ? Color.GRAY : Color.DKGRAY);

		float sweepAngle = progress * 1.0f / max * 360;

		// snap the sweep to 30 degree steps
		if (sweepAngle > 0) {
			// Adding 15 before rounding pushes any nonzero sweep up to a whole step. 36 degrees
			// gives 51/30 = 1.7, which rounds to 2, so 60; even 1 degree shows as 30.
			float rem = ((15 + sweepAngle) / 30);
			sweepAngle = (float) Math.round(rem) * 30;
		}

		canvas.drawArc(oval, -90, sweepAngle, true, paint);

		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(stroke / 1.5f);

		// When downloaded is false, the ring keeps the pie's gray.
		if (downloaded) {
			paint.setColor(ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.BLACK);
		}

		canvas.drawCircle(mid, mid, 0.4f * mid, paint);

		if (downloaded) {
			canvas.save();
			canvas.scale(0.5f, 0.5f, mid, mid);
			canvas.translate(0.85f * mid, 0.75f * mid);
			if (path == null) {
				path = new Path();
				path.moveTo(mid, 0.67f * mid + 2 * stroke);
				path.lineTo(mid, 1.22f * mid);

				path.moveTo(0.81f * mid, 1.1f * mid);
				path.lineTo(mid, 1.33f * mid - stroke);
				path.lineTo(1.19f * mid, 1.1f * mid);
			}

			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(1.5f * stroke);
			paint.setColor(ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY);
			canvas.drawPath(path, paint);
			canvas.restore();
		}
	}
}
