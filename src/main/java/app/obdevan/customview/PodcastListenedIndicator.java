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


/**
 * Check mark drawn in the accent color on a dark theme and in dark gray otherwise.
 */
public class PodcastListenedIndicator extends View {
	private final Paint paint = new Paint();
	private Path path;
	/**
	 * The color is read from Theme once, when the view is constructed.
	 */
	private final int color = ThemeColors.instance.isDarkMode() ? ThemeColors.instance.getAccentColor() : Color.DKGRAY;

	public PodcastListenedIndicator(Context context) {
		super(context);
		initPaint();
	}

	public PodcastListenedIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public PodcastListenedIndicator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		paint.setColor(color);
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);
	}

	final public void setIndicatorVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the indicator's layout space.
		setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (path == null) {
			path = new Path();
			int v = getWidth();
			// Integer division truncates edge. A width of 34 gives edge 2, mid 33 and stroke width
			// 4.
			float edge = v / 17, mid = v - (edge / 2.0f);
			paint.setStrokeWidth(2 * edge);
			// check mark
			path.moveTo(mid / 4.0f, 0.52f * mid);
			path.lineTo(mid / 2.2f, 0.7f * mid);
			path.lineTo(mid / 1.3f, 0.34f * mid);
		}
		canvas.drawPath(path, paint);
	}

}
