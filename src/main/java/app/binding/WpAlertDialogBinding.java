/*
 * Exposes the title text, title block, main content, buttons row and background container of the
 * wpalertdialog layout as typed fields. inflate builds the tree, optionally under a parent, and
 * passes the root to bind. bind checks the five IDs in order and throws NullPointerException
 * naming the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

/**
 * Type-safe binding class for views and ids defined on layout <b>wpalertdialog</b>
 */
public final class WpAlertDialogBinding {
  /**
   * Private and read through getRoot, which returns the LinearLayout cast from the root in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Layout attribute for  background with ID:R.id.background
   * @see R.layout#wpalertdialog
   */
  @NonNull
  public final LinearLayout background;

  /**
   * Layout attribute for  buttonslayout with ID:R.id.buttonslayout
   * @see R.layout#wpalertdialog
   */
  @NonNull
  public final LinearLayout buttonsLayout;

  /**
   * Layout attribute for  maincontent with ID:R.id.maincontent
   * @see R.layout#wpalertdialog
   */
  @NonNull
  public final LinearLayout mainContent;

  /**
   * Layout attribute for  title with ID:R.id.title
   * @see R.layout#wpalertdialog
   */
  @NonNull
  public final TextView titleText;

  /**
   * Layout attribute for  titleblock with ID:R.id.titleblock
   * @see R.layout#wpalertdialog
   */
  @NonNull
  public final LinearLayout titleBlock;

  private WpAlertDialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout background,
      @NonNull LinearLayout buttonsLayout, @NonNull LinearLayout mainContent,
      @NonNull TextView titleText, @NonNull LinearLayout titleBlock) {
    this.rootView = rootView;
    this.background = background;
    this.buttonsLayout = buttonsLayout;
    this.mainContent = mainContent;
    this.titleText = titleText;
    this.titleBlock = titleBlock;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WpAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root takes its layout params from no
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WpAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent set to true requires a non-null parent, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.wpalertdialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WpAlertDialogBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the most recently searched ID, so after a break it names the failed lookup.
    // With background present but buttonslayout absent, the message names buttonslayout and the
    // remaining three IDs are never searched.
    missingId: {
      id = R.id.background;
      LinearLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.buttonslayout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.maincontent;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.titleblock;
      LinearLayout titleBlock = ViewBindings.findChildViewById(rootView, id);
      if (titleBlock == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new WpAlertDialogBinding((LinearLayout) rootView, background, buttonsLayout,
          mainContent, titleText, titleBlock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
