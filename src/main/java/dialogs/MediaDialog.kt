/*
 * Shows a themed full-window dialog whose single content area is refilled by one of several show
 * methods: name editors for playlists and the home screen, podcast and episode sheets, and album,
 * track and video detail lists. The constructor runs setupWindow, which inflates the shell and
 * keeps the title, content area, button row and progress view that every later call writes into.
 * setInnerView replaces the content on each call. At most one primary and one secondary button are
 * created on demand, and show() reveals their row on its first call. The editors trim input, lock
 * the dialog and dismiss, and subscribing queues a background feed fetch.
 */
package dialogs

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Build
import android.text.Spanned
import android.text.util.Linkify
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import app.binding.EditPlaylistLayoutBinding
import app.binding.MediaDialogLayoutBinding
import app.binding.PodcastRowBinding
import app.database.PodcastEntity
import app.dialog.CircleArcDrawable
import app.library.MutableTrack
import app.library.Playable
import app.library.Playlist2
import app.library.Track
import app.media.FontLoader
import app.media.ItunesLookup
import app.media.MediaUtils
import app.media.PlaylistStore
import app.media.PodcastManager
import app.media.StringUtils
import app.media.ThemeColors
import app.media.ThemeColors2
import app.media.VideoItem
import app.obdevan.and.zplayer.PodcastSearchResultsPicker
import app.obdevan.and.zplayer.PodcastWorkerSingle
import app.obdevan.and.zplayer.ProgL
import app.obdevan.and.zplayer.R
import app.obdevan.customview.ZEditText

import com.bumptech.glide.Glide
import com.taltelio.android.wp7ui.widget.WPButtonView2

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.function.Consumer

import org.json.JSONObject

