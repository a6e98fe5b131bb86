/*
 * Binds the row_episode layout, a LinearLayout whose three text rows are looked up by id. bind
 * takes the container from the root by cast, then resolves row1, row2 and row3 in order. It
 * returns the holder only when all three exist and otherwise throws with the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.obdevan.and.zplayer.R;

/**
 * container is the root itself, the same object getRoot() returns.
 */
public final class RowEpisodeBinding {
  private final LinearLayout rootView;

  public final LinearLayout container;

  public final TextView row1;

  public final TextView row2;

  public final TextView row3;

  private RowEpisodeBinding(LinearLayout rootView, LinearLayout container,
      TextView row1, TextView row2, TextView row3) {
    this.rootView = rootView;
    this.container = container;
    this.row1 = row1;
    this.row2 = row2;
    this.row3 = row3;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static RowEpisodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for parent without
    // attaching, and addView below then adds the root with those params.
    View root = inflater.inflate(R.layout.row_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RowEpisodeBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of the wrong type throws ClassCastException
      // even when rows are also missing. The root itself needs no id.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.row1;
      TextView row1 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.row2;
      TextView row2 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (row2 == null) {
        break missingId;
      }

      id = R.id.row3;
      TextView row3 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (row3 == null) {
        break missingId;
      }

      return new RowEpisodeBinding((LinearLayout) rootView, container, row1, row2, row3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
