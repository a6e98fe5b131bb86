/*
 * Binds the search_pivot layout: a RelativeLayout root with a ZEditText search field, a
 * LinearLayout, a RecyclerView list and two included sub-layouts wrapped in ToolbarBinding and
 * TopbarBinding. inflate builds the tree and calls bind. bind resolves each required view by ID in
 * order and either returns the full binding or throws a NullPointerException naming the first ID
 * it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.ZEditText;

public final class SearchPivotBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ZEditText search;

    @NonNull
    public final LinearLayout fitSystemWindow;

    @NonNull
    public final ToolbarBinding header;

    /**
     * Taken from the lay0 ID. The same ID feeds a LinearLayout in EditPlaylistLayoutBinding, so
     * the type found depends on which layout was inflated.
     */
    @NonNull
    public final RecyclerView list;

    @NonNull
    public final TopbarBinding topControlBar;

    private SearchPivotBinding(@NonNull RelativeLayout rootView, @NonNull ZEditText search,
            @NonNull LinearLayout fitSystemWindow, @NonNull ToolbarBinding header,
            @NonNull RecyclerView list, @NonNull TopbarBinding topControlBar) {
        this.rootView = rootView;
        this.search = search;
        this.fitSystemWindow = fitSystemWindow;
        this.header = header;
        this.list = list;
        this.topControlBar = topControlBar;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchPivotBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchPivotBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.search_pivot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchPivotBinding bind(@NonNull View view) {
        int id;
        // Each lookup sets id first, so a break reports the failing view. For example, a layout
        // without EditText_search fails at once, and the message names that ID before headerbar is
        // even searched.
        missingId: {
            id = R.id.EditText_search;
            ZEditText search = ViewBindings.findChildViewById(view, id);
            if (search == null) {
                break missingId;
            }

            id = R.id.fitsystemwindow;
            LinearLayout fitSystemWindow = ViewBindings.findChildViewById(view, id);
            if (fitSystemWindow == null) {
                break missingId;
            }

            id = R.id.headerbar;
            View header = ViewBindings.findChildViewById(view, id);
            if (header == null) {
                break missingId;
            }
            // The header view is passed to ToolbarBinding.bind only after its null check; the
            // result keeps the binding, not the view.
            ToolbarBinding binding_header = ToolbarBinding.bind(header);

            id = R.id.lay0;
            RecyclerView list = ViewBindings.findChildViewById(view, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.topcontrolbar;
            View topControlBar = ViewBindings.findChildViewById(view, id);
            if (topControlBar == null) {
                break missingId;
            }
            // The top bar works the same way: TopbarBinding wraps the found view and is stored in
            // topControlBar.
            TopbarBinding binding_topControlBar = TopbarBinding.bind(topControlBar);

            return new SearchPivotBinding((RelativeLayout) view, search, fitSystemWindow,
                    binding_header, list, binding_topControlBar);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
