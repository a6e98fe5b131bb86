/*
 * Binds the pitch_and_speed layout, whose LinearLayout root holds two AudioBalanceView controls
 * found by the pitchcontrol and speedcontrol IDs. inflate creates the tree and calls bind, which
 * returns a binding only when both controls exist and otherwise throws a NullPointerException
 * naming the missing ID.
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
import app.obdevan.customview.AudioBalanceView;

public final class PitchAndSpeedBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AudioBalanceView pitchControl;

    @NonNull
    public final AudioBalanceView speedControl;

    private PitchAndSpeedBinding(@NonNull LinearLayout rootView,
            @NonNull AudioBalanceView pitchControl, @NonNull AudioBalanceView speedControl) {
        this.rootView = rootView;
        this.pitchControl = pitchControl;
        this.speedControl = speedControl;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PitchAndSpeedBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for a detached tree: with no parent there are no layout params taken from one
        // and no addView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PitchAndSpeedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is never left to the inflater; with attachToParent true, parent must be
        // non-null for the addView below.
        View root = inflater.inflate(R.layout.pitch_and_speed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PitchAndSpeedBinding bind(@NonNull View view) {
        int id;
        // id always holds the ID being searched, so when pitchcontrol is found but speedcontrol is
        // not, the exception names speedcontrol.
        missingId: {
            id = R.id.pitchcontrol;
            AudioBalanceView pitchControl = ViewBindings.findChildViewById(view, id);
            if (pitchControl == null) {
                break missingId;
            }

            id = R.id.speedcontrol;
            AudioBalanceView speedControl = ViewBindings.findChildViewById(view, id);
            if (speedControl == null) {
                break missingId;
            }

            return new PitchAndSpeedBinding((LinearLayout) view, pitchControl, speedControl);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
