/*
 * Stands in for SuperSLiM's GridSLM: the id that marks a section laid out as a grid, and its
 * LayoutParams with the column width, by which the stand-in LayoutManager puts the section's rows
 * side by side.
 */
package com.tonicartos.superslim;

import android.view.ViewGroup;

public final class GridSLM {
    public static final int ID = 2;

    private GridSLM() {
    }

    public static class LayoutParams extends LayoutManager.LayoutParams {
        private int columnWidth = -1;

        LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                columnWidth = ((LayoutParams) source).columnWidth;
            }
            setSlm(ID);
        }

        public static LayoutParams from(ViewGroup.LayoutParams other) {
            return new LayoutParams(other == null
                    ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : other);
        }

        public void setColumnWidth(int width) {
            columnWidth = width;
        }

        /** In a grid section as many columns of the column width as width holds, at least one; a header has a line of its own. */
        @Override
        int columns(int width) {
            return isHeader || slm != ID ? 1 : Math.max(1, width / columnWidth);
        }
    }
}
