/*
 * Wraps the events_row layout so callers reach its six child views through typed final fields
 * instead of repeated lookups. inflate builds the view tree from the layout and passes its root to
 * bind, which finds each required child by ID and fails with the name of the first one absent.
 * bind can also be called directly on a tree inflated elsewhere. All fields are set once in the
 * private constructor and never change.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

/**
 * Type-safe binding class for views and ids defined on layout <b>events_row</b>
 */
public final class EventsRowBinding {
  /**
   * Held privately and exposed only through getRoot; it is typed as FrameLayout because bind casts
   * the root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Layout attribute for  cardme with ID:R.id.cardme
   * @see R.layout#events_row
   */
  @NonNull
  public final LinearLayout cardLayout;

  /**
   * Layout attribute for  filter with ID:R.id.filter
   * @see R.layout#events_row
   */
  @NonNull
  public final View filterOverlay;

  /**
   * Layout attribute for  image with ID:R.id.image
   * @see R.layout#events_row
   */
  @NonNull
  public final ImageView image;

  /**
   * Layout attribute for  others with ID:R.id.others
   * @see R.layout#events_row
   */
  @NonNull
  public final TextView others;

  /**
   * Layout attribute for  title with ID:R.id.title
   * @see R.layout#events_row
   */
  @NonNull
  public final TextView title;

  /**
   * Layout attribute for  where with ID:R.id.where
   * @see R.layout#events_row
   */
  @NonNull
  public final TextView where;

  /**
   * Private, so bind is the only way to create an instance, and every field therefore refers to a
   * view that was actually found.
   */
  private EventsRowBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout cardLayout,
      @NonNull View filterOverlay, @NonNull ImageView image, @NonNull TextView others,
      @NonNull TextView title, @NonNull TextView where) {
    this.rootView = rootView;
    this.cardLayout = cardLayout;
    this.filterOverlay = filterOverlay;
    this.image = image;
    this.others = others;
    this.title = title;
    this.where = where;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventsRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater apply the parent's layout params,
    // while attachment is left to the explicit addView below. A null parent is allowed only when
    // attachToParent is false; otherwise parent.addView throws NullPointerException.
    View root = inflater.inflate(R.layout.events_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventsRowBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. A break out of this block therefore leaves
    // id naming the first view not found, checked in the order cardme, filter, image, others,
    // title, where.
    missingId: {
      id = R.id.cardme;
      LinearLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.filter;
      View filterOverlay = ViewBindings.findChildViewById(rootView, id);
      if (filterOverlay == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.others;
      TextView others = ViewBindings.findChildViewById(rootView, id);
      if (others == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.where;
      TextView where = ViewBindings.findChildViewById(rootView, id);
      if (where == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the tree's root is not a FrameLayout, and this
      // happens only after all six lookups have succeeded.
      return new EventsRowBinding((FrameLayout) rootView, cardLayout, filterOverlay, image, others,
          title, where);
    }
    // getResourceName turns the ID into a package:type/entry string, so a missing filter view
    // yields a message ending in id/filter.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
