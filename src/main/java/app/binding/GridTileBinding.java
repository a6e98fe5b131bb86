/*
 * Inflates the grid_tile layout and binds a FrameLayout root with two required children, a
 * LinearLayout container and an ImageView tile. Only the three-argument inflate exists, so callers
 * always state the parent and whether to attach. Both paths end in bind, which throws a
 * NullPointerException naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.obdevan.and.zplayer.R;

public final class GridTileBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView tile0;

  private GridTileBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container,
      @NonNull ImageView tile) {
    this.rootView = rootView;
    this.container = container;
    this.tile0 = tile;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // An attachToParent of true with a null parent fails at addView. Otherwise the parent only
    // shapes the root's layout params, and the layout root rather than the parent is what reaches
    // bind.
    View root = inflater.inflate(R.layout.grid_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridTileBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tile0;
      // The tile ImageView is read from R.id.tile0, the field keeps the ID's name.
      ImageView tile = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tile == null) {
        break missingId;
      }

      // The lookups run container first, so when both children are missing the message names
      // container. A root that is not a FrameLayout fails this cast with ClassCastException.
      return new GridTileBinding((FrameLayout) rootView, container, tile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
