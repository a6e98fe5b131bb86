/*
 * Inflates the wpdialogbtm layout and binds a LinearLayout root to three required children: the
 * contents and maincontent LinearLayouts and a title TextView. Inflate adds the root to a parent
 * only by hand, and then bind resolves each ID and throws a NullPointerException naming the first
 * one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.obdevan.and.zplayer.R;

public final class WpDialogBtmBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contents;

  /**
   * Read from R.id.maincontent; only the field name is camel case.
   */
  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final TextView title;

  private WpDialogBtmBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contents,
      @NonNull LinearLayout mainContent, @NonNull TextView title) {
    this.rootView = rootView;
    this.contents = contents;
    this.mainContent = mainContent;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WpDialogBtmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WpDialogBtmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that bind gets the layout root. An attachToParent of true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.wpdialogbtm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WpDialogBtmBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.contents;
      LinearLayout contents = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      id = R.id.maincontent;
      LinearLayout mainContent = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all three children
      // have been found.
      return new WpDialogBtmBinding((LinearLayout) rootView, contents, mainContent, title);
    }
    // If both contents and title are absent, id is still R.id.contents, because the first failed
    // lookup breaks out before title is tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
