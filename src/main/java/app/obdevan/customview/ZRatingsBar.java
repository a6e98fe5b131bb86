/*
 * Replaces the rating bar's drawing with five stars side by side, each in a square cell as tall as
 * the view, all taken from one cached path. The rating is clamped to 0..5. Each star whose index
 * is below the rating is drawn at the first alpha, and the others at the second. Both constructors
 * set useFill, so the outline-only branch is never reached from them. Control mode draws unreached
 * stars as dots. The colour, mode and alpha setters take effect on the next draw.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;

import app.media.ThemeColors;

public final class ZRatingsBar extends AppCompatRatingBar {
    private final Paint paint = new Paint();
    private final boolean useFill;
    private Path starPath;
    private float starPathHeight;
    private int[] fillAlphas;
    private boolean controlMode;
    private int color = ThemeColors.instance.isDarkMode() ? 0xFFFFFFFF : 0xFF000000;

    public ZRatingsBar(Context context) {
        super(context);
        useFill = true;
        initPaint();
    }

    public ZRatingsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        useFill = true;
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        fillAlphas = new int[]{
          0xFF, 50
        };
        setMax(5);
    }

    public boolean getControlmode() {
        return controlMode;
    }

    @Override
    protected void onDraw(@NonNull Canvas cvs) {

        float width = (float) getHeight();
        float radius = width / 2.0f;
        // The stroke is 1/18 of the height, for example 2 px at a height of 36.
        paint.setStrokeWidth(width / 18);
        // Built for the current height and rebuilt when the height changes.
        if (starPath == null || starPathHeight != width) {
            Matrix matrix = new Matrix();
            // Scales by 1.4 about the cell centre r, mapping x to r + 1.4(x - r). The outline
            // built over 0.6r to 1.4r therefore spans about 0.44r to 1.56r.
            matrix.postScale(1.4f, 1.4f, radius, radius);
            Path path = new Path();
            path.moveTo(0.6f * radius, 0.87f * radius);
            path.lineTo(0.89f * radius, 0.84f * radius);
            path.lineTo(radius * 1.0f, 0.6f * radius);
            path.lineTo(1.11f * radius, 0.84f * radius);
            path.lineTo(1.4f * radius, 0.87f * radius);
            path.lineTo(1.19f * radius, 1.08f * radius);
            path.lineTo(1.27f * radius, 1.38f * radius);
            path.lineTo(radius * 1.0f, 1.23f * radius);
            path.lineTo(0.738f * radius, 1.37f * radius);
            path.lineTo(0.81f * radius, 1.08f * radius);
            path.close();
            path.transform(matrix);
            starPath = path;
            starPathHeight = width;
        }

        // Save and restore undo the four translations below.
        cvs.save();
        float rating = getRating();
        if (rating > 5)
            rating = 5;
        if (rating < 0)
            rating = 0;
        paint.setColor(color);
        if (useFill) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Star 0 counts as reached for any positive rating. With rating 2.5, stars 0, 1 and 2
            // get full alpha and stars 3 and 4 get the faint alpha, so a partial star rounds up.
            paint.setAlpha(0.0f < rating ? fillAlphas[0] : fillAlphas[1]);
            // With rating 0 in control mode, the first cell gets a dot of radius width / 10,
            // smaller than the width / 8 dots used by the later cells.
            if (controlMode && 0.0f >= rating) {
                float x = width / 2.0f;
                cvs.drawCircle(x, x, width / 10, paint);
            } else {
                cvs.drawPath(starPath, paint);
            }

            // Each pass shifts the canvas one cell to the right before drawing the next star.
            for (int i = 1; i < 5; i++) {
                cvs.translate(width, 0.0f);
                paint.setAlpha(i < rating ? fillAlphas[0] : fillAlphas[1]);
                if (controlMode && i >= rating) {
                    float x = width / 2.0f;
                    cvs.drawCircle(x, x, width / 8, paint);
                } else {
                    cvs.drawPath(starPath, paint);
                }
            }
        } else {
            paint.setStyle(0.0f < rating ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            cvs.drawPath(starPath, paint);

            for (int i = 1; i < 5; i++) {
                cvs.translate(width, 0.0f);
                paint.setStyle(i < rating ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
                cvs.drawPath(starPath, paint);
            }
        }
        cvs.restore();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setControlmode(boolean b) {
        controlMode = b;
    }

    /**
     * Index 0 is used for reached stars and index 1 for unreached ones, so the array needs at
     * least two entries.
     */
    public void setFillAlphas(int[] alphas) {
        fillAlphas = alphas;
    }

}
