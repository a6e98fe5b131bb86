/*
 * An ImageButton with a transparent background that draws a single curved stroke from its centre
 * at reduced opacity. Its onDraw does not call super, so only that curve is painted.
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
import android.widget.ImageButton;


public class USBPlugButton extends ImageButton {
	private final Paint paint = new Paint();
    private  boolean highlighted = false;
	private boolean enabled = true;
	private Path plugPath;
	private final int iconColor;
	

    public USBPlugButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconColor = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;
		initPaint();
    }

    public USBPlugButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		iconColor = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;
        initPaint();
    }
	
	private void initPaint() {

		this.setBackgroundColor( Color.TRANSPARENT );

		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);

	}


    @Override
    protected void onDraw(Canvas canvas) {


		float v = Math.min(getWidth(), getHeight()), mid = v / 2;
		paint.setStrokeWidth( (v / 19) / 2);
		if (plugPath == null) {
			plugPath = new Path();
			plugPath.moveTo(mid, mid);
			// A quadratic curve from (mid, mid) with control point (1.15 mid, 1.45 mid), ending at
			// (1.5 mid, 1.2 mid).
			plugPath.quadTo(mid * 1.15f, 1.45f * mid, 1.5f * mid, 1.2f * mid);
		}
		
		paint.setColor(iconColor);
		// setColor also sets the alpha from the color, so the fixed alpha of 90 has to come after
		// it.
		paint.setAlpha(90);
		
		canvas.drawPath(plugPath, paint);
    }

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

}
