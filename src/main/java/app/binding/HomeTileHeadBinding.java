/*
 * Binds the gridview_home_tile_head layout, a single TextView that is both the root and the
 * textView field. HomeHistoryHeadBinding reuses bind for its included tile head.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.obdevan.and.zplayer.R;

public final class HomeTileHeadBinding {
  private final TextView rootView;

  public final TextView textView;

  private HomeTileHeadBinding(TextView rootView, TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  public TextView getRootView() {
    return rootView;
  }

  public static HomeTileHeadBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gridview_home_tile_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeTileHeadBinding bind(View rootView) {
    // A null root throws NullPointerException with the message rootView, rather than failing later
    // on the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView textView = (TextView) rootView;

    return new HomeTileHeadBinding((TextView) rootView, textView);
  }
}
