/*
 * Binds the eqrow layout. bind treats the root view itself as the container and looks up two
 * required children by ID, a graph view and a TextView; inflate builds the tree and delegates to
 * bind. A missing child ends in a NullPointerException naming its ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.EqualizerGraphView;

public final class EqRowBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as the one returned by getRoot(), since bind fills both from a single cast of
     * the root.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final EqualizerGraphView graph;

    @NonNull
    public final TextView row1;

    private EqRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
            @NonNull EqualizerGraphView graph, @NonNull TextView row1) {
        this.rootView = rootView;
        this.container = container;
        this.graph = graph;
        this.row1 = row1;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EqRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EqRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.eqrow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EqRowBinding bind(@NonNull View view) {
        int id;
        missingId: {
            // The container needs no lookup or null check, so it never sets id. A root that is not
            // a LinearLayout fails here with ClassCastException before any child is searched.
            LinearLayout container = (LinearLayout) view;

            // The graph field is found under the graphic ID, not under one named after the field.
            id = R.id.graphic;
            EqualizerGraphView graph = ViewBindings.findChildViewById(view, id);
            if (graph == null) {
                break missingId;
            }

            id = R.id.row1;
            TextView row1 = ViewBindings.findChildViewById(view, id);
            if (row1 == null) {
                break missingId;
            }

            return new EqRowBinding((LinearLayout) view, container, graph, row1);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
