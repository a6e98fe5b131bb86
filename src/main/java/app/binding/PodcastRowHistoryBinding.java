/*
 * Binds the podcast_row_history layout into typed fields: an audio/video button, an explicit
 * marker, an episode progress view, an image, a message and two text rows, plus the containers
 * around them. inflate creates the tree under an optional parent and hands the root to bind. bind
 * resolves nine child IDs in a fixed order and throws NullPointerException naming the first one
 * absent. Unlike the children, rootLayout is the root itself, so it and getRoot return the same
 * object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.AVButton;
import app.obdevan.customview.EpisodeProgress;
import app.obdevan.customview.ExplicitButton;

/**
 * Type-safe binding class for views and ids defined on layout <b>podcast_row_history</b>
 */
public final class PodcastRowHistoryBinding {
  /**
   * Returned by getRoot; it is the same object as rootLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by ID. bind fills it with the root cast to LinearLayout, so it is never a child
   * of the root.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Layout attribute for  audiovideo with ID:R.id.audiovideo
   * @see R.layout#podcast_row_history
   */
  @NonNull
  public final AVButton audioVideoButton;

  /**
   * Layout attribute for  clickable with ID:R.id.clickable
   * @see R.layout#podcast_row_history
   */
  @NonNull
  public final LinearLayout clickableLayout;

  /**
   * Layout attribute for  explicit with ID:R.id.explicit
   * @see R.layout#podcast_row_history
   */
  @NonNull
  public final ExplicitButton explicitButton;

  /**
   * Layout attribute for  holder with ID:R.id.holder
   * @see R.layout#podcast_row_history
   */
  @NonNull
  public final LinearLayout holder;

  /**
   * Layout attribute for  image with ID:R.id.image
   * @see R.layout#podcast_row_history
   */
  @NonNull
  public final ImageView image;

  /**
   * Layout attribute for  message with ID:R.id.message
   * @see R.layout#podcast_row_history
   */
  @NonNull
  public final TextView message;

  /**
   * Layout attribute for  progess with ID:R.id.progess
   * @see R.layout#podcast_row_history
   */
  @NonNull
  public final EpisodeProgress progressBar;

  /**
   * Layout attribute for  row1 with ID:R.id.row1
   * @see R.layout#podcast_row_history
   */
  @NonNull
  public final TextView row1;

  /**
   * Layout attribute for  row2 with ID:R.id.row2
   * @see R.layout#podcast_row_history
   */
  @NonNull
  public final TextView row2;

  /**
   * Private, so only bind can construct an instance; rootView and rootLayout receive the same
   * reference from bind.
   */
  private PodcastRowHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull AVButton audioVideoButton,
      @NonNull LinearLayout clickableLayout, @NonNull ExplicitButton explicitButton,
      @NonNull LinearLayout holder, @NonNull ImageView image, @NonNull TextView message,
      @NonNull EpisodeProgress progressBar, @NonNull TextView row1, @NonNull TextView row2) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.audioVideoButton = audioVideoButton;
    this.clickableLayout = clickableLayout;
    this.explicitButton = explicitButton;
    this.holder = holder;
    this.image = image;
    this.message = message;
    this.progressBar = progressBar;
    this.row1 = row1;
    this.row2 = row2;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastRowHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without being attached to. If attachToParent is true, the
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.podcast_row_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastRowHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another class throws ClassCastException
      // before any missing ID can be reported.
      LinearLayout rootLayout = (LinearLayout) rootView;

      // From here each ID is stored in id before its lookup so the error path below can name it.
      // The first null result breaks out and skips every later lookup.
      id = R.id.audiovideo;
      AVButton audioVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (audioVideoButton == null) {
        break missingId;
      }

      id = R.id.clickable;
      LinearLayout clickableLayout = ViewBindings.findChildViewById(rootView, id);
      if (clickableLayout == null) {
        break missingId;
      }

      id = R.id.explicit;
      ExplicitButton explicitButton = ViewBindings.findChildViewById(rootView, id);
      if (explicitButton == null) {
        break missingId;
      }

      id = R.id.holder;
      LinearLayout holder = ViewBindings.findChildViewById(rootView, id);
      if (holder == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.progess;
      EpisodeProgress progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      // The root is cast a second time here; the result is the same object already held in
      // rootLayout.
      return new PodcastRowHistoryBinding((LinearLayout) rootView, rootLayout, audioVideoButton,
          clickableLayout, explicitButton, holder, image, message, progressBar, row1, row2);
    }
    // getResourceName yields a package:id/entry string, so a missing progress view is reported as
    // id/progess, spelled as in the layout's IDs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
