/*
 * Binds the album_sel_tracks row layout, a LinearLayout with an inner container, a TrackNumberView
 * and two text rows. There are two inflate overloads. The single-argument one inflates with no
 * parent and no attachment, while the other optionally adds the result to parent. Both end in
 * bind, which resolves the ids and throws on the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.TrackNumberView;

public final class AlbumSelTracksBinding {
  private final LinearLayout rootView;

  public final LinearLayout container;

  public final TrackNumberView trackNumber;

  public final TextView row1;

  public final TextView row2;

  private AlbumSelTracksBinding(LinearLayout rootView, LinearLayout container,
      TrackNumberView trackNumber, TextView row1, TextView row2) {
    this.rootView = rootView;
    this.container = container;
    this.trackNumber = trackNumber;
    this.row1 = row1;
    this.row2 = row2;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflater has no parent to build layout params from. The root gets
   * params only once the caller adds it somewhere.
   */
  public static AlbumSelTracksBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AlbumSelTracksBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.album_sel_tracks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AlbumSelTracksBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // The field names do not follow the ids: container is looked up under R.id.me and
      // trackNumber under R.id.row0.
      id = R.id.me;
      LinearLayout container = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.row0;
      TrackNumberView trackNumber = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (trackNumber == null) {
        break missingId;
      }

      id = R.id.row1;
      TextView row1 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.row2;
      TextView row2 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (row2 == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four children are found, so a wrong root
      // type shows up as ClassCastException rather than as a missing id.
      return new AlbumSelTracksBinding((LinearLayout) rootView, container, trackNumber, row1, row2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
