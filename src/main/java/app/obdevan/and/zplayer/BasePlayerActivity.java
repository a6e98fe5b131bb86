/*
 * Base class for player screens. It starts and binds the playback service on each resume, then
 * forwards the service's local broadcasts to empty hook methods that subclasses override. It also
 * runs a top volume bar: the first volume key press shows it, and a countdown fades it out again.
 * A subclass must call setupWithLayout or setupWithView, and setPlayerSurfaceView, before
 * onResume, because onResume, onPause, onDestroy and onKeyDown use those views without null
 * checks. The service binding and the receiver registration are undone in onPause.
 */
package app.obdevan.and.zplayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.mediarouter.app.MediaRouteButton;

import app.obdevan.opengl.PlayerFaceBackSurface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.library.Playable;
import app.media.AppPreferences;
import app.media.FontLoader;
import app.media.MediaUtils;
import app.media.ThemeColors;

public class BasePlayerActivity extends AppCompatActivity {
    /**
     * Registered for local broadcasts each time the service connects. It is also called directly
     * with the service's current play-state intent, so the first state arrives through the same
     * dispatch.
     */
    private final BroadcastReceiver receiver = new PlayerActionReceiver();
    /**
     * Runs 3000 ms with a tick every 1000 ms. Ticks are ignored, so only onFinish matters: the bar
     * fades out 3 s after the last volume key press.
     */
    private final ControlsFadeTimer controlsTimer = new ControlsFadeTimer(3000L, 1000L);
    protected View background;
    /**
     * Taken when the activity is built. onResume compares it with the current theme accent to find
     * changes made while this screen was away.
     */
    protected int accentColor = ThemeColors.instance.getAccentColor();
    protected AppPreferences prefs;
    protected PlaybackService playbackService;
    private ProgL progressBar;
    private ServiceConnection serviceConnection;
    private DisplayMetrics displayMetrics;
    protected Handler handler;
    protected TopMenuButton homeJumper;
    /**
     * Set true only when the fade-in animation ends, and false when the fade-out ends. It decides
     * whether a volume key only reveals the bar or also changes the volume.
     */
    private boolean controlsShown;
    private TextView topVolumeText;
    private int mode;
    private boolean ready;
    protected PlayerFaceBackSurface playerSurfaceView;
    private LinearLayout topControlBar;
    /**
     * False until the first onResume, which picks the entry transition instead of the return
     * transition.
     */
    private boolean resumed;
    protected MediaRouteButton mediaRouteButton;
    /**
     * Worked out once at construction, so a later dark-mode change does not alter it for this
     * instance.
     */
    protected final int foregroundColor = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.BLACK;
    protected final int primaryColor = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.BLACK;
    protected final int secondaryColor = ThemeColors.instance.getScrimColor();

    /**
     * Countdown that hides the top control bar once the volume keys go idle.
     */
    private final class ControlsFadeTimer extends CountDownTimer {

