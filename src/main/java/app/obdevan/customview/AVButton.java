/*
 * Draws one of two media-kind icons scaled to the view's shorter side. setAudio picks the shape
 * and redraws.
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

/**
 * Media kind badge of an episode row: a note for audio, a screen with a play triangle for video.
 */
public final class AVButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts true, so a view whose setAudio is never called shows the audio shape.
     */
    private boolean audio = true;

    public AVButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All coordinates are multiples of r, half the shorter side, so the icon scales with the
        // view. For example, a 48 by 64 view gives r 24 and a note head centred at (19.2, 31.2).
        final float size = Math.min(getWidth(), getHeight());
        final float r = size / 2;
        // The colour is read from the theme on every draw, so a theme change shows at the next
        // redraw.
        paint.setColor(ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.DKGRAY);
        paint.setStrokeWidth(size / 16);
        if (audio) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(r * .8f, r * 1.3f, r * .22f, paint);
            paint.setStyle(Paint.Style.STROKE);
            // The stem's x of 1.02r is the head's centre .8r plus its radius .22r, so the stem
            // meets the head's right edge.
            canvas.drawLine(r * 1.02f, r * 1.3f, r * 1.02f, r * .55f, paint);
            canvas.drawLine(r * 1.02f, r * .55f, r * 1.35f, r * .75f, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(r * .45f, r * .6f, r * 1.55f, r * 1.4f, paint);
            Path play = new Path();
            play.moveTo(r * .85f, r * .8f);
            play.lineTo(r * 1.25f, r);
            play.lineTo(r * .85f, r * 1.2f);
            play.close();
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(play, paint);
        }
    }
}
