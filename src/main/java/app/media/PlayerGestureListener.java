/*
 * Turns touches on PlayerActivity into swipe and double-tap callbacks and then, depending on the
 * touch mode, rewrites each event's action so the views below see it differently. The activity
 * passes each event to handleTouch, which feeds the GestureDetector first. The detector's
 * callbacks record a pending tap, report gestures to the GestureCallback, or, on a confirmed
 * single tap, send the event back to the activity with a marker action that handleTouch turns into
 * an up. Swipes arrive as directions 1 to 4.
 */
package app.media;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.obdevan.and.zplayer.PlayerActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

    public static final Companion companion = new Companion(null);

    private final PlayerActivity activity;

    private boolean enabled;

    /**
     * Swipe thresholds: distances are in pixels and velocity in pixels per second, all read by
     * onFling.
     */
    private int swipeMaxDistance;

    private int swipeMinDistance;

    private int swipeMinVelocity;

    /**
     * In mode 1 every event is cancelled after detection, in mode 2 only consumed events are
     * cancelled and taps are rewritten, and any other value leaves events unchanged; the
     * constructor starts in mode 2.
     */
    private int touchMode;

    private GestureDetector detector;

    /**
     * Set by onSingleTapUp and cleared by the next unconsumed event in mode 2.
     */
    private boolean tapPending;

    private final GestureCallback listener;

    public PlayerGestureListener(PlayerActivity context, GestureCallback listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.activity = context;
        this.listener = listener;
        this.swipeMinDistance = 200;
        this.swipeMaxDistance = 600;
        this.swipeMinVelocity = 100;
        this.touchMode = 2;
        this.enabled = true;
        this.detector = new GestureDetector(context, this);
    }

    /**
     * The detector sees the original event before its action is changed in place, so the caller
     * goes on to pass along the altered event.
     */
    public final void handleTouch(MotionEvent event) {
        boolean onTouchEvent;
        Intrinsics.checkNotNullParameter(event, "event");
        if (!this.enabled) {
            return;
        }
        onTouchEvent = this.detector.onTouchEvent(event);
        int mode = this.touchMode;
        if (mode == 1) {
            // Mode 1 hides every touch from the views underneath.
            event.setAction(MotionEvent.ACTION_CANCEL);
        } else if (mode == 2) {
            // -13 marks a single tap re-dispatched by onSingleTapConfirmed
            if (event.getAction() == -13) {
                event.setAction(MotionEvent.ACTION_UP);
            } else if (onTouchEvent) {
                // An event the detector consumed, such as a fling or double tap, reaches the views
                // as a cancel, so they do not react to it as well.
                event.setAction(MotionEvent.ACTION_CANCEL);
            } else if (this.tapPending) {
                // After a single tap up, the next event the detector does not consume is turned
                // into a down and the flag is cleared.
                event.setAction(MotionEvent.ACTION_DOWN);
                this.tapPending = false;
            }
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "arg0");
        this.listener.onDoubleTapped();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "arg0");
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handled;
        Intrinsics.checkNotNullParameter(e1, "e1");
        Intrinsics.checkNotNullParameter(e2, "e2");
        // Deltas are start minus end, so a leftward or upward movement gives a positive delta.
        float deltaX = e1.getX() - e2.getX();
        float deltaY = e1.getY() - e2.getY();
        float distanceX = Math.abs(deltaX);
        float distanceY = Math.abs(deltaY);
        int maxDistance = this.swipeMaxDistance;
        // A movement longer than 600 px on either axis is not treated as a swipe.
        if (distanceX > maxDistance || distanceY > maxDistance) {
            handled = false;
        } else {
            float speedX = Math.abs(velocityX);
            float speedY = Math.abs(velocityY);
            int minVelocity = this.swipeMinVelocity;
            // The horizontal check runs first. For example, x going from 500 to 200 with 40 px of
            // vertical drift at 1500 px/s gives distanceX 300, so direction 3 is reported.
            if (speedX > minVelocity && distanceX > this.swipeMinDistance && distanceY < 100.0f) {
                if (e1.getX() > e2.getX()) {
                    this.listener.onSwipeDirection(3);
                } else {
                    this.listener.onSwipeDirection(4);
                }
                handled = true;
            } else {
                // Otherwise a vertical swipe needs more than 100 px/s and more than 200 px;
                // anything short of both is left unhandled.
                if (speedY <= minVelocity || distanceY <= this.swipeMinDistance) {
                    return false;
                }
                if (e1.getY() > e2.getY()) {
                    this.listener.onSwipeDirection(1);
                } else {
                    this.listener.onSwipeDirection(2);
                }
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "arg0");
        try {
            if (this.touchMode == 2) {
                // The same event object goes back to the activity with the marker action; if the
                // activity hands it on to handleTouch, it becomes an up there.
                event.setAction(-13);
                this.activity.dispatchTouchEvent(event);
            }
        } catch (Exception unused) {
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        // Only records the tap; handleTouch acts on it with the next event.
        this.tapPending = true;
        return false;
    }

    /**
     * Directions follow finger movement as computed in onFling: 1 up, 2 down, 3 left, 4 right.
     */
    public static interface GestureCallback {

        public void onSwipeDirection(int direction);

        public void onDoubleTapped();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
