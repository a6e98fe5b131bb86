/*
 * Turns flings and finger releases into smooth scrolls that end on an item, but only when the
 * layout manager implements SnappingLayoutManager; with any other manager both paths keep plain
 * RecyclerView behaviour. The layout manager supplies the target position, and the scroll itself
 * runs through smoothScrollToPosition.
 */
package app.obdevan.and.zplayer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView that snaps to item positions after a fling or when a touch is released.
 */
public class SlowRecyclerView extends RecyclerView {

    public SlowRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlowRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Returning true tells RecyclerView the fling was handled, so no free-running fling
        // starts; the list instead scrolls to the position the manager estimates from the
        // velocity.
        if (getLayoutManager() instanceof SnappingLayoutManager) {
            int offsetChange = ((SnappingLayoutManager) getLayoutManager()).getPositionForFling(velocityX, velocityY);
            super.smoothScrollToPosition(offsetChange);
            return true;
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is handled first so dragging and flinging still work, and the snap check below
        // sees the scroll state they leave.
        boolean res = super.onTouchEvent(event);
        LayoutManager lm = getLayoutManager();
        if (lm instanceof SnappingLayoutManager) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A release that started a fling has already left the idle state, so only releases
                // and cancels that left the list at rest snap here to the nearest item.
                if (getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    int offsetChange = ((SnappingLayoutManager) lm).getSnapPosition();
                    smoothScrollToPosition(offsetChange);
                }
            }
        }
        return res;
    }
}
