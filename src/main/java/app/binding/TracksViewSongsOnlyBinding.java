/*
 * Wraps the tracksview_songsonly layout, holding its root LinearLayout and two TextViews, row0 and
 * row1; inflate builds the tree and bind requires both views before creating the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

public final class TracksViewSongsOnlyBinding {
  private final LinearLayout rootView;

  public final TextView row0;

  public final TextView row1;

  private TracksViewSongsOnlyBinding(LinearLayout rootView, TextView row0,
      TextView row1) {
    this.rootView = rootView;
    this.row0 = row0;
    this.row1 = row1;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent supplies layout params during inflation and receives the root only when attachToParent
   * is true.
   */
  public static TracksViewSongsOnlyBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tracksview_songsonly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TracksViewSongsOnlyBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // row0 is looked up before row1, so a missing row0 is reported first and row1 is never
    // searched for in that case.
    missingId: {
      id = R.id.row0;
      TextView row0 = ViewBindings.findChildViewById(rootView, id);
      if (row0 == null) {
        break missingId;
      }

      id = R.id.row1;
      TextView row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      return new TracksViewSongsOnlyBinding((LinearLayout) rootView, row0, row1);
    }
    // getResourceName converts the int id into a readable name for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
