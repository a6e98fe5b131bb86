/*
 * Draws three filled dots in a row through the view's centre, optionally rotated about that centre
 * by degree. A degree of 90, for example, stands them upright. The dot path is built from the
 * width on the first draw and cached, while the color is applied on every draw.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

public final class ThreeDotsView extends View {
    private final Paint paint;
    private int dotColor;
    private int degree;
    private Path dotsPath;

    public ThreeDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotColor = Color.WHITE;
        paint = new Paint();
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Only stores the color, which shows at the next redraw; setColor also asks for one.
     */
    public void setDotColor(int val) {
        dotColor = val;
    }

    public int getDegree() {
        return degree;
    }

    /**
     * Only stores the angle in degrees; the rotation appears at the next redraw.
     */
    public void setDegree(int val) {
        degree = val;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // centerXY comes from the width and serves both axes, so the dots sit on y = width / 2.
        float side = getWidth();
        float stroke = side / 17f;
        float centerXY = side / 2f;

        // save and restore only bracket the rotation, so both are skipped together when degree is
        // 0.
        if (degree != 0) {
            canvas.save();
            canvas.rotate(degree, centerXY, centerXY);
        }

        if (dotsPath == null) {

            paint.setStrokeWidth(stroke * 2);

            Path pth = new Path();

            // Example: width 68 gives stroke 4 and centerXY 34, so dots of radius 4 sit at x 20.4,
            // 34 and 47.6.
            pth.addCircle(centerXY * .6f - 0f, centerXY, stroke, Path.Direction.CW);

            pth.addCircle(centerXY, centerXY, stroke, Path.Direction.CW);

            pth.addCircle(centerXY * 1.4f + 0f, centerXY, stroke, Path.Direction.CW);

            dotsPath = pth;
        }

        paint.setColor(dotColor);

        canvas.drawPath(dotsPath, paint);

        if (degree != 0) {
            canvas.restore();
        }
    }

    public void setColor(int val) {
        dotColor = val;
        invalidate();
    }
}
