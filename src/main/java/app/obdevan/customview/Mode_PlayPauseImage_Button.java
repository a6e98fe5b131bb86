/*
 * Draws a stroked, round-joined play triangle on top of the ImageView's image. The triangle's x
 * positions and half-height scale with the width, and its vertical center follows the height. The
 * path and stroke are fixed at the first draw, and the theme color is fixed at construction.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.media.ThemeColors;

public final class Mode_PlayPauseImage_Button extends ImageView {

    private final Paint paint = new Paint();
    private final int color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;
    private Path path;

    public Mode_PlayPauseImage_Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onDraw(Canvas cnv) {
        // The image is drawn first so the triangle lands on top of it.
        super.onDraw(cnv);
        if (path == null) {
            final float width = getWidth();
            final float height = getHeight();
            final float radiusX = width / 2;
            final float radiusY = height / 2;

            paint.setStrokeWidth(width / 19);
            path = new Path();
            path.moveTo(radiusX * .7f, radiusY - (radiusX * .35f));
            path.lineTo(radiusX * 1.3f, radiusY);
            // Worked example: a 100×80 view gives the points (35, 22.5), (65, 40) and (35, 57.5),
            // with stroke ≈ 5.3.
            path.lineTo(radiusX * .7f, (radiusX * .35f) + radiusY);
            path.close();
        }

        paint.setColor(color);
        cnv.drawPath(path, paint);
    }
}
