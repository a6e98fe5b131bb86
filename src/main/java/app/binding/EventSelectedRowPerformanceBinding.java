/*
 * Wraps the event_selected_row_performance layout, holding its root LinearLayout plus the artist
 * text view and the image view once bind has found both; inflate creates the tree and delegates to
 * bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

public final class EventSelectedRowPerformanceBinding {
  private final LinearLayout rootView;

  public final TextView artist;

  public final ImageView image;

  private EventSelectedRowPerformanceBinding(LinearLayout rootView,
      TextView artist, ImageView image) {
    this.rootView = rootView;
    this.artist = artist;
    this.image = image;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false, since the root is added to parent after
   * inflation by this method, not by the inflater.
   */
  public static EventSelectedRowPerformanceBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.event_selected_row_performance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EventSelectedRowPerformanceBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // artist is checked before image, so if both are absent the error names artist.
    missingId: {
      id = R.id.artist;
      TextView artist = ViewBindings.findChildViewById(rootView, id);
      if (artist == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a LinearLayout.
      return new EventSelectedRowPerformanceBinding((LinearLayout) rootView, artist, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
