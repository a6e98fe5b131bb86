/*
 * Runs a full-screen video player screen. It inflates its layout, wires up the transport controls,
 * and binds to PlaybackService while the screen is resumed. Play/pause and volume changes go to
 * the bound service, whose field stays null until onServiceConnected runs, so every call site
 * checks it first. Two separate auto-hide timers work here: a main-thread Handler hides the system
 * UI and bottom bar 3100 ms after the last control touch, and HideTimer slides the top volume bar
 * away 3000 ms after the last volume key. onCreate must run before scheduleHide or any throwing
 * getter, because they read fields that onCreate assigns.
 */
package app.obdevan.and.zplayer;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.obdevan.customview.ClosedCaptionButton;
import app.obdevan.customview.FFButton;
import app.obdevan.customview.FRButton;
import app.obdevan.customview.PlayPauseButton;
import app.obdevan.customview.VideoRatioButton;
import app.obdevan.customview.ZSeekBar;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;

import app.media.FontLoader;
import app.media.MediaUtils;
import app.media.ThemeColors;

import app.binding.VideoPlayerFlBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.library.Playable;
import app.ui.SystemUiHider;

/**
 * Views live in fields assigned in onCreate and are exposed through protected getters and setters,
 * so code extending this activity can read or replace them.
 */
public class PlayerActivity2 extends AppCompatActivity {
    /**
     * Slides the volume bar out of view once the countdown ends.
     */
    public final class HideTimer extends CountDownTimer {
        /**
         * hideTimer passes 3000 ms and a 1000 ms tick, and onTick is empty, so only the moment the
         * countdown finishes has any effect.
         */
        public HideTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Moves the bar up by 300 px, the same offset it starts at in onCreate, over 300 ms.
            // The bar stays VISIBLE but offset. volumeShown is cleared only at the end of the
            // animation, so a volume key pressed during the slide still adjusts the volume.
            PlayerActivity2.this.getTopControlBar().animate().translationY(-300.0f).setInterpolator(new DecelerateInterpolator()).setDuration(300).withEndAction(() -> onVolumeBarHidden(PlayerActivity2.this));
        }

