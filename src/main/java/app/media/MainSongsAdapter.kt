/*
 * Shows the device's music tracks from MediaStore as a sorted list, optionally split into letter
 * sections with a shuffle row on top, laid out by a sectioned layout manager. activate() starts a
 * background query and registers a content observer, and each media change reloads the list the
 * same way. The query builds one flat list of tracks and header entries, in which every entry's
 * sectionPosition is the adapter position of its section header. Tapping a row or the shuffle row
 * passes only the real tracks to the playback service, while a long press stores the row position
 * in selectedPosition for the action menu to read.
 */
package app.media

import android.annotation.SuppressLint
import android.content.Intent
import android.database.ContentObserver
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import albumart.AlbumModel
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.binding.JumperStickyTileBinding
import app.binding.SongRowBinding
import app.binding.TracksViewShuffleHeaderBinding
import app.dialog.CircleLabelDrawable
import app.dialog.MediaActionDialog
import app.library.MutableTrack
import app.library.Playlist2
import app.obdevan.and.zplayer.BaseActivity
import app.obdevan.and.zplayer.Main
import app.obdevan.and.zplayer.PlayerActivity
import app.obdevan.and.zplayer.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.tonicartos.superslim.LayoutManager
import com.tonicartos.superslim.LinearSLM
import dialogs.JumpDialog
import dialogs.MediaDialog
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("NotifyDataSetChanged")
class MainSongsAdapter(
    private val main: Main,
    private var grouped: Boolean,
    private var showArtist: Boolean,
    private var showAlbumArt: Boolean,
    private var skipMatching: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set once by activate() and never cleared here, so the load and observer registration happen
     * at most once per adapter.
     */
    private var started = false
    private val inflater: LayoutInflater = main.layoutInflater
    private val tracks: MutableList<MutableTrack> = ArrayList()
    private var layoutFlags = 0
    /**
     * Adapter position of the last long-pressed row; handleMenuAction reads the track from it.
     */
    private var selectedPosition = 0
    private var indexDialog: JumpDialog? = null

    /**
     * Row views carry their adapter position as the tag, set in onBindViewHolder, which is how the
     * menu finds the track.
     */
    private val itemLongClickListener = View.OnLongClickListener { v ->
        selectedPosition = v.tag as Int
        val items = intArrayOf(R.string.play_next, R.string.add_to_now_playing, R.string.add_to_playlist_, R.string.info)

        val mad = MediaActionDialog(main, main.playerMetadata)
        mad.setTitle(tracks[selectedPosition].title)
        mad.addTextItems(items) { id: Int -> this.handleMenuAction(id) }
        mad.show()
        true
    }

    /**
     * The playlist and info actions show dialogs and return early, so the toast step below only
     * handles the two queue actions.
     */
    private fun handleMenuAction(id: Int) {
        val track = tracks[selectedPosition]
        when (id) {
            R.string.add_to_playlist_ -> {
                val playStore = PlaylistStore(main)
                val playlists = ArrayList<Playlist2>()
                // A synthetic first entry lets the picker offer "new playlist"; picked index 0
                // means create, and any other index maps straight into this list.
                playlists.add(Playlist2(0, main.getString(R.string.new_playlist)))
                playlists.addAll(playStore.playlists)
                val mad = MediaActionDialog(main, main.playerMetadata)
                mad.setTitle(main.getString(R.string.add_to_playlist) + ": " + track.title)
                mad.addObjectItems(
                    playlists,
                    { pl -> pl.title }) { index ->
                    if (index == 0) {
                        val md = MediaDialog(main, true)
                        md.setTitle(main.getString(R.string.create_playlist) + " + " + main.getString(R.string.add_to_playlist_))
                        // The track is added only once the dialog reports the new playlist's id.
                        md.showCreatePlaylist(playStore) { newId: Long ->
                            playStore.addTrack(newId, track.id)
                        }
                        md.show()
                    } else {
                        playStore.addTrack(playlists[index].playlistId, track.id)
                    }
                }
                mad.show()
                return
            }
            R.string.info -> {
                val mdi = MediaDialog(main)
                mdi.setTitle(main.getString(R.string.properties).uppercase(Locale.getDefault()))
                mdi.showTrackDetails(track)
                mdi.show()
                return
            }
        }
        // The queue actions do nothing when no playback service is bound, and a toast is shown
        // only when enqueue returns one.
        val toast: Toast? = when (id) {
            R.string.play_next -> main.playbackService?.enqueue(QueueMode.NEXT, track.id)
            R.string.add_to_now_playing -> main.playbackService?.enqueue(QueueMode.LAST, track.id)
            else -> null
        }
        toast?.show()
    }

    private val itemClickListener = View.OnClickListener { v ->
        val service = main.playbackService ?: return@OnClickListener
        val ii = v.tag as Int

        // Adapter positions include header entries, but playback gets a list without them, so
        // headers above the tapped row are subtracted. Example: shuffle row at 0, header at 1,
        // tapped row at 3 gives skips 2 and index 1.
        var skips = 0
        for (i in 0..<ii) {
            if (tracks[i].isHeader) skips++
        }
        val index = ii - skips
        val list = tracks.filter { t -> !t.isHeader }

        // The player screen opens only when playTracks reports success.
        if (service.playTracks(list, index, false)) main.startActivity(Intent(main, PlayerActivity::class.java))
    }
    private val headerClickListener = View.OnClickListener {
        val service = main.playbackService ?: return@OnClickListener
        val list = tracks.filter { t -> !t.isHeader }
        // Starts from the first real track and passes true where a row tap passes false; this
        // listener belongs to the row set up with a shuffle-mode button.
        if (service.playTracks(list, 0, true)) main.startActivity(Intent(main, PlayerActivity::class.java))
    }

    init {
        // Ids come from getItemId: MediaStore ids for tracks, headerId values for headers.
        setHasStableIds(true)
    }

    private val mediaObserver = MediaChangeObserver(main.handler)

    private fun unregisterObserver() {
        main.resolver.unregisterContentObserver(mediaObserver)
    }

    private fun registerObserver() {
        val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        // Watches the whole audio collection including descendant URIs; any change there triggers
        // a full reload.
        main.resolver.registerContentObserver(uri, true, mediaObserver)
    }

    private fun loadTracksAsync() {
        // The query runs off the main thread. The list update and the notify are posted back to Main.
        main.lifecycleScope.launch(Dispatchers.Default) {
            val data = queryTracks()
            withContext(Dispatchers.Main) {
                // The whole list is replaced under a lock on tracks, and then the adapter is
                // notified in one step.
                synchronized(tracks) {
                    tracks.clear()
                    tracks.addAll(data)
                }
                // section header display flags
                layoutFlags = if (showArtist) 17 else 1
                notifyDataSetChanged()
            }
        }
    }

    class TrackNameComparator : Comparator<MutableTrack> {
        override fun compare(t1: MutableTrack, t2: MutableTrack): Int {
            // Titles are compared by their lowercased sort key, so ordering ignores letter case
            // before MediaUtils processing.
            val k1 = MediaUtils.getSortKey(t1.title.lowercase())
            val k2 = MediaUtils.getSortKey(t2.title.lowercase())
            return compareValues(k1, k2)
        }
    }

    private fun queryTracks(): List<MutableTrack> {
        val songs = ArrayList<MutableTrack>()

        val temp = ArrayList<MutableTrack>()
        // Only rows flagged as music are read; cursor indices below follow the projection order:
        // title, artist, id, album id. A null cursor leaves the list empty.
        main.resolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.ALBUM_ID
            ),
            "${MediaStore.Audio.AudioColumns.IS_MUSIC}=1",
            null,
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                var track: MutableTrack
                val name = cursor.getString(0)
                // When skipMatching is on, tracks whose title matches MediaUtils.unknownPattern
                // are left out.
                if (skipMatching && MediaUtils.unknownPattern.matcher(name).matches())
                    continue

                track = MutableTrack()
                track.id = cursor.getLong(2)
                track.title = name
                track.artist = cursor.getString(1)
                track.albumId = cursor.getLong(3)
                temp.add(track)
            }
        }
        // Grouping below depends on this sort putting equal initials next to each other, since a
        // header starts wherever the initial differs from the previous track's.
        if (temp.size > 1) temp.sortWith(TrackNameComparator())
        var addOffset = 0
        // The shuffle row appears only for more than ten tracks and takes adapter position 0,
        // which pushes every later header one place down.
        if (temp.size > 10) {
            val tr = MutableTrack()
            tr.id = headerId('$')
            tr.isHeader = true
            tr.isShuffleRow = true
            tr.sectionPosition = 0
            songs.add(tr)
            addOffset = 1
        }
        if (grouped) {
            var currentInitial: Char
            var pos = 0
            for (i in temp.indices) {
                val track = temp[i]
                currentInitial = MediaUtils.getSortInitial(track.title)
                // A header's position is its track index plus the entries already inserted before
                // it. Example with a shuffle row: the first "A" track at i=0 gets header position
                // 1; after two A tracks, the first "B" at i=2 gets 2+2=4, which is its index in
                // songs.
                if (i == 0 || MediaUtils.getSortInitial(temp[i - 1].title) != currentInitial) {
                    pos = i
                    pos += addOffset
                    val header = MutableTrack()
                    header.title = currentInitial.toString()
                    header.id = headerId(currentInitial)
                    header.isHeader = true
                    header.sectionPosition = pos
                    addOffset++
                    songs.add(header)
                }
                // Each track points at its section's header position, which the layout manager
                // uses as the section's first position.
                track.sectionPosition = pos
                songs.add(track)
            }
        } else {
            // Ungrouped mode returns the sorted tracks alone, so neither letter headers nor the
            // shuffle row appear.
            return temp
        }
        return songs
    }

    private fun headerId(c: Char): Long {
        // Header ids are the character code offset by a large constant, e.g. 'A' (65) gives
        // 100000065 and the shuffle row's '$' (36) gives 100000036.
        return c.code + 100000000L
    }

    fun activate() {
        if (!started) {
            started = true
            loadTracksAsync()
            registerObserver()
        }
    }

    fun deactivate() {
        // Only removes the observer; started stays true.
        unregisterObserver()
    }

    /**
     * Labels list every header and track title in order; indexMap maps each header's first
     * character to its adapter position. The shuffle row is left out of both.
     */
    private fun buildIndex(): JumpDialog.JumpViewData {
        val data = JumpDialog.JumpViewData(tracks.size)
        for (o in tracks) {
            if (o.isShuffleRow) continue
            else if (o.isHeader) data.indexMap[o.title[0]] = o.sectionPosition
            data.labels += o.title
        }
        return data
    }

    private fun showIndexDialog(letter: CharSequence) {
        val dialog = JumpDialog(main, buildIndex())
        dialog.setListener2 { position: Int ->
            main.setSectionPosition(2, position)
        }
        dialog.show()
        // Kept so dismissIndex can close the most recently shown jump dialog.
        indexDialog = dialog
    }

    inner class MediaChangeObserver(handler: Handler) : ContentObserver(handler) {
        /**
         * Self notifications are delivered, but onChange reloads only for changes that are not
         * self changes.
         */
        override fun deliverSelfNotifications(): Boolean {
            return true
        }

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            if (!selfChange) loadTracksAsync()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val track = tracks[position]
        // The shuffle row needs no binding, and letter headers only show their uppercased letter.
        if (track.isHeader) {
            if (!track.isShuffleRow) {
                val cvh = holder as ColorViewHolder
                cvh.textView.text = track.title.uppercase(Locale.getDefault())
            }
        } else {
            // Only track rows get the position tag that the click listeners read.
            holder.itemView.tag = position
            val sm = holder as RowViewHolder
            sm.titleView.text = track.title
            sm.artistView.text = track.artist
            // Art loads only when enabled; RowViewHolder hides the image view otherwise.
            if (showAlbumArt) Glide.with(main)
                .load(AlbumModel(track.albumId))
                .centerCrop()
                .placeholder(CircleLabelDrawable())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(sm.artView)
        }

        //setLayoutParams
        val lp = LayoutManager.LayoutParams.from(holder.itemView.layoutParams)
        lp.setSlm(LinearSLM.ID)
        lp.isHeader = track.isHeader
        lp.headerDisplay = layoutFlags
        lp.setFirstPosition(track.sectionPosition)
        holder.itemView.layoutParams = lp
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Type 0 is a letter header whose tile opens the jump dialog.
            0 -> ColorViewHolder(
                JumperStickyTileBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            ) { letter: CharSequence -> this.showIndexDialog(letter) }

            // Type 1 is a track row; the else branch builds type 2, the shuffle row.
            1 -> RowViewHolder(SongRowBinding.inflate(inflater, parent, false))
            else -> HeaderViewHolder(
                TracksViewShuffleHeaderBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return tracks.size
    }

    override fun getItemId(position: Int): Long {
        return tracks[position].id
    }

    override fun getItemViewType(position: Int): Int {
        val track = tracks[position]
        // Maps shuffle row to 2, letter header to 0 and track to 1, matching onCreateViewHolder.
        return if (track.isHeader) if (track.isShuffleRow) 2 else 0 else 1
    }

    fun updateGrouping(groupYes: Boolean, showArtistYes: Boolean) {
        // A reload happens only when one of the two settings actually changes; album art and
        // skipMatching stay as set in the constructor.
        if (grouped != groupYes || showArtist != showArtistYes) {
            grouped = groupYes
            showArtist = showArtistYes
            loadTracksAsync()
        }
    }

    private inner class RowViewHolder(rsb: SongRowBinding) :
        RecyclerView.ViewHolder(rsb.root) {
        val titleView: TextView = rsb.row0
        val artistView: TextView = rsb.row1
        val artView: ImageView = rsb.art

        /**
         * Styling and listeners are set once per holder, not on each bind; all rows share the same
         * click and long-click listeners.
         */
        init {
            titleView.setTextColor(main.primaryColor)
            titleView.typeface = FontLoader.getSecondaryFont()
            artistView.typeface = FontLoader.getSecondaryFont()
            artistView.paint.isFakeBoldText = true
            artistView.setTextColor(main.secondaryColor)
            if (!showAlbumArt) artView.visibility = View.GONE
            itemView.setOnTouchListener(BaseActivity.touchScaleListener)
            itemView.setOnClickListener(itemClickListener)
            itemView.setOnLongClickListener(itemLongClickListener)
        }
    }

    /**
     * Holder for the shuffle row; tapping it plays the whole list through headerClickListener.
     */
    private inner class HeaderViewHolder(b: TracksViewShuffleHeaderBinding) :
        RecyclerView.ViewHolder(b.root) {
        init {
            b.shuffletext.setTextColor(main.primaryColor)
            b.shuffletext.typeface = FontLoader.getSecondaryFont()
            b.playbutton.setShuffleMode(ShuffleMode.SHUFFLE_NORMAL.value)
            b.playbutton.setBackgroundColor(ThemeColors.instance.surfaceColor)
            itemView.setOnClickListener(headerClickListener)
            itemView.setOnTouchListener(BaseActivity.touchScaleListener)
        }
    }

    fun dismissIndex() {
        indexDialog?.animateDismiss()
    }
}
