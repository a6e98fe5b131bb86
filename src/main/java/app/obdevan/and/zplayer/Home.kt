/*
 * Runs the home screen: a panorama holding section links, a history grid and an albums grid, plus
 * a top bar that slides down to show track info, playback buttons and volume. When storage
 * permission is held, each resume starts and binds PlaybackService. Once connected, the activity
 * attaches the bar's button listeners, subscribes to the service's local broadcasts and replays
 * its current media and play-state intents through MediaStateReceiver, which updates the bar, the
 * history adapter and the panorama surface. The history adapter calls back through historyListener
 * to choose a panorama background, which PanningBackGroundHandler builds off the main thread. One
 * main-looper Handler drives both the delayed hiding of the bar and the hold-to-seek repeats, and
 * onPause undoes the binding and subscription that onResume sets up.
 */
package app.obdevan.and.zplayer

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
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
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.binding.NewHomeBinding
import app.media.AlbumsAdapter
import app.media.AppPreferences
import app.media.FontLoader
import app.media.HistoryAdapter
import app.media.MediaUtils
import app.media.StringUtils
import app.media.ThemeColors
import app.palette.ColorPalette
import app.dialog.CircleArcDrawable
import app.dialog.CircleLabelDrawable
import albumart.AlbumModel
import dialogs.NowPlayingDialog

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.taltelio.android.wp7ui.widget.WPPanorama
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.Locale

import kotlin.math.roundToInt

