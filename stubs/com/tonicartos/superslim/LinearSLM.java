/*
 * Stands in for SuperSLiM's LinearSLM: the id that marks a section laid out as a list. See
 * LayoutManager.
 */
package com.tonicartos.superslim;

public final class LinearSLM {
    public static final int ID = 1;

    private LinearSLM() {
    }
}
