/*
 * Provides the top control bar, the playback service connection and the theme colours shared by
 * the screens that subclass it. onCreate sets the theme and the artwork background target. A
 * subclass then calls setupContentView and setupTouchListeners, in that order. Each onResume binds
 * the service; once connected, the activity registers PlaybackReceiver and replays the current
 * media and play-state intents into it. The receiver fills in the bar's title, artist, art and
 * buttons, then calls the open hooks onMediaIntent and onPlayStateChanged. Volume keys slide the
 * bar in, and one handler runnable slides it out three seconds after the last interaction.
 */
package app.obdevan.and.zplayer

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.obdevan.customview.FFButton
import app.obdevan.customview.FRButton
import app.obdevan.customview.PlayPauseButton
import app.obdevan.customview.SearchButton

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

import albumart.AlbumModel
import app.binding.TopbarBinding
import dialogs.NowPlayingDialog
import app.palette.ColorPalette
import app.dialog.CircleArcDrawable
import app.dialog.CircleLabelDrawable
import app.media.AppPreferences
import app.media.ArtworkColorPicker
import util.BitmapBackgroundDrawable
import app.media.FontLoader
import app.media.MediaUtils
import app.media.ThemeColors
import app.media.ThemeColors2

/**
 * Base activity providing the shared top control bar, the playback service
 * binding, theming and the background artwork target.
 */
@SuppressLint("ClickableViewAccessibility")
open class BaseActivity : AppCompatActivity() {

    private lateinit var fitSystemWindow: LinearLayout
    private lateinit var topControlBar: RelativeLayout
    private lateinit var controlsLayout: LinearLayout

    /**
     * Filled from the "title" extra of each media-change broadcast; it and the other bar views
     * below are only set once setupContentView has run.
     */
    protected lateinit var topTrackTitle: TopTrackTitle

    /**
     * Colours picked from the background artwork, set only when a bitmap loads and the colorify
     * preference is on; otherwise it keeps its last value.
     */
    var playerMetadata: ThemeColors2? = null
    protected lateinit var topTrackArtist: TopTrackTitle
    protected lateinit var topAlbumArt: ImageView
    protected lateinit var topPlayButton: PlayPauseButton
    protected lateinit var topSkipForward: FFButton
    protected lateinit var topSkipBack: FRButton
    protected lateinit var homeJumper: TopMenuButton
    /**
     * Set when the service connects and cleared on disconnect, so every caller has to handle null
     * while no service is bound.
     */
    var playbackService: PlaybackService? = null
    /**
     * Created lazily on the first bind and reused for every later bind and unbind, so onPause
     * unbinds the same connection object that onResume bound.
     */
    private var serviceConnection: ServiceConnection? = null
    /**
     * One receiver instance, registered with LocalBroadcastManager on connect and unregistered in
     * onPause.
     */
    protected val playbackReceiver: BroadcastReceiver = PlaybackReceiver()
    /**
     * When true, onResume overrides the activity transition with the zoom animations.
     */
    protected var animateTransitions = true
    protected lateinit var largeHeader: TextView
    protected lateinit var header: TextView
    protected lateinit var headerAlt: TextView
    var primaryColor = 0
        private set
    var secondaryColor = 0
        private set
    var accentColor = 0
        private set
    private lateinit var metaControls: View
    private lateinit var playlistButton: View
    /**
     * Subclasses can clear this to stop onResume from binding the playback service.
     */
    protected var connectOnResume: Boolean = true
    lateinit var background: View
    private var searchButton: SearchButton? = null
    lateinit var resolver: ContentResolver

    /**
     * Glide target that paints loaded artwork onto the content root; assigned in onCreate.
     */
    lateinit var backgroundTarget : CustomViewTarget<View, Bitmap>

    /**
     * Looked up lazily by showProgress, so it stays null until the first showProgress call.
     */
    private var progressBar: ProgL? = null

    /**
     * False only until the first onResume finishes; it selects which pair of transition animations
     * is used.
     */
    private var hasResumed = false

    lateinit var prefs: AppPreferences
    /**
     * Accent colour last applied to the volume text. onResume compares it with ThemeColors so that
     * a changed theme colour is pushed to subclasses once.
     */
    private var lastAccentColor = ThemeColors.instance.accentColor

