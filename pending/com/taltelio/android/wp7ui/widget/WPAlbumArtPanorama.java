/*
 * Horizontal paging container that lays its children side by side, each taking one or more whole
 * screen widths, and lets the user drag or fling between screens, optionally wrapping from the
 * last screen back to the first when endless is set. Touch input passes through
 * onInterceptTouchEvent, which decides when a gesture becomes a horizontal scroll, and then
 * onTouchEvent, which moves the scroll offset while dragging and on release picks a screen from
 * position and velocity. moveToScreen records targetScreen and starts a Scroller animation;
 * computeScroll advances it and, once it ends, wraps or clamps the target into currentScreen and
 * notifies listeners. Moves requested before the first layout are stored as pending and replayed
 * at the end of onLayout.
 */
package com.taltelio.android.wp7ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.taltelio.android.wp7ui.util.VelocityTracker;
import com.taltelio.android.wp7ui.util.ViewConfig;

import java.util.ArrayList;

public class WPAlbumArtPanorama extends ViewGroup {
    /**
     * Sentinel for targetScreen meaning no drag or animation target; computeScroll, dispatchDraw
     * and onRequestFocusInDescendants all test for it.
     */
    private final int NO_SCREEN = -999;
    /**
     * Serves two roles: the speed a release must exceed to count as a flick in onTouchEvent, and
     * the Scroller duration in milliseconds per screen moved in moveToScreen, so a two-screen jump
     * animates for 1600 ms.
     */
    private final int minFlingVelocity = 800;
    /**
     * touchState is STATE_SCROLLING once a drag passes the horizontal slop, or at touch down while
     * an animation is still running.
     */
    private final int STATE_IDLE = 0;
    private final int STATE_SCROLLING = 1;

    /**
     * When true, requestChildRectangleOnScreen scrolls only after the current animation has
     * finished.
     */
    private boolean ignoreChildFocusRequests;
    private OnScreenChangeListener screenChangeListener;
    private OnScreenFractionListener fractionListener;
    /**
     * Obtained lazily on the first touch event of a gesture and recycled on up or cancel, so it is
     * null between gestures.
     */
    private VelocityTracker velocityTracker;

    private Scroller scroller;

    /**
     * Position of the active pointer at touch down; rebased in handlePointerUp when that pointer
     * lifts.
     */
    private float touchDownX, touchDownY;

    /**
     * touchDownScrollX is the scroll offset at touch down and the base for drag positions;
     * targetScreen is the screen being dragged or animated toward; pendingScreen of -1 means no
     * deferred move; activePointerId is -1 between gestures.
     */
    private int horizontalSlop, touchState = STATE_IDLE, touchDownScrollX,
            touchSlop, startScreen, currentScreen, targetScreen = NO_SCREEN,
            activePointerId = -1, maxVelocity, pendingScreen = -1,
            screenCount = -1;
    /**
     * Width of one screen in pixels and the divisor for every screen index calculation; several
     * methods check it for zero first, and dispatchDraw fills it from the view width when it is
     * still zero.
     */
    int screenWidth;  /* FIXME: Make this private */

    /**
     * When true, dragging past either end wraps around and moveToScreen accepts targets one step
     * outside the range.
     */
    private boolean endless = true;
    /**
     * Cleared after the first onMeasure has scrolled to currentScreen, so later measures keep the
     * user's scroll position.
     */
    private boolean pendingInitialScroll = true;

    /**
     * Set at the end of onLayout; until then moveToScreen only records pending values and
     * getCurrentScreenFraction reports currentScreen.
     */
    private boolean laidOut = false;

    /**
     * longPressPending is set at touch down and cleared once movement passes touchSlop, at which
     * point the long press of the current screen's view is cancelled; while touchLocked is true,
     * move events never start a scroll.
     */
    private boolean longPressPending = false, touchLocked = false;


    /**
     * Arguments of a moveToScreen call made before layout, replayed together with pendingScreen in
     * onLayout.
     */
    private boolean pendingInstant = false, pendingNotify = false;

    private final Handler handler = new Handler();
    /**
     * Posted after every measure, size change and layout, so it runs later on the handler's thread
     * rather than inside the layout pass.
     */
    private final Runnable layoutRunnable = new UpdateRunnable(this);

