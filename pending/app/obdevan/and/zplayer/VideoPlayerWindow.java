/*
 * Plays MediaStore videos through its own MediaPlayer, drawn onto a TextureView surface. onCreate
 * reads either an int-array playlist of video ids with a start position, or a single data URI,
 * from the launching intent. When the texture becomes available and pendingOpen is set, openItem
 * looks up the video, attaches the surface and prepares the player, and onPrepared starts
 * playback. A resume position for each video is saved in a VIDEOMARKERS table on pause and cleared
 * on completion, and the activity finishes after a pause, a completion or any player error. Volume
 * keys and the control bars follow a show-then-hide pattern using a timer and a handler-posted
 * runnable.
 */
package app.obdevan.and.zplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.obdevan.and.zplayer.gesture.GestureController;
import app.obdevan.customview.ClosedCaptionButton;
import app.obdevan.customview.FFButton;
import app.obdevan.customview.FRButton;
import app.obdevan.customview.PlayPauseButton;
import app.obdevan.customview.VideoRatioButton;
import app.obdevan.customview.ZSeekBar;

import com.taltelio.android.wp7ui.widget.WPT;

public class VideoPlayerWindow extends Activity implements MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        TextureView.SurfaceTextureListener {

    /**
     * When true, onVideoSizeChanged skips its warning log.
     */
    private boolean suppressSizeLog = false;

    private String logTag = "VideoPlayerWindow";

    LinearLayout bottomControlBar;
    LinearLayout topControlBar;
    private LinearLayout holderLayout;

    TextureView textureView;
    MediaPlayer mediaPlayer;

    private TextView volumeText;
    TextView durationText;
    TextView trackTitleText;

    ZSeekBar seekBar;

    PlayPauseButton playPauseButton;
    private FRButton rewindButton;
    private FFButton fastForwardButton;
    private ClosedCaptionButton captionButton;
    private VideoRatioButton ratioButton;

    GestureController gestureController;

    PlaybackService playbackService;
    private ServiceConnection serviceConnection;

    /**
     * Cancelled and restarted by the volume keys while the controls are showing.
     */
    final WindowHideTimer hideTimer = new WindowHideTimer(this);
    boolean controlsVisible = false;
    boolean userPaused = false;

    int videoWidth;
    int videoHeight;

