/*
 * Shows one remotely listed track on a two-page pivot: a track list and an optional review, with
 * short audio previews played in a private ExoPlayer. onCreate reads artist, track, album, artwork
 * URL and id from the launching intent. Two coroutines on the IO dispatcher then fetch data:
 * loadTrackList resolves the album and hands an ItunesLookup album to TrackListAdapter on the main
 * thread, while loadReview fetches a summary and unlocks the second page only when the cleaned
 * text is long enough. A tap on a row goes through onTrackClick, which records playingSource and
 * the active PlayProgressButton that ProgressTimer then polls every 250 ms. The activity listens
 * to its own player: reaching READY pauses the shared playbackService and starts polling, the end
 * of a preview or onPause stops polling, and a player error closes the screen.
 */
package app.obdevan.and.zplayer

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.ClipboardManager
import android.text.Html
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.obdevan.customview.PlayProgressButton
import app.binding.AlbumSelHeaderBinding
import app.binding.AlbumSelReviewBinding
import app.binding.ArtistSortHeaderBinding
import app.binding.MergePivotRecyclerBinding
import app.binding.SongPlayStopRowBinding
import app.binding.TracksViewSongsOnlyBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import app.media.FontLoader
import app.media.ItunesLookup
import app.media.MediaUtils
import app.media.GridSpacingItemDecoration
import app.media.ThemeColors
import dialogs.MediaDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import musicinfo.TrackInfo
import albumart.ChromaTransform
import app.dialog.MediaActionDialog
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Registered as a listener on its own preview player in onCreate, so the state callbacks near the
 * end of the class receive that player's events, not the service's.
 */
class RemoteTrackSelected : BaseActivity(), Player.Listener {
    /**
     * Inflated in onCreate before any adapter or coroutine reads it.
     */
    lateinit var ui : MergePivotRecyclerBinding
    /**
     * Button currently tied to the preview, read by ProgressTimer on every tick; replaced on each
     * row tap, and by PlayHolder.bind when a recycled row matches the playing media item.
     */
    private var playButton: PlayProgressButton? = null
    private lateinit var trackListAdapter: TrackListAdapter
    private lateinit var reviewAdapter: ReviewAdapter
    private var artist: String? = null
    private var track: String? = null
    private var album: String? = null
    private var hiUrl: String? = null
    private var mbid: String? = null
    private var currentListenDate: String? = null
    /**
     * Written on the main thread once loadTrackList gets a result; bindAlbum and the album-name
     * and info branches of the menu dereference it with !!, so they rely on the lookup having
     * finished.
     */
    private var albumData: ItunesLookup.AlbumData? =null
    /**
     * URL of the loaded preview; stopPlayback and a second tap on the same row reset it to an
     * empty string.
     */
    private var playingSource : String = ""
    /**
     * Starts true and is set true again when a preview ends or the player fails; while it is true,
     * ProgressTimer copies the service's play state onto topPlayButton.
     */
    private var stopped = true
    /**
     * Built in onCreate and released in onDestroy after the timer that reads it is cancelled.
     */
    private lateinit var player : ExoPlayer
    /**
     * One listener shared by every PlayHolder row and its button, so a tap on either routes to
     * onTrackClick.
     */
    private val clickListener = View.OnClickListener { view -> onTrackClick(this,view) }
    /**
     * Returning false leaves the touch unconsumed, so click and long-click handling still run.
     */
    @SuppressLint("ClickableViewAccessibility")
    private val touchListener = View.OnTouchListener{ view, motionEvent ->  false}

    private val longClickListener = View.OnLongClickListener { view -> onTrackLongPress(this,view) }

    /**
     * Recovers the track from the view tag that PlayHolder.bind set, titles the dialog with track
     * and artist on two lines and offers just the info action; returning true consumes the long
     * press so no click follows.
     */
    private fun onTrackLongPress(selected: RemoteTrackSelected,
        view: View) : Boolean{
        val media = MediaActionDialog(selected, selected.playerMetadata)
        val actions = intArrayOf(R.string.info)
        val lt = view.tag as ItunesLookup.BunchTrack
        // trimIndent drops the blank first and last lines and the shared indentation, leaving
        // exactly two lines.
        media.setTitleText("""
    ${lt.trackCensoredName}
    ${lt.artistName}
    """.trimIndent(), false)
        val callback =
            { i: Int?
                ->
                onInfoMenuAction(lt,selected,i)
            }
        media.addTextItems(actions, callback)
        media.show()
        return true
    }

