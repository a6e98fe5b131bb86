/*
 * Collects the views of the new_home layout. inflate builds the tree, and bind resolves nine
 * required views and five optional ones by ID, nests ChooserMenuBinding and TopbarBinding over two
 * included views, and returns everything with the root cast to RelativeLayout. Required views are
 * checked in a fixed order, and the first missing one throws a NullPointerException naming its ID.
 * Optional views are looked up without a check, so their fields may be null and callers must test
 * them before use.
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;
import app.obdevan.opengl.PanoramaBackSurface;

import com.taltelio.android.wp7ui.widget.WPPanorama;

public final class NewHomeBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView title;

    /**
     * Nullable because bind accepts the view's absence; the same holds for container,
     * drawerLayout, landscapy and navRecycler.
     */
    @Nullable
    public final TextView headerLand;

    @NonNull
    public final LinearLayout carderror;

    @Nullable
    public final LinearLayout container;

    @Nullable
    public final DrawerLayout drawerLayout;

    @NonNull
    public final LinearLayout fitSystemWindow;

    @NonNull
    public final RecyclerView historyrecycler;

    /**
     * Nested binding built from the view found under the holder ID; the raw view is not kept.
     */
    @NonNull
    public final ChooserMenuBinding holder;

    @Nullable
    public final View landscapy;

    @Nullable
    public final RecyclerView navRecycler;

    @NonNull
    public final RecyclerView newrecycler;

    @NonNull
    public final PanoramaBackSurface panoramaSurface;

    @NonNull
    public final WPPanorama panorama;

    @NonNull
    public final TopbarBinding topcontrolbar;

    private NewHomeBinding(@NonNull RelativeLayout rootView, @NonNull TextView title,
            @Nullable TextView headerLand, @NonNull LinearLayout carderror,
            @Nullable LinearLayout container, @Nullable DrawerLayout drawerLayout,
            @NonNull LinearLayout fitSystemWindow, @NonNull RecyclerView historyrecycler,
            @NonNull ChooserMenuBinding holder, @Nullable View landscapy,
            @Nullable RecyclerView navRecycler, @NonNull RecyclerView newrecycler,
            @NonNull PanoramaBackSurface panoramaSurface, @NonNull WPPanorama panorama,
            @NonNull TopbarBinding topcontrolbar) {
        this.rootView = rootView;
        this.title = title;
        this.headerLand = headerLand;
        this.carderror = carderror;
        this.container = container;
        this.drawerLayout = drawerLayout;
        this.fitSystemWindow = fitSystemWindow;
        this.historyrecycler = historyrecycler;
        this.holder = holder;
        this.landscapy = landscapy;
        this.navRecycler = navRecycler;
        this.newrecycler = newrecycler;
        this.panoramaSurface = panoramaSurface;
        this.panorama = panorama;
        this.topcontrolbar = topcontrolbar;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NewHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied by the addView below rather than by the inflater, so a true
        // value needs a non-null parent.
        View root = inflater.inflate(R.layout.new_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewHomeBinding bind(@NonNull View view) {
        int id;
        // id is written only before each required lookup, so after a break it names the required
        // view that failed. The optional lookups in between leave it untouched and can never be
        // what the message reports.
        missingId: {
            // The title field comes from the TextView01 ID, not from an ID named after it.
            id = R.id.TextView01;
            TextView title = ViewBindings.findChildViewById(view, id);
            if (title == null) {
                break missingId;
            }

            // Optional view, may be null
            TextView headerLand = ViewBindings.findChildViewById(view, R.id.TextView_head_land);

            id = R.id.carderror;
            LinearLayout carderror = ViewBindings.findChildViewById(view, id);
            if (carderror == null) {
                break missingId;
            }

            // Optional views, may be null
            LinearLayout container = ViewBindings.findChildViewById(view, R.id.container2);

            // Like container above, the drawer layout is optional: a null result is stored as is
            // rather than ending the bind.
            DrawerLayout drawerLayout = ViewBindings.findChildViewById(view, R.id.drawer_layout);

            id = R.id.fitsystemwindow;
            LinearLayout fitSystemWindow = ViewBindings.findChildViewById(view, id);
            if (fitSystemWindow == null) {
                break missingId;
            }

            id = R.id.historyrecycler;
            RecyclerView historyrecycler = ViewBindings.findChildViewById(view, id);
            if (historyrecycler == null) {
                break missingId;
            }

            id = R.id.holder;
            View holder = ViewBindings.findChildViewById(view, id);
            if (holder == null) {
                break missingId;
            }
            // ChooserMenuBinding.bind is reached only after the null check, so it is never handed
            // a null view.
            ChooserMenuBinding binding_holder = ChooserMenuBinding.bind(holder);

            // Optional views, may be null
            View landscapy = ViewBindings.findChildViewById(view, R.id.landscapy);

            // navRecycler is the last optional lookup; like landscapy above, its absence is stored
            // as null.
            RecyclerView navRecycler = ViewBindings.findChildViewById(view, R.id.nav_recycler);

            id = R.id.newrecycler;
            RecyclerView newrecycler = ViewBindings.findChildViewById(view, id);
            if (newrecycler == null) {
                break missingId;
            }

            // The pannosurfaceview ID feeds the panoramaSurface field. Unlike the optional views,
            // this surface is required, and its absence aborts the bind.
            id = R.id.pannosurfaceview;
            PanoramaBackSurface panoramaSurface = ViewBindings.findChildViewById(view, id);
            if (panoramaSurface == null) {
                break missingId;
            }

            id = R.id.panorama;
            WPPanorama panorama = ViewBindings.findChildViewById(view, id);
            if (panorama == null) {
                break missingId;
            }

            id = R.id.topcontrolbar;
            View topcontrolbar = ViewBindings.findChildViewById(view, id);
            if (topcontrolbar == null) {
                break missingId;
            }
            // Same pattern as holder: the result holds the top bar's nested binding in place of
            // the view.
            TopbarBinding binding_topControlBar = TopbarBinding.bind(topcontrolbar);

            // A root that is not a RelativeLayout fails this cast with ClassCastException;
            // optional fields are passed on even when null.
            return new NewHomeBinding((RelativeLayout) view, title, headerLand, carderror, container,
                    drawerLayout, fitSystemWindow, historyrecycler, binding_holder, landscapy,
                    navRecycler, newrecycler, panoramaSurface, panorama, binding_topControlBar);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
