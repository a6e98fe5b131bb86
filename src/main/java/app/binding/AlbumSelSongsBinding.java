/*
 * Wraps the album_sel_songs layout, a RelativeLayout holding an ExplicitButton, an image and three
 * text rows, in a holder of typed final fields. Callers either inflate the layout through inflate,
 * which then calls bind, or pass an existing tree straight to bind. bind resolves the five ids in
 * a fixed order and constructs the holder only once every one has resolved.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.ExplicitButton;

public final class AlbumSelSongsBinding {
  private final RelativeLayout rootView;

  public final ExplicitButton explicit;

  public final ImageView headImg;

  public final TextView headRow1;

  public final TextView headRow2;

  public final TextView headRow3;

  private AlbumSelSongsBinding(RelativeLayout rootView, ExplicitButton explicit,
      ImageView headImg, TextView headRow1, TextView headRow2,
      TextView headRow3) {
    this.rootView = rootView;
    this.explicit = explicit;
    this.headImg = headImg;
    this.headRow1 = headRow1;
    this.headRow2 = headRow2;
    this.headRow3 = headRow3;
  }

  /**
   * Returns the RelativeLayout that bind cast from its argument. This is a plain field read and
   * does not walk up the hierarchy the way View.getRootView does.
   */
  public RelativeLayout getRootView() {
    return rootView;
  }

  public static AlbumSelSongsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.album_sel_songs, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AlbumSelSongsBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.explicit;
      ExplicitButton explicit = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (explicit == null) {
        break missingId;
      }

      id = R.id.head_img;
      ImageView headImg = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headImg == null) {
        break missingId;
      }

      id = R.id.head_row1;
      TextView headRow1 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headRow1 == null) {
        break missingId;
      }

      id = R.id.head_row2;
      TextView headRow2 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headRow2 == null) {
        break missingId;
      }

      id = R.id.head_row3;
      TextView headRow3 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headRow3 == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed, so a missing child is reported first
      // even when the root type is also wrong.
      return new AlbumSelSongsBinding((RelativeLayout) rootView, explicit, headImg, headRow1,
          headRow2, headRow3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
