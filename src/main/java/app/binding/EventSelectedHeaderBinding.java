/*
 * Wraps the event_selected_header layout so callers get typed views without repeated lookups.
 * inflate builds the view tree and hands it to bind, which finds eight required child views by id
 * and stores them with the root in final fields. These are the address, date, lineup, venue,
 * website and showonmap text views, the maphere image and the maplaunch container. A binding is
 * created only when every one of them is found; otherwise bind throws. Instances hold no other
 * state, and the fields never change after construction.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

public final class EventSelectedHeaderBinding {
  private final LinearLayout rootView;

  public final TextView address;

  public final TextView date;

  public final TextView lineup;

  public final ImageView maphere;

  public final LinearLayout maplaunch;

  public final TextView showonmap;

  public final TextView venue;

  public final TextView website;

  /**
   * Private, so instances come only from bind, after every view has been checked for null.
   */
  private EventSelectedHeaderBinding(LinearLayout rootView, TextView address,
      TextView date, TextView lineup, ImageView maphere,
      LinearLayout maplaunch, TextView showonmap, TextView venue,
      TextView website) {
    this.rootView = rootView;
    this.address = address;
    this.date = date;
    this.lineup = lineup;
    this.maphere = maphere;
    this.maplaunch = maplaunch;
    this.showonmap = showonmap;
    this.venue = venue;
    this.website = website;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false and attaches by hand afterwards, so parent only supplies
   * layout parameters during inflation; passing true with a null parent fails at addView.
   */
  public static EventSelectedHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.event_selected_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Tries ids in the order listed, and id always holds the last one tried, so the exception names
   * the first view not found. rootView must be a LinearLayout or the cast at construction throws
   * ClassCastException.
   */
  public static EventSelectedHeaderBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.lineup;
      TextView lineup = ViewBindings.findChildViewById(rootView, id);
      if (lineup == null) {
        break missingId;
      }

      id = R.id.maphere;
      ImageView maphere = ViewBindings.findChildViewById(rootView, id);
      if (maphere == null) {
        break missingId;
      }

      id = R.id.maplaunch;
      LinearLayout maplaunch = ViewBindings.findChildViewById(rootView, id);
      if (maplaunch == null) {
        break missingId;
      }

      id = R.id.showonmap;
      TextView showonmap = ViewBindings.findChildViewById(rootView, id);
      if (showonmap == null) {
        break missingId;
      }

      id = R.id.venue;
      TextView venue = ViewBindings.findChildViewById(rootView, id);
      if (venue == null) {
        break missingId;
      }

      id = R.id.website;
      TextView website = ViewBindings.findChildViewById(rootView, id);
      if (website == null) {
        break missingId;
      }

      return new EventSelectedHeaderBinding((LinearLayout) rootView, address, date, lineup, maphere,
          maplaunch, showonmap, venue, website);
    }
    // Turns the numeric id into its full resource name, in the package:type/entry form, for the
    // error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
