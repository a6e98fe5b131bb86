/*
 * Binds the row_artists4 layout, a LinearLayout root with two TextViews, row1 and row2. Unlike
 * RowArtists2Binding it keeps no container field, so the root returned by getRoot is the only
 * handle on the row itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.obdevan.and.zplayer.R;

public final class RowArtists4Binding {
  private final LinearLayout rootView;

  public final TextView row1;

  public final TextView row2;

  private RowArtists4Binding(LinearLayout rootView, TextView row1,
      TextView row2) {
    this.rootView = rootView;
    this.row1 = row1;
    this.row2 = row2;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static RowArtists4Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_artists4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RowArtists4Binding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // row1 is checked before row2, so if both are missing the exception names row1.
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

      // The cast comes only after both lookups succeed, and a root that is not a LinearLayout
      // throws ClassCastException.
      return new RowArtists4Binding((LinearLayout) rootView, row1, row2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
