/*
 * A ViewGroup that positions no children and handles over-scroll itself. overScrollBy works out
 * the allowed bounds from the stored over-scroll mode and the scroll ranges, clamps the new
 * position to them and passes the result to onOverScrolled. onOverScrolled records that position,
 * scrolls there and wakes the scroll bars. The over-scroll mode lives in this class's own field,
 * which its setter checks before storing. When the class loads, it looks up two View methods by
 * reflection.
 */
package com.taltelio.android.wp7ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Method;

public class ViewGroup extends android.view.ViewGroup {

	private static final Class viewClass = View.class;
	private static Method startDetachMethod = null;
	private static Method finishDetachMethod = null;
	
	static {
		
		try {
			
			// getMethod finds only public methods; if either is not found, the exception is
			// swallowed and that field, along with any field not yet set, stays null.
			startDetachMethod = viewClass.getMethod("dispatchStartTemporaryDetach");
			finishDetachMethod = viewClass.getMethod("dispatchFinishTemporaryDetach");
		}
		catch (NoSuchMethodException err) { }
	}
	
	public ViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public ViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public ViewGroup(Context context) {
		super(context);
		
	}

	/**
	 * The layout pass is empty, so this class never places its children.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {}
	
	protected int lastScrollX;
    protected int lastScrollY;
    protected int overScrollMode;
    
    /**
     * The getter and setter use this class's field in place of View's own over-scroll state.
     */
    @Override
    public int getOverScrollMode() { return this.overScrollMode; }
    
    @Override
    public void setOverScrollMode(int mode) {

        if (mode != OVER_SCROLL_ALWAYS &&
                mode != OVER_SCROLL_IF_CONTENT_SCROLLS &&
                mode != OVER_SCROLL_NEVER) {
        	
            // Only the three View over-scroll constants are accepted; any other value throws.
            throw new IllegalArgumentException("Invalid overscroll mode: "+ mode);
        }
        
        this.overScrollMode = mode;
    }

    /**
     * Clamps the new scroll position to the scroll range plus the allowed
     * over-scroll and passes it on to onOverScrolled(). Vertical over-scroll
     * is derived from the view height rather than maxOverScrollY.
     *
     * @return true if the scroll position was clamped
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
            boolean isTouchEvent) {

        // The height is multiplied by zero, so overScrollY is always 0 and vertical over-scroll
        // stays within 0 to scrollRangeY whatever maxOverScrollY is.
        int overScrollY = (int) (getHeight() * 0.0f);
        if (overScrollY <= 0) {
            overScrollY = 0;
        }
        
        final int overScrollMode = this.overScrollMode;
        final int horizontalScrollRange = computeHorizontalScrollRange();
        final int horizontalScrollExtent = computeHorizontalScrollExtent();
        // Content can scroll only when its range is larger than the visible extent.
        final boolean canScrollHorizontal =
                (horizontalScrollRange > horizontalScrollExtent);
        final int verticalScrollRange = computeVerticalScrollRange();
        final int verticalScrollExtent = computeVerticalScrollExtent();
        final boolean canScrollVertical =
                (verticalScrollRange > verticalScrollExtent);
        
        // OVER_SCROLL_ALWAYS always allows over-scroll, IF_CONTENT_SCROLLS allows it only when the
        // content scrolls, and NEVER turns it off.
        final boolean canOverScrollHorizontal =
                overScrollMode == OVER_SCROLL_ALWAYS ||
                (overScrollMode == OVER_SCROLL_IF_CONTENT_SCROLLS && canScrollHorizontal);

        final boolean canOverScrollVertical =
                overScrollMode == OVER_SCROLL_ALWAYS ||
                (overScrollMode == OVER_SCROLL_IF_CONTENT_SCROLLS && canScrollVertical);

        int newScrollX = scrollX + deltaX;
        if (!canOverScrollHorizontal) {
            maxOverScrollX = 0;
        }

        int newScrollY = scrollY + deltaY;
        if (!canOverScrollVertical) {
            overScrollY = 0;
        }

        // Clamp values if at the limits and record
        final int left = -maxOverScrollX;
        // With maxOverScrollX 50 and scrollRangeX 400, the bounds are -50 and 450; scrollX 430
        // plus deltaX 40 gives 470, which is clamped to 450 with clampedX set.
        final int right = maxOverScrollX + scrollRangeX;
        final int top = -overScrollY;
        final int bottom = overScrollY + scrollRangeY;

        boolean clampedX = false;
        // A position can pass only one bound at a time, so at most one branch runs for each axis.
        if (newScrollX > right) {
            newScrollX = right;
            clampedX = true;
        } else if (newScrollX < left) {
            newScrollX = left;
            clampedX = true;
        }

        boolean clampedY = false;
        if (newScrollY > bottom) {
            newScrollY = bottom;
            clampedY = true;
        } else if (newScrollY < top) {
            newScrollY = top;
            clampedY = true;
        }

        // This call is made even when nothing was clamped, because it is what actually moves the
        // view.
        onOverScrolled(newScrollX, newScrollY, clampedX, clampedY);

        // The return value tells the caller whether either axis hit a limit.
        return clampedX || clampedY;
    }

    /**
     * Called by overScrollBy() with the clamped scroll position. Records the
     * position, scrolls the view there and wakes the scroll bars.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY,
            boolean clampedX, boolean clampedY) {

        this.lastScrollX = scrollX;
        this.lastScrollY = scrollY;
        // Calling the inherited scrollTo directly means a subclass's override of scrollTo is not
        // run here.
        super.scrollTo(scrollX, scrollY);
        // This shows the scroll bars after each move.
        awakenScrollBars();
    }
}
