/*
 * Wraps the events_header_day_row layout, whose only required child is an EventDate view with id
 * datev; inflate builds the tree and bind looks up that view and stores it with the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.EventDate;

public final class EventsHeaderDayRowBinding {
  private final LinearLayout rootView;

  public final EventDate datev;

  private EventsHeaderDayRowBinding(LinearLayout rootView, EventDate datev) {
    this.rootView = rootView;
    this.datev = datev;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static EventsHeaderDayRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.events_header_day_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EventsHeaderDayRowBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // findChildViewById searches only below rootView, so a root that is itself datev, or that has
    // no children, counts as missing and leads to the throw.
    missingId: {
      id = R.id.datev;
      EventDate datev = ViewBindings.findChildViewById(rootView, id);
      if (datev == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; any other root type throws ClassCastException.
      return new EventsHeaderDayRowBinding((LinearLayout) rootView, datev);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
