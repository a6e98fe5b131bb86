/*
 * Wraps the events_header_month_row layout, exposing its root LinearLayout and a TextView found
 * under id month_t; inflate creates the tree and bind checks for and stores that view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

public final class EventsHeaderMonthRowBinding {
  private final LinearLayout rootView;

  public final TextView monthT;

  private EventsHeaderMonthRowBinding(LinearLayout rootView, TextView monthT) {
    this.rootView = rootView;
    this.monthT = monthT;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater is always called with attachToParent false, so this method, not the inflater,
   * decides whether to add the root; a true flag with a null parent throws at addView.
   */
  public static EventsHeaderMonthRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.events_header_month_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EventsHeaderMonthRowBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.month_t;
      TextView monthT = ViewBindings.findChildViewById(rootView, id);
      if (monthT == null) {
        break missingId;
      }

      return new EventsHeaderMonthRowBinding((LinearLayout) rootView, monthT);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
