/*
 * Shows either a track number as centred text or, in folder mode, four vertical bars that bounce
 * while playing. showNumber sets the mode flags and text, creates the Paint on its first call and
 * makes the view visible. It has to run before the first draw, since onDraw uses that Paint.
 * Layout values are measured on the first draw. While the bars animate and the view is attached,
 * each draw posts the next one 50 ms later.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import app.obdevan.and.zplayer.R;

import java.util.Arrays;

import app.media.FontLoader;

public final class TrackNumberView extends View {
    private String text;
    private Paint paint;
    private float barWidth;
    private float gap;
    private float size;
    private float centerX;
    /**
     * Working value: the x of the bar being drawn, or the measured text width.
     */
    private float cursorX;
    private float baseY;
    private float startX;
    private float phase;
    private final float[] barHeights = new float[4]; // relative heights of the four bars
    private boolean showBars;
    private boolean animateBars;
    private boolean attached;
    public TrackNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateBarHeights() {
        if (animateBars) {
            // Each bar moves phase on by 15 radians, so neighbouring heights look unrelated. Since
            // |sin| is at most 1, moving bars stay between 0.4 and 1.
            barHeights[0] = (float) Math.max(Math.abs(Math.sin(phase += 15)), 0.4);
            barHeights[1] = (float) Math.max(Math.abs(Math.sin(phase += 15)), 0.4);
            barHeights[2] = (float) Math.max(Math.abs(Math.sin(phase += 15)), 0.4);
            barHeights[3] = (float) Math.max(Math.abs(Math.sin(phase += 15)), 0.4);
        } else {
            // Stopped bars lie flat at 0.1.
            Arrays.fill(barHeights, 0.1f);
        }
    }

    public void showNumber(Integer number, boolean isFolderMode, boolean asPlaying, @ColorInt int color) {
        // show the number or equalizer?
        this.showBars = isFolderMode;
        this.animateBars = asPlaying;
        // A zero is shown as "-".
        this.text = (number == null || number != 0) ? String.valueOf(number) : "-";
        // The Paint is made once, so the font, text size and color from the first call stay for
        // later calls.
        if (paint == null) {
            paint = new Paint();
            paint.setTypeface(FontLoader.getTertiaryFont());
            paint.setColor(color);
            paint.setAntiAlias(true);
            paint.setTextSize(getContext().getResources().getDimension(R.dimen.playerface_albumname));
        }
        setVisibility(View.VISIBLE);
        invalidate();
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float val) {
        this.barWidth = val;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    private float centerY;

    public float getGap() {
        return gap;
    }

    public void setGap(float val) {
        this.gap = val;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float val) {
        this.size = val;
    }

    public float getStartX() {
        return startX;
    }

    public void setStartX(float val) {
        this.startX = val;
    }

    public float getPhase() {
        return phase;
    }

    public void setPhase(float val) {
        this.phase = val;
    }

    public float getCursorX() {
        return cursorX;
    }

    public void setCursorX(float cursorX) {
        this.cursorX = cursorX;
    }

    public float getBaseY() {
        return baseY;
    }

    public void setBaseY(float baseY) {
        this.baseY = baseY;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before super, so no new animation frame is posted once detaching starts.
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layout values are computed once while size is 0. setSize(0) forces recomputation.
        if (size == 0f) {
            // lazy measure
            size = Math.min(getHeight(), getWidth());
            centerX = size / 2f;
            centerY = size / 2f;
            gap = centerX / 20f;
            // Example: size 120 gives centerX 60, barWidth 10 and baseY 102.
            barWidth = size / 12f;
            baseY = size * 0.85f;
            paint.setStrokeWidth(barWidth * 0.8f);
            // Centres the four bars on centerX: 60 - 40 / 2 = 40 in the example, so bars stand at
            // x 40, 50, 60 and 70 with stroke 8.
            startX = centerX - (barHeights.length * barWidth) / 2f;
        }

        if (showBars) {
            updateBarHeights();
            int i = 0;
            while (i < barHeights.length) {
                cursorX = startX + (i * barWidth);
                // A bar rises from baseY by up to 40% of baseY. In the example, 1.0 reaches y 61.2
                // and 0.1 only 97.92.
                float h = baseY - (barHeights[i] * baseY * .4f);
                canvas.drawLine(cursorX, baseY, cursorX, h, paint);
                i++;
            }

            if (animateBars && attached) {
                // About 20 redraws a second; the loop stops when playback stops or the view
                // detaches.
                postInvalidateDelayed(50);
            }

        } else {
            // The measured width centres the text on centerX; its baseline sits at half the view's
            // height.
            cursorX = paint.measureText(text);
            canvas.drawText(text, centerX - cursorX / 2f, getHeight() / 2f, paint);
        }
    }
}
