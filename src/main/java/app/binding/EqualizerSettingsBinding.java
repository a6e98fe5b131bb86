/*
 * Wraps the equa_manager_settings layout in typed fields: two ZCheckBox toggles, two LinearLayout
 * containers and eight BassBoostView controls. inflate builds the layout and hands its root to
 * bind, and callers can also call bind on a view they already inflated. bind resolves all twelve
 * child IDs before the private constructor runs, so an instance exists only when every field can
 * be filled. getRoot returns the ScrollView at the top.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBindings;

import app.obdevan.and.zplayer.R;
import app.obdevan.customview.BassBoostView;
import app.obdevan.customview.ZCheckBox;

public final class EqualizerSettingsBinding {
    /**
     * The view passed to bind, cast to ScrollView; outside code reaches it only through getRoot.
     */
    private final android.widget.ScrollView rootView;

    public final app.obdevan.customview.ZCheckBox bassBoostCheck;

    public final android.widget.LinearLayout eqHolder;

    public final android.widget.LinearLayout linLay;

    /**
     * This field and the next seven share the BassBoostView type, so bind tells them apart only by
     * ID; two IDs swapped in the layout would swap the controls with no error.
     */
    public final app.obdevan.customview.BassBoostView bassSeekBar;

    public final app.obdevan.customview.BassBoostView reverbHFLevelSeekBar;

    public final app.obdevan.customview.BassBoostView reverbDecaySeekBar;

    public final app.obdevan.customview.BassBoostView reverbDelaySeekBar;

    public final app.obdevan.customview.BassBoostView reverbDensitySeekBar;

    public final app.obdevan.customview.BassBoostView reverbDiffusionSeekBar;

    public final app.obdevan.customview.BassBoostView reverbLevelSeekBar;

    public final app.obdevan.customview.BassBoostView virtSeekBar;

    public final app.obdevan.customview.ZCheckBox virtualizerCheck;

    /**
     * Only bind calls this, and only with views it found, so every public field is non-null for
     * the object's lifetime.
     */
    private EqualizerSettingsBinding(android.widget.ScrollView rootView,
            app.obdevan.customview.ZCheckBox bassBoostCheck,
            android.widget.LinearLayout eqHolder, android.widget.LinearLayout linLay,
            app.obdevan.customview.BassBoostView bassSeekBar,
            app.obdevan.customview.BassBoostView reverbHFLevelSeekBar,
            app.obdevan.customview.BassBoostView reverbDecaySeekBar,
            app.obdevan.customview.BassBoostView reverbDelaySeekBar,
            app.obdevan.customview.BassBoostView reverbDensitySeekBar,
            app.obdevan.customview.BassBoostView reverbDiffusionSeekBar,
            app.obdevan.customview.BassBoostView reverbLevelSeekBar,
            app.obdevan.customview.BassBoostView virtSeekBar,
            app.obdevan.customview.ZCheckBox virtualizerCheck) {
        this.rootView = rootView;
        this.bassBoostCheck = bassBoostCheck;
        this.eqHolder = eqHolder;
        this.linLay = linLay;
        this.bassSeekBar = bassSeekBar;
        this.reverbHFLevelSeekBar = reverbHFLevelSeekBar;
        this.reverbDecaySeekBar = reverbDecaySeekBar;
        this.reverbDelaySeekBar = reverbDelaySeekBar;
        this.reverbDensitySeekBar = reverbDensitySeekBar;
        this.reverbDiffusionSeekBar = reverbDiffusionSeekBar;
        this.reverbLevelSeekBar = reverbLevelSeekBar;
        this.virtSeekBar = virtSeekBar;
        this.virtualizerCheck = virtualizerCheck;
    }

    public static EqualizerSettingsBinding inflate(LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean attachToRoot) {
        // attachToRoot is forced to false so the inflater returns the layout's own root rather
        // than the parent, while viewGroup can still supply layout parameters; attaching is done
        // by hand below.
        View view = layoutInflater.inflate(R.layout.equa_manager_settings, viewGroup, false);
        // viewGroup must be non-null when attachToRoot is true, since addView is called on it
        // directly.
        if (attachToRoot) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static EqualizerSettingsBinding bind(View rootView) {
        // Keeps the ID being looked up so that, after a break, it still names the missing view for
        // the message.
        int id;
        // A null lookup breaks out of this labeled block and falls through to the throw; the
        // return inside is reached only when all twelve lookups succeed.
        missingId: {
            // findChildViewById searches below rootView, not rootView itself, and its result is
            // cast to the declared variable type, so a view with this ID but another class fails
            // with ClassCastException instead of returning null.
            id = R.id.bassboost_check;
            ZCheckBox bassBoostCheck = ViewBindings.findChildViewById(rootView, id);
            if (bassBoostCheck == null) {
                break missingId;
            }
            id = R.id.eqholder;
            LinearLayout eqHolder = ViewBindings.findChildViewById(rootView, id);
            if (eqHolder == null) {
                break missingId;
            }
            id = R.id.linlay;
            LinearLayout linLay = ViewBindings.findChildViewById(rootView, id);
            if (linLay == null) {
                break missingId;
            }
            id = R.id.seekbar_bass;
            BassBoostView bassSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (bassSeekBar == null) {
                break missingId;
            }
            id = R.id.seekbar_reverbHFLevel;
            BassBoostView reverbHFLevelSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (reverbHFLevelSeekBar == null) {
                break missingId;
            }
            id = R.id.seekbar_reverbdecay;
            BassBoostView reverbDecaySeekBar = ViewBindings.findChildViewById(rootView, id);
            if (reverbDecaySeekBar == null) {
                break missingId;
            }
            id = R.id.seekbar_reverbdelay;
            BassBoostView reverbDelaySeekBar = ViewBindings.findChildViewById(rootView, id);
            if (reverbDelaySeekBar == null) {
                break missingId;
            }
            id = R.id.seekbar_reverbdensity;
            BassBoostView reverbDensitySeekBar = ViewBindings.findChildViewById(rootView, id);
            if (reverbDensitySeekBar == null) {
                break missingId;
            }
            id = R.id.seekbar_reverbdiffusion;
            BassBoostView reverbDiffusionSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (reverbDiffusionSeekBar == null) {
                break missingId;
            }
            id = R.id.seekbar_reverblevel;
            BassBoostView reverbLevelSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (reverbLevelSeekBar == null) {
                break missingId;
            }
            id = R.id.seekbar_virt;
            BassBoostView virtSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (virtSeekBar == null) {
                break missingId;
            }
            id = R.id.virtualizer_check;
            ZCheckBox virtualizerCheck = ViewBindings.findChildViewById(rootView, id);
            if (virtualizerCheck == null) {
                break missingId;
            }
            // The ScrollView cast runs last, so a root of another type fails here only after every
            // child was found.
            return new EqualizerSettingsBinding((ScrollView) rootView, bassBoostCheck, eqHolder, linLay, bassSeekBar, reverbHFLevelSeekBar, reverbDecaySeekBar, reverbDelaySeekBar, reverbDensitySeekBar, reverbDiffusionSeekBar, reverbLevelSeekBar, virtSeekBar, virtualizerCheck);
        }
        // Example: if the first three lookups succeed and seekbar_bass fails, id still holds
        // R.id.seekbar_bass and the message ends with its resource name, of the form
        // package:id/seekbar_bass.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public ScrollView getRoot() {
        return rootView;
    }
}
