/*
 * Wraps the error_info layout, a LinearLayout root holding one TextView that callers reach as
 * row0; inflate creates the view and delegates to bind, which checks that the child exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

public final class ErrorInfoBinding {
    private final android.widget.LinearLayout rootView;

    public final android.widget.TextView row0;

    private ErrorInfoBinding(android.widget.LinearLayout rootView, android.widget.TextView row0) {
        this.rootView = rootView;
        this.row0 = row0;
    }

    public static ErrorInfoBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToRoot) {
        // The layout's own root comes back because attachToRoot is false here; the optional
        // addView below attaches it.
        View view = layoutInflater.inflate(R.layout.error_info, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static ErrorInfoBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.row0;
            TextView row0 = ViewBindings.findChildViewById(rootView, id);
            if (row0 == null) {
                break missingId;
            }
            return new ErrorInfoBinding((LinearLayout) rootView, row0);
        }
        // Reached only when row0 is absent; the message names R.id.row0 by its resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
