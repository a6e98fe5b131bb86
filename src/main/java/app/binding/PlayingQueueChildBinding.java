/*
 * Wraps the playing_queue_child layout, a FrameLayout root over twelve required children: the art
 * image, three LinearLayouts, four TextViews and four custom views. inflate builds the layout and
 * passes its root to bind, which looks the children up one by one in a fixed order and stops at
 * the first one absent. The private constructor only stores what bind found, so each public field
 * of a constructed instance is non-null, and getRoot returns the FrameLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.CopyButton;
import app.obdevan.customview.DragHandleView;
import app.obdevan.customview.PopupAlbumButton;
import app.obdevan.customview.ThreeDotsView;

public final class PlayingQueueChildBinding {
    /**
     * The view given to bind, cast to FrameLayout; exposed only through getRoot.
     */
    private final android.widget.FrameLayout rootView;

    public final android.widget.ImageView art;

    public final android.widget.LinearLayout behind;

    public final app.obdevan.customview.CopyButton copy;

    public final android.widget.LinearLayout data;

    public final app.obdevan.customview.ThreeDotsView dots;

    public final app.obdevan.customview.DragHandleView drag;

    public final android.widget.LinearLayout foreground;

    public final app.obdevan.customview.PopupAlbumButton popupAlbum;

    public final android.widget.TextView position;

    public final android.widget.TextView row1;

    public final android.widget.TextView row2;

    public final android.widget.TextView time;

    /**
     * Argument order must match the return statement in bind; several parameters share a type, so
     * reordering one side without the other would still compile but put views in the wrong fields.
     */
    private PlayingQueueChildBinding(android.widget.FrameLayout rootView,
            android.widget.ImageView art, android.widget.LinearLayout behind,
            app.obdevan.customview.CopyButton copy, android.widget.LinearLayout data,
            app.obdevan.customview.ThreeDotsView dots,
            app.obdevan.customview.DragHandleView drag,
            android.widget.LinearLayout foreground,
            app.obdevan.customview.PopupAlbumButton popupAlbum,
            android.widget.TextView position, android.widget.TextView row1,
            android.widget.TextView row2, android.widget.TextView time) {
        this.rootView = rootView;
        this.art = art;
        this.behind = behind;
        this.copy = copy;
        this.data = data;
        this.dots = dots;
        this.drag = drag;
        this.foreground = foreground;
        this.popupAlbum = popupAlbum;
        this.position = position;
        this.row1 = row1;
        this.row2 = row2;
        this.time = time;
    }

    public static PlayingQueueChildBinding inflate(LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean attachToRoot) {
        // attachToRoot is always false for the inflater so it returns the layout root rather than
        // viewGroup; when viewGroup is non-null it only supplies layout parameters at this step.
        View view = layoutInflater.inflate(R.layout.playing_queue_child, viewGroup, false);
        // Attaching by hand keeps bind's input the same whether or not the view is added;
        // viewGroup must then be non-null.
        if (attachToRoot) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static PlayingQueueChildBinding bind(View rootView) {
        // Tracks the ID under lookup so the throw below can name the view that was missing.
        int id;
        missingId: {
            // Lookups run in the order listed, from art to time; the first null breaks out of
            // missingId, so later IDs are never checked and only the first missing view is
            // reported.
            id = R.id.art;
            ImageView art = ViewBindings.findChildViewById(rootView, id);
            if (art == null) {
                break missingId;
            }
            id = R.id.behind;
            LinearLayout behind = ViewBindings.findChildViewById(rootView, id);
            if (behind == null) {
                break missingId;
            }
            id = R.id.copy;
            CopyButton copy = ViewBindings.findChildViewById(rootView, id);
            if (copy == null) {
                break missingId;
            }
            id = R.id.data;
            LinearLayout data = ViewBindings.findChildViewById(rootView, id);
            if (data == null) {
                break missingId;
            }
            id = R.id.dots;
            ThreeDotsView dots = ViewBindings.findChildViewById(rootView, id);
            if (dots == null) {
                break missingId;
            }
            id = R.id.drag;
            DragHandleView drag = ViewBindings.findChildViewById(rootView, id);
            if (drag == null) {
                break missingId;
            }
            id = R.id.foreground;
            LinearLayout foreground = ViewBindings.findChildViewById(rootView, id);
            if (foreground == null) {
                break missingId;
            }
            id = R.id.popupalbum;
            PopupAlbumButton popupAlbum = ViewBindings.findChildViewById(rootView, id);
            if (popupAlbum == null) {
                break missingId;
            }
            id = R.id.position;
            TextView position = ViewBindings.findChildViewById(rootView, id);
            if (position == null) {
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
            id = R.id.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }
            // The FrameLayout cast happens after all twelve lookups, so a root of another type
            // throws ClassCastException only at this point.
            return new PlayingQueueChildBinding((FrameLayout) rootView, art, behind, copy, data, dots, drag, foreground, popupAlbum, position, row1, row2, time);
        }
        // Example: with art, behind and copy present but data missing, the break at the data check
        // leaves id equal to R.id.data, and the message ends with that ID's resource name, like
        // package:id/data.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Returns the FrameLayout root, the view callers display or attach.
     */
    public FrameLayout getRoot() {
        return rootView;
    }
}
