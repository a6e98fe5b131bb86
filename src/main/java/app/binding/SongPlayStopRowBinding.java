/*
 * Binds a song row with a play progress button, a container and two text rows; inflate builds it
 * and bind resolves the four children by id. The root LinearLayout is stored twice, as the private
 * root and as the public rootLayout, so callers can reach it through either.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.PlayProgressButton;

/** ViewBinding for {@code row_songs_playstop.xml}. */
public final class SongPlayStopRowBinding {
  private final LinearLayout rootView;

  public final LinearLayout meContainer;

  public final PlayProgressButton playProgressButton;

  public final TextView row1;

  public final TextView row2;

  /**
   * Same object as rootView. It is filled from the bound view rather than by a child lookup, so it
   * needs no id check.
   */
  public final LinearLayout rootLayout;

  private SongPlayStopRowBinding(LinearLayout rootView,
      LinearLayout meContainer, PlayProgressButton playProgressButton,
      TextView row1, TextView row2, LinearLayout rootLayout) {
    this.rootView = rootView;
    this.meContainer = meContainer;
    this.playProgressButton = playProgressButton;
    this.row1 = row1;
    this.row2 = row2;
    this.rootLayout = rootLayout;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SongPlayStopRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params only; attaching is a separate addView when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.row_songs_playstop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SongPlayStopRowBinding bind(View rootView) {
    int id;
    // Lookups run me, playprogbutt, row1, row2, and id tracks the current one, so a row with the
    // container but no button reports playprogbutt.
    missingId: {
      id = R.id.me;
      LinearLayout meContainer = ViewBindings.findChildViewById(rootView, id);
      if (meContainer == null) {
        break missingId;
      }

      id = R.id.playprogbutt;
      PlayProgressButton playProgressButton = ViewBindings.findChildViewById(rootView, id);
      if (playProgressButton == null) {
        break missingId;
      }

      id = R.id.row1;
      TextView row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.row2;
      TextView row2 = ViewBindings.findChildViewById(rootView, id);
      if (row2 == null) {
        break missingId;
      }

      // The single cast root fills both rootView and rootLayout; a root that is not a LinearLayout
      // fails with ClassCastException.
      return new SongPlayStopRowBinding((LinearLayout) rootView, meContainer, playProgressButton,
          row1, row2, (LinearLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
