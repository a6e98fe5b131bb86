/*
 * Holds typed references to the views of the album_sel_header layout, so callers reach them as
 * fields instead of repeated id lookups. inflate builds the view tree and hands it to bind. bind
 * looks up each required child by id, stops at the first one that is absent and otherwise builds
 * the holder. All fields are final and set once in the private constructor, so an instance exists
 * only when every view was found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.Mode_Love_Button;
import app.obdevan.customview.ThreeDotsView;

/**
 * Binds R.layout.album_sel_header; layout is the root RelativeLayout itself, so layout and
 * getRoot() return the same object.
 */
public final class AlbumSelHeaderBinding {
  private final RelativeLayout rootView;

  public final ImageView art;

  public final ThreeDotsView dots;

  public final TextView headRow1;

  public final TextView headRow2;

  public final TextView headRow3;

  public final RelativeLayout layout;

  public final Mode_Love_Button love;

  private AlbumSelHeaderBinding(RelativeLayout rootView, ImageView art,
      ThreeDotsView dots, TextView headRow1, TextView headRow2,
      TextView headRow3, RelativeLayout layout, Mode_Love_Button love) {
    this.rootView = rootView;
    this.art = art;
    this.dots = dots;
    this.headRow1 = headRow1;
    this.headRow2 = headRow2;
    this.headRow3 = headRow3;
    this.layout = layout;
    this.love = love;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static AlbumSelHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and parent is passed only so the root gets layout
    // params suited to it. Attaching is done separately below, so passing true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.album_sel_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AlbumSelHeaderBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.art;
      ImageView art = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (art == null) {
        break missingId;
      }

      id = R.id.dots;
      ThreeDotsView dots = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dots == null) {
        break missingId;
      }

      id = R.id.head_row1;
      TextView headRow1 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headRow1 == null) {
        break missingId;
      }

      id = R.id.head_row2;
      TextView headRow2 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headRow2 == null) {
        break missingId;
      }

      id = R.id.head_row3;
      TextView headRow3 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headRow3 == null) {
        break missingId;
      }

      // This field comes from casting the root rather than from an id, so it cannot be missing. A
      // root that is not a RelativeLayout throws ClassCastException here, before love is checked.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.love;
      Mode_Love_Button love = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (love == null) {
        break missingId;
      }

      return new AlbumSelHeaderBinding((RelativeLayout) rootView, art, dots, headRow1, headRow2,
          headRow3, layout, love);
    }
    // This is reached only through a break, and id then holds the lookup that failed. If both dots
    // and love are absent, the message names dots, the earlier one. getResourceName turns the int
    // into its package:type/entry name, for example one ending in id/dots.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
