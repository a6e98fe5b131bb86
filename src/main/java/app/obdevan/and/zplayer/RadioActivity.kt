/*
 * Drives the radio playback screen: it shows the station name, slogan, stream title, current song
 * and genre, and lets the user favorite the station, tag the current song, toggle play and pause,
 * and record the stream to a file. onCreate builds the views from the intent extras, with the star
 * and play buttons disabled. onPlaybackConnected then reads the current RadioStation from the
 * playback service, registers an error listener, looks up the favorite and starts refreshTimer, or
 * closes the screen when the playing mode is not 2. Each media change goes through onMediaChanged,
 * which rewrites the texts from the station's RDS data, refills the shared radioData through
 * formatTrackInfo and asks Glide for an artist background. Once the player is prepared, the timer
 * sets recordRequested, and only then can a record click start a FileDownloader into the
 * recordings DiskCache; a second click stops it and opens a save-or-delete dialog.
 */
package app.obdevan.and.zplayer

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.binding.RadioFaceBinding
import app.database.RadioFavorite
import app.database.RadioTag
import app.dialog.MediaActionDialog
import app.library.RadioStation
import app.library.RadioRdsData
import app.media.ArtistInfoService
import app.media.DiskCache
import app.media.FileDownloader
import app.media.FontLoader
import app.media.MediaUtils
import app.media.StringUtils
import app.media.ThemeColors
import app.obdevan.and.zplayer.db.AppDatabase
import app.obdevan.customview.PlayPauseButton
import app.obdevan.customview.RecordButton
import app.obdevan.customview.StarPlusMinusButton
import app.obdevan.customview.ZEditText
import albumart.ArtworkModel
import albumart.ChromaTransform
import albumart.StringKey
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.taltelio.android.wp7ui.widget.WPButtonView2
import android.widget.Toast
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import dialogs.StyledToast
import dialogs.MediaDialog
import java.io.File
import java.util.Locale

class RadioActivity : BasePlayerActivity() {

    /**
     * Appended to temporary recording names, to names typed in the save dialog when they lack it,
     * and to the stream-info name.
     */
    private val audioExtension = ".mp3"

    // *********************************************
    // UI
    // *********************************************
    private lateinit var loveStation: StarPlusMinusButton
    private lateinit var channelName: TextView
    private lateinit var channelInfo: TextView
    private lateinit var currentPos: TextView



    private lateinit var recordButton: RecordButton
    private lateinit var playTrack: PlayPauseButton


    /**
     * Non-null from the moment a recording starts until it is stopped by a second record click or
     * by onDestroy; its elapsedTime feeds the blinking timer label.
     */
    private var recorder: FileDownloader? = null
    private lateinit var trackText: TextView
    private lateinit var genreText: TextView
    private lateinit var relatedStations: TextView
    private lateinit var tagTrack: TextView


    // *********************************************
    // DATA
    // *********************************************
    private var trackTitle: String? = null
    private var stationName: String? = null
    /**
     * Starts from the "url" extra and is replaced by the station's stream URL on connection; it is
     * the favorite lookup key and the recording source.
     */
    private var streamUrl: String? = null
    private var slogan: String? = null
    /**
     * Lowercased host part of the RDS stream URL, produced by stripUrl and cut out of stream
     * titles in onMediaChanged.
     */
    private var website: String? = null
    private lateinit var cache: DiskCache
    /**
     * Path of the file being recorded or awaiting the save dialog; the delete button removes that
     * file and then sets this to null.
     */
    private var recordingPath: String? = null
    private lateinit var backgroundTarget: CustomViewTarget<View, Drawable>
    /**
     * Mirrors the downloader listener's listening flag; the timer shows the elapsed recording time
     * only while this is true.
     */
    private var recording = false
    /**
     * Gate for starting a recording: the timer sets it once the player is prepared, and
     * updateRecordState(false) clears it while the save dialog is open.
     */
    private var recordRequested = false
    /**
     * Flips on every tick while recording, alternating the time label between foreground and
     * secondary colors.
     */
    private var blinkOn = true
    private lateinit var db: AppDatabase
    private lateinit var ui: RadioFaceBinding

