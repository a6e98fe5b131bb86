/*
 * Wraps a view that holds art and play image views, data and foreground LinearLayouts, two text
 * rows and a ZSeekBar. bind is the only entry point, so the caller inflates or obtains the
 * LinearLayout root itself and passes it in; bind either returns a binding with all seven children
 * found or throws.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.ZSeekBar;

public final class PlayingRowBinding {
    private final android.widget.LinearLayout rootView;

    public final android.widget.ImageView art;

    public final android.widget.LinearLayout data;

    public final android.widget.LinearLayout foreground;

    public final android.widget.ImageView play;

    public final android.widget.TextView row1;

    public final android.widget.TextView row2;

    public final app.obdevan.customview.ZSeekBar seekBar;

    /**
     * Private and called only from bind, so every field is set to a view that was found, never
     * null.
     */
    private PlayingRowBinding(android.widget.LinearLayout rootView,
            android.widget.ImageView art, android.widget.LinearLayout data,
            android.widget.LinearLayout foreground, android.widget.ImageView play,
            android.widget.TextView row1, android.widget.TextView row2,
            app.obdevan.customview.ZSeekBar seekBar) {
        this.rootView = rootView;
        this.art = art;
        this.data = data;
        this.foreground = foreground;
        this.play = play;
        this.row1 = row1;
        this.row2 = row2;
        this.seekBar = seekBar;
    }

    /**
     * rootView must be a LinearLayout whose descendants carry the seven IDs; findChildViewById
     * does not match rootView itself, so the root cannot stand in for any of them.
     */
    public static PlayingRowBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.art;
            ImageView art = ViewBindings.findChildViewById(rootView, id);
            if (art == null) {
                break missingId;
            }
            id = R.id.data;
            LinearLayout data = ViewBindings.findChildViewById(rootView, id);
            if (data == null) {
                break missingId;
            }
            id = R.id.foreground;
            LinearLayout foreground = ViewBindings.findChildViewById(rootView, id);
            if (foreground == null) {
                break missingId;
            }
            id = R.id.play;
            ImageView play = ViewBindings.findChildViewById(rootView, id);
            if (play == null) {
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
            id = R.id.seekbar;
            ZSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }
            // The LinearLayout cast follows all seven lookups, so a wrong root type surfaces here
            // as ClassCastException.
            return new PlayingRowBinding((LinearLayout) rootView, art, data, foreground, play, row1, row2, seekBar);
        }
        // Only the first missing ID is reported, even when others are missing too; for example,
        // R.id.art's resource name appears if art is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
