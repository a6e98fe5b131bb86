/*
 * Wraps the biographyholder layout, whose whole content is one TextView: inflate creates it, and
 * bind casts the given view to that type and stores it in both fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.obdevan.and.zplayer.R;

/**
 * The layout's root is itself the text view, so getRoot() and text1 return the same object.
 */
public final class BiographyHolderBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView text1;

    private BiographyHolderBinding(@NonNull TextView rootView, @NonNull TextView text) {
        this.rootView = rootView;
        this.text1 = text;
    }

    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static BiographyHolderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.biographyholder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BiographyHolderBinding bind(@NonNull View rootView) {
        // Without this check a null argument would pass both casts unchanged, because casting null
        // never throws, and would yield a binding whose fields are null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a TextView fails here with ClassCastException; no child lookup is
        // done, so there is no missing-ID error path.
        TextView text = (TextView) rootView;

        return new BiographyHolderBinding((TextView) rootView, text);
    }
}
