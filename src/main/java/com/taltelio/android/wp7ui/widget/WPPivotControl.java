/*
 * Lays out a row of tab titles above a horizontally paged area and keeps the two in step while the
 * user drags, flings or taps a title, or while code selects a tab. setTabTitles gives each title a
 * tab id equal to its position, a RecyclerView page wrapped in a LinearLayout inside the pager,
 * and an enabled flag. It builds tabIds, tabEnabled, pages and the pager's children in the same
 * order. onInterceptTouchEvent decides when a horizontal drag begins, and onTouchEvent then moves
 * the header and pager with the finger and picks a tab on release. Touch releases, header taps,
 * setCurrentTab and state restore all reach animateToTab, which updates tabIndex and currentTab
 * and hands the pager a callback that notifies listeners.
 */
package com.taltelio.android.wp7ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.PivotChildBinding;
import android.view.ViewConfiguration;
import android.view.VelocityTracker;
import dialogs.PivotHeaderView;
import dialogs.TabPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WPPivotControl extends LinearLayout implements PivotHeaderView.OnHeaderClickListener {

	public static final Companion Companion = new Companion(null);

	/**
	 * A value of -1 means no pointer is being tracked.
	 */
	private int activePointerId;
	private final List<OnTabChangeListener> tabChangeListeners;
	/**
	 * This holds the tab id from tabIds, while tabIndex holds the position among the pager's
	 * children.
	 */
	private int currentTab;
	/**
	 * Paging touch slop. In onInterceptTouchEvent, horizontal movement beyond it starts a drag
	 * even when the vertical movement is also large.
	 */
	private int dragDistanceThreshold;
	private float downX;
	private float downY;
	private final PivotHeaderView header;
	private OnCurrentHeaderClickListener headerClickListener;
	private int maxFlingVelocity;
	private final TabPager pager;
	
	private final List<RecyclerView> pages;
	private int startScrollX;
	/**
	 * Drag state compares against this and against restState, which keeps its default of 0.
	 */
	private final int stateDragging;
	private final String superStateKey;
	private boolean tapEnabled;
	/**
	 * Indexed by tab id, which setTabTitles makes equal to the tab's position.
	 */
	private final List<Boolean> tabEnabled;
	private final String tabKey;
	private int touchSlop;

	private boolean inputLocked;

	private int restState;

	private VelocityTracker velocityTracker;

	private int dragState;
	private int tabIndex;

	private List<Integer> tabIds;

	public WPPivotControl(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		Intrinsics.checkNotNullParameter(context, "context");
		superStateKey = "superstate";
		tabKey = "tab";
		stateDragging = 1;
 
		tabIds = new ArrayList();
		tabEnabled = new ArrayList();
		pages = new ArrayList();
		pager = new TabPager(context);
		header = new PivotHeaderView(context);
		tabChangeListeners = new ArrayList();
		tapEnabled = true;
		activePointerId = -1;
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		setHapticFeedbackEnabled(false);
		setOrientation(VERTICAL);

		ViewConfiguration touchConfig = ViewConfiguration.get(context);
		touchSlop = touchConfig.getScaledTouchSlop();
		maxFlingVelocity = touchConfig.getScaledMaximumFlingVelocity();
		dragDistanceThreshold = touchConfig.getScaledPagingTouchSlop();

		header.setOnHeaderClickListener(this);
		// The default handler for a tap on the title that is already selected scrolls that tab's
		// list back to the top.
		setOnCurrentHeaderClicked((i) -> {scrollTabToTop(this, i);});
	}

	/**
	 * This looks at the first child of the target tab's holder. That child may be the original
	 * RecyclerView or a list put there by setPageView, so both kinds are handled.
	 */
	private final static void scrollTabToTop(final WPPivotControl pivot, final int target) {
		Intrinsics.checkNotNullParameter(pivot, "this$0");
		final View shown = ((LinearLayout) pivot.pager.getChildAt(target)).getChildAt(0);
		if (shown instanceof RecyclerView) {
			((RecyclerView) shown).scrollToPosition(0);
		} else if (shown instanceof android.widget.AbsListView) {
			((android.widget.AbsListView) shown).setSelection(0);
		}
	}

	/**
	 * When the active finger lifts, the other of the first two pointers takes over. The down point
	 * and startScrollX are reset to it so the drag carries on without a jump. The velocity samples
	 * are cleared because they came from the lifted finger.
	 */
	private final void handlePointerUp(final MotionEvent ev) {
		final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		if (ev.getPointerId(pointerIndex) == activePointerId) {
			final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
			downX = ev.getX(newPointerIndex);
			downY = ev.getY(newPointerIndex);
			startScrollX = getScrollX();
			activePointerId = ev.getPointerId(newPointerIndex);
			final VelocityTracker velocityTracker = this.velocityTracker;
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}
	
	private final void scrollToTab(int target, final int duration, final boolean animated) {
		final int lastTabIndex = tabIndex;
		// Direction 1 when the target is ahead, or when moving from the last tab to 0.
		// Otherwise 2.
		final int direction = lastTabIndex < target || (lastTabIndex == pager.getChildCount() - 1 && target == 0) ? 1 : 2;
		animateToTab(target, duration, animated, direction, -3);
	}

	/**
	 * Running header and pager scrolls are aborted so the new animation starts from where they
	 * stopped.
	 */
	private final void animateToTab(final int target, final int duration, final boolean animated, final int direction, final int animateTitles) {
		if (inputLocked)
			return;
		// With a single page there is nothing to move to.
		if (pager.getChildCount() == 1)
			return;
		if (!pager.getScroller().isFinished()) {
			pager.getScroller().abortAnimation();
		}
		if (!header.getScroller().isFinished()) {
			header.getScroller().abortAnimation();
		}

		// With direction 1, a target of -1 is read as the last tab and a disabled target moves one
		// lower. With any other direction, a target past the end is read as 0 and a disabled
		// target moves one higher. Only one step is taken, and the result is wrapped below.
		// Example with 4 tabs and direction 2: target 4 is checked as tab 0, and if tab 0 is
		// disabled the target becomes 1.
		int target2 = target;
		if(direction == 1) {
			final int checked = target2 < 0 ? tabEnabled.size() - 1 : target2;
			if (!tabEnabled.get(checked)) {
				target2 = checked - 1;
			}
		} else {
			final int checked = target2 > tabEnabled.size() - 1 ? 0 : target2;
			if (!tabEnabled.get(checked)) {
				target2 = checked + 1;
			}
		}

		/* Argument used in lambda. */
		final boolean changed = (tabIndex != target2);
		// changed has to be taken before this call overwrites tabIndex. wrapIndex turns -1 into 3
		// with 4 pages.
		setCurrentTabIndex(Companion.wrapIndex(target2, pager.getChildCount()));
		header.selectPage(tabIndex, animateTitles, direction);
		// The tab id at the time of the call is captured, so listeners hear about the change only
		// if no other tab has been selected by the time the callback runs.
		int page = currentTab;
		WPPivotControl self = this;
		pager.scrollToTab(tabIndex, duration, direction, (c)-> {notifyTabChanged(changed, animated, page, self, c);});
	}
	
	/**
	 * Listeners hear only about scrolls that changed the tab, were requested as animated, and
	 * still match the current tab.
	 */
	private static final void notifyTabChanged(
		final boolean tabScrolled, 
		final boolean animateScroll, 
		final int page, 
		final WPPivotControl self, 
		final Void c) 
	{
		Intrinsics.checkNotNullParameter(self, "this$0");
		if (tabScrolled && animateScroll && page == self.currentTab && self.tabChangeListeners.size() > 0) {
			for(final OnTabChangeListener l: self.tabChangeListeners) {
				l.onTabChanged(self.currentTab);
			}
		}
	}
	
	/**
	 * Linear search over tabIds that returns the position of id, or -1 if it is absent.
	 */
	private final int indexOfTabId(final int id) {
		int i = 0;
    	for(final Integer tabId : tabIds) {
    		final int thisId = tabId.intValue();
    		if(thisId == id) {
    			return i;
    		}
    		i++;
    	}
    	return -1;
	}

	/**
	 * index must be a valid position in tabIds, because currentTab is read from it.
	 */
	private final void setCurrentTabIndex(final int index) {
		this.tabIndex = index;
		this.currentTab = this.tabIds.get(index);
	}

	private final void setOnCurrentHeaderClicked(final WPPivotControl.OnCurrentHeaderClickListener listener) {
		headerClickListener = listener;
	}

	public void onHeaderSelected(int page) {
		// Header taps use the default duration (-1), direction 2 and title mode -1.
		animateToTab(page, -1, true, 2, -1);
	}
	
	public void onCurrentHeaderClicked(final int page) {
		if(headerClickListener != null) {
			headerClickListener.onHeaderClick(page);
		}
	}

	public final void addTabChangeListener(final OnTabChangeListener tabChangeListener) {
		Intrinsics.checkNotNullParameter(tabChangeListener, "tabChangeListener");
		tabChangeListeners.add(tabChangeListener);
	}
	
	/**
	 * The title strings go only to the header; each title just causes one page to be created. Ids
	 * count up from 0 on each call.
	 */
	public final void setTabTitles(final String... titles) {
		Intrinsics.checkNotNullParameter(titles, "titles");
    	int tabId = 0;
		for (final String ignored : titles) {
			final int id = tabId;
			tabId++;
			final RecyclerView view = PivotChildBinding.inflate(LayoutInflater.from(getContext())).getRoot();
        	
        	Intrinsics.checkNotNullExpressionValue(view, "inflate(LayoutInflater.from(context)).root");
			view.setId(id);
			view.setHasFixedSize(true);
			view.setOverScrollMode(OVER_SCROLL_NEVER);
			view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			pages.add(view);

			final LinearLayout layout = new LinearLayout(getContext());
			layout.addView(view);
			pager.addView(layout);
			tabIds.add(id);
			// This inserts at position id, which equals the current size only if the lists were
			// empty before this call.
			tabEnabled.add(id, true);
		}
		
        header.setTitles(Arrays.copyOf(titles, titles.length));
	}

	public final int getCurrentTab() {
		return currentTab;
	}

	public final View getCurrentTabView() {
		return pager.getCurrentTabView();
	}

	public final int getTabIndex() {
		return tabIndex;
	}
	
	public final void setTabTitle(final int tabId, final int resId) {
		String title = getContext().getString(resId);
		Intrinsics.checkNotNullExpressionValue(title, "context.getString(titleResource)");
		final Locale locale = Locale.getDefault();
		Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
		final String titleLowercase = title.toLowerCase(locale);
		Intrinsics.checkNotNullExpressionValue(titleLowercase, "this as java.lang.String).toLowerCase(locale)");
		// The header shows titles in lower case according to the default locale.
		header.updateTitle(tabId, titleLowercase);
	}

	public final RecyclerView getPage(final int index) {
		return pages.get(index);
	}

	/**
	 * Shows a view of the layout (an older screen's ListView) as page index, in place of the
	 * RecyclerView that setTabTitles made for it.
	 */
	public final void setPageView(final int index, final View view) {
		final LinearLayout holder = (LinearLayout) pager.getChildAt(index);
		holder.removeAllViews();
		((android.view.ViewGroup) view.getParent()).removeView(view);
		holder.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	public final void disableTab(final int tabId) {
		// tabId is used as a position in tabEnabled. The header is told only when the flag
		// actually changes.
		if (tabEnabled.get(tabId)) {
			tabEnabled.set(tabId, false);
			header.hideTab(tabId);
		}
	}
	
	public final void enableTab(final int tabId) {
		if (!tabEnabled.get(tabId)) {
			tabEnabled.set(tabId, true);
			header.showTab(tabId);
		}
	}
	
	/**
	 * While this is set, touches are ignored and animateToTab returns at once.
	 */
	public final void lockInput() {
		inputLocked = true;
	}
	
	/**
	 * The header is added before the pager so it sits on top in this vertical layout, and the
	 * pager fills the rest.
	 */
	protected void onFinishInflate() {
		header.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(header);
		pager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(pager);
		super.onFinishInflate();
	}
	
	/**
	 * This returns true once a drag is detected, which takes the rest of the gesture away from the
	 * pages so onTouchEvent can move them.
	 */
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		Intrinsics.checkNotNullParameter(ev, "ev");
		if (inputLocked)
			return false;
		// A down event that starts at the screen edge is left to the children.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0)
			return false;
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		final VelocityTracker tracker = velocityTracker;
		if (tracker != null) {
			tracker.addMovement(ev);
		}
		
		final int pointerId;
		final float x;
		final float y;
		final int xDiff;
		final int yDiff;
		final int slop;
		int pointerIndex;
		
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			startScrollX = getScrollX();
			pointerId = ev.getPointerId(0);
			activePointerId = pointerId;
			pointerIndex = ev.findPointerIndex(pointerId);
			x = ev.getX(pointerIndex);
			y = ev.getY(pointerIndex);
			downX = x;
			downY = y;
			tapEnabled = true;
			dragState = restState;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (dragState == stateDragging) {
				break;
			}
			pointerId = activePointerId;
			if (pointerId == -1) {
				return false;
			}
			pointerIndex = ev.findPointerIndex(pointerId);
			x = ev.getX(pointerIndex);
			y = ev.getY(pointerIndex);
			xDiff = (int) Math.abs(x - downX);
			yDiff = (int) Math.abs(y - downY);
			slop = touchSlop;
			boolean xMoved = xDiff > dragDistanceThreshold;
			boolean xSloped = xDiff > slop;
			boolean ySloped = yDiff > slop;
			// A drag starts when the horizontal movement passes the paging slop, or passes the
			// touch slop while the vertical movement does not. With a touch slop of 8 and a paging
			// slop of 16: x 12 and y 5 start a drag, x 12 and y 10 do not, and x 20 and y 30 do.
			if (xMoved || (!ySloped && xSloped)) {
				dragState = stateDragging;
			}
			// Once the finger moves past the slop in either direction, pending long presses on the
			// children are cancelled, and only once per gesture.
			if ((xSloped || ySloped) && tapEnabled) {
				tapEnabled = false;
				for (int i = 0, l = getChildCount(); i < l; i++) {
					final View v = getChildAt(i);
					if (v != null) {
						v.cancelLongPress();
					}
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			dragState = restState;
			tapEnabled = false;
			activePointerId = -1;
			final VelocityTracker upTracker = velocityTracker;
			if (upTracker != null) {
				upTracker.recycle();
			}
			velocityTracker = null;
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			dragState = restState;
			activePointerId = -1;
			final VelocityTracker cancelTracker = velocityTracker;
			if (cancelTracker != null) {
				cancelTracker.recycle();
			}
			velocityTracker = null;
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			handlePointerUp(ev);
			break;
		}
		}
		// The result means "intercept" exactly when a drag is in progress.
		return dragState != restState;
	}
	
	protected boolean onRequestFocusInDescendants(final int direction, final Rect previouslyFocusedRect) {
		final View child = pager.getChildAt(tabIndex);
		
		// Focus goes to the holder of the tab that is showing.
		return child != null && child.requestFocus(direction, previouslyFocusedRect);
	}
	
	/**
	 * Expects the Bundle built by onSaveInstanceState. The saved position is restored with a zero
	 * duration.
	 */
	public void onRestoreInstanceState(final Parcelable ss) {
		Intrinsics.checkNotNullParameter(ss, "ss");
		final Bundle state = (Bundle) ss;
		final Parcelable superState = state.getParcelable(superStateKey);
		super.onRestoreInstanceState(superState);
		animateToTab(state.getInt(tabKey), 0, true, 2, -2);
	}
	
	protected Parcelable onSaveInstanceState() {
		final Bundle state = new Bundle();
		state.putParcelable(superStateKey, super.onSaveInstanceState());
		state.putInt(tabKey, tabIndex);
		return state;
	}

	public boolean onTouchEvent(final MotionEvent ev) {
		Intrinsics.checkNotNullParameter(ev, "ev");
		final int lastIndex = pager.getChildCount();
		// Touches are refused while input is locked or when there is only one page.
		if (inputLocked || lastIndex == 1 || (inputLocked && lastIndex == 1)) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
			return false;
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		final VelocityTracker velocityTracker = this.velocityTracker;
		if (velocityTracker != null) {
			velocityTracker.addMovement(ev);
		}
		
		int pointerId;
		int pointerIndex;
		float x;
		float y;
		boolean xSloped, ySloped;
		int currentPage, velocityX;
		int width, scrollX, page;

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			startScrollX = getScrollX();
			pointerId = ev.getPointerId(0);
			activePointerId = pointerId;
			pointerIndex = ev.findPointerIndex(pointerId);
			downX = ev.getX(pointerIndex);
			downY = ev.getY(pointerIndex);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (dragState == stateDragging) {
				pointerId = activePointerId;
				pointerIndex = ev.findPointerIndex(pointerId);
				x = ev.getX(pointerIndex);
				// deltaX grows as the finger moves left, measured from where the gesture began.
				final int deltaX = (int) (startScrollX + downX - x);
				/* Scroll headerView */
				final View currentTitle = header.getCurrentTitle();
				Intrinsics.checkNotNull(currentTitle);
				final int titleLeft = currentTitle.getLeft();
				// The header moves the same fraction of a title width as the pager moves of its
				// own width. Example: width 1000, title width 200 and deltaX 250 give titleLeft +
				// 50. The previous title's width is used while the header is scrolled left of the
				// current title.
				final int headerScrollX = header.getScrollX() < titleLeft 
								? titleLeft + header.getPrevView().getWidth() * deltaX / getWidth() 
								: titleLeft + currentTitle.getWidth() * deltaX / getWidth();
				header.scrollTo(headerScrollX, 0);
				/* Scroll viewPager */
				final int pagerLeft = pager.getCurrentTabView().getLeft();
				// The pager follows the finger one-to-one from the left edge of the current tab.
				pager.scrollTo(pagerLeft + deltaX, 0);
			}
			else if (dragState == restState) {
				pointerId = activePointerId;
				pointerIndex = ev.findPointerIndex(pointerId);
				x = ev.getX(pointerIndex);
				y = ev.getY(pointerIndex);
				int xDiff = (int) Math.abs(x - downX);
				int yDiff = (int) Math.abs(y - downY);
				int pointSlop = touchSlop;
				xSloped = xDiff > pointSlop;
				ySloped = yDiff > pointSlop;

				// Here a drag starts only on horizontal movement past the touch slop with no
				// vertical movement past it; the paging slop is not checked.
				if (!ySloped && xSloped) {
					dragState = stateDragging;
				}
				if ((xSloped || ySloped) && tapEnabled) {
					tapEnabled = false;
					pager.getCurrentTabView().cancelLongPress();
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (dragState == stateDragging) {
				final VelocityTracker velocityTrackerUp = this.velocityTracker;
				if (velocityTrackerUp != null) {
					// Velocity is measured in pixels per second and capped at the system's maximum
					// fling velocity.
					velocityTrackerUp.computeCurrentVelocity(1000, maxFlingVelocity);
				}
				final VelocityTracker velocityTrackerX = this.velocityTracker;
				if (velocityTrackerX == null) {
					velocityX = 0;
				} 
				else {
					pointerId = activePointerId;
					velocityX = (int) velocityTrackerX.getXVelocity(pointerId);
				}
				pointerId = activePointerId;
				pointerIndex = ev.findPointerIndex(pointerId);
				x = ev.getX(pointerIndex);
				width = pager.getWidth();
				scrollX = pager.getScrollX();
				currentPage = tabIndex;
				final int halfWidth = width / 2;
				/* Offset of the scroll position from the middle of the current page. */
				final int pageOffset = scrollX % width - halfWidth;
				page = pageOffset > 0 ? currentPage + 1 : currentPage - 1;

				// A fling counts only if the finger travelled more than 15% of the pager width.
				xSloped = (Math.abs(downX - x) > width * 0.15F);
				int direction;
				// A fling of more than 350 px/s to the right goes to the previous tab, and one of
				// more than 350 px/s to the left goes to the next tab.
				if (velocityX > 350 && xSloped) {
					page = tabIndex - 1;
					direction = 1;
				} else if (velocityX < -350 && xSloped) {
					page = tabIndex + 1;
					direction = 2;
				} else if (Math.abs(scrollX - currentPage * width) > halfWidth) {
					direction = pageOffset < 0 ? 1 : 2;
				} else {
					page = tabIndex;
					direction = pageOffset < 0 ? 1 : 2;
				}

				animateToTab(page, -1, true, direction, -3);
			}
			// activePointerId ends at -1, and the tracker is released whether or not a drag took
			// place.
			dragState = restState;
			pointerId = ev.getPointerId(0);
			activePointerId = pointerId;
			pointerId = -1;
			activePointerId = pointerId;
			final VelocityTracker velocityTrackerFinal = this.velocityTracker;
			if (velocityTrackerFinal != null) {
				velocityTrackerFinal.recycle();
			}
			this.velocityTracker = null;
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			final VelocityTracker velocityTrackerCancel = this.velocityTracker;
			if (velocityTrackerCancel != null) {
				velocityTrackerCancel.recycle();
			}
			this.velocityTracker = null;
			dragState = restState;
			activePointerId = -1;
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			// The newest pointer becomes active. downY is reset, and downX is shifted by the gap
			// between the fingers so the drag keeps its current offset.
			pointerIndex = ev.getPointerCount() - 1;
			downY = ev.getY(pointerIndex);
			if (activePointerId != -1) {
				final int previousIndex = ev.findPointerIndex(activePointerId);
				if (previousIndex >= 0) {
					downX += ev.getX(pointerIndex) - ev.getX(previousIndex);
				}
			}
			activePointerId = ev.getPointerId(pointerIndex);
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			handlePointerUp(ev);
			break;
		}
		}
		// Every event that gets past the checks above is consumed.
		return true;
	}
	
	public final void unlockInput() {
		inputLocked = false;
	}
	
	/**
	 * This maps the id to a position; an unknown id gives -1. animated is false, so
	 * notifyTabChanged never tells the listeners about this change.
	 */
	public final void setCurrentTab(final int currentTab) {
		this.currentTab = currentTab;
		scrollToTab(indexOfTabId(currentTab), -1, false);
	}
	
	/**
	 * Only the position is stored. Nothing scrolls, and currentTab is not updated.
	 */
	public final void setTabIndex(final int tabIndex) {
		this.tabIndex = tabIndex;
	}

	public interface OnTabChangeListener {
		
		public abstract void onTabChanged(final int i);
	}

	public static interface OnCurrentHeaderClickListener {
		
		public abstract void onHeaderClick(final int i);
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(final DefaultConstructorMarker marker) {
			this();
		}
		
		/**
		 * Java's % keeps the sign of index, so negative results are shifted up by count. For
		 * example, -1 with 4 gives 3, and 5 with 4 gives 1. count must be non-zero.
		 */
		public final int wrapIndex(final int index, final int count) {
			int wrapped = index % count;
			if (wrapped < 0) {
				wrapped += count;
			}
			
			return wrapped;
		}
	}
}
