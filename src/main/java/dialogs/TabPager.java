/*
 * Horizontal pager that lays every child side by side, one pager width apart, draws only the
 * current tab and switches tabs by moving its scroll position to index * tabWidth. scrollToTab
 * chooses the new tab, fades it in and either jumps or starts a Scroller slide, which
 * computeScroll advances frame by frame through postInvalidate. tabWidth is refreshed in
 * onMeasure, onLayout and onSizeChanged, so it stays 0 until the first measure and offsets
 * computed before then are 0.
 */
package dialogs;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.function.Consumer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TabPager extends ViewGroup {
  public View currentTabView;

  private int currentTab;

  private Scroller scroller;

  private int tabWidth;

  /**
   * 300 ms, used for the tab fade and as the slide length when scrollToTab gets a negative
   * duration.
   */
  private final long duration;

  public static final Companion Companion = new Companion(null);

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  private final void invokeCallback(final Consumer<Void> callback) {
    callback.accept(null);
  }

  public final synchronized void scrollToTab(
      int tabIndex,
      int duration,
      final int direction,
      final Consumer<Void> callback) {

    Intrinsics.checkNotNullParameter(callback, "callback");
    // Any running slide is aborted before a new one is chosen.
    if (!scroller.isFinished())
      scroller.abortAnimation();

    if (currentTab == tabIndex) {
      // Selecting the current tab again slides back to its exact offset: at tab 2 with width 1080
      // and scrollX 2000 the scroll moves by 160 using the Scroller's default duration, and
      // callback runs at once.
      if (tabWidth != 0) {
        scroller.startScroll(
            getScrollX(),
            0, currentTab * tabWidth - getScrollX(), 0);
        postInvalidate();
      }

      callback.accept(null);
      return;
    }

    // An out-of-range index returns without switching tabs or calling callback.
    if (tabIndex >= getChildCount() || tabIndex < 0)
      return;

    currentTab = tabIndex;
    View view = getChildAt(currentTab);
    Intrinsics.checkNotNullExpressionValue(view, "getChildAt(mCurrentTab)");
    setCurrentTabView(view);
    view = getCurrentTabView();
    // The fade always lasts this.duration, whatever the duration argument; callback runs from its
    // end action.
    view.setAlpha(0);
    view.animate()
        .alpha(1.0f)
        .setDuration(this.duration)
        .withEndAction(() -> invokeCallback(callback));

    if (duration == 0) {
      if (tabWidth != 0) {
        scrollTo(currentTab * tabWidth, 0);
      }
    } else {
      // Direction 1 slides in from the next tab, direction 2 from the previous one.
      if (direction != 1) {
        if (direction == 2) {
          // Starts one tab to the left and moves right by tabWidth: tab 3 at width 1000 slides
          // scrollX from 2000 to 3000; any direction other than 1 or 2 starts no slide.
          scroller.startScroll(
              (currentTab - 1) * tabWidth,
              0,
              tabWidth, 0,
              duration < 0 ? (int) this.duration : duration);
        }
      } else {
        scroller.startScroll(
            (currentTab + 1) * tabWidth,
            0, -tabWidth, 0,
            duration < 0 ? (int) this.duration : duration);
      }
      postInvalidate();
    }
  }

  public TabPager(Context context) {
    super(context);
    Intrinsics.checkNotNullParameter(context, "context");
    scroller = new Scroller(context, new DecelerateInterpolator());
    duration = 300L;
  }

  @Override
  public void computeScroll() {
    // While the Scroller still moves, each frame copies its position and asks for another frame;
    // once it finishes the scroll stays where it landed.
    if (scroller.computeScrollOffset()) {
      scrollTo(
          scroller.getCurrX(),
          scroller.getCurrY());

      postInvalidate();
    }

    super.computeScroll();
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    Intrinsics.checkNotNullParameter(canvas, "canvas");
    // Only the current tab is drawn; the other children are laid out but never drawn here.
    View v = getChildAt(currentTab);
    if (v != null) {
      drawChild(canvas, v, getDrawingTime());
    }

  }

  public final View getCurrentTabView() {
    View view = this.currentTabView;
    if (view != null) {
      return view;
    }

    Intrinsics.throwUninitializedPropertyAccessException("currentTabView");
    return null;
  }

  public final Scroller getScroller() {
    return this.scroller;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    int startLeft = 0;
    int count = getChildCount();
    tabWidth = getMeasuredWidth();
    // Child i spans i * tabWidth to (i + 1) * tabWidth, e.g. width 1080 puts child 2 at 2160 to
    // 3240.
    for (int i = 0; i < count; i++) {
      View view = getChildAt(i);
      view.layout(
          startLeft,
          0,
          startLeft + tabWidth,
          view.getMeasuredHeight());

      startLeft += tabWidth;
    }

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    tabWidth = MeasureSpec.getSize(widthMeasureSpec);
    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      View view = getChildAt(i);
      // Every child is measured with the pager's own specs, so each tab gets the same constraints
      // as the pager.
      view.measure(widthMeasureSpec, heightMeasureSpec);
    }

    View view = getChildAt(currentTab);
    if (view != null)
      setCurrentTabView(view);
    // Re-aligns to the current tab after every measure, so a width change keeps that tab in view.
    scrollTo(currentTab * tabWidth, 0);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    tabWidth = w;
  }

  public final void setCurrentTabView(View view) {
    Intrinsics.checkNotNullParameter(view, "<set-?>");
    currentTabView = view;
  }

  public final void setScroller(Scroller scroller) {
    Intrinsics.checkNotNullParameter(scroller, "<set-?>");
    this.scroller = scroller;
  }

}
