/*
 * Wraps the tracksview_shuffle_header layout, keeping its root LinearLayout, a Mode_Shuffle_Button
 * under id playbutton and a TextView under id shuffletext; inflate builds the tree and bind checks
 * for and stores both views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.Mode_Shuffle_Button;

public final class TracksViewShuffleHeaderBinding {
  private final LinearLayout rootView;

  public final Mode_Shuffle_Button playbutton;

  public final TextView shuffletext;

  private TracksViewShuffleHeaderBinding(LinearLayout rootView,
      Mode_Shuffle_Button playbutton, TextView shuffletext) {
    this.rootView = rootView;
    this.playbutton = playbutton;
    this.shuffletext = shuffletext;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, then adds the root to parent only when attachToParent is true,
   * which needs a non-null parent.
   */
  public static TracksViewShuffleHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tracksview_shuffle_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TracksViewShuffleHeaderBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // playbutton is tried first; if it is absent, the message names playbutton even when
    // shuffletext is absent too.
    missingId: {
      id = R.id.playbutton;
      Mode_Shuffle_Button playbutton = ViewBindings.findChildViewById(rootView, id);
      if (playbutton == null) {
        break missingId;
      }

      id = R.id.shuffletext;
      TextView shuffletext = ViewBindings.findChildViewById(rootView, id);
      if (shuffletext == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another type throws ClassCastException here.
      return new TracksViewShuffleHeaderBinding((LinearLayout) rootView, playbutton, shuffletext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
