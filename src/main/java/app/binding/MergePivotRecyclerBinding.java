/*
 * Binds the merge_pivot_recycler layout: a RelativeLayout root holding a small header TextView, a
 * LinearLayout, a pivot control and two included sub-layouts. bind finds each child by ID in
 * order. For the two included views it passes the found view on to ToolbarBinding.bind and
 * TopbarBinding.bind, so those fields hold nested bindings rather than raw views. The first
 * missing ID stops binding with a NullPointerException that names it.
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
import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

public final class MergePivotRecyclerBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView smallHeader;

    @NonNull
    public final LinearLayout fitSystemWindow;

    /**
     * Nested binding for the view found under headerbar; that view's own children are reached
     * through this object.
     */
    @NonNull
    public final ToolbarBinding header;

    @NonNull
    public final WPPivotControl pivot;

    @NonNull
    public final TopbarBinding topcontrolbar;

    private MergePivotRecyclerBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView smallHeader, @NonNull LinearLayout fitSystemWindow,
            @NonNull ToolbarBinding header, @NonNull WPPivotControl pivot,
            @NonNull TopbarBinding topcontrolbar) {
        this.rootView = rootView;
        this.smallHeader = smallHeader;
        this.fitSystemWindow = fitSystemWindow;
        this.header = header;
        this.pivot = pivot;
        this.topcontrolbar = topcontrolbar;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MergePivotRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MergePivotRecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.merge_pivot_recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MergePivotRecyclerBinding bind(@NonNull View view) {
        int id;
        // id is assigned before each lookup so that a break leaves the failing ID in it. For
        // example, if the pivot is missing, smallHeader, fitSystemWindow and header have already
        // been bound and the message names mPivot.
        missingId: {
            id = R.id.TextView_small_headerl;
            TextView smallHeader = ViewBindings.findChildViewById(view, id);
            if (smallHeader == null) {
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
            // The nested bind runs only after the null check, so it always receives a non-null
            // view; the result keeps only the binding, not the header view itself.
            ToolbarBinding binding_header = ToolbarBinding.bind(header);

            id = R.id.mPivot;
            WPPivotControl pivot = ViewBindings.findChildViewById(view, id);
            if (pivot == null) {
                break missingId;
            }

            id = R.id.topcontrolbar;
            View topControlBar = ViewBindings.findChildViewById(view, id);
            if (topControlBar == null) {
                break missingId;
            }
            // As with the header, the topcontrolbar view is kept only through its TopbarBinding.
            TopbarBinding binding_topControlBar = TopbarBinding.bind(topControlBar);

            return new MergePivotRecyclerBinding((RelativeLayout) view, smallHeader, fitSystemWindow,
                    binding_header, pivot, binding_topControlBar);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
