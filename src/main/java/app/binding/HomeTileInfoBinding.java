/*
 * Binds the gridview_home_tile_info layout, a LinearLayout with one required HomeInfoTextView
 * child looked up under R.id.tile0. inflate creates the tree and optionally adds it to parent
 * before handing it to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.HomeInfoTextView;

public final class HomeTileInfoBinding {
  private final LinearLayout rootView;

  public final HomeInfoTextView infoTextView;

  private HomeTileInfoBinding(LinearLayout rootView,
      HomeInfoTextView infoTextView) {
    this.rootView = rootView;
    this.infoTextView = infoTextView;
  }

  public LinearLayout getRootView() {
    return rootView;
  }

  public static HomeTileInfoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gridview_home_tile_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeTileInfoBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // This is the only lookup. When it fails, the message names tile0. When it succeeds, the
      // root must still be a LinearLayout for the cast below.
      id = R.id.tile0;
      HomeInfoTextView infoTextView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (infoTextView == null) {
        break missingId;
      }

      return new HomeTileInfoBinding((LinearLayout) rootView, infoTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
