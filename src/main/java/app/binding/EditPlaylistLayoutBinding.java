/*
 * Exposes the seven required child views of the edit_playlist_layout layout through final fields,
 * with the root kept as a LinearLayout. Both inflate overloads end in bind, which fetches each
 * child by ID in a fixed order and either returns a complete binding or throws a
 * NullPointerException naming the first missing ID. The one-argument inflate builds a detached
 * tree with no parent, so the caller must add the root to a container.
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

import app.obdevan.and.zplayer.ProgL;
import app.obdevan.and.zplayer.R;
import app.obdevan.customview.ZEditText;

public final class EditPlaylistLayoutBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ZEditText editPlaylistName;

    @NonNull
    public final LinearLayout content;

    @NonNull
    public final TextView playlist;

    @NonNull
    public final LinearLayout playlistName;

    @NonNull
    public final ProgL progressBar;

    @NonNull
    public final TextView progressText;

    @NonNull
    public final TextView title;

    private EditPlaylistLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull ZEditText editPlaylistName, @NonNull LinearLayout content,
            @NonNull TextView playlist, @NonNull LinearLayout playlistName,
            @NonNull ProgL progressBar, @NonNull TextView progressText, @NonNull TextView title) {
        this.rootView = rootView;
        this.editPlaylistName = editPlaylistName;
        this.content = content;
        this.playlist = playlist;
        this.playlistName = playlistName;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.title = title;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EditPlaylistLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root gets no parent-based layout params, and passing
        // attachToParent false keeps the addView branch from running on the null parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditPlaylistLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is never forwarded to the inflater; a true value is honoured by the
        // addView below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.edit_playlist_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditPlaylistLayoutBinding bind(@NonNull View view) {
        int id;
        // Each lookup writes id first, so a break leaves id at the failing ID; if title alone is
        // missing, all six earlier lookups succeed and the exception names the title ID.
        missingId: {
            id = R.id.edit_playlist_name;
            ZEditText editPlaylistName = ViewBindings.findChildViewById(view, id);
            if (editPlaylistName == null) {
                break missingId;
            }

            // Field names do not follow the IDs here: content comes from lay0, progressBar from
            // progl and progressText from progress_t. Renaming an ID in the layout therefore means
            // editing these lookups, not the field names.
            id = R.id.lay0;
            LinearLayout content = ViewBindings.findChildViewById(view, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.playlist;
            TextView playlist = ViewBindings.findChildViewById(view, id);
            if (playlist == null) {
                break missingId;
            }

            id = R.id.playlist_name;
            LinearLayout playlistName = ViewBindings.findChildViewById(view, id);
            if (playlistName == null) {
                break missingId;
            }

            id = R.id.progl;
            ProgL progressBar = ViewBindings.findChildViewById(view, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.progress_t;
            TextView progressText = ViewBindings.findChildViewById(view, id);
            if (progressText == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(view, id);
            if (title == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast to succeed.
            return new EditPlaylistLayoutBinding((LinearLayout) view, editPlaylistName, content,
                    playlist, playlistName, progressBar, progressText, title);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
