/*
 * Lists the device's music tracks, newest first and at most 50, in a RecyclerView. The constructor
 * starts the media store query on an IO coroutine tied to the activity's lifecycle, then installs
 * the rows on the main thread. Each row's view tag holds its adapter position, and the click
 * handlers use it to find the track. A tap hands the whole list to the playback service, while a
 * long press opens an action menu that can enqueue the track, add it to a playlist or show its
 * details.
 */
package app.media

import albumart.AlbumModel
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.binding.SongRowBinding
import app.dialog.CircleLabelDrawable
import app.dialog.MediaActionDialog
import app.library.MutableTrack
import app.library.Playlist2
import app.obdevan.and.zplayer.BaseActivity
import app.obdevan.and.zplayer.PlayerActivity
import app.obdevan.and.zplayer.R
import app.obdevan.and.zplayer.RecentlyAddedSongs
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import dialogs.MediaDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Adapter for the Recently Added Songs screen.
 * Shows the last 50 tracks sorted by date_added descending.
 */
class RecentlyAddedSongsAdapter(private val activity: RecentlyAddedSongs) :
    RecyclerView.Adapter<RecentlyAddedSongsAdapter.TrackViewHolder>() {

    /**
     * Starts empty, so getItemCount is zero until the background query finishes; the positions
     * stored in row tags index into this list.
     */
    private val recentTracks_field: MutableList<MutableTrack> = ArrayList()

    /**
     * One instance of each listener is shared by every row; the handlers read the row's position
     * from the clicked view's tag.
     */
    private val longClickListener = View.OnLongClickListener { onTrackLongClick(it) }
    private val clickListener = View.OnClickListener { onTrackClick(it) }

    init {
        // Stable ids come from getItemId, which returns each track's media store _ID, so
        // RecyclerView can match rows across notifyDataSetChanged.
        setHasStableIds(true)

        // Load recent tracks on background thread
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val tracks = queryRecentTracks()
            // The contents are replaced in one locked step on the main thread, where the rows read
            // them and RecyclerView notifications must run.
            withContext(Dispatchers.Main) {
                synchronized(recentTracks_field) {
                    recentTracks_field.clear()
                    recentTracks_field.addAll(tracks)
                }
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Called from the IO coroutine in init, because the resolver query blocks until its rows are
     * read; a null cursor yields an empty list.
     */
    private fun queryRecentTracks(): List<MutableTrack> {
        // This column order fixes the cursor indices 0 to 3 read below: title, artist, id, album
        // id.
        val projection = arrayOf(
            MediaStore.Audio.AudioColumns.TITLE,
            MediaStore.Audio.AudioColumns.ARTIST,
            MediaStore.Audio.AudioColumns._ID,
            MediaStore.Audio.AudioColumns.ALBUM_ID
        )

        // On API 30 and later, the limit, filter and sort are passed as query-argument bundle
        // keys; older releases get the same limit appended to the sort-order string.
        val cursor: Cursor? = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            val queryArgs = Bundle()
            queryArgs.putInt(android.content.ContentResolver.QUERY_ARG_LIMIT, 50)
            queryArgs.putString(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION, "${MediaStore.Audio.AudioColumns.IS_MUSIC}=?")
            // Only rows whose IS_MUSIC column equals 1 pass, with the value bound as a selection
            // argument.
            queryArgs.putStringArray(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, arrayOf("1"))
            queryArgs.putStringArray(android.content.ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Audio.AudioColumns.DATE_ADDED))
            queryArgs.putInt(android.content.ContentResolver.QUERY_ARG_SORT_DIRECTION, android.content.ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
            activity.resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, queryArgs, null)
        } else {
            @Suppress("DEPRECATION")
            activity.resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                "${MediaStore.Audio.AudioColumns.IS_MUSIC}=1",
                null,
                "${MediaStore.Audio.AudioColumns.DATE_ADDED} DESC LIMIT 50"
            )
        }

        return cursor?.use {
            // The cursor's count presizes the list, and use closes the cursor even if a read
            // throws.
            val result = ArrayList<MutableTrack>(it.count)
            while (it.moveToNext()) {
                val track = MutableTrack().apply {
                    title = it.getString(0)
                    artist = it.getString(1)
                    id = it.getLong(2)
                    albumId = it.getLong(3)
                }
                result.add(track)
            }
            result
        } ?: emptyList()
    }

    private fun onTrackLongClick(view: View): Boolean {
        // The tag is the position set in onBindViewHolder, so it indexes the current list
        // directly.
        val track: MutableTrack = this.recentTracks_field[view.tag as Int]

        val items = intArrayOf(
            R.string.play_next,
            R.string.add_to_now_playing,
            R.string.add_to_playlist_,
            R.string.info
        )
        // Every flag is true, so all four menu entries are enabled.
        val activeddd = booleanArrayOf(true, true, true, true, true, true, true, true)

        val builder = MediaActionDialog(activity)
        builder.setTitle(track.title)
        // The dialog passes back the chosen item's string resource id, which handleTrackMenuChoice
        // compares against the ids listed above.
        builder.addEnabledItems(items, activeddd) { handleTrackMenuChoice(track, it) }
        builder.show()

        return true
    }

    /**
     * Dispatches on the chosen resource id: play_next enqueues at NEXT, add_to_now_playing
     * enqueues at LAST, add_to_playlist_ opens a playlist picker and info opens the properties
     * dialog. A null or any other id returns without action.
     */
    private fun handleTrackMenuChoice(track: MutableTrack, integer: Int?) {
        val toast: Toast
        if (integer == null || integer != R.string.play_next) {
            if (integer == null || integer != R.string.add_to_now_playing) {
                if (integer == null || integer != R.string.add_to_playlist_) {
                    if (integer == null || integer != R.string.info) {
                        if (integer == null) return
                        integer.toInt()
                        return
                    }
                    val propertiesDialog = MediaDialog(activity)
                    // The title is the properties label, uppercased with the device's default
                    // locale.
                    propertiesDialog.setTitle(
                        activity.getString(R.string.properties).uppercase(Locale.getDefault())
                    )
                    propertiesDialog.showTrackDetails(track)
                    propertiesDialog.show()
                    return
                }

                val pl: PlaylistStore = PlaylistStore(activity)
                val playlist = ArrayList<Playlist2>()
                // A placeholder with id 0 is put first, so index 0 in the picker always means
                // creating a new playlist, and the stored playlists start at index 1.
                playlist.add(Playlist2(0L, activity.getString(R.string.new_playlist)))
                playlist.addAll(pl.playlists)

                val picker = MediaActionDialog(activity)
                picker.setTitle(activity.getString(R.string.add_to_playlist) + ": " + track.title)
                // Labels come from getPlaylistName; the chosen index is passed on with this same
                // list so that it maps back to the right playlist.
                picker.addObjectItems(playlist, { this.getPlaylistName(it) }) {
                    handlePlaylistChoice(playlist, pl, track, it)
                }
                picker.show()
                return
            }
            // The Elvis operator returns early when no service is bound or enqueue yields null, so
            // a toast is shown only when one comes back.
            toast = activity.playbackService?.enqueue(QueueMode.LAST, track.id) ?: return
        } else {
            toast = activity.playbackService?.enqueue(QueueMode.NEXT, track.id) ?: return
        }
        toast.show()
    }

    private fun getPlaylistName(playlist: Playlist2): String {
        return playlist.title
    }

    private fun handlePlaylistChoice(
        playlists: MutableList<Playlist2>,
        pl: PlaylistStore,
        track: MutableTrack,
        index: Int
    ) {
        // Example: with two stored playlists the picker has three entries; index 2 adds the track
        // to the second stored playlist, and index 0 opens the create dialog.
        if (index != 0) {
            pl.addTrack(playlists[index].playlistId, track.id)
        } else {
            val dialog = MediaDialog(activity, true)
            dialog.setTitle(
                activity.getString(R.string.create_playlist) + " + " + activity.getString(R.string.add_to_playlist_)
            )
            // The create dialog reports the new playlist's id to addTrackToPlaylist, which adds
            // this track to it.
            dialog.showCreatePlaylist(pl) { addTrackToPlaylist(pl, track, it) }
            dialog.show()
        }
    }

    private fun addTrackToPlaylist(pl: PlaylistStore, track: MutableTrack, l: Long?) {
        pl.addTrack(l!!, track.id)
    }

    private fun onTrackClick(view: View) {
        val playbackService = activity.playbackService ?: return
        // The whole list and the tapped index are handed over. The player screen opens only when
        // playTracks returns true, and nothing happens without a bound service.
        if (playbackService.playTracks(this.recentTracks_field, view.tag as Int, false)) {
            activity.startActivity(Intent(activity.applicationContext, PlayerActivity::class.java))
        }
    }

    override fun onBindViewHolder(vh: TrackViewHolder, position: Int) {
        val track: MutableTrack = this.recentTracks_field[position]
        // Storing the position as the tag lets the shared click listeners find this row's track
        // without a holder reference; rebinding after a data change refreshes it.
        vh.itemView.tag = Integer.valueOf(position)
        vh.titleView.text = track.title
        vh.subtitleView.text = track.artist
        // The album id is wrapped in AlbumModel for Glide to load. centerCrop fills the view, a
        // new CircleLabelDrawable shows until the art arrives, and a cross-fade swaps the art in.
        Glide.with(activity).load(AlbumModel(track.albumId)).centerCrop()
            .transition(DrawableTransitionOptions.withCrossFade())
            .placeholder(CircleLabelDrawable())
            .into(vh.artView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        // Inflated with attachToRoot set to false, because RecyclerView attaches the row itself.
        val binding = SongRowBinding.inflate(activity.layoutInflater, parent, false)
        return TrackViewHolder(binding)
    }

    override fun getItemCount(): Int = this.recentTracks_field.size

    override fun getItemId(position: Int): Long {
        // Returns 0 for an empty list; otherwise it returns the track's media store id, which the
        // stable-id setting relies on to tell rows apart.
        return if (this.recentTracks_field.size == 0) 0L else this.recentTracks_field[position].id
    }

    companion object {}

    /**
     * This is an inner class so it can read the activity's colors and the adapter's listeners; it
     * resolves the three row views once from the binding.
     */
    inner class TrackViewHolder(binding: SongRowBinding) : RecyclerView.ViewHolder(binding.root) {
        val titleView: TextView
        val subtitleView: TextView
        val artView: ImageView

        init {
            titleView = binding.row0
            // Colors and the font are applied once, when the holder is created, instead of on each
            // bind, because they do not depend on the track.
            titleView.setTextColor(activity.primaryColor)
            titleView.typeface = FontLoader.getSecondaryFont()

            subtitleView = binding.row1
            subtitleView.setTextColor(activity.secondaryColor)
            subtitleView.typeface = FontLoader.getSecondaryFont()
            // Fake bold makes the subtitle text render thicker without needing a bold typeface.
            subtitleView.paint.isFakeBoldText = true

            artView = binding.art

            itemView.setOnTouchListener(BaseActivity.touchScaleListener)
            itemView.setOnClickListener(clickListener)
            itemView.setOnLongClickListener(longClickListener)
        }
    }
}
