/*
 * Wraps the trackbrowser layout: a ZRecyclerView under id listmex plus two sections, footernodrag
 * and smb, each wrapped in its own binding class. bind finds each section's root view and passes
 * it to that class's bind, so the resulting object exposes nested bindings instead of raw views
 * for those two.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.ZRecyclerView;

public final class TrackBrowserBinding {
  private final LinearLayout rootView;

  public final PlayingRowBinding footernodrag;

  public final ZRecyclerView listmex;

  public final ToolbarBinding smb;

  private TrackBrowserBinding(LinearLayout rootView,
      PlayingRowBinding footernodrag, ZRecyclerView listmex,
      ToolbarBinding smb) {
    this.rootView = rootView;
    this.footernodrag = footernodrag;
    this.listmex = listmex;
    this.smb = smb;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the root gets no layout params from a parent and is not
   * attached.
   */
  public static TrackBrowserBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TrackBrowserBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.trackbrowser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TrackBrowserBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.footernodrag;
      View footernodrag = ViewBindings.findChildViewById(rootView, id);
      if (footernodrag == null) {
        break missingId;
      }
      // The nested bind runs before listmex is looked up, so any exception it throws surfaces here
      // and the later ids are never checked.
      PlayingRowBinding binding_footernodrag = PlayingRowBinding.bind(footernodrag);

      id = R.id.listmex;
      ZRecyclerView listmex = ViewBindings.findChildViewById(rootView, id);
      if (listmex == null) {
        break missingId;
      }

      id = R.id.smb;
      View smb = ViewBindings.findChildViewById(rootView, id);
      if (smb == null) {
        break missingId;
      }
      // smb's nested binding is created the same way, but only after listmex has been found.
      ToolbarBinding binding_smb = ToolbarBinding.bind(smb);

      return new TrackBrowserBinding((LinearLayout) rootView, binding_footernodrag, listmex,
          binding_smb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
