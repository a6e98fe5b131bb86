/*
 * Runs a full-screen ExoPlayer video screen that plays either a list of MediaStore video ids
 * passed in the "array" extra or a single uri from the intent data. onCreate builds the player,
 * wires the views and, for a list, starts playIndex; onResume binds the playback service, calls
 * loadMedia for a single uri and seeks back to the position captured in onPause. PositionTimer
 * polls the player every 250 ms to drive the seek bar and time text, HideTimer retracts the top
 * volume bar, and hideHandler hides the bottom controls after touches stop. Resume offsets live in
 * the database keyed by currentMediaId and are rewritten on every pause.
 */
package app.obdevan.and.zplayer

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.provider.MediaStore
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.mediarouter.media.MediaRouter
import app.binding.VideoPlayerFlBinding
import app.database.VideoMakerEntity
import app.media.FontLoader
import app.media.MediaUtils
import app.media.ThemeColors
import app.obdevan.and.zplayer.db.AppDatabase
import app.obdevan.customview.ClosedCaptionButton
import app.obdevan.customview.FFButton
import app.obdevan.customview.FRButton
import app.obdevan.customview.PlayPauseButton
import app.obdevan.customview.VideoRatioButton
import app.obdevan.customview.ZSeekBar
import app.ui.SystemUiHider
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ui.PlayerView
import java.io.File

class VideoPlayerFL : AppCompatActivity() {
    // media states
    private var videoUri: Uri? = null
    /**
     * Position in playlist; playIndex clamps out-of-range requests to the nearest end and returns
     * without starting playback.
     */
    private var currentIndex = 0
    /**
     * Player position captured in onPause while playing; onResume and loadMedia seek back to it
     * when it is above zero.
     */
    private var savedPosition: Long = 0
    /**
     * Database key for the resume offset: the MediaStore id for playlist entries, or the hash of
     * the file name or path for a single uri.
     */
    private var currentMediaId: Long = 0
    /**
     * Set when playback reaches the end, so savePlaybackState deletes the stored offset without
     * writing a new one.
     */
    private var ended = false
    /**
     * Mirrors the player's playing state through the listener; onPause and loadMedia read it
     * instead of asking the player.
     */
    private var isPlaying = false
    private var wasPlayingOnPause = false
    /**
     * Set on end of playback; blocks the position restore in onResume and loadMedia until
     * playIndex clears it.
     */
    private var completed = false

    // media player
    private lateinit var player: ExoPlayer

    // content views
    lateinit var topControlBar: LinearLayout
    lateinit var bottomControlBar: LinearLayout
    lateinit var holder: LinearLayout
    private var progressView: ProgL? = null
    lateinit var playerView: PlayerView
    lateinit var topVolumeText: TextView
    lateinit var durationText: TextView
    lateinit var topTitleText: TextView
    lateinit var skipBackButton: FRButton
    lateinit var closedCaptionButton: ClosedCaptionButton
    lateinit var videoRatioButton: VideoRatioButton
    lateinit var skipForwardButton: FFButton
    lateinit var playPauseButton: PlayPauseButton

    // service
    private var serviceConnection: ServiceConnection? = null

    // content views
    lateinit var seekBar: ZSeekBar

    // state
    var controlsShown = false
    var seeking = false

    // service
    private lateinit var audioManager: AudioManager
    private lateinit var mediaRouter: MediaRouter

    private var screenHeight = 0
    private var animationTime = 0

    // ui
    lateinit var uiHider: SystemUiHider
    private lateinit var hideHandler: Handler
    private val uiFlags = 6
    /**
     * Posted by scheduleHide; hides the system UI and slides the bottom bar off screen.
     */
    private val hideRunnable = Runnable { hideControls() }

    @SuppressLint("ClickableViewAccessibility")
    private val touchListener = View.OnTouchListener { _, event ->
        onTouchReset(event)
    }

