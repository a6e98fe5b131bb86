/*
 * Lays out child views side by side, each widened to a whole multiple of the panorama's width, and
 * scrolls between them with a Scroller. Drags, flings, focus moves and explicit calls all drive
 * that scrolling. Measurement, layout and size changes post updateRunnable, which copies the view
 * width into screenWidth and the child count into screenCount; until it runs, screenCount stays -1
 * and no index counts as valid. onInterceptTouchEvent and onTouchEvent share touchState, the down
 * point, activePointerId and the velocity tracker, and both end in snapToScreen. computeScroll
 * steps the animation while drawing and, once it stops, commits targetScreen to currentScreen and
 * notifies the listener.
 */
package com.taltelio.android.wp7ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Scroller
import android.view.VelocityTracker
import android.view.ViewConfiguration
import kotlin.math.roundToInt
import java.util.ArrayList

/**
 * A horizontally scrolling panorama of child screens.
 */
class WPPanorama(context: Context, attrs: AttributeSet) : ViewGroup(context, attrs) {

    /**
     * The value to use to indicate that there is no active screen.
     */
    private val NO_SCREEN = -999

    /** The active screen listener. */
    private var activeScreenListener: ActiveScreenListener? = null


    /** The drawing time. */
    private var drawingTime = 0L

    /** The current draw screen. */
    private var currentDrawScreen = 0

    /** The draw screen index. */
    private var drawScreenIndex = 0

    /** The next draw screen. */
    private var nextDrawScreen = 0

    /** The drawn child. */
    private var drawnChild: View? = null

    /**
     * Screen index, for keeping track of where we are.
     */
    private var currentScreen = 0

    /** The last active screen. */
    private var lastActiveScreen = 0

    /**
     * X value where touch down occurred, useful for scrolling around.
     */
    private var touchDownX = 0f

    /**
     * The y value where the touch down occurred, useful for scrolling around.
     */
    private var touchDownY = 0f

    /**
     * X value of scroll start.
     */
    private var scrollStartX = 0

    /**
     * Last X scroll val out.
     */
    private var lastScrollX = 0
    /**
     * Enable vertical mode.
     */
    private var vertical = false
    /**
     * Set the orientation; vertical mode is enabled when state is false.
     */
    fun setOrientation(state: Boolean) {
        // A true argument clears vertical, so dispatchDraw uses the paired-screen drawing; false
        // selects the layered three-child drawing with offsets from getAdjacentPageTranslation.
        vertical = !state
    }

    /**
     * Scroller to show panorama with.
     */
    private val scroller: Scroller = Scroller(getContext())

    /**
     * Internal handler.
     */
    private val handler: Handler = Handler()

    /**
     * Touch slop.
     */
    private var touchSlop = 0

    /** The page swipe threshold. */
    private var pageSwipeThreshold = 0

    /** The max fling velocity. */
    private var maxFlingVelocity = 0

    /** The fling threshold. */
    private val FLING_THRESHOLD = 800

    /**
     * Idle touch state.
     */
    private val touchStateIdle = 0

    /**
     * Touch state of dragging.
     */
    private val touchStateDragging = 1

    /**
     * Current touch state.
     */
    private var touchState = touchStateIdle

    /**
     * The currently targeted screen.
     */
    private var targetScreen = NO_SCREEN

    /**
     * The screen width.
     */
    private var screenWidth = 0

    /**
     * Has the panorama been laid out?
     */
    private var laidOut = false

    /**
     * Disallow panorama from intercepting touch events.
     */
    private var disallowIntercept = false

    /**
     * Ignore rectangle requests.
     */
    private var ignoreRectRequests = false

    /**
     * Velocity tracker.
     */
    private var velocityTracker: VelocityTracker? = null

    /**
     * Value indicating that there is no active pointer.
     */
    private val INVALID_POINTER = -1
    /** The active pointer id. */
    private var activePointerId = INVALID_POINTER

    /** The screen count. */
    private var screenCount = -1

    /**
     * Is this the initial scroll to screen?
     */
    private var needsInitialScroll = true

    /**
     * Initialize panorama.
     */
    init { loadConfig() }

