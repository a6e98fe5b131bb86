/*
 * A bottom panel that slides down out of view by its own height when slideOut runs while showing
 * is true and suspended is false. slideOut picks one of two animation setups from
 * animateWithUpdates, and the per-frame variant hands the view to BlurSlideUpdateListener. reset
 * stops any slide and empties contentLayout. Detaching releases blurView, and setBackgroundColor
 * goes to container once that is set. A touch listener turns small-movement taps into clicks, and
 * a click listener calls slideOut.
 */
package app.obdevan.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class WPDialogBTMGlass extends LinearLayout {

    private RelativeLayout container;
    BlurringView blurView;
    private final int animDuration = 150, fadeDuration = 200;
    boolean showing, suspended;
    private LinearLayout contentLayout;
    View.OnClickListener onClickListener;
    private boolean animateWithUpdates;

    public WPDialogBTMGlass(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
    }

    public WPDialogBTMGlass(Context context, AttributeSet attrs) {
	    super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void slideOut() {
	if (showing && !suspended) {
	    if (animateWithUpdates) {
	    animate()
		    .translationY(getHeight())
		    .setDuration(animDuration)
		    .setUpdateListener(new BlurSlideUpdateListener(this))
		    .setInterpolator(new AccelerateInterpolator())
		    .withEndAction( new BlurSlideEndAction(this));
	    } else {
		animate()
			.translationY(getHeight())
			.setDuration(animDuration)
		        .withStartAction( new SlideStartAction(this) )
			.setInterpolator(new AccelerateInterpolator())
			.withEndAction( new SlideEndAction(this) );
	    }
	}
    }

    public final void reset() {
	    this.animate().cancel();
	if (contentLayout != null) {
	    contentLayout.removeAllViews();
	}
    }

    @Override
    protected void onDetachedFromWindow() {

	    if (blurView != null) {
		    blurView.release();
	    }

	    super.onDetachedFromWindow();
    }

    private int touchStartX = 0, touchStartY = 0;

    private final OnTouchListener touchHandler = new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		    if (event.getAction() == MotionEvent.ACTION_DOWN) {
			    touchStartY = (int) event.getY();
			    touchStartX = (int) event.getX();
		    } else if (event.getAction() == MotionEvent.ACTION_UP) {
			    // A lift counts as a tap when the finger moved less than 50 px down and less than
			    // 50 px sideways, and an upward move of any size passes. A press at (100,200)
			    // lifted at (130,240) clicks; lifted at (100,300) it does not.
			    if (event.getY() - touchStartY < 50
						    && Math.abs(touchStartX - event.getX()) < 50) {
				    v.performClick();
			    }
		    }
		    // Returning false leaves the event to the other handlers.
		    return false;
	    }
    };

    private final View.OnClickListener clickHandler = new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		    slideOut();
	    }
    };


    @Override
    public void setBackgroundColor(int color) {
	    if (container != null) {
		    container.setBackgroundColor(color);
	    } else {
		    super.setBackgroundColor(color);
	    }
    }

}
