/*
 * Wraps a tile whose layout root is itself the TextView, so bind needs no child lookups and both
 * getRoot and text return the same view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.obdevan.and.zplayer.R;

/** ViewBinding for {@code jumper_grid_tile.xml}. */
public final class JumperGridTileBinding {
  private final TextView rootView;

  public final TextView text;

  private JumperGridTileBinding(TextView rootView, TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  public TextView getRoot() {
    return rootView;
  }

  public static JumperGridTileBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.jumper_grid_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static JumperGridTileBinding bind(View rootView) {
    // An explicit null check is needed here because there is no child search to fail on. A root
    // that is not a TextView fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView text = (TextView) rootView;

    return new JumperGridTileBinding((TextView) rootView, text);
  }
}