    // *********************************************
    // DELEGATE
    // *********************************************
    override fun onThemeColorChanged(newColor: Int) {
        channelInfo.setTextColor(foregroundColor)
    }

    /**
     * Returns early without a refreshing intent, without a playback service, or when the current
     * track is not a RadioStation.
     */
    override fun onMediaChanged(refIntent: Intent?) {
        if (refIntent == null)
            return

        val service = playbackService ?: return
        val currentRadioStation = service.getCurrentTrack() as? RadioStation ?: return
        val artistText = refIntent.getStringExtra("artist")
        val titleText = refIntent.getStringExtra("title")
        channelName.text = titleText

        val rdsData: RadioRdsData = currentRadioStation.rdsData
        val playable: RadioStation = currentRadioStation

        // Falls back from the station's own artist, to the RDS artist, to an empty string; title
        // resolves the same way.
        val artist = playable.artist ?: rdsData.artist ?: ""
        val title = playable.title ?: rdsData.title ?: ""

        MediaUtils.logDebug("onPlaybackMediaChange currentRadioStation -> $playable")

        trackTitle = rdsData.songTitle

        // formatTrackInfo also refills radioData and shows or hides tagTrack. With no song title,
        // radioData is cleared, so a tag click has no artist or title to match.
        if (StringUtils.isNotNullOrEmpty(trackTitle)) {
            trackText.text = Html.fromHtml(formatTrackInfo(trackTitle!!))
        } else {
            radioData.artist = null
            radioData.title = null
            tagTrack.visibility = View.INVISIBLE
            tagTrack.setTextColor(secondaryColor)
        }
        if (StringUtils.isNotNullOrEmpty(rdsData.streamGenre)) {
            genreText.text = rdsData.streamGenre?.uppercase(Locale.getDefault())
        }
        if (StringUtils.isNotNullOrEmpty(rdsData.streamUrl))
            // Keeps the site name only: lowercased, with the http or https scheme and one trailing
            // slash removed, so it can be matched against lowercased stream titles below.
            website = stripUrl(rdsData.streamUrl)
        // DAR stations show "show name | host" with the bar in grey, or the slogan when there is
        // no show name; a parse failure leaves the previous text in place.
        if (currentRadioStation.isDarStation) {
            try {
                var text: String? = slogan
                if (StringUtils.isNotNullOrEmpty(rdsData.showName)) {
                    text =
                        rdsData.showName + "<" + "font color='grey'>" + " | </font>" + rdsData.showHost
                }
                channelInfo.text = MediaUtils.parseHtml(text)
            } catch (ex: Exception) {

            }
        }


        MediaUtils.logDebug("artist -> $artist")
        MediaUtils.logDebug("title -> $title")

        // Seeded with an empty string so the contains check below can run on the first change.
        if (previousArtist == null)
            previousArtist = ""

        // The background reloads only when the intent carries an artist that previousArtist does
        // not already contain. Because any string contains "", an empty artist never reloads;
        // likewise "Foo" after "Foo Bar" is skipped.
        if (artistText != null && !previousArtist!!.contains(artist)) {
            previousArtist = artist
            // Clears the surface's current items before the new artist image is added through
            // applyBackground.
            playerSurfaceView!!.recycleItems()
            val artistName = previousArtist
            if (artistName != null && prefs.getBooleanPref("otherdata_check", true)) {
                val size = screenSize
                // The stored image URL becomes the Glide signature, so a changed stored URL
                // bypasses the cached image for the same artist.
                val key = StringKey(
                    ArtistInfoService.INSTANCE.getStoredImageUrl(
                        applicationContext,
                        previousArtist
                    )
                )
                val model = ArtworkModel(artistName)
                // Loads at screen size, center-cropped and passed through ChromaTransform (black
                // and white when "bw_images" is set); the result or a failure reaches
                // applyBackground through backgroundTarget.
                Glide.with(this).load(model).signature(key).override(
                    size[0],
                    size[1]
                ).transform(
                    CenterCrop(),
                    ChromaTransform(prefs.getBooleanPref("bw_images", false))
                ).into(
                    backgroundTarget
                )
            }
        }

        var streamTitle: String?
        if (currentRadioStation.isDarStation) {
            channelName.text = rdsData.streamTitle
            return
        } else {
            streamTitle = rdsData.streamTitle

            // Cuts the website and a trailing dash from the title. With website "abc", "Song -
            // Artist - abc" is cut at the lowercased index of "abc" to "Song - Artist -", then the
            // dash rule leaves "Song - Artist".
            try {
                if ((streamTitle != null) && StringUtils.isNotNullOrEmpty(streamTitle) && StringUtils.isNotNullOrEmpty(
                        website
                    )
                ) {
                    if (streamTitle.lowercase(Locale.getDefault())
                            .contains(website!!)
                    ) {
                        streamTitle = streamTitle.substring(
                            0,
                            streamTitle.lowercase(Locale.getDefault())
                                .indexOf(website!!)
                        ).trim { it <= ' ' }
                    }
                    if (streamTitle.endsWith("-")) {
                        streamTitle =
                            streamTitle.substring(0, streamTitle.length - 1).trim { it <= ' ' }
                    }
                    // If the cut leaves nothing, the raw RDS title is restored.
                    if (StringUtils.isNullOrEmpty(streamTitle)) {
                        streamTitle = rdsData.streamTitle
                    }
                }
            } catch (ex: Exception) {
                // Any failure while cutting also falls back to the raw RDS title.
                streamTitle = rdsData.streamTitle
            }

            // An empty result shows the intent's title instead.
            if (!StringUtils.isNotNullOrEmpty(streamTitle)) {
                channelName.text = titleText
                return
            }
        }

        channelName.text = streamTitle
    }

