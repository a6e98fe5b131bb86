/*
 * A LinearLayoutManager that gives snap targets to the snapping RecyclerView and scrolls to them
 * with SlowSmoothScroller. getSnapPosition picks the first visible item or the one after it,
 * depending on how much of the first is still on screen. getPositionForFling estimates how far a
 * fling would travel from its velocity and turns that distance into an adapter position. Both use
 * the first child's size as the size of every item.
 */
package app.obdevan.and.zplayer;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewConfiguration;

public class SlowScrollLinearLayoutManager extends LinearLayoutManager implements SnappingLayoutManager {

    private static final float decelerationFactor = (float) (Math.log(0.48) / Math.log(0.9));
    /**
     * Set by both constructors through initPhysicalCoeff, before any fling estimate can be made.
     */
    private double physicalCoeff;

    public SlowScrollLinearLayoutManager(Context context) {
        super(context);
        initPhysicalCoeff(context);
    }

    public SlowScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        initPhysicalCoeff(context);
    }

    // Estimates the adapter position at which a fling with the given velocity comes to rest
    private int computeTargetPosition(int velocity, int distanceScrolled, int sideSize, int firstPosition) {
        // The travel distance grows with the log of the speed; the velocity's sign is put back
        // afterwards, and distanceScrolled, the first child's edge offset (zero or negative), is
        // added so the distance counts from that child's start.
        double T0 = Math.log(Math.abs(Math.sqrt(velocity * velocity)) * 0.35f / (ViewConfiguration.getScrollFriction() * physicalCoeff));
        double Xsplineinfl = Math.exp(T0 * (decelerationFactor / (decelerationFactor - 1.0)));
        double Xextrap = ViewConfiguration.getScrollFriction() * physicalCoeff * Xsplineinfl;
        if (velocity <= 0) Xextrap *= -1;
        double Xfling = Xextrap + distanceScrolled;
        // Dividing by the item size gives items past firstPosition, e.g. forward with Xfling 250,
        // sideSize 100, firstPosition 4 gives 2.5 + 4 + 1 = 7.5, so 7; backward with Xfling -250
        // gives 1.5, so 1, and results below 0 clamp to 0.
        if (velocity < 0) {
            return (int) Math.max(Xfling / sideSize + firstPosition, 0);
        } else {
            return (int) (Xfling / sideSize + firstPosition + 1);
        }
    }

    private void initPhysicalCoeff(Context context) {
        // Fixed factors times the screen density, so the same fling velocity covers more pixels on
        // a denser screen.
        physicalCoeff = 386.0885886511961 * context.getResources().getDisplayMetrics().density * 160.0 * 0.084;
    }

    @Override
    public final int getSnapPosition() {
        // With no children laid out the target is position 0.
        int ret = 0;
        if (getChildCount() != 0) {
            View sampleChild = getChildAt(0);
            int firstPosition = getPosition(sampleChild);
            // If more than half of the first child has scrolled off, the next item is nearer:
            // width 200 and left -130 give 130 > 100, so firstPosition + 1.
            if (getOrientation() == LinearLayoutManager.HORIZONTAL && Math.abs(sampleChild.getLeft()) > sampleChild.getMeasuredWidth() / 2) {
                firstPosition++;
            } else if (getOrientation() == LinearLayoutManager.VERTICAL && Math.abs(sampleChild.getTop()) > sampleChild.getMeasuredHeight() / 2) {
                firstPosition++;
            }
            ret = firstPosition;
        }
        return ret;
    }

    @Override
    public final int getPositionForFling(int velocityX, int velocityY) {
        int offsetChange = 0;
        if (getChildCount() != 0) {
            // Only the velocity along the layout's orientation is used; the other one is ignored.
            if (getOrientation() == LinearLayoutManager.HORIZONTAL)
                offsetChange = computeTargetPosition(velocityX, getChildAt(0).getLeft(), getChildAt(0).getWidth(), getPosition(getChildAt(0)));
            else
                offsetChange = computeTargetPosition(velocityY, getChildAt(0).getTop(), getChildAt(0).getHeight(), getPosition(getChildAt(0)));
        }
        return offsetChange;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // RecyclerView hands its smoothScrollToPosition calls here, so every smooth scroll of this
        // manager, snaps included, uses SlowSmoothScroller.
        RecyclerView.SmoothScroller smoothScroller = new SlowSmoothScroller(this, recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
