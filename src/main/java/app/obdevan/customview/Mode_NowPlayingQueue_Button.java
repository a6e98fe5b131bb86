/*
 * Draws a queue icon: four horizontal lines, the lower two half length, with a small filled play
 * triangle to their right. Two paints are used so the lines are drawn without anti-aliasing and
 * the triangle with it. Both paths are built on the first draw and share the one color from
 * setColor.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.media.ThemeColors;

public final class Mode_NowPlayingQueue_Button extends View {

    private final Paint linesPaint = new Paint();
    private final Paint playPaint = new Paint();
    private Path linesPath, playPath;
    private int color;

    public Mode_NowPlayingQueue_Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In dark mode the theme's light scrim color is used instead of white.
        color = ThemeColors.instance.isDarkMode() ? ThemeColors.instance.getScrimLightColor() : Color.DKGRAY;
        initPaints();
    }

    private void initPaints() {
        linesPaint.setAntiAlias(false);
        linesPaint.setStyle(Paint.Style.STROKE);
        playPaint.setAntiAlias(true);
        playPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas cnv) {
        if (linesPath == null) {
            final float size = Math.min(getWidth(), getHeight());
            float strokeWidth = size / 21;
            final float radius = size / 2;
            // Worked example: size 84 gives stroke 4, radius 42 and lineHeight ≈ 15.8. The lines
            // sit at y 29.4, 37.8, 46.2 and 54.6, and the short ones end at x 42.
            final float lineHeight = (radius - strokeWidth) / 2.4f;

            linesPaint.setStrokeWidth(strokeWidth);
            playPaint.setStrokeWidth(0);

            linesPath = new Path();
            linesPath.moveTo(radius - lineHeight, radius * .7f);
            linesPath.lineTo(radius + lineHeight, radius * .7f);
            linesPath.moveTo(radius - lineHeight, radius * .9f);
            linesPath.lineTo(radius + lineHeight, radius * .9f);
            linesPath.moveTo(radius - lineHeight, radius * 1.1f);
            linesPath.lineTo(radius, radius * 1.1f);
            linesPath.moveTo(radius - lineHeight, radius * 1.3f);
            linesPath.lineTo(radius, radius * 1.3f);

            playPath = new Path();
            // Half the line stroke is added above and below the triangle, so its top and bottom
            // line up with the outer edges of the two short lines.
            strokeWidth /= 2;
            playPath.moveTo(radius * 1.1f, radius * 1.1f - strokeWidth);
            playPath.lineTo(radius + lineHeight, radius * 1.2f);
            playPath.lineTo(radius * 1.1f, radius * 1.3f + strokeWidth);
        }

        linesPaint.setColor(color);
        cnv.drawPath(linesPath, linesPaint);
        playPaint.setColor(color);
        cnv.drawPath(playPath, playPaint);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }
}