    /**
     * Runs once the service is bound; it returns without changes unless the current track is a
     * RadioStation.
     */
    override fun onPlaybackConnected() {
        val observer = playbackService ?: return
        val that = observer.getCurrentTrack() as? RadioStation ?: return

        // Closes the screen on a player error; onDestroy removes this listener.
        observer.getPlayer().addListener(playbackListener)
        refreshTimer.start()
        streamUrl = that.stationStreamUrl
        stationName = that.stationName
        slogan = that.slogan
        channelInfo.text = slogan ?: that.broadcastGenre
        // DAR stations get the playerface_hiddenicons text size for the channel name; other
        // stations keep maintextsize and hide the related-stations link.
        var textSize = R.dimen.maintextsize
        if (that.isDarStation) {
            textSize = R.dimen.playerface_hiddenicons
        } else {
            relatedStations.visibility = View.INVISIBLE
        }
        channelName.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(textSize)
                .toFloat()
        )
        try {
            // The star shows plus when no favorite exists for this stream URL; it becomes
            // clickable only if the lookup does not throw.
            loveStation.setPlus(db.radioFavoriteDao.findFavorite(streamUrl) == null)
            loveStation.isEnabled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        channelName.text = stationName
        channelName.text = that.stationName
        // mode 2 is radio playback; modes 0 and 1 belong to the main player screen
        if (PlaybackService.getPlayingMode() == 2)
            return

        val mode = PlaybackService.getPlayingMode()
        // Any mode other than 2 ends here with finish(); modes 0 and 1 first open PlayerActivity
        // in a new task.
        if (mode == 0 || mode == 1) {
            val myIntent = Intent(applicationContext, PlayerActivity::class.java)
            myIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(myIntent)
        }
        finish()
    }

