/*
 * Builds a settings screen that ties each switch, slider and picker in the inflated layout to a
 * stored preference. It reads the current value when the screen is created and writes it back when
 * the user changes it. Most check boxes share one listener that uses the box's tag as the
 * preference key; boxes whose change must also update other views or runtime state get their own
 * listener. Audio effect controls are set up separately, from onPlaybackConnected, because they
 * query and drive the playback service. Slow work, such as measuring and clearing the image caches
 * or rescheduling podcast refresh, runs on an IO coroutine and posts its result back on the main
 * thread.
 */
package app.obdevan.and.zplayer

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkManager
import app.obdevan.customview.BassBoostView
import app.obdevan.customview.ZCheckBox
import app.binding.SettingsBinding
import com.bumptech.glide.Glide
import dialogs.MediaDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media.ThemeColors
import app.media.DiskCache
import app.media.FontLoader
import app.media.Language
import app.media.MediaUtils
import app.dialog.MediaActionDialog
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class SettingsActivity : BaseActivity() {

    private val requestCode = 100

    /**
     * Kept as a field because onResume rewrites its text from the stored movies location each time
     * the screen comes back.
     */
    private lateinit var editMoviesView: TextView
    private lateinit var homeScreenNameView: TextView
    /**
     * Both sliders are assigned in onCreate and then configured by initVirtualizer and
     * initBassBoost, so onCreate must run before initAudioControls or these lateinit reads throw.
     */
    private lateinit var virtualizerSeekBar: BassBoostView
    private lateinit var bassBoostSeekBar: BassBoostView
    /**
     * Held so the other-images listener can enable or disable this box after onCreate has
     * returned.
     */
    private lateinit var manyImagesCheck: ZCheckBox
    /**
     * The equalizer boxes are assigned only inside initAudioControls, and only when the service
     * reports an equalizer.
     */
    private lateinit var equalizerCheck: ZCheckBox
    private lateinit var eqAutoGenreCheck: ZCheckBox
    private lateinit var reverbCheck: ZCheckBox
    private lateinit var presetReverbCheck: ZCheckBox

    private val accentLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
        }
    }

    /**
     * Inflated at the start of onCreate; nothing may read it before that.
     */
    private lateinit var uiBinding: SettingsBinding

    /**
     * Sets up the virtualizer and bass boost controls first. Then, only when the service has an
     * equalizer, it shows the equalizer section and wires its two linked boxes.
     */
    private fun initAudioControls() {
        initVirtualizer()
        initBassBoost()
        val pb = playbackService
        if (pb!!.hasEqualizer()) {
            uiBinding.equalizerLayout.visibility = View.VISIBLE
            // Loudness and both reverb boxes are hidden whenever the equalizer section is shown.
            uiBinding.loudnessCheck.visibility = View.GONE
            presetReverbCheck = uiBinding.presetReverbCheck
            reverbCheck = uiBinding.reverbCheck
            presetReverbCheck.visibility = View.GONE
            reverbCheck.visibility = View.GONE
            eqAutoGenreCheck = uiBinding.eqCheckAutoGenre
            eqAutoGenreCheck.setText(R.string.enable_equalizer_auto_genre)
            eqAutoGenreCheck.setSubText(R.string.enable_equalizer_auto_genre_summary)
            // Shows auto-genre as checked only when both eq_check and the auto-genre key are
            // stored true; for example, eq_check false with auto-genre true starts unchecked.
            eqAutoGenreCheck.isChecked = getBooleanPref("eq_check", false) && prefs.getBooleanPref(PKEY_EQ_CHECK_AUTO_GENRE, false)
            eqAutoGenreCheck.setCheckChangedListener { box, b ->
                try {
                    // Turning auto-genre on also turns the equalizer on in the service, in its box
                    // and in eq_check; turning it off leaves the equalizer as it is.
                    if (b) {
                        val p = playbackService
                        p!!.setEqualizerEnabled(b)
                        equalizerCheck.isChecked = true
                        prefs.edit().putBoolean("eq_check", true).apply()
                    }
                    // The auto-genre key is written on every change, after any equalizer update
                    // above.
                    prefs.edit().putBoolean(PKEY_EQ_CHECK_AUTO_GENRE, b).apply()
                } catch (e: Exception) {
                }
            }
            equalizerCheck = uiBinding.eqCheck
            equalizerCheck.setText(R.string.enable_equalizer)
            equalizerCheck.setSubText(R.string.enable_equalizer_summary)
            equalizerCheck.isChecked = getBooleanPref("eq_check", false)
            equalizerCheck.setCheckChangedListener { box, b ->
                try {
                    val p = playbackService
                    // This path uses a safe call, so eq_check is still written when no service is
                    // connected.
                    p?.setEqualizerEnabled(b)
                    prefs.edit().putBoolean("eq_check", b).apply()
                    // Disabling the equalizer also unchecks auto-genre, keeping auto-genre off
                    // while the equalizer is off.
                    if (!b) eqAutoGenreCheck.isChecked = false
                } catch (e: Exception) {
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiBinding = SettingsBinding.inflate(layoutInflater)
        val parent: RelativeLayout = uiBinding.root
        setupContentView(parent, uiBinding.topControlBar)
        hideSearchButton()
        val backgroundView: ImageView = uiBinding.image
        // This is the same view that onTextColorChanged recolors later.
        backgroundView.setBackgroundColor(ThemeColors.instance.backgroundColor)
        val textSettings: String = getString(R.string.application_name).uppercase(Locale.getDefault())
        this.setTitle(textSettings)
        // Stores the checked state under the preference key held in the box's tag
        val checkChangedListener = ZCheckBox.OnCheckChangedListener { box, isChecked ->
            prefs.edit().putBoolean(box?.tag as? String, isChecked).apply()
        }

        val clearCacheView = uiBinding.clearCache
        clearCacheView.setTextColor(primaryColor)
        clearCacheView.typeface = FontLoader.getSecondaryFont()
        clearCacheView.setText(R.string.image_cache)
        // Opens a dialog that first shows the cache explanation. It then replaces that text with
        // the measured cache contents once an IO coroutine has computed them.
        clearCacheView.setOnClickListener {
            val dia = MediaDialog(this@SettingsActivity)
            dia.setTitle(getString(R.string.image_cache).uppercase(Locale.getDefault()))
            val mll = LinearLayout(applicationContext)
            mll.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mll.orientation = LinearLayout.VERTICAL
            val pl = ProgL(applicationContext)
            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.progl_size))
            pl.layoutParams = lp
            mll.addView(pl)
            // The progress indicator starts hidden and is faded in only once the measuring
            // coroutine starts.
            pl.fadeOut()
            val tView = TextView(applicationContext)
            tView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            tView.typeface = FontLoader.getSecondaryFont()
            tView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.smallheader_maintextsize).toFloat())
            tView.setTextColor(ThemeColors.instance.surfaceColor)
            tView.setText(R.string.clearcacheexpl)
            mll.addView(tView)
            dia.setInnerView(mll)
            // Clear hands the dialog to executeDeleteTask, which dismisses it only if clearing
            // succeeds.
            dia.addPositiveButtonRes(R.string.clear) { _, _ ->
                executeDeleteTask(dia)
            }
            dia.addNegativeButtonRes(R.string.close) { _, _ -> dia.dismiss() }
            dia.show()

            // Launched right after show(), so measuring starts while the dialog is already
            // visible. UI changes switch to the main thread, while the disk walk stays on IO.
            lifecycleScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    tView.setText(R.string.please_wait_im_doing_stuff)
                    pl.fadeIn()
                }
                // Any exception while measuring, including the DecimalFormat cast, makes message
                // null, and the error string is shown instead.
                val message = try {
                    val ctx = baseContext
                    val cache = DiskCache(ctx)
                    val bytes = cache.getSize()
                    val filesC = cache.getFileCount()
                    // Formats the file count with the default locale's grouping; for example, 1234
                    // files becomes 1,234 in an English locale.
                    val dF = NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat
                    val sizeText = "<font color='#ffffff'>" + MediaUtils.formatFileSize(bytes, true) + "</font>"
                    val explText = "<font color='#ffffff'>" + getString(R.string.clearcacheexpl) + "</font>"
                    val softCacheText = "<br><br><b><font color='#ffffff'>" + getString(R.string.soft_cache) + ":</font></b><br>" +
                        dF.format(filesC) + ", "
                    val sb = StringBuilder()

                    // Only direct subdirectories of the cache directory are listed, each with its
                    // own total size. listFiles returns null when the directory cannot be read,
                    // and then no DIRS section is added.
                    val files = cache.directory.listFiles()
                    if (files != null) {
                        sb.append("<br><b><font color='#ffffff'>DIRS:</font></b>")
                        for (file in files) {
                            if (file.isDirectory) {
                                val s = MediaUtils.formatFileSize(MediaUtils.getDirectorySize(file), true)
                                sb.append("<br>.../").append(file.name).append(": <font color='#ffffff'>")
                                sb.append(s).append("</font>")
                            }
                        }
                    }
                    // Joins the pieces as HTML in this order: explanation, soft cache label with
                    // file count, total size, then the directory list. htmlToText renders the
                    // result.
                    explText + softCacheText + sizeText + "<br>" + sb
                } catch (ex: Exception) {
                    null
                }
                withContext(Dispatchers.Main) {
                    pl.fadeOut()
                    if (message != null) {
                        tView.text = MediaUtils.htmlToText(message)
                    } else {
                        tView.setText(R.string.error_reading_tags)
                    }
                }
            }
        }

        val widgetSeekBar = uiBinding.seekBarWidgetTransparency
        // The range is 0 to 255, and the stored threshold sets both the thumb and the secondary
        // track.
        widgetSeekBar.max = 255
        widgetSeekBar.progress = ThemeColors.instance.threshold
        widgetSeekBar.secondaryProgress = ThemeColors.instance.threshold
        widgetSeekBar.setColor(secondaryColor)
        val transparency: String = getString(R.string.widget_opacity).uppercase(Locale.getDefault())
        widgetSeekBar.setLabel(transparency, FontLoader.getPrimaryFont())
        widgetSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // Saves only when the user lets go, so a drag writes the theme value and the
            // WDGT_ALPHA preference once rather than on every step. The playback service, if
            // connected, is then notified with the meta-changed action.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                ThemeColors.instance.threshold = seekBar.progress
                prefs.edit().putInt("WDGT_ALPHA", seekBar.progress).apply()
                val pb: PlaybackService? = playbackService
                pb?.notifyChange("app.obdevan.and.zplayer.metachanged")
            }
        })

        val ignoreUnknownContent = uiBinding.ignoreUnknownContent
        // The tag is the key the shared listener writes under, so it must match the key used to
        // read the initial state a few lines below.
        ignoreUnknownContent.tag = PKEY_IGNORE_UNKNOWN
        ignoreUnknownContent.setText(R.string.ignoreunknowncontent_str)
        ignoreUnknownContent.setSubText(R.string.ignoreunknowncontent_summary)
        // The second argument is the value used when nothing is stored yet, so this box starts
        // checked on first run.
        ignoreUnknownContent.isChecked = this.getBooleanPref(PKEY_IGNORE_UNKNOWN, true)
        ignoreUnknownContent.setCheckChangedListener(checkChangedListener)

        val moviesTextView = uiBinding.edVdHd
        moviesTextView.text = getString(R.string.movie_videos_location).uppercase(Locale.getDefault())
        moviesTextView.typeface = FontLoader.getPrimaryFont()
        moviesTextView.setTextColor(ThemeColors.instance.accentColor)
        val homeHeader = uiBinding.hmscrHeader
        homeHeader.text = getString(R.string.home_screen_name).uppercase(Locale.getDefault())
        homeHeader.typeface = FontLoader.getPrimaryFont()
        homeHeader.setTextColor(secondaryColor)

        val aboutTextView = uiBinding.aboutMe
        aboutTextView.setTextColor(secondaryColor)
        aboutTextView.typeface = FontLoader.getSecondaryFont()
        // Falls back to the version string resource when the package lookup throws
        // NameNotFoundException.
        var version: String? = ""
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            version = pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            version = getString(R.string.application_version)
        }
        // trimIndent removes the common leading indentation and the blank first and last lines, so
        // each line of the text starts flush left.
        aboutTextView.text = """
            Version:
            $version
            
            Developed by:
            Alex Morgan 
            Sam Carter
            
            Translations by:
            Jordan Blake 
            Riley Quinn -  @rileyq
            Casey Reed
            Taylor Brooks
            Morgan Ellis
            Jamie Frost
            Robin
            """.trimIndent()
        editMoviesView = uiBinding.editVideos
        editMoviesView.setTextColor(primaryColor)
        editMoviesView.typeface = FontLoader.getSecondaryFont()
        editMoviesView.ellipsize = TextUtils.TruncateAt.MIDDLE
        // The default path is shown until a location has been stored under editmovies0.
        editMoviesView.text = prefs.getStringPref("editmovies0", "/Videos/movies")
        editMoviesView.setOnClickListener {

            // LocationSelector receives the label to show and the preference key to write. The new
            // value appears here because onResume rereads that key when this screen returns.
            val intent = Intent(applicationContext, LocationSelector::class.java)
                .putExtra("which", getString(R.string.movie_videos_location))
                .putExtra("prefkey", "editmovies0")

            this@SettingsActivity.startActivity(intent)
        }
        homeScreenNameView = uiBinding.editTextHome
        homeScreenNameView.setTextColor(primaryColor)
        homeScreenNameView.typeface = FontLoader.getSecondaryFont()
        homeScreenNameView.text = prefs.getStringPref("devicename", getString(R.string.click_clac))
        homeScreenNameView.setOnClickListener {

            val dialog = MediaDialog(this@SettingsActivity)
            // The dialog is seeded with the stored name, and its callback updates both the label
            // and the devicename preference.
            dialog.showEditHomeName(prefs.getStringPref("devicename", getString(R.string.click_clac))) { text ->
                homeScreenNameView.text = text
                prefs.edit().putString("devicename", text).apply()
            }
            dialog.show()
        }
        // The inherited home jump button is hidden on this screen.
        homeJumper.visibility = View.GONE

        val changeTheme = uiBinding.themeChangeButton
        changeTheme.setOnClickListener {
            val changeThemeIntent = Intent(applicationContext, AccentSelector::class.java)
            // Started through the registered launcher, so any result comes back to
            // accentLauncher's callback.
            accentLauncher.launch(changeThemeIntent)
        }
        val accentTextView = uiBinding.textAccent
        accentTextView.typeface = FontLoader.getSecondaryFont()
        accentTextView.setTextColor(primaryColor)

        val checkBW = uiBinding.bwImages
        checkBW.tag = "bw_images"
        checkBW.setText(R.string.display_bw)
        checkBW.setSubText(R.string.display_bw_summary)
        checkBW.isChecked = this.getBooleanPref("bw_images", false)
        checkBW.setCheckChangedListener(checkChangedListener)

        val dynamicWidgetsCheck = uiBinding.dynamicWidgets
        dynamicWidgetsCheck.tag = "dynamicwidgets"
        dynamicWidgetsCheck.setText(R.string.dynamic_widgets)
        dynamicWidgetsCheck.setSubText(R.string.dynamic_widgets_summary)
        dynamicWidgetsCheck.isChecked = this.getBooleanPref("dynamicwidgets", false)
        dynamicWidgetsCheck.setCheckChangedListener(checkChangedListener)

        val animPano = uiBinding.animPanoCheck
        animPano.tag = "anim_pano"
        animPano.setText(R.string.animate_panorama)
        animPano.setSubText(R.string.animate_panorama_summary)
        animPano.isChecked = this.getBooleanPref("anim_pano", false)
        animPano.setCheckChangedListener(checkChangedListener)

        val checkHomeScreen = uiBinding.checkHome
        checkHomeScreen.tag = PKEY_HIDE_HOME
        checkHomeScreen.setText(R.string.hide_home_screen)
        checkHomeScreen.setSubText(R.string.hide_home_screen_summary)
        checkHomeScreen.isChecked = this.getBooleanPref(PKEY_HIDE_HOME, false)
        checkHomeScreen.setCheckChangedListener(checkChangedListener)

        val optIn = uiBinding.optIn
        optIn.tag = PKEY_ALBUMWALL_OPT_IN
        optIn.setText(R.string.optin_albumwall)
        optIn.setSubText(R.string.optin_albumwall_summ)
        optIn.isChecked = this.getBooleanPref(PKEY_ALBUMWALL_OPT_IN, true)
        optIn.setCheckChangedListener(checkChangedListener)

        val scrollView = uiBinding.scrollView
        // Overscroll effects are turned off for the whole settings list.
        scrollView.overScrollMode = View.OVER_SCROLL_NEVER


        ///Podcast settings

        val podcastsTextView = uiBinding.podcastsHeader
        podcastsTextView.text = getString(R.string.podcasts).uppercase(Locale.getDefault())
        podcastsTextView.typeface = FontLoader.getPrimaryFont()
        podcastsTextView.setTextColor(ThemeColors.instance.accentColor)

        val checkDownloadPodcasts = uiBinding.downPodcast
        checkDownloadPodcasts.tag = PKEY_DOWNLOAD_WIFI
        checkDownloadPodcasts.setText(R.string.download_podcast_on_wifi)
        checkDownloadPodcasts.setSubText(R.string.download_on_wifi_summary)
        checkDownloadPodcasts.isChecked = this.getBooleanPref(PKEY_DOWNLOAD_WIFI, false)
        checkDownloadPodcasts.setCheckChangedListener(checkChangedListener)

        val checkNotifyPodcasts = uiBinding.notifPodcast
        checkNotifyPodcasts.tag = PKEY_PODCAST_NOTIFY
        checkNotifyPodcasts.setText(R.string.notify_podcasts)
        checkNotifyPodcasts.setSubText(R.string.notify_podcasts_summary)
        // Podcast notifications and skip-played default to on, while download on Wi-Fi defaults to
        // off.
        checkNotifyPodcasts.isChecked = this.getBooleanPref(PKEY_PODCAST_NOTIFY, true)
        checkNotifyPodcasts.setCheckChangedListener(checkChangedListener)

        val checkAlreadyPlayed = uiBinding.skipPlayedEpisodesPodcast
        checkAlreadyPlayed.tag = PKEY_PODCAST_SKIP_PLAYED
        checkAlreadyPlayed.setText(R.string.skipplayedepisodes)
        checkAlreadyPlayed.setSubText(R.string.skipplayedepisodes_summary)
        checkAlreadyPlayed.isChecked = this.getBooleanPref(PKEY_PODCAST_SKIP_PLAYED, true)
        checkAlreadyPlayed.setCheckChangedListener(checkChangedListener)

        // The stored podcast interval is an index into this array, so it must stay within its
        // bounds for the lookup below and for the dialog's initial selection.
        val podcastFreqTexts = resources.getStringArray(R.array.podcast_update_interval_options)
        val pValueView = uiBinding.podcastUpdateIntervalValue
        pValueView.text = podcastFreqTexts[prefs.getPodcastInterval()]
        pValueView.typeface = FontLoader.getPrimaryFont()
        pValueView.setTextColor(ThemeColors.instance.accentColor)

        val updateTextView = uiBinding.podcastUpdateInterval
        updateTextView.typeface = FontLoader.getSecondaryFont()
        updateTextView.setTextColor(primaryColor)
        updateTextView.setOnClickListener {

            val dia = MediaActionDialog(this@SettingsActivity, playerMetadata)
            dia.setTitle(R.string.podcast_update_interval)
            // The label changes at once. The stored interval and the schedule change only after
            // the cancellation wait below completes, so if that wait throws they keep their old
            // values while the label shows the new one.
            dia.addSingleChoice(podcastFreqTexts, prefs.getPodcastInterval()) { i ->
                this@SettingsActivity.uiBinding.podcastUpdateIntervalValue
                    .setText(podcastFreqTexts[i])
                // Waits for pending podcast refresh work to be cancelled before rescheduling
                var results = WorkManager.getInstance(
                    applicationContext)
                    .cancelAllWorkByTag("PodcastWorkerRefresh").result
                lifecycleScope.launch(Dispatchers.IO) {
                try {

                    // Blocks this IO thread, not the main thread, until the cancel by tag has
                    // finished.
                    results.get();
                    prefs.setPodcastInterval(i)
                    // Scheduling runs only after cancellation has completed and the new interval
                    // has been saved.
                    MediaUtils.schedulePodcastRefresh(applicationContext)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                }
            }
            dia.show()
        }


        //END PODCAST SETTINGS

        val appNameHeader = uiBinding.playerHeader
        appNameHeader.text = getString(R.string.application_name).uppercase(Locale.getDefault())
        appNameHeader.typeface = FontLoader.getPrimaryFont()
        appNameHeader.setTextColor(ThemeColors.instance.accentColor)

        val audioSettingsTV = uiBinding.audioSettingsHeader
        audioSettingsTV.text = getString(R.string.audio_settings).uppercase(Locale.getDefault())
        audioSettingsTV.typeface = FontLoader.getPrimaryFont()
        audioSettingsTV.setTextColor(ThemeColors.instance.accentColor)

        //Radio header
        val radioHeader = uiBinding.radioHeader
        radioHeader.text = getString(R.string.radio).uppercase(Locale.getDefault())
        radioHeader.typeface = FontLoader.getPrimaryFont()
        radioHeader.setTextColor(ThemeColors.instance.accentColor)


        val userLangHeader = uiBinding.userLangHeader
        userLangHeader.text = getString(R.string.lastfmuserlanguage).uppercase(Locale.getDefault())
        userLangHeader.typeface = FontLoader.getPrimaryFont()
        userLangHeader.setTextColor(ThemeColors.instance.accentColor)

        val userLangText = uiBinding.userLang
        userLangText.typeface = FontLoader.getSecondaryFont()
        userLangText.setTextColor(primaryColor)
        userLangText.visibility = View.VISIBLE
        // The stored user language is an index into Language.instance.names and must stay within its
        // bounds.
        userLangText.text = Language.instance.names[prefs.userLang]
        userLangText.setOnClickListener {

            val dia = MediaActionDialog(this@SettingsActivity, playerMetadata)
            // Writes the chosen index straight to prefs.userLang and refreshes the label from the
            // same names list.
            dia.addSingleChoice(Language.instance.names, prefs.userLang) {
                i ->
                this@SettingsActivity.prefs.userLang = i
                userLangText.text = Language.instance.names[i]
            }
            dia.addButtonRes(R.string.close, null)

            dia.setTitle(R.string.lastfmuserlanguage)
            dia.show()
        }

        val blackTheme = uiBinding.blackTheme
        blackTheme.tag = "blacktheme"
        blackTheme.isChecked = getBooleanPref("blacktheme", true)
        blackTheme.setText(R.string.use_darktheme)
        blackTheme.setSubText(R.string.use_darktheme_summary)
        // Besides saving the flag, this clears Glide's in-memory images, so images cached before
        // the change are not served from memory.
        blackTheme.setCheckChangedListener { _, isChecked ->
            prefs.edit().putBoolean("blacktheme", isChecked).apply()
            Glide.get(applicationContext).clearMemory()
        }

        val lrcCheck = uiBinding.checkLrc
        // This box is always hidden on this screen.
        lrcCheck.visibility = View.GONE

        val screenOn = uiBinding.screenOnCheck
        screenOn.tag = SettingsActivity.PKEY_SCREEN_ON
        screenOn.setText(R.string.leave_screen_on)
        screenOn.setSubText(R.string.leave_screen_on_summary)
        screenOn.isChecked = getBooleanPref(SettingsActivity.PKEY_SCREEN_ON, false)
        screenOn.setCheckChangedListener(checkChangedListener)

        val playerVersionButton = uiBinding.playerVersion
        playerVersionButton.setTextColor(primaryColor)
        playerVersionButton.typeface = FontLoader.getSecondaryFont()
        playerVersionButton.setText(R.string.chooseplayerscreen)
        playerVersionButton.setOnClickListener {
            val dia = MediaActionDialog(this@SettingsActivity, playerMetadata)
            // Preselects the stored index, or 1 when nothing is stored, and saves the picked index
            // under player_version.
            dia.addSingleChoice(resources.getStringArray(R.array.player_version_labels), prefs.getIntPref("player_version", 1)) {
                p1 -> this@SettingsActivity.prefs.edit().putInt("player_version", p1).apply()
            }
            dia.setTitle(R.string.chooseplayerscreen)
            dia.show()
        }

        val playHome = uiBinding.playHomeAlbums
        playHome.tag = "play_home_albums"
        playHome.setText(R.string.play_home_albums)
        playHome.setSubText(R.string.play_home_albums_summary)
        playHome.isChecked = getBooleanPref("play_home_albums", false)
        playHome.setCheckChangedListener(checkChangedListener)

        val albumArt = uiBinding.albumArtCheck
        albumArt.tag = PKEY_DOWNLOAD_ALBUMS
        albumArt.setText(R.string.download_album_artwork)
        albumArt.setSubText(R.string.download_album_artwork_summary)
        albumArt.isChecked = getBooleanPref(PKEY_DOWNLOAD_ALBUMS, true)
        albumArt.setCheckChangedListener(checkChangedListener)

        val aacStream = uiBinding.aacStreams
        aacStream.tag = PKEY_AAC_STREAM
        aacStream.setText(R.string.allow_aacstream)
        aacStream.setSubText(R.string.allow_aacstream_summary)
        aacStream.isChecked = getBooleanPref(PKEY_AAC_STREAM, false)
        aacStream.setCheckChangedListener(checkChangedListener)

        val colorify = uiBinding.colorify
        colorify.setText(R.string.colorify)
        // Colorify has no tag because its own listener writes the preference and also updates the
        // ThemeColors override flag right away.
        colorify.isChecked = this.getBooleanPref(PKEY_COLORIFY, true)
        colorify.setCheckChangedListener { _, isChecked ->
            prefs.edit().putBoolean(PKEY_COLORIFY, isChecked).apply()
            ThemeColors.instance.isOverrideFlag = isChecked
        }

        val showAlbumArtInHeader = uiBinding.showAlbumArtInHeader
        showAlbumArtInHeader.tag = PKEY_SHOW_ALBUMART_IN_HEADER
        showAlbumArtInHeader.setText(R.string.showalbumartinheader)
        showAlbumArtInHeader.setSubText(R.string.showalbumartinheader_summary)
        showAlbumArtInHeader.isChecked = this.getBooleanPref(PKEY_SHOW_ALBUMART_IN_HEADER, true)
        showAlbumArtInHeader.setCheckChangedListener(checkChangedListener)

        val showJumpTile = uiBinding.showJumpTileCheck
        showJumpTile.tag = PKEY_SHOW_JUMP_TILE
        showJumpTile.setText(R.string.show_jump_tiles)
        showJumpTile.setSubText(R.string.show_color_tiles)
        showJumpTile.isChecked = this.getBooleanPref(PKEY_SHOW_JUMP_TILE, true)
        // Unchecking show-jump-tile disables the sticky box without changing its stored value, so
        // that value returns unchanged when the box is re-enabled.
        showJumpTile.setCheckChangedListener { _, isChecked ->
            prefs.edit().putBoolean(PKEY_SHOW_JUMP_TILE, isChecked).apply()
            uiBinding.stickyJumpTileCheck.isEnabled = isChecked
        }

        val stickyJumpTile = uiBinding.stickyJumpTileCheck
        stickyJumpTile.tag = PKEY_STICKY_JUMP_TILE
        stickyJumpTile.setText(R.string.sticky_jump_tiles)
        stickyJumpTile.setSubText(R.string.sticky_jump_tiles_summary)
        // Reads the show box's state, which is already set above, so the sticky box starts
        // disabled whenever jump tiles are off.
        stickyJumpTile.isEnabled = uiBinding.showJumpTileCheck.isChecked
        stickyJumpTile.isChecked = this.getBooleanPref(PKEY_STICKY_JUMP_TILE, true)
        stickyJumpTile.setCheckChangedListener(checkChangedListener)

        val showAlbumArtForSongs = uiBinding.songsShowAlbumArtCheck
        showAlbumArtForSongs.tag = "songs_showalbumart"
        showAlbumArtForSongs.setText(R.string.songs_showalbumart)
        showAlbumArtForSongs.setSubText(R.string.songs_showalbumart_summary)
        showAlbumArtForSongs.isChecked = this.getBooleanPref("songs_showalbumart", true)
        showAlbumArtForSongs.setCheckChangedListener(checkChangedListener)

        val showAlbumAsGrid = uiBinding.albumsShowAsGridCheck
        showAlbumAsGrid.tag = "albums_showasgrid"
        showAlbumAsGrid.setText(R.string.albums_showasgrid)
        showAlbumAsGrid.setSubText(R.string.albums_showasgrid_summary)
        showAlbumAsGrid.isChecked = this.getBooleanPref("albums_showasgrid", false)
        showAlbumAsGrid.setCheckChangedListener(checkChangedListener)

        val manyImages = uiBinding.backgroundManyImages
        manyImages.tag = PKEY_MANY_ARTIST_IMAGES
        manyImages.setText(R.string.many_artist_images)
        manyImages.setSubText(R.string.many_artist_images_summary)
        manyImages.isChecked = this.getBooleanPref(PKEY_MANY_ARTIST_IMAGES, false)
        manyImages.setCheckChangedListener(checkChangedListener)
        // Must be assigned before the other-images setup below, which reads this field.
        manyImagesCheck = manyImages

        val loadMetaData = uiBinding.loadMetadata
        loadMetaData.tag = PKEY_LOAD_METADATA
        loadMetaData.setText(R.string.loadmetadata)
        loadMetaData.setSubText(R.string.loadmetadata_summary)
        loadMetaData.isChecked = this.getBooleanPref(PKEY_LOAD_METADATA, true)
        loadMetaData.setCheckChangedListener(checkChangedListener)

        val backgroundImages = uiBinding.backgroundImages
        backgroundImages.setText(R.string.display_other_data)
        backgroundImages.setSubText(R.string.display_other_data_summary)
        backgroundImages.isChecked = this.getBooleanPref(PKEY_OTHER_IMAGES, true)
        // The many-images box is usable only while other images are enabled, both at start and on
        // each change.
        manyImagesCheck.isEnabled = this.getBooleanPref(PKEY_OTHER_IMAGES, true)
        backgroundImages.setCheckChangedListener { _, isChecked ->
            manyImagesCheck.isEnabled = isChecked
            prefs.edit().putBoolean(PKEY_OTHER_IMAGES, isChecked).apply()
        }

        // Only labels are set here; range, visibility and listeners are set by initVirtualizer and
        // initBassBoost once the service is connected.
        virtualizerSeekBar = uiBinding.virtualizerSeekBar
        virtualizerSeekBar.setLabel(getString(R.string.intensity).uppercase(Locale.getDefault()), FontLoader.getPrimaryFont())
        bassBoostSeekBar = uiBinding.bassBoostSeekBar
        bassBoostSeekBar.setLabel(getString(R.string.intensity).uppercase(Locale.getDefault()), FontLoader.getPrimaryFont())

        largeHeader = uiBinding.largeHeader
        largeHeader.setTextColor(primaryColor)
        largeHeader.typeface = FontLoader.getSecondaryFont()
        (largeHeader as TextView).setText(R.string.preferences)
        setupTouchListeners()
    }

    /**
     * Clears Glide's memory and disk caches and the app's DiskCache on an IO coroutine. On success
     * the dialog closes; on failure it stays open with its buttons hidden, and outside taps no
     * longer dismiss it.
     */
    private fun executeDeleteTask(dia: MediaDialog) {
        lifecycleScope.launch(Dispatchers.IO) {
            // Any exception from the three clears yields false; clears that ran before the
            // exception are not undone.
            val success = try {
                Glide.get(this@SettingsActivity.applicationContext).clearMemory()
                Glide.get(this@SettingsActivity.applicationContext).clearDiskCache()
                val cache = DiskCache(this@SettingsActivity.applicationContext)
                cache.clear()
                true
            } catch (e: Exception) {
                false
            }
            withContext(Dispatchers.Main) {
                if (success) {
                    dia.dismiss()
                } else {
                    dia.hideButtons()
                    dia.setCanceledOnTouchOutside(false)
                }
            }
        }
    }

    /**
     * Without a connected service it returns after only setting the box text, leaving visibility
     * as the layout set it. Otherwise it shows or hides the box and slider together, depending on
     * device support.
     */
    private fun initBassBoost() {
        val bassBoostCheck = uiBinding.bassBoostCheck
        bassBoostCheck.setText(R.string.bassboost)
        val pb: PlaybackService = playbackService ?: return
        if (pb.isBassBoostSupported()) {
            bassBoostCheck.visibility = View.VISIBLE
            bassBoostCheck.isChecked = this.getBooleanPref("bassboost_check", false)
            // The slider is enabled only while bass boost is stored as on. The box's listener
            // keeps the slider, the preference and the service in step.
            bassBoostSeekBar.isEnabled = this.getBooleanPref("bassboost_check", false)
            bassBoostCheck.setCheckChangedListener { _, isChecked ->
                prefs.edit().putBoolean("bassboost_check", isChecked).apply()
                bassBoostSeekBar.isEnabled = isChecked
                pb.setBassBoostEnabled(isChecked)
            }
            // Strength ranges from 0 to 1000; for example, a service strength of 500 puts the
            // thumb at the middle.
            bassBoostSeekBar.max = 1000
            bassBoostSeekBar.visibility = View.VISIBLE
            val strength: Short = pb.getBassBoostStrength()
            bassBoostSeekBar.progress = strength.toInt()
            bassBoostSeekBar.secondaryProgress = strength.toInt()
            // The listener is attached after progress is set, so the initial setup does not call
            // back into the service.
            bassBoostSeekBar.setOnSeekBarChangeListener(BassBoostSeekListener(pb))
        } else {
            bassBoostCheck.visibility = View.GONE
            bassBoostSeekBar.visibility = View.GONE
        }
    }

    /**
     * Mirrors initBassBoost for the virtualizer, with its own virtualizer_check key and the same 0
     * to 1000 range.
     */
    private fun initVirtualizer() {
        val virtualizerCheck = uiBinding.virtualizerCheck
        virtualizerCheck.setText(R.string.virtualizer)
        val pb: PlaybackService = playbackService ?: return
        if (pb.isVirtualizerSupported()) {
            virtualizerCheck.visibility = View.VISIBLE
            virtualizerCheck.isChecked = this.getBooleanPref("virtualizer_check", false)
            virtualizerSeekBar.isEnabled = this.getBooleanPref("virtualizer_check", false)
            virtualizerCheck.setCheckChangedListener { _, isChecked ->
                prefs.edit().putBoolean("virtualizer_check", isChecked).apply()
                virtualizerSeekBar.isEnabled = isChecked
                pb.setVirtualizerEnabled(isChecked)
            }
            virtualizerSeekBar.max = 1000
            virtualizerSeekBar.visibility = View.VISIBLE
            val strength: Short = pb.getVirtualizerStrength()
            virtualizerSeekBar.progress = strength.toInt()
            virtualizerSeekBar.secondaryProgress = strength.toInt()
            virtualizerSeekBar.setOnSeekBarChangeListener(VirtualizerSeekListener(pb))
        } else {
            virtualizerCheck.visibility = View.GONE
            virtualizerSeekBar.visibility = View.GONE
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Consumes the menu key so the base class does not handle it here; other keys go to the base
     * class.
     */
    override fun onKeyDown(keycode: Int, e: KeyEvent): Boolean {
        if (keycode == KeyEvent.KEYCODE_MENU) {
            return true
        }
        return super.onKeyDown(keycode, e)
    }

    /**
     * Replaces the stored intent, so later getIntent calls see the newest one rather than the one
     * that created the activity.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.setIntent(intent)
    }

    /**
     * Refreshes the movies location, which LocationSelector may have changed while this screen was
     * in the background.
     */
    public override fun onResume() {
        super.onResume()
        editMoviesView.text = prefs.getStringPref("editmovies0", "/Videos/movies")
    }

    /**
     * initAudioControls runs here because it needs the playback service; an exception it throws is
     * caught and not passed on.
     */
    override fun onPlaybackConnected() {
        super.onPlaybackConnected()
        try {
            initAudioControls()
        } catch (e: Exception) {
        }
    }

    /**
     * Repaints the background image view with the new color; onCreate first colored this view from
     * the theme.
     */
    override fun onTextColorChanged(color: Int) {
        super.onTextColorChanged(color)

        uiBinding.image.setBackgroundColor(color)
    }

    /**
     * These are the preference keys read and written by this screen's boxes. Renaming one makes
     * values stored under the old key unreachable from here.
     */
    companion object {


        const val PKEY_ALBUMWALL_OPT_IN: String = "albumwall_check"
        const val PKEY_HIDE_HOME: String = "hide_home"
        const val PKEY_SCREEN_ON: String = "screenon_check"
        const val PKEY_MANY_ARTIST_IMAGES: String = "many_artist_images"
        const val PKEY_OTHER_IMAGES: String = "otherdata_check"

        const val PKEY_COLORIFY: String = "colorify"

        const val PKEY_DOWNLOAD_WIFI: String = "download_wifi"
        const val PKEY_DOWNLOAD_ALBUMS: String = "albumart_check"
        const val PKEY_AAC_STREAM: String = "aacstreams"

        const val PKEY_SHOW_ALBUMART_IN_HEADER: String = "albumartinheader"


        // PODCASTS
        const val PKEY_PODCAST_NOTIFY: String = "PodcastNotify"
        const val PKEY_PODCAST_SKIP_PLAYED: String = "PodcastSkipPlayed"

        const val PKEY_IGNORE_UNKNOWN: String = "ignore_unknown"

        const val PKEY_EQ_CHECK_AUTO_GENRE: String = "eq_check_auto_genre"

        const val PKEY_LOAD_METADATA: String = "loadmetadata"

        const val PKEY_SHOW_JUMP_TILE: String = "showjumptile_check"
        const val PKEY_STICKY_JUMP_TILE: String = "stickyjumptile_check"
    }

    /**
     * Forwards the slider position to the service as bass boost strength on every change, whether
     * from the user or from code, since fromUser is not checked. It sends the value again when the
     * drag ends. Progress from 0 to 1000 fits in a Short without overflow.
     */
    class BassBoostSeekListener(private val service: PlaybackService) :
        SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            service.setBassBoostStrength(seekBar.progress.toShort())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            service.setBassBoostStrength(seekBar.progress.toShort())
        }
    }

    /**
     * Works the same way as BassBoostSeekListener, but forwards the position as virtualizer
     * strength.
     */
    class VirtualizerSeekListener(private val service: PlaybackService) :
        SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            service.setVirtualizerStrength(seekBar.progress.toShort())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            service.setVirtualizerStrength(seekBar.progress.toShort())
        }
    }
}
