/*
 * Shows the most-played tracks as a RecyclerView list. On construction it observes the
 * playback-history DAO with a limit of 100; each emission is resolved against MediaStore on the IO
 * dispatcher into titled tracks, then swapped into the shared list on the main thread before a
 * full rebind. Until the first load finishes there are no rows, and when nothing matches a single
 * message row of its own view type is shown. Each row keeps its position in the view tag, which
 * the tap and long-press listeners read back to find their track.
 */
package app.media

import android.content.Intent
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.binding.ErrorInfoBinding
import app.binding.SongRatingRowBinding
import app.dialog.CircleLabelDrawable
import app.dialog.MediaActionDialog
import app.library.FavTrack
import app.library.MostPlayed
import app.library.Playlist2
import app.obdevan.and.zplayer.PlaybackService
import app.obdevan.and.zplayer.PlayerActivity
import app.obdevan.and.zplayer.BaseActivity
import app.obdevan.and.zplayer.PlaylistSelected
import app.obdevan.and.zplayer.R
import app.obdevan.and.zplayer.db.AppDatabase
import albumart.AlbumModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import dialogs.MediaDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MostPlayedSongsAdapter(private val activity: PlaylistSelected) :
    androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = activity.layoutInflater
    /**
     * Stays false until the first query completes; until then getItemCount returns 0 and
     * onBindViewHolder binds nothing.
     */
    private var loaded = false
    /**
     * When true, the adapter shows exactly one message row instead of tracks.
     */
    private var empty = false
    private var playQueued = false
    /**
     * Replaced whole on each load and kept in history order; both listeners index it by the
     * position stored in the view tag.
     */
    private val tracks = ArrayList<FavTrack>()

    init {
        // Stable ids are the MediaStore track ids from getItemId, with one fixed id for the
        // message row.
        setHasStableIds(true)
        // The observer is tied to the activity lifecycle; a null emission is treated as an empty
        // list, which ends in the message row.
        AppDatabase.getDatabase(activity).playbackHistoryDao.observeRecent(100).observe(activity) {
            asyncLoad(it ?: emptyList())
        }
    }

    private fun asyncLoad(mostPlayed: List<MostPlayed>) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val loadedTracks = queryTracks(mostPlayed)
            // The list is changed and notifyDataSetChanged is called on the main thread, so
            // RecyclerView never sees the data change between a notify and its layout pass.
            withContext(Dispatchers.Main) {
                synchronized(tracks) {
                    tracks.clear()
                    tracks.addAll(loadedTracks)
                }
                empty = tracks.size == 0
                loaded = true
                notifyDataSetChanged()
            }
            // playQueued limits this to one background mosaic per adapter, even though the
            // observer can deliver many updates.
            if (activity.isOtherDataCheckEnabled() && !playQueued) {
                playQueued = true
                // Album ids are de-duplicated first; for example, tracks from albums 7, 7 and 9
                // pass [7, 9].
                activity.setBackgroundAlbums(loadedTracks.map { it.albumId }.distinct())
            }
        }
    }

    /**
     * Query MediaStore for media files and return results as a list
     *
     * @return the matching tracks, in most-played order
     */
    private fun queryTracks(mostPlayed: List<MostPlayed>): List<FavTrack> {
        // Empty history skips the MediaStore query and falls through to an empty list.
        if (mostPlayed.isNotEmpty()) {
            val favs = ArrayList<FavTrack>()
            mostPlayed.forEach {
                // Only the play count and id are known here; title, artist and album are filled
                // from the cursor below.
                val favTrack = FavTrack(it.playcount)
                favTrack.id = it.trackId
                favs.add(favTrack)
            }
            val ids = favs.map { it.id }

            // The ids are numbers, so the clause holds only digits and commas, for example "_id IN
            // (12,40,7)".
            val selection = ids.joinToString(
                separator = ",",
                prefix = "${MediaStore.Audio.Media._ID} IN (",
                postfix = ")"
            )

            val projection = arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM_ID
            )

            val contentResolver = activity.resolver
            val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            // The query has no sort order, so cursor order is unrelated to play order; a null
            // cursor ends in an empty list.
            contentResolver.query(uri, projection, selection, null, null)?.use {
                val result = ArrayList<FavTrack>()
                favs.forEach { favTrack ->
                    // scan the whole cursor for the row of this track id
                    it.moveToPosition(-1)
                    while (it.moveToNext()) {
                        // For ids [12, 40] and cursor rows 40, 12, the first pass skips row 40 and
                        // takes row 12, keeping history order.
                        if (it.getLong(0) != favTrack.id) {
                            continue
                        }
                        // A history id with no MediaStore row adds nothing, so the result can be
                        // shorter than the history list.
                        val track = FavTrack(favTrack.playcount)
                        track.id = favTrack.id
                        track.title = it.getString(1)
                        track.artist = it.getString(2)
                        track.albumId = it.getLong(3)
                        result.add(track)
                        break
                    }
                }
                return result
            }
        }
        return emptyList()
    }

    /**
     * On click listener for a track row. This starts playback of the list from the tapped
     * position in [PlaybackService] and opens the player, if service is not null
     */
    private val clickListener = View.OnClickListener { v ->
        val service = activity.playbackService
        if (service != null) {
            if (empty) {
                return@OnClickListener
            }
            val intent = Intent(activity.applicationContext, PlayerActivity::class.java)
            // The tag is the adapter position set in onBindViewHolder.
            val tag = v.tag as Int

            // The whole list and the start index go to the service; the player opens only when it
            // reports the tracks were queued.
            val queued = service.playTracks(tracks, tag, false)
            if (queued) {
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Long click shows a menu to queue the track or add it to a playlist
     */
    private val longClickListener = View.OnLongClickListener { view ->
        val position = view.tag as Int
        val item = tracks[position]
        val options = intArrayOf(R.string.play_next, R.string.add_to_now_playing, R.string.add_to_playlist_)
        MediaActionDialog(activity).apply {
            setTitle(item.title)
            addTextItems(options) {
                when (it) {
                    R.string.play_next -> {
                        // Nothing is queued or shown when the playback service is null.
                        activity.playbackService?.enqueue(QueueMode.NEXT, item.id)?.show()
                    }
                    R.string.add_to_now_playing -> {
                        activity.playbackService?.enqueue(QueueMode.LAST, item.id)?.show()
                    }
                    R.string.add_to_playlist_ -> {
                        val manager = PlaylistStore(activity)
                        val playlists = ArrayList<Playlist2>().apply {
                            // Index 0 is an added "new playlist" entry with id 0, so a pick of 1
                            // or more maps straight into this list's real playlists.
                            add(Playlist2(0, activity.getString(R.string.new_playlist)))
                            addAll(manager.getPlaylists())
                        }
                        MediaActionDialog(activity).apply {
                            setTitle("${activity.getString(R.string.add_to_playlist)}: ${item.title}")
                            addObjectItems(playlists, { it.title }) { which ->
                                if (which == 0) {
                                    MediaDialog(activity, true).apply {
                                        setTitle("${activity.getString(R.string.create_playlist)} + ${activity.getString(R.string.add_to_playlist_)}")
                                        // The callback gets the id of the newly created playlist
                                        // and adds the track to it.
                                        showCreatePlaylist(manager) { playlistId ->
                                            manager.addTrack(playlistId, item.id)
                                        }
                                        show()
                                    }
                                } else {
                                    manager.addTrack(playlists[which].playlistId, item.id)
                                }
                            }
                            show()
                        }
                    }
                }
            }
            show()
        }
        true
    }

    override fun getItemViewType(position: Int): Int {
        // Every row takes the same type at once: 0 for the message row, 1 for tracks.
        return if (empty) 0 else 1
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val binding = ErrorInfoBinding.inflate(inflater, parent, false)
            TextViewHolder(binding)
        } else {
            val tb = SongRatingRowBinding.inflate(inflater, parent, false)
            TrackViewHolder(tb)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (!loaded) {
            return
        }
        if (empty) {
            (holder as TextViewHolder).bindTextRes(R.string.no_mostplayed_songs)
            return
        }
        val item = tracks[position]
        // The tag is rewritten on every bind, so a recycled view always points at its current
        // index.
        holder.itemView.tag = position
        val vh = holder as TrackViewHolder
        vh.titleView.text = item.title
        vh.artistView.text = item.artist
        // Album art is loaded through Glide from an AlbumModel, with a CircleLabelDrawable
        // placeholder and a cross-fade when the image arrives.
        Glide.with(activity).load(AlbumModel(item.albumId)).centerCrop()
            .transition(DrawableTransitionOptions.withCrossFade())
            .placeholder(CircleLabelDrawable()).into(vh.artView)
    }

    override fun getItemCount(): Int {
        // For example, not loaded gives 0, loaded but empty gives 1, and 5 tracks give 5.
        return if (loaded) if (empty) 1 else tracks.size else 0
    }

    override fun getItemId(position: Int): Long {
        return if (empty) 100000001L else tracks[position].id
    }

    inner class TrackViewHolder(tb: SongRatingRowBinding) : androidx.recyclerview.widget.RecyclerView.ViewHolder(
        tb.root
    ) {
        val titleView = tb.row0
        val artistView = tb.row1
        val artView = tb.art

        /**
         * Styling and listeners are set once per holder, not per bind; the shared listeners find
         * their track through the view tag.
         */
        init {
            titleView.setTextColor(activity.primaryColor)
            titleView.typeface = FontLoader.getSecondaryFont()
            artistView.typeface = FontLoader.getSecondaryFont()
            artistView.setTextColor(activity.secondaryColor)
            artistView.paint.isFakeBoldText = true
            itemView.setOnTouchListener(BaseActivity.touchScaleListener)
            itemView.setOnClickListener(clickListener)
            itemView.setOnLongClickListener(longClickListener)
            // The rating view of the shared row layout is hidden in this list.
            tb.rating.visibility = View.GONE
        }
    }
}
