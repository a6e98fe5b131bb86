/*
 * Shows one iTunes album on two pivot pages, a track list with playable previews and an optional
 * review, and plays those previews with its own ExoPlayer. onCreate reads the extras, attaches
 * both adapters and calls load, which fetches the album and review on the IO dispatcher and hands
 * them to the main thread. Taps go through onTrackClick, which starts or stops a preview; the
 * player callbacks then start or stop the progress tick. playingSource and playButton are shared
 * by the click handler, the track binder and the player callbacks. These fields tie the animated
 * ring to the preview that is playing.
 */
package app.obdevan.and.zplayer

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import albumart.ChromaTransform
import app.binding.AlbumSelReviewBinding
import app.binding.ArtistAlbumBinding
import app.binding.ErrorInfoBinding
import app.binding.MergePivotRecyclerBinding
import app.binding.SongPlayStopRowBinding
import app.dialog.CircleLabelDrawable
import app.media.FontLoader
import app.media.GridSpacingItemDecoration
import app.media.ItunesLookup
import app.media.MediaUtils
import app.media.TextViewHolder
import app.media.ThemeColors
import app.obdevan.customview.PlayProgressButton
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import dialogs.MediaDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * An album of the iTunes store, opened from an artist's top albums (RemoteArtistSelected) or
 * from the related albums of ArtistAlbumsAdapter: its track list with 30 s previews, and its review
 * on a second page once one is found. Extras: "album", "artist", "url" (artwork), and from the
 * related albums "collectionid" and "explicitness". Without a collection id the album is searched
 * by artist and title.
 */
class RemoteAlbumSelected : BaseActivity(), Player.Listener {

    private lateinit var ui: MergePivotRecyclerBinding
    private lateinit var trackAdapter: TrackAdapter
    private lateinit var reviewAdapter: ReviewAdapter
    /**
     * Built in onCreate ahead of the extras check, so onPause and onDestroy can always use it,
     * even when onCreate returns early.
     */
    private lateinit var player: ExoPlayer
    private var album: String? = null
    private var artist: String? = null
    private var artUrl: String? = null
    private var explicitness: String? = null
    /**
     * Stays 0 when the extra is missing, because Bundle.getLong defaults to 0; load then searches
     * by artist and title instead.
     */
    private var collectionId = 0L
    private var albumData: ItunesLookup.AlbumData? = null
    /**
     * Set once the lookup has returned, even with no result, so the text row can tell "loading"
     * from "no track list found".
     */
    private var loaded = false
    /**
     * The ring of the row whose preview plays; progressTick and the player callbacks drive it, and
     * a rebind can point it at a new view.
     */
    private var playButton: PlayProgressButton? = null
    /**
     * Preview URL now playing, or null when none is; it is compared with each row's preview URL on
     * tap and on bind.
     */
    private var playingSource: String? = null
    private val progressHandler = Handler(Looper.getMainLooper())

    /** Moves the playing row's ring every 250 ms while a preview plays. */
    private val progressTick: Runnable = object : Runnable {
        override fun run() {
            if (player.isPlaying && player.duration > 0) {
                playButton?.setProgress(player.currentPosition.toFloat() / player.duration)
            }
            // The tick reposts itself even while paused or buffering; it stops only through
            // removeCallbacks in stopPreview, the READY branch or onDestroy.
            progressHandler.postDelayed(this, 250)
        }
    }

    /**
     * Created once and shared by every track row; each reads the row's tag to know its track.
     */
    private val trackClick = View.OnClickListener { v -> onTrackClick(v) }
    private val trackLongClick = View.OnLongClickListener { v -> onTrackLongClick(v) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = MergePivotRecyclerBinding.inflate(layoutInflater)
        setupContentView(ui.root, ui.topcontrolbar)
        hideSearchButton()
        homeJumper.visibility = View.GONE
        player = ExoPlayer.Builder(applicationContext).build()
        player.addListener(this)
        // The review page starts untitled and locked, as in AlbumSelected.
        ui.pivot.setTabTitles(getString(R.string.songs), "")
        ui.pivot.lockInput()
        // Without extras onCreate ends here, so no adapters are attached and nothing is loaded.
        val extras = intent.extras ?: return
        album = extras.getString("album")
        artist = extras.getString("artist")
        artUrl = extras.getString("url")
        explicitness = extras.getString("explicitness")
        collectionId = extras.getLong("collectionid")
        // For example, the album "Blue" gives the title "BLUE"; a missing album falls back to the
        // album string.
        title = (album ?: getString(R.string.album)).uppercase(Locale.getDefault())

        val margin = resources.getDimensionPixelSize(R.dimen.margin_border)
        trackAdapter = TrackAdapter()
        reviewAdapter = ReviewAdapter()
        ui.pivot.getPage(0).apply {
            layoutManager = LinearLayoutManager(applicationContext)
            addItemDecoration(GridSpacingItemDecoration(0, margin))
            adapter = trackAdapter
        }
        ui.pivot.getPage(1).apply {
            layoutManager = LinearLayoutManager(applicationContext)
            adapter = reviewAdapter
        }
        setupTouchListeners()
        // The progress shown here is hidden only in load's main-thread block.
        showProgress()
        load()

        // The artwork is drawn as the background only when the check is enabled and a URL came
        // with the intent. It is scaled to the real screen size.
        if (isOtherDataCheckEnabled() && artUrl != null) {
            val size = getRealScreenSize()
            Glide.with(this).asBitmap().load(artUrl).override(size[0], size[1])
                .transform(CenterCrop(), ChromaTransform(getBooleanPref("bw_images", false)))
                .into(backgroundTarget)
        }
    }

