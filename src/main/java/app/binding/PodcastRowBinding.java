/*
 * Gives typed access to the nine child views of the podcast_row layout: the album image, the info
 * and content bar containers, four text fields, a dots view and an explicit marker. Either inflate
 * overload inflates the layout and forwards the root to bind; the one-argument form inflates
 * without a parent. bind resolves each ID in turn and either returns a fully populated instance or
 * throws NullPointerException naming the first missing ID. The instance only holds references and
 * adds no state of its own.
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
import app.obdevan.customview.ExplicitButton;
import app.obdevan.customview.ThreeDotsView;

/**
 * Type-safe binding class for views and ids defined on layout <b>podcast_row</b>
 */
public final class PodcastRowBinding {
  /**
   * Kept private behind getRoot; its static type is LinearLayout because bind casts the root to
   * that class.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Layout attribute for  LinearLayout04 with ID:R.id.LinearLayout04
   * @see R.layout#podcast_row
   */
  @NonNull
  public final LinearLayout infoLayout;

  /**
   * Layout attribute for  ImageView_album with ID:R.id.ImageView_album
   * @see R.layout#podcast_row
   */
  @NonNull
  public final ImageView albumImage;

  /**
   * Layout attribute for  TextView_rowartist with ID:R.id.TextView_rowartist
   * @see R.layout#podcast_row
   */
  @NonNull
  public final TextView artistText;

  /**
   * Layout attribute for  contentbar with ID:R.id.contentbar
   * @see R.layout#podcast_row
   */
  @NonNull
  public final LinearLayout contentBar;

  /**
   * Layout attribute for  TextView_rowcount with ID:R.id.TextView_rowcount
   * @see R.layout#podcast_row
   */
  @NonNull
  public final TextView countText;

  /**
   * Layout attribute for  dots with ID:R.id.dots
   * @see R.layout#podcast_row
   */
  @NonNull
  public final ThreeDotsView dotsView;

  /**
   * Layout attribute for  explicit with ID:R.id.explicit
   * @see R.layout#podcast_row
   */
  @NonNull
  public final ExplicitButton explicitButton;

  /**
   * Layout attribute for  TextView_rowgenre with ID:R.id.TextView_rowgenre
   * @see R.layout#podcast_row
   */
  @NonNull
  public final TextView genreText;

  /**
   * Layout attribute for  TextView_rowsong with ID:R.id.TextView_rowsong
   * @see R.layout#podcast_row
   */
  @NonNull
  public final TextView songText;

  /**
   * The parameter order follows the lookup order in bind, not the field order above. Several
   * parameters share a type, so a reordered argument list would still compile and silently put the
   * wrong view in a field, for example artistText into countText.
   */
  private PodcastRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView albumImage,
      @NonNull LinearLayout infoLayout, @NonNull TextView artistText, @NonNull TextView countText,
      @NonNull TextView genreText, @NonNull TextView songText, @NonNull LinearLayout contentBar,
      @NonNull ThreeDotsView dotsView, @NonNull ExplicitButton explicitButton) {
    this.rootView = rootView;
    this.infoLayout = infoLayout;
    this.albumImage = albumImage;
    this.artistText = artistText;
    this.contentBar = contentBar;
    this.countText = countText;
    this.dotsView = dotsView;
    this.explicitButton = explicitButton;
    this.genreText = genreText;
    this.songText = songText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a container, and because
    // attach is false nothing is added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PodcastRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent set to true needs a non-null parent, because the addView call below
    // dereferences it.
    View root = inflater.inflate(R.layout.podcast_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastRowBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it holds the ID that failed. If both
    // TextView_rowsong and dots are missing, only TextView_rowsong is reported, because the search
    // stops at the first miss.
    missingId: {
      id = R.id.ImageView_album;
      ImageView albumImage = ViewBindings.findChildViewById(rootView, id);
      if (albumImage == null) {
        break missingId;
      }

      id = R.id.LinearLayout04;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.TextView_rowartist;
      TextView artistText = ViewBindings.findChildViewById(rootView, id);
      if (artistText == null) {
        break missingId;
      }

      id = R.id.TextView_rowcount;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.TextView_rowgenre;
      TextView genreText = ViewBindings.findChildViewById(rootView, id);
      if (genreText == null) {
        break missingId;
      }

      id = R.id.TextView_rowsong;
      TextView songText = ViewBindings.findChildViewById(rootView, id);
      if (songText == null) {
        break missingId;
      }

      id = R.id.contentbar;
      LinearLayout contentBar = ViewBindings.findChildViewById(rootView, id);
      if (contentBar == null) {
        break missingId;
      }

      id = R.id.dots;
      ThreeDotsView dotsView = ViewBindings.findChildViewById(rootView, id);
      if (dotsView == null) {
        break missingId;
      }

      id = R.id.explicit;
      ExplicitButton explicitButton = ViewBindings.findChildViewById(rootView, id);
      if (explicitButton == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null. The root cast fails with
      // ClassCastException if the root of podcast_row is not a LinearLayout.
      return new PodcastRowBinding((LinearLayout) rootView, albumImage, infoLayout, artistText,
          countText, genreText, songText, contentBar, dotsView, explicitButton);
    }
    // The exception message is built from the resource name, so the reader sees which ID is
    // missing rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