    /**
     * Dispatches on the string resource id of the chosen item; an id that matches no branch does
     * nothing.
     */
    private fun onInfoMenuAction(lt: ItunesLookup.BunchTrack, selected: RemoteTrackSelected,
                                 id: Int?) {
        when (id) {
            R.string.copy_track_name -> {
                // Uses the text property of android.text.ClipboardManager, which replaces the
                // current clip with plain text.
                val cb = selected.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                cb.text = lt.trackCensoredName
                return
            }

            R.string.copy_artist_name -> {
                val cb = selected.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                cb.text = lt.artistName
                return
            }

            R.string.copy_album_name -> {
                val cb = selected.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // Needs albumData to be loaded, otherwise the !! throws.
                cb.text = albumData!!.collectionCensoredName
                return
            }

            R.string.info-> {
                // Modal dialog themed with playerMetadata; its body is the HTML from buildInfoHtml
                // and its OK button just cancels it.
                val wpdiag =
                    MediaDialog(selected)
                wpdiag.setTitle(
                    selected.getString(R.string.info).uppercase(
                        Locale.getDefault()
                    )
                )
                wpdiag.applyTheme(selected.playerMetadata)
                wpdiag.addTextView(
                    Html.fromHtml(selected.buildInfoHtml(lt))
                )
                wpdiag.addPositiveButtonRes(
                    R.string.OK
                ) { _: DialogInterface, _: Int ->
                    wpdiag.cancel()
                }
                wpdiag.show()
                return
            }
        }
    }