    /**
     * Reads attributes first, then sets up the scroller and touch thresholds; currentScreen starts
     * at 0.
     */
    public WPAlbumArtPanorama(Context context, AttributeSet attrs) {
        super(context,attrs);

        setAttrs(attrs);
        init();
    }

    @SuppressWarnings("UnusedParameters")
    private void setAttrs(AttributeSet attrs) {
    }

    /**
     * Haptic feedback is disabled here, and the slop and maximum fling velocity come from
     * ViewConfig for the view's context.
     */
    private void init() {
        startScreen = 0;
        touchLocked = false;
        setHapticFeedbackEnabled(false);
        scroller = new Scroller(getContext());
        currentScreen = startScreen;
        final ViewConfig viewConfig =
                ViewConfig.get(getContext());
        touchSlop = viewConfig.getTouchSlop();
        maxVelocity = viewConfig.getMaximumFlingVelocity();
        horizontalSlop = viewConfig.getHorizontalTouchSlop();
    }

    // Figures out the total number of screens.
    final int getScreenCount() {
        // Returns 0 until screenWidth is known, which also avoids dividing by zero.
        if (screenWidth == 0) {
            return 0;
        }
        int screens = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            // The division is integer, so the quotient is truncated before rounding: a child
            // measured at 1600 pixels with 720-pixel screens counts as 2 screens.
            screens += Math.round(v.getMeasuredWidth() / screenWidth);
        }
        return screens;
    }

    /**
     * Maps a screen index to the child that covers it by summing each child's span in screens;
     * with spans 1, 2 and 1, screens 1 and 2 both map to the second child and screen 3 to the
     * third.
     */
    private View getScreenView(int screen) {
        int count = getChildCount();
        if (screenWidth == 0) {
            return null;
        }
        int counted = 0;
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            int spread = Math.round(v.getMeasuredWidth() / screenWidth);
            if (screen >= counted && screen < counted+spread) {
                return v;
            }
            counted += spread;
        }

        // Fall back to the child at the screen index if no child spans it.
        return getChildAt(screen);
    }

    /**
     * With dest true the index comes from the live scroll offset, otherwise it is the committed
     * currentScreen; the integer division truncates, so an offset of 1400 with 720-pixel screens
     * gives screen 1.
     */
    private int getScreenIndex(boolean dest) {
        if (dest) {
            return screenWidth == 0 ? 0 : Math.round(getScrollX() / screenWidth);
        } else {
            return currentScreen;
        }
    }

    // Checks that the screen index lies within [0, screenCount).
    private boolean isValidScreen(final int screen) {
        // NO_SCREEN is never valid, so a drawing path that needs a real target fails this check
        // when none is set.
        return !(screen < 0 || screen >= screenCount);
    }

    /**
     * Used by dispatchDraw to initialise screenWidth when it is still zero.
     */
    final int getScreenWidth() {
        return getWidth();
    }

    /**
     * Commits a screen as current: moves focus into its view and sends the final onScreenChanged
     * callback.
     */
    private void selectScreen(int screen) {
        currentScreen = screen;

        View v = getScreenView(currentScreen);
        if (v != null) v.requestFocus();

        notifyScreenChanged(currentScreen, true);
    }

    /**
     * selected is false when an animation starts in moveToScreen (onScreenChanging) and true when
     * it ends in selectScreen (onScreenChanged); the fraction listener is told the current
     * position in both cases.
     */
    private void notifyScreenChanged(int screen, boolean selected) {
        if (screenChangeListener != null) {
            if (selected) {
                screenChangeListener.onScreenChanged(getScreenView(screen), screen);
            } else {
                screenChangeListener.onScreenChanging(getScreenView(screen), screen);
            }
        }
        if (fractionListener != null) {
            fractionListener.onScreenFractionChanged(getCurrentScreenFraction());
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller is running, each frame applies its X offset and posts another
        // invalidate, so this method keeps being called until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            if (fractionListener != null) {
                fractionListener.onScreenFractionChanged(getCurrentScreenFraction());
            }
            postInvalidate();
        } else if (targetScreen != NO_SCREEN) {
            // Java's remainder keeps the sign, so with 5 screens a target of -1 gives -1 % 5 = -1
            // and currentScreen becomes 4; the offset jumps to the last screen, which looks the
            // same as the position one screen left of the first.
            if (targetScreen < 0 && endless) {
                currentScreen = screenCount+(targetScreen % screenCount);
                scrollTo(screenWidth * (screenCount - 1), 0);
            } else if (targetScreen >= screenCount && endless) {
                currentScreen = targetScreen % screenCount;
                scrollTo(0, 0);
            } else {
                // Without wrapping, the target is clamped into 0..screenCount-1.
                currentScreen = Math.max(0, Math.min(targetScreen,
                        screenCount - 1));
            }
            selectScreen(currentScreen);
            // Clearing the target lets dispatchDraw return to drawing only the current screen.
            targetScreen = NO_SCREEN;
        }
    }

    @SuppressWarnings("AccessStaticViaInstance")
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // At rest, with no drag and no pending target, only the current screen's view is drawn.
        boolean fastDraw = touchState != STATE_SCROLLING && targetScreen ==
                NO_SCREEN;
        // If we are not scrolling or flinging, draw only the current screen.
        if (fastDraw) {
            View v = getScreenView(currentScreen);
            if (v != null) {
                drawChild(canvas, v, getDrawingTime());
            }
        } else {
            int offset = getScrollX();
            if (screenWidth == 0) {
                screenWidth = getScreenWidth();
            }

            // offset and screenWidth are both ints, so scroll holds a whole screen number: an
            // offset of 1000 with 720-pixel screens gives 1.0.
            float scroll = offset / screenWidth;
            final long startTime = getDrawingTime();
            final int count = getChildCount();
            final int panWidth = screenCount * screenWidth;
            int firstViewIndex, nextViewIndex;
            // During a one-step move to a valid neighbour, only the two screens involved are
            // drawn.
            boolean onlyTwo = isValidScreen(targetScreen) && Math.abs(currentScreen - targetScreen) == 1;

            if (onlyTwo) {
                drawChild(canvas, getScreenView(currentScreen), startTime);
                drawChild(canvas, getScreenView(targetScreen), startTime);
            } else {


                // Where are we scrolling from? (Left screen number)
                boolean loopBack = false;
                // A negative offset in endless mode means the last screen is on the left and the
                // first screen on the right.
                if (scroll < 0 && endless) {
                    firstViewIndex = screenCount - 1;
                    nextViewIndex =  0;
                } else {
                    // Calculate which views should be visible.
                    firstViewIndex = Math.min((int)scroll, screenCount-1);
                    nextViewIndex = firstViewIndex+1;
                    // Wrapping the right index lets the first screen follow the last; loopBack
                    // marks that this wrap may have happened.
                    if (endless) {
                        nextViewIndex = nextViewIndex % screenCount;
                        loopBack = true;
                    }
                }

                if (isValidScreen(firstViewIndex)) {
                    drawChild(canvas, getScreenView(firstViewIndex), startTime);
                }
                // The right-hand screen is drawn only when the offset is not exactly on the
                // left-hand one.
                if (scroll != firstViewIndex  && isValidScreen(nextViewIndex)) {
                    drawChild(canvas, getScreenView(nextViewIndex), startTime);
                }
                // The visible area crosses the seam between last and first screen when the offset
                // is past the start of the last screen or below zero.
                boolean translatePlane = offset > panWidth - screenWidth || offset
                        < 0;
                if (translatePlane) {
                    // Shifting by the full strip width draws the children again one strip to the
                    // right; with 5 screens of 720 pixels and an offset of 3000, the first screen
                    // then appears at 3600, in the part of the window beyond the last screen.
                    // Negative offsets shift the other way.
                    if (endless && nextViewIndex == 0 && loopBack) {
                        canvas.translate(panWidth, 0);
                    } else if (endless) {
                        canvas.translate(-panWidth, 0);
                    }
                }
                // Draw all children, shifted when the scroll wraps around.
                for (int i = 0; i < count; i++) {
                    drawChild(canvas, getChildAt(i), startTime);
                }
                // Undoes the translation so the canvas is left as it was given.
                if (translatePlane) {
                    if (endless && nextViewIndex == 0 && loopBack) {
                        canvas.translate(-panWidth, 0);
                    } else if (endless) {
                        canvas.translate(panWidth, 0);
                    }
                }

            }




        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies any scroll position or finished target right away when the view is attached.
        computeScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured either at the parent width or at a larger multiple of it;
        // negative LayoutParams widths such as MATCH_PARENT and WRAP_CONTENT fall below the parent
        // width and get exactly one screen.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            android.view.ViewGroup.LayoutParams param = child.getLayoutParams();
            // param.width / widthSize is integer division, so the ceil sees a whole number: a
            // requested width of 1600 with a 720-pixel parent gives 2 * 720 = 1440.
            int childSize = (param.width < widthSize ? widthSize : (int) (widthSize * Math.ceil(param.width / widthSize)));
            // A one-screen child gets the parent's own width spec; wider children get an EXACTLY
            // spec of their computed width.
            int childMeasureSpec = childSize == widthSize ? widthMeasureSpec :
                    MeasureSpec.makeMeasureSpec(childSize,
                            MeasureSpec.EXACTLY);
            // An exception from one child's measure does not stop the remaining children being
            // measured.
            try {
                child.measure(childMeasureSpec, heightMeasureSpec);
            } catch (Exception e) {
            }
        }

        // On the first measure the view jumps to currentScreen, which init set to the start
        // screen.
        if (pendingInitialScroll) {
            scrollTo(currentScreen * widthSize, 0);
            pendingInitialScroll = false;
        }

        handler.post(layoutRunnable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        handler.post(layoutRunnable);
    }

    /* -------- Begin Superclass View Touch Event Callback Implementations -------- */

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();



        int childLeft = 0;
        final int width = getMeasuredWidth();

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() != View.GONE) {
                // Widths are rounded the same way as in onMeasure, so each child's left edge falls
                // on a multiple of the view width when children measure whole screens.
                int childWidth = (child.getMeasuredWidth() < width ? width :
                        (int) (width * Math.ceil(child.getMeasuredWidth()/width)));
                final int childHeight = child.getMeasuredHeight();
                child.layout(childLeft, 0, childLeft + childWidth, childHeight);
                childLeft += childWidth;
            }
        }

        laidOut = true;
        // Replays a move requested before layout, now that laidOut lets moveToScreen start the
        // scroller.
        if (pendingScreen >= 0) {
            moveToScreen(pendingScreen, pendingInstant, pendingNotify);
            pendingInstant = false;
            pendingScreen = -1;
        }

        handler.post(layoutRunnable);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle,
                                                 boolean immediate) {
        // The child's index is used directly as its screen number.
        int screen = indexOfChild(child);
        // Scrolls to the child's screen when either child focus requests are not ignored or no
        // animation is running, and either the child is not the current screen or an animation is
        // still running; returns true only when it scrolled.
        if ((!ignoreChildFocusRequests || scroller.isFinished()) && (screen !=
                currentScreen || !scroller.isFinished())) {
            scrollToScreen(screen);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction,
                                                  Rect previouslyFocusedRect) {
        // While an animation runs, focus goes into the screen being moved to rather than the one
        // being left.
        int focusable = targetScreen != NO_SCREEN ? targetScreen : currentScreen;
        View v = getScreenView(focusable);
        return v != null && v.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // Left and right key focus moves that nothing inside handled step one screen, stopping at
        // the first and last screen rather than wrapping.
        if (direction == View.FOCUS_LEFT) {
            if (currentScreen > 0) {
                scrollToScreen(currentScreen - 1);
                return true;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (currentScreen < screenCount - 1) {
                scrollToScreen(currentScreen + 1);
                return true;
            }
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    public void addFocusables(ArrayList views, int direction, int focusableMode) {
        // Only one screen contributes focusables: the current one, or its neighbour in the
        // direction of travel when one exists.
        View v = null;
        if (currentScreen >= 0 && currentScreen < screenCount) {
            v = getScreenView(currentScreen);
        }
        if (direction == View.FOCUS_LEFT) {
            if (currentScreen > 0) {
                v = getScreenView(currentScreen - 1);
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (currentScreen < screenCount - 1) {
                v = getScreenView(currentScreen + 1);
            }
        }
        if (v != null) {
            v.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public void focusableViewAvailable(View v) {
        // Forwards the availability to the parent only when v is the current screen's view or lies
        // inside it, found by walking up v's parents until reaching this view or a parent that is
        // not a View.
        View focusableView = getScreenView(currentScreen);
        View current = v;
        while (true) {
            if (current == focusableView) {
                super.focusableViewAvailable(v);
                break;
            }
            if (current == this || !(current.getParent() instanceof View)) {
                break;
            }
            current = (View) current.getParent();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true takes the rest of the gesture away from the children; this happens
        // whenever touchState is not idle at the end.
        boolean scrolling = true;
        if (velocityTracker == null){
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction();

        // Once scrolling, move events are claimed at once without repeating the slop checks.
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE &&
                touchState == STATE_SCROLLING) {
            return true;
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                if (touchLocked) break;

                final int pointerIndex = event.findPointerIndex(
                        activePointerId);
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);
                // Scrolling starts only when the horizontal distance exceeds the field
                // horizontalSlop, while a move past touchSlop on either axis only cancels the long
                // press; if touchSlop were 8 and horizontalSlop 16, a 20-pixel vertical move would
                // cancel the long press without scrolling.
                final int horizontalSlop = (int) Math.abs(x - touchDownX);
                final int xDiff = (int) Math.abs(x - touchDownX);
                final int yDiff = (int) Math.abs(y - touchDownY);
                final boolean healthyOffset = horizontalSlop > this.horizontalSlop;
                final boolean allowLeft = xDiff > touchSlop;
                final boolean allowUp = yDiff > touchSlop;

                if (allowLeft || allowUp) {
                    if (healthyOffset) {
                        touchState = STATE_SCROLLING;
                    }
                    if (longPressPending) {
                        longPressPending = false;
                        View v = getScreenView(currentScreen);
                        if (v != null) {
                            v.cancelLongPress();
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                touchDownScrollX = getScrollX();
                activePointerId = event.getPointerId(0);
                final int pointerIndex = event.findPointerIndex(
                        activePointerId);
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);
                touchDownX = x;
                touchDownY = y;
                longPressPending = true;

                // A touch that lands while an animation runs is treated as a scroll straight away,
                // so the children do not get it as a tap.
                touchState = scroller.isFinished() ? STATE_IDLE : STATE_SCROLLING;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                touchState = STATE_IDLE;
                activePointerId = -1;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP: {
                touchState = STATE_IDLE;
                longPressPending = false;
                activePointerId = -1;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                break;
        }

        if (touchState == STATE_IDLE) {
            scrolling = false;
        }

        return scrolling;
    }

    /**
     * The pointer index is packed into the action bits and extracted with the mask and shift.
     */
    private void handlePointerUp(MotionEvent event) {
        final int pointerIndex = (event.getAction() &
                MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        // When the active pointer lifts, the other pointer (index 1 or 0) takes over and the down
        // position and scroll base are reset to it, so the drag continues without a jump.
        if (event.getPointerId(pointerIndex) == activePointerId) {
            final int index = pointerIndex == 0 ? 1 : 0;
            touchDownX = event.getX(index);
            touchDownY = event.getY(index);
            touchDownScrollX = getScrollX();
            activePointerId = event.getPointerId(index);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // In non-touch mode, such as keyboard navigation, focus moving into a child scrolls to
        // that child's index.
        int screen = indexOfChild(child);
        if (screen >= 0 && !isInTouchMode()) {
            scrollToScreen(screen);
        }
    }

    /**
     * Always returns true, so this view consumes every event that reaches it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);

        final int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Stopping a running animation lets the new drag start from where it stopped.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                touchDownScrollX = getScrollX();
                activePointerId = event.getPointerId(0);
                final int pointerIndex = event.findPointerIndex(
                        activePointerId);
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);
                touchDownX = x;
                touchDownY = y;

                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                break;
            case MotionEvent.ACTION_MOVE: {
                if (touchState == STATE_SCROLLING) {
                    final int pointerIndex = event.findPointerIndex(
                            activePointerId);
                    final float x = event.getX(pointerIndex);
                    // Moving the finger left increases the offset: from a scroll of 720 with a
                    // down X of 500, a finger at 300 gives 920.
                    int dest = (int) (touchDownScrollX + touchDownX - x);
                    final int panWidth = screenCount * screenWidth;
                    final int lastScreen = panWidth - screenWidth;
                    // Without wrapping, drags are applied only while the offset stays strictly
                    // between the first and last screen.
                    final boolean healthyTouch = dest > 0 && dest < lastScreen;

                    if (endless) {
                        // Wraps the offset into the strip: with a strip width of 3600, an offset
                        // of -100 becomes 3500.
                        dest = dest % panWidth;
                        if (dest < 0) {
                            dest += panWidth;
                        }
                    }

                    if (endless || !endless && healthyTouch) {
                        scrollTo(dest, 0);
                    }

                    // Setting a target during the drag keeps dispatchDraw on its moving path and
                    // lets computeScroll resolve the screen after release.
                    targetScreen = getScreenIndex(true);
                    if (targetScreen < 0 && endless) {
                        currentScreen = screenCount+(targetScreen % screenCount);
                    } else if (targetScreen >= screenCount && endless) {
                        currentScreen = targetScreen % screenCount;
                    }

                    if (fractionListener != null) {
                        fractionListener.onScreenFractionChanged(getCurrentScreenFraction());
                    }
                    break;
                }

                // An idle drag repeats the intercept checks here, for gestures whose events reach
                // this method without being intercepted.
                if (touchState == STATE_IDLE) {
                    if (touchLocked) break;

                    final int pointerIndex = event.findPointerIndex(
                            activePointerId);
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);
                    final int horizontalSlop = (int) Math.abs(x - touchDownX);
                    final int xDiff = (int) Math.abs(x - touchDownX);
                    final int yDiff = (int) Math.abs(y - touchDownY);
                    final boolean healthyOffset = horizontalSlop > this.horizontalSlop;
                    final boolean allowLeft = xDiff > touchSlop;
                    final boolean allowUp = yDiff > touchSlop;

                    if (allowLeft || allowUp) {
                        if (healthyOffset) {
                            touchState = STATE_SCROLLING;
                        }
                        if (longPressPending) {
                            longPressPending = false;
                            View v = getScreenView(currentScreen);
                            if (v != null) {
                                v.cancelLongPress();
                            }
                        }
                    }
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL:
                if (touchState == STATE_SCROLLING) {
                    // A cancelled drag settles on the screen under the current offset.
                    scrollToScreen(getScreenIndex(true));
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                touchState = STATE_IDLE;
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_UP: {
                if (touchState == STATE_SCROLLING) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity is computed here and capped at maxVelocity before the target screen
                    // is chosen.
                    velocityTracker.computeCurrentVelocity(1000, maxVelocity);

                    int velocityX = (int) velocityTracker.getXVelocity(
                            activePointerId);
                    event.findPointerIndex(
                            activePointerId);
                    // screenFrac is the offset in screens; screenRound is the nearest whole
                    // screen.
                    final float screenFrac =
                            getScrollX()/(float)screenWidth;
                    final int screenRound = Math.round(screenFrac);
                    // A positive X velocity is a rightward flick and picks the screen at or left
                    // of the offset; at 1.7 screens, with a rounded value of 2, it goes to screen
                    // 1.
                    final boolean fastFlick =
                            velocityX > minFlingVelocity && currentScreen > -1;
                    // In endless mode a leftward flick is allowed even from the last screen,
                    // leaving computeScroll to wrap the result to screen 0.
                    final boolean nextFlickWhenEndless =
                            currentScreen < screenCount - (endless ? 0 : 1);
                    // A leftward flick picks the screen at or right of the offset; at 1.3 screens
                    // it goes to screen 2.
                    final boolean fastFlickN =
                            velocityX < -minFlingVelocity &&
                                    nextFlickWhenEndless;

                    if (fastFlick) {
                        scrollToScreen(Math.min(screenRound,
                                screenFrac < screenRound ? screenRound - 1 :
                                        screenRound));
                    } else if (fastFlickN) {
                        scrollToScreen(Math.max(screenRound,
                                screenFrac > screenRound ? screenRound + 1 :
                                        screenRound));
                    } else {
                        // Without a flick, the min and max reduce to the nearest screen: 1.3
                        // settles on 1 and 1.7 on 2.
                        int secondary = screenFrac < screenRound ? screenRound + 1 : screenRound;
                        int primary = screenFrac < screenRound ? screenRound - 1
                                : screenRound;
                        scrollToScreen(Math.min(Math.max(screenRound, primary), secondary));
                    }
                }
                touchState = STATE_IDLE;
                activePointerId = -1;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
        }

        return true;
    }

    /* -------- End Superclass View Touch Event Callback Implementations -------- */

    private float getCurrentScreenFraction() {
        // The offset in screens, so 1080 pixels with 720-pixel screens gives 1.5; before the first
        // layout it reports currentScreen.
        return laidOut ? getScrollX()/(float)screenWidth : currentScreen;
    }

    private void scrollToScreen(int whichScreen) {
        // Animated move that sends onScreenChanging when the target changes.
        moveToScreen(whichScreen, false, true);
    }

    private void moveToScreen(int whichScreen, boolean immediate, boolean notify) {
        // Before the first layout only the latest request is kept and onLayout replays it.
        if (!laidOut) {
            pendingScreen = whichScreen;
            pendingInstant = immediate;
            pendingNotify = notify;
        } else if (scroller != null) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }

            // Endless mode allows targets from -1 up to screenCount so the animation can run one
            // step past either end before computeScroll wraps it; otherwise targets are clamped to
            // 0..screenCount-1.
            final int minPossible = endless ? -1 : 0;
            final int maxPossible = endless ? 0 : 1;
            whichScreen = Math.max(minPossible, Math.min(whichScreen, screenCount - maxPossible));

            final int scrollX = getScrollX();
            // Duration grows with the number of screens crossed, at 800 ms per screen and at least
            // one screen, so a three-screen jump takes 2400 ms; an immediate move uses 0.
            final int factor = Math.max(1, Math.abs(whichScreen - currentScreen));

            final int delta = whichScreen * screenWidth - scrollX;
            final int duration = immediate ? 0 : (factor * minFlingVelocity == 0 ? Math.abs(delta) : factor * minFlingVelocity);

            // The change event is sent only when the target differs from the pending target or
            // from the current screen.
            final boolean sendEvent = (targetScreen != NO_SCREEN && targetScreen != whichScreen) || (currentScreen != whichScreen);

            targetScreen = whichScreen;

            awakenScrollBars(duration);

            // If the current screen has no view, the new target is recorded but no scroll is
            // started.
            if (targetScreen != currentScreen && getScreenView(currentScreen)== null) {
                return;
            }
            scroller.startScroll(scrollX, 0, delta, 0, duration);

            if (sendEvent && notify) {
                notifyScreenChanged(targetScreen, false);
            }

            postInvalidate();
        }
    }

    public void setOnScreenChangeListener(OnScreenChangeListener listener) {
        // Also reports the current screen to the new listener straight away.
        setScreenChangeListener(listener, true);
    }

    public void setScreenChangeListener(OnScreenChangeListener listener,
                                        boolean sendCurrentToListener) {
        screenChangeListener = listener;
        // When requested and a listener is set, it gets the current screen's view and index as a
        // completed change.
        if (screenChangeListener != null && sendCurrentToListener) {
            screenChangeListener.onScreenChanged(getScreenView(currentScreen),
                    currentScreen);
        }
    }

    public void setCurrentScreen(int index) {
        // Animated move that notifies the listener as the change starts.
        scrollToScreen(index);
    }

    public void setCurrentScreenNow(int index) {
        // Zero-length move with no onScreenChanging; once computeScroll sees the scroll finished,
        // selectScreen still sends onScreenChanged.
        moveToScreen(index, true, false);
    }

    public void setIgnoreChildFocusRequests(boolean ignore) {
        ignoreChildFocusRequests = ignore;
    }

    public void setEndless(boolean endless) {
        // Only changes how later drags, flings and draws behave; the current offset is not moved.
        this.endless = endless;
    }
}
