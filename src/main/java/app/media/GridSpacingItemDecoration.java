/*
 * Supplies per-item spacing for a RecyclerView: items get the configured left, top and bottom
 * offsets and never a right offset. With the four-argument constructor and single set to true, the
 * item at adapter position 0 gets a larger bottom gap than the rest. The shorter constructors
 * always pass false, so their spacing is the same for every item.
 */
package app.media;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final boolean uniform;
    private final int bottom;
    private final int left;
    private final int top;

    public GridSpacingItemDecoration(int top, int bottom) {
        this(false, top, bottom, 0);
    }

    public GridSpacingItemDecoration(int top, int bottom, int left) {
        this(false, top, bottom, left);
    }

    public GridSpacingItemDecoration(boolean single, int top, int bottom, int left) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        // Stored inverted: single true means spacing is not uniform.
        this.uniform = !single;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        // A view with no adapter position reports -1, so in the non-uniform branch it gets the
        // normal bottom gap.
        if (this.uniform) {
            outRect.set(this.left, this.top, 0, this.bottom);
        } else {
            // The item at position 0 gets a doubled bottom gap
            outRect.set(this.left, this.top, 0, parent.getChildAdapterPosition(view) == 0 ? this.bottom * 2 : this.bottom);
        }
    }
}
