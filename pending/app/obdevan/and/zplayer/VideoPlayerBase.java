/*
 * Builds a full-screen video player activity around a VideoView. onCreate inflates the layout,
 * finds and initialises the control widgets, sets up a media-route button and gesture handling,
 * and wires listener objects that each receive this activity. The protected state flags and views
 * are what those listeners and subclasses read and change. onResume starts and binds
 * PlaybackService through a new connection each time, and onPause unbinds it; volume keys use that
 * service only once it is set. Control hiding is driven both by a runnable posted on the
 * activity's handler and by a separate timer object.
 */
package app.obdevan.and.zplayer;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouteSelector;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import app.obdevan.and.zplayer.gesture.GestureController;
import app.obdevan.customview.ClosedCaptionButton;
import app.obdevan.customview.FFButton;
import app.obdevan.customview.FRButton;
import app.obdevan.customview.PlayPauseButton;
import app.obdevan.customview.VideoRatioButton;
import app.obdevan.customview.ZSeekBar;

import com.google.android.gms.cast.CastMediaControlIntent;

/**
 * Base activity for video playback with on-screen controls.
 */
public class VideoPlayerBase extends AppCompatActivity {

    protected GestureController gestureController;

    protected boolean initialized = false;
    protected LinearLayout topControlBar;
    protected LinearLayout bottomControlBar;
    protected LinearLayout holderLayout;
    protected ProgL progressView;
    protected VideoView videoView;
    protected TextView volumeText;
    protected TextView durationText;
    protected TextView trackTitleText;
    protected ZSeekBar seekBar;
    protected PlayPauseButton playPauseButton;
    protected FRButton rewindButton;
    protected FFButton fastForwardButton;
    protected ClosedCaptionButton captionButton;
    protected VideoRatioButton ratioButton;
    protected MediaRouteButton mediaRouteButton;

    protected int videoWidth;
    protected int videoHeight;

    /**
     * Timer that the volume keys cancel and restart while the controls are showing, so each press
     * pushes the hide back.
     */
    final HideControlsTimer hideTimer = new HideControlsTimer(this);
    protected final Handler handler = new Handler();
    protected final int queueLimit = 6;

    /**
     * Checked for null in onKeyDown, which falls back to the system's own volume handling until it
     * is set.
     */
    protected PlaybackService playbackService;
    private ServiceConnection serviceConnection;

