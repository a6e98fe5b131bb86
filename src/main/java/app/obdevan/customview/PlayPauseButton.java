/*
 * Draws a round toggle whose ring and glyph scale with the view's shorter side. setPaused picks
 * the glyph, resetColor re-reads the theme colour, and setPressed redraws for the pressed fill.
 * Each of these invalidates, so the next frame shows the change.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.media.ThemeColors;

/**
 * Round play/pause button of the top bar and the players: a ring with the play triangle while
 * paused and two bars while playing. The ring fills with the accent while pressed.
 */
public final class PlayPauseButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is the cached theme colour, set only by resetColor, so a theme switch appears only
     * after resetColor is called again.
     */
    private int color;
    private boolean paused = true;

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetColor();
    }

    public boolean getPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        invalidate();
    }

    /**
     * Takes the icon colour from the current theme again.
     */
    public void resetColor() {
        color = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY;
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float size = Math.min(getWidth(), getHeight());
        final float r = size / 2;
        // The ring's radius is r minus the stroke, so the stroke stays inside the view. For
        // example, a 48 px view has a stroke of 2 and a ring radius of 22.
        final float stroke = size / 24;
        paint.setStrokeWidth(stroke);
        // The pressed fill is drawn first, so the ring and glyph paint over it.
        if (isPressed()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ThemeColors.instance.getAccentColor());
            canvas.drawCircle(r, r, r - stroke, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        canvas.drawCircle(r, r, r - stroke, paint);
        paint.setStyle(Paint.Style.FILL);
        if (paused) {
            android.graphics.Path path = new android.graphics.Path();
            // The triangle spans x .8r to 1.45r and y .6r to 1.4r.
            path.moveTo(r * .8f, r * .6f);
            path.lineTo(r * 1.45f, r);
            path.lineTo(r * .8f, r * 1.4f);
            path.close();
            canvas.drawPath(path, paint);
        } else {
            // The two bars are .2r wide with a .2r gap between them, symmetric about the centre x
            // of r.
            canvas.drawRect(r * .7f, r * .6f, r * .9f, r * 1.4f, paint);
            canvas.drawRect(r * 1.1f, r * .6f, r * 1.3f, r * 1.4f, paint);
        }
    }
}
