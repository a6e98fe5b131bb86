/*
 * Wraps the header row that shows a sort-type label and an item-type label. bind resolves both
 * text views under a LinearLayout root, and inflate builds the row and passes it to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

/** ViewBinding for {@code artist_sel_header.xml}. */
public final class ArtistSortHeaderBinding {
  private final LinearLayout rootView;

  public final TextView sortType;

  public final TextView typeofitem;

  private ArtistSortHeaderBinding(LinearLayout rootView, TextView sortType,
      TextView typeOfItem) {
    this.rootView = rootView;
    this.sortType = sortType;
    this.typeofitem = typeOfItem;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ArtistSortHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.artist_sel_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ArtistSortHeaderBinding bind(View rootView) {
    int id;
    // sorttype is checked before typeofitem, so if both are absent only sorttype appears in the
    // thrown message.
    missingId: {
      id = R.id.sorttype;
      TextView sortType = ViewBindings.findChildViewById(rootView, id);
      if (sortType == null) {
        break missingId;
      }

      id = R.id.typeofitem;
      TextView typeOfItem = ViewBindings.findChildViewById(rootView, id);
      if (typeOfItem == null) {
        break missingId;
      }

      // The cast requires the bound view itself to be a LinearLayout, otherwise a
      // ClassCastException is thrown.
      return new ArtistSortHeaderBinding((LinearLayout) rootView, sortType, typeOfItem);
    }
    // getResourceName turns the numeric id back into its resource name for the message; this runs
    // only after a lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
