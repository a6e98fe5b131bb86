/*
 * Binds the gridview_home_history_head layout, a LinearLayout holding a content holder, album art,
 * two text views and an included tile head. bind checks the ids in order. For the tile head it
 * hands the found view to HomeTileHeadBinding.bind, whose result becomes the nested tileHead
 * field. An instance therefore exposes the head's TextView through tileHead.textView as well as
 * the history views directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.obdevan.and.zplayer.R;

public final class HomeHistoryHeadBinding {
  private final LinearLayout rootView;

  public final RelativeLayout contentHolder;

  public final ImageView historyAlbumArt;

  public final TextView historyTrackName;

  public final TextView historyTrackTime;

  public final HomeTileHeadBinding tileHead;

  private HomeHistoryHeadBinding(LinearLayout rootView,
      RelativeLayout contentHolder, ImageView historyAlbumArt,
      TextView historyTrackName, TextView historyTrackTime,
      HomeTileHeadBinding tileHead) {
    this.rootView = rootView;
    this.contentHolder = contentHolder;
    this.historyAlbumArt = historyAlbumArt;
    this.historyTrackName = historyTrackName;
    this.historyTrackTime = historyTrackTime;
    this.tileHead = tileHead;
  }

  /**
   * Returns the stored LinearLayout root, the same view that inflate may have added to parent.
   */
  public LinearLayout getRootView() {
    return rootView;
  }

  public static HomeHistoryHeadBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gridview_home_history_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeHistoryHeadBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.contentholder;
      RelativeLayout contentHolder = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentHolder == null) {
        break missingId;
      }

      id = R.id.history_albumart;
      ImageView historyAlbumArt = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (historyAlbumArt == null) {
        break missingId;
      }

      id = R.id.history_trackname;
      TextView historyTrackName = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (historyTrackName == null) {
        break missingId;
      }

      id = R.id.history_tracktime;
      TextView historyTrackTime = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (historyTrackTime == null) {
        break missingId;
      }

      id = R.id.tile_head;
      View tileHead = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tileHead == null) {
        break missingId;
      }
      // HomeTileHeadBinding.bind casts the included view to TextView. Because the null check above
      // runs first, that method's own null guard cannot fire here, but an included view that is
      // not a TextView throws ClassCastException.
      HomeTileHeadBinding binding_tileHead = HomeTileHeadBinding.bind(tileHead);

      // The root cast requires a LinearLayout and is attempted only after all five children have
      // been found.
      return new HomeHistoryHeadBinding((LinearLayout) rootView, contentHolder, historyAlbumArt,
          historyTrackName, historyTrackTime, binding_tileHead);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
