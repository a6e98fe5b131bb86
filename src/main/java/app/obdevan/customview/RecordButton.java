/*
 * Draws a round record button in the right-hand square of the view and shrinks it while touched.
 * Callers drive it through setActive, setIndeterminate and setSelectedState, which only store
 * flags and ask for a redraw. onDraw reads those flags to choose between two looks: a spinning arc
 * around an accent dot, or the idle ring with its centre dot. In the indeterminate look onDraw
 * invalidates itself on every pass, so the arc keeps moving until setActive clears the flag.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import app.media.ThemeColors;

public final class RecordButton extends View {
    private final Paint paint;
    private final int idleColor;
    /**
     * Built on the first indeterminate draw from that draw's size, then reused.
     */
    private RectF arcBounds;
    /**
     * Flips each time angle wraps, so the arc alternates between shrinking and growing.
     */
    private boolean reverse;
    /**
     * Runs from 1 to 360 and grows by one on each indeterminate frame.
     */
    private int angle;
    private boolean active;
    private boolean selectedState; //visual state only
    private boolean indeterminate;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        // Fixed at construction from the theme's dark-mode setting.
        idleColor = (ThemeColors.instance.isDarkMode()) ? Color.WHITE : Color.DKGRAY;
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setSelectedState(boolean val) {
        if (selectedState == val) {
            return;
        }
        selectedState = val;
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        float width = getWidth();
        float side = Math.min(getWidth(), getHeight());
        float stroke = side / 25f;
        float centerXY = side / 2f;
        float radius = centerXY - stroke;
        // The square of side min(width, height) is pushed to the right edge. For a 200×100 view,
        // side is 100, stroke 4 and radius 46, and offsetX is 100, so the circles are centred at
        // (150, 50).
        float offsetX = width - side;

        paint.setStrokeWidth(stroke);
        paint.setStyle(Paint.Style.STROKE);
        if (indeterminate) {
            paint.setAlpha(255);
            // bounds of the spinning arc, computed once
            if (arcBounds == null) {
                RectF rectF = new RectF();
                rectF.bottom = centerXY + radius;
                rectF.top = centerXY - radius;
                rectF.left = offsetX + centerXY - radius;
                rectF.right = offsetX + centerXY + radius;
                arcBounds = rectF;
            }
            paint.setStyle(Paint.Style.FILL);
            // Only the style changes before the arc is drawn, so this accent color also paints the
            // arc.
            paint.setColor(ThemeColors.instance.getAccentColor());
            canvas.drawCircle(offsetX + centerXY, centerXY, radius / 2.3f, paint);
            // after a full turn the arc switches between growing and shrinking
            if (++angle > 360) {
                reverse = !reverse;
                angle = 1;
            }
            paint.setStyle(Paint.Style.STROKE);
            if (reverse) {
                // Growing phase: the sweep starts at 0 and equals angle, so an angle of 90 draws a
                // quarter ring.
                canvas.drawArc(arcBounds, 0, angle, false, paint);
            } else {
                // Shrinking phase: the arc starts at angle and covers the remaining 360 - angle
                // degrees.
                canvas.drawArc(arcBounds, angle, 360 - angle, false, paint);
            }
            // Asking for the next frame from inside onDraw keeps the spin going without a timer.
            invalidate();
        } else {

            // The press highlight shows only when not selected; isPressed is kept up to date by
            // super.onTouchEvent.
            if (isPressed() && !selectedState) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(ThemeColors.instance.getAccentFaint());
                if (!ThemeColors.instance.isDarkMode()) {
                    paint.setAlpha(60);
                }
                canvas.drawCircle(offsetX + centerXY, centerXY, radius, paint);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(idleColor);
            // Selected dims the ring to alpha 60 out of 255.
            paint.setAlpha(selectedState ? 60 : 255);
            canvas.drawCircle(offsetX + centerXY, centerXY, radius, paint);

            // active dot
            paint.setStyle(Paint.Style.FILL);

            // When inactive, the dot keeps the idle color and alpha set for the ring just above.
            // setColor with a theme color replaces that alpha as well.
            if (active) {
                paint.setColor(selectedState ? ThemeColors.instance.getDividerLightColor() : ThemeColors.instance.getAccentColor());
            }
            canvas.drawCircle(offsetX + centerXY, centerXY, radius / 2.3f, paint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down shrinks the view to 90% at once and move leaves it shrunk. Any other action, such
        // as up or cancel, animates it back to full size over 150 ms.
        switch (event.getActionMasked()) {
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
        // super keeps the press state and detects clicks, which feeds isPressed and performClick.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Restores the scale also for clicks that arrive without a touch sequence, such as
        // programmatic ones.
        animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(150)
        ;
        invalidate();
        return super.performClick();
    }

    public void setActive(boolean val) {
        this.active = val;
        this.indeterminate = false;
        // postInvalidateDelayed queues the redraw on the view's message queue, so these setters
        // may also be called off the UI thread.
        postInvalidateDelayed(10);
    }

    public void setIndeterminate(boolean val) {
        // active is always the opposite of indeterminate here, so setIndeterminate(false) leaves
        // the button active.
        this.active = !val;
        this.indeterminate = val;
        postInvalidateDelayed(10);
    }
}
