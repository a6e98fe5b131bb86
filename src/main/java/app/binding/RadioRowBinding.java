/*
 * Binds the radiorow layout, a LinearLayout row made of a container and five TextViews. bind
 * resolves the six ids in declaration order and hands the views to the private constructor. The
 * first id that cannot be found ends binding with a NullPointerException naming that id, so no
 * partly filled holder is returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.obdevan.and.zplayer.R;

public final class RadioRowBinding {
  private final LinearLayout rootView;

  public final LinearLayout container;

  public final TextView TextViewBitrate;

  public final TextView listeners;

  public final TextView TextViewNowplaying;

  public final TextView TextViewTitle;

  public final TextView header;

  /**
   * Parameter order matters. bitrate, listeners, nowPlaying, title and header go to
   * TextViewBitrate, listeners, TextViewNowplaying, TextViewTitle and header, in the same order as
   * the lookups in bind.
   */
  private RadioRowBinding(LinearLayout rootView, LinearLayout container,
      TextView bitrate, TextView listeners, TextView nowPlaying,
      TextView title, TextView header) {
    this.rootView = rootView;
    this.container = container;
    this.TextViewBitrate = bitrate;
    this.listeners = listeners;
    this.TextViewNowplaying = nowPlaying;
    this.TextViewTitle = title;
    this.header = header;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static RadioRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.radiorow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RadioRowBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // R.id.LinearLayout03 is also the container id in AlbumWallLayoutBinding. The lookup
      // searches only under this row's root, so the shared id does not mix the two up.
      id = R.id.LinearLayout03;
      LinearLayout container = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.TextView_bitrate;
      TextView bitrate = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bitrate == null) {
        break missingId;
      }

      id = R.id.TextView_listeners;
      TextView listeners = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (listeners == null) {
        break missingId;
      }

      id = R.id.TextView_nowplaying;
      TextView nowPlaying = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (nowPlaying == null) {
        break missingId;
      }

      id = R.id.TextView_title;
      TextView title = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // All six lookups must succeed before this cast, and a root that is not a LinearLayout then
      // throws ClassCastException.
      return new RadioRowBinding((LinearLayout) rootView, container, bitrate, listeners,
          nowPlaying, title, header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
