package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows and hides the system bars of a full-screen player. The anchor view carries the system UI
 * visibility flags; the listener hears every change, including the bars coming back when the user
 * swipes them in.
 */
public final class SystemUiHider {
    /** Hides the status bar. */
    public static final int FLAG_FULLSCREEN = 0x2;
    /** Hides the navigation bar as well (6 = both bars). */
    public static final int FLAG_HIDE_NAVIGATION = FLAG_FULLSCREEN | 0x4;

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    private final Activity activity;
    private final View anchorView;
    private final int flags;
    private boolean visible = true;
    private OnVisibilityChangeListener listener;

    private SystemUiHider(Activity activity, View anchorView, int flags) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.flags = flags;
    }

    public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
        return new SystemUiHider(activity, anchorView, flags);
    }

    private int shownFlags() {
        int ui = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if ((flags & FLAG_HIDE_NAVIGATION) == FLAG_HIDE_NAVIGATION) {
            ui |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        return ui;
    }

    private int hiddenFlags() {
        int ui = shownFlags() | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if ((flags & FLAG_FULLSCREEN) != 0) {
            ui |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if ((flags & FLAG_HIDE_NAVIGATION) == FLAG_HIDE_NAVIGATION) {
            ui |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        return ui;
    }

    /**
     * Lays the content out behind the bars and starts watching the system UI: when the system
     * shows the bars again, the hider counts as visible.
     */
    public void setup() {
        anchorView.setSystemUiVisibility(shownFlags());
        final int barFlags = hiddenFlags()
                & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        anchorView.setOnSystemUiVisibilityChangeListener(vis -> {
            if (barFlags != 0 && (vis & barFlags) == 0 && !visible) {
                setVisible(true);
            }
        });
    }

    public void hide() {
        anchorView.setSystemUiVisibility(hiddenFlags());
        if ((flags & FLAG_FULLSCREEN) != 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setVisible(false);
    }

    public void show() {
        anchorView.setSystemUiVisibility(shownFlags());
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVisible(true);
    }

    public void toggle() {
        if (visible) {
            hide();
        } else {
            show();
        }
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        this.listener = listener;
    }

    private void setVisible(boolean visible) {
        this.visible = visible;
        if (listener != null) {
            listener.onVisibilityChange(visible);
        }
    }
}
