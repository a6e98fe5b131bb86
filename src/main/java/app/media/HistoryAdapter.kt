/*
 * Feeds Home's history list. From construction it observes the playback history DAO's most recent
 * album ids, up to HISTORY_SIZE. Each emission is saved in lastIds and starts
 * refreshHistoryCoroutine on Home's lifecycle scope, which fills historyItems. onMediaChanged,
 * updatePlayingTitle, updatePlayState and onNoMedia set the now-playing fields that row 0 binds.
 * For mode 0, with an artist and the otherdata_check preference on, a biography is fetched on the
 * IO dispatcher and handed to furnishPlayingDataCoroutine on the main thread. Row 1 shows
 * playingText, which setFormattedText sets and clearPlayingText empties. release stops the
 * observing and the fetch, and pause deletes vanished albums from the stored history.
 */
package app.media

import android.content.Intent
import android.text.Html
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import albumart.AlbumModel
import app.binding.HomeHistoryHeadBinding
import app.binding.HomeImageBinding
import app.binding.HomeTileInfoBinding
import app.dialog.CircleArcDrawable
import app.dialog.CircleLabelDrawable
import app.obdevan.and.zplayer.AlbumSelected
import app.obdevan.and.zplayer.Home
import app.obdevan.and.zplayer.R
import app.obdevan.and.zplayer.db.AppDatabase
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Home's history column: position 0 is the now-playing head, position 1 the artist text of the
 * playing item, then one tile per recently played album, newest first.
 */
