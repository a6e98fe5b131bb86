/*
 * Binds a plain song row of art and two text lines inside a LinearLayout. inflate creates it, and
 * bind finds the three children by id or throws.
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

/** ViewBinding for {@code row_songs.xml}. */
public final class SongRowBinding {
  private final LinearLayout rootView;

  public final ImageView art;

  public final TextView row0;

  public final TextView row1;

  private SongRowBinding(LinearLayout rootView, ImageView art,
      TextView row0, TextView row1) {
    this.rootView = rootView;
    this.art = art;
    this.row0 = row0;
    this.row1 = row1;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SongRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false the inflater returns the row itself while still taking layout params
    // from parent; the optional attach follows.
    View root = inflater.inflate(R.layout.row_songs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SongRowBinding bind(View rootView) {
    int id;
    // id is updated before each search, so a break leaves the missing one behind. art comes first,
    // so a row missing both art and row1 reports art.
    missingId: {
      id = R.id.art;
      ImageView art = ViewBindings.findChildViewById(rootView, id);
      if (art == null) {
        break missingId;
      }

      id = R.id.row0;
      TextView row0 = ViewBindings.findChildViewById(rootView, id);
      if (row0 == null) {
        break missingId;
      }

      id = R.id.row1;
      TextView row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      // The root must be a LinearLayout to pass this cast.
      return new SongRowBinding((LinearLayout) rootView, art, row0, row1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
