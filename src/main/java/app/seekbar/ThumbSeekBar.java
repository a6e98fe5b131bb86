/*
 * A vertical seek bar built on ProgressView: it draws a centred vertical track line, a circle
 * whose height follows progress over max, and an optional thumb drawable. Touches become progress
 * values by measuring their distance from the bottom edge. DPAD up and down keys step by
 * keyProgressIncrement, which setMax rescales to about a twentieth of max. Both onSizeChanged and
 * onProgressChanged place the thumb drawable through positionThumb. onDraw then paints everything
 * shifted by the top padding and thumbOffset.
 */
package app.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.math.MathKt;

public class ThumbSeekBar extends ProgressView {

    private Drawable thumb;
    /**
     * Step used by the DPAD keys; the constructor sets 1, setKeyProgressIncrement stores only
     * non-negative values, and setMax may replace it.
     */
    private int keyProgressIncrement;
    /**
     * Raises the drawing origin in onDraw and widens the thumb's vertical travel in positionThumb
     * by twice its value; resetThumbOffset sets it back to 0.
     */
    private int thumbOffset;

    private final Paint thumbPaint;

    //This is the vertical track on which the thumb will slide
    private final Paint trackPaint;

    //The width of both the thumb and track lines
    private float strokeWidth;

    public static final Companion companion = new Companion(null);

    private float fraction;

    private final boolean interactive;

    public ThumbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Intrinsics.checkNotNullParameter(context, "context");
        this.interactive = true;
        this.keyProgressIncrement = 1;

        this.thumbPaint = new Paint();

        this.trackPaint = new Paint();

