/*
 * Shows one album from the device media store as a two-page pivot: page 0 lists a header row
 * followed by the album's tracks, and page 1 can later show a fetched review. onCreate reads the
 * album id from the launching intent, sets up both pages and calls asyncLoad. asyncLoad queries
 * the album and its tracks on the IO dispatcher, swaps them into the shared tracks list on the
 * main thread, then refreshes the song adapter. Building the song adapter creates and registers a
 * content observer, so media store changes rerun the load, and onDestroy unregisters it. Header
 * and track rows open action dialogs, and the string resource id of the chosen row drives
 * playback, queueing and playlist edits through the playback service and PlaylistStore.
 */
package app.obdevan.and.zplayer

import albumart.AlbumModel
import albumart.ChromaTransform
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.AlbumSelHeaderBinding
import app.binding.AlbumSelReviewBinding
import app.binding.AlbumSelTracksBinding
import app.binding.MergePivotRecyclerBinding
import app.dialog.CircleLabelDrawable
import app.dialog.MediaActionDialog
import app.library.MutableTrack
import app.library.Playlist2
import app.media.ArtistInfoService
import app.media.FontLoader
import app.media.GridSpacingItemDecoration
import app.media.MediaUtils
import app.media.PlaylistStore
import app.media.QueueMode
import app.media.ThemeColors
import app.obdevan.customview.ThreeDotsView
import app.obdevan.customview.TrackNumberView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import dialogs.MediaDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class AlbumSelected : BaseActivity() {
    /**
     * Created and registered in SongAdapter's init, so it is set only after onCreate builds that
     * adapter; unregisterObserver checks for this before using it.
     */
    private lateinit var observer: ContentObserver
    /**
     * Filled, together with artist, from the album row by queryTracks on the IO dispatcher; both
     * stay null until that query finds the album.
     */
    private var albumName: String? = null
    private var artist: String? = null
    /**
     * Zero means no album was given, and onCreate finishes the screen in that case.
     */
    private var albumId: Long = 0
    /**
     * Shared by the loader, both adapters and the menu handlers. Rows index it with their position
     * minus one, because row 0 is the header.
     */
    private val tracks: MutableList<MutableTrack> = ArrayList()
    private lateinit var ui: MergePivotRecyclerBinding
    private lateinit var songAdapter: SongAdapter
    /**
     * Sum of the loaded tracks' DURATION values, which the header row formats with formatTime.
     */
    private var totalDuration: Long = 0
    /**
     * Holds pivot page 1, which gets the review adapter only when loadmetadata runs.
     */
    private lateinit var songList: RecyclerView
    /**
     * Pixel size that album art is resized to in both the header row and the review row.
     */
    private var artSize = 0
    private lateinit var reviewAdapter: AlbumReviewAdapter
    /**
     * Id from the "mediaid" extra, compared against each row's track id; -1 matches no track, so
     * no row is marked.
     */
    private var mediaId: Long = -1
    private var isInMultiWindow = false
    /**
     * Lets the review fetch run at most once per screen, even though asyncLoad reruns on every
     * media store change.
     */
    private var autoPlayed = false
    /**
     * Rebinds only the track rows, starting at position 1, so each number view is compared again
     * against the new mediaId; the header at position 0 is not rebound.
     */
    override fun onMediaIntent(intent: Intent) {
        mediaId = intent.getLongExtra("mediaid", -1)
        songAdapter.notifyItemRangeChanged(1, songAdapter.itemCount)
    }

    /**
     * Track rows are rebound because each row passes isInMultiWindow to its number view.
     */
    override fun onPlayStateChanged(isMultiWindow: Boolean) {
        super.onPlayStateChanged(isMultiWindow)
        isInMultiWindow = isMultiWindow
        songAdapter.notifyItemRangeChanged(1, songAdapter.itemCount)
    }

    fun getArtSize(): Int {
        return artSize
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        artSize = resources.getDimensionPixelSize(R.dimen.mainhomebigpx)
        ui = MergePivotRecyclerBinding.inflate(layoutInflater)
        setupContentView(ui.root, ui.topcontrolbar)
        // Without extras, onCreate stops here, so no adapter, observer or load is set up.
        val bag = intent.extras ?: return
        albumId = bag.getLong("album_id")
        if (albumId == 0L) {
            finish()
            return
        }
        // The second tab has an empty title and pivot input is locked, so the review page stays
        // out of reach until loadmetadata unlocks it after a usable review arrives.
        ui.pivot.setTabTitles(*arrayOf(getString(R.string.songs), ""))
        ui.pivot.lockInput()
        // albumName has not been set by any query yet at this point, so the unknown-album text
        // shows until asyncLoad sets the title again.
        title = if (albumName != null) albumName!!.uppercase(Locale.getDefault()) else getString(R.string.unknown_album_name)
        val margin_border = resources.getDimensionPixelSize(R.dimen.margin_border)
        // Constructing the adapter also creates and registers the media store observer (see its
        // init block).
        songAdapter = SongAdapter()
        var p = ui.pivot.getPage(0)
        p.layoutManager = LinearLayoutManager(applicationContext)
        p.addItemDecoration(
            GridSpacingItemDecoration(true, 0, margin_border, 0)
        )
        p.adapter = songAdapter
        // Page 1 only gets a layout manager here; loadmetadata sets its adapter later.
        p = ui.pivot.getPage(1)
        p.layoutManager = LinearLayoutManager(applicationContext)
        p.overScrollMode = View.OVER_SCROLL_NEVER
        songList = p
        setupTouchListeners()


        asyncLoad()
        // The background is the album art, center-cropped to the real screen size and passed
        // through ChromaTransform with the "bw_images" preference flag.
        if (isOtherDataCheckEnabled()) {
            val dims = getRealScreenSize()
            val model = AlbumModel(albumId)
            Glide.with(this).asBitmap().load(model).transform(
                CenterCrop(),
                ChromaTransform(getBooleanPref("bw_images", false))
            ).override(dims[0], dims[1]).into(backgroundTarget)
        }
    }

    override fun onDestroy() {
        unregisterObserver()
        super.onDestroy()
    }

    /**
     * Every query runs on the IO dispatcher and every list or view change runs on the main
     * dispatcher. This runs once from onCreate and again on each outside media store change. An
     * empty result finishes the screen, for example when no audio rows match the album id.
     */
    private fun asyncLoad() {
        lifecycleScope.launch(Dispatchers.IO) {
            val tracks = queryTracks();
            if (!tracks.isEmpty()) {
                withContext(Dispatchers.Main) {
                    // The shared list is swapped under its own lock on the main thread, where the
                    // rows read it, so the new contents replace the old in one step.
                    synchronized(this@AlbumSelected.tracks) {
                        this@AlbumSelected.tracks.clear()
                        this@AlbumSelected.tracks.addAll(tracks)
                    }
                    // For example, three tracks of 180000, 200000 and 220000 give 600000, which
                    // the header row then formats.
                    totalDuration = tracks.sumOf { it.duration }
                    // queryTracks has filled albumName by now, so the title is set again with the
                    // real name.
                    title = if (albumName != null) albumName!!.uppercase(Locale.getDefault()) else getString(R.string.unknown_album_name)
                    songAdapter.notifyDataSetChanged()
                    // Reading the first track is in range because this branch runs only for a
                    // non-empty result.
                    if (isLoadMetadataEnabled() && !autoPlayed) {
                        autoPlayed = true
                        loadmetadata(this@AlbumSelected.tracks[0].artist)
                    }
                }
            } else {
                finish()
            }
        }
    }

    /**
     * Puts a fresh review adapter on page 1, which has no rows until text arrives, and then
     * fetches text on the IO dispatcher. Only text longer than 100 characters after cleanup is
     * shown, and only then does the review tab get its title and the pivot unlock.
     */
    private fun loadmetadata(artist: String?) {
        if (artist == null) return
        reviewAdapter = AlbumReviewAdapter()
        songList.adapter = reviewAdapter
        lifecycleScope.launch(Dispatchers.IO) {
            val `val` = ArtistInfoService.INSTANCE.getWikiText(applicationContext, artist, albumName, null)
            if (`val` != null) {
                // Strip links and remote images from the review markup
                val res =
                    Regex("<img").replace(Regex("src=\"http://").replace(Regex("href=").replace(`val`, ""), "abc=\""), "<abc")
                // For example, a 60-character result is dropped, and tab 1 stays locked and
                // untitled.
                if (res.length > 100) {
                    withContext(Dispatchers.Main) {
                        ui.pivot.setTabTitle(1, R.string.review)
                        ui.pivot.unlockInput()
                        reviewAdapter.setReviewText(res)
                    }
                }
            }
        }
    }

    private fun onHeaderMenuSelected(which: Int) {
        when (which) {
            // The header menu hands back the string resource id of the chosen row, so these cases
            // must match the array passed in onHeaderMenuClicked.
            R.string.album_shuffle -> {
                // The list plays from index 0 with the flag set to true, where track rows pass
                // false. The player screen opens only when playTracks returns true.
                val i = playbackService
                if (i != null && i.playTracks(tracks, 0, true)) {
                    startActivity(
                        Intent(
                            applicationContext,
                            PlayerActivity::class.java
                        )
                    )
                }
            }
            R.string.play_next -> {
                val service = playbackService ?: return

                // Ids are collected in the list's disc-and-track order and passed as one varargs
                // array; show() is called on whatever enqueue returns.
                val trackIds = mutableListOf<Long>()
                for (track in tracks) {
                    trackIds.add(track.id)
                }
                service.enqueue(QueueMode.NEXT, *trackIds.toLongArray()).show()
            }
            // Same steps as play_next, but with QueueMode.LAST.
            R.string.add_to_now_playing -> {
                val service = playbackService ?: return
                val trackIds = mutableListOf<Long>()
                for (track in tracks) {
                    trackIds.add(track.id)
                }
                service.enqueue(QueueMode.LAST, *trackIds.toLongArray()).show()
            }
            R.string.add_to_playlist_ -> {
                val manager = PlaylistStore(applicationContext)
                // Index 0 is a placeholder entry with id 0 for a new playlist, so stored playlists
                // start at index 1; onPlaylistSelected depends on this layout.
                val pnames = ArrayList<Playlist2>()
                pnames.add(Playlist2(0, getString(R.string.new_playlist)))
                pnames.addAll(manager.playlists)
                val dialog = MediaActionDialog(this, playerMetadata)
                dialog.setTitle(applicationContext.getString(R.string.add_to_playlist) + ": " + albumName)
                dialog.addObjectItems(pnames,
                    { p -> p.title },
                    { which -> onPlaylistSelected(manager, pnames, which) })
                dialog.show()
            }
        }
    }

    /**
     * which is an index into pnames: 0 opens the create dialog, and any other index adds every
     * album track id to that playlist in list order.
     */
    private fun onPlaylistSelected(manager: PlaylistStore, pnames: List<Playlist2>, which: Int) {
        if (which != 0) manager.addTracks(
            pnames[which].playlistId,
            tracks.mapTo(ArrayList()) { it.id })
        else {
            val dialog = MediaDialog(this)
            dialog.setTitle(applicationContext.getString(R.string.create_playlist) + " + " + applicationContext.getString(R.string.add_to_playlist_))
            dialog.showCreatePlaylist(manager) { playlistId -> onNewPlaylistCreated(manager, playlistId) }
            dialog.show()
        }
    }

    /**
     * Receives the id of the newly created playlist, not a list index, and adds every current
     * track in list order.
     */
    private fun onNewPlaylistCreated(manager: PlaylistStore, playlistId: Long) {
        manager.addTracks(playlistId, tracks.mapTo(ArrayList()) { it.id })
    }

    /**
     * Runs on the IO dispatcher and sets albumName and artist as a side effect. The first query
     * reads the album's name and artist from the albums table by _id. The second reads every audio
     * row whose album_id matches.
     */
    private fun queryTracks(): List<MutableTrack> {
        val cursor = resolver.query(
            MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM
            ), "_id=?",
            arrayOf(albumId.toString()), null
        )
        if (cursor != null) {
            cursor.use {
                // Only the first matching row is read; if there is none, albumName and artist keep
                // their previous values.
                if (cursor.moveToNext()) {
                    albumName = cursor.getString(1)
                    artist = cursor.getString(0)
                }
            }
        }
        // This order fixes the getter indexes below: 0 id, 1 album, 2 album id, 3 artist, 4 title,
        // 5 track, 6 duration.
        val allTrackColumns = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.DURATION
        )
        val trackList: MutableList<MutableTrack> = ArrayList()
        val trackCursor = resolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            allTrackColumns,
            "album_id=?",
            arrayOf(albumId.toString()),
            null
        )
        if (trackCursor != null) {
            trackCursor.use {
                while (trackCursor.moveToNext()) {
                    // parseDiscAndTrack's result gives the disc at index 0 and the track at index
                    // 1. The same TRACK column is also parsed separately for the displayed number.
                    val trackinfo = MediaUtils.parseDiscAndTrack(trackCursor.getString(5))
                    val t = MutableTrack()
                    t.id = trackCursor.getLong(0)
                    t.album = trackCursor.getString(1)
                    t.albumId = trackCursor.getLong(2)
                    t.artist = trackCursor.getString(3)
                    t.title = trackCursor.getString(4)
                    t.trackNumber = MediaUtils.parseTrackNumber(trackCursor.getString(5))
                    t.discNumber = trackinfo[0]
                    t.position = trackinfo[1]
                    t.duration = trackCursor.getLong(6)
                    trackList.add(t)
                }
                // Tracks are grouped by disc and ordered by track number within a disc.
                trackList.sortWith(compareBy({ it.discNumber }, { it.position }))
            }

        }
        // The list is empty when the cursor is null or has no rows, and asyncLoad then finishes
        // the screen.
        return trackList
    }

    private fun registerObserver() {
        // The true argument also delivers changes on descendant URIs, so an edit to any single
        // track's URI reaches the observer.
        resolver.registerContentObserver(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            true,
            observer
        )
    }

    private fun unregisterObserver() {
        // The observer is only created once the song list is set up
        if (::observer.isInitialized) resolver.unregisterContentObserver(observer)
        // Clears observer callbacks still queued on handler, so no reload runs after destroy.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Callbacks run through the given handler. deliverSelfNotifications returns true, but onChange
     * skips self-changes, so only changes made elsewhere reload the list.
     */
    private inner class AlbumObserver internal constructor(handler: Handler?) :
        ContentObserver(handler) {
        override fun deliverSelfNotifications(): Boolean {
            return true
        }

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            if (!selfChange) asyncLoad()
        }
    }

    /**
     * Row 0 is the album header, and rows 1 to n map to tracks 0 to n-1. Each track row's tag
     * holds its track index, so the shared listeners know which track was hit.
     */
    private inner class SongAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The tag is the track index, so playback starts at the tapped track; for example, the row
         * at position 3 plays from index 2.
         */
        private val trackClickListener = View.OnClickListener { v ->
            val p = playbackService
            if (p != null && p.playTracks(tracks, v.tag as Int, false)) {
                startActivity(Intent(applicationContext, PlayerActivity::class.java))
            }
        }
        /**
         * Returning true marks the long press as consumed, so the click listener does not also
         * start playback.
         */
        private val trackLongClickListener = View.OnLongClickListener { v ->
            val track = tracks[v.tag as Int]
            val dialog = MediaActionDialog(this@AlbumSelected, playerMetadata)
            dialog.setTitle(track.title)
            dialog.addTextItems(
                intArrayOf(
                    R.string.play_next,
                    R.string.add_to_now_playing,
                    R.string.add_to_playlist_,
                    R.string.info
                )
            ) { which -> onTrackMenuSelected(track, which) }
            dialog.show()
            true
        }
        private val headerMenuClickListener = View.OnClickListener { v ->
            onHeaderMenuClicked(v)
        }

        /**
         * The menu hands back the chosen string id, which onHeaderMenuSelected matches against
         * these same four ids.
         */
        private fun onHeaderMenuClicked(v: View) {

            val menu = MediaActionDialog(this@AlbumSelected, playerMetadata)
            menu.setTitle(albumName)
            menu.addTextItems(
                intArrayOf(
                    R.string.add_to_now_playing,
                    R.string.add_to_playlist_,
                    R.string.album_shuffle,
                    R.string.play_next
                )
            ) { which -> onHeaderMenuSelected(which) }
            menu.show()
        }

        /**
         * A null choice does nothing. The handled ids match the array built in
         * trackLongClickListener.
         */
        private fun onTrackMenuSelected(track: MutableTrack, which: Int?) {
            if (which != null) {
                when (which) {
                    R.string.play_next -> {
                        val p = playbackService ?: return
                        p.enqueue(QueueMode.NEXT, track.id).show()
                    }
                    R.string.add_to_now_playing -> {
                        val p = playbackService ?: return
                        p.enqueue(QueueMode.LAST, track.id).show()
                    }
                    R.string.add_to_playlist_ -> {
                        val manager = PlaylistStore(applicationContext)
                        val pnames: MutableList<Playlist2> = ArrayList()
                        pnames.add(Playlist2(0, getString(R.string.new_playlist)))
                        pnames.addAll(manager.playlists)
                        val dialog = MediaActionDialog(this@AlbumSelected, playerMetadata)
                        dialog.setTitle(getString(R.string.add_to_playlist) + ": " + track.title)
                        // Null playlist titles are shown as empty text.
                        dialog.addObjectItems(
                            pnames,
                            { p -> p.title ?: "" },
                            { which1 -> onAddToPlaylistSelected(pnames, manager, track, which1) })
                        dialog.show()
                    }
                    R.string.info -> {
                        val dialog = MediaDialog(this@AlbumSelected)
                        dialog.setTitle(getString(R.string.properties)
                            .uppercase(Locale.getDefault()))
                        dialog.applyTheme(playerMetadata)
                        dialog.showTrackDetails(track)
                        dialog.show()
                    }
                }
            }
        }

        private fun onAddToPlaylistSelected(
            pnames: List<Playlist2>,
            manager: PlaylistStore,
            track: MutableTrack,
            which: Int
        ) {
            // Same index rule as onPlaylistSelected, applied to a single track.
            if (which != 0) manager.addTrack(pnames[which].playlistId, track.id) else {
                val dialog = MediaDialog(this@AlbumSelected, true)
                dialog.setTitle(applicationContext.getString(R.string.create_playlist) + " + " + applicationContext.getString(R.string.add_to_playlist_))
                dialog.showCreatePlaylist(manager) { playlistId -> addTrackToPlaylist(manager, track, playlistId) }
                dialog.show()
            }
        }

        /**
         * which is the id of the newly created playlist here, not a list index.
         */
        fun addTrackToPlaylist(manager: PlaylistStore, track: MutableTrack, which: Long) {
            manager.addTrack(which, track.id);
        }

        /**
         * Stable ids come from getItemId. Creating the observer here ties its registration to the
         * one adapter that onCreate builds.
         */
        init {
            setHasStableIds(true)
            observer = AlbumObserver(handler)
            registerObserver()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int
        ): RecyclerView.ViewHolder {
            // Type 0 is the header, which getItemViewType returns only for position 0.
            return if (type == 0) {
                val ui = AlbumSelHeaderBinding.inflate(layoutInflater, parent, false)
                AlbumHeaderViewHolder(ui)
            } else {
                val ui = AlbumSelTracksBinding.inflate(layoutInflater, parent, false)
                TrackViewHolder(ui)
            }
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            if (position == 0) {
                val vh = holder as AlbumHeaderViewHolder
                vh.titleView.text = albumName
                vh.artistView.text = artist
                vh.row3View.text = MediaUtils.formatTime(totalDuration)
                val model = AlbumModel(albumId)
                Glide.with(this@AlbumSelected).load(model).centerCrop().placeholder(CircleLabelDrawable()).transition(
                    DrawableTransitionOptions.withCrossFade()
                ).override(artSize, artSize).into(vh.artView)
            } else {
                val track = tracks[position - 1]
                // The click listeners read this tag at event time, so it must be reset on every
                // bind when holders are recycled.
                holder.itemView.tag = position - 1
                val vh = holder as TrackViewHolder
                vh.row1View.text = track.title
                vh.row2View.text = track.artist
                // A row is marked when its track id equals mediaId; the multi-window flag and
                // secondary colour are passed along with it.
                vh.trackNumberView.showNumber(
                    track.trackNumber, track.id == mediaId,
                    isInMultiWindow, secondaryColor
                )
            }
        }

        override fun getItemCount(): Int {
            // An empty list shows no rows at all, not even the header; for example, 12 tracks give
            // 13 rows.
            return if (tracks.size > 0) tracks.size + 1 else 0
        }

        override fun getItemId(position: Int): Long {
            // The header has id 0 and each track uses its id plus 100; for example, track id 5
            // gives 105.
            return if (position == 0) 0L else 100 + tracks[position - 1].id
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) 0 else 1
        }

        /**
         * Listeners are attached once per holder and read the row's tag when an event fires, so
         * recycled holders keep working without new listeners.
         */
        private inner class TrackViewHolder(ui: AlbumSelTracksBinding) :
            RecyclerView.ViewHolder(ui.root) {
            val row1View: TextView
            val row2View: TextView
            val trackNumberView: TrackNumberView

            init {
                ui.root.setOnClickListener(trackClickListener)
                ui.root.setOnLongClickListener(trackLongClickListener)
                ui.root.setOnTouchListener(touchScaleListener)
                row1View = ui.row1
                row2View = ui.row2
                trackNumberView = ui.trackNumber
                row1View.typeface = FontLoader.getSecondaryFont()
                row1View.setTextColor(primaryColor)
                row2View.typeface = FontLoader.getSecondaryFont()
                row2View.setTextColor(secondaryColor)
                row2View.paint.isFakeBoldText = true
            }
        }

        /**
         * Holds the header views; its dots view opens the album-wide menu through
         * headerMenuClickListener.
         */
        private inner class AlbumHeaderViewHolder(ui: AlbumSelHeaderBinding) :
            RecyclerView.ViewHolder(ui.root) {
            val artView: ImageView
            val dotsView: ThreeDotsView
            val titleView: TextView
            val artistView: TextView
            val row3View: TextView

            init {
                artView = ui.art
                dotsView = ui.dots
                titleView = ui.headRow1
                artistView = ui.headRow2
                row3View = ui.headRow3
                titleView.typeface = FontLoader.getSecondaryFont()
                titleView.setTextColor(primaryColor)
                titleView.paint.isFakeBoldText = true
                artistView.setTextColor(secondaryColor)
                artistView.paint.isFakeBoldText = true
                artistView.typeface = FontLoader.getSecondaryFont()
                row3View.setTextColor(secondaryColor)
                row3View.typeface = FontLoader.getSecondaryFont()
                row3View.paint.isFakeBoldText = true
                row3View.visibility = View.VISIBLE
                dotsView.setDotColor(primaryColor)
                dotsView.setOnClickListener(headerMenuClickListener)
            }
        }
    }

    /**
     * Shows a single review row once text has been set, and no rows before that.
     */
    private inner class AlbumReviewAdapter :
        RecyclerView.Adapter<AlbumReviewAdapter.ReviewViewHolder>() {
        private var reviewText: String? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewViewHolder {
            val ui = AlbumSelReviewBinding.inflate(layoutInflater, parent, false)
            return ReviewViewHolder(ui)
        }

        /**
         * Album name, artist and art are read from the activity at bind time, so they reflect the
         * latest query.
         */
        override fun onBindViewHolder(holder: ReviewViewHolder, position: Int) {
            holder.albumView.text = albumName
            holder.artistView.text = artist
            holder.reviewView.text = MediaUtils.parseHtml(reviewText)
            val model = AlbumModel(albumId)
            Glide.with(this@AlbumSelected).load(model).centerCrop().placeholder(CircleLabelDrawable())
                .transition(
                    DrawableTransitionOptions.withCrossFade()
                ).override(artSize, artSize).into(holder.artView)
        }

        override fun getItemCount(): Int {
            return if (reviewText == null) 0 else 1
        }

        /**
         * Setting the text changes the item count from 0 to 1, so the whole data set is refreshed.
         */
        fun setReviewText(reviewText: String?) {
            this.reviewText = reviewText
            notifyDataSetChanged()
        }

        inner class ReviewViewHolder(ui: AlbumSelReviewBinding) : RecyclerView.ViewHolder(ui.root) {
            val albumView: TextView
            val artistView: TextView
            val reviewView: TextView
            val artView: ImageView

            init {
                artView = ui.art
                albumView = ui.album
                artistView = ui.artist
                reviewView = ui.reviewdata
                albumView.typeface = FontLoader.getSecondaryFont()
                artistView.typeface = FontLoader.getSecondaryFont()
                reviewView.typeface = FontLoader.getSecondaryFont()
                albumView.setTextColor(primaryColor)
                artistView.setTextColor(primaryColor)
                reviewView.setTextColor(primaryColor)
                // The review text gets fake bold only when the theme is not in dark mode.
                if (!ThemeColors.instance.isDarkMode) reviewView.paint.isFakeBoldText = true
            }
        }
    }

    companion object {
        /**
         * onCreate reads "album_id" as a Long, and an id of 0 makes the screen close immediately.
         */
        fun launch(context: Context, id: Long) {
            val extras = Bundle()
            extras.putLong("album_id", id)
            val intent = Intent(context, AlbumSelected::class.java).putExtras(extras)
            // Callers may pass the application context, which needs a new task to start a screen.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