    // timers
    private val hideTimer = HideTimer(3000, 1000)
    /**
     * Ticks every 250 ms for 60 s, and onFinish restarts it, so it keeps polling until cancelled
     * in onPause or during a seek drag.
     */
    private val positionTimer = PositionTimer(60000, 250)

    // playlist
    private val playlist = ArrayList<Long>()


    private val playerListener = object : Player.Listener {
        override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
            MediaUtils.logDebug("onMediaMetadataChanged: ${mediaMetadata.title}")
            // The title text is only replaced when the new metadata carries a title, so an item
            // without one keeps the name loadMedia set.
            mediaMetadata.title?.let { topTitleText.text = it }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            this@VideoPlayerFL.isPlaying = isPlaying
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    // ZSeekBar draws secondary progress in media time, so the buffered position
                    // is given in ms.
                    seekBar.secondaryProgress = player.bufferedPosition.toInt()
                }
                Player.STATE_READY -> {
                    // Each time the player becomes ready the top bar's hide countdown restarts.
                    hideTimer.start()
                }
                Player.STATE_ENDED -> {
                    completed = true
                    isPlaying = false
                    ended = true
                    // Deleting the stored offset here means a finished video opens from the start
                    // next time.
                    savePosition()
                }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            // Any playback error closes the screen.
            finish()
        }
    }

    /**
     * Start the playback service
     */
    private fun bindPlaybackService() {
        // One connection object is reused across resumes; startService runs before bindService
        // with flags 0, so the bind attaches to a service that is already started instead of
        // creating it.
        val service = Intent(applicationContext, PlaybackService::class.java)
        if (serviceConnection == null) serviceConnection = PlaybackConnection()
        serviceConnection?.let {
            startService(service)
            bindService(service, it, 0)
        }
    }

    /**
     * Schedule UI control to be hidden
     */
    private fun scheduleHide() {
        // Removing the pending runnable first keeps at most one hide queued, so each touch
        // restarts the full 3.1 s delay.
        hideHandler.removeCallbacks(hideRunnable)
        hideHandler.postDelayed(hideRunnable, 3100L)
    }

    private fun getVolumeText(): String {
        // Reads the music stream, the same stream the activity assigns to the hardware volume
        // keys.
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        return MediaUtils.formatTwoDigits(volume)
    }

    private fun resolveFilePath(context: Context, contentUri: Uri): String {
        try {
            // Looks up the DATA column for the uri; if no row comes back, the cursor is null or
            // the query throws, the uri's own string is returned.
            context.contentResolver.query(
                contentUri,
                arrayOf(MediaStore.Audio.Media.DATA),
                null,
                null,
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // Return the file path
                    return cursor.getString(0)
                }
            }
        } catch (e: Exception) {
            // Fall back to the uri itself
        }
        return contentUri.toString()
    }

    private fun loadSavedPosition(): Long {
        val dao = AppDatabase.getDatabase(applicationContext).videoMakerDao
        // Returns the stored offset for currentMediaId, or -1 when no row exists; it runs a
        // database query on the calling thread.
        return dao.getVideoMaker(currentMediaId)?.run {
            try {
                timestamp
            } catch (e: Exception) {
                e.printStackTrace()
                -1L
            }
        } ?: -1L
    }

    private fun hideSystemUi() {
        // Hides the status and navigation bars with sticky immersive mode, so a swipe shows them
        // only briefly.
        playerView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    private fun onTouchReset(event: MotionEvent): Boolean {
        scheduleHide()
        // Returns false so the touch still reaches the view's own click or seek handling after the
        // hide is rescheduled.
        return false
    }

    private fun hideControls() {
        uiHider.hide()
        // Moves the bar down by 1.5 times its height as measured in onUiVisibilityChange; until
        // that has run screenHeight is 0 and the bar does not move.
        bottomControlBar.animate().translationY(screenHeight * 1.5f)
            .setDuration(400)
    }

    private fun onSkipForwardClick(v: View) {
        // Past the last item playIndex clamps currentIndex and returns, so nothing new plays.
        playIndex(currentIndex + 1)
    }

    private fun onPlayPauseButtonClick(v: View) {
        if (player.isPlaying()) {
            player.pause()
        } else player.play()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onTouchRevealControls(v: View, event: MotionEvent): Boolean {
        // Down, up and cancel all restart the hide delay and consume the event, so the bar stays
        // up while it is being touched.
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                scheduleHide()
                true
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                scheduleHide()
                true
            }

            else -> false
        }
    }

    private fun onUiVisibilityChange(visible: Boolean) {
        // The bar height is measured again on every visibility change, so the off-screen distance
        // follows layout changes such as rotation.
        screenHeight = bottomControlBar.height
        if (animationTime == 0) animationTime =
            resources.getInteger(android.R.integer.config_shortAnimTime)
        // Showing slides the bar in over 400 ms and then schedules the next hide; hiding slides it
        // out over 200 ms.
        bottomControlBar.animate().translationY(if (visible) 0f else screenHeight * 1.5f)
            .setDuration(if (visible) 400L else 200L)
        if (visible) scheduleHide()
    }

    private fun onHolderClick(v: View) {
        uiHider.toggle()
    }

    /**
     * Registered later in onCreate, replacing onPlayPauseButtonClick as the button's click
     * listener.
     */
    private fun onPlayPauseClick(v: View) {
        if (player.isPlaying()) {
            player.pause()
        } else player.play()
    }


    private fun onSkipBackClick(v: View) {
        // Within the first 10 s this goes to the previous item, and later it restarts the current
        // one: at 4,000 ms it calls playIndex(currentIndex - 1), at 25,000 ms it seeks to 0. At
        // index 0 the call only clamps, so nothing changes.
        if (player.getCurrentPosition() < 10_000) {
            playIndex(currentIndex - 1)
        } else {
            player.seekTo(0)
        }
    }

    private fun adjustVolume(increase: Boolean): String {
        // Steps the selected media route's volume by one in the given direction, then reads the
        // music stream level for display.
        mediaRouter.selectedRoute.requestUpdateVolume(if (increase) 1 else -1)
        return getVolumeText()
    }


    private fun showTopBar() {
        topControlBar.visibility = View.VISIBLE
    }

    private fun startHideTimer() {
        // Once set, later volume key presses change the volume instead of sliding the bar in
        // again.
        controlsShown = true
        hideTimer.start()
    }

    private fun playIndex(index: Int) {
        if (index < 0) {
            currentIndex = 0
            return
        } else if (index > playlist.size - 1) {
            currentIndex = playlist.size - 1
            return
        }
        currentIndex = index
        // First item disables back and enables forward only when more items follow; last item
        // enables back and disables forward; any middle item enables both. In a one-item list
        // forward keeps the disabled state from onCreate.
        if (currentIndex == 0) {
            skipBackButton.setDisabled(true)
            if (playlist.size > 1) {
                skipForwardButton.setDisabled(false)
            }
        } else if (currentIndex == playlist.size - 1) {
            skipBackButton.setDisabled(false)
            skipForwardButton.setDisabled(true)
        } else {
            skipBackButton.setDisabled(false)
            skipForwardButton.setDisabled(false)
        }

        // Stops the current item before its media item is replaced.
        player.stop()

        val media = playlist[currentIndex]
        // Appends the id to the external video collection uri, so id 42 becomes that collection's
        // uri followed by "/42".
        val resolved = Uri.withAppendedPath(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            "$media"
        )
        val config = MediaItem.ClippingConfiguration.Builder()
            .setStartPositionMs(0)
            .build()
        val item =
            MediaItem.Builder().setUri(resolved).setClippingConfiguration(config).build()

        player.setMediaItem(item)
        player.playWhenReady = true
        player.prepare()
        // The id is set before loadSavedPosition so the marker shows this item's stored offset, or
        // -1 when none exists.
        currentMediaId = playlist[currentIndex]
        ended = false
        completed = false
        seekBar.setMarker(loadSavedPosition())
    }

    private fun savePosition() {
        // Deletes the stored offset for the current item; savePlaybackState calls it before
        // inserting, so each id keeps at most one row.
        AppDatabase.getDatabase(applicationContext).videoMakerDao
            .deleteVideoMaker(currentMediaId)
    }

    private fun savePlaybackState(offset: Long) {
        savePosition()
        // After the end of playback nothing is re-inserted, so a finished video has no stored
        // offset.
        if (!ended) {
            AppDatabase.getDatabase(applicationContext).videoMakerDao
                .insertVideoMaker(VideoMakerEntity(currentMediaId, offset))
        }
    }

    fun loadMedia() {
        // Called from each onResume, so position polling restarts after onPause cancelled it.
        positionTimer.start()
        videoUri?.let {
            if (it.toString().isNotEmpty()) {
                // File uris use their path; other uris use the last path segment of the resolved
                // file path or uri string, so a uri ending "/video/5" with no DATA row gives "5".
                val media: String? = if ("file" == it.scheme) {
                    it.path
                } else {
                    val path = resolveFilePath(applicationContext, it)
                    File(path).name
                }
                try {
                    val config = MediaItem.ClippingConfiguration.Builder()
                        .setStartPositionMs(0)
                        .build()
                    val item =
                        MediaItem.Builder().setUri(it)
                            .setClippingConfiguration(config)
                            .build()
                    player.setMediaItem(item)
                    // Clearing the uri makes later resumes skip the reload and keep the player's
                    // current item and position.
                    videoUri = null
                    // The id comes from the name's hash, so two files with the same name share one
                    // stored offset.
                    currentMediaId = media?.hashCode()?.toLong() ?: 0L
                    seekBar.setMarker(loadSavedPosition())
                    topTitleText.text = media
                    player.prepare()
                } catch (e: Exception) {
                    Log.d(
                        "MediaPlaybackActivity",
                        "couldn't start playback: $e"
                    )
                    finish()
                }
            }
        }
        // Restores the position captured in onPause only while the listener still reports playing
        // and playback has not ended.
        if (isPlaying && savedPosition > 0 && !completed) {
            player.seekTo(savedPosition)
            if (wasPlayingOnPause) player.play()
            uiHider.show()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onOrientationChanged(newConfig.orientation)
    }

    fun onOrientationChanged(orientation: Int) {
        // Caption and ratio buttons are shown only outside portrait; onCreate also applies this
        // once for the starting orientation.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            closedCaptionButton.visibility = View.GONE
            videoRatioButton.visibility = View.GONE
        } else {
            closedCaptionButton.visibility = View.VISIBLE
            videoRatioButton.visibility = View.VISIBLE
        }
    }

    @SuppressLint("ClickableViewAccessibility", "UseCompatLoadingForDrawables")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The handler runs on the main looper, so the posted hide runs on the UI thread and may
        // touch views.
        hideHandler = Handler(mainLooper)

        val binding = VideoPlayerFlBinding.inflate(layoutInflater)

        setContentView(binding.root)

        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        mediaRouter = MediaRouter.getInstance(applicationContext)

        bottomControlBar = binding.bottomcontrolbar
        holder = binding.holderr

        playerView = binding.exoplayerview

        // Passing true with the attributes lets the player manage audio focus, and the noisy-audio
        // option pauses playback when the headphones are unplugged.
        player = ExoPlayer.Builder(applicationContext).apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.CONTENT_TYPE_MOVIE)
                    .build(),
                true
            )
            setHandleAudioBecomingNoisy(true)
        }.build().apply {
            playWhenReady = true
            addListener(playerListener)
            audioSessionId = audioManager.generateAudioSessionId()
        }

        playerView.player = player

        playPauseButton = binding.videoLplay
        playPauseButton.resetColor()

        skipForwardButton = binding.videoLskipf
        skipForwardButton.resetColor()

        skipBackButton = binding.videoLskipb
        skipBackButton.resetColor()

        // Both skip buttons start disabled; playIndex enables the ones that fit the position in
        // the list.
        skipForwardButton.setDisabled(true)
        skipBackButton.setDisabled(true)

        closedCaptionButton = binding.closedcaption
        videoRatioButton = binding.videoratio
        progressView = binding.progl
        closedCaptionButton = binding.closedcaption
        closedCaptionButton.setDimmed(true)
        closedCaptionButton.setEnabled(false)
        videoRatioButton = binding.videoratio
        videoRatioButton.setDimmed(true)
        videoRatioButton.setEnabled(false)
        topControlBar = binding.topcontrolbar
        // The top bar is parked 300 px above its place and gone; onKeyDown slides it in and
        // HideTimer moves it back.
        topControlBar.translationY = -300f
        topControlBar.visibility = View.GONE
        durationText = binding.videoDuration
        durationText.setTextColor(Color.WHITE)
        durationText.typeface = FontLoader.getSecondaryFont()
        topVolumeText = binding.topbarVolumetext
        topVolumeText.typeface = FontLoader.getSecondaryFont()
        topVolumeText.setTextColor(ThemeColors.instance.accentColor)
        topTitleText = binding.topbarTracktitle
        topTitleText.typeface = FontLoader.getSecondaryFont()
        topTitleText.setTextColor(Color.WHITE)
        topTitleText.isSingleLine = true

        volumeControlStream = AudioManager.STREAM_MUSIC
        seekBar = binding.seekbar
        seekBar.setDrawThumb(true)
        seekBar.setDrawMarker(true)

        // Replaced by onPlayPauseClick further down.
        playPauseButton.setOnClickListener(this::onPlayPauseButtonClick)

        bottomControlBar.setOnTouchListener(this::onTouchRevealControls)

        uiHider = SystemUiHider.getInstance(this, playerView, uiFlags)
        uiHider.setup()
        uiHider.setOnVisibilityChangeListener { visible: Boolean -> onUiVisibilityChange(visible) }

        holder.setOnClickListener(this::onHolderClick)

        skipBackButton.setOnTouchListener(touchListener)

        skipForwardButton.setOnTouchListener(touchListener)

        playPauseButton.setOnTouchListener(touchListener)

        seekBar.setOnTouchListener(touchListener)

        seekBar.setDrawThumb(true)

        seekBar.setDrawMarker(true)

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var wasPlaying = false

            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // The bar's progress is turned into a media time and the player seeks live
                    // while the thumb is dragged.
                    val time = this@VideoPlayerFL.seekBar.getTimeAtPercent(progress)
                    durationText.text =
                        "${MediaUtils.formatTime(time)}/${MediaUtils.formatTime(player.getDuration())}"
                    player.seekTo(time)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Playback pauses and position polling stops during the drag so timer ticks don't
                // move the thumb; release restores both and restarts the top bar's hide countdown.
                wasPlaying = player.isPlaying()
                seeking = true
                if (wasPlaying) player.pause()
                positionTimer.cancel()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seeking = false
                if (wasPlaying) player.play()
                positionTimer.start()
                hideTimer.start()
            }
        })

        playPauseButton.setOnClickListener(this@VideoPlayerFL::onPlayPauseClick)

        skipBackButton.setOnClickListener(this@VideoPlayerFL::onSkipBackClick)

        skipForwardButton.setOnClickListener(this@VideoPlayerFL::onSkipForwardClick)

        val extras = intent.extras
        // A list needs the "array" extra; "position" selects the starting item. Without it the
        // intent data uri is stored and loaded by loadMedia in onResume.
        if (extras != null && extras.containsKey("array")) {
            extras.getLongArray("array")?.forEach {
                playlist.add(it)
            }
            playIndex(extras.getInt("position"))
        } else {
            videoUri = intent.data
        }

        onOrientationChanged(this.resources.configuration.orientation)

        // Hides the controls 3.1 s after launch unless a touch reschedules it.
        scheduleHide()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> {
                // The first press only shows the bar with the current volume; after the slide ends
                // startHideTimer sets controlsShown, and later presses restart the countdown and
                // step the route volume. Returning true consumes the key either way.
                if (!controlsShown) {
                    topVolumeText.text = MediaUtils.formatTwoDigits(player.deviceVolume)
                    topControlBar.animate()
                        .translationY(0f)
                        .setDuration(100L)
                        .withStartAction(this@VideoPlayerFL::showTopBar)
                        .withEndAction(this@VideoPlayerFL::startHideTimer)
                } else {
                    hideTimer.cancel()
                    hideTimer.start()
                    topVolumeText.text = adjustVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                }
                true
            }
            KeyEvent.KEYCODE_MENU -> {
                startActivity(Intent(applicationContext, SettingsActivity::class.java))
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onPause() {
        super.onPause()
        // The connection made in onResume is released here, so binding and unbinding stay paired.
        serviceConnection?.let(this::unbindService)
        positionTimer.cancel()
        wasPlayingOnPause = false
        // The position is captured only when the listener reports playing; wasPlayingOnPause is
        // reset first so a paused video is not resumed.
        if (isPlaying) {
            savedPosition = player.getCurrentPosition()
            wasPlayingOnPause = player.isPlaying()
            if (wasPlayingOnPause) player.pause()
        }

        // The offset is written on every pause, unless playback has ended.
        savePlaybackState(player.getCurrentPosition())

    }

    override fun onResume() {
        super.onResume()
        bindPlaybackService()
        loadMedia()
        hideSystemUi()
        // Seeks back and resumes only if the video was playing when paused, has a saved position
        // above zero and has not completed.
        if (wasPlayingOnPause && savedPosition > 0 && !completed) {
            player.seekTo(savedPosition)
            if (wasPlayingOnPause) player.play()
            uiHider.show()
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // The listener is removed before release so no more callbacks reach this destroyed screen.
        player.removeListener(playerListener)
        player.release()
        MediaUtils.releaseViewTree(findViewById<View>(android.R.id.content))
    }

    private inner class PositionTimer internal constructor(
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            val position = player.getCurrentPosition()
            // An unknown duration is reported as a negative value, so it is clamped to 0 before
            // the seek bar and text use it.
            val duration = player.getDuration().coerceAtLeast(0L)
            seekBar.setMediaPositionDuration(longArrayOf(position, duration))
            if (!seeking) durationText.text =
                "${MediaUtils.formatTime(position)}/${MediaUtils.formatTime(duration)}"
            // Keeps the button's icon in step with playback started or stopped from elsewhere,
            // such as the noisy-audio pause.
            playPauseButton.paused = !player.isPlaying()
        }

        override fun onFinish() {
            // Restarting at the end keeps polling going beyond the 60 s cycle.
            positionTimer.start()
        }
    }

    /**
     * A nested class with no reference to the activity; when the service connects it is told to
     * pause.
     */
    class PlaybackConnection : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The music stops while a video plays on this screen's own player.
            (service as PlaybackService.LocalBinder).service?.apply {
                pause()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {}
    }

    inner class HideTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        private fun resetControlsShown() {
            controlsShown = false
        }

        override fun onTick(millisUntilFinished: Long) {}
        /**
         * Slides the bar up by 300 px over 300 ms, then clears controlsShown so the next volume
         * key shows the bar again instead of changing the volume.
         */
        override fun onFinish() {
            topControlBar.animate()
                .translationY(-300f)
                .setInterpolator(DecelerateInterpolator())
                .setDuration(300)
                .withEndAction(::resetControlsShown)
        }
    }

    companion object

}
