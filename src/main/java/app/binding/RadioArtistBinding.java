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
 * Binding for the radio_artist layout, the search screens' shared frame: a search box with its
 * button, a divider bar, a header line, a loading row and the results list, under the top bar.
 */
public final class RadioArtistBinding {
    private final RelativeLayout rootView;

    public final TopbarBinding topcontrolbar;

    public final AutoCompleteTextView search;

    public final Button searchbut;

    public final View searchBar;

    public final TextView header;

    public final LinearLayout loadingbar;

    public final RecyclerView lay0;

    private RadioArtistBinding(RelativeLayout rootView, TopbarBinding topcontrolbar,
            AutoCompleteTextView search, Button searchbut, View searchBar, TextView header,
            LinearLayout loadingbar, RecyclerView lay0) {
        this.rootView = rootView;
        this.topcontrolbar = topcontrolbar;
        this.search = search;
        this.searchbut = searchbut;
        this.searchBar = searchBar;
        this.header = header;
        this.loadingbar = loadingbar;
        this.lay0 = lay0;
    }

    public static RadioArtistBinding inflate(LayoutInflater layoutInflater) {
        return bind(layoutInflater.inflate(R.layout.radio_artist, null, false));
    }

    public static RadioArtistBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.topcontrolbar;
            View topcontrolbar = ViewBindings.findChildViewById(rootView, id);
            if (topcontrolbar == null) {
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
            id = R.id.searchbar;
            View searchBar = ViewBindings.findChildViewById(rootView, id);
            if (searchBar == null) {
                break missingId;
            }
            id = R.id.header;
            TextView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            id = R.id.loadingbar;
            LinearLayout loadingbar = ViewBindings.findChildViewById(rootView, id);
            if (loadingbar == null) {
                break missingId;
            }
            id = R.id.lay0;
            RecyclerView lay0 = ViewBindings.findChildViewById(rootView, id);
            if (lay0 == null) {
                break missingId;
            }
            return new RadioArtistBinding((RelativeLayout) rootView, TopbarBinding.bind(topcontrolbar),
                    search, searchbut, searchBar, header, loadingbar, lay0);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public RelativeLayout getRoot() {
        return rootView;
    }
}
