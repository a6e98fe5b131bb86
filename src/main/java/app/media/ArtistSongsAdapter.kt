/*
 * Shows one artist's tracks in a RecyclerView and lets the user play them, queue them, or add them
 * to playlists. The rows are a count/sort header, a shuffle header when there are more than three
 * tracks, then the tracks themselves. Construction registers a media-store observer and starts an
 * async load. Later media changes and each sort toggle rebuild the list on the IO dispatcher and
 * swap it into the shared tracks list on the main thread. Row views carry their adapter position
 * in their tag, and play actions shift that position by headerCount to index a header-free copy.
 * release() must be called to remove the observer and clear the handler's pending work.
 */
package app.media

import android.content.Intent
import android.database.ContentObserver
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.obdevan.and.zplayer.ArtistSelected
import app.obdevan.and.zplayer.BaseActivity
import app.obdevan.and.zplayer.PlayerActivity
import app.obdevan.and.zplayer.R
import app.obdevan.customview.Mode_Shuffle_Button

import com.bumptech.glide.Glide

import dialogs.MediaDialog

import java.util.Collections
import java.util.Locale

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import app.binding.ArtistSortHeaderBinding
import app.binding.SongRowBinding
import app.binding.TracksViewShuffleHeaderBinding

import albumart.AlbumModel

import app.dialog.CircleLabelDrawable
import app.dialog.MediaActionDialog

import app.library.Playlist2
import app.library.MutableTrack

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every dependency comes through artistSelected: the handler, content resolver, lifecycleScope,
 * playback service, colors, fonts' host and layout inflater.
 */
