/*
 * Looks up and holds the five views of the media dialog frame: the title, the progress view, and
 * three nested linear layouts for contents, main content and buttons. inflate builds the view tree
 * and hands it to bind. bind checks each ID in turn and either returns a binding with every field
 * set or throws before any binding exists.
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

import app.obdevan.and.zplayer.ProgL;
import app.obdevan.and.zplayer.R;

/** ViewBinding for {@code media_dialog_layout.xml}, the frame of dialogs.MediaDialog. */
public final class MediaDialogLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonslayout;

  @NonNull
  public final LinearLayout contents;

  @NonNull
  public final LinearLayout maincontent;

  @NonNull
  public final ProgL progl;

  @NonNull
  public final TextView title;

  private MediaDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout buttonslayout,
      @NonNull LinearLayout contents, @NonNull LinearLayout maincontent, @NonNull ProgL progl,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonslayout = buttonslayout;
    this.contents = contents;
    this.maincontent = maincontent;
    this.progl = progl;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the root gets no parent layout params until the
    // caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout params here. Attaching is done separately
    // below, so it happens at most once and only when asked.
    View root = inflater.inflate(R.layout.media_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches, so a break leaves id holding the view that was not
    // found, and the code after the block reports it. For example, when progl is absent, the three
    // layouts are found, the fourth lookup breaks, and the message names progl's resource.
    missingId: {
      id = R.id.buttonslayout;
      LinearLayout buttonslayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonslayout == null) {
        break missingId;
      }

      id = R.id.contents;
      LinearLayout contents = ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      id = R.id.maincontent;
      LinearLayout maincontent = ViewBindings.findChildViewById(rootView, id);
      if (maincontent == null) {
        break missingId;
      }

      id = R.id.progl;
      ProgL progl = ViewBindings.findChildViewById(rootView, id);
      if (progl == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, because any other type fails this cast with a
      // ClassCastException.
      return new MediaDialogLayoutBinding((LinearLayout) rootView, buttonslayout, contents,
          maincontent, progl, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
