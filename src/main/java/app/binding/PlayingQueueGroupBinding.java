/*
 * Wraps the playing_queue_group layout: a FrameLayout root with a foreground LinearLayout and
 * three TextViews, row0 to row2. inflate inflates without attaching and then calls bind, which
 * fills the fields only when all four children are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

public final class PlayingQueueGroupBinding {
    private final android.widget.FrameLayout rootView;

    public final android.widget.LinearLayout foreground;

    public final android.widget.TextView row0;

    public final android.widget.TextView row1;

    public final android.widget.TextView row2;

    /**
     * Stores bind's results in the order bind passes them; row0, row1 and row2 share a type, so
     * swapped arguments would still compile.
     */
    private PlayingQueueGroupBinding(android.widget.FrameLayout rootView,
            android.widget.LinearLayout foreground, android.widget.TextView row0,
            android.widget.TextView row1, android.widget.TextView row2) {
        this.rootView = rootView;
        this.foreground = foreground;
        this.row0 = row0;
        this.row1 = row1;
        this.row2 = row2;
    }

    public static PlayingQueueGroupBinding inflate(LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean attachToRoot) {
        // The inflater is told not to attach, so bind gets the FrameLayout itself; viewGroup must
        // be non-null if attachToRoot is true.
        View view = layoutInflater.inflate(R.layout.playing_queue_group, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static PlayingQueueGroupBinding bind(View rootView) {
        int id;
        missingId: {
            // id is updated before each lookup so that a break leaves it naming the missing child.
            id = R.id.foreground;
            LinearLayout foreground = ViewBindings.findChildViewById(rootView, id);
            if (foreground == null) {
                break missingId;
            }
            id = R.id.row0;
            TextView row0 = ViewBindings.findChildViewById(rootView, id);
            if (row0 == null) {
                break missingId;
            }
            id = R.id.row1;
            TextView row1 = ViewBindings.findChildViewById(rootView, id);
            if (row1 == null) {
                break missingId;
            }
            id = R.id.row2;
            TextView row2 = ViewBindings.findChildViewById(rootView, id);
            if (row2 == null) {
                break missingId;
            }
            return new PlayingQueueGroupBinding((FrameLayout) rootView, foreground, row0, row1, row2);
        }
        // For example, if foreground and row0 exist but row1 does not, the message reports the
        // resource name of R.id.row1.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public FrameLayout getRoot() {
        return rootView;
    }
}
