/*
 * Draws a check mark to show that a podcast is downloaded, and setDownloaded shows or removes the
 * view. The stroke colour is chosen at construction: the theme accent colour in dark mode, grey
 * otherwise. The check path is built on the first draw from the view's width, together with the
 * stroke width, and later draws reuse it.
 */
package app.obdevan.customview;

import app.media.ThemeColors;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;


public class PodcastDonwloadedIndicator extends View {
    private Paint paint;
    private Path checkPath;
    private int strokeColor;

    public PodcastDonwloadedIndicator(Context context) {
        super(context);
        paint = new Paint();
        // The colour is read once here, so a later theme change does not repaint an existing
        // indicator.
        strokeColor = ThemeColors.instance.isDarkMode() ? ThemeColors.instance.getAccentColor() : Color.parseColor("#777777");
        initPaint();
    }

    public PodcastDonwloadedIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        strokeColor = ThemeColors.instance.isDarkMode() ? ThemeColors.instance.getAccentColor() : Color.parseColor("#777777");
        initPaint();
    }

    public PodcastDonwloadedIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        strokeColor = ThemeColors.instance.isDarkMode() ? ThemeColors.instance.getAccentColor() : Color.parseColor("#777777");
        initPaint();
    }

    private void initPaint() {
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    public void setDownloaded(boolean downloaded) {
        // GONE takes the view out of layout rather than just hiding it.
        setVisibility(downloaded ? VISIBLE : GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        // Because the path is cached, a later change in width leaves the stroke and the shape at
        // their first sizes.
        if (checkPath == null) {
            checkPath = new Path();
            // integer division
            float strokeWidth = width / 17;
            // With a width of 170, strokeWidth is 10, effectiveWidth is 165 and the paint stroke
            // is 20 wide.
            float effectiveWidth = width - (strokeWidth / 2.0f);
            paint.setStrokeWidth(strokeWidth * 2.0f);
            // Both x and y scale with the width only; for an effectiveWidth of 165 the points are
            // about (41.3, 85.8), (75, 115.5) and (126.9, 56.1).
            checkPath.moveTo(effectiveWidth / 4.0f, 0.52f * effectiveWidth);
            checkPath.lineTo(effectiveWidth / 2.2f, 0.7f * effectiveWidth);
            checkPath.lineTo(effectiveWidth / 1.3f, effectiveWidth * 0.34f);
        }
        canvas.drawPath(checkPath, paint);
    }
}
