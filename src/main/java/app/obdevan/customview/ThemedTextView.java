/*
 * A TextView that can also act as a touch listener, recolouring the touched view while the
 * "colorify" preference is on. The default shared preferences are loaded at construction and
 * released on detach. onTouch loads them again if they were released, so it still works after the
 * view has been detached.
 */
package app.obdevan.customview;

import app.media.ThemeColors;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


public class ThemedTextView extends TextView implements View.OnTouchListener {
    private SharedPreferences prefs;

    public ThemedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadPreferences(context);
    }

    public ThemedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadPreferences(context);
    }

    private void loadPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the preferences reference; onTouch reloads it when it is next needed.
        prefs = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // The preferences are null here after a detach, and reading them without this step would
        // throw.
        if (prefs == null) {
            loadPreferences(getContext());
        }
        // Colour changes only when the "colorify" preference is on. ACTION_UP and ACTION_CANCEL
        // set white; every other action, including move, sets the highlight.
        if (prefs.getBoolean("colorify", false)) {
            // The view passed in must be a TextView, or the casts below throw.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                ((TextView) v).setTextColor(Color.WHITE);
            } else {
                ((TextView) v).setTextColor(ThemeColors.instance.getAccentColor());
            }
        }
        // Returning false leaves the event unconsumed, so the touched view's own handling still
        // runs.
        return false;
    }
}