class HistoryAdapter(
    val home: Home,
    private val tileSize: Int,
    private val dualPane: Boolean,
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        /** Called when the playing item changes, so Home can load its background. */
        fun loadImage()
    }

    /**
     * id is the album id: getItemId uses it as the tile's stable id, and a tap opens AlbumSelected
     * with it.
     */
    data class HistoryItem(val id: Long, var album: String?, var artist: String?)

    /** Albums shown after the two head rows, filled by refreshHistoryCoroutine. */
    val historyItems: MutableList<HistoryItem> = ArrayList()

    /** Album ids in the history that MediaStore no longer has; dropped from the history on pause. */
    val historyIds: MutableList<Long> = ArrayList()

    /**
     * The last emitted ids are kept so onMediaChanged can rebuild the tiles without waiting for a
     * new emission.
     */
    private var lastIds: List<Long> = emptyList()
    private var playingTitle: String? = null
    private var playingArtist: String? = null
    private var playingAlbumId = -1L
    private var playingImage: String? = null
    /**
     * Stays -1 until the first broadcast. HeadHolder loads album art for 0, loads the stream image
     * for 1, and hides the art for 2; any other value loads nothing.
     */
    private var playingMode = -1
    private var isPlaying = false
    private var playingText: CharSequence? = null
    /**
     * Cancelled on the next media change, on onNoMedia and on release, so an earlier item's
     * biography fetch stops.
     */
    private var textJob: Job? = null

    private val historyDao = AppDatabase.getDatabase(home).playbackHistoryDao
    /**
     * Null ids are dropped before the tiles are rebuilt.
     */
    private val historyObserver = Observer<List<Long>> { ids ->
        lastIds = ids.filterNotNull()
        home.lifecycleScope.launch { refreshHistoryCoroutine(lastIds, this@HistoryAdapter) }
    }
    private val historyData = historyDao.observeIds(HISTORY_SIZE)

    init {
        setHasStableIds(true)
        // Home is the lifecycle owner, so emissions arrive only while Home is active; release
        // removes the observer explicitly.
        historyData.observe(home, historyObserver)
    }

    fun hasHistory(): Boolean = historyItems.isNotEmpty()

    /** A mediachange broadcast: the head shows the new item, and its artist text is fetched. */
    fun onMediaChanged(intent: Intent, mode: Int) {
        playingMode = mode
        playingArtist = intent.getStringExtra("artist")
        playingAlbumId = intent.getLongExtra("album_ID", -1L)
        playingImage = intent.getStringExtra("streamImg")
        // A missing title extra is passed on as an empty string.
        mediaChangedCoroutine(this, intent.getStringExtra("title") ?: "")
        listener.loadImage()
        // The playing album leaves the tiles, the one played before comes back.
        home.lifecycleScope.launch { refreshHistoryCoroutine(lastIds, this@HistoryAdapter) }
        // The previous fetch is stopped and row 1 emptied before a new fetch may start, so the old
        // item's text doesn't stay on screen.
        textJob?.cancel()
        clearPlayingText()
        val artist = playingArtist
        // No artist text is fetched for any mode other than 0, without an artist extra, or with
        // the preference off (it defaults to on); row 1 then stays hidden.
        if (mode != 0 || artist == null || !home.prefs.getBooleanPref("otherdata_check", true)) return
        // This is null when Home has no bound service or no current track.
        val album = home.service?.currentTrack?.album
        textJob = home.lifecycleScope.launch(Dispatchers.IO) {
            val text = ArtistInfoService.INSTANCE.getBiography(home, artist, album)
            withContext(Dispatchers.Main) { furnishPlayingDataCoroutine(text, this@HistoryAdapter) }
        }
    }

    fun updatePlayingTitle(title: String) {
        playingTitle = title
        // Only the head row is redrawn.
        notifyItemChanged(0)
    }

    fun updatePlayState(mode: Int, playing: Boolean) {
        playingMode = mode
        isPlaying = playing
        notifyItemChanged(0)
    }

    fun onNoMedia() {
        playingTitle = null
        playingArtist = null
        playingAlbumId = -1L
        playingImage = null
        textJob?.cancel()
        clearPlayingText()
        notifyItemChanged(0)
    }

    /** Shows html text in the row at [position]. */
    fun setFormattedText(text: String, position: Int) {
        // The text is kept in playingText, which row 1's holder binds; position only chooses which
        // row is redrawn.
        playingText = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
        notifyItemChanged(position)
    }

    fun clearPlayingText() {
        playingText = null
        // Row 1 is redrawn, and InfoHolder hides it because the text is now null.
        notifyItemChanged(1)
    }

    /** Removes the albums MediaStore no longer has from the stored history. */
    fun pause() {
        if (historyIds.isEmpty()) return
        // The ids are copied and then cleared before the IO launch, so the deletion works on a
        // snapshot and later additions to historyIds aren't lost.
        val ids = ArrayList(historyIds)
        historyIds.clear()
        home.lifecycleScope.launch(Dispatchers.IO) { historyDao.deleteHistory(ids) }
    }

    fun release() {
        historyData.removeObserver(historyObserver)
        textJob?.cancel()
    }

    /**
     * The two head rows are always counted, so an empty history still gives 2 rows.
     */
    override fun getItemCount(): Int = historyItems.size + 2

    /**
     * Positions 0 and 1 are view types 0 and 1; every tile is type 2.
     */
    override fun getItemViewType(position: Int): Int = if (position < 2) position else 2

    override fun getItemId(position: Int): Long =
        if (position < 2) position - 2L else historyItems[position - 2].id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = home.layoutInflater
        return when (viewType) {
            0 -> HeadHolder(HomeHistoryHeadBinding.inflate(inflater, parent, false))
            1 -> InfoHolder(HomeTileInfoBinding.inflate(inflater, parent, false))
            else -> TileHolder(HomeImageBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeadHolder -> holder.bind()
            is InfoHolder -> holder.bind()
            is TileHolder -> holder.bind(historyItems[position - 2], position - 2)
        }
    }

    private fun textColor(): Int = if (ThemeColors.instance.isDarkMode) -0x1 else -0xbbbbbc

    inner class HeadHolder(private val ui: HomeHistoryHeadBinding) : RecyclerView.ViewHolder(ui.rootView) {
        init {
            ui.tileHead.textView.setText(R.string.history)
            ui.tileHead.textView.setTextColor(textColor())
            ui.tileHead.textView.typeface = FontLoader.getSecondaryFont()
            // The history header of the two-pane layout stands above the list instead.
            ui.tileHead.textView.visibility = if (dualPane) View.GONE else View.VISIBLE
            ui.historyTrackName.typeface = FontLoader.getPrimaryFont()
            ui.historyTrackName.setTextColor(textColor())
            ui.historyTrackTime.typeface = FontLoader.getSecondaryFont()
            ui.historyTrackTime.setTextColor(ThemeColors.instance.accentColor)
            ui.contentHolder.setOnTouchListener(home.scaleTouchListener)
            // Touches get Home's scale effect, and a tap opens the player.
            ui.contentHolder.setOnClickListener { home.openPlayer() }
        }

        fun bind() {
            val title = playingTitle
            // The whole head is hidden while no title is known, i.e. before the first title or
            // after onNoMedia.
            ui.contentHolder.visibility = if (title == null) View.GONE else View.VISIBLE
            if (title == null) return
            ui.historyTrackName.text = title
            ui.historyTrackTime.text = playingArtist
            // The head is dimmed to 60% while playback is paused.
            ui.contentHolder.alpha = if (isPlaying) 1f else 0.6f
            ui.historyAlbumArt.visibility = if (playingMode == 2) View.GONE else View.VISIBLE
            when (playingMode) {
                0 -> Glide.with(home).load(AlbumModel(playingAlbumId))
                    .placeholder(CircleLabelDrawable(title))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop()
                    .into(ui.historyAlbumArt)
                1 -> Glide.with(home).load(playingImage)
                    .placeholder(CircleArcDrawable())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop()
                    .into(ui.historyAlbumArt)
            }
        }
    }

    inner class InfoHolder(private val ui: HomeTileInfoBinding) : RecyclerView.ViewHolder(ui.rootView) {
        init {
            ui.infoTextView.setTextColor(textColor())
            ui.infoTextView.typeface = FontLoader.getSecondaryFont()
        }

        fun bind() {
            ui.infoTextView.text = playingText
            // Row 1 collapses when there is no artist text.
            ui.infoTextView.visibility = if (playingText == null) View.GONE else View.VISIBLE
        }
    }

    inner class TileHolder(private val ui: HomeImageBinding) : RecyclerView.ViewHolder(ui.rootView) {
        init {
            ui.homeImage.setOnTouchListener(home.scaleTouchListener)
            // The index is read from the tag at click time, so a recycled tile opens the album it
            // currently shows.
            ui.homeImage.setOnClickListener { v -> AlbumSelected.launch(home, historyItems[v.tag as Int].id) }
        }

        fun bind(item: HistoryItem, index: Int) {
            // The size is set on every bind because the adapter's tileSize decides the grid's cell
            // size.
            ui.homeImage.layoutParams.width = tileSize
            ui.homeImage.layoutParams.height = tileSize
            ui.homeImage.tag = index
            ui.homeImage.setAlbum(item.album)
            ui.homeImage.contentDescription = item.album
            Glide.with(home).load(AlbumModel(item.id))
                .placeholder(CircleLabelDrawable(item.album ?: ""))
                .transition(DrawableTransitionOptions.withCrossFade())
                .override(tileSize, tileSize)
                .centerCrop()
                .into(ui.homeImage)
        }
    }

    companion object {
        /** Four rows of the four-column grid. */
        private const val HISTORY_SIZE = 16
    }
}
