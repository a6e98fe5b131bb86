/*
 * Inflates the activity_baseview layout and binds its required children into typed final fields.
 * Control runs inflate, then bind, then the private constructor, and bind can also be used on a
 * view tree inflated elsewhere. Bind stops at the first child ID it cannot find and throws a
 * NullPointerException naming it, so no instance holds a null field. The header bar and the top
 * control bar are stored as ToolbarBinding and TopbarBinding objects built over the views that
 * were found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.ThreeDotsView;

public final class ActivityBaseViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Read from R.id.TextView_large_header.
   */
  @NonNull
  public final TextView largeHeader;

  @NonNull
  public final LinearLayout bottomScrollbar;

  @NonNull
  public final ThreeDotsView dots;

  @NonNull
  public final LinearLayout fitSystemWindow;

  /**
   * Built by ToolbarBinding.bind over the view under R.id.headerbar; the raw view itself is not
   * kept.
   */
  @NonNull
  public final ToolbarBinding headerBar;

  /**
   * Read from R.id.lay0, so the field name and the ID differ.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TopbarBinding topcontrolbar;

  private ActivityBaseViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView largeHeader, @NonNull LinearLayout bottomScrollbar,
      @NonNull ThreeDotsView dots, @NonNull LinearLayout fitSystemWindow,
      @NonNull ToolbarBinding headerBar, @NonNull RecyclerView recycler,
      @NonNull TopbarBinding topcontrolbar) {
    this.rootView = rootView;
    this.largeHeader = largeHeader;
    this.bottomScrollbar = bottomScrollbar;
    this.dots = dots;
    this.fitSystemWindow = fitSystemWindow;
    this.headerBar = headerBar;
    this.recycler = recycler;
    this.topcontrolbar = topcontrolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so that the inflater returns the layout root, which is what bind
    // needs, while a given parent still supplies its layout params. addView then attaches the root
    // when asked, and it fails if attachToParent is true and the parent is null.
    View root = inflater.inflate(R.layout.activity_baseview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.TextView_large_header;
      TextView largeHeader = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (largeHeader == null) {
        break missingId;
      }

      id = R.id.bottom_scrollbar;
      LinearLayout bottomScrollbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomScrollbar == null) {
        break missingId;
      }

      id = R.id.dots;
      ThreeDotsView dots = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dots == null) {
        break missingId;
      }

      id = R.id.fitsystemwindow;
      LinearLayout fitSystemWindow = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fitSystemWindow == null) {
        break missingId;
      }

      id = R.id.headerbar;
      View headerbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerbar == null) {
        break missingId;
      }
      ToolbarBinding headerBar = ToolbarBinding.bind(headerbar);

      id = R.id.lay0;
      RecyclerView recycler = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.topcontrolbar;
      View topcontrolbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topcontrolbar == null) {
        break missingId;
      }
      TopbarBinding binding_topcontrolbar = TopbarBinding.bind(topcontrolbar);

      // The root is cast to RelativeLayout only after every child is found, so a root of another
      // type throws ClassCastException here instead of producing a missing-ID message.
      return new ActivityBaseViewBinding((RelativeLayout) rootView, largeHeader, bottomScrollbar,
          dots, fitSystemWindow, headerBar, recycler, binding_topcontrolbar);
    }
    // Reached only by a break, with id still set to the lookup that failed. A missing dots child,
    // for instance, gives a message ending in id/dots, because getResourceName returns the
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
