/*
 * Wraps the podcast_cube_img layout: a LinearLayout root with an album ImageView and two TextViews
 * found by TextView_rowartist and TextView_rowsong. inflate inflates and delegates to bind, which
 * requires all three children before building the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

public final class PodcastCubeBinding {
    private final android.widget.LinearLayout rootView;

    public final android.widget.ImageView albumArt;

    /**
     * rowArtist and rowSong are both TextViews, so only their IDs keep them apart.
     */
    public final TextView rowArtist;

    public final TextView rowSong;

    private PodcastCubeBinding(android.widget.LinearLayout rootView, ImageView albumArt,
            TextView rowArtist, TextView rowSong) {
        this.rootView = rootView;
        this.albumArt = albumArt;
        this.rowArtist = rowArtist;
        this.rowSong = rowSong;
    }

    public static PodcastCubeBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToRoot) {
        // Inflated with attachToRoot false so the result is the LinearLayout root; the real
        // attach, if requested, is the addView below.
        View view = layoutInflater.inflate(R.layout.podcast_cube_img, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static PodcastCubeBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.ImageView_album;
            ImageView albumArt = ViewBindings.findChildViewById(rootView, id);
            if (albumArt == null) {
                break missingId;
            }
            id = R.id.TextView_rowartist;
            TextView rowArtist = ViewBindings.findChildViewById(rootView, id);
            if (rowArtist == null) {
                break missingId;
            }
            id = R.id.TextView_rowsong;
            TextView rowSong = ViewBindings.findChildViewById(rootView, id);
            if (rowSong == null) {
                break missingId;
            }
            return new PodcastCubeBinding((LinearLayout) rootView, albumArt, rowArtist, rowSong);
        }
        // Reached on the first null lookup; for example, a missing TextView_rowsong after the
        // other two succeed puts that ID's resource name in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