    /**
     * Any playback error shows a short toast and closes the screen.
     */
    private val playbackListener = object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            StyledToast.factory.makeText(applicationContext, R.string.error_loading_url, Toast.LENGTH_SHORT).show()
            finish()
        }
    }


    /**
     * setupWithView must run before background, mediaRouteButton and the color properties are used
     * below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        ui = RadioFaceBinding.inflate(layoutInflater)
        val contentView: RelativeLayout = ui.root
        setupWithView(contentView)
        db = AppDatabase.getDatabase(applicationContext)
        // Recordings are written as files in the "recordings" disk cache.
        cache = DiskCache(applicationContext, "recordings")
        refreshProgressBar()
        mediaRouteButton!!.visibility = View.GONE
        ui.headerBar.searchButton.visibility = View.GONE
        background!!.setBackgroundColor(if (ThemeColors.instance.isDarkMode) Color.BLACK else ThemeColors.instance.getPaleColor())
        playerSurfaceView = ui.playersurfaceview
        val size = screenSize
        playerSurfaceView!!.setSize(size[0], size[1])
        relatedStations = ui.relatedstations
        relatedStations.typeface = FontLoader.getPrimaryFont()
        relatedStations.setTextColor(secondaryColor)
        relatedStations.setOnClickListener { view -> onRelatedStationsClick(view) }
        tagTrack = ui.tagtrack
        tagTrack.typeface = FontLoader.getPrimaryFont()
        tagTrack.setTextColor(primaryColor)
        tagTrack.setOnClickListener { view -> onTagTrackClick(view) }
        loveStation = ui.star
        // Disabled until onPlaybackConnected has checked whether the station is already a
        // favorite.
        loveStation.setPlus(true)
        loveStation.isEnabled = false
        recordButton = ui.record
        // Starts in the selected state; the timer clears it once the stream is prepared.
        recordButton.setSelectedState(true)
        playTrack = ui.imageButton02
        // Dimmed like the record button until the player is ready.
        playTrack.alpha = 0.25f
        // Disabled until the refresh tick sees the stream ready.
        playTrack.isEnabled = false
        val localRadioStation: Boolean
        val extras = intent.extras
        // Without extras the screen shows the loading label and has an empty stream URL until
        // onPlaybackConnected replaces it.
        if (extras != null) {
            stationName = extras.getString("name")
            streamUrl = extras.getString("url")
            localRadioStation = extras.getBoolean("localradio")
            slogan = extras.getString("slogan") ?: ""
        } else {
            stationName = getString(R.string.loading)
            streamUrl = ""
            localRadioStation = false
        }
        channelName = ui.radiochannelname
        channelName.typeface = FontLoader.getSecondaryFont()
        channelName.setTextColor(foregroundColor)
        channelName.paint.setFakeBoldText(true)
        channelName.text = stationName
        // Local stations use the playerface_hiddenicons text size for the channel name.
        if (localRadioStation) channelName.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(
                R.dimen.playerface_hiddenicons
            ).toFloat()
        )
        channelInfo = ui.fitsystemwindow.findViewById(R.id.TextView_channelinfo)
        channelInfo.typeface = FontLoader.getPrimaryFont()
        channelInfo.setTextColor(foregroundColor)
        currentPos = ui.fitsystemwindow.findViewById(R.id.Text_currentpos)
        currentPos.typeface = FontLoader.getPrimaryFont()
        currentPos.setTextColor(primaryColor)
        currentPos.setText(R.string.loading_radio_station)
        trackText = ui.fitsystemwindow.findViewById(R.id.currenttrack)
        trackText.setTextColor(foregroundColor)
        trackText.typeface = FontLoader.getTertiaryFont()
        genreText = ui.fitsystemwindow.findViewById(R.id.radiogenre)
        genreText.typeface = FontLoader.getPrimaryFont()
        genreText.setTextColor(primaryColor)
        loveStation.setOnClickListener { view -> onLoveStationClick(view) }
        playTrack.setOnClickListener { view -> onPlayTrackClick(view) }
        recordButton.setOnClickListener { view -> onRecordClick(view) }
        // Glide target for the artist background: a ready image goes to applyBackground, a failed
        // load passes null, and clearing does nothing.
        backgroundTarget = object : CustomViewTarget<View, Drawable>(background!!) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                applyBackground(null)
            }

            override fun onResourceCleared(placeholder: Drawable?) {}
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                applyBackground(resource)
            }
        }
    }

    /**
     * Returns HTML for trackText and, as a side effect, fills radioData and sets tagTrack's
     * visibility, tags and color.
     */
    private fun formatTrackInfo(value: String): String {
        if (value.contains(" - ")) {
            val splitTitle = value.split(" - ")
            // Three or more parts, such as "A - B - C", hide the tag button, and the text falls
            // through unchanged to the last return.
            if (splitTitle.size > 2) {

                tagTrack.visibility = View.INVISIBLE

            } else if (splitTitle.size == 2) {
                // "Artist - Song" splits to artist "Artist" and title "Song", rendered as
                // "Song<br><font color='#777777'>Artist</font>".
                radioData.artist = splitTitle[0].trim { it <= ' ' }
                radioData.title = splitTitle[1].trim { it <= ' ' }
                // The tag button is made visible only when both parts are longer than two
                // characters, so "AB - Song" does not change it.
                if (radioData.artist!!.length > 2 && radioData.title!!.length > 2) {
                    try {
                        val savedTag: RadioTag? = db.radioTagDao.findByArtistAndTrack(
                            radioData.artist,
                            radioData.title
                        )
                        // The shared radioData travels in the view's tag for onTagTrackClick; the
                        // tag_track key records whether the song is already saved, which also
                        // picks the accent color.
                        tagTrack.setTag(radioData)
                        tagTrack.setTag(R.string.tag_track, savedTag != null)
                        tagTrack.visibility = View.VISIBLE
                        tagTrack.setTextColor(if (savedTag != null) ThemeColors.instance.getAccentColor() else primaryColor)
                    } catch (ignored: Exception) {
                    }
                }
                return radioData.title +
                        "<br>" + "<font color='#777777'>" +
                        radioData.artist + "</font>"
            } else {

                tagTrack!!.visibility = View.INVISIBLE
                var formatted = ""
                for (i in splitTitle.indices) {
                    if (i != splitTitle.size - 1) {
                        formatted += splitTitle[i].trim { it <= ' ' } + "<br>"
                    } else {
                        formatted += splitTitle[i].trim { it <= ' ' }
                    }
                }
                return formatted
            }
        } else {
            // Text without " - " is shown as is, with the tag button hidden.
            tagTrack!!.visibility = View.INVISIBLE
            return value
        }
        return value
    }


    /**
     * Removes the error listener and stops any running recording before the base teardown.
     */
    override fun onDestroy() {
        playbackService?.getPlayer()?.removeListener(playbackListener)
        if (recorder != null) {
            recorder!!.stopDownload()
            recorder = null
        }

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the activity's intent so later getIntent calls see the new one.
        this.intent = intent
    }


    private fun stripUrl(s: String?): String {
        return if (s == null) "" else {
            var rem = s.lowercase(Locale.getDefault())
            rem = rem.replace("https?://".toRegex(), "")
            if (rem.endsWith("/"))
                rem = rem.substring(0, rem.length - 1)
            rem
        }
    }


    /**
     * Toggles recording: while the downloader is running, it stops it and asks for a file name;
     * otherwise it starts a new download, but only once recordRequested is set.
     */
    private fun onRecordClick(view: View) {
        if (recorder != null && recorder!!.isDownloading) {
            // updateRecordState(false) disables the record button and clears recordRequested until
            // the dialog's save or delete button restores them.
            updateRecordState(false)
            recording = false
            if (recorder != null) {
                recorder!!.stopDownload()
                recorder = null
            }


            // recordingPath was set when this recording started.
            val filerecorder = File(recordingPath)
            val name = filerecorder.name
            val contentView = View.inflate(applicationContext, R.layout.radiorecordendpromt, null)
            val diag = MediaDialog(this)
            diag.setTitle(getString(R.string.save_recording_as_).lowercase(Locale.getDefault()))
            diag.setCanceledOnTouchOutside(false)
            diag.setInnerView(contentView)
            // The dialog cannot be dismissed by touch or back, so it closes only through its save
            // or delete button, and both re-enable recording.
            diag.setCancelable(false)
            val inb = contentView.findViewById<View>(R.id.edit1) as ZEditText
            inb!!.setTextColor(Color.WHITE)
            inb!!.setTypeface(FontLoader.getSecondaryFont())
            inb!!.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.subtextsize).toFloat()
            )
            // The file's current temporary name is both the hint and the starting text; keeping it
            // unchanged keeps the file as is.
            inb!!.setHint(name)
            inb!!.setText(name)
            val passIt = contentView.findViewById<View>(R.id.wPButtonView1) as WPButtonView2
            passIt.setText(getString(R.string.use_current_stream_info).lowercase(Locale.getDefault()))
            // Replaces the typed name with the current track title plus the audio extension.
            passIt.setOnClickListener { view -> onUseStreamInfo(inb, view) }
            diag.addPositiveButtonRes(R.string.save) { dialog, which ->
                onSaveRecording(
                    inb,
                    name,
                    filerecorder,
                    diag,
                    dialog,
                    which
                )
            }
            diag.addNegativeButtonRes(R.string._delete) { dialog, which ->
                onDeleteRecording(
                    diag,
                    dialog,
                    which
                )
            }
            diag.show()
        } else {
            // recordRequested is set only by the timer after the player is prepared, so clicks
            // before that do nothing.
            if (recordRequested) {
                recordButton!!.setActive(false)
                if (recorder != null) {
                    recorder!!.stopDownload()
                    recorder = null
                }
                // The track title's hash and the start time name the file, so a recording kept under
                // its default name is not overwritten by the next. For example "ab".hashCode() is
                // 97*31+98 = 3105, giving "3105_<millis>.mp3". A null or one-character title gives
                // "temp_<millis>.mp3".
                val tempName =
                    (if (trackTitle != null && trackTitle!!.length > 1) trackTitle.hashCode()
                        .toString() else "temp") + "_" + System.currentTimeMillis() + audioExtension
                // The recording path is the cache file for tempName; without a path or a stream
                // URL, no downloader is created.
                val path = cache!!.getFile(tempName).path
                recordingPath = path
                if (path == null) return
                val url = streamUrl ?: return
                recorder = FileDownloader(url, path)
                recorder!!.setListener(object : FileDownloader.DownloadListener {
                    // Registration turns the button active only when listening, but the recording
                    // flag follows the value either way.
                    override fun onRegistered(listening: Boolean) {
                        if (listening) recordButton.setActive(listening)
                        recording = listening
                    }

                    override fun onStatusChanged(listening: Boolean) {
                        recordButton.setActive(listening)
                        recording = listening
                    }
                })
                try {
                    recorder!!.start()
                    // The button spins as indeterminate until the listener reports a status; a
                    // failure to start is ignored.
                    recordButton.setIndeterminate(true)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Renames only when the typed text is non-empty and differs, ignoring case, from the default
     * name. For example, "my show" becomes "my show.mp3", is URL-encoded and replaces any
     * same-named file in the recordings folder.
     */
    private fun onSaveRecording(
        inb: ZEditText,
        name: String?,
        filerecorder: File,
        diag: MediaDialog,
        which: DialogInterface,
        mode: Int
    ) {
        var input = inb.text.toString()
        if (StringUtils.isNotNullOrEmpty(input) && !StringUtils.equalsIgnoreCase(input, name)) {
            try {
                if (!input.endsWith(audioExtension)) input = input + audioExtension
                input = MediaUtils.urlEncode(input)
                val finalName = File(filerecorder.parentFile, input)
                if (finalName.exists()) finalName.delete()
                filerecorder.renameTo(finalName)
            } catch (ignored: Exception) {
            }
        }
        // Recording is re-enabled whether or not the rename ran.
        updateRecordState(true)
        diag.dismiss()
    }

    /**
     * Deletes the just-recorded file if it still exists, forgets its path and re-enables
     * recording.
     */
    private fun onDeleteRecording(
        diag: MediaDialog,
        which: DialogInterface,
        mode: Int
    ) {
        if (recordingPath != null) {
            val file = File(recordingPath)
            if (file.exists()) file.delete()
        }
        recordingPath = null
        updateRecordState(true)
        diag.dismiss()
    }

    private fun onUseStreamInfo(inb: ZEditText?, view: View) {
        inb!!.setText(passThrough(trackTitle) + audioExtension)
    }

    /**
     * Lists the names of the RelatedStation list held in the view's tag, skipping null names; a
     * missing tag does nothing, and any failure in the cast or the dialog is ignored.
     */
    private fun onRelatedStationsClick(view: View) {
        if (view.tag != null) {
            try {
                val relatedStations =
                    view.tag as ArrayList<RelatedStation>
                val contentView = MediaActionDialog(this@RadioActivity, playbackService?.getDialogTheme())
                contentView!!.setTitle(R.string.related_stations)
                val strings: MutableList<String> = ArrayList(relatedStations.size)
                for (i in relatedStations.indices) {
                    val station = relatedStations[i]
                    val name = station.name
                    if (name != null) strings.add(name)
                }
                contentView!!.addStringItems(strings.toTypedArray(), null)
                contentView!!.show()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Toggles the saved tag for the current radioData artist and title: an existing tag is
     * deleted, otherwise a new one is built from the view's RadioData tag with the current time.
     */
    private fun onTagTrackClick(v: View) {
        val savedTag: RadioTag? =
            db.radioTagDao.findByArtistAndTrack(radioData.artist, radioData.title)
        if (savedTag != null) {
            db.radioTagDao.delete(savedTag)
            tagTrack.setTag(R.string.tag_track, false)
            tagTrack.setTextColor(primaryColor)
        } else {
            try {
                val tag = v.tag as RadioData
                val tracked = RadioTag(0L, tag.artist, null, tag.title, System.currentTimeMillis())
                db.radioTagDao.insert(tracked)
                tagTrack!!.setTag(R.string.tag_track, true)
                tagTrack!!.setTextColor(ThemeColors.instance.getAccentColor())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Toggles the favorite keyed by the station's stream URL. A found favorite is deleted and the
     * star returns to plus; if the delete step throws, nothing is inserted.
     */
    private fun onLoveStationClick(view: View) {
        val o = playbackService ?: return
        val currentRadioStation = o.getCurrentTrack() as? RadioStation ?: return
        val savedFavorite: RadioFavorite? =
            db.radioFavoriteDao.findFavorite(currentRadioStation!!.stationStreamUrl)
        try {
            MediaUtils.logDebug("favorite for " + currentRadioStation!!.stationStreamUrl + " is " + savedFavorite)
            if (savedFavorite != null) {
                loveStation.setPlus(true)
                db.radioFavoriteDao.delete(savedFavorite)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        try {
            // Copies every station field the favorite stores, then turns the star to minus after
            // the insert.
            val favorite = RadioFavorite()
            favorite.stationId = currentRadioStation!!.stationId
            favorite.language = currentRadioStation!!.broadcastLanguage
            favorite.genre = currentRadioStation!!.broadcastGenre
            favorite.encoding = currentRadioStation!!.encoding
            favorite.radioBand = currentRadioStation!!.band
            favorite.radioDial = currentRadioStation!!.dial
            favorite.callSign = currentRadioStation!!.callsign
            favorite.slogan = currentRadioStation!!.slogan
            favorite.description = currentRadioStation!!.stationDescription
            favorite.contactEmail = currentRadioStation!!.contactEmail
            favorite.contactPhone = currentRadioStation!!.contactPhone
            favorite.isLocalStation = currentRadioStation.isLocalStation
            favorite.imageUrl = currentRadioStation!!.imageUrl
            favorite.websiteUrl = currentRadioStation!!.websiteUrl
            favorite.isDarStation = currentRadioStation.isDarStation
            favorite.streamUrl = currentRadioStation!!.stationStreamUrl
            favorite.stationName = currentRadioStation!!.stationName
            db.radioFavoriteDao.insert(favorite)
            loveStation!!.setPlus(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun onPlayTrackClick(view: View) {
        playbackService?.togglePlayPause()
    }

    override fun onPause() {
        super.onPause()
        // Stops the refresh loop; the only start calls in this class are in onPlaybackConnected
        // and onFinish.
        refreshTimer.cancel()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Ticks once a second for 60 seconds, and onFinish starts it again, so it keeps ticking until
     * onPause cancels it. It is first started in onPlaybackConnected.
     */
    private val refreshTimer: CountDownTimer = object : CountDownTimer(
        60000, 1000
    ) {
        // In mode 2 a player that has the stream ready clears the loading label, enables the
        // play button and sets recordRequested, which is what lets onRecordClick start a
        // recording. Any other mode closes the screen.
        override fun onTick(millisUntilFinished: Long) {
            val observer = playbackService
            if (observer != null) {
                // mode 2 is radio playback
                if (PlaybackService.getPlayingMode() == 2) {
                    // The loading label is cleared and the buttons are enabled on every prepared
                    // tick, not only the first.
                    if (observer.isPrepared()) {
                        currentPos.text = null
                        playTrack.alpha = 1f
                        recordButton!!.setSelectedState(false)
                        playTrack!!.isEnabled = true
                        hideProgress()
                        recordRequested = true
                        playTrack!!.setPaused(!observer.isPlaying())
                    }
                    // Without an active recording, the tick ends here, after the readiness checks.
                    if (!recording) return
                    val recordText = getString(R.string.rec)
                    currentPos.text = recordText + " " + MediaUtils.formatTime(
                        recorder!!.elapsedTime.toInt()
                    )
                    // blink the recording time on every tick
                    currentPos.setTextColor(if (blinkOn) foregroundColor else secondaryColor)
                    blinkOn = !blinkOn
                } else finish()
            }
        }

        override fun onFinish() {
            // Restarts the countdown, so ticks continue every second without end until onPause
            // cancels the timer.
            refreshTimer.start()
        }
    }

    /**
     * true means ready to record: the button is inactive, unselected, enabled and gated open.
     * false means stopped and awaiting the dialog: the button is active, selected, disabled and
     * gated shut.
     */
    private fun updateRecordState(isRecord: Boolean) {
        recordRequested = isRecord
        recordButton.setActive(!isRecord)
        recordButton.setSelectedState(!isRecord)
        recordButton.setEnabled(isRecord)
    }

    private fun applyBackground(drawable: Drawable?) {
        // A null drawable comes from a failed load; the second argument is true only in playing
        // mode 0.
        playerSurfaceView!!.addDrawableItem(drawable, PlaybackService.getPlayingMode() == 0)
    }

    /**
     * Artist and title from the last two-part split in formatTrackInfo; the single shared instance
     * is also stored in tagTrack's tag.
     */
    private class RadioData {
        var artist: String? = null
        var title: String? = null
    }

    /**
     * Only name is read, to fill the related-stations dialog.
     */
    private class RelatedStation {
        var name: String? = null
            private set
    }

    private fun passThrough(text: String?): String? {
        return text
    }

    /**
     * Last artist a background was requested for; it starts null and is seeded with an empty
     * string in onMediaChanged.
     */
    private var previousArtist: String? = null

    /**
     * Shared by formatTrackInfo, onMediaChanged and onTagTrackClick; each two-part song title
     * overwrites it in place.
     */
    private val radioData = RadioData()
}
