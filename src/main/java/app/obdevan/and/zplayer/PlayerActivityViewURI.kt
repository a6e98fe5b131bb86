/*
 * Plays one audio Uri from the launching intent in a bottom-sheet dialog of controls. onCreate
 * fills in the title, artist, file name and album art from MediaStore and wires up the repeat,
 * play/pause and seek controls. For a file Uri it looks the track up by path; for any other Uri it
 * tries the provider's DATA column, then the document id. onResume binds PlaybackService. When the
 * service connects, this activity pauses it, starts the progress timer and prepares its own
 * MediaPlayer, which starts once prepared. The prepared flag gates every control and timer update,
 * because the player does not exist before then. Pausing the activity, or cancelling or dismissing
 * the dialog, releases the player and finishes the activity.
 */
package app.obdevan.and.zplayer

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.database.Cursor
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.IBinder
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.mediarouter.app.MediaRouteButton
import albumart.AlbumModel
import app.obdevan.customview.Mode_PlayPause_Button
import app.obdevan.customview.Mode_Repeat_Button
import app.obdevan.customview.ThreeDotsView
import app.obdevan.customview.ZSeekBar
import com.bumptech.glide.Glide
import app.dialog.CircleLabelDrawable
import dialogs.WPDialogBTM
import app.media.FontLoader
import app.media.MediaUtils
import app.media.ThemeColors
import java.io.File

