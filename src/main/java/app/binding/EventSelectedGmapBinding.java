/*
 * Wraps the event_selected_gmap layout, a LinearLayout with one required child found by the
 * skattribution ID; inflate creates the view, and bind checks for that child before building the
 * object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

public final class EventSelectedGmapBinding {
    private final android.widget.LinearLayout rootView;

    /**
     * Typed as plain View, so a view of any class under the skattribution ID is accepted without a
     * cast failure.
     */
    public final View attribution;

    private EventSelectedGmapBinding(android.widget.LinearLayout rootView, View attribution) {
        this.rootView = rootView;
        this.attribution = attribution;
    }

    public static EventSelectedGmapBinding inflate(LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean attachToRoot) {
        // Passing false returns the layout root itself; attachment happens below only when
        // attachToRoot is true, and viewGroup must then be non-null.
        View view = layoutInflater.inflate(R.layout.event_selected_gmap, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static EventSelectedGmapBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.skattribution;
            View attribution = ViewBindings.findChildViewById(rootView, id);
            if (attribution == null) {
                break missingId;
            }
            return new EventSelectedGmapBinding((LinearLayout) rootView, attribution);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
