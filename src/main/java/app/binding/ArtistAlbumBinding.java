/*
 * Holds typed references to the views of an album row, so callers can set the art, the explicit
 * badge, the play button and two text rows without repeated lookups. inflate builds the view tree
 * and passes it to bind, which finds each child by id and either returns a complete instance or
 * throws.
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
import app.obdevan.customview.ExplicitButton;
import app.obdevan.customview.Mode_PlayPause_Button;

/** ViewBinding for {@code artist_sel_album.xml}. */
public final class ArtistAlbumBinding {
  private final LinearLayout rootView;

  public final ImageView art;

  public final ExplicitButton explicit;

  public final LinearLayout metaContainer;

  public final Mode_PlayPause_Button playButton;

  public final TextView row0;

  public final TextView row1;

  private ArtistAlbumBinding(LinearLayout rootView, ImageView art,
      ExplicitButton explicit, LinearLayout metaContainer,
      Mode_PlayPause_Button playButton, TextView row0, TextView row1) {
    this.rootView = rootView;
    this.art = art;
    this.explicit = explicit;
    this.metaContainer = metaContainer;
    this.playButton = playButton;
    this.row0 = row0;
    this.row1 = row1;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ArtistAlbumBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from the parent yet still
    // return the inflated root. Attaching happens below, so parent must not be null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.artist_sel_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ArtistAlbumBinding bind(View rootView) {
    int id;
    // id is set before each lookup so that a break leaves it holding the failing id: if art is
    // found but explicit is not, the exception names explicit. Only the first missing view in this
    // order is reported.
    missingId: {
      id = R.id.art;
      ImageView art = ViewBindings.findChildViewById(rootView, id);
      if (art == null) {
        break missingId;
      }

      id = R.id.explicit;
      ExplicitButton explicit = ViewBindings.findChildViewById(rootView, id);
      if (explicit == null) {
        break missingId;
      }

      id = R.id.metacontainer;
      LinearLayout metaContainer = ViewBindings.findChildViewById(rootView, id);
      if (metaContainer == null) {
        break missingId;
      }

      id = R.id.playbutton;
      Mode_PlayPause_Button playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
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

      // The root is cast to LinearLayout, so a root of another type fails with ClassCastException.
      return new ArtistAlbumBinding((LinearLayout) rootView, art, explicit, metaContainer, playButton,
          row0, row1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
