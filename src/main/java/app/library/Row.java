/*
 * A base for list rows that holds a position index and a selection flag, both mutable. Through the
 * mask constructor, subclasses such as Playlist and FeaturedPodcast pass mask 3 to get index 0 and
 * unselected, the same result as Row().
 */
package app.library;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class Row {

    private int index;
    private boolean selected;

    public Row() {
        this(0, false, 3, null);
    }

    public Row(int index, boolean selected) {
        this.index = index;
        this.selected = selected;
    }

    public Row(int index, boolean selected, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : index, (mask & 2) != 0 ? false : selected);
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
