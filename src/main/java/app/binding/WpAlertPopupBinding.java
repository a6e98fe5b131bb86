/*
 * Binds the background and main content containers of the wpalertpopup layout to typed fields.
 * inflate builds the tree and forwards its root to bind, which requires both IDs and throws
 * NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

/**
 * Type-safe binding class for views and ids defined on layout <b>wpalertpopup</b>
 */
public final class WpAlertPopupBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Layout attribute for  background with ID:R.id.background
   * @see R.layout#wpalertpopup
   */
  @NonNull
  public final LinearLayout background;

  /**
   * Layout attribute for  maincontent with ID:R.id.maincontent
   * @see R.layout#wpalertpopup
   */
  @NonNull
  public final LinearLayout mainContent;

  private WpAlertPopupBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout background,
      @NonNull LinearLayout mainContent) {
    this.rootView = rootView;
    this.background = background;
    this.mainContent = mainContent;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WpAlertPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WpAlertPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.wpalertpopup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WpAlertPopupBinding bind(@NonNull View rootView) {
    int id;
    // background is searched first, so if both containers are absent the error names background.
    missingId: {
      id = R.id.background;
      LinearLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.maincontent;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed, so a missing ID is
      // reported before any ClassCastException.
      return new WpAlertPopupBinding((LinearLayout) rootView, background, mainContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
