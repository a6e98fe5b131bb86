/*
 * Stands in for SuperSLiM's com.tonicartos.superslim.LayoutManager (sectioned lists with sticky
 * headers), which no registry serves, with only the members the app calls. Rows are laid out one
 * line under another in adapter order, as the per-row LayoutParams that the adapters set say: the
 * rows of a grid section (GridSLM) side by side, in as many columns of the section's column width
 * as the list's width holds, any other row (a header, a row of a LinearSLM section) on a line of
 * its own. A section whose header display has the sticky flag keeps its header at the top while
 * the section scrolls under it, until the next section's rows push it up; other headers scroll
 * with their rows.
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LayoutManager extends RecyclerView.LayoutManager {
    /** Header display flag: the header stays at the top while its section scrolls. */
    private static final int HEADER_STICKY = 0x10;
    /** The first row of the line at the top, and that line's top edge (zero or above the top). */
    private int topPosition, topOffset;

    public LayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return LayoutParams.from(lp);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void scrollToPosition(int position) {
        topPosition = position;
        topOffset = 0;
        requestLayout();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        detachAndScrapAttachedViews(recycler);
        topPosition = lineStart(recycler, Math.min(topPosition, state.getItemCount() - 1));
        scrollBy(0, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return getChildCount() == 0 ? 0 : scrollBy(dy, recycler, state);
    }

    /** Moves the rows up by dy (down when negative) as far as the list goes, lays them out and returns how far they moved. */
    private int scrollBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        topOffset -= dy;
        int moved = dy + settleTop(recycler);
        int gap = getHeight() - getPaddingBottom() - fill(recycler, state);
        if (gap > 0) {
            // past the last row: it goes back to the bottom edge, the first row no lower than the top
            topOffset += gap;
            moved += settleTop(recycler) - gap;
            fill(recycler, state);
        }
        return moved;
    }

    /** Brings the lines above in while the top line leaves room over it; returns the room left over the first row, taken away. */
    private int settleTop(RecyclerView.Recycler recycler) {
        while (topOffset > 0 && topPosition > 0) {
            int start = lineStart(recycler, topPosition - 1);
            List<View> line = line(recycler, start, topPosition);
            topOffset -= place(line, 0);
            for (View v : line) removeAndRecycleView(v, recycler);
            topPosition = start;
        }
        int room = Math.max(0, topOffset);
        topOffset -= room;
        return room;
    }

    /** Lays the lines out from the top one down to the bottom edge; returns the bottom of the last. */
    private int fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount(), top = getPaddingTop(), position = topPosition, y = top + topOffset;
        while (position < count && y < getHeight() - getPaddingBottom()) {
            List<View> line = line(recycler, position, count);
            int height = place(line, y);
            if (y + height <= top && position + line.size() < count) {
                // scrolled past the top: the next line is the top one
                for (View v : line) removeAndRecycleView(v, recycler);
                topPosition = position + line.size();
                topOffset += height;
            }
            position += line.size();
            y += height;
        }
        if (getChildCount() > 0) stick(recycler);
        for (RecyclerView.ViewHolder h : new ArrayList<>(recycler.getScrapList())) recycler.recycleView(h.itemView);
        return y;
    }

    /** The rows of the line that starts at position, up to end, added and measured. */
    private List<View> line(RecyclerView.Recycler recycler, int position, int end) {
        List<View> line = new ArrayList<>();
        LayoutParams first = null;
        int columns = 1;
        while (position + line.size() < end && line.size() < columns) {
            View v = recycler.getViewForPosition(position + line.size());
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            if (first == null) {
                first = lp;
                columns = lp.columns(width());
            } else if (lp.isHeader || lp.firstPosition != first.firstPosition) {
                recycler.recycleView(v);
                break;
            }
            addView(v);
            measureChildWithMargins(v, width() - width() / columns, 0);
            line.add(v);
        }
        return line;
    }

    /** Places the line's rows side by side at y; returns the line's height. */
    private int place(List<View> line, int y) {
        int height = 0, cell = width() / ((LayoutParams) line.get(0).getLayoutParams()).columns(width());
        for (int i = 0; i < line.size(); i++) {
            View v = line.get(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
            int w = getDecoratedMeasuredWidth(v) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(v) + lp.topMargin + lp.bottomMargin;
            layoutDecoratedWithMargins(v, getPaddingLeft() + i * cell, y, getPaddingLeft() + i * cell + w, y + h);
            height = Math.max(height, h);
        }
        return height;
    }

    /** A sticky header of the section at the top is laid over its rows at the top, above the next section's rows. */
    private void stick(RecyclerView.Recycler recycler) {
        LayoutParams top = (LayoutParams) getChildAt(0).getLayoutParams();
        if ((top.headerDisplay & HEADER_STICKY) == 0) return;
        View header = null;
        for (int i = 0; i < getChildCount(); i++) if (getPosition(getChildAt(i)) == top.firstPosition) header = getChildAt(i);
        boolean shown = header != null;
        if (!shown) header = recycler.getViewForPosition(top.firstPosition);
        if (!((LayoutParams) header.getLayoutParams()).isHeader) {
            // a section without a header
            if (!shown) recycler.recycleView(header);
            return;
        }
        if (shown) {
            // drawn last, over the rows
            detachView(header);
            attachView(header);
        } else {
            addView(header);
            measureChildWithMargins(header, 0, 0);
        }
        int height = place(List.of(header), 0), y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (((LayoutParams) v.getLayoutParams()).firstPosition != top.firstPosition) {
                y = Math.min(y, getDecoratedTop(v) - ((LayoutParams) v.getLayoutParams()).topMargin - height);
                break;
            }
        }
        place(List.of(header), y);
    }

    /** The first row of the line that holds position: in a grid section, of its column 0. */
    private int lineStart(RecyclerView.Recycler recycler, int position) {
        LayoutParams lp = params(recycler, position);
        int columns = lp.columns(width());
        if (columns == 1) return position;
        int first = lp.firstPosition + (params(recycler, lp.firstPosition).isHeader ? 1 : 0);
        return position - (position - first) % columns;
    }

    /** The LayoutParams the adapter gives the row at position. */
    private static LayoutParams params(RecyclerView.Recycler recycler, int position) {
        View v = recycler.getViewForPosition(position);
        recycler.recycleView(v);
        return (LayoutParams) v.getLayoutParams();
    }

    private int width() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        /** A header row of its section. */
        public boolean isHeader;
        /** Header display flags of the section (1 inline, 16 sticky, ...). */
        public int headerDisplay;
        int slm = LinearSLM.ID;
        private int firstPosition;

        LayoutParams(int width, int height) {
            super(width, height);
        }

        LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                LayoutParams other = (LayoutParams) source;
                isHeader = other.isHeader;
                headerDisplay = other.headerDisplay;
                slm = other.slm;
                firstPosition = other.firstPosition;
            }
        }

        /** Params for a row, keeping the size (and section data) of the ones it has. */
        public static LayoutParams from(ViewGroup.LayoutParams other) {
            if (other == null) {
                return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return new LayoutParams(other);
        }

        /** The section layout: LinearSLM.ID or GridSLM.ID. */
        public void setSlm(int id) {
            slm = id;
        }

        /** Adapter position of the section's first row (its header). */
        public void setFirstPosition(int position) {
            firstPosition = position;
        }

        /** How many of its section's rows share a line in a list this wide: one, but in a grid section. */
        int columns(int width) {
            return 1;
        }
    }
}