class ArtistSongsAdapter(

        private val artistSelected: ArtistSelected

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The observer is constructed on artistSelected.handler, so onChange and the reload it starts
     * are dispatched through that handler.
     */
    private val mediaObserver: ContentObserver = MediaObserver(artistSelected.handler)

    // Tracks of the selected artist, preceded by the header rows
    private val tracks: ArrayList<MutableTrack> = ArrayList()

    // Sort mode state
    private var sortByAlbum: Boolean = true
    /**
     * Set in buildTrackList with the same more-than-three rule that adds the shuffle header;
     * onBindViewHolder hides the sort label when it is false, so sorting can only be toggled while
     * the label is shown.
     */
    private var showSortHeader: Boolean = true
    /**
     * Filled by copyTracksSkippingHeaders with the number of leading header rows. For example,
     * with shuffle and count headers it is 2, so a tap on row 5 plays index 3 of the header-free
     * copy.
     */
    private var headerCount: Int = 0

    /**
     * Stable ids let RecyclerView match rows across notifyDataSetChanged; getItemId supplies track
     * ids for tracks and the fixed header ids for headers.
     */
    init {
        // Enable stable IDs, watch the media store and load the tracks
        setHasStableIds(true)
        registerMediaObserver()
        loadTracksAsync()
    }

    // ----------------------------
    // Lifecycle
    // ----------------------------

    fun release() {
        // removeCallbacksAndMessages(null) drops every pending callback and message on
        // artistSelected.handler, not only those queued by this adapter's observer.
        unregisterMediaObserver()
    }

    // ----------------------------
    // Clicks / taps
    // ----------------------------

    private val shuffleClickListener = View.OnClickListener { v -> playAllTracks(v) }

    /**
     * Attached to the sort label inside HeaderHolder.
     */
    private val sortClickListener = View.OnClickListener { v -> toggleSortOrder(v) }

    /**
     * Track rows read their position from the view tag that onBindViewHolder sets.
     */
    private val trackClickListener = View.OnClickListener { v -> playTrackAt(v) }

    private val trackLongClickListener = View.OnLongClickListener { v -> showTrackMenu(v) }

    // ----------------------------
    // Data loading / mapping
    // ----------------------------

    private fun reloadOnChange() {
        loadTracksAsync()
    }

    private fun loadTracksAsync() {
        // The list is built off the main thread and swapped in under the tracks lock on the main
        // thread, where the RecyclerView is then notified.
        artistSelected.lifecycleScope.launch(Dispatchers.IO) {
            val newTracks = buildTrackList(artistSelected.artistName)
            withContext(Dispatchers.Main) {
                synchronized(tracks) {
                    tracks.clear()
                    tracks.addAll(newTracks)
                }
                // A full refresh is used because a rebuild can change both the track order and the
                // number of header rows.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * The new order appears only when the async load finishes, but notifyItemChanged(1) rebinds a
     * header row at once so the sort label updates immediately.
     */
    private fun toggleSortOrder(v: View) {
        try {
            sortByAlbum = !sortByAlbum
            loadTracksAsync()
        } catch (_: Exception) {
        }
        // The count header at position 1 shows the sort order.
        notifyItemChanged(1)
    }

    /**
     * Copies tracks and drops the leading header rows, counting them into headerCount. For
     * example, [shuffle, count, a, b, c, d] gives [a, b, c, d] with headerCount 2, while three
     * tracks carry only the count header and give headerCount 1. The loop expects a non-header row
     * after the headers, and every caller wraps it in a catch.
     */
    private fun copyTracksSkippingHeaders(): List<MutableTrack> {
        val list = ArrayList(tracks)
        var t = list[0]
        headerCount = 0
        while (t.isHeader) {
            list.removeAt(0)
            t = list[0]
            headerCount++
        }
        return list
    }

    /**
     * With sortByAlbum set, the order comes from the MediaUtils query that receives the flag.
     * Otherwise the rows are re-sorted by title here. Headers are then prepended: five tracks give
     * [shuffle, "5 TRACKS", ...], and two tracks give ["2 TRACKS", ...].
     */
    private fun buildTrackList(artist: String): Collection<MutableTrack> {
        val list = ArrayList(MediaUtils.getTracksByArtist(artistSelected, artist, sortByAlbum))

        if (!sortByAlbum && list.size > 1) {
            Collections.sort(list, TrackTitleComparator())
        }

        val trackCount = list.size

        // Header for track count
        val headerTitle = MutableTrack()
        headerTitle.id = HEADER_ID_COUNT
        headerTitle.isHeader = true
        headerTitle.isShuffle = false
        // The plural string is used only above one track, so both 1 and 0 use the singular form,
        // for example "0 TRACK".
        headerTitle.title = "$trackCount " + artistSelected.getString(
                if (trackCount > 1) R.string.tracks
                else R.string.track
        ).uppercase(Locale.getDefault())

        // The count header goes in at index 0. The shuffle header below is inserted in front of
        // it, so the order is shuffle, count, then the tracks.
        list.add(0, headerTitle)

        showSortHeader = trackCount > 3
        if (trackCount > 3) {
            // Header for shuffle
            val shuffleHeader = MutableTrack()
            shuffleHeader.id = HEADER_ID_SHUFFLE
            shuffleHeader.isHeader = true
            shuffleHeader.isShuffle = true
            list.add(0, shuffleHeader)
        }
        return list
    }

    // ----------------------------
    // Services / observers
    // ----------------------------

    private fun registerMediaObserver() {
        // notifyForDescendants is true, so a change to any URI under the external audio content
        // URI reaches the observer.
        artistSelected.resolver.registerContentObserver(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                true,
                mediaObserver
        )
    }

    private fun unregisterMediaObserver() {
        artistSelected.resolver.unregisterContentObserver(mediaObserver)
        artistSelected.handler.removeCallbacksAndMessages(null)
    }

    private fun playAllTracks(v: View) {
        // Without a bound playback service the tap does nothing.
        val service = artistSelected.playbackService ?: return
        try {
            // Playback starts at index 0 with the flag set to true, where playTrackAt passes
            // false. The player screen opens only when playTracks returns true.
            if (service.playTracks(copyTracksSkippingHeaders(), 0, true)) {
                artistSelected.startActivity(Intent(artistSelected, PlayerActivity::class.java))
            }
        } catch (_: Exception) {
        }
    }

    private fun playTrackAt(v: View) {
        val service = artistSelected.playbackService ?: return
        try {
            val list = copyTracksSkippingHeaders()
            // The tag is the adapter position, which counts header rows, hence the headerCount
            // subtraction below.
            val position = v.tag as Int
            if (service.playTracks(list, position - headerCount, false)) {
                artistSelected.startActivity(Intent(artistSelected, PlayerActivity::class.java))
            }
        } catch (_: Exception) {
        }
    }

    private fun showTrackMenu(v: View): Boolean {
        val pos = v.tag as Int
        // Unlike playTrackAt, this indexes the full list directly because the tag already includes
        // the headers.
        val track = tracks[pos]
        val mad = MediaActionDialog(artistSelected, artistSelected.playerMetadata)
        val menuItems = intArrayOf(
                R.string.play_next,
                R.string.add_to_now_playing,
                R.string.add_to_playlist_,
                R.string.info
        )
        mad.setTitle(track.title)
        // The callback receives the chosen item's string resource id, which
        // onTrackMenuItemSelected matches against the same ids.
        mad.addTextItems(menuItems) { i -> onTrackMenuItemSelected(track, i) }
        mad.show()
        return true
    }

    private fun onTrackMenuItemSelected(track: MutableTrack, which: Int?) {
        // Play next and add to now playing differ only in the queue mode passed with the track id.
        val which = when (which) {
            R.string.play_next -> {
                val service = artistSelected.playbackService ?: return
                service.enqueue(QueueMode.NEXT, track.id)
            }

            R.string.add_to_now_playing -> {
                val service = artistSelected.playbackService ?: return
                service.enqueue(QueueMode.LAST, track.id)
            }

            R.string.add_to_playlist_ -> {
                val storage = PlaylistStore(artistSelected)
                val pnames = ArrayList<Playlist2>()
                // Index 0 is a synthetic "new playlist" entry with id 0; onPlaylistPicked treats
                // that index as a request to create a playlist.
                pnames.add(Playlist2(0, artistSelected.getString(R.string.new_playlist)))
                pnames.addAll(storage.getPlaylists())
                val mad = MediaActionDialog(artistSelected, artistSelected.playerMetadata)
                mad.setTitle(
                        artistSelected.getString(R.string.add_to_playlist) + ": " + track.title
                )
                // Each row is labelled with the playlist title, and the callback gets the chosen
                // index into pnames.
                mad.addObjectItems(pnames, { e -> e.title }) { i ->
                    onPlaylistPicked(pnames, storage, track, i)
                }
                mad.show()
                return
            }

            R.string.info -> {
                val md = MediaDialog(artistSelected)
                md.setTitle(artistSelected.getString(R.string.properties).uppercase(Locale.getDefault()))
                md.showTrackDetails(track)
                md.show()
                return
            }

            else -> return
        } ?: return

        which.show()
    }

    private fun onPlaylistPicked(
            pnames: List<Playlist2>,
            storage: PlaylistStore,
            track: MutableTrack,
            which: Int
    ) {
        // Any index above 0 maps straight onto an existing playlist from storage.
        if (which != 0) {
            storage.addTrack(pnames[which].playlistId, track.id)
        } else {
            val md = MediaDialog(artistSelected, true)
            md.setTitle(
                    artistSelected.getString(R.string.create_playlist) + " + " + artistSelected.getString(
                            R.string.add_to_playlist_
                    )
            )
            // The create dialog reports the new playlist id, and the track is then added to that
            // playlist.
            md.showCreatePlaylist(storage) { newId ->
                addTrackToNewPlaylist(storage, track, newId)
            }
            md.show()
        }
    }

    private fun addTrackToNewPlaylist(storage: PlaylistStore, track: MutableTrack, newId: Long?) {
        // The not-null assertion throws if the dialog reports a null id.
        storage.addTrack(newId!!, track.id)
    }

    // ----------------------------
    // RecyclerView methods
    // ----------------------------

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        val track = tracks[position]

        when {
            !track.isHeader -> {
                // Track row
                val trackHolder = vh as TrackHolder
                // The tag is reset on every bind, so a recycled row always points at its current
                // position.
                trackHolder.itemView.tag = position
                trackHolder.titleText.text = track.title
                trackHolder.subtitleText.text = track.subtitle

                // The circle placeholder shows until Glide loads and cross-fades the album art
                // looked up by albumId.
                Glide.with(artistSelected)
                        .load(AlbumModel(track.albumId))
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(CircleLabelDrawable())
                        .into(trackHolder.artImage)
            }

            // The shuffle row is fully set up in ShuffleHolder's init, so there is nothing to bind
            // per position.
            track.isShuffle -> {
                // Shuffle header
            }

            else -> {
                // Header
                val headerHolder = vh as HeaderHolder
                headerHolder.typeLabel.text = track.title
                headerHolder.sortLabel.text = artistSelected.getString(
                        if (sortByAlbum) R.string.sort_by_album
                        else R.string.sort_by_title
                )
                // The sort label is hidden for short lists, which also removes the only way to
                // toggle sorting.
                headerHolder.sortLabel.visibility = if (showSortHeader) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SHUFFLE -> ShuffleHolder(
                    TracksViewShuffleHeaderBinding.inflate(artistSelected.layoutInflater, parent, false)
            )

            TYPE_HEADER -> HeaderHolder(
                    ArtistSortHeaderBinding.inflate(artistSelected.layoutInflater, parent, false)
            )

            else -> TrackHolder(
                    SongRowBinding.inflate(artistSelected.layoutInflater, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        return tracks.size
    }

    /**
     * A header flagged as shuffle gets its own view type; any other header uses the sort header
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        val track = tracks[position]
        return if (track.isHeader) {
            if (track.isShuffle) TYPE_SHUFFLE else TYPE_HEADER
        } else {
            TYPE_TRACK
        }
    }

    override fun getItemId(position: Int): Long {
        return tracks[position].id
    }

    // ----------------------------
    // Holders
    // ----------------------------

    private inner class MediaObserver(handler: Handler) : ContentObserver(handler) {

        /**
         * Self notifications are delivered, but onChange still ignores those where selfChange is
         * true.
         */
        override fun deliverSelfNotifications(): Boolean {
            return true
        }

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            if (!selfChange) {
                try {
                    reloadOnChange()
                } catch (_: Exception) {
                }
            }
        }
    }

    private inner class ShuffleHolder(b: TracksViewShuffleHeaderBinding) :
            RecyclerView.ViewHolder(b.root) {

        private val shuffleText: TextView = b.shuffletext
        /**
         * The button is shown in the SHUFFLE_NONE mode.
         */
        private val playButton: Mode_Shuffle_Button = b.playbutton

        init {
            shuffleText.setTextColor(artistSelected.primaryColor)
            shuffleText.typeface = FontLoader.getSecondaryFont()
            playButton.setShuffleMode(ShuffleMode.SHUFFLE_NONE.value)

            itemView.setOnClickListener(shuffleClickListener)
            // The same touch-scale listener from BaseActivity is used on track rows.
            itemView.setOnTouchListener(BaseActivity.touchScaleListener)
        }
    }

    inner class HeaderHolder(b: ArtistSortHeaderBinding) : RecyclerView.ViewHolder(b.root) {

        val typeLabel: TextView = b.typeofitem
        val sortLabel: TextView = b.sortType

        init {
            typeLabel.setTextColor(artistSelected.secondaryColor)
            typeLabel.typeface = FontLoader.getTertiaryFont()
            typeLabel.paint.isFakeBoldText = true

            sortLabel.setTextColor(artistSelected.primaryColor)
            sortLabel.typeface = FontLoader.getSecondaryFont()
            sortLabel.setOnClickListener(sortClickListener)
        }
    }

    private inner class TrackHolder(sb: SongRowBinding) : RecyclerView.ViewHolder(sb.root) {

        val titleText: TextView = sb.row0
        val subtitleText: TextView = sb.row1
        val artImage: ImageView = sb.art

        init {
            titleText.setTextColor(artistSelected.primaryColor)
            titleText.typeface = FontLoader.getSecondaryFont()

            subtitleText.setTextColor(artistSelected.secondaryColor)
            subtitleText.typeface = FontLoader.getSecondaryFont()
            subtitleText.paint.isFakeBoldText = true

            sb.root.setOnClickListener(trackClickListener)
            sb.root.setOnLongClickListener(trackLongClickListener)
            sb.root.setOnTouchListener(BaseActivity.touchScaleListener)
        }
    }

    /**
     * compareValues orders titles by their natural ordering and puts null titles first.
     */
    class TrackTitleComparator : Comparator<MutableTrack> {
        override fun compare(o1: MutableTrack, o2: MutableTrack): Int {
            return compareValues(o1.title, o2.title)
        }
    }

    companion object {
        /**
         * onCreateViewHolder falls back to the track layout for any type other than shuffle or
         * header.
         */
        private const val TYPE_TRACK = 2
        private const val TYPE_HEADER = 1
        private const val TYPE_SHUFFLE = 0

        // Header item ids sit above MediaStore's audio ids, so no track shares a stable id.
        private const val HEADER_ID_SHUFFLE = 100000000L
        private const val HEADER_ID_COUNT = 100000001L
    }

    /**
     * Rows are laid out as a single vertical list using artistSelected as the context.
     */
    fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(artistSelected)
    }
}
