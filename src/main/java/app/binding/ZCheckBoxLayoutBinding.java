/*
 * Inflates the zcheckboxlayout layout and binds a LinearLayout root to a CheckBoxButton, a
 * TextView and a SettingsSummaryTextView. Only the three-argument inflate exists, so callers must
 * name the parent and the attach choice. Bind then resolves the three IDs in order and throws a
 * NullPointerException naming the first one missing.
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
import app.obdevan.customview.CheckBoxButton;
import app.obdevan.customview.SettingsSummaryTextView;

public final class ZCheckBoxLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBoxButton button;

  @NonNull
  public final TextView text;

  /**
   * Read from R.id.text1, so the field name does not match the ID.
   */
  @NonNull
  public final SettingsSummaryTextView summaryText;

  private ZCheckBoxLayoutBinding(@NonNull LinearLayout rootView, @NonNull CheckBoxButton button,
      @NonNull TextView text, @NonNull SettingsSummaryTextView summaryText) {
    this.rootView = rootView;
    this.button = button;
    this.text = text;
    this.summaryText = summaryText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZCheckBoxLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that the layout root, not the parent, goes to bind. An attachToParent
    // of true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.zcheckboxlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZCheckBoxLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.button;
      CheckBoxButton button = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.text1;
      // A view under R.id.text1 that is not a SettingsSummaryTextView throws ClassCastException at
      // this assignment rather than breaking to the missing-ID path.
      SettingsSummaryTextView summaryText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      return new ZCheckBoxLayoutBinding((LinearLayout) rootView, button, text, summaryText);
    }
    // Reached only by a break, so id names whichever of button, text and text1 was found missing
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
