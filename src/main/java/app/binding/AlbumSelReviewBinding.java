/*
 * Gives typed access to the four views of the album_sel_review layout, whose root is a
 * LinearLayout. inflate creates the view tree detached from any parent, optionally adds it, and
 * then defers to bind. bind checks each required id in turn and either returns the filled holder
 * or throws, naming the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.obdevan.and.zplayer.R;

public final class AlbumSelReviewBinding {
  private final LinearLayout rootView;

  public final TextView album;

  public final ImageView art;

  public final TextView artist;

  public final TextView reviewdata;

  private AlbumSelReviewBinding(LinearLayout rootView, TextView album,
      ImageView art, TextView artist, TextView reviewData) {
    this.rootView = rootView;
    this.album = album;
    this.art = art;
    this.artist = artist;
    this.reviewdata = reviewData;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static AlbumSelReviewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the root joins parent only through the explicit
    // addView below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.album_sel_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AlbumSelReviewBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.album;
      TextView album = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (album == null) {
        break missingId;
      }

      id = R.id.art;
      ImageView art = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (art == null) {
        break missingId;
      }

      id = R.id.artist;
      TextView artist = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (artist == null) {
        break missingId;
      }

      id = R.id.reviewdata;
      TextView reviewData = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (reviewData == null) {
        break missingId;
      }

      // This unchecked cast needs the layout root to be a LinearLayout. Any other root type throws
      // ClassCastException, even though all four children were found.
      return new AlbumSelReviewBinding((LinearLayout) rootView, album, art, artist, reviewData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