class PlayerActivityViewURI : AppCompatActivity() {
    /**
     * Taken from the intent data; when it is null, onCreate finishes before any view or dialog is
     * built.
     */
    private var audioUri: Uri? = null
    private var playbackService: PlaybackService? = null
    private var serviceConnection: ServiceConnection? = null
    /**
     * Created only in onServiceConnected and set back to null by releasePlayer, so every use
     * outside those two places checks prepared first.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set to true only by the prepared listener. Repeat, play/pause, seek and timer updates all do
     * nothing until then.
     */
    private var prepared = false
    private lateinit var background: View
    /**
     * Counts down 60000 ms and ticks every 500 ms; onFinish restarts it, so ticks go on
     * indefinitely. onPause sets it to null, and after that nothing restarts it.
     */
    private var progressTimer: ProgressTimer? = ProgressTimer(60000, 500)
    /**
     * True when the timer may move the seek bar to the playing position, and false while the user
     * is dragging the thumb.
     */
    private var seekIdle = false
    private lateinit var seekBar: ZSeekBar
    private lateinit var durationView: TextView
    private lateinit var currentPositionView: TextView
    private lateinit var playPauseButton: Mode_PlayPause_Button
    private lateinit var repeatButton: Mode_Repeat_Button
    /**
     * Holds all the visible controls; both its cancel and dismiss listeners call releasePlayer,
     * which also finishes the activity.
     */
    private lateinit var playerInterface: WPDialogBTM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FontLoader.loadFonts(applicationContext)
        setContentView(R.layout.playerface_uri_translucent)
        // With no Uri there is nothing to play, so the activity finishes at once; onDestroy
        // therefore has to allow for background never being set.
        audioUri = intent.data
        if (audioUri == null) {
            finish()
            return
        }
        playerInterface = WPDialogBTM(this@PlayerActivityViewURI)
        playerInterface.setOnCancelListener { dialog: DialogInterface? -> releasePlayer() }
        playerInterface.setOnDismissListener { dialog: DialogInterface? -> releasePlayer() }
        val controlsView = playerInterface.addControls()
        val mediarouteButton = controlsView.findViewById<MediaRouteButton>(R.id.mediaRouteButton)
        mediarouteButton.visibility = View.GONE
        // Makes the hardware volume keys change the music stream while this activity has focus.
        volumeControlStream = AudioManager.STREAM_MUSIC
        playPauseButton = controlsView.findViewById(R.id.play_pause)
        repeatButton = controlsView.findViewById(R.id.repeatbutton)
        repeatButton.setOnClickListener {
            // Looping is only toggled after preparation because mediaPlayer is null before it. The
            // button is then given 1 when looping is on and 0 when it is off.
            if (prepared) {
                mediaPlayer!!.isLooping = if (mediaPlayer!!.isLooping) {
                    false
                } else {
                    true
                }
                repeatButton.setRepeatMode(if (mediaPlayer!!.isLooping) 1 else 0)
            }
        }
        val threeDots = controlsView.findViewById<ThreeDotsView>(R.id.dots)
        threeDots.visibility = View.GONE
        // The content root is made fully transparent (ARGB 0), so with the translucent layout only
        // the dialog shows over the screen behind.
        background = findViewById(android.R.id.content)
        background.setBackgroundColor(0)
        this.title = ""
        seekBar = controlsView.findViewById(R.id.seekbar)
        seekBar.setDrawThumb(true)
        val mediatitle = controlsView.findViewById<TextView>(R.id.mediatitle)
        mediatitle.typeface = FontLoader.getTertiaryFont()
        mediatitle.setTextColor(Color.WHITE)
        mediatitle.paint.isFakeBoldText = true
        mediatitle.isSingleLine = false
        val artistText = controlsView.findViewById<TextView>(R.id.mediaartist)
        artistText.typeface = FontLoader.getTertiaryFont()
        artistText.setTextColor(ThemeColors.instance.scrimLightColor)
        artistText.paint.isFakeBoldText = true
        val filename = controlsView.findViewById<TextView>(R.id.mediafilename)
        filename.typeface = FontLoader.getTertiaryFont()
        filename.setTextColor(ThemeColors.instance.scrimLightColor)
        filename.paint.isFakeBoldText = true
        currentPositionView = controlsView.findViewById(R.id.Text_currentpos)
        currentPositionView.setTextColor(Color.WHITE)
        currentPositionView.typeface = FontLoader.getSecondaryFont()
        durationView = controlsView.findViewById(R.id.Text_duration)
        durationView.setTextColor(Color.WHITE)
        durationView.typeface = FontLoader.getSecondaryFont()
        val icon = controlsView.findViewById<ImageView>(R.id.albumart)
        // A file Uri carries the real path, so track info comes from an exact DATA match and the
        // full path is shown as the file name.
        if ("file" == audioUri!!.scheme) {
            val path = audioUri!!.path
            val info =
                queryTrackInfo(applicationContext, path)
            mediatitle.text = info[0]
            artistText.text = info[1]
            filename.text = path
            // Stays -1 when the third field does not parse as a number; queryTrackInfo itself
            // returns "-1" when no row matches, so ["", "", "-1"] also gives -1.
            var `val` = -1L
            try {
                `val` = info[2].toLong()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Glide.with(this)
                .load(AlbumModel(`val`))
                .circleCrop()
                .placeholder(CircleLabelDrawable())
                .into(icon)
        } else {
            // Any other scheme, such as a content Uri, needs a path or id resolved before
            // MediaStore can be searched.
            MediaUtils.logDebug("audiointenturi -> $audioUri")
            MediaUtils.logDebug("audiointenturi.getPath() -> " + audioUri!!.path)
            MediaUtils.logDebug("audiointenturi.getScheme() -> " + audioUri!!.scheme)
            // Returns null when the provider has no row or no readable DATA column, which sends
            // the code down the document-id branch.
            val filepath = queryFilePath(
                audioUri!!
            )
            MediaUtils.logDebug("filepath -> $filepath")
            try {
                val filePathColumn =
                    arrayOf(
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST
                    )
                var cursor: Cursor? = null
                var albumID: Long
                // getDocumentId throws for a Uri that is not a document Uri; that exception, like
                // a missing colon in the id, falls through to the outer catch.
                if (filepath == null) {
                    val wholeID = DocumentsContract.getDocumentId(audioUri!!)
                    // Split at colon, use second item in the array
                    MediaUtils.logDebug("wholeID -> $wholeID")
                    // An id such as "audio:42" is split at each colon and "42" is matched against
                    // _ID. Any other id has its second piece matched against DATA with LIKE, with
                    // no wildcards added.
                    if (wholeID.contains("audio")) {
                        val id = wholeID.split(":").toTypedArray()[1]
                        mediatitle.text = id
                        val selection: String = MediaStore.Audio.Media._ID + "=?"
                        cursor = contentResolver.query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            filePathColumn, selection, arrayOf(id), null
                        )
                    } else {
                        val id = wholeID.split(":").toTypedArray()[1]
                        mediatitle.text = id
                        cursor = contentResolver.query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            filePathColumn, MediaStore.Audio.Media.DATA + " like ?",
                            arrayOf(id), null
                        )
                    }
                } else {
                    // The path stands as the title only until a matching row overwrites it below.
                    mediatitle.text = filepath
                    cursor = contentResolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        filePathColumn, MediaStore.Audio.Media.DATA + " like ?",
                        arrayOf(filepath), null
                    )
                }
                // The finally block closes the cursor whether or not a row was found; a null
                // cursor is treated as not found.
                try {
                if (cursor != null && cursor.moveToFirst()) {
                    MediaUtils.logDebug("Media found !!")
                    val columnIndex_DATA =
                        cursor.getColumnIndex(MediaStore.Audio.Media.DATA)
                    val columnIndex_ALBUM_ID =
                        cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
                    val columnIndex_TITLE =
                        cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)
                    val columnIndex_ARTIST =
                        cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)
                    // Only the first matching row is used; its DATA path is cut down to the last
                    // path segment for display.
                    val filename_ = File(cursor.getString(columnIndex_DATA)).name
                    filename.text = filename_
                    mediatitle.text = cursor.getString(columnIndex_TITLE)
                    artistText.text = cursor.getString(columnIndex_ARTIST)
                    albumID = cursor.getLong(columnIndex_ALBUM_ID)
                    Glide.with(this)
                        .load(AlbumModel(albumID))
                        .circleCrop()
                        .placeholder(CircleLabelDrawable())
                        .into(icon)
                } else {
                    // With no match, the raw Uri path becomes the title, the label drawable stands
                    // in for art, and the file-name line is hidden.
                    MediaUtils.logDebug("Media not found !!")
                    mediatitle.text = audioUri!!.path
                    icon.background = CircleLabelDrawable()
                    filename.visibility = View.GONE
                }
                } finally {
                    cursor?.close()
                }
            } catch (e: Exception) {
                // Fallback title from the Uri path: "/document/audio:42" splits into
                // "/document/audio" and "42", and "42" is shown. A path with no colon makes the
                // index fail, and the inner catch then shows the whole path.
                e.printStackTrace()
                try {
                    val wholeID = audioUri!!.path
                    // Split at colon, use second item in the array
                    val splitter =
                        wholeID!!.split(":").toTypedArray()
                    mediatitle.text = splitter[1]
                    filename.visibility = View.GONE
                    artistText.visibility = View.GONE
                } catch (ex: Exception) {
                    mediatitle.text = audioUri!!.path
                    filename.visibility = View.GONE
                    artistText.visibility = View.GONE
                }
            }
        }
        // Taps are ignored until the player is prepared; the button's icon is not set here but on
        // each timer tick from isPlaying.
        playPauseButton.setOnClickListener {
            if (prepared && mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying) mediaPlayer!!.pause() else mediaPlayer!!.start()
            }
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // While the user drags, only the time label follows the thumb; seeking waits for
                // the release in onStopTrackingTouch.
                if (fromUser) {
                    if (prepared) {
                        currentPositionView.text = MediaUtils.formatTime(this@PlayerActivityViewURI.seekBar.getTimeAtPercent(progress))
                    }
                } else {
                    // Progress set by code rather than the user marks the bar idle again, so timer
                    // updates continue.
                    seekIdle = true
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Stops the timer from moving the thumb while the user holds it.
                seekIdle = false
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (prepared) {
                    try {
                        // Progress is a percentage of the duration, turned into the millisecond
                        // position shown while dragging.
                        mediaPlayer!!.seekTo(this@PlayerActivityViewURI.seekBar.getTimeAtPercent(seekBar.progress).toInt())
                    } catch (ignore: Exception) {
                    }
                }
                // Timer updates resume after the drag ends, even if the player was not prepared or
                // the seek threw.
                seekIdle = true
            }
        })
        // The dialog is shown last, after every control has its listener.
        playerInterface.show()
    }

    override fun onDestroy() {
        // The check is needed because onCreate can finish before background is assigned when the
        // intent has no Uri.
        if (::background.isInitialized) MediaUtils.releaseViewTree(background)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Cancelling and nulling the timer means a later service connection skips
        // progressTimer.start().
        progressTimer!!.cancel()
        progressTimer = null
        // Leaving the foreground ends playback and then the activity itself; this activity is not
        // kept in the background.
        releasePlayer()
        playerInterface.dismiss()
        try {
            // Unbinding errors are ignored, for example when binding failed in onResume and the
            // connection was never registered.
            if (serviceConnection != null) unbindService(serviceConnection!!)
        } catch (ignore: Exception) {
        }
        finish()
    }

    override fun onResume() {
        super.onResume()
        try {
            // The connection object is created once and reused, so a second resume binds with the
            // same callbacks.
            bindPlaybackService()
        } catch (ignore: Exception) {
        }
        val window = window
        // Keeps the system bars visible but draws under them with transparent colours, so the
        // translucent window reaches the screen edges.
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }

    private inner class ProgressTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * A tick with duration 180000 and position 60000 shows the position as 60000 ms and 120000
         * ms remaining. Errors are printed so that the countdown keeps running.
         */
        override fun onTick(millisUntilFinished: Long) {
            try {
                if (prepared && mediaPlayer != null) {
                    val position = mediaPlayer!!.currentPosition.toLong()
                    val duration = mediaPlayer!!.duration.toLong()
                    seekBar.setMediaDuration(duration)
                    if (seekIdle) {
                        // When idle, the bar and the time label follow playback.
                        seekBar.updateProgress(position, 0)
                        currentPositionView.text = MediaUtils.formatTime(position)
                    } else {
                        // While the user drags, only a marker tracks playback, leaving the thumb
                        // where the finger put it.
                        seekBar.setMediaProgressMarker(position)
                    }
                    playPauseButton.setIsPlaying(mediaPlayer!!.isPlaying)
                    durationView.text = MediaUtils.formatRemainingTime(duration - position)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFinish() {
            // Restarts the timer held in the field, so updates continue past each 60-second span.
            progressTimer!!.start()
        }
    }

    /**
     * Called from the dialog's cancel and dismiss listeners and from onPause, so it may run more
     * than once; the null check makes repeat calls skip straight to finishing.
     */
    private fun releasePlayer() {
        try {
            if (mediaPlayer != null) {
                // stop is only called after preparation, since MediaPlayer does not accept stop
                // before it; reset and release follow in every case.
                if (prepared) mediaPlayer!!.stop()
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
            }
            // Releasing the player always ends the activity too, unless it is already finishing.
            if (!this.isFinishing) finish()
        } catch (ignore: Exception) {
        }
    }

    private fun bindPlaybackService() {
        // startService keeps the service running on its own. bindService is called with flags 0,
        // so the bind itself does not create the service.
        val playback = Intent(applicationContext, PlaybackService::class.java)
        if (serviceConnection == null) {
            serviceConnection = object : ServiceConnection {
                override fun onServiceConnected(className: ComponentName, service: IBinder) {
                    playbackService =
                        (service as PlaybackService.LocalBinder).service
                    // The shared service's playback is paused so that it does not play over this
                    // Uri.
                    if (playbackService!!.isPlaying()) {
                        playbackService!!.pause()
                    }
                    if (progressTimer != null) {
                        progressTimer!!.start()
                    }
                    // Playback is skipped for a missing or empty Uri, although the timer has
                    // already started.
                    if (audioUri == null || audioUri.toString().isEmpty()) {
                        return
                    }

                    try {
                        mediaPlayer = MediaPlayer()
                        mediaPlayer!!.setDataSource(applicationContext, audioUri!!)
                        // Any playback error finishes the activity; returning true marks the error
                        // as handled, so no completion callback follows.
                        mediaPlayer!!.setOnErrorListener { mp: MediaPlayer?, what: Int, extra: Int ->
                            finish()
                            true
                        }
                        mediaPlayer!!.setOnPreparedListener { mp: MediaPlayer? ->
                            prepared = true
                            mediaPlayer!!.start()
                        }
                        // The listeners are set first, so the prepared callback is not missed.
                        mediaPlayer!!.prepare()
                    } catch (e: Exception) {
                        // A failure in setDataSource or prepare ends the activity instead of
                        // leaving an empty player on screen.
                        finish()
                        Log.d("MediaPlaybackActivity", "couldn't start playback: $e")
                    }
                }

                override fun onServiceDisconnected(className: ComponentName) {
                    // This is called when the connection with the service has
                    // been unexpectedly disconnected -- that is, its process crashed.
                }
            }
        }
        if (serviceConnection != null) {
            startService(playback)
            bindService(
                playback, serviceConnection!!, 0
            )
        }
    }

    /**
     * Asks the content Uri itself for its DATA column; Images.Media.DATA names the same column as
     * the audio table. Returns null when there is no row, when the cursor is null, which makes the
     * non-null assertion throw, or when the query fails.
     */
    private fun queryFilePath(contentUri: Uri): String? {
        val proj =
            arrayOf(MediaStore.Images.Media.DATA)
        var filepath: String? = null
        try {
            contentResolver.query(contentUri, proj, null, null, null).use { cursor ->
                if (cursor!!.moveToFirst()) {
                    filepath = cursor.getString(
                        cursor.getColumnIndex(
                            proj[0]
                        )
                    )
                }
            }
            return filepath
        } catch (e: Exception) {
            return filepath
        }
    }

    /**
     * Looks a track up by exact DATA equality and returns title, artist and album id as strings,
     * in that order. When no row matches or the query throws, it returns ["", "", "-1"], which
     * onCreate turns into album id -1.
     */
    fun queryTrackInfo(context: Context, filepath: String?): Array<String> {
        val cursorProjection = arrayOf(
            MediaStore.Audio.AudioColumns.TITLE,
            MediaStore.Audio.AudioColumns.ARTIST,
            MediaStore.Audio.AudioColumns.ALBUM_ID
        )
        try {
            val query = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                cursorProjection, MediaStore.Audio.AudioColumns.DATA + "=?", arrayOf(filepath),
                null
            )
            query.use { cursor ->
                return if (cursor != null && cursor.moveToFirst()) {
                    arrayOf(
                        cursor.getString(
                            0
                        ), cursor.getString(1), cursor.getString(2)
                    )
                } else {
                    arrayOf("", "", "-1")
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return arrayOf("", "", "-1")
    }
}
