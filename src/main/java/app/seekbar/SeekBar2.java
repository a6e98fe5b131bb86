/*
 * A seek bar with a transparent background that passes primary progress changes, and the start and
 * stop of touch tracking, to one optional listener.
 */
package app.seekbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public final class SeekBar2 extends ThumbSeekBar {

    /**
     * Holds at most one listener; while it is null, events are dropped.
     */
    private OnSeekBarChangeListener listener;

    /**
     * Each constructor in the chain calls initPaints, so the background is transparent whichever
     * one is used; the two-argument one defaults to the platform seek bar style.
     */
    public SeekBar2(Context context) {
        this(context, null);
        initPaints();
    }
    public SeekBar2(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
        initPaints();
    }
    public SeekBar2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onProgressChanged(float scale, boolean fromUser) {
        super.onProgressChanged(scale, fromUser);
        if(listener != null) {
            // Reports the integer progress from getProgress rather than the scale; on the
            // ProgressView path, this runs only for the primary layer.
            listener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    @Override
    public void onStartTracking() {
        if(listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    @Override
    public void onStopTracking() {
        if(listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser);
        void onStartTrackingTouch(SeekBar2 seekBar);
        void onStopTrackingTouch(SeekBar2 seekBar);
    }

    public final void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

}
