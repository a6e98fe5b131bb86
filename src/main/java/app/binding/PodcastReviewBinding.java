/*
 * Wraps the podcast_review layout: bind finds the genre and reviewdata text views, the img image
 * and a ZRatingsBar under the root LinearLayout and keeps them in final fields, while inflate
 * creates the tree and hands it to bind.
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
import app.obdevan.customview.ZRatingsBar;

public final class PodcastReviewBinding {
  private final LinearLayout rootView;

  public final TextView genre;

  public final ImageView img;

  public final ZRatingsBar rating;

  public final TextView reviewdata;

  private PodcastReviewBinding(LinearLayout rootView, TextView genre,
      ImageView img, ZRatingsBar rating, TextView reviewdata) {
    this.rootView = rootView;
    this.genre = genre;
    this.img = img;
    this.rating = rating;
    this.reviewdata = reviewdata;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Never lets the inflater attach the root and adds root to parent itself when asked, so parent
   * must be non-null whenever attachToParent is true.
   */
  public static PodcastReviewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.podcast_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PodcastReviewBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Checks run genre, img, rating, reviewdata; the first null stops the search, so later views
    // are not looked up at all.
    missingId: {
      id = R.id.genre;
      TextView genre = ViewBindings.findChildViewById(rootView, id);
      if (genre == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.rating;
      ZRatingsBar rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.reviewdata;
      TextView reviewdata = ViewBindings.findChildViewById(rootView, id);
      if (reviewdata == null) {
        break missingId;
      }

      // The cast to LinearLayout assumes the layout's root type and throws ClassCastException
      // otherwise.
      return new PodcastReviewBinding((LinearLayout) rootView, genre, img, rating, reviewdata);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
