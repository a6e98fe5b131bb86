package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.media.ThemeColors;

/**
 * Round play/stop button of a preview row. Idle it shows the play triangle in a ring. Once
 * started it shows a stop square, and the ring turns into an arc: a spinning one while
 * indeterminate (loading), else the played fraction in the accent over the buffered fraction.
 * source is the preview URL the row stands for.
 */
public final class PlayProgressButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final Path triangle = new Path();
    private String source;
    private boolean active;
    private boolean indeterminate;
    private float progress;
    private float secondaryProgress;
    private float spin;

    public PlayProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        if (indeterminate) active = true;
        invalidate();
    }

    /** fraction 0..1 of the preview played; ends the spinning. */
    public void setProgress(float progress) {
        this.progress = progress;
        active = true;
        indeterminate = false;
        invalidate();
    }

    /** fraction 0..1 of the preview buffered. */
    public void setSecondaryProgress(float secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
        invalidate();
    }

    /** Back to the idle play icon. */
    public void stopAnimation() {
        active = false;
        indeterminate = false;
        progress = 0;
        secondaryProgress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float size = Math.min(getWidth(), getHeight());
        final float r = size / 2;
        final float stroke = size / 16;
        final int color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;
        bounds.set(stroke, stroke, size - stroke, size - stroke);
        paint.setStrokeWidth(stroke);
        paint.setStyle(Paint.Style.STROKE);
        if (!active) {
            paint.setColor(color);
            canvas.drawCircle(r, r, r - stroke, paint);
            paint.setStyle(Paint.Style.FILL);
            triangle.reset();
            triangle.moveTo(r * .8f, r * .6f);
            triangle.lineTo(r * 1.45f, r);
            triangle.lineTo(r * .8f, r * 1.4f);
            triangle.close();
            canvas.drawPath(triangle, paint);
            return;
        }
        paint.setColor(Color.argb(60, Color.red(color), Color.green(color), Color.blue(color)));
        canvas.drawCircle(r, r, r - stroke, paint);
        paint.setColor(ThemeColors.instance.getAccentColor());
        if (indeterminate) {
            // a quarter arc turning 6 degrees a frame for as long as the spin lasts
            canvas.drawArc(bounds, spin, 90, false, paint);
            spin = (spin + 6) % 360;
            postInvalidateOnAnimation();
        } else {
            paint.setAlpha(110);
            canvas.drawArc(bounds, -90, 360 * Math.min(1f, secondaryProgress), false, paint);
            paint.setAlpha(255);
            canvas.drawArc(bounds, -90, 360 * Math.min(1f, progress), false, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(r * .7f, r * .7f, r * 1.3f, r * 1.3f, paint);
    }
}
