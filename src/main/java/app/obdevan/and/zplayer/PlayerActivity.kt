package app.obdevan.and.zplayer

import albumart.AlbumModel
import albumart.ArtworkModel
import albumart.ChromaTransform
import albumart.StringKey
import android.annotation.SuppressLint
import android.app.SearchManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewPropertyAnimator
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.obdevan.and.zplayer.db.AppDatabase
import app.obdevan.customview.FFButton
import app.obdevan.customview.FRButton
import app.obdevan.customview.ImageSWButton
import app.obdevan.customview.Mode_Equalizer_Button
import app.obdevan.customview.Mode_Headphone
import app.obdevan.customview.Mode_Love_Button
import app.obdevan.customview.Mode_PlaybackSpeed_Button
import app.obdevan.customview.Mode_Radio_Button
import app.obdevan.customview.Mode_Repeat_Button
import app.obdevan.customview.Mode_Shuffle_Button
import app.obdevan.customview.PlayPauseButton
import app.obdevan.customview.SearchButton
import app.obdevan.customview.ThreeDotsView
import app.obdevan.customview.ZRatingsBar
import app.obdevan.customview.ZSeekBar
import app.obdevan.opengl.PlayerFaceBackSurface
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import app.dialog.CircleArcDrawable
import app.dialog.CircleLabelDrawable
import app.dialog.MediaActionDialog
import dialogs.WPDialogBTM
import dialogs.MediaDialog
import dialogs.NowPlayingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.library.MutableTrack
import app.library.Playable
import app.library.Playlist2
import app.media.ArtistInfoService
import app.media.EqPresetStore
import app.media.FontLoader
import app.media.MediaUtils
import app.media.PlayerGestureListener
import app.media.PlaylistAdapter3
import app.media.PlaylistStore
import app.media.PodcastManager
import app.media.StringUtils
import app.media.ThemeColors
import app.seekbar.SeekBar2
import java.util.Locale
import org.jsoup.Jsoup
import org.jsoup.safety.Safelist

/**
 * Implements OnClickListener for the repeat, shuffle, love and equalizer buttons, which onClick
 * tells apart by view id, and the gesture callback that receives swipe and double-tap events from
 * PlayerGestureListener.
 */
@SuppressLint("ClickableViewAccessibility")
class PlayerActivity : BasePlayerActivity(), OnClickListener, PlayerGestureListener.GestureCallback {

    /**
     * Created once in onPlaybackConnected, and only when a landscape playlist view exists; while
     * it is null, the loadTracks and refreshPlaying calls made on media events are skipped.
     */
    private var playlistAdapter: PlaylistAdapter3? = null
    /**
     * Holds the rating bar only while the rating overlay is built or showing; hideRatingHolder
     * sets it back to null once the fade-out ends.
     */
    private var ratingControl: ZRatingsBar? = null
    private lateinit var repeatButton: Mode_Repeat_Button
    private lateinit var shuffleButton: Mode_Shuffle_Button
    private lateinit var loveButton: Mode_Love_Button
    private lateinit var equalizerButton: Mode_Equalizer_Button
    private lateinit var playbackSpeedButton: Mode_PlaybackSpeed_Button
    private var radioArtistButton: Mode_Radio_Button? = null
    private lateinit var currentPositionView: TextView
    private lateinit var durationView: TextView
    private lateinit var seekBar: ZSeekBar
    private lateinit var bluetoothButton: Mode_Headphone
    private lateinit var artistHeader: TextView
    private lateinit var albumHeader: TextView
    private lateinit var songHeader: TextView
    private lateinit var backButton: FRButton
    private lateinit var forwardButton: FFButton
    private lateinit var searchButton: SearchButton
    private lateinit var playPauseButton: PlayPauseButton
    private lateinit var albumArt: ImageView
    private lateinit var equalizerAnchor: LinearLayout
    private lateinit var bgSwitchButton: ImageSWButton
    private lateinit var dotsView: ThreeDotsView
    /**
     * True while metadataView is faded in. Album-art taps toggle it, and a media change resets it
     * so stale format text does not stay visible.
     */
    private var metadataShown = false

    private lateinit var backgroundGetter: BackgroundGetter
    private lateinit var gestureDetector: PlayerGestureListener

    /**
     * A 60-second countdown that ticks every 500 ms. onFinish starts it again, so it keeps polling
     * until it is cancelled on pause or on a not-playing state. onDestroy sets it to null so that
     * later safe calls become no-ops.
     */
    private var progressTimer: PositionTimer? = PositionTimer(60000L, 500L)
    /**
     * Cleared while the user drags the seek bar. The timer then moves only a progress marker, so
     * it does not overwrite the thumb and the position text the user is setting.
     */
    private var updateProgress = true
    /**
     * Receives every artist or episode background load. Because the same target is reused, a new
     * Glide request into it replaces the previous one, so a slow older image cannot land after a
     * newer one.
     */
    private lateinit var backgroundTarget: CustomViewTarget<View, Drawable>
    /**
     * Pixel size of the square rating overlay. The dimension resource it reads depends on isReady.
     */
    private var coverSize = 0
    private var landscapePlaylist: RecyclerView? = null
    private var infoDialog: NowPlayingDialog? = null
    /**
     * Updated from media-change extras. onMediaChanged compares the artist against the incoming
     * one to decide whether the background must be reloaded.
     */
    private var currentArtist: String? = null
    private var currentAlbum: String? = null
    private var currentTitle: String? = null

    private var albumArtSize = 0
    /**
     * currentAlbumId and currentArtUrl remember what is loaded into albumArt so updateAlbumArt can
     * skip repeat loads. Each branch resets the other branch's cache (to -1 or an empty string),
     * so switching modes forces a fresh load.
     */
    private var currentAlbumId: Long = 0
    private var currentArtUrl: String? = null
    /**
     * Kept so that key handlers and swipes can tell whether the options sheet is on screen.
     */
    private var optionsDialog: WPDialogBTM? = null

    /**
     * nextTrack0 and nextTrack1 show the first two entries of the service's upcoming-track list,
     * filled by populateNextThree.
     */
    private lateinit var nextTrack0: TextView
    private lateinit var nextTrack1: TextView

