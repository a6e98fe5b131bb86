/*
 * Draws a check mark stroked in a color taken from the theme when the view is created.
 * setIndicatorVisible hides the mark with INVISIBLE, so the view keeps its layout space.
 */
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


public class PodcastListenedIndicator extends View {
	private final Paint paint = new Paint();
	private Path path;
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
		setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path and stroke width come from the width at the first draw only, and later size
		// changes keep them.
		if (path == null) {
			path = new Path();
			int width = getWidth();
			// Integer division truncates strokeWidth. A width of 34 gives strokeWidth 2,
			// effectiveWidth 33 and a painted stroke of 4.
			float strokeWidth = width / 17, effectiveWidth = width - (strokeWidth / 2.0f);
			paint.setStrokeWidth(2 * strokeWidth);
			// check mark
			path.moveTo(effectiveWidth / 4.0f, 0.52f * effectiveWidth);
			path.lineTo(effectiveWidth / 2.2f, 0.7f * effectiveWidth);
			path.lineTo(effectiveWidth / 1.3f, 0.34f * effectiveWidth);
		}
		canvas.drawPath(path, paint);
	}

}
