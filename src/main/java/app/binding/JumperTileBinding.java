/*
 * Binds a jumper tile, a LinearLayout with a single text row, either from a fresh inflation or
 * from an existing view through bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

/** ViewBinding for {@code jumper2_tile.xml}. */
public final class JumperTileBinding {
  private final LinearLayout rootView;

  public final TextView row0;

  private JumperTileBinding(LinearLayout rootView, TextView row0) {
    this.rootView = rootView;
    this.row0 = row0;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static JumperTileBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against any parent and
    // nothing is attached. The caller must add the root itself.
    return inflate(inflater, null, false);
  }

  public static JumperTileBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.jumper2_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static JumperTileBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.row0;
      TextView row0 = ViewBindings.findChildViewById(rootView, id);
      if (row0 == null) {
        break missingId;
      }

      // The cast succeeds only when the bound root is a LinearLayout.
      return new JumperTileBinding((LinearLayout) rootView, row0);
    }
    // Reached only when row0 is absent; the message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