    /**
     * Queries the DATA column for the given content URI and returns the value from the first row.
     * Any exception while querying or reading, such as an empty result or a missing column,
     * returns the URI's string form instead. The cursor is closed in every case.
     */
    public String resolveFilePath(Context context,Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA},null,null,null);
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        } catch (Exception e) {
            return uri.toString();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A single instance is kept so that removeCallbacks in scheduleHide can find and cancel it.
     */
    private final Runnable hideRunnable = new HideControlsRunnable(this);

    public void onPlaybackStopped() {
    }

    /**
     * Removing before posting keeps at most one hide pending, so each call restarts the 3100 ms
     * countdown instead of stacking hides.
     */
    protected final void scheduleHide() {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 3100);
    }

    /**
     * Shows the caption and ratio buttons only in landscape. It pads the bottom bar by the gap
     * between the full display and the app's region. Example: a portrait display 1920 px tall with
     * an app region 1794 px tall gives 126 px of bottom padding. In landscape the width gap
     * becomes right padding instead.
     */
    protected final void updateLayoutPadding(int orientation){
        boolean portrait = (orientation == Configuration.ORIENTATION_PORTRAIT);

        if(portrait) {
            captionButton.setVisibility(View.GONE);
            ratioButton.setVisibility(View.GONE);
        }else{
            captionButton.setVisibility(View.VISIBLE);
            ratioButton.setVisibility(View.VISIBLE);
        }

        // Index 0 is width and index 1 is height, matching the order getDisplaySize builds.
        int[] dimens = getDisplaySize();
        Point appRegion = new Point();
        getWindowManager().getDefaultDisplay().getSize(appRegion);
        if(portrait){
            if(dimens[1] == appRegion.y) {
                bottomControlBar.setPadding(0, 0, 0, 0);
            }else{
                bottomControlBar.setPadding(0, 0, 0, dimens[1] - appRegion.y);
            }
        }else{
            if(dimens[0] == appRegion.x) {
                bottomControlBar.setPadding(0, 0, 0, 0);
            }else{
                bottomControlBar.setPadding(0, 0, dimens[0] - appRegion.x, 0);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies button visibility and bar padding for the new orientation.
        updateLayoutPadding(newConfig.orientation);
    }

    /**
     * Returns a two-element array of width then height in pixels; updateLayoutPadding depends on
     * that order.
     */
    protected final int[] getDisplaySize() {
        DisplayMetrics dm = new DisplayMetrics();
        // For devices with API level 17 or higher, use getRealMetrics, which accounts for system UI
        if (Build.VERSION.SDK_INT >= 17) {
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * One shared listener is attached to the rewind, fast-forward, play/pause and seek controls.
     */
    protected final View.OnTouchListener touchListener = new PlaybackControlTouchListener(this);

    /**
     * Flags shared with the listener objects created in onCreate and with subclasses.
     */
    protected boolean controlsVisible = false;
    protected boolean seeking;
    protected boolean prepared = false;
    protected boolean userPaused;
    protected boolean completed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player_fl);

        bottomControlBar = (LinearLayout) findViewById(R.id.bottomcontrolbar);

        holderLayout = (LinearLayout) findViewById(R.id.holderr);

        videoView = (VideoView) findViewById(R.id.lVideoView01);
        // Keeps the video surface behind the window so the control bars drawn over it stay
        // visible.
        videoView.setZOrderOnTop(false);

        playPauseButton = (PlayPauseButton) findViewById(R.id.video_lplay);
        playPauseButton.init();

        fastForwardButton = (FFButton) findViewById(R.id.video_lskipf);
        fastForwardButton.init();

        rewindButton = (FRButton) findViewById(R.id.video_lskipb);
        rewindButton.init();

        // Both skip buttons start inactive.
        fastForwardButton.setInactive(true);
        rewindButton.setInactive(true);

        captionButton = (ClosedCaptionButton) findViewById(R.id.closedcaption);
        ratioButton = (VideoRatioButton) findViewById(R.id.videoratio);

        progressView = (ProgL) findViewById(R.id.progl);
        mediaRouteButton = (MediaRouteButton) findViewById(R.id.mediaRouteButton);
        // The route selector accepts Cast devices as well as live audio and live video routes.
        MediaRouteSelector mediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent
                        .categoryForCast("YOUR_CAST_APP_ID"))
                .addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
                .addControlCategory(MediaControlIntent.CATEGORY_LIVE_VIDEO)
                .build();
        mediaRouteButton.setRouteSelector(mediaRouteSelector);

        mediaRouteButton.setVisibility(View.GONE);
        Drawable drawable = getResources().getDrawable(R.drawable.mr_ic_media_route_holo_dark);
        // Translucent white on a dark theme, dark grey otherwise; SRC_IN recolours the icon while
        // keeping its alpha.
        int red = Theme.isDark ? Color.argb(0x78, 255, 255, 255) : Color.DKGRAY;
        drawable.setColorFilter(red, PorterDuff.Mode.SRC_IN);
        mediaRouteButton.setRemoteIndicatorDrawable(drawable);

        captionButton = (ClosedCaptionButton) findViewById(R.id.closedcaption);
        captionButton.init();
        // Caption and ratio buttons start disabled.
        captionButton.setEnabled(false);

        ratioButton = (VideoRatioButton) findViewById(R.id.videoratio);
        ratioButton.init();
        ratioButton.setEnabled(false);

        topControlBar = (LinearLayout) findViewById(R.id.topcontrolbar);
        // The top bar starts 300 px above its place and gone; onKeyDown slides it back to a
        // translation of 0 when showing the volume.
        topControlBar.setTranslationY(-300);
        topControlBar.setVisibility(View.GONE);

        durationText = (TextView) findViewById(R.id.video_duration);
        durationText.setTextColor(Color.WHITE);
        durationText.setTypeface(AppFonts.regular);

        volumeText = (TextView) findViewById(R.id.topbar_volumetext);
        volumeText.setTypeface(AppFonts.regular);
        volumeText.setTextColor(Theme.accentColor);

        trackTitleText = (TextView) findViewById(R.id.topbar_tracktitle);
        trackTitleText.setTypeface(AppFonts.regular);
        trackTitleText.setTextColor(Color.WHITE);
        trackTitleText.setSingleLine(true);

        // Volume keys control the music stream while this activity is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        seekBar = (ZSeekBar) findViewById(R.id.seekbar);
        seekBar.init();
        seekBar.applyTheme();
        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));

        bottomControlBar.setOnTouchListener(new TopBarTouchListener(this));
        // Gestures are detected on the video view and reported to a GestureCallback bound to this
        // activity.
        gestureController = GestureController.create(this, videoView);
        gestureController.enable();

        gestureController.setListener(new GestureCallback(this));
        holderLayout.setOnClickListener(new BottomBarClickListener(this));
        rewindButton.setOnTouchListener(touchListener);
        fastForwardButton.setOnTouchListener(touchListener);
        playPauseButton.setOnTouchListener(touchListener);
        seekBar.setOnTouchListener(touchListener);
    }

    @Override
    public void onDestroy() {

        // The video view reference is dropped before the content views are released.
        videoView = null;
        AppUtils.releaseViews(findViewById(android.R.id.content));
        super.onDestroy();
    }

    /**
     * Volume keys with no service yet get default handling. If the controls are hidden, a press
     * only shows the current volume text and slides the top bar in, without changing the volume.
     * Presses while the controls are visible restart the hide timer and raise or lower the volume
     * through the service. Menu opens settings, and handled keys return true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                boolean increase = keyCode == KeyEvent.KEYCODE_VOLUME_UP;
                if (playbackService == null) {
                    handled = super.onKeyDown(keyCode, event);
                    break;
                }
                if (!controlsVisible) {
                    volumeText.setText(playbackService.getVolumeText());
                    topControlBar.animate().translationY(0).setDuration(200).withStartAction(new ShowControlsStartAction(this)).withEndAction(new HideControlsEndAction(this));
                } else {
                    hideTimer.cancel();
                    hideTimer.start();
                    volumeText.setText(playbackService.changeVolume(increase));
                }
                break;

                case KeyEvent.KEYCODE_MENU:
                startActivity(new Intent(getApplicationContext(),SettingsActivity.class));
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any exception from unbinding, such as when the connection was never bound, is ignored.
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        getWindow();
        boolean keepScreenOn = AppUtils.keepScreenOn;

        // startService comes first because bindService with flags 0 does not create the service
        // itself. A new connection object is made on each resume, and onPause unbinds that same
        // object.
        Intent svcIntent = new Intent(getApplicationContext(), PlaybackService.class);
        serviceConnection = new BaseServiceConnection(this);
        startService(svcIntent);
        bindService(svcIntent, serviceConnection, 0);
    }
}