class MediaDialog @JvmOverloads constructor(activity: Activity, centered: Boolean = false) :
    Dialog(activity, R.style.ThemeDialogs) {

    /**
     * These five views are assigned only in setupWindow. If the dialog has no window, setupWindow
     * returns before assigning them, and the first later use of any of them throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contentsLayout: LinearLayout
    private lateinit var innerLayout: LinearLayout
    private lateinit var buttonLayout: LinearLayout
    private lateinit var titleView: TextView
    private lateinit var progressView: ProgL

    /**
     * Both buttons stay null until addPrimaryButton or addSecondaryButton creates them. Every
     * place that dereferences them with !! relies on one of those having run first.
     */
    private var primaryButton: WPButtonView2? = null
    private var secondaryButton: WPButtonView2? = null

    /**
     * Counts buttons actually created, so it is 0, 1 or 2. show() makes the button row visible
     * only when this is above zero, so a dialog without buttons never shows an empty row.
     */
    private var buttonCount = 0
    /**
     * Set by the first show(). The button row's visibility is decided only on that first call, so
     * a button added after the dialog has been shown once is not revealed by later show() calls.
     */
    private var shown = false
    /**
     * Once hideButtons sets this, nothing here clears it, so show() will not bring the row back.
     */
    private var buttonsHidden = false
    /**
     * Color for small caption labels and, after applyTheme, for button text. It starts from the
     * global theme's divider color.
     */
    private var labelColor = ThemeColors.instance.dividerColor
    /**
     * Plain text of the last header or body text set by addHeader, setDescription or addTextView.
     * rawText below keeps the unparsed HTML given to setDescription.
     */
    private var headerText: String? = null
    private var rawText: String? = null
    /**
     * Color for value texts, editors and the title. setupWindow overwrites this white default with
     * white or black depending on dark mode, and applyTheme can replace it again. Views read it
     * when they are created, so a later change does not recolor content that already exists.
     */
    private var valueColor = Color.WHITE
    /**
     * Pixel size of R.dimen.margin_border, read in setupWindow. It is the left gap between buttons
     * and the bottom padding under most value rows.
     */
    private var margin = 0
    /**
     * Mirrors the last value passed to setCancelable, because show() needs it to decide whether to
     * install the volume-key dismissal.
     */
    private var cancelable = true
    /**
     * One LayoutParams object is shared by both buttons. Its left margin, set in setupWindow,
     * therefore applies to each of them, and any change to it affects both.
     */
    private val buttonParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    private val centered: Boolean = centered

    /**
     * Every created button in creation order, kept so applyTheme can recolor them.
     */
    private val buttons = ArrayList<WPButtonView2>()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * stay below the fields. Placed above them, setupWindow would set margin and valueColor only
     * for the initializers to reset them to 0 and white, and buttonParams would not yet exist when
     * its margins are set.
     */
    init {
        setupWindow()
    }

    /**
     * Precondition: secondaryButton must already exist, or the !! throws NullPointerException.
     * addNegativeButton creates it before calling this.
     */
    private fun setNegativeListener(listener: DialogInterface.OnClickListener) {
        secondaryButton!!.setDialogListener(listener, -2445)
    }

    /**
     * Creates the secondary button if needed, then shows the text upper-cased in the device's
     * default locale, so "Cancel" becomes "CANCEL".
     */
    private fun setNegativeText(text: CharSequence) {
        addSecondaryButton()
        secondaryButton!!.setText(text.toString().uppercase(Locale.getDefault()))
    }

    /**
     * Primary-button version of setNegativeText: creates the button on demand and upper-cases the
     * label in the default locale.
     */
    private fun setPositiveText(text: CharSequence) {
        addPrimaryButton()
        primaryButton!!.setText(text.toString().uppercase(Locale.getDefault()))
    }

    /**
     * Save handler for showCreatePlaylist. If the name is empty after trimming, nothing happens
     * and the dialog stays open for another try. Otherwise the progress view fades in and cancel,
     * the editor and the buttons are locked so no second save can start. The playlist is then
     * added, and the dialog closes whether or not the add succeeded.
     */
    private fun onCreatePlaylistConfirm(
        onedittext: ZEditText,
        dialog1: MediaDialog,
        playlistManager: PlaylistStore,
        consumer3: Consumer<Long>?,
        dialog: DialogInterface,
        which: Int
    ) {
        // Trim the playlist name before accepting
        val oname1 = onedittext.text.toString().trim { it <= ' ' }
                // The trim above removes leading and trailing characters up to and including the
                // space, such as tabs and newlines. "  Road Trip\t" becomes "Road Trip", and an
                // all-blank entry becomes empty, so this check fails and nothing happens.
                if (StringUtils.isNotNullOrEmpty(oname1)) {
            progressView.fadeIn()
            dialog1.setCancelable(false)
            onedittext.isEnabled = false
            dialog1.hideButtons()
            if (StringUtils.isNotNullOrEmpty(oname1)) {
                val pl = Playlist2()
                pl.setTitle(oname1)
                // consumer3 receives the new id only when addPlaylist returns true and a consumer
                // was given. A failed add passes nothing and still closes the dialog.
                // getPlaylistId is read only after addPlaylist has run.
                if (playlistManager.addPlaylist(pl) && consumer3 != null) {
                    consumer3.accept(pl.getPlaylistId())
                }
            }
            // This dismiss sits inside the blank check, so only a nonblank name closes the dialog
            // from the Save button.
            dialog1.dismiss()
        }
    }

    /**
     * Cancel for the create editor: closes without touching the store or calling the consumer.
     */
    private fun onCancelClick(dialog1: MediaDialog, dialog: DialogInterface, which: Int) =
        dialog1.dismiss()

    /**
     * Save handler for showEditHomeName, with the same trim, blank check and locking as the
     * playlist editors. A nonblank name goes to consumer1, if one was given, and the dialog
     * closes. Nothing else is stored here.
     */
    private fun onHomeNameConfirm(
        onedittext: ZEditText,
        dialog1: MediaDialog,
        consumer1: Consumer<String>?,
        dialog: DialogInterface,
        which: Int
    ) {
        // Trim the home name before accepting
        val oname1 = onedittext.text.toString().trim { it <= ' ' }
                if (StringUtils.isNotNullOrEmpty(oname1)) {
            progressView.fadeIn()
            dialog1.setCancelable(false)
            onedittext.isEnabled = false
            dialog1.hideButtons()
            if (StringUtils.isNotNullOrEmpty(oname1)) consumer1?.accept(oname1)
            dialog1.dismiss()
        }
    }

    private fun onHomeCancelClick(dialog1: MediaDialog, dialog: DialogInterface, which: Int) =
        dialog1.dismiss()

    /**
     * Close handler for showEpisodeDetails; it only dismisses.
     */
    private fun onDismissClick(dialog1: MediaDialog, dialog: DialogInterface, which: Int) =
        dialog1.dismiss()

    /**
     * Closes this dialog, then launches PodcastSearchResultsPicker from the dialog's context. The
     * podcast owner is passed under the extra key podcast_artist_name.
     */
    private fun onSearchPodcastClick(dialog1: MediaDialog, podcast: PodcastEntity, v: View) {
        dialog1.dismiss()
        val intent = Intent(
            dialog1.context,
            PodcastSearchResultsPicker::class.java
        )
        intent.putExtra("podcast_artist_name", podcast.owner)
        dialog1.context.startActivity(intent)
    }

    /**
     * Toggles the subscription. A subscribed podcast is removed with unsubscribePodcast, its
     * downloaded files kept. An unsubscribed one is added and then fetched once in the background.
     */
    private fun onSubscribeClick(
        podcast: PodcastEntity,
        podcastManager: PodcastManager,
        feedUrl: String,
        dialog1: MediaDialog,
        dialog: DialogInterface,
        which: Int
    ) {
        // cancel() closes the dialog first and runs any cancel listener. The dialog is therefore
        // gone before the subscription calls below run.
        dialog.cancel()
        if (podcast.isSubscribed) {
            podcastManager.unsubscribePodcast(feedUrl, false)
        } else {
            // A fetch is queued only when subscribePodcast reports success. A failed add leaves
            // nothing scheduled.
            if (podcastManager.subscribePodcast(
                    feedUrl, podcast
                )
            ) {
                // The one-off worker receives the feed URL under FEEDURL and notify set to true as
                // its input data.
                val fetchPodcastsWorkRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(
                    PodcastWorkerSingle::class.java
                ).setInputData(
                    Data.Builder()
                        .putString("FEEDURL", podcast.feedUrl)
                        .putBoolean("notify", true)
                        .build()
                ).build()
                // The unique work is named by the feed URL with the KEEP policy. If a fetch for
                // the same feed is still queued or running, this new request is dropped rather
                // than stacked. Fetches for different feeds do not block each other.
                WorkManager.getInstance(dialog1.context)
                    .beginUniqueWork(
                        podcast.feedUrl,
                        ExistingWorkPolicy.KEEP,
                        fetchPodcastsWorkRequest
                    )
                    .enqueue()
            }
        }
    }

    /**
     * Only closes the dialog. It is wired to the Close button of showPodcastFromJson and leaves
     * the subscription as it is.
     */
    private fun onUnsubscribeCloseClick(dialog1: MediaDialog, dialog: DialogInterface, which: Int) =
        dialog1.dismiss()

    /**
     * Same flow as onSearchPodcastClick, but the search term is the track's artist.
     */
    private fun onSearchArtistClick(dialog1: MediaDialog, podcast: Track, v: View) {
        dialog1.dismiss()
        val intent = Intent(
            dialog1.context,
            PodcastSearchResultsPicker::class.java
        )
        intent.putExtra("podcast_artist_name", podcast.artist)
        dialog1.context.startActivity(intent)
    }

    /**
     * Save handler for showRenamePlaylist. Input that is blank after trimming is ignored, and the
     * dialog stays open. Otherwise the UI is locked, the playlist is renamed by its id, and the
     * dialog closes after renamePlaylist returns. No callback reaches the caller.
     */
    private fun onRenamePlaylistConfirm(
        onedittext: ZEditText,
        dialog1: MediaDialog,
        manager: PlaylistStore,
        playlist1: Playlist2,
        dialog: DialogInterface,
        which: Int
    ) {
        // Trim the playlist name before accepting
        val oname1 = onedittext.text.toString().trim { it <= ' ' }
                if (StringUtils.isNotNullOrEmpty(oname1)) {
            progressView.fadeIn()
            dialog1.setCancelable(false)
            onedittext.isEnabled = false
            dialog1.hideButtons()
            if (StringUtils.isNotNullOrEmpty(oname1)) manager.renamePlaylist(
                playlist1.getPlaylistId(),
                oname1
            )
            dialog1.dismiss()
        }
    }

    /**
     * Cancel for the rename editor; the playlist keeps its title.
     */
    private fun onRenameCancelClick(dialog1: MediaDialog, dialog: DialogInterface, which: Int) =
        dialog1.dismiss()

    /**
     * Close handler for showTrackDetails; it only dismisses.
     */
    private fun onTrackCloseClick(dialog1: MediaDialog, dialog: DialogInterface, which: Int) =
        dialog1.dismiss()

    /**
     * Close handler for showVideoDetails; it only dismisses.
     */
    private fun onFileDetailsClose(dialog1: MediaDialog, dialog: DialogInterface, which: Int) =
        dialog1.dismiss()

    /**
     * Installed by show() while the dialog is cancelable. Either volume key closes the dialog and
     * returns true, so that key event is consumed and the system does not change the volume for
     * it. Any other key returns false and keeps its normal handling, such as Back.
     */
    private fun onVolumeKey(dialog1: MediaDialog, dialog: DialogInterface, k: Int, e: KeyEvent) =
        when (k) {
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> {
                dialog1.dismiss(); true
            }
            else -> false
        }

    /**
     * One row of the track details. key is a localized caption or the marker "#" for a spacer, and
     * value is the text shown under the caption. showTrackDetails draws no text for a row whose
     * value is null, so a tag the file lacks takes no space.
     */
    data class TagI(val key: String, val value: String? = null)

    /**
     * Reads tags from the track's uri into display rows in a fixed order: album, album artist,
     * artist, title, spacer, composer, genre, year, duration, spacer, bitrate and, on newer
     * systems, sample rate. Text tags are added even when null, while numeric ones are added only
     * when positive. If setDataSource throws, the exception leaves this method and
     * showTrackDetails shows the error text instead.
     */
    private fun readTags(song: MutableTrack): List<TagI> {
        val tagList: MutableList<TagI> = ArrayList()
        val mediaInfo = MediaMetadataRetriever()
        try {
        mediaInfo.setDataSource(this.context, song.uri)

        tagList.add(
            TagI(
                context!!.getString(R.string.album),
                mediaInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)
            )
        )
        tagList.add(
            TagI(
                context!!.getString(R.string.album_artist),
                mediaInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST)
            )
        )
        tagList.add(
            TagI(
                context!!.getString(R.string.artist),
                mediaInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
            )
        )
        tagList.add(
            TagI(
                context!!.getString(R.string.title),
                mediaInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
            )
        )
        // A "#" entry has no value and becomes a spacer row in showTrackDetails.
        tagList.add(TagI("#"))
        tagList.add(
            TagI(
                context!!.getString(R.string.composer),
                mediaInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER)
            )
        )
        tagList.add(
            TagI(
                context!!.getString(R.string.genre),
                mediaInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)
            )
        )
        // Each numeric or shortened tag sits in its own try, so a malformed value drops only that
        // row and the later tags are still read.
        try {
            var year = mediaInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR)
            // A value longer than four characters keeps only its first four, so an eight-character
            // value is cut to its leading four.
            if (year != null && year.length > 4) {
                year = year.substring(0, 4)
            }
            tagList.add(
                TagI(
                    context!!.getString(R.string.year),
                    year
                )
            )
        } catch (e: Exception) {
            // ignore
        }
        try {
            val dur = mediaInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // A missing value gives 0 and adds no row. Text that is not a whole number makes
            // toLong throw, the empty catch swallows it, and the row is left out.
            // MediaMetadataRetriever reports this value in milliseconds.
            val duration = dur?.toLong() ?: 0L
            if (duration > 0) {
                tagList.add(
                    TagI(
                        context!!.getString(R.string.duration),
                        MediaUtils
                            .formatTime(duration)
                    )
                )
            }
        } catch (e: Exception) {
        }
        tagList.add(TagI("#"))
        try {
            val bit =
                mediaInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
            // Bitrate is in bits per second. The pattern asks formatCount for a number with no
            // decimals, then a string, then the unit bps. A zero or missing bitrate adds no row.
            val bitrate = bit?.toLong() ?: 0L
            if (bitrate > 0) {
                tagList.add(
                    TagI(
                        context!!.getString(R.string.bitrate),
                        MediaUtils
                            .formatCount(
                                bitrate,
                                "%.0f%sbps"
                            )
                    )
                )
            }
        } catch (e: Exception) {
        }
        // SDK_INT above R means API 31 or newer, where METADATA_KEY_SAMPLERATE exists. Older
        // systems get no sample-rate row.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            try {
                val sam =
                    mediaInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_SAMPLERATE)
                val samplerate = sam?.toLong() ?: 0L
                if (samplerate > 0) {
                    tagList.add(
                        TagI(
                            context!!.getString(R.string.samplerate),
                            MediaUtils
                                .formatCount(
                                    samplerate,
                                    "%.1f%sHz"
                                )
                        )
                    )
                }
            } catch (e: Exception) {
            }
        }

        // Returning from inside try still runs the finally block, so the retriever is released
        // after the list is built.
        return tagList
        } finally {
            // release() frees the retriever's native resources. It also runs when setDataSource or
            // any other line above throws.
            mediaInfo.release()
        }
    }

    /**
     * Configures the dialog window and inflates the base layout.
     */
    private fun setupWindow() {
        // Without a window the method returns before anything is inflated or styled.
        val activity_window = window ?: return

        val colors = ThemeColors.instance
        // In light mode, the light status-bar and navigation-bar flags are OR-ed into the existing
        // flags, so the system draws dark icons on those bars. Dark mode leaves the flags
        // untouched.
        if(!colors.isDarkMode) {
            val decorView = activity_window.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        // Dims the activity behind the dialog by the theme's overlay alpha. The YTransLFromBottom
        // style supplies the enter and exit animations.
        activity_window.setDimAmount(colors.overlayAlpha)
        activity_window.setWindowAnimations(R.style.YTransLFromBottom)
        // margin and valueColor are set before any view is built here, because buttonParams and
        // the title below read them.
        margin = context.resources.getDimensionPixelSize(R.dimen.margin_border)
        valueColor = if (colors.isDarkMode) Color.WHITE else Color.BLACK

        val binding = MediaDialogLayoutBinding.inflate(layoutInflater)
        binding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // A tap on the full-screen root outside the content panel dismisses the dialog. The
        // panel's own click listener stops taps inside it from reaching here.
        binding.root.setOnClickListener { v -> onBackgroundClick(v) }
        // centered is a property initialized above the init block, so it already holds the
        // constructor value here.
        binding.root.gravity = if (centered) Gravity.CENTER else Gravity.BOTTOM
        contentsLayout = binding.contents
        // Dark mode uses the theme background and light mode the pale color. applyTheme can
        // replace either later.
        contentsLayout.setBackgroundColor(if (colors.isDarkMode) ThemeColors.instance.backgroundColor else colors.paleColor)
        // Every button gets this left margin through the shared params, so adjacent buttons are
        // margin pixels apart.
        buttonParams.setMargins(margin, 0, 0, 0)
        contentsLayout.setOnClickListener { v -> onContentsClick(v) }
        titleView = binding.title
        titleView.typeface = FontLoader.getPrimaryFont()
        titleView.setTextColor(valueColor)
        innerLayout = binding.maincontent
        buttonLayout = binding.buttonslayout
        progressView = binding.progl
        // Outside taps and Back both cancel by default. The save handlers turn cancel off while
        // they finish.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        super.setContentView(binding.root)
        // The window spans the screen, so the backdrop can take the outside taps and the panel can
        // sit at the bottom.
        activity_window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun onBackgroundClick(v: View) = this.dismiss()

    // Consumes clicks on the contents so they don't reach the dismissing background
    private fun onContentsClick(v: View) = Unit

    /**
     * Creates the secondary button once, and later calls return at once, so buttonCount and the
     * buttons list never get a duplicate. Buttons enter the row in creation order, so in the
     * editors the primary Save button, created first, comes before Cancel.
     */
    private fun addSecondaryButton() {
        if (secondaryButton != null) return
        buttonCount++
        secondaryButton = WPButtonView2(context)
        secondaryButton!!.setDialog(this)
        // A new button takes the current valueColor. applyTheme later switches buttons to
        // labelColor.
        secondaryButton!!.setTextColor(valueColor)
        secondaryButton!!.setLayoutParams(buttonParams)
        secondaryButton!!.setMinimumWidth(
            context.resources.getDimensionPixelSize(R.dimen.playerface_buttonwidth)
        )
        buttonLayout.addView(secondaryButton)
        buttons.add(secondaryButton!!)
    }

    /**
     * Primary counterpart of addSecondaryButton, with the same create-once rule.
     */
    private fun addPrimaryButton() {
        if (primaryButton != null) return
        buttonCount++
        primaryButton = WPButtonView2(context)
        primaryButton!!.setDialog(this)
        primaryButton!!.setTextColor(valueColor)
        primaryButton!!.setLayoutParams(buttonParams)
        primaryButton!!.setMinimumWidth(
            context.resources.getDimensionPixelSize(R.dimen.playerface_buttonwidth)
        )
        buttonLayout.addView(primaryButton)
        buttons.add(primaryButton!!)
    }

    /**
     * Replaces the content with one text from a string resource, sized in pixels from
     * smallheader_maintextsize. The detail views use it for the tag-read error message.
     */
    fun addTextResource(id: Int) {
        val textView = TextView(context)
        textView.setText(id)
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(R.dimen.smallheader_maintextsize).toFloat()
        )
        textView.setTextColor(valueColor)
        textView.typeface = FontLoader.getSecondaryFont()
        setInnerView(textView)
    }

    /**
     * Every content setter goes through here. Each call removes all earlier content, including
     * headers appended by addHeader.
     */
    fun setInnerView(view: View) {
        innerLayout.removeAllViews()
        innerLayout.addView(view)
    }

    /**
     * Returns this so callers can chain. Because addSecondaryButton is idempotent, the call here
     * and the one in setNegativeText still make one button. A second addNegativeButton sets text
     * and listener on that same button rather than adding another.
     */
    fun addNegativeButton(
        text: String,
        clickListener: DialogInterface.OnClickListener
    ): MediaDialog {
        addSecondaryButton()
        setNegativeText(text)
        setNegativeListener(clickListener)
        return this
    }

    /**
     * Resource variant of addNegativeButton. It returns Unit, so it cannot be chained.
     */
    fun addNegativeButtonRes(textId: Int, clickListener: DialogInterface.OnClickListener) {
        val res = context.resources
        addNegativeButton(res.getString(textId), clickListener)
    }

    /**
     * A null theme leaves everything as it is. Only the panel background, the title and existing
     * buttons are recolored now. Views already in the content area keep their colors, while views
     * created afterwards use the new valueColor and labelColor. Buttons get labelColor here but
     * valueColor when they are created, so call order decides their color.
     */
    fun applyTheme(colors: ThemeColors2?) {
        if (colors == null) return
        contentsLayout.setBackgroundColor(colors.backgroundColor)
        valueColor = colors.textColor
        labelColor = colors.labelColor
        titleView.setTextColor(valueColor)
        for (b in buttons) b.setTextColor(labelColor)
    }

    /**
     * Looks the label up in the dialog's resources, then goes through addPositiveButton.
     */
    fun addPositiveButtonRes(textId: Int, listener: DialogInterface.OnClickListener) {
        val res = context.resources
        addPositiveButton(res.getString(textId), listener)
    }

    /**
     * Creates the primary button if needed, then sets its upper-cased label and its click
     * listener.
     */
    fun addPositiveButton(
        text: String,
        listener: DialogInterface.OnClickListener
    ) {
        addPrimaryButton()
        setPositiveText(text)
        setPositiveListener(listener)
    }

    /**
     * Can also be called alone: it creates the primary button if it is missing, so the listener
     * always has a target.
     */
    fun setPositiveListener(listener: DialogInterface.OnClickListener) {
        addPrimaryButton()
        primaryButton!!.setDialogListener(listener, -1984)
    }

    /**
     * Builds the new-playlist editor with Save and Cancel. A title the caller set before this call
     * is kept, and only an empty title gets the create-playlist heading. The editor starts empty
     * with no hint. On a successful Save, consumer2 receives the new playlist's id.
     */
    fun showCreatePlaylist(playlistManager: PlaylistStore, consumer2: Consumer<Long>?) {
        val title = titleView.text
        if (title == null || title.isEmpty()) {
            setTitle(context.getString(R.string.create_playlist).uppercase(Locale.getDefault()))
        }
        setCancelable(true)

        val binding = EditPlaylistLayoutBinding.inflate(layoutInflater)
        val root = binding.root
        root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The handlers receive this dialog explicitly as dialog1 and use it rather than their
        // DialogInterface argument.
        val dialog1 = this
        val playlistHeader = binding.playlist
        playlistHeader.typeface = FontLoader.getPrimaryFont()
        playlistHeader.text =
            context.getString(R.string.playlist_name).uppercase(Locale.getDefault())
        playlistHeader.setTextColor(labelColor)
        val onedittext = binding.editPlaylistName
        onedittext.typeface = FontLoader.getSecondaryFont()
        onedittext.hint = ""
        onedittext.setTextColor(valueColor)
        onedittext.paint.isFakeBoldText = true
        setInnerView(root)
        addPositiveButton(
            context.getString(R.string.save)
        ) { dialog, which ->
            onCreatePlaylistConfirm(
                onedittext, dialog1, playlistManager,
                consumer2, dialog, which
            )
        }
        addNegativeButton(
            context.getString(R.string.cancel)
        ) { dialog, which -> onCancelClick(dialog1, dialog, which) }
    }

    /**
     * Reuses the playlist editor layout for the home-screen name. The field is prefilled with old,
     * which also serves as the hint once the field is cleared. Unlike showCreatePlaylist, the
     * title is always replaced.
     */
    fun showEditHomeName(old: String?, consumer1: Consumer<String>?) {
        setTitle(context.getString(R.string.home_screen_name).uppercase(Locale.getDefault()))
        setCancelable(true)

        val binding = EditPlaylistLayoutBinding.inflate(layoutInflater)
        val root = binding.root
        root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        val dialog1 = this
        val playlistHeader = binding.playlist
        playlistHeader.typeface = FontLoader.getPrimaryFont()
        playlistHeader.text =
            context.getString(R.string.home_screen_name).uppercase(Locale.getDefault())
        playlistHeader.setTextColor(labelColor)
        val onedittext = binding.editPlaylistName
        onedittext.typeface = FontLoader.getSecondaryFont()
        onedittext.setText(old)
        onedittext.hint = old
        onedittext.setTextColor(valueColor)
        onedittext.paint.isFakeBoldText = true
        setInnerView(root)
        addPositiveButton(
            context.getString(R.string.save)
        ) { dialog, which ->
            onHomeNameConfirm(
                onedittext, dialog1, consumer1,
                dialog, which
            )
        }
        addNegativeButton(
            context.getString(R.string.cancel)
        ) { dialog, which -> onHomeCancelClick(dialog1, dialog, which) }
    }

    /**
     * The episode is looked up by its feedUrl and mediaUrl. Does nothing when
     * getEpisodeRecord returns null, so the dialog keeps whatever content it had. The
     * episode passed in is changed here: its local path and favorite flag are set from the stored
     * episode.
     */
    fun showEpisodeDetails(episode: Playable) {
        // A new PodcastManager is built from the dialog's context for this one lookup.
        val podmgr = PodcastManager(this.context)
        val pod =
            podmgr.getEpisodeRecord(episode.feedUrl, episode.mediaUrl) ?: return
        try {
            setTitle(
                MediaUtils.htmlToText(episode.title)
                    .uppercase(Locale.getDefault())
            )
            episode.setLocalPath(pod.downloadLocation)
            episode.setFavorite(episode.isDownloaded)
            // The Close button is added before any content rows, so it stays usable when the outer
            // catch replaces the content with the error text.
            addNegativeButtonRes(
                R.string.close
            ) { dialog, which ->
                onDismissClick(this, dialog, which)
            }
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.VERTICAL
            // Sizes derive from min_subtextsize. For 30 px, captions are 30 px and values 40.5 px,
            // and adjust is -30 / 3 = -10. That negative top padding pulls each value 10 px up
            // under its caption.
            val subtextsize = context.resources.getDimensionPixelSize(R.dimen.min_subtextsize)
            val mediumTextSize = subtextsize.toFloat()
            val largeTextSize = subtextsize * 1.35f
            val baseline = -subtextsize / 1.0f
            val adjust = baseline / 3.0f
            val titleLabel = TextView(context)
            titleLabel.text =
                context.getString(R.string.title).uppercase(Locale.getDefault())
            titleLabel.setTextColor(labelColor)
            titleLabel.typeface = FontLoader.getPrimaryFont()
            titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
            layout.addView(titleLabel)
            val titleText = TextView(context)
            titleText.text = MediaUtils.htmlToText(episode.title)
            titleText.setTextColor(valueColor)
            titleText.typeface = FontLoader.getSecondaryFont()
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
            titleText.setPadding(0, adjust.toInt(), 0, margin)
            layout.addView(titleText)
            // Rows are added one at a time inside this try. If one throws, the rows already built
            // stay, the layout is still shown, and only the remaining rows are missing.
            try {
                val publishDate = try {
                    pod.publishDate
                } catch (e: Exception) {
                    ""
                }
                // A row needs a value longer than three characters, so empty or very short fields
                // are skipped. A null value throws at !!, the enclosing catch takes it, and the
                // row list ends at that point.
                if (publishDate!!.length > 3) {
                    val dateLabel = TextView(context)
                    dateLabel.text =
                        context.getString(R.string.published).uppercase(Locale.getDefault())
                    dateLabel.setTextColor(labelColor)
                    dateLabel.typeface = FontLoader.getPrimaryFont()
                    dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
                    layout.addView(dateLabel)
                    val dateText = TextView(context)
                    dateText.text = publishDate
                    dateText.setTextColor(valueColor)
                    dateText.typeface = FontLoader.getSecondaryFont()
                    dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
                    dateText.setPadding(0, adjust.toInt(), 0, margin)
                    layout.addView(dateText)
                }
                val author = try {
                    pod.author
                } catch (e: Exception) {
                    ""
                }
                if (author!!.length > 3) {
                    val authorLabel = TextView(context)
                    authorLabel.text =
                        context.getString(R.string.author).uppercase(Locale.getDefault())
                    authorLabel.setTextColor(labelColor)
                    authorLabel.typeface = FontLoader.getPrimaryFont()
                    authorLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
                    layout.addView(authorLabel)
                    val authorText = TextView(context)
                    authorText.text = author
                    authorText.setTextColor(valueColor)
                    authorText.typeface = FontLoader.getSecondaryFont()
                    authorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
                    authorText.setPadding(0, adjust.toInt(), 0, margin)
                    layout.addView(authorText)
                }
                val duration = try {
                    val d = pod.mediaDuration
                    // A duration starting with 00:00, such as 00:00:00 or 00:00:45, counts as
                    // unknown and shows no row. Any other value is turned into words by
                    // formatDurationWords.
                    if (d.startsWith("00:00", true)) ""
                    else MediaUtils.formatDurationWords(
                        d
                    )
                } catch (e: Exception) {
                    ""
                }
                if (duration!!.length > 3) {
                    val runtimeLabel = TextView(context)
                    runtimeLabel.text = context.getString(R.string.runtime)
                        .uppercase(Locale.getDefault())
                    runtimeLabel.setTextColor(labelColor)
                    runtimeLabel.typeface = FontLoader.getPrimaryFont()
                    runtimeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
                    layout.addView(runtimeLabel)
                    val runtimeText = TextView(context)
                    runtimeText.text = duration
                    runtimeText.setTextColor(valueColor)
                    runtimeText.typeface = FontLoader.getSecondaryFont()
                    runtimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
                    runtimeText.setPadding(0, adjust.toInt(), 0, margin)
                    layout.addView(runtimeText)
                }
                try {
                    val mediaSize = pod.mediaSize
                    // Only a positive size gets a row. An exception here skips just this row, and
                    // the description and location rows can still follow.
                    if (mediaSize > 0) {
                        val sizeStr = MediaUtils.formatFileSize(
                            mediaSize, true
                        )
                        val fileSizeLabel = TextView(context)
                        fileSizeLabel.text = context.getString(R.string.filesize)
                            .uppercase(Locale.getDefault())
                        fileSizeLabel.setTextColor(labelColor)
                        fileSizeLabel.typeface = FontLoader.getPrimaryFont()
                        fileSizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
                        layout.addView(fileSizeLabel)
                        val fileSizeText = TextView(context)
                        fileSizeText.text = sizeStr
                        fileSizeText.setTextColor(valueColor)
                        fileSizeText.typeface = FontLoader.getSecondaryFont()
                        fileSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
                        fileSizeText.setPadding(0, adjust.toInt(), 0, margin)
                        layout.addView(fileSizeText)
                    }
                } catch (e: Exception) {
                }
                // The summary is used when description is null. A parse failure is logged and
                // leaves etn null, so the description row is skipped while the location row can
                // still follow.
                val etn = try {
                    MediaUtils
                        .parseHtml(pod.description ?: pod.summary)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                if (etn != null) {
                    val etn1 = etn
                    val descLabel = TextView(context)
                    descLabel.text =
                        context.getString(R.string.description).uppercase(Locale.getDefault())

                    descLabel.setTextColor(labelColor)
                    descLabel.typeface = FontLoader.getPrimaryFont()
                    descLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
                    layout.addView(descLabel)
                    val descText = TextView(context)
                    descText.text = etn1
                    descText.setTextColor(valueColor)
                    descText.typeface = FontLoader.getSecondaryFont()
                    descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
                    descText.setPadding(0, adjust.toInt(), 0, margin)
                    layout.addView(descText)
                }
                // The download location is shown only when isDownloaded reports true. That check
                // runs after setLocalPath above has copied the stored path onto the episode.
                if (episode.isDownloaded) {
                    var downLocation = try {
                        pod.downloadLocation
                    } catch (e: Exception) {
                        ""
                    }
                    if (downLocation!!.length > 3) {
                        val locationLabel = TextView(context)
                        locationLabel.text = context.getString(R.string.filelocation)
                            .uppercase(Locale.getDefault())
                        locationLabel.setTextColor(labelColor)
                        locationLabel.typeface = FontLoader.getPrimaryFont()
                        locationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
                        // This caption gets a full subtextsize of top padding to set it apart from
                        // the rows above. Its value uses the smaller caption size instead of the
                        // larger value size.
                        locationLabel.setPadding(0, subtextsize, 0, 0)
                        layout.addView(locationLabel)
                        val locationText = TextView(context)
                        locationText.text = downLocation
                        locationText.setTextColor(valueColor)
                        locationText.typeface = FontLoader.getSecondaryFont()
                        locationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
                        locationText.setPadding(0, adjust.toInt(), 0, margin)
                        layout.addView(locationText)
                    }
                }
            } catch (ep: Exception) {
            }

            // Sits after the inner catch, so the layout is shown even when only some rows were
            // built.
            setInnerView(layout)
        } catch (e: Exception) {
            // Reached when the title or another early step throws. The content becomes the error
            // text, and whatever title and button were set before the failure remain.
            addTextResource(R.string.error_reading_tags)
        }
    }

    /**
     * Shows a podcast from a JSON search result. The feed URL is looked up among stored podcasts.
     * If it is not stored, a PodcastEntity is built from the result's collectionName,
     * collectionId, artworkUrl600, artistName and primaryGenreName. getString throws JSONException
     * when a key is missing, and nothing here catches it.
     */
    fun showPodcastFromJson(
        podcastManager: PodcastManager,
        jo: JSONObject
    ) {
        // The podcast row layout carries its own title, so the dialog title is hidden.
        titleView.visibility = View.GONE
        val feedUrl = jo.getString("feedUrl")
        val pod = podcastManager.getPodcast(
            feedUrl
        )
            ?: PodcastEntity(// Unsubscribed
                feedUrl, 0, jo.getString("collectionName"), null, null,
                jo.getString("collectionId"), null, null, jo.getString("artworkUrl600"),
                jo.getString("artistName"), null, null, jo.getString("primaryGenreName"),
                null, null, null, null, null, null, false, false, false,
                false, 0, 0, false
            )
        // The row layout is both header and container: the info rows below are appended to its
        // root.
        val binding = PodcastRowBinding.inflate(getLayoutInflater())
        val title = binding.songText
        title.setTextColor(if (ThemeColors.instance.isDarkMode) Color.WHITE else Color.BLACK)
        title.setTypeface(FontLoader.getSecondaryFont())
        title.setText(pod.name)
        val artist = binding.artistText
        artist.setTypeface(FontLoader.getPrimaryFont())
        artist.setTextColor(ThemeColors.instance.scrimColor)
        artist.setText(pod.owner)
        val image = binding.albumImage
        // Glide loads the feed image centered and cropped, showing a CircleArcDrawable until the
        // image arrives.
        Glide.with(image).load(pod.feedImageUrl).centerCrop()
            .placeholder(CircleArcDrawable()).into(image)
        val infoLayout = binding.root

        // Text sizes for the info layout
        val subtextsize =
            context.resources.getDimensionPixelSize(R.dimen.min_subtextsize)
        val mediumTextSize = subtextsize.toFloat()
        val largeTextSize = subtextsize * 1.35f
        // Integer division: for 30 px, adjust is -30 / 4 = -7, pulling each value 7 px up under
        // its caption.
        val adjust = -subtextsize / 4
        // Only a subscribed podcast gets info rows. An unsubscribed one shows just the header row
        // and the buttons.
        if (pod.isSubscribed) {
            // Number of episodes
            try {
                // countEpisodes runs inside the try, so a failure there is logged and no info rows
                // appear. A count of zero skips only the episodes row.
                val episodeCount = podcastManager.countEpisodes(feedUrl)
                if (episodeCount > 0) {
                    val episodesLabel = TextView(context)
                    episodesLabel.text = context.getString(R.string.episodes)
                        .uppercase(Locale.getDefault())
                    episodesLabel.setTextColor(labelColor)
                    episodesLabel.typeface = FontLoader.getPrimaryFont()
                    episodesLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
                    episodesLabel.setPadding(0, margin, 0, 0)
                    infoLayout.addView(episodesLabel)
                    val episodesText = TextView(context)
                    episodesText.text = episodeCount.toString()
                    episodesText.setTextColor(valueColor)
                    episodesText.typeface = FontLoader.getSecondaryFont()
                    episodesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
                    episodesText.setPadding(0, adjust, 0, margin)
                    infoLayout.addView(episodesText)
                }

                // Genre
                if (StringUtils.isNotNullOrEmpty(pod.genre)) {
                    val genreLabel = TextView(context)
                    genreLabel.text =
                        context.getString(R.string.genre).uppercase(Locale.getDefault())
                    genreLabel.setTextColor(labelColor)
                    genreLabel.typeface = FontLoader.getPrimaryFont()
                    genreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
                    infoLayout.addView(genreLabel)
                    val genreText = TextView(context)
                    genreText.text = pod.genre
                    genreText.setTextColor(valueColor)
                    genreText.typeface = FontLoader.getSecondaryFont()
                    genreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
                    genreText.setPadding(0, adjust, 0, margin)
                    infoLayout.addView(genreText)
                }

                // Description
                if (StringUtils.isNotNullOrEmpty(pod.description)) {
                    val descLabel = TextView(context)
                    descLabel.text =
                        context.getString(R.string.description).uppercase(Locale.getDefault())
                    descLabel.setTextColor(labelColor)
                    descLabel.typeface = FontLoader.getPrimaryFont()
                    descLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
                    infoLayout.addView(descLabel)
                    val descText = TextView(context)
                    descText.text = MediaUtils
                        .parseHtml(pod.description)
                    descText.autoLinkMask = Linkify.WEB_URLS
                    descText.setTextColor(valueColor)
                    descText.typeface = FontLoader.getSecondaryFont()
                    descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
                    descText.setPadding(0, adjust, 0, margin)
                    infoLayout.addView(descText)
                }

                // Copyright
                if (StringUtils.isNotNullOrEmpty(pod.copyright)) {
                    val copyrightLabel = TextView(context)
                    copyrightLabel.text =
                        context.getString(R.string.copyright).uppercase(Locale.getDefault())
                    copyrightLabel.setTextColor(labelColor)
                    copyrightLabel.typeface = FontLoader.getPrimaryFont()
                    copyrightLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
                    infoLayout.addView(copyrightLabel)
                    val copyrightText = TextView(context)
                    copyrightText.text = pod.copyright
                    copyrightText.setTextColor(valueColor)
                    copyrightText.typeface = FontLoader.getSecondaryFont()
                    copyrightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
                    copyrightText.setPadding(0, adjust, 0, margin)
                    infoLayout.addView(copyrightText)
                }

                // Website
                if (StringUtils.isNotNullOrEmpty(pod.website)) {
                    val websiteLabel = TextView(context)
                    websiteLabel.text =
                        context.getString(R.string.website).uppercase(Locale.getDefault())
                    websiteLabel.setTextColor(labelColor)
                    websiteLabel.typeface = FontLoader.getPrimaryFont()
                    websiteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
                    infoLayout.addView(websiteLabel)
                    val websiteText = TextView(context)
                    websiteText.setTextColor(valueColor)
                    websiteText.autoLinkMask = Linkify.WEB_URLS
                    websiteText.setLinkTextColor(valueColor)
                    websiteText.linksClickable = true
                    websiteText.typeface = FontLoader.getSecondaryFont()
                    websiteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
                    websiteText.setPadding(0, adjust, 0, margin)
                    // The text is assigned after autoLinkMask is set, because TextView applies
                    // auto-linking when setText runs. linksClickable lets a tap on the URL open
                    // it.
                    websiteText.text = pod.website
                    infoLayout.addView(websiteText)
                }

                // Contact Info
                if (StringUtils.isNotNullOrEmpty(pod.contactInfo)) {
                    val contactLabel = TextView(context)
                    contactLabel.text =
                        context.getString(R.string.contact).uppercase(Locale.getDefault())
                    contactLabel.setTextColor(labelColor)
                    contactLabel.typeface = FontLoader.getPrimaryFont()
                    contactLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
                    infoLayout.addView(contactLabel)
                    val contactText = TextView(context)
                    contactText.text = pod.contactInfo
                    contactText.setTextColor(valueColor)
                    contactText.typeface = FontLoader.getSecondaryFont()
                    contactText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
                    contactText.setPadding(0, adjust, 0, margin)
                    infoLayout.addView(contactText)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Search
        if (pod.isSubscribed && pod.owner != null && pod.owner!!.length > 1) {
            // The search link appears only for a subscribed podcast whose owner name has at least
            // two characters. Tapping it closes this dialog and searches by that owner.
            val searchText = TextView(context)
            searchText.typeface = FontLoader.getSecondaryFont()
            searchText.text =
                context.getString(R.string.search) + " '" + pod.owner + "'"
            searchText.isSingleLine = false
            searchText.setPadding(0, subtextsize, 0, 0)
            searchText.setTextColor(ThemeColors.instance.scrimColor)
            searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
            searchText.setOnClickListener { v -> onSearchPodcastClick(this, pod, v) }
            infoLayout.addView(searchText)
        }
        setInnerView(infoLayout)

        // The label reflects the state when the sheet was built: Unsubscribe for a subscribed
        // podcast, Subscribe otherwise. The same handler toggles in either case.
        addPositiveButtonRes(
            if (pod.isSubscribed) R.string.unsubscribe else R.string.subscribe
        ) { dialog, which ->
            onSubscribeClick(
                pod,
                podcastManager,
                feedUrl,
                this,
                dialog,
                which
            )
        }
        addNegativeButtonRes(
            R.string.close
        ) { dialog, which ->
            onUnsubscribeCloseClick(
                this, dialog, which
            )
        }
        // Repeats the setting from setupWindow, so an outside tap closes this sheet even if a
        // caller turned it off earlier.
        setCanceledOnTouchOutside(true)
    }

    /**
     * Track-based version of the podcast sheet. The track's path serves as the feed URL, its title
     * and artist fill the header, and the search link uses the artist. No buttons are added, so
     * the sheet closes by an outside tap or Back unless the caller adds one.
     */
    fun showPodcastDetails(podcastManager: PodcastManager, podcast: Track) {
        titleView.visibility = View.GONE
        val binding = PodcastRowBinding.inflate(getLayoutInflater())
        val title = binding.songText
        title.setText(podcast.title)
        title.setTextColor(if (ThemeColors.instance.isDarkMode) Color.WHITE else Color.BLACK)
        title.setTypeface(FontLoader.getSecondaryFont())
        val artist = binding.artistText
        artist.setTypeface(FontLoader.getPrimaryFont())
        artist.setTextColor(ThemeColors.instance.scrimColor)
        artist.setText(podcast.artist)
        val image = binding.albumImage
        // Glide loads whatever podcast.genre holds into the image, tied to the dialog's context,
        // with the arc drawable as placeholder.
        Glide.with(context).load(podcast.genre).centerCrop()
            .placeholder(CircleArcDrawable()).into(image)
        val infoLayout = binding.root

        // Text sizes for the info layout
        val subtextsize =
            context.resources.getDimensionPixelSize(R.dimen.min_subtextsize)
        val mediumTextSize = subtextsize.toFloat()
        val largeTextSize = subtextsize * 1.35f
        val adjust = -subtextsize / 4
        // A null feedUrl throws at "!!" and is caught below, leaving no info rows. The header row
        // and the search link still appear. The episode count is shown even when getPodcast
        // returns null.
        try {
            // Number of episodes
            val feedUrl = podcast.path!!
            val episodeCount = podcastManager.countEpisodes(feedUrl)
            if (episodeCount > 0) {
                val episodesLabel = TextView(context)
                episodesLabel.text =
                    context.getString(R.string.episodes).uppercase(Locale.getDefault())
                episodesLabel.setTextColor(labelColor)
                episodesLabel.typeface = FontLoader.getPrimaryFont()
                episodesLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
                episodesLabel.setPadding(0, margin, 0, 0)
                infoLayout.addView(episodesLabel)
                val episodesText = TextView(context)
                episodesText.text = episodeCount.toString()
                episodesText.setTextColor(valueColor)
                episodesText.typeface = FontLoader.getSecondaryFont()
                episodesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
                episodesText.setPadding(0, adjust, 0, margin)
                infoLayout.addView(episodesText)
            }
            val pod = podcastManager.getPodcast(
                feedUrl
            )

            // Makes sure podcast is not null
            if (pod != null) {
                // Genre
                if (StringUtils.isNotNullOrEmpty(pod.genre)) {
                    val genreLabel = TextView(context)
                    genreLabel.text =
                        context.getString(R.string.genre).uppercase(Locale.getDefault())
                    genreLabel.setTextColor(labelColor)
                    genreLabel.typeface = FontLoader.getPrimaryFont()
                    genreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
                    infoLayout.addView(genreLabel)
                    val genreText = TextView(context)
                    genreText.text = pod.genre
                    genreText.setTextColor(valueColor)
                    genreText.typeface = FontLoader.getSecondaryFont()
                    genreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
                    genreText.setPadding(0, adjust, 0, margin)
                    infoLayout.addView(genreText)
                }

                // Description
                if (StringUtils.isNotNullOrEmpty(pod.description)) {
                    val descLabel = TextView(context)
                    descLabel.text =
                        context.getString(R.string.description).uppercase(Locale.getDefault())
                    descLabel.setTextColor(labelColor)
                    descLabel.typeface = FontLoader.getPrimaryFont()
                    descLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
                    infoLayout.addView(descLabel)
                    val descText = TextView(context)
                    descText.text = MediaUtils
                        .parseHtml(pod.description)
                    descText.setTextColor(valueColor)
                    descText.typeface = FontLoader.getSecondaryFont()
                    descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
                    descText.setPadding(0, adjust, 0, margin)
                    infoLayout.addView(descText)
                }

                // Copyright
                if (StringUtils.isNotNullOrEmpty(pod.copyright)) {
                    val copyrightLabel = TextView(context)
                    copyrightLabel.text =
                        context.getString(R.string.copyright).uppercase(Locale.getDefault())
                    copyrightLabel.setTextColor(labelColor)
                    copyrightLabel.typeface = FontLoader.getPrimaryFont()
                    copyrightLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
                    infoLayout.addView(copyrightLabel)
                    val copyrightText = TextView(context)
                    copyrightText.text = pod.copyright
                    copyrightText.setTextColor(valueColor)
                    copyrightText.typeface = FontLoader.getSecondaryFont()
                    copyrightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
                    copyrightText.setPadding(0, adjust, 0, margin)
                    infoLayout.addView(copyrightText)
                }

                // Website
                if (StringUtils.isNotNullOrEmpty(pod.website)) {
                    val websiteLabel = TextView(context)
                    websiteLabel.text =
                        context.getString(R.string.website).uppercase(Locale.getDefault())
                    websiteLabel.setTextColor(labelColor)
                    websiteLabel.typeface = FontLoader.getPrimaryFont()
                    websiteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
                    infoLayout.addView(websiteLabel)
                    val websiteText = TextView(context)
                    websiteText.setTextColor(valueColor)
                    websiteText.autoLinkMask = Linkify.WEB_URLS
                    websiteText.setLinkTextColor(valueColor)
                    websiteText.linksClickable = true
                    websiteText.typeface = FontLoader.getSecondaryFont()
                    websiteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
                    websiteText.setPadding(0, adjust, 0, margin)
                    websiteText.text = pod.website
                    infoLayout.addView(websiteText)
                }

                // Contact Info
                if (StringUtils.isNotNullOrEmpty(pod.contactInfo)) {
                    val contactLabel = TextView(context)
                    contactLabel.text =
                        context.getString(R.string.contact).uppercase(Locale.getDefault())
                    contactLabel.setTextColor(labelColor)
                    contactLabel.typeface = FontLoader.getPrimaryFont()
                    contactLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
                    infoLayout.addView(contactLabel)
                    val contactText = TextView(context)
                    contactText.text = pod.contactInfo
                    contactText.setTextColor(valueColor)
                    contactText.typeface = FontLoader.getSecondaryFont()
                    contactText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
                    contactText.setPadding(0, adjust, 0, margin)
                    infoLayout.addView(contactText)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Searching
        if (podcast.artist != null && podcast.artist!!.length > 1) {
            // Unlike showPodcastFromJson, the link needs only an artist of at least two
            // characters; subscription is not checked.
            val searchText = TextView(context)
            searchText.typeface = FontLoader.getSecondaryFont()
            searchText.text =
                "Search '" + podcast.artist + "'"
            searchText.isSingleLine = false
            searchText.setPadding(0, subtextsize, 0, 0)
            searchText.setTextColor(ThemeColors.instance.scrimColor)
            searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
            searchText.setOnClickListener { v -> onSearchArtistClick(this, podcast, v) }
            infoLayout.addView(searchText)
        }
        setInnerView(infoLayout)
    }

    /**
     * Shows album lookup data for one track as caption and value rows. Each row is first built as
     * one string with caption and value joined by the marker ######, then split back apart.
     * "Title######Intro" gives the caption TITLE and the value Intro. The release-date row appears
     * only when the date parses. No title or buttons are set here.
     */
    @SuppressLint("SimpleDateFormat")
    fun showAlbumDetails(
        albumdata: ItunesLookup.AlbumData, bt: ItunesLookup.BunchTrack
    ) {
        val subtextsize =
            context.resources.getDimensionPixelSize(R.dimen.min_subtextsize)
        // The input pattern has no zone field, so the trailing Z is removed before parsing.
        // Neither format sets a zone, so both use the default zone and the parsed value prints as
        // the same calendar day.
        val iformat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        // The output is the default locale's short month name, then the day without a leading
        // zero, then the four-digit year.
        val oformat: DateFormat = SimpleDateFormat("MMM d, yyyy")
        val texts = ArrayList<String>()
        texts.add(context.getString(R.string.track) + "######" + bt.trackNumber)
        texts.add(context.getString(R.string.title) + "######" + bt.trackCensoredName)
        texts.add(context.getString(R.string.artist) + "######" + bt.artistName)
        texts.add(context.getString(R.string.album) + "######" + albumdata.collectionCensoredName)
        texts.add(
            context.getString(R.string.runtime) + "######" + MediaUtils
                .formatTime(bt.trackTimeMillis)
        )
        try {
            // The Z$ pattern removes a Z only at the very end of the string. A null date skips the
            // row, and a parse error is swallowed with the same result.
            val rdate = albumdata.releaseDate
                ?.replaceFirst("Z$".toRegex(), "")
            if (rdate != null) {
                texts.add(
                    context.getString(R.string.releasedate) + "######" + oformat.format(
                        iformat.parse(rdate)
                    )
                )
            }
        } catch (e: Exception) {
        }
        val infoLayout = LinearLayout(context)
        infoLayout.orientation = LinearLayout.VERTICAL
        for (text in texts) {
            val splitted = text.split("######").toTypedArray()
            val label = TextView(context)
            label.text = splitted[0].uppercase(Locale.getDefault())
            label.setTextColor(labelColor)
            label.typeface = FontLoader.getPrimaryFont()
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtextsize.toFloat())
            // Captions get a quarter of subtextsize above them and values the same amount
            // negative, so each value sits tight under its caption. For 30 px that is 7 above and
            // -7.
            label.setPadding(0, subtextsize / 4, 0, 0)
            infoLayout.addView(label)
            val value = TextView(context)
            value.text = splitted[1]
            value.setTextColor(valueColor)
            value.typeface = FontLoader.getSecondaryFont()
            value.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtextsize * 1.35f)
            value.setPadding(0, -subtextsize / 4, 0, 0)
            infoLayout.addView(value)
        }
        setInnerView(infoLayout)
    }

    /**
     * Rename editor with Save and Cancel. It is prefilled with the current title, which also
     * serves as the hint, and the dialog title is always set to the rename heading.
     */
    fun showRenamePlaylist(manager: PlaylistStore, playlist: Playlist2) {
        setTitle(context.getString(R.string.rename_playlist).uppercase(Locale.getDefault()))
        setCancelable(true)

        val binding = EditPlaylistLayoutBinding.inflate(layoutInflater)
        val root = binding.root
        root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        val dialog1 = this
        val playlistHeader = binding.playlist
        playlistHeader.typeface = FontLoader.getPrimaryFont()
        playlistHeader.text =
            context.getString(R.string.playlist_name).uppercase(Locale.getDefault())
        playlistHeader.setTextColor(labelColor)
        val onedittext = binding.editPlaylistName
        onedittext.typeface = FontLoader.getSecondaryFont()
        onedittext.setText(playlist.getTitle())
        onedittext.hint = playlist.getTitle()
        onedittext.setTextColor(valueColor)
        onedittext.paint.isFakeBoldText = true
        setInnerView(root)
        addPositiveButton(
            context.getString(R.string.save)
        ) { dialog, which ->
            onRenamePlaylistConfirm(
                onedittext, dialog1, manager,
                playlist, dialog, which
            )
        }
        addNegativeButton(
            context.getString(R.string.cancel)
        ) { dialog, which -> onRenameCancelClick(dialog1, dialog, which) }
    }

    /**
     * Renders the rows from readTags. Close is added in every case, so the dialog can be closed
     * even when reading failed and the error text is shown.
     */
    fun showTrackDetails(track: MutableTrack) {
        try {
            val tagList = readTags(track)
            val linearLayout = LinearLayout(context)
            linearLayout.orientation = LinearLayout.VERTICAL
            val subtextsize =
                context.resources.getDimensionPixelSize(R.dimen.min_subtextsize)
            for (i in tagList.indices) {
                val ti = tagList[i]
                val childLinearLayout = LinearLayout(context)
                // The keys ":" and "#" get a horizontal row; every other key stacks its caption
                // over its value.
                val isFlipped = ti.key == ":" || ti.key == "#"
                childLinearLayout.orientation =
                    if (isFlipped) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
                // A "#" row carries no text and adds only a full margin of bottom padding as a gap
                // between groups.
                if (ti.key != "#") {
                    // A null value leaves this row empty with no padding, so the missing tag takes
                    // no visible space.
                    if (ti.value != null) {
                        val label = TextView(context)
                        label.text = ti.key.uppercase()
                        label.setTextColor(labelColor)
                        label.typeface = FontLoader.getPrimaryFont()
                        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtextsize.toFloat())
                        childLinearLayout.addView(label)
                        val value = TextView(context)
                        value.text = ti.value
                        value.setTextColor(valueColor)
                        value.typeface = FontLoader.getSecondaryFont()
                        value.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtextsize * 1.35f)
                        // Horizontal rows put the value beside the caption with subtextsize / 5 on
                        // its left, while stacked rows lift the value by subtextsize / 4. For 30
                        // px that is 6 px to the left or 7 px up.
                        value.setPadding(
                            if (isFlipped) subtextsize / 5 else 0,
                            if (isFlipped) 0 else -subtextsize / 4,
                            0,
                            0
                        )
                        childLinearLayout.addView(value)
                        // Each filled row gets half a margin underneath, while the "#" gaps get a
                        // full margin.
                        childLinearLayout.setPadding(0, 0, 0, margin / 2)
                    }
                } else {
                    childLinearLayout.setPadding(0, 0, 0, margin)
                }
                linearLayout.addView(childLinearLayout)
            }
            setInnerView(linearLayout)
        } catch (e: Exception) {
            // Any failure, including a file the retriever cannot open, is logged and replaced by
            // the error text.
            e.printStackTrace()
            addTextResource(R.string.error_reading_tags)
        }
        addNegativeButtonRes(
            R.string.close
        ) { dialog, which ->
            onTrackCloseClick(
                this, dialog, which
            )
        }
    }

    /**
     * Index 0 and 1 are shown as "a×b" under the resolution label, and index 2 goes to
     * formatTime. No other index is read here.
     */
    fun showVideoDetails(video: VideoItem, px_py_duration_ratiox_ratioy: IntArray) {
        // A null title passes null to setTitle, which empties the title view.
        setTitle(video.title?.uppercase(Locale.getDefault()))
        val infoLayout = LinearLayout(context)
        infoLayout.orientation = LinearLayout.VERTICAL
        val subtextsize = context.resources.getDimensionPixelSize(R.dimen.min_subtextsize)

        val mediumTextSize = subtextsize.toFloat()
        val largeTextSize = subtextsize * 1.35f
        val adjust = -subtextsize / 4

        // Date added
        val dateLabel = TextView(context)
        dateLabel.text = context.getString(R.string.dateadded).uppercase(Locale.getDefault())
        dateLabel.setTextColor(labelColor)
        dateLabel.typeface = FontLoader.getPrimaryFont()
        dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
        infoLayout.addView(dateLabel)
        // The pattern gives day and month without leading zeros, a four-digit year and a 12-hour
        // time with an AM/PM marker. It uses the default locale and time zone.
        val df = SimpleDateFormat("d/M/yyyy h:mm a")
        val dateAdded = TextView(context)
        // The stored value is read as epoch milliseconds by Date(Long). An unknown (0) date
        // leaves the value text empty, while its label is still shown.
        dateAdded.text = video.dateTaken.takeIf { it > 0 }?.let {
            df.format(Date(it))
        }
        dateAdded.setTextColor(valueColor)
        dateAdded.typeface = FontLoader.getSecondaryFont()
        dateAdded.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
        dateAdded.setPadding(0, adjust, 0, margin)
        infoLayout.addView(dateAdded)

        // File size
        val sizeLabel = TextView(context)
        sizeLabel.text = context.getString(R.string.filesize).uppercase(Locale.getDefault())
        sizeLabel.setTextColor(labelColor)
        sizeLabel.typeface = FontLoader.getPrimaryFont()
        sizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
        infoLayout.addView(sizeLabel)
        val sizeText = TextView(context)
        val utils = MediaUtils
        // The size row is always shown, even for 0, whereas the episode sheet requires a positive
        // size.
        sizeText.text = utils.formatFileSize(video.size, true)
        sizeText.setTextColor(valueColor)
        sizeText.typeface = FontLoader.getSecondaryFont()
        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
        sizeText.setPadding(0, adjust, 0, margin)
        infoLayout.addView(sizeText)

        // Resolution
        val pxLabel = TextView(context)
        pxLabel.text = context.getString(R.string.resolution).uppercase(Locale.getDefault())
        pxLabel.setTextColor(labelColor)
        pxLabel.typeface = FontLoader.getPrimaryFont()
        pxLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
        infoLayout.addView(pxLabel)
        val pxText = TextView(context)
        // Width and height are joined with the multiplication sign, so 1920 and 1080 show as
        // 1920×1080.
        pxText.text = px_py_duration_ratiox_ratioy[0].toString() + "×" + px_py_duration_ratiox_ratioy[1]
        pxText.setTextColor(valueColor)
        pxText.typeface = FontLoader.getSecondaryFont()
        pxText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
        pxText.setPadding(0, adjust, 0, margin)
        infoLayout.addView(pxText)

        // Duration
        val durationLabel = TextView(context)
        durationLabel.text = context.getString(R.string.duration).uppercase(Locale.getDefault())
        durationLabel.setTextColor(labelColor)
        durationLabel.typeface = FontLoader.getPrimaryFont()
        durationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
        infoLayout.addView(durationLabel)
        val durationText = TextView(context)
        durationText.text = utils.formatTime(px_py_duration_ratiox_ratioy[2])
        durationText.setTextColor(valueColor)
        durationText.typeface = FontLoader.getSecondaryFont()
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
        durationText.setPadding(0, adjust, 0, margin)
        infoLayout.addView(durationText)
        setInnerView(infoLayout)
        // Close only dismisses, and this view adds no other button.
        addNegativeButton(
            context.getString(R.string.close)
        ) { dialog, which ->
            onFileDetailsClose(this, dialog, which)
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it at once,
     * without the fadeIn the save handlers use.
     */
    fun setProgressVisible(visibility: Int) {
        progressView.visibility = visibility
    }

    /**
     * Appends a caption in the given color without clearing the content, so several headers can
     * stack. The next setInnerView call removes them. The text is also kept in headerText.
     */
    fun addHeader(text: String?, color: Int) {
        val textView = TextView(context)
        headerText = text
        textView.text = text
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(R.dimen.smallheader_maintextsize).toFloat()
        )
        textView.setTextColor(color)
        textView.typeface = FontLoader.getSecondaryFont()
        textView.setPadding(0, margin, 0, margin)
        innerLayout.addView(textView)
    }

    /**
     * Hides the row at once and marks it, so a later first show() leaves it hidden. The save
     * handlers use this to stop further taps while they finish.
     */
    fun hideButtons() {
        buttonsHidden = true
        buttonLayout.visibility = View.GONE
    }

    /**
     * Keeps the local flag in step with the framework's, so show() can read it.
     */
    override fun setCancelable(value: Boolean) {
        super.setCancelable(value)
        cancelable = value
    }

    /**
     * Keeps the inflated title view and the framework title in step. Both setTitle overloads do
     * this.
     */
    override fun setTitle(resId: Int) {
        titleView.setText(resId)
        super.setTitle(resId)
    }

    /**
     * A null text empties the title view.
     */
    override fun setTitle(text: CharSequence?) {
        titleView.text = text
        super.setTitle(text)
    }

    /**
     * The first call reveals the button row if at least one button exists and hideButtons was not
     * called. Each call made while cancelable installs the volume-key listener, replacing any
     * earlier one, before the framework shows the window.
     */
    override fun show() {
        if (!shown) {
            if (!buttonsHidden && buttonCount > 0) buttonLayout.visibility =
                View.VISIBLE
            shown = true
        }
        if (cancelable) {
            setOnKeyListener { dialog, keyCode, event -> onVolumeKey(this, dialog, keyCode, event) }
        }
        super.show()
    }

    /**
     * Parses description as HTML with parseHtml and replaces the content with the result. The raw
     * HTML and its plain text are kept in rawText and headerText.
     */
    fun setDescription(description: String?) {
        val text = MediaUtils.parseHtml(description)
        rawText = description
        headerText = text.toString()
        val textView = TextView(context)
        textView.text = text
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(R.dimen.smallheader_maintextsize).toFloat()
        )
        textView.setTextColor(valueColor)
        textView.typeface = FontLoader.getSecondaryFont()
        setInnerView(textView)
    }

    /**
     * Replaces the content with the styled text and returns the view so the caller can change it
     * further. A null text stores an empty headerText.
     */
    fun addTextView(text: Spanned?): TextView {
        val textView = TextView(context)
        headerText = text?.toString() ?: ""
        textView.text = text
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(R.dimen.smallheader_maintextsize).toFloat()
        )
        textView.setTextColor(valueColor)
        textView.typeface = FontLoader.getSecondaryFont()
        setInnerView(textView)
        return textView
    }
}