    /**
     * Captured when the activity is constructed, before onCreate loads the preferred accent
     * colour, and used only to colour the progress bar.
     */
    private var defaultColor = ThemeColors.instance.accentColor
    protected lateinit var displayMetrics : DisplayMetrics
    /**
     * True when the configuration orientation at creation is landscape; it is not updated on later
     * rotations here.
     */
    var landscape = false

    private lateinit var volumeText: TextView

    /**
     * Binds with flags 0, which does not create the service, so the startService call below keeps
     * the service running for the bind to attach to. Any exception while starting or binding
     * finishes the activity.
     */
    private fun bindPlaybackService() {
        if (serviceConnection == null) {
            serviceConnection = object : ServiceConnection {
                override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                    val playbackService = (iBinder as PlaybackService.LocalBinder).getService()
                    this@BaseActivity.playbackService = playbackService
                    // If the binder yields no service, the method returns before the receiver is
                    // registered, so the bar stays unfilled.
                    if (playbackService == null) {
                        return
                    }
                    val intentFilter = IntentFilter("app.obdevan.and.zplayer.mediachange")
                    intentFilter.addAction("app.obdevan.and.zplayer.playstatechanged")
                    LocalBroadcastManager.getInstance(this@BaseActivity).registerReceiver(playbackReceiver, intentFilter)
                    // The service's current intents are fed straight into the receiver so the bar
                    // shows the present track and play state at once, without waiting for the next
                    // broadcast.
                    playbackReceiver.onReceive(applicationContext,
                        playbackService.getMediaChangeIntent())
                    playbackReceiver.onReceive(applicationContext,
                        playbackService.getPlayStateIntent())
                    // Runs after the bar has been filled, so overrides can read the bar's state
                    // and use playbackService.
                    onPlaybackConnected()
                }

                override fun onServiceDisconnected(componentName: ComponentName) {
                    playbackService = null
                }
            }
        }
        try {
            serviceConnection?.let { connection ->
                val serviceIntent = Intent(applicationContext, PlaybackService::class.java)
                startService(serviceIntent)
                bindService(serviceIntent, connection, 0)
            }
        } catch (e: Exception) {
            finish()
        }
    }

    /**
     * Hook called after each successful service connection.
     */
    open fun onPlaybackConnected() {
        // override
    }

    /**
     * Hook called with every media-change intent after the top bar has been updated.
     */
    open fun onMediaIntent(intent: Intent) {
        // override
    }

    private fun onPlayPauseClick(view: View) {
        val playbackService = playbackService
        playbackService?.togglePlayPause()
        // Restarts the three-second auto-hide countdown after each tap.
        scheduleHideControls()
    }

    companion object {

        /**
         * Shared press effect for any view. It returns false so the view still gets its own click
         * handling.
         */
        @JvmField
        val touchScaleListener: View.OnTouchListener =
            View.OnTouchListener { v, event -> scaleOnTouch(v, event) }

        /**
         * A press shrinks the view to 98%; moving keeps that scale, and up, cancel or any other
         * action animates back to full size over 110 ms.
         */
        private fun scaleOnTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.scaleX = 0.98f
                    v.scaleY = 0.98f
                }

                MotionEvent.ACTION_MOVE -> {
                    // keep the pressed scale while moving
                }

                else -> {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(110)
                }
            }
            return false
        }

        /**
         * Claims every touch on the controls panel, so presses there never fall through to the
         * blank area, which would hide the bar.
         */
        private fun consumeTouch(v: View, event: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * Measures the view at the bar's exact width with unbounded height, giving its natural height.
     * setupContentView uses it to park the controls just above the top edge.
     */
    private fun measureHeight(view: View): Int {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                topControlBar.width,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return view.measuredHeight
    }

    private fun getScreenWidth(): Int {
        return displayMetrics.widthPixels
    }

    /**
     * The tag is set by the skip-forward touch listener. A touch listener runs before the view's
     * own click handling, so a press that turned into a seek leaves the tag true and the skip is
     * dropped.
     */
    private fun onSkipForwardClick(view: View) {
        val seeked = (view.tag as? Boolean) == true
        if (!seeked) {
            playbackService?.playNext(true)
            scheduleHideControls()
        }
    }

    /**
     * Holds the auto-hide while the finger is down and restarts it on release.
     */
    private fun onPlayButtonTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                cancelHideControls()
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_POINTER_UP -> {
                scheduleHideControls()
            }
        }
        // allow click and long press
        return false
    }

    /**
     * Mirrors onSkipForwardClick: a press that seeked backwards does not also jump to the previous
     * track.
     */
    private fun onSkipBackClick(view: View) {
        val seeked = (view.getTag() as? Boolean) == true
        if (!seeked) {
            playbackService?.playPrevious()
            scheduleHideControls()
        }
    }

    /**
     * Nothing happens while no service is bound.
     */
    private fun onMenuClick(view: View) {
        val playbackService = playbackService
        if (playbackService != null) {
            var intent: Intent
            // Media level 0 opens PlayerActivity. Level 1 opens PlayerActivity only for an audio
            // episode, otherwise VideoPodcastPlayer. Level 2 opens RadioActivity, and any other
            // level does nothing.
            when (PlaybackService.getPlayingMode()) {
                0 -> {
                    intent = Intent(applicationContext, PlayerActivity::class.java)
                }

                1 -> {
                    val playable = playbackService.getCurrentTrack()
                    if (playable != null && playable.isAudio) {
                        intent = Intent(applicationContext, PlayerActivity::class.java)
                    } else {
                        intent = Intent(applicationContext, VideoPodcastPlayer::class.java)
                    }
                }

                2 -> intent = Intent(applicationContext, RadioActivity::class.java)
                else -> {
                    return
                }
            }
            startActivity(intent)
        }
    }

    private val menuClickListener = View.OnClickListener { v ->
        onMenuClick(v)
    }
    private var dialog: NowPlayingDialog? = null

    /**
     * Dismisses any previous dialog first, so at most one NowPlayingDialog exists. The receiver
     * forwards media changes to it while it shows, and onPause dismisses it.
     */
    private fun showDialog() {
        val playbackService = playbackService
        if (playbackService != null) {
            dialog?.dismiss()
            dialog = NowPlayingDialog(this,
                playbackService,
                false)
            dialog?.apply {
                setCancelable(true)
                show()
            }
        }
    }

    /**
     * Hook called from onResume with the new accent colour whenever it changed since the last
     * resume.
     */
    open fun onTextColorChanged(color: Int) {
        // override
    }

    fun getBooleanPref(key: String, defaultValue: Boolean): Boolean {
        return prefs.getBooleanPref(key, defaultValue)
    }

    private fun showTopControlBar() {
        topControlBar.visibility = View.VISIBLE
    }

    private fun cancelHideFromAnimation() {
        cancelHideControls()
    }

    /**
     * Removing before posting keeps a single pending hide, so each call restarts the full 3000 ms
     * delay.
     */
    fun scheduleHideControls() {
        handler.removeCallbacks(hideControlsRunnable)
        handler.postDelayed(hideControlsRunnable, 3000)
    }

    private fun scheduleHideAfterAnimation() {
        scheduleHideControls()
    }

    fun isOtherDataCheckEnabled(): Boolean {
        return getBooleanPref("otherdata_check", true)
    }

    fun isLoadMetadataEnabled(): Boolean {
        return getBooleanPref("loadmetadata", true)
    }

    /**
     * Must run after onCreate, because it reads primaryColor, secondaryColor and displayMetrics
     * set there. It also has to run before setupTouchListeners and before any broadcast reaches
     * the receiver, since those use the views it assigns.
     */
    fun setupContentView(contentView : View, topcontrolbar : TopbarBinding) {
        setContentView(contentView)
        this.window.setBackgroundDrawable(null)
        this.fitSystemWindow = contentView.findViewById(R.id.fitsystemwindow)
        this.topControlBar = topcontrolbar.root
        this.controlsLayout = topcontrolbar.topbarControls
        // Starts the controls hidden by shifting them up by their own measured height; onKeyDown
        // slides them back to zero.
        controlsLayout.translationY = -measureHeight(controlsLayout).toFloat()
        // Equal RGB channels give a near-black grey (18) in dark mode and a light grey (200)
        // otherwise.
        val topBarColor = if (ThemeColors.instance.isDarkMode) 18 else 200
        controlsLayout.setBackgroundColor(Color.rgb(topBarColor, topBarColor, topBarColor))
        val defaultIconColor = Color.DKGRAY
        metaControls = topcontrolbar.topbarMetacontrols
        homeJumper = topcontrolbar.homejumper
        homeJumper.setColor(if (ThemeColors.instance.isDarkMode) Color.argb(120, 255, 255, 255) else defaultIconColor)
        homeJumper.setMenuTarget(topcontrolbar.menu, getScreenWidth())

        topPlayButton = topcontrolbar.topbarPlay
        topSkipForward = topcontrolbar.topbarSkipf
        topSkipBack = topcontrolbar.topbarSkipb
        topTrackTitle = topcontrolbar.topbarTrackTitle
        topTrackTitle.setTextColor(primaryColor)
        topTrackTitle.setTypeface(FontLoader.getSecondaryFont())
        topTrackArtist = topcontrolbar.topbarTrackArtist
        topTrackArtist.getPaint().setFakeBoldText(true)
        topTrackArtist.setTextColor(secondaryColor)
        topTrackArtist.setTypeface(FontLoader.getSecondaryFont())

        topAlbumArt = topcontrolbar.topbarArt

        topcontrolbar.topbarMetaholder.setOnClickListener(menuClickListener)
        volumeText = topcontrolbar.topbarVolumetext
        volumeText.setTypeface(FontLoader.getSecondaryFont())
        volumeText.setTextColor(ThemeColors.instance.accentColor)
        header = contentView.findViewById(R.id.TextView_small_header)
        header.setTextColor(primaryColor)
        header.setTypeface(FontLoader.getPrimaryFont())

        searchButton = contentView.findViewById(R.id.searchbutton)
        searchButton?.setColor(if (ThemeColors.instance.isDarkMode) Color.argb(120, 255, 255, 255) else defaultIconColor)
        playlistButton = topcontrolbar.topbarPlaylist
        playlistButton.setOnClickListener { v -> onPlaylistClick(v) }

        // touching the area outside the controls hides the top bar
        topcontrolbar.blank.setOnTouchListener { v, event -> onTopBarTouch(v, event) }
    }

    fun hideProgress() {
        progressBar?.fadeOut()
    }

    fun showProgress() {
        if (progressBar == null) {
            progressBar = findViewById(R.id.progl)
            // An opaque white default is replaced by primaryColor. The bar is looked up
            // once and coloured only on that first lookup.
            progressBar?.setColor(if (defaultColor == Color.WHITE) primaryColor else defaultColor)
        }
        progressBar?.fadeIn()
    }

    /**
     * getRealMetrics writes into the shared displayMetrics object, so after this call
     * getScreenWidth also returns the full display width including system bars.
     */
    fun getRealScreenSize(): IntArray {
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        return intArrayOf(displayMetrics.widthPixels, displayMetrics.heightPixels)
    }

    /**
     * Created on the main looper in onCreate. It runs the hide and seek runnables, and onDestroy
     * clears it.
     */
    open lateinit var handler: Handler

    private fun onPlaylistClick(view: View) {
        showDialog()
    }

    /**
     * Any press on the blank area hides the bar at once. Returning false leaves the touch free to
     * reach other handlers.
     */
    private fun onTopBarTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            hideControlsNow()
        }
        return false
    }

    fun setupTouchListeners() {
        controlsLayout.setOnTouchListener { view, event ->
            consumeTouch(
                view, event
            )
        }
        topPlayButton.setOnClickListener { view ->
            onPlayPauseClick(
                view
            )
        }

        topSkipForward.setOnClickListener { view ->
            onSkipForwardClick(
                view
            )
        }

        topPlayButton.setOnTouchListener { view, event ->
            onPlayButtonTouch(
                view,
                event
            )
        }

        topSkipForward.setOnTouchListener(object : View.OnTouchListener {
            private var downTime: Long = 0
            private var seeked = false
            // Once the press has lasted 800 ms, this runs every 200 ms while the button stays
            // pressed. Each run jumps by the whole seconds held so far, as milliseconds. Example:
            // the first run at 0.8 s has hold 0 and seeks by 0 but still marks seeked; at 3.4 s
            // hold is 3, so each tick moves 3000 ms forward.
            private val seekRunnable: Runnable = object : Runnable {

                override fun run() {
                    val hold = (System.currentTimeMillis() - downTime) / 1000
                    if (topSkipForward.isPressed) {
                        // With no bound service the loop stops here without rescheduling.
                        val position = playbackService?.getPosition() ?: return
                        playbackService?.seekTo(position + hold * 1000)
                        seeked = true
                        handler.postDelayed(this, 200)
                    }
                }
            }

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        seeked = false
                        cancelHideControls()
                        downTime = System.currentTimeMillis()
                        handler.removeCallbacks(seekRunnable)
                        handler.postDelayed(seekRunnable, 800)
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                        handler.removeCallbacks(seekRunnable)
                        // Records whether the press seeked, so the click that follows can skip the
                        // track change.
                        topSkipForward.tag = seeked
                        scheduleHideControls()
                    }
                }
                // allow click and long press
                return false
            }
        })

        topSkipBack.setOnClickListener { view ->
            onSkipBackClick(
                view
            )
        }

        topSkipBack.setOnTouchListener(object : View.OnTouchListener {
            private var downTime: Long = 0
            private var seeked = false
            private val seekRunnable: Runnable = object : Runnable {

                override fun run() {
                    // Same timing as the forward loop, but it subtracts the held seconds from the
                    // position, so a longer press rewinds in bigger steps.
                    val hold = (System.currentTimeMillis() - downTime) / 1000
                    if (topSkipBack.isPressed) {
                        val position = playbackService?.getPosition() ?: return
                        playbackService?.seekTo(position - hold * 1000)
                        seeked = true
                        handler.postDelayed(this, 200)
                    }
                }
            }

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        seeked = false
                        cancelHideControls()
                        downTime = System.currentTimeMillis()
                        handler.removeCallbacks(seekRunnable)
                        handler.postDelayed(seekRunnable, 800)
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                        handler.removeCallbacks(seekRunnable)
                        // Lets onSkipBackClick tell a seeking press from a plain tap.
                        topSkipBack.tag = seeked
                        scheduleHideControls()
                    }
                }
                // allow click and long press
                return false
            }
        })

        (homeJumper).apply {
            // Opening the menu holds the auto-hide; closing it hides the bar immediately.
            setMenuTarget(this@BaseActivity.findViewById(R.id.menu), getScreenWidth())
            setOnPerformClickListener(object : TopMenuButton.MenuListener {
                override fun onShow() {
                    cancelHideControls()
                }

                override fun onHide() {
                    hideControlsNow()
                }
            })
        }
    }

    /**
     * Drops any pending delayed hide and queues the hide to run as soon as possible.
     */
    fun hideControlsNow() {
        handler.removeCallbacks(hideControlsRunnable)
        handler.post(hideControlsRunnable)
    }

    fun cancelHideControls() {
        handler.removeCallbacks(hideControlsRunnable)
    }

    /**
     * Shared by all the scheduling methods. Two runnables compare equal here when their hash codes
     * match, and the hash is a fixed constant.
     */
    private val hideControlsRunnable = object : Runnable {
        override fun equals(other: Any?): Boolean {
            return other is Runnable && other.hashCode() == hashCode()
        }

        override fun run() {
            // Slides the controls up by their current height over 300 ms, then makes the whole bar
            // GONE. onKeyDown checks that state to choose between showing the bar and adjusting
            // the volume.
            controlsLayout.animate()
                .translationY(-controlsLayout.height.toFloat())
                .setDuration(300)
                .withEndAction {
                    hideTopControlBar(this@BaseActivity)
                }
        }

        override fun hashCode(): Int {
            return hash
        }

        private fun hideTopControlBar(activity: BaseActivity) {
            activity.topControlBar.visibility = View.GONE
        }

        private val hash = 397146485
    }

    fun hideSearchButton() {
        (searchButton)?.visibility = View.GONE
    }

    /**
     * The handler and displayMetrics are set first, since the rest of the activity relies on them.
     * Dark mode comes from the "blacktheme" preference, which defaults to true, and it picks the
     * background, primary text and accent divider colours.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        handler = Handler(mainLooper)
        val resources = resources
        displayMetrics = resources.displayMetrics
        landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        background = findViewById(android.R.id.content)
        prefs = AppPreferences(applicationContext)
        ThemeColors.instance.isDarkMode = getBooleanPref("blacktheme", true)
        window.decorView.setBackgroundColor(if (ThemeColors.instance.isDarkMode) Color.BLACK else ThemeColors.instance.paleColor)
        background.setBackgroundColor(if (ThemeColors.instance.isDarkMode) Color.BLACK else ThemeColors.instance.paleColor)
        primaryColor = if (ThemeColors.instance.isDarkMode) Color.WHITE else Color.BLACK

        secondaryColor = ThemeColors.instance.scrimColor
        accentColor = if (ThemeColors.instance.isDarkMode) ThemeColors.instance.dividerLightColor else ThemeColors.instance.dividerDarkColor
        // The stored theme colours replace the accent and selection colours, and the palette is
        // pointed at the new accent.
        ThemeColors.instance.accentColor = prefs.themeColor
        ThemeColors.instance.selectionColor = prefs.themeForeColor
        ColorPalette.INSTANCE.selectColor(ThemeColors.instance.accentColor)
        volumeControlStream = AudioManager.STREAM_MUSIC
        resolver = contentResolver

        backgroundTarget = object : CustomViewTarget<View, Bitmap>(background) {
            // Failed loads leave the current background as it is. A cleared resource falls back
            // to the theme colour, and only a loaded bitmap sets artwork.
            override fun onLoadFailed(errorDrawable: Drawable?) {
            }

            override fun onResourceCleared(placeholder: Drawable?) {
                background.setBackgroundColor(if (ThemeColors.instance.isDarkMode) Color.BLACK else ThemeColors.instance.paleColor)
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                background.background = BitmapBackgroundDrawable(resource)
                if (prefs.isColorify) {
                    playerMetadata = ArtworkColorPicker(resource).getThemeColors()
                }
            }
        }
        // Lets content draw behind the system bars. onKeyDown therefore copies fitSystemWindow's
        // top padding onto the controls, so they sit below the status bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every pending hide and seek runnable so none runs against the destroyed views.
        handler.removeCallbacksAndMessages(null)
        MediaUtils.releaseViewTree(background)
    }

    /**
     * Hook called with the "isplaying" extra after the play button has been updated.
     */
    open fun onPlayStateChanged(isPlaying: Boolean) {
    }

    /**
     * Handles the two local broadcast actions registered on connect; any other action is ignored.
     */
    private inner class PlaybackReceiver : BroadcastReceiver() {
        override fun onReceive(context : Context, intent : Intent?) {
            if (intent == null) {
                return
            }
            val action = intent.action
            if ("app.obdevan.and.zplayer.mediachange" == action) {
                topTrackTitle.setFancyText(intent.getStringExtra("title"))
                topTrackArtist.setFancyText(intent.getStringExtra("artist"))
                val playbackService = playbackService
                // The mode is null when no service is bound. Art then stays visible, but the when
                // below takes the else branch: the playlist button is hidden and both skip buttons
                // are disabled.
                val mediaLevel = playbackService?.let { PlaybackService.getPlayingMode() }
                val showAlbumArt = getBooleanPref(
                    "albumartinheader",
                    true
                )

                // Album art shows when the preference allows it and the mode is not 2. Example:
                // mode 2 hides it even with the preference on.
                topAlbumArt.visibility =
                    if (showAlbumArt && (mediaLevel == null || mediaLevel != 2)) View.VISIBLE else View.GONE

                when (mediaLevel) {
                    0 -> {
                        playlistButton.visibility = View.VISIBLE
                        topSkipForward.setDisabled(false)
                        topSkipBack.setDisabled(false)
                        if (showAlbumArt) {
                            // Mode 0 loads art by the intent's album ID (-1 when absent). Mode 1
                            // loads the "streamImg" extra as a URL, each with its own placeholder
                            // drawable.
                            Glide.with(this@BaseActivity)
                                .load(
                                    AlbumModel(
                                        intent.getLongExtra(
                                            "album_ID",
                                            -1L
                                        )
                                    )
                                )
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .placeholder(CircleLabelDrawable())
                                .centerCrop()
                                .into(topAlbumArt)
                        }
                    }
                    1 -> {
                        playlistButton.visibility = View.VISIBLE
                        topSkipForward.setDisabled(false)
                        topSkipBack.setDisabled(false)
                        if (showAlbumArt) {
                            Glide.with(this@BaseActivity)
                                .load(intent.getStringExtra("streamImg"))
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .placeholder(CircleArcDrawable())
                                .centerCrop()
                                .into(topAlbumArt)
                        }
                    }
                    else -> {
                        playlistButton.visibility = View.GONE
                        topSkipForward.setDisabled(true)
                        topSkipBack.setDisabled(true)
                    }
                }

                onMediaIntent(intent)
                // The dialog only receives the intent while it is showing.
                dialog?.takeIf { it.isShowing }?.onNewIntent(intent)

            } else if ("app.obdevan.and.zplayer.playstatechanged" == action) {
                val isPlaying = intent.getBooleanExtra("isplaying", false)
                // The button shows the paused state whenever "isplaying" is false or missing.
                topPlayButton.setPaused(!isPlaying)
                onPlayStateChanged(isPlaying)
            }
        }
    }

    /**
     * Exceptions from unbinding or unregistering are ignored, so a pause with nothing bound or
     * registered passes without error.
     */
    override fun onPause() {
        super.onPause()
        dialog?.dismiss()
        try {
            serviceConnection?.let { unbindService(it) }
        } catch (e: java.lang.Exception) {
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackReceiver)
        } catch (e: java.lang.Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        if (animateTransitions) {
            val enterAnim: Int
            val exitAnim: Int
            // The first resume uses the zoom-out pair; later resumes, such as returning from
            // another screen, use the zoom-in pair.
            if (hasResumed) {
                enterAnim = R.anim.activity_zoom_b_in
                exitAnim = R.anim.activity_zoom_a_in
            } else {
                enterAnim = R.anim.activity_zoom_a_out
                exitAnim = R.anim.activity_zoom_b_out
            }
            overridePendingTransition(enterAnim, exitAnim)
        }
        val window = window
        // In light mode the light status and navigation bar flags are added, which draws dark
        // system icons on the pale background.
        if (!ThemeColors.instance.isDarkMode) {
            var untint = window.decorView.systemUiVisibility
            untint = untint or (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
            window.decorView.systemUiVisibility = untint
        }
        if (connectOnResume) {
            bindPlaybackService()
        }
        // Pushes a changed accent colour to the volume text and to subclasses only once per
        // change. Example: a theme changed in settings triggers this on return.
        if (lastAccentColor != ThemeColors.instance.accentColor) {
            lastAccentColor = ThemeColors.instance.accentColor
            volumeText.setTextColor(lastAccentColor)
            onTextColorChanged(lastAccentColor)
        }
        hasResumed = true
    }

    /**
     * Volume keys are consumed here: the method returns true even when no service is bound. The
     * menu key opens settings, and all other keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, keyEvent: KeyEvent): Boolean {
        val volumeUp: Boolean
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> volumeUp = true
            KeyEvent.KEYCODE_VOLUME_DOWN -> volumeUp = false

            KeyEvent.KEYCODE_MENU -> {
                startActivity(
                    Intent(
                        applicationContext,
                        SettingsActivity::class.java
                    )
                )
                return true
            }

            else -> return super.onKeyDown(keyCode, keyEvent)
        }
        val padding: Int = fitSystemWindow.paddingTop
        controlsLayout.setPadding(0, padding, 0, 0)
        val playbackService = playbackService
        if (playbackService != null) {
            // Track details are hidden while the service has no media.
            metaControls.visibility = if (!playbackService.hasMedia()) View.GONE else View.VISIBLE
            // If the bar is hidden, it slides in and shows the current volume without changing it.
            // If it is already visible, the key changes the volume and the hide countdown restarts
            // after the slide.
            if (topControlBar.visibility != View.VISIBLE) {
                controlsLayout
                    .animate().translationY(0F).setDuration(100)
                    .setInterpolator(DecelerateInterpolator()).withStartAction { showTopControlBar() }
                    .withEndAction { scheduleHideControls() }
                volumeText.text = playbackService.getVolumeText()
            } else {
                volumeText.text = playbackService.adjustVolume(volumeUp)
                controlsLayout.animate().translationY(0F).setDuration(100)
                    .withStartAction { cancelHideFromAnimation() }
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction { scheduleHideAfterAnimation() }
            }
        }
        return true
    }

    /**
     * Both setTitle overrides write to the small header instead of the window title, so they need
     * setupContentView to have run.
     */
    override fun setTitle(titleId: Int) {
        header.setText(titleId)
    }

    override fun setTitle(charSequence: CharSequence?) {
        header.text = charSequence
    }

}