@SuppressLint("ClickableViewAccessibility")
class Home : AppCompatActivity() {
    private lateinit var homeHistoryAdapter: HistoryAdapter
    private lateinit var handler: Handler
    private lateinit var newItemsAdapter: AlbumsAdapter
    /**
     * Created once by bindPlaybackService and reused for every later bind and unbind; it stays
     * null until the first resume with storage permission.
     */
    private var serviceConnection: ServiceConnection? = null
    /**
     * Set when the binding connects and cleared on disconnect; callers that reach it with a safe
     * call do nothing before the connection exists.
     */
    var service: PlaybackService? = null
    /**
     * True when the inflated layout contains the landscape-only view, as decided in onCreate; it
     * picks the panorama orientation, the history scroll direction and the albums column count.
     */
    private var dualPane = false
    lateinit var background: View
    private lateinit var ui: NewHomeBinding
    private var metrics: DisplayMetrics? = null
    private var queueDialog: NowPlayingDialog? = null
    private lateinit var topcontrolbar: RelativeLayout
    /**
     * Guards attachControlListeners so that reconnecting after each resume does not wire the bar
     * buttons a second time.
     */
    private var listenersAttached = false
    /**
     * Finishes the activity when external media is ejected; it is registered in onCreate with a
     * file data scheme and unregistered in onDestroy.
     */
    private val ejectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_MEDIA_EJECT == intent.action) {
                finish()
            }
        }
    }
    lateinit var prefs: AppPreferences
    private var paused = true
    /**
     * Accent color last applied to the volume text; onResume compares it with the current theme
     * accent and recolors the text only when they differ.
     */
    private var lastAccentColor = ThemeColors.instance.getAccentColor()
    private val backgroundHandler = PanningBackGroundHandler()
    /**
     * Hash of the last launch intent whose action was carried out, so repeated reconnects do not
     * run the same action again.
     */
    private var lastIntentHash = 0
    private val writeStorageRequestCode = 1
    private val readStorageRequestCode = 2
    /**
     * Starts true and is overwritten by each permission check in onCreate, so the value left is
     * the outcome of the write-storage check. It gates binding, the albums adapter and the resume
     * and pause work.
     */
    private var hasStoragePermission = true
    /**
     * Pixel size of the big home tile, read from resources in onCreate; it sets the history column
     * width and the size podcast images are loaded at.
     */
    var bigTileSize = 0
        private set

    /**
     * Shrinks a pressed view to 98% and animates it back over 110 ms on release or cancel;
     * returning false leaves click handling to the view itself.
     */
    val scaleTouchListener = View.OnTouchListener { v, event ->
        val action = event.action
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            v.scaleX = 0.98f
            v.scaleY = 0.98f
        } else {
            v.animate().scaleX(1f).scaleY(1f).setDuration(110)
        }
        false
    }


    /**
     * Restarts the three-second countdown to hiding the top bar; removing the runnable first keeps
     * only one hide pending.
     */
    private fun scheduleHide() {
        handler.removeCallbacks(hideTopBarRunnable)
        handler.postDelayed(hideTopBarRunnable, 3000)
    }


    /**
     * Wires the bar's play and skip buttons to the service and is called once, from the first
     * onServiceConnected. The try makes any failure while wiring get logged, so the rest of the
     * connection setup still runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun attachControlListeners() {
        listenersAttached = true
        try {
            ui.topcontrolbar.topbarPlay.setOnClickListener {
                service?.togglePlayPause()
                scheduleHide()
            }
            ui.topcontrolbar.topbarSkipf.setOnClickListener {
                if ((it.tag as? Boolean) != true) {
                    service?.playNext(false)
                    scheduleHide()
                }
            }
            ui.topcontrolbar.topbarSkipb.setOnClickListener {
                if ((it.tag as? Boolean) != true) {
                    service?.playPrevious()
                    scheduleHide()
                }
            }
            // While the play button is held the bar stays up, and lifting the finger restarts the
            // hide countdown; returning false lets the click listener still fire.
            ui.topcontrolbar.topbarPlay.setOnTouchListener { view, motionEvent  ->
                when (motionEvent.actionMasked) {
                    MotionEvent.ACTION_DOWN -> cancelHide()
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> scheduleHide()
                }
                false
            }
            // Holding a skip button seeks repeatedly; the tag records whether a seek happened so the click is skipped.
            ui.topcontrolbar.topbarSkipf.setOnTouchListener (object: View.OnTouchListener {
                // Time of ACTION_DOWN; the seek step grows with the time elapsed since then.
                private var downTime: Long = 0
                private var held = false
                private val seekRunnable = object: Runnable {
                    override fun run() {
                        // Whole seconds held, truncated. At 3.5 s the step is 3000 ms per 200 ms
                        // tick. The first tick at 800 ms gives 0, so it seeks in place but already
                        // marks the press as held.
                        val elapsed = ((System.currentTimeMillis() - downTime).toInt() / 1000).toLong()
                        // Once the button is no longer pressed the runnable stops reposting
                        // itself, which ends the repeat.
                        if (ui.topcontrolbar.topbarSkipf.isPressed) {
                            val newPosition = (service?.position ?: 0L) + 1000 * elapsed
                            service!!.seekTo(newPosition)
                            held = true
                            handler.postDelayed(this, 200)
                        }
                    }
                }
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            held = false
                            cancelHide()
                            downTime = System.currentTimeMillis()
                            handler.removeCallbacks(seekRunnable)
                            // The first seek waits 800 ms, so a quick tap never counts as held and
                            // stays a plain skip.
                            handler.postDelayed(seekRunnable, 800)
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                            handler.removeCallbacks(seekRunnable)
                            // Because the listener returns false, the view's own touch handling,
                            // and so its click, runs after this line, which lets the click
                            // listener see this press's value.
                            ui.topcontrolbar.topbarSkipf.tag = held
                            scheduleHide()
                        }
                    }
                    return false
                }

            })
            // Mirror of the forward listener; it steps backward by the same growing amount.
            ui.topcontrolbar.topbarSkipb.setOnTouchListener (object: View.OnTouchListener {
                private var downTime: Long = 0
                private var held = false
                private val seekRunnable = object: Runnable {
                    override fun run() {
                        val elapsed = ((System.currentTimeMillis() - downTime).toInt() / 1000).toLong()
                        if (ui.topcontrolbar.topbarSkipb.isPressed) {
                            val newPosition = (service?.position ?: 0L) - 1000 * elapsed
                            service?.seekTo(newPosition)
                            held = true
                            handler.postDelayed(this, 200)
                        }
                    }
                }
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            held = false
                            cancelHide()
                            downTime = System.currentTimeMillis()
                            handler.removeCallbacks(seekRunnable)
                            handler.postDelayed(seekRunnable, 800)
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                            handler.removeCallbacks(seekRunnable)
                            ui.topcontrolbar.topbarSkipb.tag = held
                            scheduleHide()
                        }
                    }
                    return false
                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts PlaybackService and binds to it; it is called from each resume with storage
     * permission and undone in onPause. startService comes first because the bind passes flags 0,
     * which does not create the service. Any failure here finishes the activity.
     */
    private fun bindPlaybackService() {
        if (serviceConnection == null) {
            serviceConnection = object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    this@Home.service = (service as PlaybackService.LocalBinder).service
                    // The listeners need a service, so they are wired on the first connection
                    // only.
                    if (!listenersAttached) attachControlListeners()
                    // Subscribes to the three local broadcasts that MediaStateReceiver handles;
                    // onPause unregisters it.
                    LocalBroadcastManager.getInstance(this@Home).registerReceiver(mediaReceiver,
                        IntentFilter("app.obdevan.and.zplayer.mediachange").apply {
                            addAction("app.obdevan.and.zplayer.playstatechanged")
                            addAction("app.obdevan.and.zplayer.nomedialoaded")
                        })
                    // Replays the service's current media and play state, so the bar and history
                    // fill at once instead of waiting for the next change.
                    mediaReceiver.onReceive(applicationContext, this@Home.service?.getMediaChangeIntent())
                    mediaReceiver.onReceive(applicationContext, this@Home.service?.getPlayStateIntent())
                    // Carries out an action sent with the launch intent, now that a service exists
                    // to run it.
                    this@Home.service?.let { handleIntentAction(it, intent) }
                }

                override fun onServiceDisconnected(name: ComponentName) {
                    this@Home.service = null
                }
            }
        }
        try {
            serviceConnection?.let {
                val intent = Intent(applicationContext, PlaybackService::class.java)
                startService(intent)
                bindService(intent, it, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    /**
     * Full display size in pixels, including the system bar areas that getRealMetrics counts; it
     * sizes the panorama surface and the background bitmaps.
     */
    private fun getRealScreenSize(): IntArray {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getRealMetrics(metrics)
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * Measures a view at the bar's exact current width with unbounded height and returns the
     * height it asks for. onCreate uses it before layout to park the controls above the screen, so
     * topcontrolbar must already be assigned.
     */
    private fun measureTopBarHeight(view: View): Int {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(topcontrolbar.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED)
        )
        return view.measuredHeight
    }
    /**
     * Maps a launch intent's action onto a service command. An intent without an action is
     * ignored. An intent whose hash equals the last handled one is skipped, because
     * onServiceConnected passes the activity's intent on every reconnect; onNewIntent swaps in new
     * intents so they get through. An unknown action runs nothing, but its hash is still recorded.
     */
    private fun handleIntentAction(service: PlaybackService, intent: Intent?) {
        if (intent == null) return
        val action = intent.action ?: return
        val intentHash = intent.hashCode()
        if (lastIntentHash == intentHash) return
        when (action) {
            "zplayer.togglepause" -> service.togglePlayPause()
            "zplayer.cyclerepeat" -> service.cycleRepeatMode()
            "zplayer.next" -> service.playNext(true)
            "zplayer.toggleshuffle" -> service.toggleShuffle()
            "zplayer.previous" -> service.playPrevious()
            "zplayer.togglelove" -> service.toggleLove()
        }
        lastIntentHash = intentHash
    }
    /**
     * A single instance, so the object registered on connect is the same one unregistered in
     * onPause.
     */
    private val mediaReceiver = MediaStateReceiver()
    /**
     * Checks storage permissions and applies the saved theme. It then either forwards to Main when
     * hide_home is set, or builds the home layout, its top bar, section links and both grids.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bar hiding and the seek repeats all post to this main-thread handler, so it must
        // exist before any listener can run.
        handler = Handler(mainLooper)
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            hasStoragePermission = true
        } else {
            hasStoragePermission = false
            // Read and write are requested in separate calls, and onRequestPermissionsResult tells
            // them apart by request code.
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), readStorageRequestCode)
        }
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            hasStoragePermission = true
        } else {
            hasStoragePermission = false
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), writeStorageRequestCode)
        }

        metrics = resources.displayMetrics
        prefs = AppPreferences(applicationContext)
        // The saved accent falls back to the palette's blue, and dark mode defaults to on.
        val accent = prefs.getIntPref("themecolor", ColorPalette.INSTANCE.blue)
        ThemeColors.instance.setAccentColor(accent)
        ThemeColors.instance.setSelectionColor(prefs.getIntPref("themeforecolor", -0x1))
        ThemeColors.instance.setDarkMode(prefs.getBooleanPref("blacktheme", true))
        // Devices whose resources set portrait_only are locked to portrait.
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        ColorPalette.INSTANCE.selectColor(accent)
        FontLoader.loadFonts(applicationContext)
        // Assigned before the early return below because onDestroy releases this view tree even
        // when the activity finishes straight from onCreate.
        background = findViewById(android.R.id.content)
        // With hide_home set, the activity hands over to Main and finishes before inflating
        // anything, so ui stays uninitialized on this path.
        if (prefs.getBooleanPref("hide_home", false)) {
            startActivity(Intent(applicationContext, Main::class.java))
            finish()
            return
        }
        ui = NewHomeBinding.inflate(layoutInflater)
        // Media eject broadcasts carry a file URI, so the filter needs the file scheme and an
        // any-host authority to match them.
        val filter = IntentFilter(Intent.ACTION_MEDIA_EJECT)
        filter.addDataScheme("file")
        filter.addDataAuthority("*", null)
        registerReceiver(ejectReceiver, filter)
        volumeControlStream = AudioManager.STREAM_MUSIC
        setContentView(ui.root)
        if (!hasStoragePermission) {
            ui.carderror.visibility = View.VISIBLE
        }
        // The landscape-only view exists only in the dual-pane layout, so its binding is null
        // otherwise.
        dualPane = ui.landscapy != null
        background.setBackgroundColor(if (ThemeColors.instance.isDarkMode()) Color.BLACK else ThemeColors.instance.getPaleColor())
        bigTileSize = resources.getDimensionPixelSize(R.dimen.mainhomebigpx)


        // Touching the empty area of the bar hides it at once.
        ui.topcontrolbar.blank.setOnTouchListener(View.OnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                scheduleHideImmediately()
            }
            false
        })
        ui.topcontrolbar.homejumper.visibility = View.INVISIBLE
        ui.panorama.setOrientation(dualPane)

        val screenSize = getRealScreenSize()

        // The surface is sized to the full display because the window draws behind the system
        // bars.
        ui.panoramaSurface.configure(
            screenSize[0],
            screenSize[1],
            ui.panorama
        )
        topcontrolbar = ui.topcontrolbar.root

        // Starts the controls one measured height above their resting place so they are hidden.
        // The volume handlers slide them to 0, and hideTopBarRunnable slides them back up.
        ui.topcontrolbar.topbarControls.translationY = -(measureTopBarHeight(ui.topcontrolbar.topbarControls).toFloat())
        // Dark grey of level 18 in dark mode, light grey of level 200 otherwise.
        val bgColor = (if (ThemeColors.instance.isDarkMode()) 18 else 200).let { Color.rgb(it, it, it) }
        ui.topcontrolbar.topbarControls.setBackgroundColor(bgColor)
        // Consumes every touch on the meta controls so it cannot fall through to the panorama
        // under the bar.
        ui.topcontrolbar.topbarMetacontrols.setOnTouchListener(View.OnTouchListener { _, _ ->
            true
        })
        ui.topcontrolbar.topbarTrackTitle.setTextColor(if (ThemeColors.instance.isDarkMode()) Color.WHITE else Color.BLACK)
        ui.topcontrolbar.topbarTrackTitle.typeface = FontLoader.getSecondaryFont()
        ui.topcontrolbar.topbarTrackArtist.setTextColor(ThemeColors.instance.getScrimColor())
        ui.topcontrolbar.topbarTrackArtist.paint.isFakeBoldText = true
        ui.topcontrolbar.topbarTrackArtist.typeface = FontLoader.getSecondaryFont()

        ui.topcontrolbar.topbarMetaholder.setOnClickListener { openPlayer() }
        ui.topcontrolbar.topbarVolumetext.apply {
            typeface = FontLoader.getSecondaryFont()
            setTextColor(ThemeColors.instance.getAccentColor())
        }
        ui.holder.musicChoose.apply {
            setTextColor(if (ThemeColors.instance.isDarkMode()) Color.WHITE else Color.BLACK)
            typeface = FontLoader.getSecondaryFont()
            setOnClickListener {
                startActivity(
                    Intent(
                        applicationContext,
                        Main::class.java
                    )
                )
            }
        }
        ui.holder.videosChoose.apply {
            setTextColor(if (ThemeColors.instance.isDarkMode()) Color.WHITE else Color.BLACK)
            typeface = FontLoader.getSecondaryFont()
            setOnClickListener {
                startActivity(Intent(
                        applicationContext,
                        VideoBrowser::class.java
                ))
            }
        }
        ui.holder.musicRadio.apply {
            setTextColor(if (ThemeColors.instance.isDarkMode()) Color.WHITE else Color.BLACK)
            typeface = FontLoader.getSecondaryFont()
            setOnClickListener { startActivity(Intent(applicationContext, RadioBrowser::class.java)) }
        }
        ui.holder.cloudChoose.apply {
            setTextColor(if (ThemeColors.instance.isDarkMode()) Color.WHITE else Color.BLACK)
            typeface = FontLoader.getSecondaryFont()
            setOnClickListener { startActivity(Intent(applicationContext, MoreActivity::class.java)) }
        }
        ui.holder.podcastsChoose.apply {
            setTextColor(if (ThemeColors.instance.isDarkMode()) Color.WHITE else Color.BLACK)
            typeface = FontLoader.getSecondaryFont()
            setOnClickListener { startActivity(Intent(applicationContext, PodcastsList::class.java)) }
        }
        ui.holder.plus.apply {
            typeface = FontLoader.getSecondaryFont()
            setTextColor(if (ThemeColors.instance.isDarkMode()) Color.WHITE else Color.BLACK)
            // The settings label is shown lower-cased in the default locale.
            text = getString(R.string.settings).lowercase(Locale.getDefault())
            setOnClickListener { startActivity(Intent(applicationContext, SettingsActivity::class.java)) }
        }

        if (dualPane) ui.headerLand?.apply {
            typeface = FontLoader.getSecondaryFont()
            setText(R.string.history)
            setTextColor(if (ThemeColors.instance.isDarkMode()) Color.WHITE else Color.DKGRAY)
        }
        val smallSize = resources.getDimensionPixelSize(R.dimen.mainhomesmallpx)
        val padding = resources.getDimensionPixelSize(R.dimen.home_tile_padding)
        // Dual pane fits as many small tiles as divide the screen width evenly, for example 1920 /
        // 300 = 6 columns; single pane always uses 2.
        val columns = if (dualPane) screenSize[0] / smallSize else 2

        // A quarter of the history column width less one padding, matching its 4 spans: with
        // bigTileSize 400 and padding 8, 408 / 4 - 8 = 94.
        val topBarSize = (((bigTileSize + padding) * 1f / 4) - padding).roundToInt()

        /**
         * set up history GridLayout
         */

        val historyRecycler: RecyclerView = ui.historyrecycler.also {
            // Four spans, with LeadingSpanLookup giving the first two items a full row each. The
            // grid scrolls sideways in dual pane and down otherwise.
            it.layoutManager = GridLayoutManager(applicationContext, 4).apply {
                orientation = if (dualPane) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL
                spanSizeLookup = LeadingSpanLookup(4)
            }
            it.overScrollMode = View.OVER_SCROLL_NEVER
            // The column is one big tile plus one padding wide.
            it.layoutParams = LinearLayout.LayoutParams(
                bigTileSize + padding,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            it.setHasFixedSize(true)

            it.addItemDecoration(GridSpacingDecoration(padding, 4))
            // historyListener goes to the adapter here, which is how the adapter asks for panorama
            // backgrounds.
            homeHistoryAdapter = HistoryAdapter(this, topBarSize, dualPane, historyListener).also { adapter ->
                it.adapter = adapter
            }
        }

        val newRecycler = ui.newrecycler.also {
            // The width fits the columns plus the gaps between them: 2 columns of 200 with padding
            // 8 give 200 * 2 + 1 * 8 = 408.
            it.layoutParams = LinearLayout.LayoutParams(
                ((smallSize*columns)+((columns-1)*padding)),
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            it.overScrollMode = View.OVER_SCROLL_NEVER
            // This is the decoration from app.media, not the private GridSpacingDecoration
            // declared below.
            it.addItemDecoration(app.media.GridSpacingDecoration(padding, columns, dualPane))
            it.setHasFixedSize(true)
            it.layoutManager = GridLayoutManager(applicationContext, columns).apply {
                // The first item spans the whole row, and the rest take one column each.
                spanSizeLookup = FirstRowSpanLookup(columns)
            }
            // Without storage permission no adapter is set and the albums grid stays empty, while
            // the error card made visible above is showing.
            if (hasStoragePermission) {
                newItemsAdapter = AlbumsAdapter(
                    this,
                    padding
                ).also { adapter -> it.adapter = adapter
                }
            }
        }

        // In single pane, each grid is tagged with its panorama screen index and both share one
        // filter holding the current index, so a grid takes touches only while its screen is
        // showing. Before the first screen change the index is 0, which matches neither grid.
        if (!dualPane) {
            val sih = ScreenIndexHolder(0)
            val touchFilter = TagTouchFilter(sih)
            historyRecycler.tag = ScreenIndexHolder(1)
            historyRecycler.addOnItemTouchListener(touchFilter)
            newRecycler.tag = ScreenIndexHolder(2)
            newRecycler.addOnItemTouchListener(touchFilter)
            // Keeps the shared holder in step with the panorama, so the filter always compares
            // against the screen now showing.
            ui.panorama.setActiveScreenListener(object : WPPanorama.ActiveScreenListener {
                override fun onActiveScreenChanged(currentScreen: Int) {
                    sih.value = currentScreen
                }
            })
        }
        ui.topcontrolbar.topbarPlaylist.setOnClickListener { showQueueDialog()}
        // Lets the window draw behind the system bars; onKeyDown later pads the controls by
        // fitSystemWindow's top padding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    /**
     * Glide target that hands a loaded podcast image to the panorama surface as its background;
     * failures and clears leave the current background as it is.
     */
    private inner class PodcastBackgroundTarget(view: View) : CustomViewTarget<View, Drawable>(view) {
        override fun onLoadFailed(errorDrawable: Drawable?) {}
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            ui.panoramaSurface.setPodcastBackground(resource)
        }
        override fun onResourceCleared(placeholder: Drawable?) {}
    }
    /**
     * False until the first onResume, so that resume can pick the opening transition instead of
     * the return one.
     */
    private var resumedOnce = false

    /**
     * Each release sits in its own try so one failure does not skip the rest; for example, an
     * uninitialized ui on the hide_home path throws and is caught.
     */
    override fun onDestroy() {
        paused = true
        try {
            ui.panoramaSurface.clearPanorama()
        } catch (ignored: Exception) {
        }
        try {
            unregisterReceiver(ejectReceiver)
        } catch (ignored: Exception) {
        }
        try {
            homeHistoryAdapter.release()
            ui.panorama.releaseVelocityTracker()
        } catch (ignored: Exception) {
        }
        MediaUtils.releaseViewTree(background)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so the next service connection in onResume acts on this
        // intent's action.
        setIntent(intent)
    }

    /**
     * Reverses onResume: it stops the surface and closes the queue dialog. Only when storage
     * permission is held does it pause the history and drop the broadcast subscription and the
     * binding, since those exist only in that case.
     */
    override fun onPause() {
        super.onPause()
        ui.panoramaSurface.stop()
        queueDialog?.dismiss()
        paused = false
        if (hasStoragePermission) {
            homeHistoryAdapter.pause()
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mediaReceiver)
            } catch (ignored: Exception) {
            }
            try {
                if (serviceConnection != null) unbindService(serviceConnection!!)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * On a grant, the activity finishes and restarts the app through its launch intent with
     * CLEAR_TOP, so onCreate runs the checks again. A denial, or a cancelled request arriving with
     * empty results, keeps the current screen.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            writeStorageRequestCode -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasStoragePermission = false
                    finish()
                    val intent = baseContext.packageManager
                        .getLaunchIntentForPackage(baseContext.packageName) ?: return
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                } else {
                    hasStoragePermission = false
                }
                return
            }
            readStorageRequestCode -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasStoragePermission = false
                    finish()
                    val intent = baseContext.packageManager
                        .getLaunchIntentForPackage(baseContext.packageName) ?: return
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                } else {
                    hasStoragePermission = false
                }
                return
            }
        }
    }

    /**
     * With storage permission, each resume starts the surface, rebinds the service, applies light
     * system bars in light mode, reapplies a changed accent and sets the surface's text to the
     * saved device name.
     */
    override fun onResume() {
        super.onResume()
        // The first resume plays the zoom-out pair, and every later return plays the zoom-in pair.
        overridePendingTransition(
            if (resumedOnce) R.anim.activity_zoom_b_in else R.anim.activity_zoom_a_out,
            if (resumedOnce) R.anim.activity_zoom_a_in else R.anim.activity_zoom_b_out
        )
        resumedOnce = true
        if (hasStoragePermission) {
            ui.panoramaSurface.start()
            bindPlaybackService()
            if (!ThemeColors.instance.isDarkMode()) {
                // The light-bar flags give the status and navigation bars dark icons over the pale
                // background; they are only added here, never cleared.
                var flags = window.decorView.systemUiVisibility
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                window.decorView.systemUiVisibility = flags
            }
            if (lastAccentColor != ThemeColors.instance.getAccentColor()) {
                lastAccentColor = ThemeColors.instance.getAccentColor()
                ui.topcontrolbar.topbarVolumetext.setTextColor(lastAccentColor)
            }
            val colorify = prefs.getBooleanPref("colorify", true)
            // The text uses the accent when colorify is on, and otherwise white in dark mode or
            // dark grey in light mode.
            val forecolor = if (colorify) ThemeColors.instance.getAccentColor() else if (ThemeColors.instance.isDarkMode()) Color.WHITE else Color.DKGRAY
            ui.panoramaSurface.setText(
                prefs.getStringOrDefault("devicename", getString(R.string.click_clac)),
                forecolor
            )
        }
    }

    /**
     * Handles the service's media-change, play-state and no-media broadcasts, updating the bar,
     * the history adapter, the panorama and an open queue dialog.
     */
    private inner class MediaStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return
            // The static playing mode is read only while a service is bound; with no service the
            // event is dropped.
            val mode: Int = service?.let { PlaybackService.getPlayingMode() } ?: return
            when (intent.action) {
                "app.obdevan.and.zplayer.mediachange" -> {
                    val title = intent.getStringExtra("title")
                    val artist = intent.getStringExtra("artist")
                    // The default of -1 is used when the broadcast carries no album id.
                    val albumKey = intent.getLongExtra("album_ID", -1)
                    ui.topcontrolbar.topbarTrackTitle.setFancyText(title)
                    ui.topcontrolbar.topbarTrackArtist.setFancyText(artist)
                    val albumArtPref = prefs.getBooleanPref("albumartinheader", true)
                    // Art is hidden when the albumartinheader preference is off, and also in radio
                    // mode.
                    ui.topcontrolbar.topbarArt.visibility = if ((!albumArtPref || mode == 2)) View.GONE else View.VISIBLE
                    // Playback modes: 0 local media, 1 podcast, 2 radio
                    when (mode) {
                        0 -> {
                            ui.topcontrolbar.topbarPlaylist.visibility = View.VISIBLE
                            ui.topcontrolbar.topbarSkipb.setDisabled(false)
                            ui.topcontrolbar.topbarSkipf.setDisabled(false)
                            if (albumArtPref) {
                                Glide.with(this@Home)
                                    .load(AlbumModel(albumKey))
                                    .placeholder(CircleLabelDrawable())
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .centerCrop()
                                    .into(ui.topcontrolbar.topbarArt)
                            }
                            // With anim_pano set in single pane and some history to show, the
                            // panorama moves to the history screen while playing and back to the
                            // first screen otherwise.
                            if (!dualPane && homeHistoryAdapter.hasHistory() && prefs.getBooleanPref("anim_pano", false)) {
                                if (service?.isPlaying == true) ui.panorama.setCurrentScreen(1)
                                else ui.panorama.setCurrentScreen(0)
                            }
                        }
                        1 -> {
                            ui.topcontrolbar.topbarPlaylist.visibility = View.VISIBLE
                            ui.topcontrolbar.topbarSkipf.setDisabled(false)
                            ui.topcontrolbar.topbarSkipb.setDisabled(false)
                            if (albumArtPref) {
                                val url = intent.getStringExtra("streamImg")
                                Glide.with(this@Home)
                                    .load(url)
                                    .placeholder(CircleArcDrawable())
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .centerCrop()
                                    .into(ui.topcontrolbar.topbarArt)
                            }
                        }
                        2 -> {
                            ui.topcontrolbar.topbarPlaylist.visibility = View.GONE
                            ui.topcontrolbar.topbarSkipf.setDisabled(true)
                            ui.topcontrolbar.topbarSkipb.setDisabled(true)
                        }
                        else -> {}
                    }
                    // The history adapter and an open queue dialog receive the same intent so they
                    // follow the track change.
                    homeHistoryAdapter.onMediaChanged(intent, mode)
                    queueDialog?.takeIf { it.isShowing }?.onNewIntent(intent)
                }
                "app.obdevan.and.zplayer.playstatechanged" -> {
                    val state = intent.getBooleanExtra("isplaying", false)
                    // The play button shows its paused state whenever playback is not running.
                    ui.topcontrolbar.topbarPlay.setPaused(!state)
                    ui.panoramaSurface.setPlaying(state)
                    homeHistoryAdapter.updatePlayState(mode, state)
                    // Only a switch to playing moves the panorama; pausing leaves it on the
                    // current screen.
                    if (!dualPane && homeHistoryAdapter.hasHistory() && prefs.getBooleanPref("anim_pano", false) && state) {
                        ui.panorama.setCurrentScreen(1)
                    }
                }
                "app.obdevan.and.zplayer.nomedialoaded" -> {
                    MediaUtils.logDebug("onReceiveNOMEDIALOADED")
                    // With nothing loaded, the history is reset and the surface gets a blank item
                    // instead of an image.
                    homeHistoryAdapter.onNoMedia()
                    ui.panoramaSurface.addBlankItem()
                }
            }
        }
    }

    /**
     * Builds panorama background bitmaps on the IO dispatcher and keeps only the result of the
     * newest request.
     */
    private inner class PanningBackGroundHandler {
        /**
         * Key of the latest request; a finished load whose key no longer matches this one,
         * ignoring case, is dropped.
         */
        private var imageKey: String? = ""
        private var albumId = -1L
        fun getImage(imageKey: String?, albumId: Long) {
            this.imageKey = imageKey
            this.albumId = albumId
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val providedKey: String? = this@PanningBackGroundHandler.imageKey
                    // A null key stands for no media, so a blank item is shown instead of a
                    // bitmap.
                    if (providedKey == null) {
                        MediaUtils.logDebug("A setPanoramicColorWave()")
                        ui.panoramaSurface.addBlankItem()
                        return@launch
                    }
                    val providedId: Long = this@PanningBackGroundHandler.albumId
                    val screenSize: IntArray = getRealScreenSize()
                    val bw: Boolean = prefs.getBooleanPref("bw_images", false)
                    // Tries an artist image first and falls back to a palette bitmap built from
                    // the album id. Both are sized to the real screen and receive the bw_images
                    // flag.
                    val bitmap: Bitmap? = BackgroundGetter.createArtistBitmap(this@Home.applicationContext, providedKey, screenSize[0], screenSize[1], bw)
                            ?: BackgroundGetter.createPaletteBitmap(this@Home.applicationContext, providedId, screenSize[0], screenSize[1], bw)
                    // Another getImage call changed the key while this one was loading, so this
                    // bitmap is stale and discarded.
                    if (!StringUtils.equalsIgnoreCase(providedKey, this@PanningBackGroundHandler.imageKey)) {
                        return@launch
                    }
                    try {
                        ui.panoramaSurface.addBitmapItem(bitmap, bw)
                    } catch (ignored: Exception) {
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * HistoryAdapter calls this to pick the panorama background for the service's current track.
     */
    private val historyListener: HistoryAdapter.Listener = object : HistoryAdapter.Listener {
        override fun loadImage() {

            // With otherdata_check off, the background is cleared and nothing is loaded.
            val showOtherContent: Boolean = prefs.getBooleanPref("otherdata_check", true)
            if (!showOtherContent) {
                ui.panoramaSurface.setPanoramicBackground(null)
                return
            }
            val service = service ?: return
            if (!service.hasMedia()) {
                // With no media, the null key makes the handler show a blank item.
                backgroundHandler.getImage(null, -1)
                return
            }
            val item = service.currentTrack ?: return
            // Item kinds: 0 local media, 1 podcast, 2 radio
            when (item.kind) {

                0 -> {
                    ui.panoramaSurface.recycleItems()
                    // Local tracks pass both the artist and the album id, so the palette fallback
                    // has an album to use.
                    backgroundHandler.getImage(item.artist, item.albumId)
                }

                2 -> {
                    try {
                        backgroundHandler.getImage(item.artist, -1)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                1 -> {
                    ui.panoramaSurface.recycleItems()
                    // Podcasts load the image named by the item's description through Glide at
                    // big-tile size, and the target forwards it to the surface.
                    Glide.with(this@Home)
                        .load(item.description)
                        .override(bigTileSize, bigTileSize)
                        .into(PodcastBackgroundTarget(background))
                }
            }
        }
    }


    /** Opens the player screen of the playing item; the history's now-playing row does the same. */
    fun openPlayer() {
        val service = service ?: return
        // Playback modes: 0 local media, 1 podcast, 2 radio
        when (PlaybackService.getPlayingMode()) {
            0 -> startActivity(Intent(applicationContext, PlayerActivity::class.java))
            1 -> {
                // Audio podcasts open in the local player; others open in the video
                // podcast player.
                val intent: Intent = if (service.currentTrack?.isAudio == true) Intent(applicationContext, PlayerActivity::class.java)
                else Intent(applicationContext, VideoPodcastPlayer::class.java)
                startActivity(intent)
            }
            2 -> startActivity(Intent(applicationContext, RadioActivity::class.java))
        }
    }

    /**
     * Hides the bar on the next main-loop pass instead of after the three-second delay.
     */
    private fun scheduleHideImmediately() {
        handler.removeCallbacks(hideTopBarRunnable)
        handler.post(hideTopBarRunnable)
    }

    /**
     * Volume keys are always consumed here, and the bound service changes the volume. Menu opens
     * settings, search opens the search screen, and other keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (
            keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
            keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
        ) {
            // The window draws behind the status bar, so the controls take fitSystemWindow's top
            // padding to sit below it.
            ui.fitSystemWindow.paddingTop.let {
                ui.topcontrolbar.topbarControls.setPadding(0, it, 0, 0)
            }
            service?.let {
                // The track area is shown only when the service has media loaded.
                ui.topcontrolbar.topbarMetacontrols.visibility = if (it.hasMedia()) View.VISIBLE
                else View.GONE
                when (keyCode) {
                    KeyEvent.KEYCODE_VOLUME_UP -> volumeUpHandler(it)
                    KeyEvent.KEYCODE_VOLUME_DOWN -> volumeDownHandler(it)
                }
            }
            true
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            startActivity(Intent(applicationContext, SettingsActivity::class.java))
            true
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startActivity(Intent(applicationContext, SearchActivity::class.java))
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Keeps at most one queue dialog open and does nothing without a bound service; onPause also
     * dismisses it.
     */
    private fun showQueueDialog() {
        service?.let {
            queueDialog?.dismiss()
            val dialog = NowPlayingDialog(this@Home, it, dualPane)
            dialog.setCancelable(true)
            dialog.show()
            queueDialog = dialog
        }
    }

    /**
     * Stops a pending hide without scheduling a new one; it runs while a bar button is held down.
     */
    fun cancelHide() {
        handler.removeCallbacks(hideTopBarRunnable)
    }



    /**
     * If the bar is hidden, this press only slides it in and shows the current volume. If the bar
     * is already visible, the volume is lowered and the pending hide is cancelled while the
     * controls settle. In both cases the hide countdown restarts when the 100 ms slide ends.
     */
    private fun volumeDownHandler(service: PlaybackService) {
        if (topcontrolbar.visibility != View.VISIBLE) {
            ui.topcontrolbar.topbarControls.animate()
                .translationY(0f)
                .setDuration(100)
                .setInterpolator(DecelerateInterpolator())
                .withStartAction {
                    topcontrolbar.visibility = View.VISIBLE
                }
                .withEndAction { this.scheduleHide() }
            ui.topcontrolbar.topbarVolumetext.text = service.getVolumeText()
        } else {
            ui.topcontrolbar.topbarVolumetext.text = service.adjustVolume(false)
            ui.topcontrolbar.topbarControls.animate()
                .translationY(0f)
                .setDuration(100)
                .withStartAction { this.cancelHide() }
                .setInterpolator(DecelerateInterpolator())
                .withEndAction { this.scheduleHide() }
        }
    }

    /**
     * Same flow as volumeDownHandler, but raising the volume once the bar is visible.
     */
    private fun volumeUpHandler(service: PlaybackService) {
        if (topcontrolbar.visibility != View.VISIBLE) {
            ui.topcontrolbar.topbarControls.animate()
                .translationY(0f)
                .setDuration(100)
                .setInterpolator(DecelerateInterpolator())
                .withStartAction {
                     topcontrolbar.visibility = View.VISIBLE
                }
                .withEndAction { this@Home.scheduleHide() }
            ui.topcontrolbar.topbarVolumetext.text = service.getVolumeText()
        } else {
            ui.topcontrolbar.topbarVolumetext.text = service.adjustVolume(true)
            ui.topcontrolbar.topbarControls.animate()
                .translationY(0f)
                .setDuration(100)
                .withStartAction { cancelHide() }
                .setInterpolator(DecelerateInterpolator())
                .withEndAction { this@Home.scheduleHide() }
        }
    }

    /**
     * Slides the controls up by their height over 300 ms, then hides the whole bar. The volume
     * handlers read that GONE state to know the next key press should only reveal the bar.
     */
    private val hideTopBarRunnable: Runnable = object : Runnable {
        override fun run() {
            ui.topcontrolbar.topbarControls.animate()
                .translationY(-(ui.topcontrolbar.topbarControls.height).toFloat())
                .setDuration(300)
                .withEndAction {
                    topcontrolbar.visibility = View.GONE
                }
        }

        // equals below accepts any Runnable whose hashCode returns this same constant.
        override fun hashCode(): Int {
            return 397146485
        }

        override fun equals(other: Any?): Boolean {
            return other is Runnable && other.hashCode() == hashCode()
        }
    }


    /**
     * Mutable holder whose data-class equality compares value, which lets TagTouchFilter compare a
     * grid's fixed index with the shared current one.
     */
    private data class ScreenIndexHolder(
        var value: Int
    )

    /**
     * Intercepts every touch on a grid whose tag differs from the current screen index, which
     * keeps those touches from the grid's items. For example, on screen 1 the history grid (tag 1)
     * gets touches and the albums grid (tag 2) does not.
     */
    private class TagTouchFilter(
        private val screenIndex: ScreenIndexHolder
    ) : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            return rv.tag != screenIndex
        }
    }

    /**
     * Gives no offset to position 0 and adds spacing below every other item; the position checks
     * all lead to the same bottom offset.
     */
    private class GridSpacingDecoration(
        private val spacing: Int,
        private val spanCount: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            ore: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (position == 0) ore.set(0, 0, 0, 0)
            else if (position == 1 || (position - 1) % spanCount == 0 || (position - 2) % spanCount == 0) {
                ore.set(0, 0, 0, spacing)
            } else {
                ore.set(0, 0, 0, spacing)
            }
        }
    }

    /**
     * The first item is full width and the rest take one span, so with 2 columns items 1 and 2
     * share the second row.
     */
    private class FirstRowSpanLookup(private val span: Int) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (position == 0) span
            else 1
        }
    }

    /**
     * The first two items each fill a whole row; from position 2 on, items take one span, four to
     * a row with span 4.
     */
    private class LeadingSpanLookup(private val span: Int) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (position <= 1) span
            else 1
        }
    }
}
