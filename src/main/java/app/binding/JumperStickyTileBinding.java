/*
 * Binds the sticky variant of the jumper tile, a LinearLayout holding one text row. inflate builds
 * it and bind resolves row0 or throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

/** ViewBinding for {@code jumper_tile_sticky.xml}. */
public final class JumperStickyTileBinding {
  private final LinearLayout rootView;

  public final TextView row0;

  private JumperStickyTileBinding(LinearLayout rootView, TextView row0) {
    this.rootView = rootView;
    this.row0 = row0;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static JumperStickyTileBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, and the view is added to it only when attachToParent is
    // true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.jumper_tile_sticky, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static JumperStickyTileBinding bind(View rootView) {
    int id;
    // With a single required view, any failure here reports row0.
    missingId: {
      id = R.id.row0;
      TextView row0 = ViewBindings.findChildViewById(rootView, id);
      if (row0 == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new JumperStickyTileBinding((LinearLayout) rootView, row0);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
