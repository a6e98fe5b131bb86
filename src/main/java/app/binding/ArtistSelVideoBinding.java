/*
 * Holds typed references to the views of the artist_sel_video layout. inflate builds the view tree
 * and hands its root to bind, which looks up five required children by ID and packs them into an
 * immutable binding together with the root cast to LinearLayout. bind can also be called on a tree
 * inflated elsewhere. Lookups run in a fixed order, and the first missing child aborts binding
 * with a NullPointerException naming that ID.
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
import app.obdevan.customview.ExplicitButton;

public final class ArtistSelVideoBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView art;

    @NonNull
    public final ExplicitButton explicit;

    @NonNull
    public final LinearLayout metacontainer;

    @NonNull
    public final TextView row0;

    @NonNull
    public final TextView row1;

    private ArtistSelVideoBinding(@NonNull LinearLayout rootView, @NonNull ImageView art,
            @NonNull ExplicitButton explicit, @NonNull LinearLayout metacontainer,
            @NonNull TextView row0, @NonNull TextView row1) {
        this.rootView = rootView;
        this.art = art;
        this.explicit = explicit;
        this.metacontainer = metacontainer;
        this.row0 = row0;
        this.row1 = row1;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ArtistSelVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root gets layout params suited to it, but attaching is left
        // to the explicit addView below, so callers that pass attachToParent true must also pass a
        // non-null parent.
        View root = inflater.inflate(R.layout.artist_sel_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ArtistSelVideoBinding bind(@NonNull View view) {
        int id;
        // id is set before every lookup so that after a break it still holds the ID that failed;
        // for example, if art and explicit are found but metacontainer is not, the message ends
        // with a name of the form package:id/metacontainer.
        missingId: {
            id = R.id.art;
            ImageView art = ViewBindings.findChildViewById(view, id);
            if (art == null) {
                break missingId;
            }

            id = R.id.explicit;
            ExplicitButton explicit = ViewBindings.findChildViewById(view, id);
            if (explicit == null) {
                break missingId;
            }

            id = R.id.metacontainer;
            LinearLayout metacontainer = ViewBindings.findChildViewById(view, id);
            if (metacontainer == null) {
                break missingId;
            }

            id = R.id.row0;
            TextView row0 = ViewBindings.findChildViewById(view, id);
            if (row0 == null) {
                break missingId;
            }

            id = R.id.row1;
            TextView row1 = ViewBindings.findChildViewById(view, id);
            if (row1 == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout; any other root type fails
            // here with ClassCastException.
            return new ArtistSelVideoBinding((LinearLayout) view, art, explicit, metacontainer,
                    row0, row1);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
