package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import app.media.ThemeColors;

@SuppressWarnings({"ConstantConditions", "FieldCanBeLocal"})
public final class StarPlusMinusButton extends View {
    // Nulled on detach and rebuilt on attach, so the drawing code relies on the view being
    // attached.
    private Paint paint;
    private Path ray;
    private boolean plus;
    private final int normalColor;
    private final int contrastColor;

    public StarPlusMinusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        ray = new Path();
        // Both colors are fixed at construction from the theme's dark-mode setting.
        normalColor = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;
        contrastColor = ThemeColors.instance.isDarkMode() ? Color.BLACK : Color.WHITE;

        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds only what onDetachedFromWindow cleared; on the first attach the constructor's
        // objects are kept.
        if (paint == null) {
            paint = new Paint();
            ray = new Path();
            initPaint();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        paint = null;
        ray = null;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        float side = Math.min(getWidth(), getHeight());
        float stroke = side / 25f;
        float centerXY = side / 2f;
        // Example: side 100 gives stroke 4, centerXY 50 and radius 46.
        float radius = centerXY - stroke;

        paint.setStrokeWidth(stroke);

        final float signScale = 0.4f;

        if (isPressed()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ThemeColors.instance.getAccentTranslucent());
            canvas.drawCircle(centerXY + 0, centerXY, radius, paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(255);
        paint.setColor(normalColor);
        canvas.drawCircle(centerXY, centerXY, radius, paint);
        paint.setAlpha(255);
        // The same Path is reused on every draw, so it is cleared before the star is traced again.
        ray.reset();

        paint.setStyle(Paint.Style.FILL);
        // The five points are joined in star order: left arm, right arm, lower left, top, lower
        // right and back. Each point is a fraction of centerXY, so the star scales with the view;
        // the default fill rule also fills the inner pentagon.
        if (plus) {

            ray.moveTo(0 + centerXY * 0.5f, 0 + 0.84f * centerXY);
            ray.lineTo(0 + 1.5f * centerXY, 0 + 0.84f * centerXY);
            ray.lineTo(0 + 0.68f * centerXY, 0 + 1.45f * centerXY);
            ray.lineTo(0 + 1f * centerXY, 0 + 0.5f * centerXY);
            ray.lineTo(0 + 1.32f * centerXY, 0 + 1.45f * centerXY);
            ray.lineTo(0 + 0.5f * centerXY, 0 + 0.84f * centerXY);
        } else {

            ray.moveTo(0 + centerXY * 0.5f, 0 + 0.84f * centerXY);
            ray.lineTo(0 + 1.5f * centerXY, 0 + 0.84f * centerXY);
            ray.lineTo(0 + 0.68f * centerXY, 0 + 1.45f * centerXY);
            ray.lineTo(0 + 1f * centerXY, 0 + 0.5f * centerXY);
            ray.lineTo(0 + 1.32f * centerXY, 0 + 1.45f * centerXY);
            ray.lineTo(0 + 0.5f * centerXY, 0 + 0.84f * centerXY);
        }

        ray.close();
        // The star takes normalColor, still set from the ring.
        canvas.drawPath(ray, paint);

        // small plus or minus sign drawn over the star
        canvas.save();
        // The canvas is scaled by 0.4 about the centre, then shifted by centerXY / 2 and 0.2 ×
        // centerXY in scaled units. On screen that is 0.2 and 0.08 × centerXY. For centerXY 50,
        // the minus bar from x 30 to 70 at y 50 lands at x 52 to 68, y 54, below and right of the
        // centre.
        canvas.scale(signScale, signScale, centerXY, centerXY);
        canvas.translate(0 + centerXY / 2f, 0 + centerXY * 0.20f);

        if (!plus) {
            // Each sign is drawn twice: a wide contrast stroke, then a narrower normalColor stroke
            // on top. This leaves a contrast outline that sets the sign apart from the star.
            paint.setColor(contrastColor);

            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setStrokeWidth(stroke * 4);

            canvas.drawLine(0 + centerXY * 0.6f, 0 + centerXY, 0 + centerXY * 1.4f, 0 + centerXY, paint);

            paint.setColor(normalColor);
            paint.setAlpha(255);
            paint.setStrokeWidth(stroke * 2);
            canvas.drawLine(0 + centerXY * 0.6f, 0 + centerXY, 0 + centerXY * 1.4f, 0 + centerXY, paint);

        } else {
            paint.setColor(contrastColor);

            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setStrokeWidth(stroke * 4);
            canvas.drawLine(0 + centerXY, 0 + centerXY * 0.6f, 0 + centerXY, 0 + centerXY * 1.4f, paint);
            // The plus's horizontal bar is the vertical one turned 90 degrees about the centre.
            // Its own save/restore keeps the rotation away from the next stroke.
            canvas.save();
            canvas.rotate(90, 0 + centerXY, 0 + centerXY);
            canvas.drawLine(0 + centerXY, 0 + centerXY * 0.6f, 0 + centerXY, 0 + centerXY * 1.4f, paint);
            canvas.restore();

            paint.setColor(normalColor);
            paint.setAlpha(255);
            paint.setStrokeWidth(stroke * 2);
            canvas.drawLine(0 + centerXY, 0 + centerXY * 0.6f, 0 + centerXY, 0 + centerXY * 1.4f, paint);

            canvas.save();
            canvas.rotate(90, 0 + centerXY, 0 + centerXY);
            canvas.drawLine(0 + centerXY, 0 + centerXY * 0.6f, 0 + centerXY, 0 + centerXY * 1.4f, paint);
            canvas.restore();
        }
        // Undoes the scale and shift so later drawing uses view coordinates again.
        canvas.restore();

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down shrinks the view to 90% and move keeps it shrunk. Other actions animate it back
        // over 150 ms, and invalidate redraws the pressed fill.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setScaleX(0.9f);
                setScaleY(0.9f);
                break;
            case MotionEvent.ACTION_MOVE:
                // keep pressed effect
                break;
            default:
                animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(150)
                ;
        }
        invalidate();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Restores the scale also for clicks that arrive without a touch sequence.
        animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(150)
        ;
        invalidate();
        return super.performClick();
    }

    public void setPlus(boolean value) {
        // Redraws only when the sign actually changes.
        if (plus != value) {
            this.plus = value;
            invalidate();
        }
    }
}
