/*
 * Sets per-item offsets in a grid: every item gets bottom spacing, and items at positions that are
 * multiples of the span count, except position 0, also get a left inset of half the spacing.
 */
package app.media;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import kotlin.math.MathKt;

import org.jetbrains.annotations.NotNull;

/**
 * Spacing decoration for grid items
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int edgeSpacing;
    private final int spacing;
    private final int spanCount;

    public GridSpacingDecoration(int spacing, int spanCount, boolean includeEdge) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        // Half the spacing, rounded to an int; spacing 10 gives 5.
        this.edgeSpacing = MathKt.roundToInt((((float) spacing) * 1.0f) / 2.0f);
    }

    @Override
    public void getItemOffsets(@NotNull Rect rect, @NotNull View view, @NotNull RecyclerView recyclerView, @NotNull RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(rect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        Intrinsics.checkNotNullParameter(state, "state");

        int position = recyclerView.getChildAdapterPosition(view);
        // With spanCount 3, positions 0, 1, 2, 4 and 5 get (0, 0, 0, spacing), while 3 and 6 get
        // (edgeSpacing, 0, 0, spacing); spanCount must not be 0 for positions other than 0.
        if (position == 0 || position % this.spanCount != 0) {
            rect.set(0, 0, 0, this.spacing);
        } else {
            rect.set(this.edgeSpacing, 0, 0, this.spacing);
        }
    }
}