        public ControlsFadeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Fades over 300 ms. controlsShown is cleared only when the animation ends, not when
            // it starts.
            topControlBar.animate().
                    alpha(0f)
                    .setDuration(300)
                    .withEndAction(() ->
                            setControlsShown(false));
        }
    }

    protected final View getBackground() {
        return background;
    }

    /**
     * Real metrics include the system bar areas. Index 0 is the width and index 1 is the height in
     * pixels.
     */
    protected final int[] getScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Press feedback for any view. The view shrinks to 98% on down and move, and any other action,
     * such as up or cancel, animates it back to full size over 110 ms. Returning false leaves the
     * event unconsumed, so the view's own click handling still runs.
     */
    private final View.OnTouchListener touchListener =
            (v, event) -> {

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        v.setScaleX(0.98f);
                        v.setScaleY(0.98f);
                        break;
                    default:
                        v.animate().scaleX(1)
                                .scaleY(1).setDuration(110);
                        break;
                }

                return false;
            };

    protected final View.OnTouchListener getTouchListener() {
        return touchListener;
    }
    protected final Handler getHandler() {
        return handler;
    }

    protected final TopMenuButton getHomeJumper() {
        return homeJumper;
    }

    protected final boolean isReady() {
        return ready;
    }

    protected final MediaRouteButton getMediaRouteButton() {
        return mediaRouteButton;
    }

    protected final PlayerFaceBackSurface getPlayerSurfaceView() {
        return playerSurfaceView;
    }

    protected final int getMode() {
        return mode;
    }

    protected final AppPreferences getPrefs() {
        return prefs;
    }

    /**
     * progressBar stays null until a setup method runs, and stays null if the layout has no
     * R.id.progl.
     */
    protected final void hideProgress() {
        if (progressBar != null)
            progressBar.fadeOut();
    }

    /**
     * Called once per successful bind, after the current play state has been delivered and before
     * the receiver is registered.
     */
    public void onPlaybackConnected() {

    }

    /**
     * Fired for the "zplayer.playerisbuffering" action. Like the other hooks here, it does nothing
     * unless overridden.
     */
    public void onBufferingChanged(Intent intent) {

    }

    public void onThemeColorChanged(int color) {

    }

    public void onPlaylistItemsMissing(Intent intent) {

    }

    public void onMediaChanged(Intent intent) {

    }

    public void onMetaChanged(Intent intent) {

    }

    public void onQueueChanged(Intent intent) {

    }

    public void onPlayStateChanged(Intent intent) {

    }

    /**
     * Called at the start of every key press, including keys passed on to super.
     */
    public void onKeyActivity() {

    }


    protected final void setControlsShown(boolean controlsShown) {
        this.controlsShown = controlsShown;
    }

    protected final void setHandler(Handler handler) {
        this.handler = handler;
    }

    protected final void setHomeJumper(TopMenuButton homeJumper) {
        this.homeJumper = homeJumper;
    }

    protected final void setReady(boolean ready) {
        this.ready = ready;
    }

    protected final void setMediaRouteButton(MediaRouteButton mediaRouteButton) {
        this.mediaRouteButton = mediaRouteButton;
    }

    protected final void setPlayerSurfaceView(PlayerFaceBackSurface playerSurfaceView) {
        this.playerSurfaceView = playerSurfaceView;
    }

    protected final void setMode(int mode) {
        this.mode = mode;
    }

    protected final void setPrefs(AppPreferences appPreferences) {
        this.prefs = appPreferences;
    }

    /**
     * Leaves the top bar fully transparent and hides the cast button. The menu target is given the
     * full real screen width.
     */
    public final void setupWithLayout(int layoutid) {
        setContentView(layoutid);
        // The content container becomes the root that onDestroy releases.
        setBackground(findViewById(android.R.id.content));
        if (!ThemeColors.instance.isDarkMode()) {
            this.getWindow().getDecorView().setBackgroundColor(ThemeColors.instance.getPaleColor());
        }
        this.topVolumeText = findViewById(R.id.topbar_volumetext);
        this.topVolumeText.setTextColor(ThemeColors.instance.getAccentColor());
        this.topVolumeText.setTypeface(FontLoader.getSecondaryFont());
        this.topControlBar = findViewById(R.id.topcontrolbar);
        this.topControlBar.setAlpha(0f);
        setMediaRouteButton(findViewById(R.id.mediaRouteButton));
        getMediaRouteButton().setVisibility(View.GONE);
        setHomeJumper(findViewById(R.id.homejumper));
        this.getHomeJumper().setMenuTarget(findViewById(R.id.menu),getScreenSize()[0]);
        getHomeJumper().setColor(ThemeColors.instance.isDarkMode() ? Color.argb(120, 255, 255, 255) : Color.DKGRAY);
        progressBar = findViewById(R.id.progl);
    }


    /**
     * Recolours with the accent at call time, then fades in. Each step skips a missing bar.
     */
    protected final void refreshProgressBar() {
        if (this.progressBar != null) {
            this.progressBar.setColor(ThemeColors.instance.getAccentColor());
        }

        if (this.progressBar != null) {
            this.progressBar.fadeIn();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tied to the main looper, so posted work runs on the UI thread.
        setHandler(new Handler(this.getMainLooper()));
        setPrefs(new AppPreferences(this.getApplicationContext()));
        FontLoader.loadFonts(getApplicationContext());
        // Dark mode is the default when the "blacktheme" preference is missing. It is set here,
        // before any setup method reads it to colour views.
        ThemeColors.instance.setDarkMode(
                getPrefs().getBooleanPref("blacktheme", true));
        this.displayMetrics = getResources().getDisplayMetrics();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Lets content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
    }

    @Override
    protected void onDestroy() {
        // The surface view must be set by now, as clear() is called without a check.
        MediaUtils.releaseViewTree(getBackground());
        getPlayerSurfaceView().clear();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        onKeyActivity();
        boolean volumeUp = false;
        // Volume keys are always consumed here, so the system volume panel never shows.
        // VOLUME_DOWN leaves volumeUp false, which adjustVolume takes as "down".
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                volumeUp = true;
                break;
            case KeyEvent.KEYCODE_MENU:{
                startActivity(new Intent(this.getApplicationContext(), SettingsActivity.class));
                return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
        // First press while the bar is hidden only shows the current volume text; the volume is
        // not changed. For example, volume up while hidden fades the bar in over 100 ms and starts
        // the 3 s timer. A second press inside those 3 s goes to the else branch, which changes
        // the volume one step and restarts the timer.
        if (!controlsShown) {
            topVolumeText.setText(playbackService == null ? "" : playbackService.getVolumeText());
            topControlBar
                    .animate()
                    .alpha(1f)
                    .setDuration(100L)
                    .setInterpolator(new DecelerateInterpolator())
                    .withStartAction(() -> topControlBar.setVisibility(View.VISIBLE))
                    .withEndAction(() -> {
                        controlsShown = true;
                        controlsTimer.start();
                    });
        }
        else {
            // Cancel followed by start restarts the full 3000 ms count, not the time left.
            controlsTimer.cancel();
            controlsTimer.start();
            // With no bound service the text is blank and the volume is not changed.
            topVolumeText.setText(playbackService == null ? "" : playbackService.adjustVolume(volumeUp));
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops surface rendering, and onResume restarts it.
        getPlayerSurfaceView().stop();
        // unbindService throws if the connection is not currently bound, for example when a bind
        // never completed. The connection object is kept for the next resume.
        try {
            if (serviceConnection != null) {
                unbindService(serviceConnection);
            }
        } catch (Exception ignored) {
        }
        try {
            // Ignored failures cover the case where the service never connected, so the receiver
            // was never registered.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The first resume plays the a_out/b_out pair, and every later resume plays b_in/a_in.
        overridePendingTransition(resumed ? R.anim.activity_zoom_b_in : R.anim.activity_zoom_a_out,
                resumed ? R.anim.activity_zoom_a_in : R.anim.activity_zoom_b_out);
        resumed = true;
        bindPlaybackService();
        Window window = getWindow();
        // In light mode this requests dark status and navigation bar icons. The flags are only
        // added here, never cleared.
        if (!ThemeColors.instance.isDarkMode()) {
            int flags = window.getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            window.getDecorView().setSystemUiVisibility(flags);
        }
        this.getPlayerSurfaceView().start();
        // A change of accent made elsewhere is applied once: the hook is called and the volume
        // text is recoloured, and the stored accent is updated so it does not fire again.
        if (this.accentColor != ThemeColors.instance.getAccentColor()) {
            this.accentColor = ThemeColors.instance.getAccentColor();
            onThemeColorChanged(accentColor);
            topVolumeText.setTextColor(accentColor);
        }
    }

    /**
     * Creates the connection once and reuses it across resumes. startService makes sure the
     * service exists and keeps it running apart from this binding. The flag 0 (no auto-create)
     * relies on that.
     */
    private final void bindPlaybackService() {
        Intent intent = new Intent(getApplicationContext(), PlaybackService.class);
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    BasePlayerActivity activity = BasePlayerActivity.this;
                    PlaybackService.LocalBinder localBinder = (PlaybackService.LocalBinder) iBinder;
                    PlaybackService service = localBinder.getService();
                    // If the binder gives no service, nothing is stored, no hook runs and no
                    // receiver is registered.
                    if (service == null) {
                        return;
                    }
                    activity.playbackService = service;
                    BasePlayerActivity host = BasePlayerActivity.this;
                    PlaybackService boundService = host.playbackService;
                    if (boundService != null) {
                        Playable item = boundService.getCurrentTrack();

                        // media type 1 that isn't audio is handed to the video player
                        if (item != null &&
                                item.getKind() == 1 && !item.isAudio()) {
                            Intent intent = new Intent(host.getApplicationContext(), VideoPodcastPlayer.class);
                            host.startActivity(intent);
                            host.finish();
                            return;
                        }
                        // Order matters here. The current play state goes through the receiver
                        // first, then onPlaybackConnected runs, then live broadcasts are
                        // registered, and finally the current media is delivered.
                        receiver.onReceive(host.getApplicationContext(), boundService.getPlayStateIntent());
                        host.onPlaybackConnected();
                        // These action strings must match the cases in PlayerActionReceiver; an
                        // action registered here without a case is dropped.
                        IntentFilter intentFilter = new IntentFilter("app.obdevan.and.zplayer.metachanged");
                        intentFilter.addAction("app.obdevan.and.zplayer.queuechanged");
                        intentFilter.addAction("app.obdevan.and.zplayer.mediachange");
                        intentFilter.addAction("app.obdevan.and.zplayer.playstatechanged");
                        intentFilter.addAction("PlaylistItemsMissing");
                        intentFilter.addAction("zplayer.playerisbuffering");
                        LocalBroadcastManager.getInstance(host).registerReceiver(receiver, intentFilter);
                        host.onMediaChanged(boundService.getMediaChangeIntent());
                    }
                }

                public void onServiceDisconnected(ComponentName componentName) {
                }
            };
        }

        // startService on every resume is harmless once the service runs; the bind follows right
        // after.
        startService(intent);
        ServiceConnection connection = serviceConnection;
        if (connection != null) {
            bindService(intent, connection, 0);
        }
    }

    /**
     * Maps each known action to exactly one hook. A null action or an unknown action does nothing.
     * LocalBroadcastManager delivers on the main thread, so hooks may touch views.
     */
    private final class PlayerActionReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "PlaylistItemsMissing":
                    onPlaylistItemsMissing(intent);
                    return;
                case "app.obdevan.and.zplayer.mediachange":
                    onMediaChanged(intent);
                    return;
                case "app.obdevan.and.zplayer.queuechanged":
                    onQueueChanged(intent);
                    return;
                case "app.obdevan.and.zplayer.metachanged":
                    onMetaChanged(intent);
                    return;
                case "zplayer.playerisbuffering":
                    onBufferingChanged(intent);
                    return;
                case "app.obdevan.and.zplayer.playstatechanged":
                    onPlayStateChanged(intent);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The stored view is the root released by MediaUtils in onDestroy.
     */
    protected final void setBackground(View view) {
        this.background = view;
    }

    /**
     * Same steps as setupWithLayout but inflates from a ready-made view. Both methods must stay in
     * step, since the rest of the class expects the same view IDs.
     */
    public final void setupWithView(View contentview) {
        setContentView(contentview);
        setBackground(findViewById(android.R.id.content));
        if (!ThemeColors.instance.isDarkMode()) {
            getWindow().getDecorView().setBackgroundColor(ThemeColors.instance.getPaleColor());
        }
        this.topVolumeText = findViewById(R.id.topbar_volumetext);
        topVolumeText.setTextColor(ThemeColors.instance.getAccentColor());
        topVolumeText.setTypeface(FontLoader.getSecondaryFont());
        topControlBar = findViewById(R.id.topcontrolbar);
        topControlBar.setAlpha(0f);
        setMediaRouteButton(findViewById(R.id.mediaRouteButton));
        getMediaRouteButton().setVisibility(View.GONE);
        setHomeJumper(findViewById(R.id.homejumper));
        getHomeJumper().setMenuTarget(findViewById(R.id.menu), getScreenSize()[0]);
        getHomeJumper().setColor(ThemeColors.instance.isDarkMode() ? Color.argb(120, 255, 255, 255) : Color.DKGRAY);
        progressBar = findViewById(R.id.progl);
    }

}
