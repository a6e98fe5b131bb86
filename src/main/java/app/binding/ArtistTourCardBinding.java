/*
 * Gives typed access to a tour card laid out in a FrameLayout: date, title and others text views,
 * an image, and a separate filter view. inflate creates the card and hands it to bind, which
 * resolves all five children by id or throws, naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

/** ViewBinding for {@code artist_sel_tourcard.xml}. */
public final class ArtistTourCardBinding {
  private final FrameLayout rootView;

  public final TextView date;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  public final View filter;

  public final ImageView image;

  public final TextView others;

  public final TextView title;

  private ArtistTourCardBinding(FrameLayout rootView, TextView date,
      View filter, ImageView image, TextView others,
      TextView title) {
    this.rootView = rootView;
    this.date = date;
    this.filter = filter;
    this.image = image;
    this.others = others;
    this.title = title;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ArtistTourCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with parent but not attached, so the root receives layout params from the parent;
    // addView below performs the attach only when requested.
    View root = inflater.inflate(R.layout.artist_sel_tourcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ArtistTourCardBinding bind(View rootView) {
    int id;
    // Lookups run date, filter, image, others, title. The first one returning null breaks out with
    // id set to it, so a card without image reports image even if others and title are also
    // absent.
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.filter;
      View filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.others;
      TextView others = ViewBindings.findChildViewById(rootView, id);
      if (others == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ArtistTourCardBinding((FrameLayout) rootView, date, filter, image, others, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
