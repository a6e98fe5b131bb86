/*
 * Binds the search screen layout: a search bar with an autocomplete field and a button, a loading
 * row with its text, a results RecyclerView and the shared top bar. inflate creates the tree
 * without a parent, and bind resolves all seven child IDs. It returns a binding only when every
 * one of them is present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

/**
 * Binding for radio_artist, the search screens' layout (artist tuner, station search, metro
 * area search).
 */
public final class RadioArtistBinding {
  private final RelativeLayout rootView;

  public final LinearLayout searchBar;

  public final AutoCompleteTextView search;

  public final Button searchbut;

  public final LinearLayout loadingbar;

  public final TextView loadtext;

  public final RecyclerView lay0;

  public final TopbarBinding topcontrolbar;

  private RadioArtistBinding(RelativeLayout rootView, LinearLayout searchBar,
      AutoCompleteTextView search, Button searchbut, LinearLayout loadingbar, TextView loadtext,
      RecyclerView lay0, TopbarBinding topcontrolbar) {
    this.rootView = rootView;
    this.searchBar = searchBar;
    this.search = search;
    this.searchbut = searchbut;
    this.loadingbar = loadingbar;
    this.loadtext = loadtext;
    this.lay0 = lay0;
    this.topcontrolbar = topcontrolbar;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static RadioArtistBinding inflate(LayoutInflater inflater) {
    // No parent is given and nothing is attached, so the caller must add getRoot() to a window or
    // container itself.
    return bind(inflater.inflate(R.layout.radio_artist, null, false));
  }

  public static RadioArtistBinding bind(View rootView) {
    int id;
    // The checks run in the order listed and stop at the first absent view. id holds that view's
    // ID when control leaves the block, so only one missing view is reported, even when several
    // are absent.
    missingId: {
      id = R.id.search_bar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }
      id = R.id.search;
      AutoCompleteTextView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }
      id = R.id.searchbut;
      Button searchbut = ViewBindings.findChildViewById(rootView, id);
      if (searchbut == null) {
        break missingId;
      }
      id = R.id.loadingbar;
      LinearLayout loadingbar = ViewBindings.findChildViewById(rootView, id);
      if (loadingbar == null) {
        break missingId;
      }
      id = R.id.loadtext;
      TextView loadtext = ViewBindings.findChildViewById(rootView, id);
      if (loadtext == null) {
        break missingId;
      }
      id = R.id.lay0;
      RecyclerView lay0 = ViewBindings.findChildViewById(rootView, id);
      if (lay0 == null) {
        break missingId;
      }
      id = R.id.topcontrolbar;
      // The top bar is looked up as a plain View rather than a typed widget, because it is wrapped
      // by TopbarBinding.bind below instead of being stored directly.
      View topcontrolbar = ViewBindings.findChildViewById(rootView, id);
      if (topcontrolbar == null) {
        break missingId;
      }
      // Throws ClassCastException when the root is not a RelativeLayout.
      return new RadioArtistBinding((RelativeLayout) rootView, searchBar, search, searchbut,
          loadingbar, loadtext, lay0, TopbarBinding.bind(topcontrolbar));
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
