/*
 * Spaces home-grid tiles by position: position 0 gets only a bottom gap, positions that are
 * multiples of span get left, top and bottom gaps, and all others get top, right and bottom gaps.
 */
package app.obdevan.and.zplayer;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MainHome_GridDecoration extends RecyclerView.ItemDecoration {
    private int margin;
    private int span;
    private boolean islandscape;
    public MainHome_GridDecoration(Context context, int span, boolean islandscape) {
        // Half the tile padding per side, e.g. a padding of 16 px gives 8 px.
        margin = context.getResources().getDimensionPixelSize(R.dimen.home_tile_padding) / 2;
        this.span = span;
        this.islandscape = islandscape;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildLayoutPosition(view);

        if (pos == 0) {

            outRect.set(0, 0, 0, margin);
        } else if (pos % span == 0) {
            outRect.set(margin, margin, 0, margin);
        } else {
            outRect.set(0, margin, margin, margin);
        }

    }

}
