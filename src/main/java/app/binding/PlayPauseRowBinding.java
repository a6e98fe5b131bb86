/*
 * Binds a text row paired with an image-style play/pause button inside a LinearLayout. inflate
 * produces the row, and bind resolves the button and the text or throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.Mode_PlayPauseImage_Button;

/** ViewBinding for {@code row_playimagebutton_text.xml}. */
public final class PlayPauseRowBinding {
  private final LinearLayout rootView;

  public final Mode_PlayPauseImage_Button playButton;

  public final TextView row0;

  private PlayPauseRowBinding(LinearLayout rootView,
      Mode_PlayPauseImage_Button playButton, TextView row0) {
    this.rootView = rootView;
    this.playButton = playButton;
    this.row0 = row0;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static PlayPauseRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the return value is the row's root rather than the parent. The
    // parent still supplies layout params, and addView below attaches the row on request.
    View root = inflater.inflate(R.layout.row_playimagebutton_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PlayPauseRowBinding bind(View rootView) {
    int id;
    // The button is checked first, so a row missing both views reports playbutton.
    missingId: {
      id = R.id.playbutton;
      Mode_PlayPauseImage_Button playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.row0;
      TextView row0 = ViewBindings.findChildViewById(rootView, id);
      if (row0 == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout.
      return new PlayPauseRowBinding((LinearLayout) rootView, playButton, row0);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
