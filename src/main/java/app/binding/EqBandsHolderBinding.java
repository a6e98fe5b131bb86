/*
 * Binds the eq_bands_holder layout. inflate creates the tree and bind pulls out two required
 * children, an anchor LinearLayout and a ZCheckBox. bind returns them with the root, or throws a
 * NullPointerException naming whichever of the two IDs is missing first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.ZCheckBox;

public final class EqBandsHolderBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout equalizerAnchor;

    @NonNull
    public final ZCheckBox liveFeed;

    private EqBandsHolderBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout equalizerAnchor, @NonNull ZCheckBox liveFeed) {
        this.rootView = rootView;
        this.equalizerAnchor = equalizerAnchor;
        this.liveFeed = liveFeed;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EqBandsHolderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EqBandsHolderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params here; attaching happens through addView,
        // so attachToParent true with a null parent is not allowed.
        View root = inflater.inflate(R.layout.eq_bands_holder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EqBandsHolderBinding bind(@NonNull View view) {
        int id;
        // equalizer_anchor is checked before livefeed, so when both are absent the message names
        // equalizer_anchor.
        missingId: {
            id = R.id.equalizer_anchor;
            LinearLayout equalizerAnchor = ViewBindings.findChildViewById(view, id);
            if (equalizerAnchor == null) {
                break missingId;
            }

            id = R.id.livefeed;
            ZCheckBox liveFeed = ViewBindings.findChildViewById(view, id);
            if (liveFeed == null) {
                break missingId;
            }

            // The liveFeed field comes from the livefeed ID, and the root cast needs a
            // LinearLayout root.
            return new EqBandsHolderBinding((LinearLayout) view, equalizerAnchor, liveFeed);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