    /**
     * Load configuration.
     */
    private fun loadConfig() {
        // Slop and fling limits come from the platform, scaled for display density;
        // pageSwipeThreshold takes the paging slop, the distance a horizontal move must pass
        // before a drag starts.
        val config = ViewConfiguration.get(getContext())
        touchSlop = config.scaledTouchSlop
        maxFlingVelocity = config.scaledMaximumFlingVelocity
        pageSwipeThreshold = config.scaledPagingTouchSlop
    }

    /**
     * Returns the scroll x last reported through onScrollChanged, or the value set through
     * setScrollXOut since then.
     */
    fun getScrollXOut(): Int {
        return lastScrollX
    }

    /**
     * Overwrites lastScrollX until the next onScrollChanged; the layered drawing and
     * getAdjacentPageTranslation read it, so this changes which children are drawn and how far
     * they are shifted.
     */
    fun setScrollXOut(x: Int) {
        lastScrollX = x
    }

    /**
     * lastActiveScreen is the screen last reported to the listener; computeScroll compares against
     * it, so setting it to the current screen suppresses the notification for that screen.
     */
    fun getLastactivescreen() = lastActiveScreen

    fun setLastactivescreen(act: Int) {
        lastActiveScreen = act
    }

    /**
     * Get ghost x translation for multi-window fx.
     */
    private fun getAdjacentPageTranslation(currentScreen: Int): Float {
        // The offset is 0 when the given screen is fully in place and grows more negative as the
        // scroll moves back from it, so the adjacent page trails the scroll. Example for screen 1
        // with screenWidth 1200: lastScrollX 600 gives (1 - 0.5) * -(1200 / 12) = -50, and
        // lastScrollX 0 gives -100. Screen 2 uses screenWidth / 14 and measures from lastScrollX -
        // screenWidth; any other screen gets 0.
        var offset = 0f
        when (currentScreen) {
            2 -> if (lastScrollX - screenWidth <= screenWidth)
                offset = (1 - (lastScrollX - screenWidth) * 1f / screenWidth) * (-1 * (screenWidth / 14f))
            1 -> if (lastScrollX <= screenWidth)
                offset = (1 - lastScrollX * 1f / screenWidth) * (-1 * (screenWidth / 12f))
        }
        return offset
    }

    /**
     * Is the given screen valid?
     *
     * @param screen the screen
     * @return whether the screen is valid or not
     */
    private fun isValidScreen(screen: Int): Boolean {
        // screenCount is -1 until updateRunnable first runs, so every index is invalid before
        // then.
        return screen >= 0 && screen < screenCount
    }

    /**
     * Get the screen count.
     */
    private fun getScreenCount(): Int {
        // A zero width means the view has not been sized yet, so no screens are counted even if
        // children exist.
        return if (screenWidth == 0) 0 else childCount
    }

    /**
     * Animate the scroller to a given screen.
     *
     * @param whichScreen which screen
     * @param instant     whether the snap should be instant or not
     * @param force       currently unused
     */
    private fun snapToScreen(whichScreen: Int, instant: Boolean = false,
                             force: Boolean = true) {

        // Snaps requested before the first layout are dropped, not queued; otherwise any running
        // animation is stopped so the new one starts from the current scrollX.
        if (!laidOut) return
        else if (!scroller.isFinished) scroller.abortAnimation()

        // Clamps into 0..screenCount - 1; with screenCount still -1 or 0 this yields 0.
        var screen = Math.min(whichScreen, screenCount - 1)
        screen = Math.max(0, screen)

        val scrollX = scrollX
        // delta is the distance from the current scroll to the target screen's left edge, e.g.
        // screen 2 at width 1080 from scrollX 1500 gives 660.
        var delta = screen * screenWidth - scrollX

        // The duration is 800 ms per screen crossed, with a minimum of one screen: going from
        // screen 0 to screen 3 takes 2400 ms.
        var duration = (FLING_THRESHOLD *
                Math.max(1, Math.abs(screen - currentScreen)))

        // With duration 0 the scroller finishes on its first step, so the next computeScroll moves
        // straight to the end position.
        if (instant) duration = 0
        else if (duration == 0) duration = Math.abs(delta)
        // targetScreen is recorded now, but currentScreen changes only when computeScroll finds
        // the scroller finished.
        targetScreen = screen

        scroller.startScroll(scrollX, 0, delta, 0, duration)

        // Invalidating makes the framework draw again, which calls computeScroll and starts
        // stepping the animation.
        postInvalidate()
    }