        /**
         * After this, the next volume key press takes the reveal branch in onKeyDown instead of
         * changing the volume.
         */
        private static final void onVolumeBarHidden(PlayerActivity2 playerActivity2) {
            Intrinsics.checkNotNullParameter(playerActivity2, "this$0");
            playerActivity2.setVolumeShown(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Read from bottomcontrolbar each time the system UI visibility changes. It stays 0 until the
     * first change, so an earlier hideControls translates the bar by 0 px.
     */
    private int bottomBarHeight;
    /**
     * cancel followed by start restarts the full 3000 ms, measured from the most recent volume key
     * press.
     */
    private final HideTimer hideTimer = new HideTimer(3000, 1000);
    /**
     * Assigned in onCreate on the main looper, so hideRunnable touches the views on the UI thread.
     */
    private Handler mHideHandler;
    protected SystemUiHider mSystemUiHider;
    private boolean pendingState;
    protected ProgL progl;
    protected PlayerView videoview;
    private SubtitleView vsubtitle;
    protected TextView top_title;
    protected LinearLayout topcontrolbar;
    protected TextView top_vol;
    /**
     * Null until the binder arrives in onServiceConnected. It is not cleared on pause or
     * disconnect.
     */
    private PlaybackService playbackService;
    /**
     * Created once and kept across resume and pause, so unbindService in onPause receives the same
     * object that bindService registered.
     */
    private ServiceConnection serviceConnection;
    /**
     * Cached the first time the visibility listener runs; 0 means it has not been loaded yet.
     */
    private int shortAnimTime;
    /**
     * True from the end of the top bar's show animation until the end of HideTimer's slide-out.
     */
    private boolean volumeShown;
    private boolean overlayShown;
    private boolean fullscreen;
    private boolean active;
    protected LinearLayout holderr;
    protected TextView duration;
    protected ClosedCaptionButton closedcaption;
    protected PlayPauseButton play;
    protected ZSeekBar seekbar;
    protected FFButton skipf;
    protected FRButton skipb;
    protected VideoRatioButton videoratio;
    private LinearLayout bottomcontrolbar;

    private final int hideFlags = SystemUiHider.FLAG_HIDE_NAVIGATION;
    private VideoPlayerFlBinding ui;


    /**
     * Called after each connection stores the service. It is empty here, so an overriding class
     * can react once the service is available.
     */
    public void onPlaybackConnected() {
    }

    /**
     * Every touch event on these controls restarts the hide delay. Returning false leaves the
     * event to the view itself, so clicks and seek drags still work.
     */
    private static final boolean onControlTouch(PlayerActivity2 playerActivity2, View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(playerActivity2, "this$0");
        playerActivity2.scheduleHide();
        return false;
    }

    /**
     * Kept as a single instance so that removeCallbacks in scheduleHide matches and cancels the
     * earlier post.
     */
    private final Runnable hideRunnable = () -> hideControls(this);

    /**
     * Hides the system UI and slides the bottom control bar out of view.
     */
    private static final void hideControls(PlayerActivity2 playerActivity2) {
        Intrinsics.checkNotNullParameter(playerActivity2, "this$0");
        playerActivity2.getSystemUiHider().hide();
        LinearLayout linearLayout = playerActivity2.bottomcontrolbar;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bottomcontrolbar");
            linearLayout = null;
        }
        // Moving the bar 1.5 times its height puts it entirely below its place; for example, a 120
        // px bar moves down 180 px over 400 ms.
        linearLayout.animate().translationY(playerActivity2.bottomBarHeight * 1.5f).setDuration(400);
    }

    /**
     * Runs on each resume. startService keeps the service running after onPause unbinds. The bind
     * flag is 0, without BIND_AUTO_CREATE, so the bind only attaches to the service that
     * startService created.
     */
    private final void bindPlaybackService() {
        Intent intent = new Intent(getApplicationContext(), PlaybackService.class);
        if (this.serviceConnection == null) {
            this.serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    Intrinsics.checkNotNullParameter(componentName, "name");
                    Intrinsics.checkNotNullParameter(iBinder, "service");
                    // Casts the binder to PlaybackService.LocalBinder, which works only when the
                    // service returns that binder type.
                    PlayerActivity2.this.setPlaybackService(((PlaybackService.LocalBinder) iBinder).getService());
                    PlayerActivity2.this.onPlaybackConnected();
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    // Leaves the stored playbackService reference as it is.
                    Intrinsics.checkNotNullParameter(componentName, "name");
                }
            };
        }
        startService(intent);
        ServiceConnection connection = this.serviceConnection;
        if (connection != null) {
            bindService(intent, connection, 0);
        }
    }

    /**
     * Shared by the skip buttons, the play button and the seek bar.
     */
    private final View.OnTouchListener touchListener = (view, motionEvent) -> onControlTouch(PlayerActivity2.this, view, motionEvent);

    /**
     * This getter and the other non-null getters throw an uninitialized-property exception while
     * the field is still null, that is, before onCreate or a setter has assigned it.
     */
    protected final ClosedCaptionButton getClosedCaptionButton() {
        ClosedCaptionButton closedCaptionButton = this.closedcaption;
        if (closedCaptionButton != null) {
            return closedCaptionButton;
        }
        Intrinsics.throwUninitializedPropertyAccessException("closedcaption");
        return null;
    }

    protected final TextView getDurationText() {
        TextView textView = this.duration;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("duration");
        return null;
    }

    protected final LinearLayout getErrorHolder() {
        LinearLayout linearLayout = this.holderr;
        if (linearLayout != null) {
            return linearLayout;
        }
        Intrinsics.throwUninitializedPropertyAccessException("holderr");
        return null;
    }

    protected final SystemUiHider getSystemUiHider() {
        SystemUiHider systemUiHider = this.mSystemUiHider;
        if (systemUiHider != null) {
            return systemUiHider;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mSystemUiHider");
        return null;
    }

    protected final PlayPauseButton getPlayPauseButton() {
        PlayPauseButton button = this.play;
        if (button != null) {
            return button;
        }
        Intrinsics.throwUninitializedPropertyAccessException("play");
        return null;
    }

    /**
     * Returns null before the first connection; callers must check for it.
     */
    protected final PlaybackService getPlaybackService() {
        return this.playbackService;
    }
    /**
     * Returns progress view
     */
    protected final ProgL getProgressView() {
        ProgL progL = this.progl;
        if (progL != null) {
            return progL;
        }
        Intrinsics.throwUninitializedPropertyAccessException("progl");
        return null;
    }

    protected final ZSeekBar getSeekBar() {
        ZSeekBar zSeekBar = this.seekbar;
        if (zSeekBar != null) {
            return zSeekBar;
        }
        Intrinsics.throwUninitializedPropertyAccessException("seekbar");
        return null;
    }

    protected final FRButton getSkipBackButton() {
        FRButton fRButton = this.skipb;
        if (fRButton != null) {
            return fRButton;
        }
        Intrinsics.throwUninitializedPropertyAccessException("skipb");
        return null;
    }

    protected final FFButton getSkipForwardButton() {
        FFButton fFButton = this.skipf;
        if (fFButton != null) {
            return fFButton;
        }
        Intrinsics.throwUninitializedPropertyAccessException("skipf");
        return null;
    }

    /**
     * Returns null unless setSubtitleView has been called, because onCreate never assigns this
     * field.
     */
    protected final SubtitleView getSubtitleView() {
        return this.vsubtitle;
    }

    protected final TextView getTopTitleText() {
        TextView textView = this.top_title;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("top_title");
        return null;
    }

    protected final TextView getTopVolumeText() {
        TextView textView = this.top_vol;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("top_vol");
        return null;
    }

    protected final LinearLayout getTopControlBar() {
        LinearLayout linearLayout = this.topcontrolbar;
        if (linearLayout != null) {
            return linearLayout;
        }
        Intrinsics.throwUninitializedPropertyAccessException("topcontrolbar");
        return null;
    }

    protected final VideoRatioButton getVideoRatioButton() {
        VideoRatioButton videoRatioButton = this.videoratio;
        if (videoRatioButton != null) {
            return videoRatioButton;
        }
        Intrinsics.throwUninitializedPropertyAccessException("videoratio");
        return null;
    }

    protected final PlayerView getPlayerView() {
        PlayerView playerView = this.videoview;
        if (playerView != null) {
            return playerView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("videoview");
        return null;
    }

    protected final boolean isActive() {
        return this.active;
    }

    protected final boolean isOverlayShown() {
        return this.overlayShown;
    }

    protected final boolean isVolumeShown() {
        return this.volumeShown;
    }

    protected final void setActive(boolean active) {
        this.active = active;
    }

    protected final void setClosedCaptionButton(ClosedCaptionButton closedCaptionButton) {
        Intrinsics.checkNotNullParameter(closedCaptionButton, "<set-?>");
        this.closedcaption = closedCaptionButton;
    }

    protected final void setDurationText(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.duration = textView;
    }

    protected final void setErrorHolder(LinearLayout linearLayout) {
        Intrinsics.checkNotNullParameter(linearLayout, "<set-?>");
        this.holderr = linearLayout;
    }

    protected final void setOverlayShown(boolean overlayShown) {
        this.overlayShown = overlayShown;
    }

    protected final void setSystemUiHider(SystemUiHider systemUiHider) {
        Intrinsics.checkNotNullParameter(systemUiHider, "<set-?>");
        this.mSystemUiHider = systemUiHider;
    }

    protected final void setVolumeShown(boolean volumeShown) {
        this.volumeShown = volumeShown;
    }

    protected final void setPendingState(boolean pendingState) {
        this.pendingState = pendingState;
    }

    /**
     * Update layout when orientation changes
     */
    protected final void updateLayoutForOrientation(int orientation) {
        // Only ORIENTATION_PORTRAIT hides the caption and ratio buttons. Landscape and undefined
        // orientations show them. Their dimmed and enabled states are left unchanged.
        boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        var cc = getClosedCaptionButton();
        if (portrait) {
            cc.setVisibility(View.GONE);
            getVideoRatioButton().setVisibility(View.GONE);
            return;
        }
        cc.setVisibility(View.VISIBLE);
        getVideoRatioButton().setVisibility(View.VISIBLE);
    }

    /**
     * Restarts the delay after which the controls are hidden.
     */
    protected final void scheduleHide() {
        Handler handler = this.mHideHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHideHandler");
            handler = null;
        }
        // Removing the pending post first keeps at most one hide queued. For example, touches at 0
        // ms and 2000 ms hide the controls at 5100 ms, not at 3100 ms.
        handler.removeCallbacks(hideRunnable);
        Handler handler2 = this.mHideHandler;
        if (handler2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHideHandler");
            handler2 = null;
        }
        handler2.postDelayed(hideRunnable, 3100);
    }

    protected final boolean isFullscreen() {
        return this.fullscreen;
    }

    protected final void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    protected final void setPlayPauseButton(PlayPauseButton button) {
        Intrinsics.checkNotNullParameter(button, "<set-?>");
        this.play = button;
    }

    protected final void setPlaybackService(PlaybackService service) {
        this.playbackService = service;
    }

    protected final void setProgressView(ProgL progL) {
        Intrinsics.checkNotNullParameter(progL, "<set-?>");
        this.progl = progL;
    }

    protected final void setSeekBar(ZSeekBar zSeekBar) {
        Intrinsics.checkNotNullParameter(zSeekBar, "<set-?>");
        this.seekbar = zSeekBar;
    }

    protected final void setSkipBackButton(FRButton fRButton) {
        Intrinsics.checkNotNullParameter(fRButton, "<set-?>");
        this.skipb = fRButton;
    }

    protected final void setSkipForwardButton(FFButton fFButton) {
        Intrinsics.checkNotNullParameter(fFButton, "<set-?>");
        this.skipf = fFButton;
    }

    protected final void setSubtitleView(SubtitleView subtitleView) {
        this.vsubtitle = subtitleView;
    }

    protected final void setTopTitleText(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.top_title = textView;
    }

    protected final void setTopVolumeText(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.top_vol = textView;
    }

    protected final void setTopControlBar(LinearLayout linearLayout) {
        Intrinsics.checkNotNullParameter(linearLayout, "<set-?>");
        this.topcontrolbar = linearLayout;
    }

    protected final void setVideoRatioButton(VideoRatioButton videoRatioButton) {
        Intrinsics.checkNotNullParameter(videoRatioButton, "<set-?>");
        this.videoratio = videoRatioButton;
    }

    protected final void setPlayerView(PlayerView playerView) {
        Intrinsics.checkNotNullParameter(playerView, "<set-?>");
        this.videoview = playerView;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        Intrinsics.checkNotNullParameter(configuration, "newConfig");
        super.onConfigurationChanged(configuration);
        // Reapplies button visibility when a configuration change is delivered to this activity
        // rather than recreating it.
        updateLayoutForOrientation(configuration.orientation);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must be assigned before any touch can reach scheduleHide.
        this.mHideHandler = new Handler(getMainLooper());

        ui = VideoPlayerFlBinding.inflate(getLayoutInflater());
        setContentView(ui.getRoot());

        bottomcontrolbar = this.ui.bottomcontrolbar;
        holderr = this.ui.holderr;
        videoview = this.ui.exoplayerview;
        play = ui.videoLplay;
        play.resetColor();
        skipf = ui.videoLskipf;
        skipf.resetColor();
        skipb = ui.videoLskipb;
        skipb.resetColor();
        // The skip buttons start disabled, and the caption and ratio buttons start dimmed and not
        // enabled. This class never changes those states again.
        skipf.setDisabled(true);
        skipb.setDisabled(true);
        closedcaption = ui.closedcaption;
        videoratio = ui.videoratio;
        progl = ui.progl;
        closedcaption.setDimmed(true);
        closedcaption.setEnabled(false);

        videoratio.setDimmed(true);
        videoratio.setEnabled(false);

        topcontrolbar = ui.topcontrolbar;
        // The top bar starts 300 px above its place and GONE. The first volume key press slides it
        // into view.
        topcontrolbar.setTranslationY(-300.0f);
        topcontrolbar.setVisibility(View.GONE);
        duration = ui.videoDuration;
        duration.setTextColor(Color.WHITE);
        duration.setTypeface(FontLoader.getSecondaryFont());
        top_vol = ui.topbarVolumetext;
        top_vol.setTypeface(FontLoader.getSecondaryFont());
        top_vol.setTextColor(ThemeColors.instance.getAccentColor());
        top_title = ui.topbarTracktitle;
        top_title.setTypeface(FontLoader.getSecondaryFont());
        top_title.setTextColor(Color.WHITE);
        top_title.setSingleLine(true);
        // The hardware volume keys adjust media volume on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        seekbar = ui.seekbar;
        seekbar.setDrawThumb(true);
        seekbar.setDrawMarker(true);
        // Toggles playback from the service's current state. A tap before the service connects
        // does nothing.
        play.setOnClickListener(v -> {
            PlaybackService p = playbackService;
            if (p != null) if (p.isPlaying()) p.pause(); else p.play();
        });
        // Consumes down, up and cancel so touches on empty parts of the bar do not reach views
        // behind it. Each of these restarts the hide delay. Other actions, such as moves, return
        // false and do not restart the delay.
        bottomcontrolbar.setOnTouchListener((v, event) -> {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    scheduleHide();
                    return true; // consume
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    scheduleHide();

                    return true;
            }
            return false;

        });
        // Builds the hider on the player view with the hide-navigation flag. setup must run before
        // the listener is attached and before toggle is called.
        mSystemUiHider = SystemUiHider.getInstance(this, getPlayerView(), hideFlags);
        mSystemUiHider.setup();


        // Re-reads the bar height on every change so layout changes are picked up. The bar shows
        // over 400 ms and hides over 200 ms. Showing also queues the 3100 ms auto-hide.
        mSystemUiHider.setOnVisibilityChangeListener((visible) -> {
            bottomBarHeight = bottomcontrolbar.getHeight();
            if (shortAnimTime == 0) {
                shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            }
            float y = bottomBarHeight * 1.5f;
            bottomcontrolbar.animate().translationY(visible ? 0 : y).setDuration(visible ? 400 : 200);

            if (visible) {
                scheduleHide();
            }
        });
        // A tap on the holder toggles the system UI, and the visibility listener above then moves
        // the bottom bar to match.
        holderr.setOnClickListener(v -> {
            mSystemUiHider.toggle();
        });

        skipb.setOnTouchListener(touchListener);
        skipf.setOnTouchListener(touchListener);
        play.setOnTouchListener(touchListener);
        seekbar.setOnTouchListener(touchListener);

    }

    @Override
    public void onDestroy() {
        View rootView = findViewById(android.R.id.content);

        // Releases what the content view tree holds before the activity's own teardown.
        MediaUtils.releaseViewTree(rootView);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "event");
        boolean volumeUp;
        // Every key other than volume up, volume down and menu goes to the default handling. Menu
        // opens SettingsActivity, and the volume keys are always consumed.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (keyCode != KeyEvent.KEYCODE_MENU) {
                    return super.onKeyDown(keyCode, keyEvent);
                }
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                return true;
            }
            // volumeUp then decides the direction passed to adjustVolume.
            volumeUp = false;
        } else {
            volumeUp = true;
        }

        // The first volume key press only reveals the volume bar
        if (this.volumeShown == false) {
            // The reveal shows the current track title in the volume text, not a volume value.
            // With no service, no track or no title, it shows an empty string.
            PlaybackService service = this.playbackService;
            Playable current = service == null ? null : service.getCurrentTrack();
            String currentTitle = current == null ? null : current.getTitle();
            getTopVolumeText().setText(currentTitle == null ? "" : currentTitle);
            // Visibility is set at the start of the animation because onCreate left the bar GONE.
            // volumeShown becomes true only at the end, so presses during the 100 ms slide repeat
            // the reveal branch.
            getTopControlBar().animate().translationY(0.0f).setDuration(100).withStartAction(() -> getTopControlBar().setVisibility(View.VISIBLE)).withEndAction(() -> onVolumeBarShown(this));
            return true;
        }
        // Restarting on each press keeps the bar up until 3000 ms after the last press.
        this.hideTimer.cancel();
        this.hideTimer.start();
        TextView textView = getTopVolumeText();
        PlaybackService service = this.playbackService;
        // adjustVolume returns the label to show. A null label, or no service, leaves the text
        // empty.
        String volumeLabel = service == null ? null : service.adjustVolume(volumeUp);
        textView.setText(volumeLabel == null ? "" : volumeLabel);
        return true;
    }

    /**
     * Runs when the reveal animation ends. It marks the bar as shown, so further presses adjust
     * the volume, and it starts the hide countdown.
     */
    private static final void onVolumeBarShown(PlayerActivity2 playerActivity2) {
        Intrinsics.checkNotNullParameter(playerActivity2, "this$0");
        playerActivity2.volumeShown = true;
        playerActivity2.hideTimer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any exception from unbinding is ignored, for example when no binding was registered. The
        // connection object is kept for the next resume, and playbackService keeps its last value.
        try {
            ServiceConnection connection = this.serviceConnection;
            if (connection != null) {
                unbindService(connection);
            }
        } catch (Exception unused) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding on every resume pairs with the unbind in onPause, so the service is bound only
        // while the screen is in the foreground.
        bindPlaybackService();
    }

    /**
     * Has no members; the static Companion field holds its only instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
