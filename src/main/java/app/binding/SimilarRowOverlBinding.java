/*
 * Binds the similar_row_overl layout. inflate creates the tree, and bind finds an ImageView under
 * the ambi ID and a TextView under the text ID. bind returns them with the LinearLayout root, or
 * throws a NullPointerException naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

public final class SimilarRowOverlBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ambi;

    @NonNull
    public final TextView text;

    private SimilarRowOverlBinding(@NonNull LinearLayout rootView, @NonNull ImageView ambiImage,
            @NonNull TextView text) {
        this.rootView = rootView;
        this.ambi = ambiImage;
        this.text = text;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SimilarRowOverlBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout params only; attaching, when requested, is done by the
        // addView below and needs a non-null parent.
        View root = inflater.inflate(R.layout.similar_row_overl, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SimilarRowOverlBinding bind(@NonNull View view) {
        int id;
        // ambi is checked before text, so id holds whichever ID was being searched when the block
        // was left.
        missingId: {
            id = R.id.ambi;
            ImageView ambiImage = ViewBindings.findChildViewById(view, id);
            if (ambiImage == null) {
                break missingId;
            }

            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(view, id);
            if (text == null) {
                break missingId;
            }

            // A root of any type other than LinearLayout fails this cast.
            return new SimilarRowOverlBinding((LinearLayout) view, ambiImage, text);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
