/*
 * Binds the albumwall_layout screen: a RelativeLayout root with a container, a GridView and two
 * included bars that get their own nested bindings. bind finds each view by id in order. For the
 * two included bars it passes the found view to ToolbarBinding.bind or TopbarBinding.bind and
 * keeps the resulting objects as fields. Any id that cannot be found ends the lookup with an
 * exception naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.obdevan.and.zplayer.R;

public final class AlbumWallLayoutBinding {
  private final RelativeLayout rootView;

  public final LinearLayout container;

  public final ToolbarBinding headerBar;

  public final TopbarBinding topControlBar;

  public final GridView waterfall;

  private AlbumWallLayoutBinding(RelativeLayout rootView,
      LinearLayout container, ToolbarBinding headerBar,
      TopbarBinding topControlBar, GridView waterfall) {
    this.rootView = rootView;
    this.container = container;
    this.headerBar = headerBar;
    this.topControlBar = topControlBar;
    this.waterfall = waterfall;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static AlbumWallLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AlbumWallLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.albumwall_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AlbumWallLayoutBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.LinearLayout03;
      LinearLayout container = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.headerbar;
      // The bar is found as a plain View and handed to ToolbarBinding.bind. The null check must
      // come first so that a missing bar is reported under R.id.headerbar.
      View headerBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }
      ToolbarBinding binding_headerBar = ToolbarBinding.bind(headerBar);

      id = R.id.topcontrolbar;
      View topControlBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topControlBar == null) {
        break missingId;
      }
      // This runs before the waterfall lookup, so any failure raised inside TopbarBinding.bind
      // surfaces before a missing waterfall could be reported.
      TopbarBinding binding_topControlBar = TopbarBinding.bind(topControlBar);

      id = R.id.waterfall;
      GridView waterfall = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (waterfall == null) {
        break missingId;
      }

      // The root cast happens last, after both nested bindings have been built, and requires a
      // RelativeLayout.
      return new AlbumWallLayoutBinding((RelativeLayout) rootView, container, binding_headerBar,
          binding_topControlBar, waterfall);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