        this.initPaints();
    }

    //Keeps the parent from taking over the drag gesture
    private final void disallowParentIntercept() {
        final ViewParent parent = this.getMParent();
        if (parent!=null) parent.requestDisallowInterceptTouchEvent(true);
    }

    private final void initPaints() {
        // Converts 2dp to pixels for the current screen density, so on a 3x-density screen both
        // paints get a 6px stroke.
        final float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics());
        this.strokeWidth = dp;
        this.thumbPaint.setStrokeWidth(dp);
        this.thumbPaint.setAntiAlias(true);
        this.thumbPaint.setColor(Color.WHITE);
        this.trackPaint.setColor(Color.rgb(25,25,25));
        this.trackPaint.setStrokeWidth(this.strokeWidth);
    }

    private final void onKeyProgressed() {

    }

    /**
     * Passing Integer.MIN_VALUE as offset keeps the thumb's current left and right bounds and only
     * moves it vertically; any other offset is the new left edge.
     */
    private final void positionThumb(int availableTotal, Drawable thumb, float progressFrac, int offset) {
        //Get new positions
        int availableHeight = (availableTotal - this.getMPaddingTop()) - this.getMPaddingBottom();
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();
        int startHorizontal = offset == Integer.MIN_VALUE ? thumb.getBounds().left : offset;
        int endHorizontal = offset == Integer.MIN_VALUE ? thumb.getBounds().right : offset + thumbWidth;
        // Progress 0 puts the thumb at the bottom of the travel, so with availableHeight 80,
        // thumbHeight 20, thumbOffset 0 and progressFrac 0.25, top is 0.75 * 60 = 45 and bottom is
        // 65.
        int topVertical = ((int) ((1 - progressFrac) * (availableHeight - thumbHeight + this.thumbOffset * 2)));
        int bottomVertical = thumbHeight + topVertical;

        //Set thumb's bounds
        thumb.setBounds(startHorizontal, topVertical, endHorizontal, bottomVertical);
    }

    /**
     * Measures y upward from the bottom edge. A touch inside the bottom padding gives 0 and a
     * touch inside the top padding gives the full max. Any other touch is scaled over the padded
     * height.
     */
    private final void setProgressFromTouch(MotionEvent event) {
        int y;
        float progressFraction;
        float base;
        int totalHeight = this.getHeight();
        int availableTotal = (totalHeight - this.getMPaddingTop()) - this.getMPaddingBottom();
        //Distance of the touch from the bottom edge
        y = totalHeight - (int) event.getY();
        base = 0f;

        if (y < this.getMPaddingBottom()) {
            progressFraction = 0f;
        }
        else if (y > totalHeight - this.getMPaddingTop()) {
            progressFraction = 1f;
        }
        else {
            // With height 100, both paddings 10 and a touch at event y 30, y is 70 and the
            // fraction is (70 - 10) / 80 = 0.75, which becomes 75 when max is 100.
            progressFraction = (float) (y - this.getMPaddingBottom()) / availableTotal;
            base = this.fraction;
        }
        // Applied to all three cases, so the clamped ends map to 0 and max before the fraction
        // base is added.
        progressFraction *= this.getMax();

        this.updateProgress((int) (base+progressFraction), true);
    }

    private final void setKeyProgressIncrement(int increment) {
        // Stores the magnitude, so a negative step still moves up on DPAD up and down on DPAD
        // down.
        this.keyProgressIncrement = increment < 0 ? -increment : increment;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        Drawable d = this.getProgressDrawable();
        // A disabled bar hides the progress drawable completely (alpha 0) instead of dimming it.
        if(d != null) d.setAlpha(!this.isEnabled() ? (int) (255*0.0f) : 255);

        if (this.thumb != null && this.thumb.isStateful()) {
            int[] state = this.getDrawableState();
            Drawable currentThumb = this.thumb;
            Intrinsics.checkNotNull(currentThumb);
            currentThumb.setState(state);
        }

    }

    @Override
    public void onProgressChanged(float progressFraction, boolean fromUser) {
        if (this.thumb!=null) {
            // Integer.MIN_VALUE keeps the horizontal placement set by onSizeChanged.
            positionThumb(getHeight(), thumb, progressFraction, Integer.MIN_VALUE);
            this.invalidate();
        }
    }

    public final int getKeyProgressIncrement() {
        return this.keyProgressIncrement;
    }

    public final int getThumbOffset() {
        return this.thumbOffset;
    }

    public void onStartTracking() { }

    public void onStopTracking() { }

    public final void resetThumbOffset() {
        this.thumbOffset = 0;
        this.invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (this.thumb != null) {
            canvas.save();
            // Moving up by thumbOffset lets the thumb reach past the top padding when an offset is
            // set.
            canvas.translate((float) this.getMPaddingLeft(), (float) this.getMPaddingTop() - thumbOffset);

            int w = getWidth();
            int h = getHeight();
            int p = getProgress();
            int max = getMax();

            final float m = w/2f;
            canvas.drawLine(m,strokeWidth,m,h-strokeWidth, trackPaint);

            float r = strokeWidth*3.5f;
            // The circle centre is limited to between r and h - r so the whole circle stays in
            // view. With h 200, r 14, progress 25 and max 100, the raw centre is 75 * 200 / 100 =
            // 150, which already lies inside those limits.
            float proportion = h-r;
            try {
                //Integer division; a zero max throws and skips drawing the thumb
                float progressProportion = (max-p) * getHeight() / max;
                proportion = proportion>progressProportion ? progressProportion : proportion;
                proportion = proportion<r ? r : proportion;

                canvas.drawCircle(m, proportion, r, thumbPaint);
                Drawable currentThumb = this.thumb;
                Intrinsics.checkNotNull(currentThumb);
                currentThumb.draw(canvas);
            } catch(Exception ignored) {

            }

            canvas.restore();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        int incrementedProgress;
        switch(keyCode) {
            // Other keys fall to default handling.
            case KeyEvent.KEYCODE_DPAD_UP:
                // The current progress is clamped before stepping, but the sum is not, so it can
                // pass max or drop below 0 when it reaches updateProgress.
                incrementedProgress = RangesKt.coerceAtMost(this.getProgress(), this.getMax()) + this.keyProgressIncrement;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                incrementedProgress = RangesKt.coerceAtLeast(this.getProgress(), 0) - this.keyProgressIncrement;
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }

        this.updateProgress(incrementedProgress, true);
        // Returning true marks the key as consumed, so DPAD up and down do not move focus.
        this.onKeyProgressed();
        return true;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final Drawable d = this.getCurrentDrawable();
        final Drawable thumb = this.thumb;

        int thumbW = thumb == null ? 0 : thumb.getIntrinsicWidth();
        int dw=0,dh=0;
        if(d != null) {
            dw = Math.max(thumbW, 0);
            // The height is capped at mMaxHeight first and then raised to mMinHeight, so
            // mMinHeight wins if the two conflict. Without a current drawable, only the paddings
            // are measured.
            dh = Math.max(getMMinHeight(), Math.min(getMMaxHeight(), d.getIntrinsicHeight()));
        }

        final int w = dw + (getMPaddingLeft() + getMPaddingRight());
        final int h = dh + (getMPaddingTop() + getMPaddingBottom());

        setMeasuredDimension(View.resolveSize(w, widthMeasureSpec), View.resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        Drawable d = this.getCurrentDrawable();

        final Drawable thumb = this.thumb;

        final int thumbWidth = thumb == null ? 0 : thumb.getIntrinsicWidth();

        int trackWidth = Math.min(getMMaxWidth(), w - getMPaddingRight() - this.getMPaddingLeft());
        final int max = getMax();
        // A max of 0 or less gives scale 0 instead of dividing by zero.
        final float scale = max > 0 ? (float)getProgress()/(float)max : 0.0f;

        // When the thumb is wider than the track, for example a thumb of 40 and a track of 20, the
        // gap is 10. The thumb then starts at -10 and the drawable is inset by 10 on each side.
        // Otherwise the thumb is centred at (track - thumb) / 2.
        if (thumbWidth > trackWidth) {
            final int gapForCenteringTrack = (thumbWidth - trackWidth) / 2;
            if (thumb != null) {
                positionThumb(h, thumb, scale, gapForCenteringTrack*-1);
            }
            if (d != null) {
                d.setBounds(gapForCenteringTrack, 0, w - getMPaddingRight() - this.getMPaddingLeft() - gapForCenteringTrack, h - getMPaddingBottom() - this.getMPaddingTop());
            }
        }
        else {
            if (d != null) d.setBounds(0, 0, w - getMPaddingRight() - this.getMPaddingLeft(), h - getMPaddingBottom() - this.getMPaddingTop());
            int gapForCenteringTrack = (trackWidth - thumbWidth) / 2;
            if (thumb != null) positionThumb(h, thumb, scale, gapForCenteringTrack);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (!this.isEnabled()) {
            return false;
        }
        else {
            // Returning true for every action keeps the rest of the gesture arriving.
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    this.onStartTracking();
                    this.setProgressFromTouch(event);
                    break;
                // Falls through to ACTION_CANCEL on purpose, so a release both sets the final
                // progress and ends tracking.
                case MotionEvent.ACTION_UP:
                    this.setProgressFromTouch(event);
                case MotionEvent.ACTION_CANCEL:
                    this.onStopTracking();
                    this.setPressed(false);
                    this.invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.setProgressFromTouch(event);
                    // Repeated on every move so the parent cannot take over a drag that has
                    // already started.
                    this.disallowParentIntercept();
            }

            return true;
        }
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        // The zero check avoids dividing by zero. With max 1000 and a step of 1, 1000 / 1 exceeds
        // 20, so the step becomes round(1000 / 20) = 50; with max 10 it stays 1.
        if(this.keyProgressIncrement == 0 || max/this.keyProgressIncrement>20) {
            this.setKeyProgressIncrement(RangesKt.coerceAtLeast(1, MathKt.roundToInt((float)max/20)));
        }
    }

    public final void setThumb(Drawable thumb) {
        if (thumb != null) {
            // Registering this view as the callback lets the drawable request redraws. Bounds are
            // set later by onSizeChanged or onProgressChanged.
            thumb.setCallback(this);
        }
        this.thumb = thumb;
        this.invalidate();
    }

    public final void setThumbColor(int color) {
        // Does not invalidate, so the new colour appears on the next draw.
        thumbPaint.setColor(color);
    }

    public final void setTrackColor(int color) {
        trackPaint.setColor(color);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        Intrinsics.checkNotNullParameter(who, "who");
        // Claims the thumb as this view's drawable, so its invalidation callbacks redraw this
        // view.
        return who == this.thumb || super.verifyDrawable(who);
    }
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
