/*
 * Wraps the subscription_options layout: a LinearLayout with four ZCheckBox options found by
 * checkauto, checkdailyrefresh, deleteplayedepisodes and loadunplayed. Callers can inflate with or
 * without a parent, or bind an existing view. Every route ends in bind, which fills the fields
 * only when all four boxes exist.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.ZCheckBox;

public final class SubscriptionOptionsBinding {
    private final android.widget.LinearLayout rootView;

    /**
     * All four fields share the ZCheckBox type, so bind keeps them apart only by ID.
     */
    public final app.obdevan.customview.ZCheckBox checkAuto;

    public final app.obdevan.customview.ZCheckBox checkDailyRefresh;

    public final app.obdevan.customview.ZCheckBox deletePlayedEpisodes;

    public final app.obdevan.customview.ZCheckBox loadUnplayed;

    private SubscriptionOptionsBinding(android.widget.LinearLayout rootView,
            app.obdevan.customview.ZCheckBox checkAuto,
            app.obdevan.customview.ZCheckBox checkDailyRefresh,
            app.obdevan.customview.ZCheckBox deletePlayedEpisodes,
            app.obdevan.customview.ZCheckBox loadUnplayed) {
        this.rootView = rootView;
        this.checkAuto = checkAuto;
        this.checkDailyRefresh = checkDailyRefresh;
        this.deletePlayedEpisodes = deletePlayedEpisodes;
        this.loadUnplayed = loadUnplayed;
    }

    /**
     * Shortcut for inflating with no parent and no attach; with a null parent the inflater does
     * not apply the root's layout_ attributes from the XML.
     */
    public static SubscriptionOptionsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static SubscriptionOptionsBinding inflate(LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean attachToRoot) {
        // attachToRoot false makes the inflater return the LinearLayout root; the addView below
        // does the attaching and needs a non-null viewGroup.
        View view = layoutInflater.inflate(R.layout.subscription_options, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static SubscriptionOptionsBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.checkauto;
            ZCheckBox checkAuto = ViewBindings.findChildViewById(rootView, id);
            if (checkAuto == null) {
                break missingId;
            }
            id = R.id.checkdailyrefresh;
            ZCheckBox checkDailyRefresh = ViewBindings.findChildViewById(rootView, id);
            if (checkDailyRefresh == null) {
                break missingId;
            }
            id = R.id.deleteplayedepisodes;
            ZCheckBox deletePlayedEpisodes = ViewBindings.findChildViewById(rootView, id);
            if (deletePlayedEpisodes == null) {
                break missingId;
            }
            id = R.id.loadunplayed;
            ZCheckBox loadUnplayed = ViewBindings.findChildViewById(rootView, id);
            if (loadUnplayed == null) {
                break missingId;
            }
            return new SubscriptionOptionsBinding((LinearLayout) rootView, checkAuto, checkDailyRefresh, deletePlayedEpisodes, loadUnplayed);
        }
        // Example: if checkauto and checkdailyrefresh are found but deleteplayedepisodes is not,
        // the message names R.id.deleteplayedepisodes by its resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
