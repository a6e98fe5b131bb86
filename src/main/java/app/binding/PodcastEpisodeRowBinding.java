/*
 * Wraps the podcast_episode_row layout: inflate builds the row and bind finds nine required
 * children. These are an AVButton, an ExplicitButton, a PlaybackProgressDownloadedView, three
 * LinearLayout containers and three TextViews, stored in final fields beside the root. Callers get
 * every view as a typed field, and no lookup happens after bind returns. If any child is absent,
 * no binding is made and bind throws, so a layout that drops or renames one of these ids fails at
 * bind time rather than later.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.AVButton;
import app.obdevan.customview.ExplicitButton;
import app.obdevan.customview.PlaybackProgressDownloadedView;

public final class PodcastEpisodeRowBinding {
  private final LinearLayout rootView;

  public final AVButton audiovideo;

  public final LinearLayout clickable;

  public final ExplicitButton explicit;

  public final LinearLayout metadata;

  public final LinearLayout metadataalt;

  public final PlaybackProgressDownloadedView progess;

  public final TextView row1;

  public final TextView row2;

  public final TextView row3;

  /**
   * Private; every argument arrives from bind already checked to be non-null.
   */
  private PodcastEpisodeRowBinding(LinearLayout rootView, AVButton audiovideo,
      LinearLayout clickable, ExplicitButton explicit,
      LinearLayout metadata, LinearLayout metadataalt,
      PlaybackProgressDownloadedView progess, TextView row1, TextView row2,
      TextView row3) {
    this.rootView = rootView;
    this.audiovideo = audiovideo;
    this.clickable = clickable;
    this.explicit = explicit;
    this.metadata = metadata;
    this.metadataalt = metadataalt;
    this.progess = progess;
    this.row1 = row1;
    this.row2 = row2;
    this.row3 = row3;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Always inflates without attaching, then calls addView only when attachToParent is true, so the
   * root gets layout params generated from parent either way.
   */
  public static PodcastEpisodeRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.podcast_episode_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PodcastEpisodeRowBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in the constructor's argument order, and id is reassigned before each so that
    // after a break it holds the id that failed. For example, if metadata is absent, audiovideo,
    // clickable and explicit succeed, id is R.id.metadata, and the message names metadata.
    missingId: {
      id = R.id.audiovideo;
      AVButton audiovideo = ViewBindings.findChildViewById(rootView, id);
      if (audiovideo == null) {
        break missingId;
      }

      id = R.id.clickable;
      LinearLayout clickable = ViewBindings.findChildViewById(rootView, id);
      if (clickable == null) {
        break missingId;
      }

      id = R.id.explicit;
      ExplicitButton explicit = ViewBindings.findChildViewById(rootView, id);
      if (explicit == null) {
        break missingId;
      }

      id = R.id.metadata;
      LinearLayout metadata = ViewBindings.findChildViewById(rootView, id);
      if (metadata == null) {
        break missingId;
      }

      id = R.id.metadataalt;
      LinearLayout metadataalt = ViewBindings.findChildViewById(rootView, id);
      if (metadataalt == null) {
        break missingId;
      }

      id = R.id.progess;
      PlaybackProgressDownloadedView progess = ViewBindings.findChildViewById(rootView, id);
      if (progess == null) {
        break missingId;
      }

      id = R.id.row1;
      TextView row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.row2;
      TextView row2 = ViewBindings.findChildViewById(rootView, id);
      if (row2 == null) {
        break missingId;
      }

      id = R.id.row3;
      TextView row3 = ViewBindings.findChildViewById(rootView, id);
      if (row3 == null) {
        break missingId;
      }

      return new PodcastEpisodeRowBinding((LinearLayout) rootView, audiovideo, clickable, explicit,
          metadata, metadataalt, progess, row1, row2, row3);
    }
    // The resource name is computed only on failure, so the success path never reads Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