    private final View.OnTouchListener touchListener = new WindowControlTouchListener(this);
    private final int queueLimit = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player_window);


        bottomControlBar = (LinearLayout) findViewById(R.id.bottomcontrolbar);
        Point dim = new Point();
        getWindowManager().getDefaultDisplay().getSize(dim);
        // Uses the longer screen side, so the bar is sized for the landscape width whatever the
        // orientation at creation. Example: a 1080 by 1920 region gives a width of 1920.
        int width = dim.x > dim.y ? dim.x : dim.y;
        bottomControlBar.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        holderLayout = (LinearLayout) findViewById(R.id.holderr);
        textureView = (TextureView) findViewById(R.id.textureview);
        textureView.setSurfaceTextureListener(this);
        // The player is created once here; openItem resets it and reassigns its listeners for each
        // item.
        mediaPlayer = new MediaPlayer();

        playPauseButton = (PlayPauseButton) findViewById(R.id.video_lplay);
        playPauseButton.init();

        fastForwardButton = (FFButton) findViewById(R.id.video_lskipf);
        fastForwardButton.init();

        rewindButton = (FRButton) findViewById(R.id.video_lskipb);
        rewindButton.init();

        fastForwardButton.setInactive(true);
        rewindButton.setInactive(true);

        captionButton = (ClosedCaptionButton) findViewById(R.id.closedcaption);
        captionButton.init();
        captionButton.setEnabled(false);

        ratioButton = (VideoRatioButton) findViewById(R.id.videoratio);


        topControlBar = (LinearLayout) findViewById(R.id.topcontrolbar);
        topControlBar.setTranslationY(-300);
        topControlBar.setVisibility(View.GONE);
        durationText = (TextView) findViewById(R.id.video_duration);
        durationText.setTypeface(AppFonts.regular);

        volumeText = (TextView) findViewById(R.id.topbar_volumetext);
        volumeText.setTypeface(AppFonts.regular);
        volumeText.setTextColor(Theme.accentColor);

        trackTitleText = (TextView) findViewById(R.id.topbar_tracktitle);
        trackTitleText.setTypeface(AppFonts.regular);
        trackTitleText.setSingleLine(true);

        // Listens for media eject broadcasts with a file scheme and any authority. The receiver
        // field is set during construction, before onCreate runs, and onDestroy unregisters it.
        IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
        mediaFilter.addDataScheme("file");
        mediaFilter.addDataAuthority("*", null);
        registerReceiver(mediaEjectReceiver, mediaFilter);

        // Volume keys control the music stream while this activity is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Created here so that onPause can cancel it.
        positionTimer = new PositionUpdateTimer(this);
        seekBar = (ZSeekBar) findViewById(R.id.seekbar);
        seekBar.init();
        seekBar.applyTheme();
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
        mediaPlayer.setOnCompletionListener(this);
        playPauseButton.setOnClickListener(new WindowPlayPauseListener(this));
        rewindButton.setOnClickListener(new RewindClickListener(this));
        fastForwardButton.setOnClickListener(new FastForwardClickListener(this));
        captionButton.setOnClickListener(new CaptionClickListener(this));
        ratioButton.setOnClickListener(new RatioClickListener(this));
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A playlist is present only when the extras hold an int array under "array". Then
        // "position" is the starting index, which is 0 if absent. Otherwise the intent's data URI
        // is kept.
        boolean bound = bundle != null && bundle.getIntArray("array") != null;
        if (bound) {
            playlistIds = bundle.getIntArray("array");
            startPosition = bundle.getInt("position");
        } else {
            dataUri = intent.getData();
        }

        gestureController = GestureController.create(this, textureView);
        gestureController.enable();
        gestureController.setListener(new WindowGestureListener(this));
        holderLayout.setOnClickListener(new ContainerClickListener(this));

        rewindButton.setOnTouchListener(touchListener);
        fastForwardButton.setOnTouchListener(touchListener);
        playPauseButton.setOnTouchListener(touchListener);
        seekBar.setOnTouchListener(touchListener);
    }

    /**
     * Static form of the DATA lookup. Any exception returns the URI's string form, and the cursor
     * is always closed.
     */
    public static String resolveFilePath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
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

    @Override
    public void onDestroy() {
        // The receiver is unregistered first, then the player is released, then the surface,
        // before the views are released.
        unregisterReceiver(mediaEjectReceiver);
        releasePlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        AppUtils.releaseViews(findViewById(android.R.id.content));
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        finish();
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Starts from a message carrying both codes and replaces it for the known info codes.
        // Every info event is logged as a warning and reported as handled.
        String msg = "Unknown playback info (" + what + ":" + extra + ").";
        switch (what) {
            case android.media.MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                msg = "Media is not properly interleaved.";
                break;
            case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START:
                msg = "Start of media bufferring.";
                break;
            case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END:
                msg = "End of media bufferring.";
                break;
            case android.media.MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                msg = "Stream is not seekable.";
                break;
            case android.media.MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                msg = "New set of metadata is available.";
                break;
            case android.media.MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                msg = "Media is too complex to decode it fast enough.";
                break;
        }
        Log.w(logTag, msg);
        return true;
    }

    // Set once the surface has been handed to the media player.
    boolean surfaceAttached = false;

    /**
     * The first volume press while the controls are hidden only shows the current volume and
     * slides the top bar in. Later presses while visible restart the hide timer and change the
     * volume through playbackService. Menu opens settings.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                boolean increase = keyCode == KeyEvent.KEYCODE_VOLUME_UP;
                if (!controlsVisible) {
                    volumeText.setText(playbackService.getVolumeText());
                    topControlBar.animate().translationY(0).setDuration(200).withStartAction(new WindowShowControlsStartAction(this)).withEndAction(new WindowHideControlsEndAction(this));
                } else {
                    hideTimer.cancel();
                    hideTimer.start();
                    volumeText.setText(playbackService.changeVolume(increase));
                }
                break;

            case KeyEvent.KEYCODE_MENU:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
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
        // Any exception from unbinding is ignored so the rest of the pause work still runs.
        try{
            unbindService(serviceConnection);
        }catch(Exception he){

        }
        // The timer stops and the player pauses before the position is read, so the saved value
        // matches where playback halted.
        positionTimer.cancel();
        mediaPlayer.pause();
        int pos = mediaPlayer.getCurrentPosition();

        // The old row is deleted before any insert, so each videoId keeps at most one marker.
        // Example: pausing at 45000 ms stores (videoId, 45000). After a completion no row is
        // written, and the activity then finishes.
        MarkerDatabase.delete("VIDEOMARKERS", "ID =?", new String[]{String.valueOf(videoId)});
        if(!completed){
            MarkerDatabase.execute("INSERT INTO VIDEOMARKERS Values ('" + videoId + "','" + pos + "');");
        }
        finish();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Hides the controls 100 ms after creation.
        scheduleHide(100);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The flag is set before playback starts.
        prepared = true;
        mp.start();
    }

    boolean pendingOpen;

    @Override
    protected void onResume() {
        super.onResume();
        Intent svcIntent = new Intent(getApplicationContext(), PlaybackService.class);

        // A new connection is made on each resume, and onPause unbinds that same object.
        serviceConnection = new WindowServiceConnection(this);
        startService(svcIntent);
        bindService(svcIntent, serviceConnection, 0);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the texture in a Surface that openItem hands to the player. If an open is pending,
        // the item at startPosition is opened now that a surface exists.
        this.surface = new Surface(surface);

        AppUtils.log("onSurfaceTextureAvailable: width -> " + width + ", height -> " + height);
        if(pendingOpen){
            openItem(startPosition);
        }

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        AppUtils.log("onSurfaceTextureDestroyed");
        // The player is released before the surface it draws to. Returning true lets the
        // TextureView release the SurfaceTexture itself.
        if (this.surface != null) {
            releasePlayer();
            this.surface.release();
            this.surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        AppUtils.log("onSurfaceTextureSizeChanged -> " + width + ", height -> " + height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    Uri dataUri;
    int videoId;
    /**
     * Defaults to a single entry, so maxindex in openItem is 0 when no playlist was passed.
     */
    private int[] playlistIds = {0};
    /**
     * openItem reads these by position: 0 is the title, 1 the date added and 4 the _ID.
     */
    private final String[] queryColumns = {MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media._ID, MediaStore.Video.Media.RESOLUTION};

    private final BroadcastReceiver mediaEjectReceiver = new MediaEjectReceiver(this);

    int currentIndex = 0;

    private int startPosition;

    private boolean completed = false;

    /**
     * An index below 0 or above the last only clamps currentIndex and loads nothing. Otherwise the
     * skip buttons follow the position: with three items, index 0 leaves rewind inactive and
     * fast-forward active, index 2 the reverse, and index 1 both active. With a single item only
     * rewind is changed.
     */
    void openItem(int index) {
        AppUtils.log("openthis()");
        int maxindex = playlistIds.length - 1;
        if (index < 0) {
            currentIndex = 0;
        } else if (index > maxindex) {
            currentIndex = maxindex;
        } else {
            currentIndex = index;
            if (index == 0) {
                rewindButton.setInactive(true);
                if (playlistIds.length > 1)
                    fastForwardButton.setInactive(false);
            } else if (index == maxindex) {
                rewindButton.setInactive(false);
                fastForwardButton.setInactive(true);
            } else {
                rewindButton.setInactive(false);
                fastForwardButton.setInactive(false);
            }
            Cursor cur = null;
            try {
                cur = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, queryColumns, "_id=?", new String[]{String.valueOf(playlistIds[currentIndex])}, MediaStore.Video.Media.DATE_ADDED + " DESC");
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        // The playable URI is the external video content URI with the row's _ID
                        // appended.
                        Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cur.getString(4));

                        // prepared is cleared and the player reset to idle so a new data source
                        // can be set. The listeners are then reassigned.
                        prepared = false;
                        mediaPlayer.reset();
                        mediaPlayer.setOnPreparedListener(VideoPlayerWindow.this);
                        mediaPlayer.setOnErrorListener(VideoPlayerWindow.this);
                        mediaPlayer.setOnCompletionListener(VideoPlayerWindow.this);
                        mediaPlayer.setOnVideoSizeChangedListener(VideoPlayerWindow.this);
                        mediaPlayer.setOnInfoListener(VideoPlayerWindow.this);
                        // The surface is handed over at most once, and only if the texture has
                        // already produced one.
                        if(!surfaceAttached){
                            if(surface != null){
                                surfaceAttached = true;
                                AppUtils.log("setSurface <<<");
                                mediaPlayer.setSurface(surface);
                            }

                        }

                        mediaPlayer.setDataSource(getApplicationContext(), uri);

                        // prepare blocks until the source is ready. If it throws, the catch closes
                        // the cursor, finishes the activity and shows an error toast.
                        mediaPlayer.prepare();
                    }
                    // The marker key is the hash of the title joined to the date added. Example:
                    // title "clip" and date "1500" hash the string "clip1500". videoId must be set
                    // before loadMarker below reads it.
                    videoId = (cur.getString(0) + cur.getString(1)).hashCode();
                    seekBar.setMarker(loadMarker());
                    trackTitleText.setText(cur.getString(0));
                    cur.close();
                    // The timer is started once the title is shown.
                    hideTimer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cur != null) {
                    cur.close();
                }
                finish();
                WPT.a(getApplicationContext(), R.string.error_reading_tags).show();
            }
        }
    }

    private final Handler handler = new Handler();
    private final Runnable hideRunnable = new WindowHideRunnable(this);
    PositionUpdateTimer positionTimer;

    /**
     * Like the base class version, but with a delay chosen by the caller; only one hide is ever
     * pending.
     */
    void scheduleHide(int delay) {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, delay);
    }

    /**
     * Returns the saved position for the current videoId. It returns -1 when there is no row or
     * when the query fails, and the cursor is closed in every case.
     */
    final int loadMarker() {
        int pos = -1;
        Cursor c = null;
        try {
            c = MarkerDatabase.query("SELECT MARK FROM VIDEOMARKERS WHERE ID =?", new String[]{String.valueOf(videoId)});
            if (c != null)
                if (c.moveToFirst()) {
                    pos = c.getInt(0);
                }
        } catch (Exception e) {

        } finally {
            if (c != null)
                c.close();
        }
        return pos;
    }

    private void clearMarker(){
        MarkerDatabase.delete("VIDEOMARKERS", "ID =?", new String[]{String.valueOf(videoId)});
    }

    /**
     * completed is set before finish so that the onPause which follows does not write the marker
     * again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        completed = true;
        clearMarker();
        finish();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Non-positive sizes are ignored, and only positive sizes are logged.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (!suppressSizeLog)
            Log.w(logTag, "Video size changed: " + width + "x" + height);
    }

    /**
     * Frees the player's native resources; this runs from onDestroy and when the texture surface
     * is destroyed.
     */
    private void releasePlayer(){
        if(mediaPlayer!=null){
            mediaPlayer.release();
        }
    }

    boolean seeking = false;

    boolean prepared = false;

    private Surface surface;

}
