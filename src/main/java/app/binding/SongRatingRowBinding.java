/*
 * Gives typed access to a song row that carries album art, a data container, a ZRatingsBar and two
 * text rows. inflate builds the LinearLayout row and passes it to bind, which resolves all five
 * children by id, so a returned instance has every field set.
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

/** ViewBinding for {@code row_songs_rating.xml}. */
public final class SongRatingRowBinding {
  private final LinearLayout rootView;

  public final ImageView art;

  public final LinearLayout data;

  public final ZRatingsBar rating;

  public final TextView row0;

  public final TextView row1;

  private SongRatingRowBinding(LinearLayout rootView, ImageView art,
      LinearLayout data, ZRatingsBar rating, TextView row0,
      TextView row1) {
    this.rootView = rootView;
    this.art = art;
    this.data = data;
    this.rating = rating;
    this.row0 = row0;
    this.row1 = row1;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SongRatingRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent for layout params but not attached, so the returned root is the
    // row. addView attaches it when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.row_songs_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SongRatingRowBinding bind(View rootView) {
    int id;
    // Checks run art, data, rating, row0, row1, and the first one absent is what the exception
    // names; a row lacking only the rating reports rating.
    missingId: {
      id = R.id.art;
      ImageView art = ViewBindings.findChildViewById(rootView, id);
      if (art == null) {
        break missingId;
      }

      id = R.id.data;
      LinearLayout data = ViewBindings.findChildViewById(rootView, id);
      if (data == null) {
        break missingId;
      }

      id = R.id.rating;
      ZRatingsBar rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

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

      return new SongRatingRowBinding((LinearLayout) rootView, art, data, rating, row0, row1);
    }
    // Reached only by a break from the block above, never after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