    /**
     * Builds grey-labelled lines, each starting with a br tag, for track number, title, duration,
     * artist and album; a null track yields the error_reading_tags string instead.
     */
    private fun buildInfoHtml(bt: ItunesLookup.BunchTrack?): String {
        val info:String
        if( bt!=null){
            val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                Locale.getDefault())
            val fmt2 = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
            var date:String? = null
                    // The release date is trimmed of a trailing Z so it fits the pattern without a
                    // zone, e.g. "2019-05-03T07:00:00Z" becomes "2019-05-03T07:00:00", then "May
                    // 3, 2019" in an English locale.
                    if( albumData?.releaseDate != null ) {
                date = albumData?.releaseDate!!.replace(Regex("Z$"),"")
                    }
            info = buildString {
                append("<br><font color=\"grey\">")
                append("Track: ")
                append("</font>")
                append(bt.trackNumber)
                append("<br><font color=\"grey\">")
                append("Title: ")
                append("</font>")
                append(bt.trackCensoredName)
                append("<br><font color=\"grey\">")
                append("Duration: ")
                append("</font>")
                append(MediaUtils.formatTime(bt.trackTimeMillis))
                append("<br><font color=\"grey\">")
                append("Artist: ")
                append("</font>")
                append(bt.artistName)
                append("<br><font color=\"grey\">")
                append("Album: ")
                append("</font>")
                append(albumData?.collectionCensoredName)
                if (date!= null) try {
                    append("<br><font color=\"grey\">")
                    append("Released: ")
                    append("</font>")
                    append(fmt2.format(fmt.parse(date)!!))
                }catch (ex:Exception ){
                    append(albumData!!.copyright)
                }
            }
        }else
            info = getString(R.string.error_reading_tags)
        return info

    }

    /**
     * A finger-down on the top controls cancels their auto-hide; returning false lets the touch
     * continue to the child buttons.
     */
    private fun onPlayTouch(view: View, motionEvent: MotionEvent): Boolean {
        if( motionEvent.action == MotionEvent.ACTION_DOWN){
            cancelHideControls()
        }
        return false
    }

    /**
     * The preview is stopped first so the service and the preview never play at once, then the
     * controls are scheduled to hide again.
     */
    private fun onPlayPauseClick(view: View) {
        stopPlayback()
        (playbackService)?.let {
            it.togglePlayPause()
        }
        scheduleHideControls()
    }

    private fun onPreviousClick(view: View) {
        stopPlayback()
        (playbackService)?.let {
            it.playPrevious()
        }
        scheduleHideControls()
    }

    private fun onNextClick(view: View) {
        stopPlayback()
        (playbackService)?.let {
            it.playNext(true)
        }
        scheduleHideControls()
    }

    /**
     * Puts the button into its spinning state until ProgressTimer sees playback, and loads only
     * URLs ending in .mp3 or .m4a.
     */
    private fun playPreview(playingSource: String?, button: PlayProgressButton) {
        try {
            button.setIndeterminate(true)
            if (playingSource != null && (playingSource.endsWith(".mp3") || playingSource.endsWith(".m4a"))) {
                player.playWhenReady = true
                // The media id is the URL itself, which lets PlayHolder.bind and ProgressTimer
                // match the player's item against a button's source.
                player.setMediaItem(
                    MediaItem.Builder()
                        .setUri(playingSource)
                        .setMediaId(playingSource)
                        .build()
                )
                // With playWhenReady set, playback begins once preparation reaches STATE_READY,
                // which also pauses the service and starts the timer in onPlaybackStateChanged.
                player.prepare()
                button.setSource(playingSource)
            }else{
                // Any other source stops both the shared and the tapped button's animation, so no
                // spinner is left running.
                playButton?.stopAnimation()
                button.stopAnimation()
            }
        }catch (e:Exception){}
    }

    private class TrackRow {
        var track: ItunesLookup.BunchTrack? = null
        var viewType: Int = 0
        var id: Long = 0L
        var text: String? = null
        var header: Boolean = false
    }

    /**
     * Clearing playingSource means the next tap on the same row starts the preview again instead
     * of toggling it off.
     */
    private fun stopPlayback() {
        playButton?.stopAnimation()
        playingSource = ""
        player.stop()

    }

    /**
     * Handles a tap on a row or on its button; the button is the view itself or its playprogbutt
     * child.
     */
    private fun onTrackClick(selected: RemoteTrackSelected, view: View) {
        val bt  = view.tag as ItunesLookup.BunchTrack
        selected.playButton?.stopAnimation()
        selected.playButton = if (view is PlayProgressButton) {
            view
        }else {
            view.findViewById<PlayProgressButton>(R.id.playprogbutt)
        }
        selected.playButton?.let {
            // The identity check holds when playingSource still holds the URL reference stored by
            // an earlier tap on this track; that tap then stops the preview.
            if (selected.playingSource === bt.previewUrl) {
                it.stopAnimation()
                selected.player.stop()
                selected.playingSource = ""
                return
            }
            // A track without a preview URL returns here, after the old button's animation was
            // already stopped.
            bt.previewUrl?.let {
                selected.playingSource = it
            } ?: return

            selected.player.stop()
            it.stopAnimation()
            selected.playPreview(selected.playingSource, it)
        }
    }

    /**
     * Runs the lookups off the main thread; any exception leaves data null, and the progress
     * indicator is hidden in either case.
     */
    private fun loadTrackList() {
        lifecycleScope.launch(Dispatchers.IO) {
            var data : ItunesLookup.AlbumData? = null
            try {
                if (album == null) {
                    // With no album from the intent, the album name comes from TrackInfo, keyed by
                    // mbid or, when that is null, by the track name.
                    val trackInfo = TrackInfo.fetch(
                        artist,
                        mbid ?: track,
                        "YOUR_API_KEY"
                    )
                    album = trackInfo?.albumName
                }
                data = ItunesLookup().findAlbumByArtist(artist, album)

            }catch (e:Exception) {

            }
            withContext(Dispatchers.Main) {
                hideProgress()
                data?.let { it ->
                    albumData = it
                    if (album == null)
                        album = it.collectionCensoredName
                    trackListAdapter.bindAlbum(it)
                }

            }
        }
    }

    /**
     * Positions 0 to 2 are fixed rows; every later position p shows rows[p - 3]. Stable ids are 0,
     * 1 and 2 for the fixed rows, trackId for tracks and the text's hash for headers.
     */
    inner class TrackListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var rows: MutableList<TrackRow> = java.util.ArrayList()
        init {
            setHasStableIds(true)
        }
        private fun addRows(list: List<ItunesLookup.BunchTrack>,
                            footnote: String?) {
            // An empty list adds a single "no track list" header row and returns.
            if (list.isEmpty()) {
                val row = TrackRow()
                row.header = true
                row.text = getString(R.string.no_track_list_found)
                row.id = (row.text?.hashCode() ?: 0).toLong()
                row.viewType = secondaryColor
                rows.add(row)
                return
            }
            rows.clear()
            var row: TrackRow
            for (bt in list) {
                row = TrackRow()
                row.id = bt.trackId
                row.header = false
                row.track = bt
                rows.add(row)
            }
            if( footnote != null ) {
                row = TrackRow()
                row.header = true
                row.text = footnote
                row.id = (row.text?.hashCode() ?: 0).toLong()
                rows.add(row)
            }
        }

        // Positions 0-2 are the track info row, the "found on" header and the album header
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Cases 0 and 1 and header rows only choose a TextView and its text, which are
            // assigned after the when; the album header and track rows return early.
            val holdText: TextView
            val string: String?
            when (position) {
                0 -> {
                    val rowHolder = holder as RowHolder
                    rowHolder.row0.text = track
                    holdText = rowHolder.row1
                    string = artist
                }
                1 -> {
                    holdText = (holder as HeaderHolder).typeLabel
                    string = getString(R.string.found_on)
                        .uppercase(Locale.getDefault())
                }
                2 -> {
                    val albumHolder = holder as AlbumHolder
                    albumHolder.headRow1.text = album
                    albumHolder.headRow2.text = artist
                    // The album art goes through ChromaTransform, driven by the bw_images
                    // preference.
                    Glide.with(this@RemoteTrackSelected)
                        .load(hiUrl)
                        .centerCrop()
                        .transform(ChromaTransform(getBooleanPref("bw_images", false)))
                        .into(albumHolder.art)
                    return
                }
                else -> {

                    val row = rows[position - 3]
                    if (!row.header) {
                        val playHolder = holder as PlayHolder
                        // A track row without a track returns without binding any text.
                        val bt = row.track ?: return
                        playHolder.row1.text = bt.trackCensoredName
                        playHolder.row2.text = bt.artistName
                        playHolder.bind(bt)
                        return
                    } else {
                        holdText = (holder as HeaderHolder).typeLabel
                        string = row.text
                    }
                }
            }
            holdText.text = string
        }

        /**
         * Matches getItemViewType: 0 to 2 for the fixed rows, 1 reused for text headers, and the
         * fallback, hit by type 3, for track rows.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                0 -> RowHolder(TracksViewSongsOnlyBinding.inflate(layoutInflater,parent,false))
                1 -> HeaderHolder(ArtistSortHeaderBinding.inflate(layoutInflater,parent,false))
                2 -> AlbumHolder(AlbumSelHeaderBinding.inflate(layoutInflater,parent,false))
                else -> PlayHolder(SongPlayStopRowBinding.inflate(layoutInflater,parent,false))
            }
        }

        /**
         * Replaces the rows and rebinds everything, because both the row count and the ids change.
         */
        fun bindAlbum(albumData: ItunesLookup.AlbumData) {
            addRows(albumData.tracks, this@RemoteTrackSelected.albumData!!.copyright)
            notifyDataSetChanged()
        }


        /**
         * The three fixed rows count even before any data arrives, so the track and album headers
         * show at once.
         */
        override fun getItemCount(): Int {
            return rows.size + 3
        }

        override fun getItemId(position: Int): Long {
            return when (position) {
                0 -> 0L
                1 -> 1L
                2 -> 2L
                else -> rows[position - 3].id
            }
        }

        /**
         * E.g. position 5 maps to rows[2]: type 1 if it is a header, else 3.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position < 3) {
                position
            } else if (rows[position - 3].header)
                1
            else 3
        }


        /**
         * Styles the album header once at creation: bold primary-colour title, italic secondary
         * third line, and the dots view hidden.
         */
        private inner class AlbumHolder(b : AlbumSelHeaderBinding) : RecyclerView.ViewHolder(b.root) {
            val art = b.art
            private val dots = b.dots
            val headRow1 = b.headRow1
            val headRow2 = b.headRow2
            private val headRow3 = b.headRow3

            init {
                headRow1.typeface = FontLoader.getSecondaryFont()
                headRow1.setTextColor(primaryColor)
                headRow1.paint.isFakeBoldText = true
                headRow2.typeface = FontLoader.getSecondaryFont()
                headRow3.setTextColor(secondaryColor)
                headRow3.setTypeface(FontLoader.getSecondaryFont(),Typeface.ITALIC)
                headRow3.visibility = View.VISIBLE
                dots.visibility = View.GONE
            }

        }

        /**
         * Section label in the secondary colour, used for "found on" and for text rows.
         */
        private inner class HeaderHolder(b: ArtistSortHeaderBinding) : RecyclerView.ViewHolder(b.root) {
            val typeLabel = b.typeofitem
            init {
                typeLabel.setTextColor(secondaryColor)
                typeLabel.typeface = FontLoader.getSecondaryFont()
                typeLabel.paint.isFakeBoldText = true
            }
        }

        /**
         * Top row: row0 shows the track in the primary colour and row1 the artist in the secondary
         * colour.
         */
        private inner class RowHolder(binding : TracksViewSongsOnlyBinding)
            : RecyclerView.ViewHolder(binding.root) {
            val row0 = binding.row0
            val row1 = binding.row1
            init {

                row0.setTextColor(primaryColor)
                row0.typeface = FontLoader.getSecondaryFont()
                row1.typeface = FontLoader.getSecondaryFont()
                row1.setTextColor(secondaryColor)
            }
        }

        /**
         * The row and its button share the click and touch listeners so a tap anywhere toggles the
         * preview; only the row takes long presses.
         */
        private inner class PlayHolder(binding : SongPlayStopRowBinding)
            : RecyclerView.ViewHolder(binding.root) {
            val playProgressButton = binding.playProgressButton
            val row1 = binding.row1
            val row2 = binding.row2
            init {
                row1.typeface = FontLoader.getSecondaryFont()
                row1.setTextColor(primaryColor)
                row2.typeface = FontLoader.getSecondaryFont()
                row2.setTextColor(secondaryColor)
                playProgressButton.setOnClickListener(clickListener)
                playProgressButton.setOnTouchListener(touchListener)
                itemView.setOnTouchListener(touchListener)
                itemView.setOnClickListener(clickListener)
                itemView.setOnLongClickListener(longClickListener)
            }


            /**
             * Compares by media id, which playPreview sets to the preview URL; a null on either
             * side never matches.
             */
            private fun matchesSource(playingSource: String?, mediaItem: MediaItem?): Boolean {
                if (mediaItem != null && playingSource != null) {
                    return mediaItem.mediaId == playingSource
                }
                return false
            }

            /**
             * Tags the row and the button with the track so the listeners can recover it. When the
             * row shows the playing item, it re-adopts this button as playButton, so progress
             * keeps updating after scrolling recycles views.
             */
            fun bind(data: ItunesLookup.BunchTrack) {
                this.itemView.tag = data
                this.playProgressButton.tag = data
                this.playProgressButton.setSource(data.previewUrl)
                if (matchesSource(this.playProgressButton.source, player.currentMediaItem))
                    playButton = this.playProgressButton
                else
                    this.playProgressButton.stopAnimation()
            }
        }

    }


    /**
     * Polling timer; onFinish starts it again, so it keeps ticking until it is cancelled.
     */
    private inner class ProgressTimer(millisInFuture: Long, countDownInterval: Long)
            : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            try {
                playButton?.let {
                    if (player.isPlaying) {
                        // The case-insensitive id match means progress goes only to the button
                        // that started this item; e.g. 15000 ms of a 30000 ms preview gives 0.5.
                        if (player.currentMediaItem?.mediaId.equals(it.source, true)) {
                            it.setProgress(player.currentPosition.toFloat() / player.duration)
                        }else {
                            it.stopAnimation()
                        }
                    } else if (player.playbackState == Player.STATE_BUFFERING) {
                        // While the player is buffering, the button spins instead of showing a
                        // fraction.
                        it.setIndeterminate(true)
                    }
                }
            }catch (e:Exception){}
            // While no preview is active, the top button mirrors the service: it shows paused
            // whenever the service is not playing.
            if( stopped) {
                playbackService?.let {
                    topPlayButton.setPaused(!it.isPlaying)
                }
            }
        }

        override fun onFinish() {
            progressTimer.start()
        }
    }

    /**
     * 60000 ms at 250 ms per tick gives about 240 ticks per cycle before onFinish restarts it.
     */
    private val progressTimer = ProgressTimer(60000L, 250L)

    /**
     * Sets up the binding, player and pivot before reading the intent; a missing extras bundle
     * returns early, and a missing track extra makes the !! below throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = MergePivotRecyclerBinding.inflate(layoutInflater)
        super.setupContentView(ui.root,ui.topcontrolbar)

        hideSearchButton()

        scheduleHideControls()
        player = ExoPlayer.Builder(applicationContext).build()
        // The second argument lets ExoPlayer manage audio focus for the preview.
        player.setAudioAttributes(
            AudioAttributes.Builder().setUsage(1).setContentType(2).build(),
            true
        )
        player.addListener(this)
        // The review tab stays untitled and the pivot locked until loadReview accepts a summary.
        ui.pivot.setTabTitles(getString(R.string.track),"")
        ui.pivot.lockInput()
        ui.topcontrolbar.root.visibility = View.GONE
        val padbor = resources.getDimensionPixelSize(R.dimen.margin_border)
        val listPage = ui.pivot.getPage(0)
        val reviewPage =  ui.pivot.getPage(1)
        listPage.layoutManager = LinearLayoutManager(this)
        listPage.addItemDecoration(GridSpacingItemDecoration(0,padbor))
        reviewPage.layoutManager = LinearLayoutManager(this)
        ui.topcontrolbar.topbarControls.setOnTouchListener(this::onPlayTouch)
        val extras = intent.extras ?: return

        album = extras.getString("album")
        hiUrl = extras.getString("hiurl")
        artist = extras.getString("artist")
        track =  extras.getString("track")
        mbid = extras.getString("mbid")
        currentListenDate = extras.getString("currentlistendate")
        extras.getString("user")
        title = track!!.uppercase(Locale.getDefault())

        topPlayButton.setOnClickListener ( View.OnClickListener (this::onPlayPauseClick))
        topSkipForward.setOnClickListener( View.OnClickListener(this::onNextClick))

        topSkipBack.setOnClickListener(View.OnClickListener(this::onPreviousClick ))

        trackListAdapter = TrackListAdapter()
        listPage.adapter = trackListAdapter
        reviewAdapter = ReviewAdapter()
        reviewPage.adapter = reviewAdapter
        loadTrackList()
        loadReview()
        // Asks for larger background art by rewriting the size token in the URL, e.g. "450x450" to
        // "1080x1080", then scales it to the real screen size.
        if( hiUrl != null) {
            val scrSize = getRealScreenSize()
            Glide.with(this)
                .asBitmap()
                .load(hiUrl!!.replace("450x450","1080x1080").replace("300x300","1080x1080"))
                .override(scrSize[0], scrSize[1])
                .transform(
                    CenterCrop(),
                    ChromaTransform(getBooleanPref("bw_images", false))
                )
                .into(backgroundTarget)
        }
    }

    /**
     * The timer is cancelled before the player is released, because each tick reads the player.
     */
    override fun onDestroy() {
        progressTimer.cancel()
        player.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Polling stops while the screen isn't visible. The timer is started again by STATE_READY
        // or onPlaybackConnected.
        progressTimer.cancel()
        // The button animation is stopped only when the screen pauses without finishing.
        if( !isFinishing ) {
            playButton?.stopAnimation()
        }
    }

    /**
     * READY pauses the service so only the preview is heard and starts polling; BUFFERING shows
     * the buffered share; ENDED stops polling and the animation.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        when (playbackState) {
            Player.STATE_READY -> {
                val service = playbackService
                if (service != null && service.isPlaying) {
                    service.pause()
                }
                progressTimer.start()
            }

            Player.STATE_BUFFERING -> {
                try {
                    // bufferedPercentage runs 0 to 100, so e.g. 40 becomes 0.4 on the secondary
                    // bar.
                    val progress: Float = player.bufferedPercentage / 100f
                    playButton?.setSecondaryProgress(progress)
                } catch (e: java.lang.Exception) {
                }
            }

            Player.STATE_ENDED -> {
                stopped = true
                try {
                    progressTimer.cancel()
                    playButton?.stopAnimation()
                } catch (e: java.lang.Exception) {
                }
            }
        }
    }

    /**
     * Any playback error marks playback stopped and closes the screen.
     */
    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        stopped = true
        finish()
    }

    /**
     * Starts polling once the service connects, so the top button reflects its state.
     */
    override fun onPlaybackConnected() {
        super.onPlaybackConnected()
        progressTimer.start()
    }

    /**
     * Unlike loadTrackList, this fetch passes mbid with no fallback to the track name.
     */
    private fun loadReview() {
        lifecycleScope.launch(Dispatchers.IO) {
            val summary = try {
                TrackInfo.fetch(
                    artist,
                    mbid,
                    "YOUR_API_KEY"
                )?.summary
            }catch (e:Exception) {
                null
            }
            if( summary != null ) {
                withContext(Dispatchers.Main) {

                    // Removes link targets, renames http image sources to an unknown attribute and
                    // renames img tags, so the review shows neither working links nor images.
                    val reviewData =
                        summary.replace("href=".toRegex(), "")
                            .replace("src=\"http://".toRegex(), "abc=\"")
                            .replace("<img".toRegex(), "<abc")
                    // Summaries of 100 characters or fewer leave the review page locked and
                    // unnamed.
                    if (reviewData.length > 100) {
                        ui.pivot.unlockInput()
                        ui.pivot.setTabTitle(1, R.string.review)
                        reviewAdapter.setReviewText(reviewData)
                    }
                }
            }
        }
    }

    /**
     * Always reports one item, the review card; before setReviewText the text is empty, but the
     * page is locked until then.
     */
    inner class ReviewAdapter : RecyclerView.Adapter<ReviewAdapter.ReviewHolder>() {

        private var reviewText : String = ""
        fun setReviewText(reviewData: String) {
            reviewText = reviewData
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return 1
        }

        override fun onBindViewHolder(h: ReviewHolder, position: Int) {
            h.albumView.text = artist
            h.artistView.text = track
            // MediaUtils.parseHtml renders the cleaned summary, and the art reuses hiUrl with the
            // same black-and-white preference.
            h.reviewView.text = MediaUtils.parseHtml(reviewText)
            Glide.with(this@RemoteTrackSelected)
                .load(hiUrl)
                .centerCrop()
                .transform(ChromaTransform(getBooleanPref("bw_images", false)))
                .into(h.artView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewHolder {
            return  ReviewHolder(AlbumSelReviewBinding.inflate(layoutInflater,parent,false))
        }

        inner class ReviewHolder(b : AlbumSelReviewBinding) : RecyclerView.ViewHolder(b.root) {
            val albumView = b.album
            val artistView = b.artist
            val reviewView = b.reviewdata
            val artView = b.art

            init {
                albumView.setTextColor(primaryColor)
                albumView.setTypeface(FontLoader.getSecondaryFont())
                artistView.setTextColor(primaryColor)
                artistView.setTypeface(FontLoader.getSecondaryFont())
                reviewView.setTextColor(primaryColor)
                reviewView.setTypeface(FontLoader.getSecondaryFont())
                // In light mode the review text is drawn fake-bold.
                if( !ThemeColors.instance.isDarkMode() ) {
                    reviewView.paint.isFakeBoldText = true
                }
            }
        }
    }
}
