/*
 * Wraps the podcast_featured_header layout, exposing its root LinearLayout and the TextView under
 * id month_t, the same id name the month header row binds; inflate builds the tree and bind finds
 * the view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

public final class PodcastFeaturedHeaderBinding {
  private final LinearLayout rootView;

  public final TextView monthT;

  private PodcastFeaturedHeaderBinding(LinearLayout rootView, TextView monthT) {
    this.rootView = rootView;
    this.monthT = monthT;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static PodcastFeaturedHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.podcast_featured_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PodcastFeaturedHeaderBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // With one required view, the labeled block either returns a binding or exits with id equal to
    // R.id.month_t.
    missingId: {
      id = R.id.month_t;
      TextView monthT = ViewBindings.findChildViewById(rootView, id);
      if (monthT == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new PodcastFeaturedHeaderBinding((LinearLayout) rootView, monthT);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
