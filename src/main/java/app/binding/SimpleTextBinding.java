/*
 * Wraps the simpletext layout, whose root is an AppCompat LinearLayoutCompat holding one TextView
 * under the textView ID; inflate creates it and bind checks for that child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

public final class SimpleTextBinding {
    private final androidx.appcompat.widget.LinearLayoutCompat rootView;

    public final android.widget.TextView textView;

    private SimpleTextBinding(androidx.appcompat.widget.LinearLayoutCompat rootView,
            android.widget.TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    public static SimpleTextBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToRoot) {
        // Inflating with false returns the LinearLayoutCompat itself; attaching, when requested,
        // uses addView and needs a non-null viewGroup.
        View view = layoutInflater.inflate(R.layout.simpletext, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static SimpleTextBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }
            // A root of plain LinearLayout type would fail this cast, since LinearLayoutCompat is
            // a separate ViewGroup class, not a LinearLayout subclass.
            return new SimpleTextBinding((LinearLayoutCompat) rootView, textView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }
}
