/*
 * Draws a thin media progress bar in place of the stock SeekBar look, while keeping the base bar's
 * 0 to 100 progress in step with playback. Callers pass positions and a duration in one shared
 * time unit. The setters clamp the position to the duration and turn it into a whole percent for
 * setProgress. onDraw maps the raw position, the buffered value and the markers to pixels as value
 * times width over duration. Only setMediaProgressMarker and updateProgress call invalidate
 * directly.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import app.obdevan.and.zplayer.R;

import kotlin.ranges.RangesKt;

public final class ZSeekBar extends SeekBar
{
    /**
     * Total length in the caller's time unit; it stays zero until set, and onDraw then uses 1 so
     * its divisions stay finite.
     */
    private float mediaDuration;
    /**
     * Current position, clamped to mediaDuration at the moment it is written.
     */
    private float progressValue;
    /**
     * Position of the vertical tick, in the same unit as progressValue; it is drawn only when
     * above zero.
     */
    private float markerProgress;
    private final Paint fillPaint        = new Paint();
    private final Paint linePaint        = new Paint();
    private final Paint markerPaint      = new Paint();
    private int primaryColor             = Color.WHITE;
    private int secondaryColor           = Color.argb(70,255,255,255);
    private int backgroundColor          = Color.argb(40,255,255,255);
    private boolean drawThumb;
    private boolean drawMarker;
    private float strokeThickness;
    /**
     * -1 means no marker; onDraw draws the grey dot only for values above zero and only when
     * drawMarker is set.
     */
    private long markerPosition          = -1;
    /**
     * onDraw ends the buffered line at width * secondaryValue / duration.
     */
    private float secondaryValue;

    public ZSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaints();
    }

    private int getCurrentPercent(){
        // Truncates toward zero: position 30000 of 120000 gives 25, and 59999 of 120000 gives 49.
        return (int)((progressValue / mediaDuration) * 100);
    }

    /**
     * The percent is clamped to 0..99 first, so 100 or more maps to 99% of the duration, never to
     * its end, and negative values map to 0.
     */
    public long getTimeAtPercent(int percent) {
        // With a duration of 200000 and 50 returned by coerceIn, this gives 100000.
        return (long)((mediaDuration * RangesKt.coerceIn(percent, 0, 99)) / 100);
    }

    private void initPaints(){
        // Stroke width is the base unit for every shape: the thumb radius is twice it, the marker
        // dot radius 1.5 times it and the tick width half of it.
        strokeThickness  = getResources().getDimensionPixelSize(R.dimen.playerface_seekbar);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeThickness);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(strokeThickness*2);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        markerPaint.setColor(Color.WHITE);
        markerPaint.setAntiAlias(true);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(strokeThickness/2);
        // A max of 100 makes the base bar's progress a percent, which is what getCurrentPercent
        // produces.
        setMax(100);
    }

    public synchronized void setMediaProgress(long value){
        // The clamp uses the current mediaDuration, so set the duration first; while it is still
        // 0, any positive value becomes 0. Neither setProgress nor a redraw happens here.
        progressValue = RangesKt.coerceAtMost((float) value,
                mediaDuration);
    }

    public synchronized void setMediaProgressMarker(long value){
        markerProgress = value;
        invalidate();
    }

    public synchronized void setMediaDuration(long duration){
        mediaDuration = duration;
    }

    public synchronized void setMediaPositionDuration(long[] time){
        // time[0] is the position and time[1] the duration; the duration is stored first so the
        // clamp below uses the new value.
        mediaDuration  = time[1];
        progressValue  = RangesKt.coerceAtMost((float) time[0],
                mediaDuration);
        setProgress(getCurrentPercent());
    }

    public void setMarker(long time){
        markerPosition = time;
    }

    @Override
    public synchronized void setSecondaryProgress(int secondaryProgress){
        secondaryValue = secondaryProgress;
        super.setSecondaryProgress(secondaryProgress);
    }

    public synchronized void updateProgress(long progress, int number){
        progressValue  = RangesKt.coerceAtMost((float) progress,
                mediaDuration);
        // number is stored as the tick position, in the same unit as progress.
        markerProgress = number;
        setProgress(getCurrentPercent());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero duration is replaced by 1 so the divisions below stay finite; centre shifts the
        // vertical midpoint by the bottom padding minus the top padding.
        final float width                  = getWidth(),
                    progress               = progressValue,
                        duration           = mediaDuration == 0 ? 1f : mediaDuration,
                        centre             = ((getHeight()/2f) + getPaddingBottom()-getPaddingTop());
        float pos                          = width * progress / duration;
        final float back                   = width * secondaryValue / duration;
        // Lines are drawn back to front, each over the start of the one before: full-width
        // background, then buffered, then played.
        linePaint.setColor(backgroundColor);
        canvas.drawLine(0,centre,width,centre, linePaint);
        linePaint.setColor(secondaryColor);
        canvas.drawLine(0,centre,back,centre, linePaint);
        linePaint.setColor(primaryColor);
        canvas.drawLine(0,centre,pos,centre,linePaint);
        if(drawMarker && markerPosition > 0){
            // fillPaint is shared with the thumb, so its colour is set before each use.
            fillPaint.setColor(Color.GRAY);
            canvas.drawCircle((width*markerPosition)/duration,
                    centre,(strokeThickness*1.5f),fillPaint);
        }
        if(drawThumb && isEnabled()){
            // Keeps the whole thumb circle, radius 2 * stroke, inside the view: with width 400 and
            // stroke 4, pos is held between 8 and 392. Only the thumb moves; the played line keeps
            // its unclamped end.
            if(pos- strokeThickness *2 < 0)
                pos = strokeThickness *2;
            else if(pos+ strokeThickness *2 > width)
                pos = width - strokeThickness *2;
            fillPaint.setColor(Color.WHITE);
            canvas.drawCircle(pos,centre, strokeThickness *2,fillPaint);
        }

        if(markerProgress > 0){
            // The tick runs from half a stroke above the centre to 1.5 strokes below it, in the
            // primary colour.
            final float mkPos = (width*markerProgress)/duration;
            markerPaint.setColor(primaryColor);
            canvas.drawLine(mkPos,centre- strokeThickness /2,
                    mkPos,centre+(strokeThickness*1.5f),markerPaint);
        }
    }

    public void setColor(int[] color){
        // Needs at least three entries: primary, secondary, background. There is no invalidate
        // here, so the new colours show on the next draw.
        primaryColor        = color[0];
        secondaryColor      = color[1];
        backgroundColor     = color[2];
    }

    public void setPrimaryColor(int color){
        primaryColor = color;
    }

    public void setDrawThumb(boolean draw){
        drawThumb = draw;
    }

    public void setDrawMarker(boolean draw){
        drawMarker = draw;
    }

}