    private fun load() {
        // lifecycleScope ties the lookup to the activity, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val lookup = ItunesLookup()
            // With collectionId 0 the album is found by findAlbumByArtist(artist, album), and the
            // review lookup below gets null instead of an id string.
            val data = if (collectionId > 0L) lookup.getAlbum(collectionId)
            else lookup.findAlbumByArtist(artist, album)
            val review = lookup.getAlbumReview(artist, album, if (collectionId > 0L) collectionId.toString() else null)
            // All shared state is written on the main thread, before notifyDataSetChanged, so the
            // adapter never reads half-set data.
            withContext(Dispatchers.Main) {
                hideProgress()
                loaded = true
                albumData = data
                trackAdapter.notifyDataSetChanged()
                // Reviews of 100 characters or fewer leave the second page locked, as in AlbumSelected.
                if (review != null && review.length > 100) {
                    ui.pivot.setTabTitle(1, R.string.review)
                    ui.pivot.unlockInput()
                    reviewAdapter.setReviewText(review)
                }
            }
        }
    }

    /** A tap on the playing row stops it; a tap on another row plays that row's preview. */
    private fun onTrackClick(v: View) {
        // The tag was set on both the row and its button when the row was bound.
        val bt = v.tag as ItunesLookup.BunchTrack
        // The listener sits on both the row and its button. A row click finds its button by id.
        val button = v as? PlayProgressButton ?: v.findViewById(R.id.playprogbutt)
        playButton?.stopAnimation()
        // Whatever was playing is stopped first, so at most one ring animates.
        player.stop()
        // Tapping the preview that plays acts as a toggle: it is stopped and nothing new starts.
        if (playingSource != null && playingSource == bt.previewUrl) {
            playingSource = null
            return
        }
        // A track without a preview URL only stops the current playback.
        val url = bt.previewUrl ?: return
        playingSource = url
        playButton = button
        // The ring spins until STATE_READY starts the progress tick.
        button.setIndeterminate(true)
        // The app's own playback service is paused so the two players don't sound together.
        playbackService?.let { if (it.isPlaying) it.pause() }
        // playWhenReady is set before prepare, so the preview starts as soon as it is ready.
        player.playWhenReady = true
        player.setMediaItem(MediaItem.Builder().setUri(url).setMediaId(url).build())
        player.prepare()
    }

    private fun onTrackLongClick(v: View): Boolean {
        // Returning false before the lookup ends leaves the long click unhandled.
        val data = albumData ?: return false
        val bt = v.tag as ItunesLookup.BunchTrack
        val dialog = MediaDialog(this)
        dialog.setTitle(getString(R.string.info).uppercase(Locale.getDefault()))
        dialog.showAlbumDetails(data, bt)
        dialog.addPositiveButtonRes(R.string.OK) { d: DialogInterface, _: Int -> d.dismiss() }
        dialog.show()
        return true
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                // Removing before posting keeps a single tick loop when READY repeats, for example
                // after buffering.
                progressHandler.removeCallbacks(progressTick)
                progressHandler.post(progressTick)
            }
            // bufferedPercentage runs from 0 to 100, so 40 gives a secondary progress of 0.4.
            Player.STATE_BUFFERING -> playButton?.setSecondaryProgress(player.bufferedPercentage / 100f)
            Player.STATE_ENDED -> stopPreview()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        stopPreview()
    }

    /**
     * Doesn't stop the player itself. STATE_ENDED and errors leave it idle already, and onPause
     * stops it first.
     */
    private fun stopPreview() {
        progressHandler.removeCallbacks(progressTick)
        playButton?.stopAnimation()
        playingSource = null
    }

    override fun onPause() {
        super.onPause()
        // Stopping here ends any preview when the screen leaves the foreground.
        player.stop()
        stopPreview()
    }

    override fun onDestroy() {
        // The tick is removed before release so it can't read a released player.
        progressHandler.removeCallbacks(progressTick)
        player.release()
        super.onDestroy()
    }

    /**
     * Row 0 is the album (art, title, release year, explicit mark), then one row per track, then
     * the copyright line. Before the lookup ends, or when it finds nothing, a text row follows the
     * album row instead.
     */
    inner class TrackAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Empty until the lookup returns album data.
         */
        private fun tracks(): List<ItunesLookup.BunchTrack> = albumData?.tracks ?: emptyList()

        override fun getItemCount(): Int {
            val tracks = tracks()
            return if (tracks.isEmpty()) 2 else tracks.size + (if (albumData?.copyright != null) 2 else 1)
        }

        override fun getItemViewType(position: Int): Int = when {
            position == 0 -> 0
            // Positions 1 to tracks().size are tracks. With an empty list, position 1 falls to
            // type 2, the text row.
            position <= tracks().size -> 1
            else -> 2
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
            0 -> AlbumHolder(ArtistAlbumBinding.inflate(layoutInflater, parent, false))
            1 -> TrackHolder(SongPlayStopRowBinding.inflate(layoutInflater, parent, false))
            else -> TextViewHolder(ErrorInfoBinding.inflate(layoutInflater, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is AlbumHolder -> {
                    holder.b.row0.text = album
                    // Falls back to the artist while there is no release year.
                    holder.b.row1.text = albumData?.releaseYear ?: artist
                    holder.b.explicit.setRating(explicitness)
                    Glide.with(this@RemoteAlbumSelected).load(artUrl).centerCrop()
                        .placeholder(CircleLabelDrawable()).into(holder.b.art)
                }
                is TrackHolder -> {
                    // Minus one, because row 0 holds the album.
                    val bt = tracks()[position - 1]
                    holder.b.row1.text = bt.trackCensoredName
                    holder.b.row2.text = "${bt.artistName}  ${MediaUtils.formatTime(bt.trackTimeMillis)}"
                    holder.itemView.tag = bt
                    holder.b.playProgressButton.tag = bt
                    holder.b.playProgressButton.setSource(bt.previewUrl)
                    // A recycled row keeps the ring only when it shows the preview that plays.
                    if (playingSource != null && playingSource == bt.previewUrl) playButton = holder.b.playProgressButton
                    else holder.b.playProgressButton.stopAnimation()
                }
                is TextViewHolder -> when {
                    tracks().isNotEmpty() -> holder.bindText(albumData?.copyright)
                    loaded -> holder.bindTextRes(R.string.no_track_list_found)
                    else -> holder.bindTextRes(R.string.loading)
                }
            }
        }

        inner class AlbumHolder(val b: ArtistAlbumBinding) : RecyclerView.ViewHolder(b.root) {
            init {
                b.row0.setTextColor(primaryColor)
                b.row0.typeface = FontLoader.getSecondaryFont()
                b.row0.paint.isFakeBoldText = true
                b.row1.setTextColor(secondaryColor)
                b.row1.typeface = FontLoader.getSecondaryFont()
                // The album row here is only a header, so its play button is hidden.
                b.playButton.visibility = View.GONE
            }
        }

        inner class TrackHolder(val b: SongPlayStopRowBinding) : RecyclerView.ViewHolder(b.root) {
            init {
                b.row1.setTextColor(primaryColor)
                b.row1.typeface = FontLoader.getSecondaryFont()
                b.row2.setTextColor(secondaryColor)
                b.row2.typeface = FontLoader.getSecondaryFont()
                // Both the button and the whole row take taps, which is why onTrackClick accepts
                // either view.
                b.playProgressButton.setOnClickListener(trackClick)
                itemView.setOnClickListener(trackClick)
                itemView.setOnLongClickListener(trackLongClick)
            }
        }
    }

    /** One row once review text is set: the album's art, title and artist over the review. */
    inner class ReviewAdapter : RecyclerView.Adapter<ReviewAdapter.ReviewHolder>() {
        /**
         * Null until load finds a review longer than 100 characters, so the page holds no rows.
         */
        private var reviewText: String? = null

        fun setReviewText(text: String) {
            reviewText = text
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = if (reviewText == null) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewHolder =
            ReviewHolder(AlbumSelReviewBinding.inflate(layoutInflater, parent, false))

        override fun onBindViewHolder(h: ReviewHolder, position: Int) {
            h.b.album.text = album
            h.b.artist.text = artist
            // The review text is parsed as HTML before it is shown.
            h.b.reviewdata.text = MediaUtils.parseHtml(reviewText)
            Glide.with(this@RemoteAlbumSelected).load(artUrl).centerCrop().into(h.b.art)
        }

        inner class ReviewHolder(val b: AlbumSelReviewBinding) : RecyclerView.ViewHolder(b.root) {
            init {
                for (t in listOf(b.album, b.artist, b.reviewdata)) {
                    t.setTextColor(primaryColor)
                    t.typeface = FontLoader.getSecondaryFont()
                }
                // Light themes draw the review in fake bold; dark themes keep the normal weight.
                if (!ThemeColors.instance.isDarkMode) b.reviewdata.paint.isFakeBoldText = true
            }
        }
    }
}