    /**
     * Add the focusables of the current screen, or of the adjacent screen
     * in the given direction.
     */
    override fun addFocusables(views: ArrayList<View>,
                               direction: Int, focusableMode: Int) {

        // Only one screen contributes focusables: the current one, or its neighbour for
        // FOCUS_RIGHT and FOCUS_LEFT, so focus search never reaches screens further away.
        val focusedChild = if (currentScreen in 0 until screenCount)
            getChildAt(currentScreen) else null

        var focusedChildNew = focusedChild

        when (direction) {
            View.FOCUS_RIGHT ->
                if (currentScreen < screenCount - 1)
                    focusedChildNew = getChildAt(currentScreen + 1)
            View.FOCUS_LEFT ->
                if (currentScreen > 0)
                    focusedChildNew = getChildAt(currentScreen - 1)
        }

        // Nothing is added when there is no such child, e.g. before screenCount is set.
        if (focusedChildNew == null) return
        focusedChildNew.addFocusables(views, direction, focusableMode)
    }

    /**
     * Release the velocity tracker.
     */
    fun releaseVelocityTracker() {

        // A recycled tracker must not be reused, so the reference is cleared; the touch handlers
        // obtain a new one on the next event.
        if (velocityTracker != null) {
            velocityTracker?.recycle()
            velocityTracker = null
        }

        removeCallbacks(null)
    }