    /**
     * Receives the result of the ArtistImageGallery launched from bgSwitchButton and passes it to
     * onActivityResult.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result: ActivityResult -> this.onActivityResult(result) }

    /**
     * Controls keep-screen-on from the power state. It is registered in onResume and unregistered
     * in onPause, so it acts only while the screen is in the foreground.
     */
    private val powerReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == null) return
            when (intent.action) {
                Intent.ACTION_POWER_DISCONNECTED -> {
                    // Both the album-art view flag and the window flag are cleared, because either
                    // one alone would keep the screen lit.
                    albumArt.keepScreenOn = false
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
                // On connect, only the view-level flag follows the screenon_check preference; the
                // window flag is handled by the battery-changed branch.
                Intent.ACTION_POWER_CONNECTED -> albumArt.keepScreenOn = prefs.getBooleanPref("screenon_check", false)
                Intent.ACTION_BATTERY_CHANGED -> {
                    // Battery-changed is a sticky broadcast, so registering in onResume delivers
                    // the current state at once. The window flag is therefore set from the present
                    // plug state without waiting for a change.
                    val extras = intent.extras ?: return
                    // A missing extra turns into the text "null", which matches neither accepted
                    // value. In that case, and for any other plugged value, the window flag is
                    // left as it was.
                    val batteryStatusVal = extras.get("plugged").toString()
                    if (batteryStatusVal == "1" || batteryStatusVal == "2") {
                        if (prefs.getBooleanPref("screenon_check", false)) {
                            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        } else {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        }
                    }
                }
            }
        }
    }

    /**
     * Registered in onCreate with a file-scheme filter that matches any authority, so ejecting any
     * storage volume closes the player.
     */
    private val ejectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_MEDIA_EJECT == intent.action) finish()
        }
    }

    /**
     * Handles two result codes from the image gallery. Code 1 carries a web href and is dropped
     * unless its artist still equals currentArtist, since playback may have moved on while the
     * gallery was open. Code 2 carries a file path and is applied without that check. Both store
     * the choice first and then load it with a signature built from the stored URL, so Glide's
     * cache key changes whenever the chosen image changes. Any exception is printed and the
     * background stays as it was.
     */
    private fun onActivityResult(result: ActivityResult) {
        try {
            val resultIntent = result.data
            if (resultIntent != null) {
                // A result with no extras carries nothing to apply.
                val resultBundle = resultIntent.extras ?: return
                val screenSize = getScreenSize()
                when (result.resultCode) {
                    1 -> {
                        val artist = resultBundle.getString("artist")
                        val href = resultBundle.getString("ahrefurl")
                        if (artist == null || artist != currentArtist || href == null) return
                        ArtistInfoService.INSTANCE.storeImageUrl(applicationContext, artist, href)
                        // The image is scaled to the full screen size, centre-cropped and
                        // optionally made monochrome through the bw_images preference before it
                        // reaches the shared background target.
                        Glide.with(this)
                            .load(ArtworkModel(artist, href))
                            .signature(StringKey(ArtistInfoService.INSTANCE.getStoredImageUrl(applicationContext, artist)))
                            .override(screenSize[0], screenSize[1])
                            .transform(CenterCrop(), ChromaTransform(prefs.getBooleanPref("bw_images", false)))
                            .into(backgroundTarget)
                    }
                    2 -> {
                        val fpath = resultBundle.getString("fpath")
                        val artist = resultBundle.getString("artist")
                        if (artist == null || fpath == null) return
                        ArtistInfoService.INSTANCE.storeImageUrl(applicationContext, artist, fpath)
                        Glide.with(this)
                            .load(ArtworkModel(artist, fpath))
                            .signature(StringKey(ArtistInfoService.INSTANCE.getStoredImageUrl(applicationContext, artist)))
                            .override(screenSize[0], screenSize[1])
                            .transform(CenterCrop(), ChromaTransform(prefs.getBooleanPref("bw_images", false)))
                            .into(backgroundTarget)
                    }
                }
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * A null drawable is passed through on load failure. The second argument is true only while
     * the playing mode is 0.
     */
    fun applyBackground(drawable: Drawable?) {
        getPlayerSurfaceView().addDrawableItem(drawable, PlaybackService.getPlayingMode() == 0)
    }

    /**
     * Called once the service is bound. It builds the landscape playlist adapter the first time,
     * then syncs the equalizer, love, repeat, shuffle and speed buttons with the service state.
     */
    override fun onPlaybackConnected() {
        val service = playbackService ?: return
        val playlistView = landscapePlaylist
        if (playlistView != null && playlistAdapter == null) {
            playlistView.setHasFixedSize(true)
            val layoutManager = LinearLayoutManager(this)
            playlistView.setLayoutManager(layoutManager)
            playlistView.overScrollMode = View.OVER_SCROLL_NEVER
            // Scrolls so the current item appears with up to three items above it. Index 10
            // scrolls to 7, and index 1 is clamped to 0.
            layoutManager.scrollToPosition(maxOf(service.getCurrentIndex() - 3, 0))
            playlistAdapter = PlaylistAdapter3(service)
            playlistView.adapter = playlistAdapter
        }

        updateButtonColors()
        // Failures while checking for an equalizer are swallowed, leaving the button's visibility
        // as onResume set it.
        try { if (!service.hasEqualizer()) equalizerButton.visibility = View.INVISIBLE } catch (_: Exception) {}
        loveButton.setLove(service.isLoved(service.getCurrentTrackId()))
        repeatButton.setRepeatMode(service.getRepeatMode())
        shuffleButton.setShuffleMode(service.getShuffleMode())
        playbackSpeedButton.visibility = View.VISIBLE
        val speed = service.getPlaybackSpeed()
        // The button shows three states: slower, normal and faster.
        playbackSpeedButton.setPlaybackSpeed(if (speed < 1f) 0 else if (speed > 1f) 2 else 1)
    }

    private fun updateButtonColors() {
        // Translucent white on a dark theme and dark gray otherwise, so the search and dots icons
        // sit behind the main controls.
        val dimmed: Int = if (ThemeColors.instance.isDarkMode) Color.argb(120, 255, 255, 255) else Color.DKGRAY
        searchButton.setColor(dimmed)
        dotsView.setColor(dimmed)
    }

    /**
     * While buffering, the progress indicator is shown and the seek bar is disabled so no seek is
     * sent to a player that is still loading.
     */
    override fun onBufferingChanged(intent: Intent?) {
        if (intent?.getBooleanExtra("isbuffering", false) == true) {
            this@PlayerActivity.refreshProgressBar()
            this@PlayerActivity.seekBar.isEnabled = false
        } else {
            this@PlayerActivity.hideProgress()
            this@PlayerActivity.seekBar.isEnabled = true
        }
    }

    override fun onPlaylistItemsMissing(intent: Intent?) {
        MediaUtils.logDebug("onPlaybackItemsMissing")
        // The adapter reloads its tracks, and the upcoming labels are refreshed even if that
        // reload throws.
        try { this@PlayerActivity.playlistAdapter?.loadTracks() } catch (e: Exception) { e.printStackTrace() }
        this@PlayerActivity.populateNextThree()
    }

    /**
     * Applies a new track. It may hand video off to another screen, updates the album art, reloads
     * the background only when the artist differs, then refreshes headers, love state, rating,
     * upcoming labels, an open info dialog and the playlist highlight.
     */
    override fun onMediaChanged(intent: Intent?) {
        super.onMediaChanged(intent)
        if (intent == null) return
        val isCast = intent.getBooleanExtra("CAST", false)
        if (this@PlayerActivity.playbackService == null) return
        this@PlayerActivity.setMode(PlaybackService.getPlayingMode())
        // When mode 1 plays a track that is not audio, this screen launches VideoPodcastPlayer and
        // closes itself instead of showing the track.
        val isVideo =
            this@PlayerActivity.getMode() == 1 &&
                this@PlayerActivity.playbackService?.getCurrentTrack()?.isAudio() == false
        if (isVideo) {
            this@PlayerActivity.startActivity(Intent(this@PlayerActivity.getApplicationContext(), VideoPodcastPlayer::class.java))
            this@PlayerActivity.finish()
        } else {
            updateModeViews()
            // Guarantees a non-null value for the forced comparison below. A previous event whose
            // extras lacked an artist can leave the field null.
            if (this@PlayerActivity.currentArtist == null) this@PlayerActivity.currentArtist = ""
            val newArtist = intent.getStringExtra("artist")
            // Album art is refreshed on every media change, before the artist check. A CAST change
            // uses the album_ID extra, which defaults to -1 when missing.
            try { if (isCast) this@PlayerActivity.updateAlbumArtForAlbum(intent.getLongExtra("album_ID", -1L)) else this@PlayerActivity.updateAlbumArt() } catch (_: Exception) {}
            // The comparison is case-sensitive. When the artist is unchanged, the background stays
            // even if the album differs.
            if (newArtist != null && !this@PlayerActivity.currentArtist!!.equals(newArtist, ignoreCase = false)) {
                this@PlayerActivity.currentArtist = newArtist
                this@PlayerActivity.currentAlbum = ""
                // Clears the surface's current images before new ones arrive for the new artist.
                this@PlayerActivity.getPlayerSurfaceView().recycleItems()
                if (prefs.getBooleanPref("otherdata_check", true)) {
                    val screenSize = this@PlayerActivity.getScreenSize()
                    try {
                        // In mode 0 the background comes either from backgroundGetter's rotating
                        // artist images, when the layout is ready and many_artist_images is on, or
                        // from a single Glide load of the stored artist image. In other modes the
                        // track description is loaded as the image source.
                        if (this@PlayerActivity.getMode() == 0) {
                            if (this@PlayerActivity.bgSwitchButton.isEnabled) { this@PlayerActivity.bgSwitchButton.setIndeterminate(true); this@PlayerActivity.bgSwitchButton.visibility = View.VISIBLE }
                            if (this@PlayerActivity.isReady && prefs.getBooleanPref("many_artist_images", false)) {
                                this@PlayerActivity.currentArtist?.let { backgroundGetter.startImages(true, it) }
                            } else {
                                this@PlayerActivity.currentArtist?.let {
                                    Glide.with(this@PlayerActivity).load(ArtworkModel(it))
                                        .signature(StringKey(ArtistInfoService.INSTANCE.getStoredImageUrl(this@PlayerActivity.applicationContext, this@PlayerActivity.currentArtist)))
                                        .override(screenSize[0], screenSize[1])
                                        .transform(CenterCrop(), ChromaTransform(prefs.getBooleanPref("bw_images", false)))
                                        .into(this@PlayerActivity.backgroundTarget)
                                }
                            }
                        } else {
                            Glide.with(this@PlayerActivity).load(playbackService?.getCurrentTrack()?.getDescription())
                                .override(screenSize[0], screenSize[1])
                                .transform(CenterCrop(), ChromaTransform(prefs.getBooleanPref("bw_images", false)))
                                .into(this@PlayerActivity.backgroundTarget)
                        }
                    } catch (e: Exception) { e.printStackTrace() }
                } else {
                    // With otherdata_check off, no background is fetched and the gallery button is
                    // hidden.
                    if (this@PlayerActivity.bgSwitchButton.isEnabled) this@PlayerActivity.bgSwitchButton.visibility = View.INVISIBLE
                }
            }
            // These overwrite the fields with whatever the extras hold, including null, so later
            // comparisons reflect the newest event.
            this@PlayerActivity.currentArtist = intent.getStringExtra("artist")
            this@PlayerActivity.currentAlbum = intent.getStringExtra("album")
            this@PlayerActivity.currentTitle = intent.getStringExtra("title")
            // The album and artist title overlay is drawn on the surface only on Android 10 and
            // later, and only in mode 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && this@PlayerActivity.getMode() == 0)
                this@PlayerActivity.getPlayerSurfaceView().addTitleTextItem(this@PlayerActivity.currentAlbum, this@PlayerActivity.currentArtist)
            this@PlayerActivity.loveButton.setLove(this@PlayerActivity.playbackService?.let { it.isLoved(it.getCurrentTrackId()) } ?: false)
            val metadata = metadataView
            // The audio-format overlay describes the previous track, so it is faded out.
            if (metadata != null && metadataShown) { metadata.animate().alpha(0f).setDuration(200L); metadataShown = false }
            // Layouts without maincontent animate the header changes; the ready layout sets the
            // text directly. In both paths the song title is converted from HTML.
            if (!this@PlayerActivity.isReady) {
                this@PlayerActivity.fadeTextChange(this@PlayerActivity.artistHeader, this@PlayerActivity.currentArtist, 110L)
                this@PlayerActivity.fadeTextChange(this@PlayerActivity.albumHeader, this@PlayerActivity.currentAlbum, 120L)
                this@PlayerActivity.animateTextChange(this@PlayerActivity.songHeader, this@PlayerActivity.currentTitle, 140)
            } else {
                this@PlayerActivity.songHeader.text = MediaUtils.htmlToText(this@PlayerActivity.currentTitle)
                this@PlayerActivity.artistHeader.text = this@PlayerActivity.currentArtist
                this@PlayerActivity.albumHeader.text = this@PlayerActivity.currentAlbum
            }
            // The old rating overlay is hidden, then the rating is reread. updateRating does
            // nothing unless the overlay is still flagged as showing.
            this@PlayerActivity.hideRatingHolder()
            this@PlayerActivity.updateRating()
            // Upcoming labels are refreshed here only in layouts without maincontent. Queue and
            // meta events refresh them in both layouts.
            if (!this@PlayerActivity.isReady) { try { this@PlayerActivity.populateNextThree() } catch (ignored: Exception) {} }
            // An open now-playing dialog is given the new intent instead of being closed.
            if (this@PlayerActivity.infoDialog?.isShowing == true) this@PlayerActivity.infoDialog?.onNewIntent(intent)
            if (landscapePlaylist != null) this@PlayerActivity.playlistAdapter?.refreshPlaying()
        }
    }

    /**
     * Missing extras default to not loved and to mode 0 for repeat and shuffle. The upcoming
     * labels and the rating are refreshed even when there are no extras.
     */
    override fun onMetaChanged(intent: Intent?) {
        MediaUtils.logDebug("onPlaybackMetaChange")
        try {
            if (intent != null) {
                val bundle = intent.extras
                if (bundle != null) {
                    this@PlayerActivity.loveButton.setLove(bundle.getBoolean("lovedmode", false))
                    this@PlayerActivity.repeatButton.setRepeatMode(bundle.getInt("repeatmode", 0))
                    this@PlayerActivity.shuffleButton.setShuffleMode(bundle.getInt("shufflemode", 0))
                }
            }
            this@PlayerActivity.populateNextThree()
            this@PlayerActivity.updateRating()
        } catch (e: Exception) { e.printStackTrace() }
    }

    override fun onQueueChanged(intent: Intent?) {
        this@PlayerActivity.populateNextThree()
    }

    /**
     * Starts or cancels the polling timer to match the play state. The optional pd array holds
     * position then duration in milliseconds: with position 30000 and duration 200000, the
     * remaining time shown is 170000.
     */
    override fun onPlayStateChanged(intent: Intent) {
        val isplaying = intent.getBooleanExtra("isplaying", false)
        if (isplaying) this@PlayerActivity.progressTimer?.start() else this@PlayerActivity.progressTimer?.cancel()
        val durationArray = intent.getLongArrayExtra("pd")
        if (durationArray != null) {
            this@PlayerActivity.seekBar.setMediaPositionDuration(durationArray)
            this@PlayerActivity.currentPositionView.text = MediaUtils.formatTime(durationArray[0])
            this@PlayerActivity.durationView.text = MediaUtils.formatRemainingTime(durationArray[1] - durationArray[0])
        }
        // The surface and the play/pause icon follow the same flag, so the icon shows paused
        // exactly when isplaying is false.
        this@PlayerActivity.getPlayerSurfaceView().setPlaying(isplaying)
        this@PlayerActivity.playPauseButton.setPaused(!isplaying)
    }

    // Polls the player position while playing and restarts itself when it runs out.
    private inner class PositionTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Reads position and duration from the service on each tick. The duration is refreshed
         * every time, because it can change while a stream is loading.
         */
        override fun onTick(millisUntilFinished: Long) {
            try {
                val service = this@PlayerActivity.playbackService
                if (service != null) {
                    val positionArr = service.getPositionAndDuration()
                    this@PlayerActivity.seekBar.setMediaDuration(positionArr[1])
                    if (this@PlayerActivity.updateProgress) {
                        this@PlayerActivity.seekBar.updateProgress(positionArr[0], 0)
                        this@PlayerActivity.currentPositionView.text = MediaUtils.formatTime(positionArr[0])
                    } else {
                        // While the user drags, only a marker follows the real position, leaving
                        // the thumb where the finger is.
                        this@PlayerActivity.seekBar.setMediaProgressMarker(positionArr[0])
                    }
                    this@PlayerActivity.durationView.text = MediaUtils.formatRemainingTime(positionArr[1] - positionArr[0])
                }
            } catch (e: Exception) { e.printStackTrace() }
        }
        /**
         * Restarting at the end turns the 60-second countdown into an open-ended poll.
         */
        override fun onFinish() {
            this@PlayerActivity.progressTimer?.start()
        }
    }

    /**
     * Any key activity closes the now-playing info dialog.
     */
    override fun onKeyActivity() { infoDialog?.dismiss() }

    /**
     * Every touch goes to the gesture detector first and then continues to normal dispatch, so
     * swipes are seen even over clickable views.
     */
    override fun dispatchTouchEvent(me: MotionEvent): Boolean {
        gestureDetector.handleTouch(me)
        return super.dispatchTouchEvent(me)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ImageButton_shuffle -> playbackService?.toggleShuffle()
            R.id.repeatbutton -> playbackService?.cycleRepeatMode()
            R.id.eqbutton -> toggleEqualizer()
            // After toggling love, the rating overlay is offered without forcing, so in layouts
            // without maincontent it appears only when the track already has a rating.
            R.id.ImageButton_love -> { playbackService?.toggleLove(); if (!isReady) showRatingBar(false) }
        }
    }

    private var ratingHolder: FrameLayout? = null
    private var ratingShowing = false
    /**
     * Builds a square overlay over the cover: a translucent backing view plus a centred rating bar
     * that writes ratings back to storage. It fades in and hides itself after 6 seconds without
     * touch. A second call while it is showing returns early.
     */
    private fun showRatingBar(force: Boolean) {
        // An open equalizer panel is closed first.
        if (equalizerAnchor.visibility == View.VISIBLE) toggleEqualizer()
        if (ratingShowing) return
        // Without a service or a current track id there is nothing to rate.
        val p = MutableTrack(); p.id = playbackService?.getCurrentTrackId() ?: return
        p.rating = MediaUtils.getRating(applicationContext, p.id).toFloat()
        // The overlay appears for a track that already has a rating, or when forced by a long
        // press on the love button.
        if (p.rating > 0f || force) {
            if (ratingHolder == null) ratingHolder = findViewById(R.id.ratingholder)
            ratingHolder?.removeAllViews(); ratingHolder?.alpha = 0f
            val bgHolder = View(applicationContext)
            bgHolder.layoutParams = FrameLayout.LayoutParams(coverSize, coverSize)
            bgHolder.setBackgroundColor(if (ThemeColors.instance.isDarkMode) Color.argb(160, 0, 0, 0) else Color.argb(190, 255, 255, 255))
            ratingHolder?.addView(bgHolder)
            // Bar width is 70% of the cover and its height a fifth of that width. A 500 px cover
            // gives a 350 by 70 bar.
            val rbWidth = (coverSize * 0.7f).toInt()
            val rbParams = FrameLayout.LayoutParams(rbWidth, rbWidth / 5)
            val control = ZRatingsBar(applicationContext)
            control.setRating(p.rating)
            control.setControlmode(true)
            control.setColor(if (ThemeColors.instance.isDarkMode) Color.WHITE else Color.DKGRAY)
            control.setFillAlphas(intArrayOf(255, 150))
            control.layoutParams = rbParams
            // Only user changes are saved. rating.toInt truncates, so 3.5 stars is stored as 3,
            // and the service is told the rating changed.
            control.setOnRatingBarChangeListener { _, rating, fromUser ->
                if (fromUser) {
                    MediaUtils.setRating(applicationContext, p.id, rating.toInt())
                    playbackService?.notifyRatingChanged()
                }
            }
            ratingControl = control
            val holderParent = LinearLayout(applicationContext)
            holderParent.layoutParams = FrameLayout.LayoutParams(coverSize, coverSize)
            holderParent.gravity = Gravity.CENTER
            holderParent.addView(ratingControl)
            ratingHolder?.addView(holderParent)
            // Hides the overlay 6 seconds after it was last touched. Only onFinish matters; ticks
            // are ignored.
            val animationTimer = object : CountDownTimer(6000, 1000) {
                override fun onTick(l: Long) {}
                override fun onFinish() { this@PlayerActivity.hideRatingHolder() }
            }
            // A touch down stops the countdown and snaps the overlay to full opacity. Lifting the
            // finger restarts the full 6 seconds. Returning false lets the bar handle the touch
            // itself.
            ratingControl?.setOnTouchListener { _, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> { animationTimer.cancel(); ratingHolder!!.animate().alpha(1f).duration = 100L }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> { animationTimer.cancel(); animationTimer.start() }
                }
                false
            }
            // Set before the fade-in and cleared only after hideRatingHolder's fade-out ends, so
            // calls in between return early.
            ratingShowing = true
            ratingHolder?.animate()?.alpha(1f)?.withEndAction { animationTimer.start() }?.setDuration(200L)?.setInterpolator(DecelerateInterpolator())
        }
    }

    private fun updateRating() {
        val service = playbackService ?: return
        // Rereads the stored rating only while the overlay is up, so external changes such as a
        // new track show in the open bar.
        try { if (ratingShowing) ratingControl?.setRating(MediaUtils.getRating(applicationContext, service.getCurrentTrackId()).toFloat()) } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Fades the overlay out over 400 ms and then tears it down. Before any overlay has been built
     * the holder is null and nothing happens.
     */
    private fun hideRatingHolder() {
        val holder = ratingHolder ?: return
        holder.animate().alpha(0f).setDuration(400L).withEndAction {
            ratingShowing = false; ratingControl = null; holder.removeAllViews()
        }
    }

    /**
     * Shows the bottom options sheet for the current track. Its items depend on the mode: lyrics,
     * EQ presets, add to playlist, web search and properties in mode 0; EQ presets, share,
     * download or delete, and info otherwise. The chosen item's id selects the action.
     */
    private fun showOptionsDialog() {
        val service = playbackService ?: return
        val episode: Playable = service.getCurrentTrack() ?: return
        // Falls back to id -1 when the service has no current track id; it is used only by the
        // properties item.
        val track = MutableTrack(playbackService?.getCurrentTrackId() ?: -1L)
        optionsDialog = WPDialogBTM(this).apply {
            applyTheme(playbackService?.getDialogTheme())
            // The dots button slides down by its own height while the sheet is open and returns
            // when the sheet is dismissed.
            setOnDismissListener { dotsView.animate().translationY(0f).setDuration(250L) }
            addItems(if (getMode() == 0) {
                arrayOf(
                    WPDialogBTM.Item(getString(R.string.lyrics_ftw), prefs.getBooleanPref("download_lyrics", false), "LYRICS"),
                    WPDialogBTM.Item(getString(R.string.equalizer_presets), prefs.getBooleanPref("eq_check", false), "EQ"),
                    WPDialogBTM.Item(getString(R.string.add_to_playlist_), "PLAYLIST_ADD"),
                    WPDialogBTM.Item(getString(R.string.web_search), "WEBSEARCH"),
                    WPDialogBTM.Item(getString(R.string.info), "PROPS")
                )
            } else {
                // A downloaded episode offers removal in place of download.
                val deleteMode = playbackService?.getCurrentTrack()?.isDownloaded() == true
                arrayOf(
                    WPDialogBTM.Item(getString(R.string.equalizer_presets), prefs.getBooleanPref("eq_check", false), "EQ"),
                    WPDialogBTM.Item(getString(R.string.share), "SHARE"),
                    if (deleteMode)
                        WPDialogBTM.Item(getString(R.string.delete_downloaded), "DOWNLOAD_DEL")
                    else
                        WPDialogBTM.Item(getString(R.string.download), "DOWNLOAD"),
                    WPDialogBTM.Item(getString(R.string._info_), "INFO")
                )
            }) { itemClicked ->
                when (itemClicked?.id) {
                    "LYRICS" -> { }
                    "DOWNLOAD" -> {
                        val pm = PodcastManager(applicationContext)
                        // The download call's result is stored on the episode as its favorite
                        // flag.
                        episode.setFavorite(pm.downloadPlayable(episode, true))
                    }
                    "DOWNLOAD_DEL" ->
                        MediaUtils.deleteRecordIfExists(
                            applicationContext,
                            episode.getFeedUrl(),
                            episode.getMediaUrl(),
                        )
                    "EQ" -> {
                        // Loads saved presets from the database into EqPresetStore and shows them
                        // in a second sheet; choosing one applies it through the service. An open
                        // equalizer panel is closed first.
                        val svc = playbackService ?: return@addItems
                        val feqm = EqPresetStore().apply {
                            load(AppDatabase.getDatabase(applicationContext).audioEqualizerDao, svc)
                        }
                        val panel = WPDialogBTM(this@PlayerActivity)
                        panel.applyTheme(svc.getDialogTheme())
                        panel.setTitle(getString(R.string.equalizer_presets).uppercase(Locale.getDefault()))
                        panel.addPresets(feqm.presets()) { preset -> preset?.let { svc.applyEqPreset(it) } }
                        if (equalizerAnchor.visibility == View.VISIBLE) toggleEqualizer()
                        panel.show()
                    }
                    "WEBSEARCH" -> startActivity(
                        Intent(Intent.ACTION_WEB_SEARCH).putExtra(
                            SearchManager.QUERY,
                            currentArtist + " " + currentTitle,
                        ),
                    )
                    "SHARE" -> {
                        // In mode 0 a plain-text chooser is built and started after the when
                        // block.
                        val shareIntent = if (getMode() == 0) {
                            val shareText = "Playing $currentTitle by ${MediaUtils.getBucketKey(currentArtist)} #ZPlayer"
                            Intent().apply {
                                action = Intent.ACTION_SEND
                                putExtra(Intent.EXTRA_TEXT, shareText)
                                type = "text/plain"
                            }.let { Intent.createChooser(it, resources.getText(R.string.share)) }
                        } else {
                            // In other modes the chooser is built and started inside the episode
                            // lookup, and the branch yields null so the outer start is skipped. An
                            // episode missing from the database, or any exception, shares nothing.
                            try {
                                AppDatabase.getDatabase(applicationContext).podcastEpisodeDao
                                    .getEpisode(episode.getFeedUrl(), episode.getMediaUrl())?.let {
                                        val title = it.getTitle()
                                        val author = it.getAuthor()
                                        val htmlDesc = it.getDescription()
                                        // A description shorter than 5 characters is replaced by
                                        // the summary before HTML conversion.
                                        val descText = MediaUtils.htmlToText(
                                            if ((htmlDesc?.length ?: 0) < 5) it.getSummary() else htmlDesc,
                                        )
                                        // Jsoup with Safelist.none strips any tags left after
                                        // conversion, leaving plain text.
                                        val shortDesc = Jsoup.clean(descText, Safelist.none())
                                        val fullText = shortDesc + "\n                                        " +
                                            getString(R.string.by) + " " + author +
                                            "\n                                        " + episode.getMediaUrl()
                                        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
                                            .putExtra(Intent.EXTRA_SUBJECT, title)
                                            .putExtra(Intent.EXTRA_TEXT, fullText)
                                        startActivity(Intent.createChooser(intent, getString(R.string.share)))
                                    }
                            } catch (ignored: Exception) {}
                            null
                        }
                        shareIntent?.let { startActivity(it) }
                    }
                    "INFO" -> MediaDialog(this@PlayerActivity).apply {
                        setTitle(episode.getTitle()?.uppercase(Locale.getDefault()))
                        applyTheme(playbackService?.getDialogTheme())
                        showEpisodeDetails(episode)
                    }.show()
                    "REVERB" -> {
                        val svc = playbackService ?: return@addItems
                        val dialog = WPDialogBTM(this@PlayerActivity)
                        dialog.setTitle(getString(R.string.reverb_presets).uppercase(Locale.getDefault()))
                        dialog.applyTheme(svc.getDialogTheme())
                        dialog.addReverbPresets(svc.getReverbPresets(), svc.getCurrentReverb()) { preset -> preset?.let { svc.setReverb(it) } }
                        dialog.show()
                    }
                    "PLAYLIST_ADD" -> {
                        // Entry 0 is a synthetic new-playlist row with id 0 placed ahead of the
                        // stored playlists. Choosing it opens a create dialog that adds the track
                        // to the newly created playlist; any other index adds the track to that
                        // playlist directly.
                        val feqm = PlaylistStore(applicationContext)
                        val pnames = ArrayList<Playlist2>().apply {
                            add(Playlist2(0L, getString(R.string.new_playlist)))
                            addAll(feqm.playlists)
                        }
                        val pdialog = MediaActionDialog(this@PlayerActivity, playbackService?.getDialogTheme())
                        pdialog.setTitle(getString(R.string.add_to_playlist) + ": " + currentTitle)
                        pdialog.addObjectItems<Playlist2>(pnames, { it.getTitle() }) { whichdialog ->
                            val svc = playbackService ?: return@addObjectItems
                            if (whichdialog != 0) feqm.addTrack(pnames[whichdialog.toInt()].getPlaylistId(), svc.getCurrentTrackId())
                            else MediaDialog(this@PlayerActivity, true).apply {
                                applyTheme(svc.getDialogTheme())
                                setTitle(getString(R.string.create_playlist) + " + " + getString(R.string.add_to_playlist_))
                                showCreatePlaylist(feqm) { plylistid -> feqm.addTrack(plylistid, svc.getCurrentTrackId()) }
                            }.show()
                        }
                        pdialog.show()
                    }
                    "PROPS" -> MediaDialog(this@PlayerActivity).apply {
                        // Shows the properties sheet for the track id captured when the options
                        // sheet opened.
                        setTitle(getString(R.string.properties).uppercase(Locale.getDefault()))
                        applyTheme(playbackService?.getDialogTheme())
                        showTrackDetails(track)
                    }.show()
                    else -> { }
                }
            }
        }.also { it.show() }
        dotsView.animate().translationY(dotsView.height.toFloat()).setDuration(250L)
    }

    // 1: swipe up opens the song info, 3: swipe left skips forward, 4: swipe right skips back.
    override fun onSwipeDirection(gesture: Int) {
        // Swipes are ignored while the options sheet is open or while the seek bar is being
        // dragged.
        if (optionsDialog?.isShowing == true) return
        if (updateProgress) {
            when (gesture) {
                // Swipe up opens the info dialog only while the album art is not hidden behind the
                // equalizer panel.
                1 -> if (albumArt.visibility != View.INVISIBLE) onTrackTextClick(songHeader)
                3 -> playbackService?.playNext(false)
                4 -> playbackService?.playPrevious()
            }
        }
    }

    override fun onDoubleTapped() { }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Picks the layout from player_version: 0 uses the gallery face, 2 uses version3, and 1
        // (the default) or any other value uses version2.
        val version = prefs.getIntPref(PREF_KEY_PLAYER_VERSION, DEFAULT_PLAYER_VERSION)
        setupWithLayout(
            when (version) {
                0 -> R.layout.playerface_gallery
                2 -> R.layout.playerface_version3
                else -> R.layout.playerface_version2
            },
        )
        backgroundGetter = BackgroundGetter(this)
        // A layout is treated as ready when it contains maincontent. That flag later selects the
        // cover size, the header animations, the rating overlay and the rotating background
        // images.
        setReady(findViewById<View?>(R.id.maincontent) != null)
        coverSize = resources.getDimensionPixelSize(if (isReady) R.dimen.topbar_button_py else R.dimen.playerface_albumartpx)
        gestureDetector = PlayerGestureListener(this@PlayerActivity, this@PlayerActivity)

        // Empty strings give the first media change something to compare against, so its artist
        // differs and a background load starts.
        currentArtist = ""
        currentAlbum = ""

        backButton = findViewById(R.id.ImageButton01)
        playPauseButton = findViewById(R.id.ImageButton02)
        forwardButton = findViewById(R.id.ImageButton03)
        searchButton = findViewById(R.id.searchbutton)
        dotsView = findViewById(R.id.dots)
        dotsView.setOnClickListener { showOptionsDialog() }

        val bg = getBackground()
        bg.setBackgroundColor(if (ThemeColors.instance.isDarkMode) Color.BLACK else ThemeColors.instance.getPaleColor())
        setPlayerSurfaceView(findViewById<PlayerFaceBackSurface>(R.id.playersurfaceview))

        val screenSize = getScreenSize()
        // The surface is sized to the full screen, matching the size that background loads are
        // overridden to.
        getPlayerSurfaceView().setSize(screenSize[0], screenSize[1])

        equalizerAnchor = findViewById(R.id.equalizer_anchor)
        seekBar = findViewById(R.id.seekbar)
        if (!ThemeColors.instance.isDarkMode) {
            // Light themes get a dark thumb and light track colours; dark themes keep the seek
            // bar's own colours.
            seekBar.setColor(intArrayOf(Color.BLACK, Color.LTGRAY, Color.argb(0x33, 0xFF, 0xFF, 0xFF)))
        }
        if (version == 2) {
            seekBar.setDrawThumb(true)
        }

        bgSwitchButton = findViewById(R.id.imageButton_dot)

        bluetoothButton = findViewById(R.id.bluetooth)
        // The headphone button starts hidden and disabled; onResume only changes its alpha.
        bluetoothButton.visibility = View.INVISIBLE
        bluetoothButton.isEnabled = false

        landscapePlaylist = findViewById(R.id.landscape_playlist)
        // Portrait-only configurations drop the landscape playlist. Its absence also lets taps on
        // the track text open the info dialog.
        if (resources.getBoolean(R.bool.portrait_only)) landscapePlaylist = null
        if (isReady) {
            // 15 dp converted to pixels, truncated and then doubled: at density 2.0 that is 30 px
            // times 2, a top padding of 60 px.
            val paddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, resources.displayMetrics).toInt() * 2
            landscapePlaylist?.setPadding(0, paddingPx, 0, 0)
        }

        repeatButton = findViewById(R.id.repeatbutton)
        shuffleButton = findViewById(R.id.ImageButton_shuffle)
        loveButton = findViewById(R.id.ImageButton_love)
        equalizerButton = findViewById(R.id.eqbutton)
        playbackSpeedButton = findViewById(R.id.playbackspeed)
        playbackSpeedButton.visibility = View.VISIBLE
        playbackSpeedButton.setOnTouchListener(touchListener)
        playbackSpeedButton.setOnClickListener { onPlaybackSpeedClick(it) }
        radioArtistButton = findViewById(R.id.radioartist)

        artistHeader = findViewById(R.id.TextView_artistname)
        artistHeader.setTextColor(foregroundColor)
        // Only layout version 1 uses the primary font for the artist. Fake bold is added in
        // layouts without maincontent unless the version is 1.
        artistHeader.typeface = if (version == 1) FontLoader.getPrimaryFont() else FontLoader.getSecondaryFont()
        if (!isReady && version != 1) artistHeader.paint.isFakeBoldText = true

        albumHeader = findViewById(R.id.TextView_albumname)
        albumHeader.setTextColor(foregroundColor)
        albumHeader.typeface = FontLoader.getSecondaryFont()

        songHeader = findViewById(R.id.TextView_songname)
        songHeader.setTextColor(foregroundColor)
        songHeader.typeface = FontLoader.getSecondaryFont()
        songHeader.paint.isFakeBoldText = true

        currentPositionView = findViewById(R.id.Text_currentpos)
        currentPositionView.setTextColor(foregroundColor)
        currentPositionView.typeface = FontLoader.getSecondaryFont()

        // The metadata view is optional in some layouts. It starts transparent and is faded in by
        // album-art taps.
        metadataView = findViewById<TextView?>(R.id.Text_currentmetadata)?.also {
            it.alpha = 0f
            it.setTextColor(foregroundColor)
            it.typeface = FontLoader.getSecondaryFont()
        }

        durationView = findViewById(R.id.Text_duration)
        durationView.setTextColor(foregroundColor)
        durationView.typeface = FontLoader.getSecondaryFont()

        albumArt = findViewById(R.id.ImageView_albumart)
        albumArtSize = resources.getDimensionPixelSize(R.dimen.mainhomebigpx)

        // The shared background target: loading shows the gallery button as indeterminate, success
        // passes the drawable to the surface, and failure clears the spinner and sends null. The
        // button is touched only while enabled, which updateModeViews allows in mode 0.
        backgroundTarget = object : CustomViewTarget<View, Drawable>(getBackground()) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                if (bgSwitchButton.isEnabled) {
                    bgSwitchButton.setIndeterminate(false)
                    bgSwitchButton.visibility = View.VISIBLE
                }
                applyBackground(null)
            }
            // Nothing happens on clear, so the surface keeps the items it was given.
            override fun onResourceCleared(placeholder: Drawable?) { }
            override fun onResourceLoading(placeholder: Drawable?) {
                super.onResourceLoading(placeholder)
                if (bgSwitchButton.isEnabled) {
                    bgSwitchButton.setIndeterminate(true)
                    bgSwitchButton.visibility = View.VISIBLE
                }
            }
            override fun onResourceReady(resource: Drawable, v: Transition<in Drawable>?) {
                applyBackground(resource)
                if (bgSwitchButton.isEnabled) {
                    bgSwitchButton.setIndeterminate(false)
                    bgSwitchButton.visibility = View.VISIBLE
                }
            }
        }

        albumArt.setOnTouchListener(touchListener)
        albumArt.setOnClickListener { onAlbumArtClick(it) }

        val colorValue = ThemeColors.instance.getScrimColor()
        nextTrack0 = findViewById(R.id.TextView_nextrack0)
        nextTrack0.typeface = FontLoader.getSecondaryFont()
        nextTrack0.paint.isFakeBoldText = true
        nextTrack0.setTextColor(colorValue)
        // Taps on either upcoming label, and on the song header, open the info dialog through
        // onTrackTextClick.
        nextTrack0.setOnClickListener(clickListener)

        nextTrack1 = findViewById(R.id.TextView_nextrack1)
        nextTrack1.typeface = FontLoader.getSecondaryFont()
        nextTrack1.paint.isFakeBoldText = true
        nextTrack1.setTextColor(colorValue)
        nextTrack1.setOnClickListener(clickListener)

        songHeader.setOnClickListener(clickListener)

        val ejectFilter = IntentFilter(Intent.ACTION_MEDIA_EJECT)
        ejectFilter.addDataScheme("file")
        ejectFilter.addDataAuthority("*", null)
        // Balanced by the unregister call in onDestroy.
        registerReceiver(ejectReceiver, ejectFilter)

        repeatButton.setOnClickListener(this)
        shuffleButton.setOnClickListener(this)
        loveButton.setOnClickListener(this)
        // A long press forces the rating overlay in layouts without maincontent when it is not
        // already showing. Otherwise it returns false so the press is not consumed.
        loveButton.setOnLongClickListener { view ->
            if (!isReady && !ratingShowing) { showRatingBar(true); return@setOnLongClickListener true }
            false
        }
        // Opens the artist image gallery for the current artist only when other-data fetching is
        // enabled. Its result arrives in onActivityResult.
        bgSwitchButton.setOnClickListener {
            if (prefs.getBooleanPref("otherdata_check", true)) {
                val intent = Intent(applicationContext, ArtistImageGallery::class.java)
                    .putExtra("artist", currentArtist)
                resultLauncher.launch(intent)
            }
        }

        // A long press opens the preset manager. The button stays hidden until onResume shows it
        // from the eq_check preference, and onPlaybackConnected hides it again when the service
        // has no equalizer.
        equalizerButton.setOnLongClickListener { startActivity(Intent(applicationContext, EqPresetManager::class.java)); true }
        equalizerButton.visibility = View.INVISIBLE

        // The touch listener stores in the tag whether the press was a hold. A true tag skips the
        // click, so scrubbing does not also change track.
        backButton.setOnClickListener { view -> if (view.tag != true) playbackService?.playPrevious() }
        // Holding the button scrubs backwards, faster the longer it is held.
        backButton.setOnTouchListener(object : View.OnTouchListener {
            private lateinit var holdrunnable: Runnable
            private var isHolding: Boolean = false
            private var downtime: Long = 0L
            init { holdrunnable = object : Runnable {
                override fun run() {
                    // Seconds held are counted from touch down with integer division, so the step
                    // grows over time. The first run at 800 ms seeks by 0 but marks a hold; after
                    // 3 seconds each 200 ms step jumps 3000 ms back.
                    val seek = (System.currentTimeMillis() - getDownTime()) / 1000L
                    if (backButton.isPressed) {
                        playbackService?.seekTo(((playbackService?.getPosition() ?: 0L)) - (1000L * seek))
                        setHolding(true)
                        getHandler().postDelayed(this, 200)
                    }
                }
            } }
            private fun setHolding(b: Boolean) { isHolding = b }
            private fun getDownTime(): Long { return downtime }
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.actionMasked) {
                    // Touch down resets the hold state, notes the time and schedules the first
                    // scrub step after 800 ms; a quicker release leaves an ordinary click.
                    MotionEvent.ACTION_DOWN -> { isHolding = false; downtime = System.currentTimeMillis(); getHandler().removeCallbacks(holdrunnable); getHandler().postDelayed(holdrunnable, 800) }
                    // Runs on release, before the view fires its click, so the tag is set by the
                    // time the click listener reads it.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> { getHandler().removeCallbacks(holdrunnable); backButton.tag = isHolding }
                }
                return false
            }
        })

        playPauseButton.setOnClickListener { playbackService?.togglePlayPause() }

        forwardButton.setOnClickListener { view -> if (view.tag != true) playbackService?.playNext(false) }
        // Holding the button scrubs forwards, faster the longer it is held.
        forwardButton.setOnTouchListener(object : View.OnTouchListener {
            private var holdRunnable: Runnable
            private var isHolding = false
            private var downTime: Long = 0L
            init { holdRunnable = object : Runnable {
                override fun run() {
                    // Same timing as the back button, moving forward: after 2 seconds held each
                    // 200 ms step adds 2000 ms.
                    val seekSeconds = (System.currentTimeMillis() - getDownTime()) / 1000L
                    if (forwardButton.isPressed) {
                        playbackService?.seekTo(((playbackService?.getPosition() ?: 0L)) + (1000L * seekSeconds))
                        setHolding(true)
                        getHandler().postDelayed(this, 200)
                    }
                }
            } }
            fun setHolding(b: Boolean) { isHolding = b }
            fun getDownTime(): Long { return downTime }
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.actionMasked) {
                    // A short tap cancels the pending scrub before it runs and leaves the tag
                    // false, so the click skips to the next track.
                    MotionEvent.ACTION_DOWN -> { isHolding = false; downTime = System.currentTimeMillis(); getHandler().removeCallbacks(holdRunnable); getHandler().postDelayed(holdRunnable, 800) }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> { getHandler().removeCallbacks(holdRunnable); forwardButton.tag = isHolding }
                }
                return false
            }
        })

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Touch start hands the thumb to the user; the timer stops moving it.
            override fun onStartTrackingTouch(bar: SeekBar) { updateProgress = false }
            override fun onStopTrackingTouch(bar: SeekBar) {
                // The seek is made only on release, converting the bar's progress to a time
                // through the seek bar. Seek errors are ignored, and polling resumes either way.
                try { playbackService?.seekTo(seekBar.getTimeAtPercent(bar.progress)) } catch (e: Exception) { }
                updateProgress = true
            }
            // User drags preview the target time in the position text and on the bar. A
            // programmatic change resets updateProgress to true.
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromuser: Boolean) {
                if (fromuser) {
                    val cp = seekBar.getTimeAtPercent(progress)
                    currentPositionView.text = MediaUtils.formatTime(cp)
                    seekBar.setMediaProgress(cp)
                } else updateProgress = true
            }
        })

        artistHeader.setOnClickListener { onArtistHeaderClick(it) }
        albumHeader.setOnClickListener { onAlbumHeaderClick(it) }

        // Accepts an image from the background getter only when it belongs to the current artist
        // (compared without case) and loads it full-screen into the shared target. Returning false
        // tells the getter the image was rejected. screenSize is the value read earlier in
        // onCreate.
        backgroundGetter.setListener(object : BackgroundGetter.ImageListener { override fun onImageChosen(artist: String, href: String?): Boolean =
            if (StringUtils.equalsIgnoreCase(artist, currentArtist)) {
                Glide.with(this@PlayerActivity)
                    .load(ArtworkModel(artist, href))
                    .signature(StringKey(ArtistInfoService.INSTANCE.getStoredImageUrl(applicationContext, artist)))
                    .override(screenSize[0], screenSize[1])
                    .transform(CenterCrop(), ChromaTransform(prefs.getBooleanPref("bw_images", false)))
                    .into(backgroundTarget)
                true
            } else {
                false
            }
        })
    }

    override fun onDestroy() {
        // The adapter's cursor is closed before teardown; there is no adapter without a landscape
        // playlist.
        playlistAdapter?.closeCursor()
        unregisterReceiver(ejectReceiver)
        // Dropping the timer makes later safe calls on it do nothing.
        progressTimer = null
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While the options sheet is showing, key downs are consumed so they do not reach the
        // activity.
        return if (optionsDialog?.isShowing == true) true else super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val dialog = optionsDialog
        // Back released while the sheet is open closes only the sheet.
        if (keyCode == KeyEvent.KEYCODE_BACK && dialog != null && dialog.isShowing) {
            dialog.dismiss(); return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Stops work tied to the visible screen: overlay, background rotation and polling. It closes
     * the equalizer panel unless the activity is finishing, and dismisses the info dialog.
     */
    override fun onPause() {
        super.onPause()
        hideRatingHolder()
        backgroundGetter.pause()
        progressTimer?.cancel()
        if (!isFinishing && equalizerAnchor.visibility == View.VISIBLE) toggleEqualizer()
        infoDialog?.dismiss()
        // Pairs with the registration in onResume.
        unregisterReceiver(this.powerReceiver)
    }

    override fun onResume() {
        super.onResume()
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
            addAction(Intent.ACTION_BATTERY_CHANGED)
        }
        // Re-registered on each resume; the sticky battery state arrives right away.
        registerReceiver(powerReceiver, filter)

        // The equalizer button is shown and clickable only when eq_check is on.
        if (prefs.getBooleanPref("eq_check", false)) {
            equalizerButton.visibility = View.VISIBLE
            equalizerButton.setOnClickListener(this)
        } else equalizerButton.visibility = View.INVISIBLE

        bluetoothButton.setalpha(80)
        // In the ready layout, background images for the current artist are restarted with the
        // current many_artist_images setting and the getter is resumed.
        if (isReady) {
            currentArtist?.let { backgroundGetter.startImages(prefs.getBooleanPref("many_artist_images", false), it) }
            backgroundGetter.resume()
        }
    }

    /**
     * Cross-fades between the album art and the equalizer panel in two 180 ms steps. The second
     * animator is built first and started only from the first one's end action, so the two never
     * run at the same time.
     */
    private fun toggleEqualizer() {
        if (equalizerAnchor.visibility == View.VISIBLE) {
            // This fade-in of the art is only prepared here; hideEqualizerPanel starts it once the
            // panel has faded out.
            val onEnd: ViewPropertyAnimator = albumArt.animate().setDuration(180L).withStartAction { albumArt.visibility = View.VISIBLE }.alpha(1.0f)
            equalizerAnchor.animate().setDuration(180L).alpha(0.0f).withEndAction { hideEqualizerPanel(onEnd) }.start()
        } else {
            // The panel's fade-in builds the bands in its start action, and hideAlbumArt starts it
            // after the art has faded out.
            val onEnd: ViewPropertyAnimator = equalizerAnchor.animate().setDuration(180L).withStartAction { showEqualizerPanel() }.alpha(1.0f)
            albumArt.animate().setDuration(180L).alpha(0.0f).withEndAction { hideAlbumArt(onEnd) }.start()
        }
    }

    /**
     * If building the bands fails, including on OutOfMemoryError, the equalizer button is hidden
     * and the album art is made visible again.
     */
    private fun showEqualizerPanel() {
        try {
            equalizerAnchor.visibility = View.VISIBLE
            buildEqualizerBands()
            equalizerButton.setEqShowing(true)
        } catch (e: Exception) {
            equalizerButton.visibility = View.INVISIBLE
            albumArt.visibility = View.VISIBLE
        } catch (_: OutOfMemoryError) {
            equalizerButton.visibility = View.INVISIBLE
            albumArt.visibility = View.VISIBLE
        }
    }

    private fun hideAlbumArt(onEnd: ViewPropertyAnimator?) {
        albumArt.visibility = View.INVISIBLE
        // Seeking is disabled while the panel covers the art and re-enabled in hideEqualizerPanel.
        seekBar.isEnabled = false
        onEnd!!.start()
    }

    private fun hideEqualizerPanel(onEnd: ViewPropertyAnimator) {
        equalizerAnchor.visibility = View.GONE
        equalizerButton.setEqShowing(false)
        onEnd.start()
        seekBar.isEnabled = true
    }

    /**
     * Rebuilds one vertical slider per equalizer band from the service's band count and level
     * range. Old views are removed first so repeated opens do not stack bands.
     */
    private fun buildEqualizerBands() {
        val service = playbackService ?: return
        equalizerAnchor.removeAllViews()
        equalizerAnchor.setClipChildren(false)
        // Without an equalizer the panel is left empty after being cleared.
        if (!service.hasEqualizer()) return
        val i = service.getNumberOfBands()
        val bands = service.getBandLevelRange()
        // One layout-params object with weight 1 is shared by every band and slider, so the bands
        // split the width equally.
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        for (currentBand in 0 until i) {
            val oval = ShapeDrawable().paint
            oval.color = ThemeColors.instance.getAccentColor()
            val context = this.getApplicationContext()
            val band = LinearLayout(context)
            band.orientation = LinearLayout.VERTICAL
            band.gravity = Gravity.CENTER
            band.layoutParams = lp
            lp.weight = 1.0f
            val eqband = SeekBar2(this.getApplicationContext())
            eqband.setProgressDrawable(null)
            eqband.setThumb(this.resources.getDrawable(R.drawable.nothumb, null))
            eqband.layoutParams = lp
            eqband.setPadding(0, 0, 0, 0)
            eqband.setMax(bands[1] - bands[0])
            // Slider progress is the band level above the bottom of the level range, the inverse of
            // the listener's addition. With a range of [-1500, 1500] the slider max is 3000, level
            // 0 sits at 1500, -1500 at 0 and 1500 at 3000.
            eqband.progress = service.getBandLevel(currentBand.toShort()) - bands[0]
            eqband.invalidate()
            eqband.setTrackColor(ThemeColors.instance.getAccentColor())
            eqband.setThumbColor(if (ThemeColors.instance.isDarkMode) Color.WHITE else Color.DKGRAY)
            // The listener gets the band index and the same range, so it can turn slider progress
            // back into a band level.
            eqband.setOnSeekBarChangeListener(EqualizerSeekListener(service, currentBand.toShort(), bands))
            band.addView(eqband)
            equalizerAnchor.addView(band)
            ShapeDrawable().paint.color = 0
        }
    }

    /**
     * Loads the cover into the circular album-art view. Mode 0 uses the track's album id and skips
     * the load when that id is already shown; other modes use the track description as the image
     * and skip it when the address is unchanged.
     */
    private fun updateAlbumArt() {
        val mode = getMode()
        if (mode == 0) {
            // Clearing the address cache means a later switch to another mode always reloads.
            currentArtUrl = ""
            // Without a current track there is no album id, and the view keeps its current image.
            val e = playbackService?.getCurrentTrack()?.getAlbumId() ?: return
            if (currentAlbumId == e) return
            currentAlbumId = e
            Glide.with(this)
                .load(AlbumModel(e))
                .priority(Priority.HIGH)
                .circleCrop()
                .override(albumArtSize, albumArtSize)
                .error(CircleLabelDrawable())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(albumArt)
        } else {
            // Resetting the id forces a reload on a later switch back to mode 0.
            currentAlbumId = -1L
            val uri = playbackService?.getCurrentTrack()?.getDescription()
            if (StringUtils.contentEquals(currentArtUrl, uri)) return
            currentArtUrl = uri
            Glide.with(this)
                .load(uri)
                .priority(Priority.HIGH)
                .circleCrop()
                .override(albumArtSize, albumArtSize)
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(CircleArcDrawable())
                .into(albumArt)
        }
    }

    private fun updateAlbumArtForAlbum(albumId: Long) {
        // Reached only for a media change marked CAST, which names the album by its id.
        if (currentAlbumId != albumId) {
            currentAlbumId = albumId
            Glide.with(this)
                .load(AlbumModel(albumId))
                .priority(Priority.HIGH)
                .circleCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(CircleLabelDrawable())
                .into(albumArt)
        }
    }

    /**
     * Fades the text out, swaps it and fades it back in, each step lasting the given duration. A
     * case-insensitive match with the current text skips the animation.
     */
    private fun fadeTextChange(textView: TextView, newText: String?, duration: Long) {
        if (StringUtils.equalsIgnoreCase(newText, textView.text.toString())) return
        textView.animate().alpha(0.0f).setDuration(duration).withEndAction {
            textView.text = newText
            textView.animate().alpha(1.0f).setDuration(duration)
        }
    }

    /**
     * Collapses the view vertically, sets the HTML-converted text and springs it back open with an
     * overshoot. Text that matches the current text without regard to case is left alone.
     */
    private fun animateTextChange(textView: TextView, newText: String?, duration: Int) {
        if (StringUtils.equalsIgnoreCase(newText, textView.text.toString())) return
        textView.animate().scaleY(0.0f).setDuration(duration.toLong()).withEndAction {
            textView.text = MediaUtils.htmlToText(newText)
            textView.animate().scaleY(1.0f).setInterpolator(OvershootInterpolator()).setDuration(duration.toLong())
        }
    }

    /**
     * Mode 0 shows the love and gallery buttons and enables the gallery button. Mode 1 hides both
     * and disables the gallery button, which also stops the background target from showing it.
     * Other modes leave them unchanged.
     */
    private fun updateModeViews() {
        when (getMode()) {
            0 -> { loveButton.visibility = View.VISIBLE; bgSwitchButton.isEnabled = true; bgSwitchButton.visibility = View.VISIBLE }
            1 -> { bgSwitchButton.isEnabled = false; bgSwitchButton.visibility = View.INVISIBLE; loveButton.visibility = View.INVISIBLE }
        }
    }

    /**
     * Shared by the song header and the upcoming labels; all of them open the info dialog.
     */
    private val clickListener = OnClickListener { v: View? -> onTrackTextClick(v!!) }
    private var metadataView: TextView? = null

    companion object {
        /**
         * Preference key and default for the layout choice read in onCreate.
         */
        private const val PREF_KEY_PLAYER_VERSION = "player_version"
        private const val DEFAULT_PLAYER_VERSION = 1
    }

    /**
     * Fetches the upcoming list on the IO dispatcher and updates the labels on the main thread.
     * Missing entries give null text, which empties the label, and each entry is shown through its
     * toString.
     */
    private fun populateNextThree() {
        this@PlayerActivity.lifecycleScope.launch(Dispatchers.IO) {
            val upcoming = this@PlayerActivity.playbackService?.getUpcomingTracks()
            withContext(Dispatchers.Main) {
                animateTextChange(nextTrack0, upcoming?.getOrNull(0)?.toString(), 140)
                animateTextChange(nextTrack1, upcoming?.getOrNull(1)?.toString(), 140)
            }
        }
    }

    private fun onTrackTextClick(v: View) {
        // With a landscape playlist the queue is already on screen, so no dialog is opened.
        if (this@PlayerActivity.playbackService == null || landscapePlaylist != null) return
        showInfoDialog()
    }

    private fun showInfoDialog() {
        val service = playbackService ?: return
        // A previous dialog is dismissed before the new one is created, so only one is open. Its
        // dismiss callback refreshes the upcoming labels when the dialog reports a change.
        infoDialog?.dismiss()
        val dialog = NowPlayingDialog(this, service, isReady)
        dialog.setCancelable(true)
        dialog.setDismissCallback { changed -> if (changed) populateNextThree() }
        dialog.show()
        infoDialog = dialog
    }

    /**
     * Toggles the audio-format overlay over the album art. If formatting fails, the text is
     * blanked and metadataShown stays false, so the next tap tries again.
     */
    private fun onAlbumArtClick(v: View) {
        val textView = metadataView ?: return
        if (metadataShown) {
            textView.animate().alpha(0f).setDuration(200L)
            metadataShown = false
        } else {
            val it = playbackService?.getCurrentFormat() ?: return
            try {
                textView.text = MediaUtils.formatAudioInfo(it)
                metadataShown = true
                textView.animate().alpha(1f).setDuration(150L)
            } catch (e: Exception) {
                textView.text = ""
            }
        }
    }

    /**
     * Mode 0 opens the artist page for a non-empty artist and closes this screen. Other modes open
     * the episode's podcast page, if the feed is subscribed, and keep this screen open.
     */
    private fun onArtistHeaderClick(v: View) {
        if (getMode() == 0) {
            val artist = playbackService?.getCurrentTrack()?.getArtist()
            if (!artist.isNullOrEmpty()) {
                val intent = Intent(this, ArtistSelected::class.java)
                    .putExtra("artist", artist)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        } else {
            try {
                val episode = playbackService?.getCurrentTrack() ?: return
                val subs = PodcastManager(applicationContext).getPodcast(episode.getFeedUrl())
                if (subs != null) {
                    val intent = Intent(this, PodcastSelected::class.java)
                        .putExtra("PODCASTNAME", subs.getName())
                        .putExtra("FEEDURL", subs.getFeedUrl())
                        .putExtra("FEEDIMGURL", subs.getFeedImageUrl())
                        .putExtra("COLLECTION_ID", subs.getCollectionId())
                        .putExtra("GENRE", subs.getGenre())
                        .putExtra("OWNER", subs.getOwner())
                    startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Mode 0 opens the album page for the current track and closes this screen. Other modes open
     * the podcast page for the episode's feed; errors are only printed.
     */
    private fun onAlbumHeaderClick(v: View) {
        try {
            if (getMode() == 0) {
                val item = playbackService?.getCurrentTrack() ?: return
                AlbumSelected.launch(this, item.getAlbumId())
                finish()
            } else {
                val episode = playbackService?.getCurrentTrack() ?: return
                val subs = PodcastManager(applicationContext).getPodcast(episode.getFeedUrl())
                if (subs != null) {
                    val intent = Intent(applicationContext, PodcastSelected::class.java)
                        .putExtra("PODCASTNAME", subs.getName())
                        .putExtra("FEEDURL", subs.getFeedUrl())
                        .putExtra("FEEDIMGURL", subs.getFeedImageUrl())
                        .putExtra("COLLECTION_ID", subs.getCollectionId())
                        .putExtra("GENRE", subs.getGenre())
                        .putExtra("OWNER", subs.getOwner())
                    startActivity(intent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens a sheet with the playback controls that addPlaybackControls builds from the service;
     * nothing opens without a bound service.
     */
    private fun onPlaybackSpeedClick(v: View) {
        val service = playbackService ?: return
        WPDialogBTM(this).apply {
            applyTheme(playbackService?.getDialogTheme())
            addPlaybackControls(service)
        }.show()
    }

}
