/*
 * Wraps an existing view tree, since there is no inflate method, by looking up three required
 * buttons by ID under the given root: a TopMenuButton, a MediaRouteButton and a SearchButton. bind
 * either returns them with the root cast to LinearLayout or throws a NullPointerException naming
 * the first ID not found. There is no getRoot, so only the three buttons can be reached from
 * outside.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;
import app.obdevan.and.zplayer.TopMenuButton;
import app.obdevan.customview.SearchButton;

public final class TopMenuBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TopMenuButton homeJumper;

    @NonNull
    public final MediaRouteButton mediaRouteButton;

    @NonNull
    public final SearchButton searchButton;

    private TopMenuBinding(@NonNull LinearLayout rootView, @NonNull TopMenuButton homeJumper,
            @NonNull MediaRouteButton mediaRouteButton, @NonNull SearchButton searchButton) {
        this.rootView = rootView;
        this.homeJumper = homeJumper;
        this.mediaRouteButton = mediaRouteButton;
        this.searchButton = searchButton;
    }

    @NonNull
    public static TopMenuBinding bind(@NonNull View view) {
        int id;
        // Lookups run homejumper, mediaRouteButton, searchbutton in that order, and id is set
        // before each, so if only the search button is missing the message names searchbutton.
        missingId: {
            id = R.id.homejumper;
            TopMenuButton homeJumper = ViewBindings.findChildViewById(view, id);
            if (homeJumper == null) {
                break missingId;
            }

            id = R.id.mediaRouteButton;
            MediaRouteButton mediaRouteButton = ViewBindings.findChildViewById(view, id);
            if (mediaRouteButton == null) {
                break missingId;
            }

            id = R.id.searchbutton;
            SearchButton searchButton = ViewBindings.findChildViewById(view, id);
            if (searchButton == null) {
                break missingId;
            }

            // The view passed to bind must be a LinearLayout, or this cast throws.
            return new TopMenuBinding((LinearLayout) view, homeJumper, mediaRouteButton,
                    searchButton);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
