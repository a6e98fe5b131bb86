/*
 * Stands in for SuperSLiM's com.tonicartos.superslim.LayoutManager (sectioned lists with sticky
 * headers), which no registry serves, with only the members the app calls. It is a plain vertical
 * LinearLayoutManager: rows, section headers included, are laid out one under another in adapter
 * order, and headers scroll with their rows. The per-row LayoutParams carry what the adapters set
 * (section layout, header flag, header display, first position of the section).
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LayoutManager extends LinearLayoutManager {

    public LayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        /** A header row of its section. */
        public boolean isHeader;
        /** Header display flags of the section (1 inline, 16 sticky, ...). */
        public int headerDisplay;
        private int slm = LinearSLM.ID;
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
    }
}