    /**
     * Compute the scroll for the scroller.
     */
    override fun computeScroll() {
        // The framework calls computeScroll while drawing; while the scroller runs, each frame
        // scrolls to its current x and asks for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0)
            postInvalidate()
        } else {
            // When idle, targetScreen is clamped and committed; NO_SCREEN (-999) clamps to 0,
            // which is what the call from onAttachedToWindow produces before any snap.
            currentScreen = Math.max(0,
                            Math.min(targetScreen, screenCount - 1))
            val listener = activeScreenListener
            // The listener hears only of real changes, and only once per change, since
            // lastActiveScreen is updated before the call.
            if (listener != null && lastActiveScreen != currentScreen) {
                lastActiveScreen = currentScreen
                listener.onActiveScreenChanged(currentScreen)
            }
        }
    }

    /**
     * Draw child views.
     */
    override fun dispatchDraw(canvas: Canvas) {
        drawingTime = getDrawingTime()

        // Falls back to the view width when updateRunnable has not yet run.
        if (screenWidth == 0)
            screenWidth = width

        // The layered mode picks children 0 to 2 by lastScrollX: child 0 while it is under one
        // width, child 1 under 1.9 widths and child 2 past half a width. At 0.8 widths all three
        // are drawn, with children 1 and 2 shifted by getAdjacentPageTranslation.
        if (vertical) {
            if (lastScrollX < screenWidth) {
                var currentChild = getChildAt(0)
                drawnChild = currentChild
                drawChild(canvas, currentChild, drawingTime)
            }
            if (lastScrollX < screenWidth * 1.9f) {
                var currentChild = getChildAt(1)
                drawnChild = currentChild
                currentChild?.translationX = getAdjacentPageTranslation(1)
                drawChild(canvas, currentChild, drawingTime)
            }
            if (lastScrollX > screenWidth * 0.5f) {
                var currentChild = getChildAt(2)
                drawnChild = currentChild
                currentChild?.translationX = getAdjacentPageTranslation(2)
                drawChild(canvas, currentChild, drawingTime)
            }
        } else {

            // Integer division gives the screen whose left edge is at or before scrollX; it
            // truncates toward zero, so it is negative only once scrollX reaches -screenWidth.
            currentDrawScreen = scrollX / screenWidth

            // During a snap between neighbouring screens, both the current and target children are
            // drawn, the target last so it lies on top.
            if (isValidScreen(targetScreen) &&
                    Math.abs(currentScreen - targetScreen) == 1) {
                drawnChild = getChildAt(currentScreen)
                drawChild(canvas, drawnChild, drawingTime)
                drawnChild = getChildAt(targetScreen)
            } else {

                // When scrolled a full screen past the left end, the last child and the first are
                // drawn.
                if (currentDrawScreen < 0) {
                    drawScreenIndex = screenCount - 1
                    nextDrawScreen = 0
                } else {
                    // Otherwise the screen under scrollX and the one after it are drawn, e.g.
                    // scrollX 1500 at width 1080 draws children 1 and 2.
                    drawScreenIndex = Math.min(currentDrawScreen, screenCount - 1)
                    nextDrawScreen = drawScreenIndex + 1
                }

                if (isValidScreen(drawScreenIndex)) {
                    val currentChild = getChildAt(drawScreenIndex)
                    drawChild(canvas, currentChild, drawingTime)
                }

                // With no valid next screen (the last screen, or metrics not yet set), at most the
                // first child is drawn and the method ends.
                if (isValidScreen(nextDrawScreen)) {
                    drawnChild = getChildAt(nextDrawScreen)
                } else {
                    return
                }
            }

            val currentChild = drawnChild
            drawChild(canvas, currentChild, drawingTime)
        }
    }

    /**
     * Handle unhandled move events.
     */
    override fun dispatchUnhandledMove(focused: View,
                                       direction: Int): Boolean {

        // Arrow-key moves that no child handles page to the adjacent screen; at either end the
        // move goes to the default handling.
        when (direction) {
            View.FOCUS_RIGHT ->
                if (currentScreen < screenCount - 1) {
                    snapToScreen(currentScreen + 1)
                    return true
                }
            View.FOCUS_LEFT ->
                if (currentScreen > 0) {
                    snapToScreen(currentScreen - 1)
                    return true
                }
        }

        return super.dispatchUnhandledMove(focused, direction)
    }

    /**
     * Handle focused view availability.
     */
    override fun focusableViewAvailable(focused: View) {
        // Walks up from the newly focusable view and passes it on only if it lies inside the
        // current screen's child, so views on other screens cannot claim focus.
        val current = getChildAt(currentScreen)
        var source = focused

        while (true) {
            if (source === current) {
                super.focusableViewAvailable(focused)
                return
            } else if (source === this) {
                return
            } else {
                val tempParent = source.getParent()
                // Reaching the panorama itself, or a parent that is not a View, ends the walk
                // without passing focus on.
                source = if (tempParent is View) tempParent else return
            }
        }
    }

    /**
     * Get the panorama's current screen.
     */
    fun getCurrentScreen(): Int {
        // scrollX / screenWidth is Int division done before the conversion, so the result is
        // truncated, not rounded: 1.7 screens scrolled gives 1.
        return if (screenWidth == 0) 0
        else ((scrollX / screenWidth).toFloat()).roundToInt()
    }

    /**
     * Attach to window.
     */
    override fun onAttachedToWindow() {
        // Running computeScroll here commits the clamped targetScreen, so currentScreen and the
        // listener match the scroller's state once the view is attached.
        super.onAttachedToWindow()
        computeScroll()
    }

    /**
     * Handle touch event interception.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {

        // A tracker is obtained here because interception can start before onTouchEvent is called;
        // it is released on up or cancel.
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain()

        val action = event.getAction() and MotionEvent.ACTION_MASK

        // Once a drag has begun, every move is taken at once, so the children stop receiving the
        // gesture.
        if (action == MotionEvent.ACTION_MOVE && touchState == touchStateDragging) {
            return true
        }

        when (action) {

            MotionEvent.ACTION_DOWN -> {
                velocityTracker!!.addMovement(event)
                // The down point and scroll start are the origin for later drag distances and for
                // newScrollX in onTouchEvent.
                scrollStartX = getScrollX()
                activePointerId = event.getPointerId(0)

                val pointerIndex = event.findPointerIndex(activePointerId)
                val x = event.getX(pointerIndex)
                val y = event.getY(pointerIndex)

                touchDownX = x
                touchDownY = y

                checkForLongPress = true

                // A touch landing while the scroller is still moving is intercepted at once as a
                // drag, catching the panorama in flight.
                touchState = if (scroller.isFinished) touchStateIdle else touchStateDragging
            }

            MotionEvent.ACTION_MOVE -> {
                // While disallowIntercept is set, moves go to the children untouched.
                if (disallowIntercept) return false
                val pointerIndex = event.findPointerIndex(activePointerId)
                val x = event.getX(pointerIndex)
                val y = event.getY(pointerIndex)
                val xDiff = Math.abs(x - touchDownX).toInt()
                val yDiff = Math.abs(y - touchDownY).toInt()

                // Only a horizontal move past pageSwipeThreshold starts a drag; a move past
                // touchSlop on either axis just cancels the current child's pending long press,
                // once per gesture.
                val xPaged = xDiff > pageSwipeThreshold
                val xMoved = xDiff > touchSlop
                val yMoved = yDiff > touchSlop

                if (xMoved || yMoved) {

                    if (xPaged) touchState = touchStateDragging

                    if (checkForLongPress) {
                        checkForLongPress = false
                        getChildAt(currentScreen)?.cancelLongPress()
                    }
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                touchState = touchStateIdle
                activePointerId = INVALID_POINTER
                velocityTracker?.recycle()
                velocityTracker = null
            }

            MotionEvent.ACTION_UP -> {
                touchState = touchStateIdle
                checkForLongPress = false
                activePointerId = INVALID_POINTER
                velocityTracker?.recycle()
                velocityTracker = null
            }
            MotionEvent.ACTION_POINTER_UP -> { handlePointerUp(event) }
        }

        // Returning true takes the rest of the gesture away from the children, which happens only
        // while dragging.
        return touchState != touchStateIdle
    }

    /** Should a long press be performed? */
    private var checkForLongPress = true

    /**
     * Handle the pointer up event.
     */
    private fun handlePointerUp(event: MotionEvent) {
        // Because `and` and `shr` bind left to right, this computes (action and
        // ACTION_POINTER_INDEX_MASK) shr ACTION_POINTER_INDEX_SHIFT, the index of the pointer
        // going up.
        val pointerIndex = event.action and MotionEvent.ACTION_POINTER_INDEX_MASK shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
        val pointerId = event.getPointerId(pointerIndex)

        // If the tracked finger lifted, tracking moves to the other of the first two pointers. The
        // down point and scrollStartX reset to now so the drag continues without a jump, and stale
        // velocity samples are cleared.
        if (pointerId == activePointerId) {
            val newPointerIndex = if (pointerIndex == 0) 1 else 0
            touchDownX = event.getX(newPointerIndex)
            touchDownY = event.getY(newPointerIndex)
            scrollStartX = getScrollX()
            activePointerId = event.getPointerId(newPointerIndex)
            velocityTracker?.clear()
        }
    }

    /**
     * Lay out the children based on size.
     */
    override fun onLayout(changed: Boolean, l: Int,
                          t: Int, r: Int, b: Int) {
        // Children are placed side by side from x 0 at the top, each width rounded up to a whole
        // multiple of the view width. At width 1080, a 1500-wide child gets ceil(1.39) * 1080 =
        // 2160, and a narrower child is widened to 1080.
        val screenWidth = getMeasuredWidth()
        var childLeft = 0

        val count = childCount
        for (i in 0 until count) {

            val child = getChildAt(i)
            var childWidth = child.getMeasuredWidth()

            if (childWidth < screenWidth)
                childWidth = screenWidth
            else
                childWidth = (screenWidth * Math.ceil((childWidth.toDouble() /
                        screenWidth).toDouble())).toInt()

            val childRight = childLeft + childWidth
            val childHeight = child.getMeasuredHeight()

            child.layout(childLeft, 0, childRight, childHeight)
            childLeft = childRight
        }

        // laidOut enables snapToScreen; screen metrics are refreshed afterwards through the posted
        // updateRunnable, not here.
        laidOut = true

        handler.post(updateRunnable)

    }

    /**
     * Measure child views.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Widths come from layout params; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are below any
        // width, so such children get exactly one screen.
        val screenWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val count = childCount

        for (i in 0..count - 1) {

            val child = getChildAt(i)
            var childWidthSpec = widthMeasureSpec
            var childWidth = child.layoutParams.width

            childWidth = if (childWidth < screenWidth) screenWidth
                    else (screenWidth * Math.ceil((childWidth.toDouble() / screenWidth)
                                    .toDouble())).toInt()

            // A child of exactly one screen reuses the panorama's own width spec; wider ones get
            // an EXACTLY spec of the rounded width.
            if (childWidth != screenWidth)
                childWidthSpec = View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY)

            // A child that throws while measuring is logged and skipped, and measuring goes on
            // with the next child.
            try {
                child.measure(childWidthSpec, heightMeasureSpec)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Only the first measure positions the scroll at currentScreen, with no animation; later
        // measures leave scrollX alone.
        if (needsInitialScroll) {
            scrollTo(currentScreen * screenWidth, 0)
            needsInitialScroll = false
        }

        handler.post(updateRunnable)
    }

    /**
     * Handle scroll changes.
     */
    override fun onScrollChanged(left: Int, top: Int,
                                 oldLeft: Int, oldTop: Int) {
        super.onScrollChanged(left, top, oldLeft, oldTop)
        // Every scroll, animated or dragged, updates lastScrollX, which the layered drawing reads.
        lastScrollX = left
    }

    /**
     * Handle size changes.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new size changes screenWidth, so the metrics are refreshed through the handler
        // afterwards.
        handler.post(updateRunnable)
    }

    /**
     * Internal runnable to update screen metrics.
     */
    private val updateRunnable = Runnable { updateScreenMetrics(this@WPPanorama) }

    companion object {

        /**
         * Update screen metrics.
         */
        private fun updateScreenMetrics(panorama: WPPanorama) {
            // Runs from the handler after the posting call has returned, so the width read here is
            // the one current at that time.
            panorama.screenWidth = panorama.width
            panorama.screenCount = panorama.getScreenCount()
        }
    }

    /**
     * Handle touch events.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain()

        // Every event is fed to the tracker so that an up can compute the fling velocity.
        velocityTracker!!.addMovement(event)

        val action = event.getAction() and MotionEvent.ACTION_MASK

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // A touch stops any running snap, so the drag starts from wherever the scroll was.
                if (!scroller.isFinished) scroller.abortAnimation()

                scrollStartX = getScrollX()
                activePointerId = event.getPointerId(0)

                val pointerIndex = event.findPointerIndex(activePointerId)
                touchDownX = event.getX(pointerIndex)
                touchDownY = event.getY(pointerIndex)
            }

            MotionEvent.ACTION_MOVE -> {
                if (touchState == touchStateDragging) {
                    val pointerIndex = event.findPointerIndex(activePointerId)
                    val x = event.getX(pointerIndex)
                    // The scroll follows the finger from its value at touch down: scrollStartX
                    // 1080, down at x 500 and the finger now at 300 give 1280.
                    val newScrollX = (scrollStartX + touchDownX - x).toInt()
                    val count = screenCount
                    val pWidth = screenWidth

                    // A move is applied only strictly between 0 and the last screen's left edge,
                    // (count - 1) * width; a position outside that range leaves scrollX where it
                    // was.
                    if (newScrollX > 0 && newScrollX < count * pWidth - pWidth)
                        scrollTo(newScrollX, 0)

                    // targetScreen follows the drag, so dispatchDraw can pair the current and
                    // target children.
                    targetScreen = getCurrentScreen()
                } else if (touchState == touchStateIdle) {

                    // In the idle state, the same slop tests as in onInterceptTouchEvent decide
                    // when a drag begins.
                    if (disallowIntercept) return false

                    val pointerIndex = event.findPointerIndex(activePointerId)
                    val x = event.getX(pointerIndex)
                    val y = event.getY(pointerIndex)
                    val xDiff = Math.abs(x - touchDownX).toInt()
                    val yDiff = Math.abs(y - touchDownY).toInt()

                    val xPaged = xDiff > pageSwipeThreshold
                    val xMoved = xDiff > touchSlop
                    val yMoved = yDiff > touchSlop

                    if (xMoved || yMoved) {

                        if (xPaged) touchState = touchStateDragging

                        if (checkForLongPress) {
                            checkForLongPress = false
                            getChildAt(currentScreen)?.cancelLongPress()
                        }
                    }
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                if (touchState == touchStateDragging) {
                    // A cancelled drag snaps to the truncated screen from getCurrentScreen instead
                    // of staying between screens.
                    snapToScreen(getCurrentScreen())
                }
                velocityTracker?.recycle()
                velocityTracker = null
                touchState = touchStateIdle
                activePointerId = INVALID_POINTER
            }

            MotionEvent.ACTION_UP -> {
                if (touchState == touchStateDragging) {
                    // Velocity is in pixels per second, capped at maxFlingVelocity; a positive
                    // value means the finger moved right, toward earlier screens.
                    velocityTracker?.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                    val velocityX = (velocityTracker?.getXVelocity(activePointerId)
                                    ?: 0.0f).toInt()
                    val screenPosition = scrollX.toFloat() / screenWidth
                    val nearestScreen = (screenPosition).roundToInt()

                    // A release faster than 800 px/s to the right goes to the screen left of the
                    // position (1.7 gives 1). One faster than 800 px/s to the left goes to the
                    // screen right of it (1.3 gives 2), but only while currentScreen is not the
                    // last. Slower releases reach the nearest screen: 1.7 gives destination 3 and
                    // finalDest 2, and the minimum is 2.
                    val whichScreen =
                            if (velocityX > FLING_THRESHOLD &&
                                    currentScreen > -1) {
                                Math.min(nearestScreen, if (screenPosition < nearestScreen) nearestScreen - 1
                                                else nearestScreen)
                            } else if (velocityX < -FLING_THRESHOLD &&
                                    currentScreen < screenCount - 1) {
                                Math.max(nearestScreen, if (screenPosition >
                                        nearestScreen)
                                    nearestScreen + 1 else nearestScreen)
                            } else {
                                val destination = if (screenPosition <
                                        nearestScreen) nearestScreen + 1
                                    else nearestScreen
                                val finalDest = Math.max(nearestScreen,
                                        if (screenPosition < nearestScreen)
                                            nearestScreen - 1
                                        else nearestScreen)
                                Math.min(finalDest, destination)
                            }
                    // snapToScreen clamps, so a result past either end lands on the first or last
                    // screen.
                    snapToScreen(whichScreen)
                }
                touchState = touchStateIdle
                activePointerId = INVALID_POINTER
                velocityTracker?.recycle()
                velocityTracker = null
            }
            MotionEvent.ACTION_POINTER_UP ->  { handlePointerUp(event) }
        }
        // Every event is consumed, so the panorama keeps receiving the gesture from its down
        // onward.
        return true
    }

    /**
     * Intercept focus requests.
     */
    override fun requestChildFocus(child: View, focused: View) {
        super.requestChildFocus(child, focused)

        val childIndex = indexOfChild(child)

        // In touch mode, focus changes do not scroll; with keys or a trackball, focusing a view
        // moves the panorama to the screen of its direct child.
        if (childIndex >= 0 && !isInTouchMode)
            snapToScreen(childIndex)
    }

    /**
     * Intercept rectangle requests.
     */
    override fun requestChildRectangleOnScreen(child: View,
                                               rectangle: Rect, immediate: Boolean): Boolean {
        val screen = indexOfChild(child)
        // While ignoreRectRequests is set, requests made during an animation are refused.
        if (ignoreRectRequests && !scroller.isFinished)
            return false
        // A request from another screen, or any request while scrolling, snaps to that child's
        // screen and reports it handled; only whole-screen alignment is done, not scrolling to the
        // rectangle itself.
        if (screen != currentScreen || !scroller.isFinished) {
            snapToScreen(screen)
            return true
        }
        return false
    }

    /**
     * A simple interface for supplying active screen change events.
     */
    interface ActiveScreenListener {
        /**
         * On active screen changed.
         */
        fun onActiveScreenChanged(currentScreen: Int)
    }

    /**
     * Set this panorama's active screen listener.
     */
    fun setActiveScreenListener(activeScreenListener: ActiveScreenListener) {
        // The new listener is told 0 at once, whatever the current screen is; later changes come
        // from computeScroll.
        this.activeScreenListener = activeScreenListener
        activeScreenListener.onActiveScreenChanged(0)
    }

    /**
     * Move panorama to a given screen.
     *
     * @param whichScreen which screen
     */
    fun setCurrentScreen(whichScreen: Int) { snapToScreen(whichScreen) }
}
