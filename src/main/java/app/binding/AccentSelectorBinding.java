/*
 * Holds typed references to the accent selector layout's swatch grid and its included top bar,
 * each found once by ID. Callers get an instance from inflate or bind and then use the public
 * fields. bind either returns with every field set or throws a NullPointerException naming the
 * first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

/** ViewBinding for {@code accent_selector.xml}: the swatch grid under the shared bars. */
public final class AccentSelectorBinding {
  private final RelativeLayout rootView;

  public final GridView grid;

  public final TopbarBinding topControlBar;

  private AccentSelectorBinding(RelativeLayout rootView, GridView grid, TopbarBinding topControlBar) {
    this.rootView = rootView;
    this.grid = grid;
    this.topControlBar = topControlBar;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated with no parent and is not attached, so the root's layout_ attributes
   * have no parent to apply against until the caller adds getRoot() to a container.
   */
  public static AccentSelectorBinding inflate(LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.accent_selector, null, false));
  }

  public static AccentSelectorBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.grid;
      GridView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }
      id = R.id.topcontrolbar;
      View topControlBar = ViewBindings.findChildViewById(rootView, id);
      if (topControlBar == null) {
        break missingId;
      }
      // The root must be a RelativeLayout, or this cast throws ClassCastException. The top bar is
      // an included layout, so the found view is handed to TopbarBinding.bind to get a binding of
      // its own.
      return new AccentSelectorBinding((RelativeLayout) rootView, grid, TopbarBinding.bind(topControlBar));
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
