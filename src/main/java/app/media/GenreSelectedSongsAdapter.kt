/*
 * Shows the songs of one MediaStore genre in a RecyclerView, grouped by album and ordered by disc
 * and track within each album. Loading starts in init: the query runs on IO in the activity's
 * lifecycleScope, and the result is copied into `songs` on the main thread before the view is told
 * to refresh. Each bound row stores its position in its view tag, and the shared click handlers
 * read that tag back to find the track. A tap queues the genre's non-hidden tracks and opens the
 * player. A long press opens a menu to play next, append to the queue, add to a playlist, or show
 * track details.
 */
package app.media

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import albumart.AlbumModel
import app.binding.SongRowBinding
import app.dialog.CircleLabelDrawable
import app.dialog.MediaActionDialog
import app.library.MutableTrack
import app.library.Playlist2
import app.obdevan.and.zplayer.BaseActivity
import app.obdevan.and.zplayer.GenreSelected
import app.obdevan.and.zplayer.PlayerActivity
import app.obdevan.and.zplayer.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import dialogs.MediaDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class GenreSelectedSongsAdapter(private val genreActivity: GenreSelected, private val genreId: Long) : RecyclerView.Adapter<GenreSelectedSongsAdapter.SongViewHolder>() {
    private val songs = mutableListOf<MutableTrack>()
    /**
     * Both listeners are built once and shared by every view holder; they find the row only
     * through the view's tag, so the tag set in onBindViewHolder must stay in step with `songs`.
     */
    private val clickListener = { view: View -> onItemClick(view) }
    private val longClickListener = { view: View -> onItemLongClick(view) }

    init {
        // Stable ids are the MediaStore track ids returned by getItemId.
        setHasStableIds(true)
        asyncLoad()
    }

    private fun asyncLoad() {
        val cs = genreActivity
        val scope = cs.lifecycleScope
        // The query runs on IO. The list is swapped under its lock on the main thread, and then
        // RecyclerView is told there.
        scope.launch(Dispatchers.IO) {
            val loadedSongs = loadSongs()
            withContext(Dispatchers.Main) {
                synchronized(songs) {
                    songs.clear()
                    songs.addAll(loadedSongs)
                }
                notifyDataSetChanged()
            }
        }
    }

    private fun loadSongs(): List<MutableTrack> {
        // The cursor is read by index below (0 id, 1 title, 2 artist, 3 album id, 4 track), so
        // this order must not change.
        val columns = arrayOf("_id", "title", "artist", "album_id", "track")
        genreActivity.resolver.query(
            MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
            columns,
            null, null, null
        )?.use { c ->
            return ArrayList<MutableTrack>(c.count).apply {
                while (c.moveToNext()) {
                    val trackStr = c.getString(4)
                    // The result is used as [0] disc number and [1] track number.
                    val discTrack = MediaUtils.parseDiscAndTrack(trackStr)
                    val song = MutableTrack().apply {
                        title = c.getString(1)
                        artist = c.getString(2)
                        id = c.getLong(0)
                        albumId = c.getLong(3)
                        // Disc-major order: disc 1 track 12 sorts before disc 2 track 1.
                        sortIndex = discTrack[0] * 1000 + discTrack[1]
                        trackNumber = discTrack[1]
                        discNumber = discTrack[0]
                    }
                    add(song)
                }
                // Tracks are grouped by album id and ordered by sortIndex within each album, so an
                // album's tracks stay together.
                sortWith { l, r -> compareByAlbum(l, r) }
            }
        } ?: return emptyList()
    }

    /**
     * Orders by album id ascending, then by sortIndex; for example, album 5 disc 1 track 3 (1003)
     * sorts before album 5 disc 2 track 1 (2001), and both sort before anything in album 7.
     */
    private fun compareByAlbum(lhs: MutableTrack, rhs: MutableTrack): Int {
        val a = lhs.albumId
        val b = rhs.albumId
        return when {
            a < b -> -1
            a > b -> 1
            else -> lhs.sortIndex.compareTo(rhs.sortIndex)
        }
    }

    private fun onItemLongClick(view: View): Boolean {
        // The position comes from the tag written in onBindViewHolder.
        val track = songs[view.tag as Int]
        val items = arrayOf(
            genreActivity.getString(R.string.play_next),
            genreActivity.getString(R.string.add_to_now_playing),
            genreActivity.getString(R.string.add_to_playlist_),
            genreActivity.getString(R.string.info)
        )
        val dialog = MediaActionDialog(genreActivity)
        dialog.setTitle(track.title)
        // The chosen index follows the order of `items`: 0 play next, 1 add to now playing, 2 add
        // to playlist, 3 info.
        dialog.addStringItems(items) { handleContextAction(track, it) }
        dialog.show()
        return true
    }

    private fun handleContextAction(track: MutableTrack, action: Int?) {
        when (action) {
            0, 1 -> {
                // With no bound playback service, both queue actions do nothing.
                val service = genreActivity.playbackService ?: return
                val mode = if (action == 0) QueueMode.NEXT else QueueMode.LAST
                // enqueue may return no toast, in which case nothing is shown.
                val toast = service.enqueue(mode, track.id)
                toast?.show()
            }

            2 -> {
                val manager = PlaylistStore(genreActivity)
                // Entry 0 is a synthetic "new playlist" item with id 0L, so real playlists start
                // at index 1; handlePlaylistChoice depends on this layout.
                val list = mutableListOf<Playlist2>().apply {
                    add(Playlist2(0L, genreActivity.getString(R.string.new_playlist)))
                    addAll(manager.getPlaylists())
                }

                val dialog = MediaActionDialog(genreActivity)
                dialog.setTitle(genreActivity.getString(R.string.add_to_playlist))
                dialog.addObjectItems(
                    list,
                    { playlistName(it) }
                ) { handlePlaylistChoice(list, manager, track, it) }
                dialog.show()
            }

            3 -> {
                MediaDialog(genreActivity).run {
                    setTitle(genreActivity.getString(R.string.properties).uppercase(Locale.getDefault()))
                    showTrackDetails(track)
                    show()
                }
            }
        }
    }

    private fun playlistName(playlist: Playlist2): String = playlist.title

    private fun handlePlaylistChoice(
        pnames: List<Playlist2>,
        manager: PlaylistStore,
        track: MutableTrack,
        index: Int
    ) {
        // Index 0 opens the create dialog, whose callback gets the new playlist's id and adds the
        // track to it.
        if (index == 0) {
            val dialog = MediaDialog(genreActivity, true)
            dialog.setTitle(genreActivity.getString(R.string.create_playlist) + " + " + genreActivity.getString(R.string.add_to_playlist_))
            dialog.showCreatePlaylist(manager) { addToPlaylist(manager, track, it) }
            dialog.show()
        } else {
            // Any other index maps straight back to the list built in handleContextAction, so
            // `pnames` must be that same list.
            manager.addTrack(pnames[index].playlistId, track.id)
        }
    }

    private fun addToPlaylist(
        manager: PlaylistStore,
        track: MutableTrack,
        playlistId: Long
    ) {
        manager.addTrack(playlistId, track.id)
    }

    private fun onItemClick(view: View) {
        genreActivity.playbackService?.let { service ->
            try {
                val index = view.tag as Int
                val mutableSongs = mutableListOf<MutableTrack>()
                // Example: songs [A, H(hidden), B, C], tap C at index 3; the queue becomes [A, B,
                // C] and new_pos drops from 3 to 2.
                var new_pos = index

                // Hidden tracks are left out of the queue, so the start position moves back for each one before it
                for ((idx, s) in songs.withIndex()) {
                    if (!s.isHidden) {
                        mutableSongs.add(s)
                    } else if (idx < index) {
                        new_pos -= 1
                    }
                }

                // The player screen opens only when playTracks reports success.
                val played = service.playTracks(mutableSongs, new_pos, false)
                if (played) {
                    genreActivity.startActivity(Intent(genreActivity, PlayerActivity::class.java))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onBindViewHolder(vh: SongViewHolder, position: Int) {
        val track = songs[position]
        // Written on every bind, because recycled views move between positions.
        vh.itemView.tag = position
        vh.titleView.text = track.title
        vh.artistView.text = track.artist
        // Art is loaded by album id through AlbumModel, with a CircleLabelDrawable shown until it
        // arrives.
        Glide.with(genreActivity).load(AlbumModel(track.albumId)).transition(DrawableTransitionOptions.withCrossFade())
            .centerCrop().placeholder(CircleLabelDrawable()).into(vh.artView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {
        return SongViewHolder(SongRowBinding.inflate(genreActivity.layoutInflater, parent, false))
    }

    override fun getItemCount(): Int = songs.size
    override fun getItemId(position: Int): Long = songs[position].id

    /**
     * Inner so that it can reach the activity's colors and the adapter's shared listeners.
     */
    inner class SongViewHolder(binding: SongRowBinding) : RecyclerView.ViewHolder(binding.root) {
        val titleView: TextView = binding.row0
        val artistView: TextView = binding.row1
        val artView: ImageView = binding.art

        init {
            titleView.setTextColor(genreActivity.primaryColor)
            titleView.typeface = FontLoader.getSecondaryFont()
            artistView.typeface = FontLoader.getSecondaryFont()
            artistView.paint.isFakeBoldText = true
            artistView.setTextColor(genreActivity.secondaryColor)

            itemView.setOnTouchListener(BaseActivity.touchScaleListener)
            itemView.setOnClickListener(clickListener)
            itemView.setOnLongClickListener(longClickListener)
        }
    }
}
