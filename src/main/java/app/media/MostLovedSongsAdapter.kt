/*
 * Shows the user's rated songs as a list, highest rating first, with a single message row when
 * there are none. A database observer set up at construction passes each new list of ratings to
 * asyncLoad, which looks up the tracks in MediaStore on a background thread and swaps them in on
 * the main thread. The adapter shows nothing until the first load has been applied. Tapping a row
 * plays the whole list from that row. A long press opens a dialog with queue, playlist and remove
 * actions and a rating bar.
 */
package app.media

import android.content.Intent
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.binding.ErrorInfoBinding
import app.binding.SongRatingRowBinding
import app.database.TrackRatingEntity
import app.library.MutableTrack
import app.library.Playlist2
import app.obdevan.and.zplayer.BaseActivity
import app.obdevan.and.zplayer.PlayerActivity
import app.obdevan.and.zplayer.PlaylistSelected
import app.obdevan.and.zplayer.R
import app.obdevan.and.zplayer.db.AppDatabase
import app.obdevan.customview.ZRatingsBar
import app.dialog.CircleLabelDrawable
import app.dialog.MediaActionDialog
import albumart.AlbumModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import dialogs.MediaDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Comparator

class MostLovedSongsAdapter(private val activity: PlaylistSelected) :
    RecyclerView.Adapter<ViewHolder>() {

    /**
     * Stays false until the first load is applied, so getItemCount returns 0 and the empty-list
     * message cannot flash before the data arrives.
     */
    private var ready = false
    private var inflater: LayoutInflater

    /**
     * Replaced as a whole on the main thread by asyncLoad. Row positions, which are stored in view
     * tags, index into it.
     */
    private val tracks: MutableList<MutableTrack> = ArrayList()

    // Counts load requests; only the result of the latest request is applied.
    private var loadGeneration = 0

    /**
     * These listener instances are shared by every row; each handler finds its track through the
     * row's tag, which holds the adapter position.
     */
    private val clickListener = View.OnClickListener { v ->
        onItemClick(v)
    }

    private val longClickListener: View.OnLongClickListener = View.OnLongClickListener { v ->
        onItemLongClick(v)
    }

    /**
     * Given to the dialog's rating bar; onRatingChanged expects that bar's tag to be the
     * MutableTrack being rated.
     */
    private val ratingListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
        onRatingChanged(ratingBar, rating, fromUser)
    }

    private fun onTracksChanged(ldata: List<TrackRatingEntity>) {
        asyncLoad(ldata)
    }


    /**
     * The activity is the lifecycle owner of the observer, so rating updates are tied to the
     * activity's lifecycle.
     */
    init {
        inflater = activity.layoutInflater
        // Stable ids come from getItemId: the MediaStore id of each track, or a fixed id for the
        // message row.
        setHasStableIds(true)

        AppDatabase.getDatabase(activity).trackRatingsDao
            .observeRatedTracks()
            .observe(activity) { list -> onTracksChanged(list) }
    }

    /**
     * Builds a selection such as _id IN ('5','9') for trackIds 5 and 9. An empty rating list
     * returns an empty list without querying, and so does a null cursor.
     */
    private fun buildTracks(ldata: List<TrackRatingEntity>) : List<MutableTrack> {
        if(ldata.isNotEmpty()) {
            val s = ldata.map { it.trackId }
            val ids = s.joinToString("','", "_id IN ('", "')")
            val projection = arrayOf("_id", "title", "artist", "album_id")

            // The column indexes used below (0 to 3) follow the order of this projection.
            activity.resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, ids, null, null)?.use { c ->
                val data = ArrayList<MutableTrack>()

                // one track per rating entry, in the order of the entries
                for(entry in ldata) {
                    // The cursor is rewound for each rating entry and scanned until the ids match.
                    // Entries whose track is not in MediaStore produce no row.
                    c.moveToPosition(-1)
                    while(c.moveToNext()) {
                        val trackid = c.getLong(0)
                        if(trackid == entry.trackId) {
                            val track = MutableTrack()
                            track.id = c.getLong(0)
                            track.title = c.getString(1)
                            track.artist = c.getString(2)
                            track.albumId = c.getLong(3)
                            track.rating = entry.rating.toFloat()
                            data.add(track)
                            break
                        }
                    }
                }

                // sortWith is stable, so tracks with equal ratings keep the order of the rating
                // entries.
                if(data.size > 1) {
                    data.sortWith(RatingComparator())
                }
                return data
            }
        }
        return emptyList()
    }

    private fun asyncLoad(ldata: List<TrackRatingEntity>) {
        // Each call takes a new number. If load 1 finishes after load 2 was requested, its check 1
        // != 2 fails and its older result is dropped.
        val generation = ++loadGeneration
        activity.lifecycleScope.launch(Dispatchers.Default) {
            val data = buildTracks(ldata)

            // The list, the ready flag and the change notification are set on the main thread,
            // where RecyclerView expects them.
            withContext(Dispatchers.Main) {
                if (generation != loadGeneration) return@withContext
                synchronized (tracks) {
                    tracks.clear()
                    tracks.addAll(data)
                }
                ready = true
                notifyDataSetChanged()
            }
        }
    }

    /**
     * The track is captured now, so the menu actions refer to it even if the list reloads while
     * the dialog is open.
     */
    private fun onItemLongClick(v: View) : Boolean {
        val position = v.tag as Int
        val track = tracks[position]

        val items = intArrayOf(
            R.string.play_next,
            R.string.add_to_now_playing,
            R.string.add_to_playlist_,
            R.string.remove_from_favorites
        )

        val fancyDialog = MediaActionDialog(activity)
        fancyDialog.setTitle(track.title)
        fancyDialog.addTextItems(items) { id ->
            onMenuItemSelected(track, id)
        }
        fancyDialog.addRatingBar(track, ratingListener)
        fancyDialog.show()
        return true
    }

    /**
     * A null or unknown id matches no branch and does nothing.
     */
    private fun onMenuItemSelected(track: MutableTrack, id: Int?) {
        when(id) {
            R.string.play_next -> {
                activity.playbackService?.enqueue(QueueMode.NEXT, track.id)?.show()
            }

            R.string.add_to_now_playing -> {
                activity.playbackService?.enqueue(QueueMode.LAST, track.id)?.show()
            }

            R.string.add_to_playlist_ -> {
                // Index 0 of data is a "new playlist" entry with id 0, so the stored playlists
                // start at index 1 and dialog index i maps directly to data[i].
                val store = PlaylistStore(activity)
                val data = ArrayList<Playlist2>()
                data.add(Playlist2(0L, activity.getString(R.string.new_playlist)))
                data.addAll(store.playlists)
                val playlistDlg = MediaActionDialog(activity)
                playlistDlg.setTitle(activity.getString(R.string.add_to_playlist) + ": " + track.title)
                playlistDlg.addObjectItems(data, { item: Playlist2 -> item.title }) { i->
                    // the first item creates a new playlist
                    if(i == 0) {
                        val dlg = MediaDialog(activity, true)
                        dlg.setTitle(activity.getString(R.string.create_playlist) + " + " + activity.getString(
                            R.string.add_to_playlist_))
                        // The callback receives the id of the playlist just created, and the track
                        // is added to it.
                        dlg.showCreatePlaylist(store) { playlistId ->
                            store.addTrack(playlistId!!, track.id)
                        }
                        dlg.show()
                    }
                    else
                        store.addTrack(data[i].playlistId, track.id)
                }
                playlistDlg.show()
            }

            R.string.remove_from_favorites -> {
                // A rating of 0 is how this adapter removes a favorite. Any change to the observed
                // ratings reaches this list through the observer set up in init.
                MediaUtils.setRating(activity, track.id, 0)
            }
        }
    }

    /**
     * Nothing happens without a playback service or with an empty list. The player screen opens
     * only if playTracks accepts the list and the tapped position.
     */
    private fun onItemClick(v: View) {
        val service = activity.playbackService ?: return
        if(tracks.size == 0) return
        val intent = Intent(activity.applicationContext, PlayerActivity::class.java)

        if (service.playTracks(tracks, v.tag as Int, false))
            activity.startActivity(intent)
    }


    /**
     * The new rating is written to storage and to the in-memory track. If this track is the one
     * playing, the service is notified; otherwise the list is redrawn.
     */
    private fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        val service = activity.playbackService
        val track = ratingBar?.tag as MutableTrack
        MediaUtils.setRating(activity, track.id, rating.toInt())
        track.rating = rating
        if(service != null && track.id == service.currentTrackId) {
            service.notifyRatingChanged()
        } else
            notifyDataSetChanged()
    }

    /**
     * Before the first load nothing is bound. With no tracks, position 0 is the message row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if(!ready) return

        if(tracks.size == 0) {
            (holder as TextViewHolder).bindTextRes(R.string.no_favorite_songs)
        } else {
            val audiofile = tracks[position]

            // The position read back by onItemClick and onItemLongClick.
            holder.itemView.tag = position
            with(holder as TrackViewHolder) {
                titleView.text = audiofile.title
                artistView.text = audiofile.artist
                ratingBar.rating = audiofile.rating

                // Album art is loaded by album id, with a cross-fade and a placeholder drawable
                // shown until it arrives.
                Glide.with(activity).load(
                    AlbumModel(
                        audiofile.albumId
                    )
                )
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(CircleLabelDrawable())
                    .into(artView)
            }
        }
    }

    /**
     * View type 0 is the message row and any other type is a track row, matching getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : ViewHolder {
        return if(viewType == 0) {
            val binding = ErrorInfoBinding.inflate(inflater, parent, false)
            TextViewHolder(binding)
        } else {
            val binding = SongRatingRowBinding.inflate(inflater, parent, false)
            TrackViewHolder(binding)
        }
    }

    /**
     * Examples: not ready gives 0 rows; ready with no tracks gives 1 message row; 7 tracks give 7
     * rows.
     */
    override fun getItemCount() : Int {
        return if(!ready) 0 else
            if(tracks.size == 0) 1 else tracks.size
    }

    // the single "no favorite songs" row has a fixed id
    override fun getItemId(position: Int): Long {
        return if(tracks.size == 0) 100000001L
        else tracks[position].id
    }

    override fun getItemViewType(position: Int): Int {
        return if(tracks.size == 0) 0 else 1
    }

    // highest rating first
    class RatingComparator : Comparator<MutableTrack> {
        /**
         * The arguments are reversed, so the order is descending: ratings 5 and 3 compare as
         * 3.compareTo(5) < 0, which puts 5 first.
         */
        override fun compare(o1: MutableTrack, o2: MutableTrack) : Int {
            return o2.rating.compareTo(o1.rating)
        }
    }

    /**
     * An inner class so that it can read the activity's colors and the adapter's shared listeners.
     */
    inner class TrackViewHolder(binding: SongRatingRowBinding) :
        ViewHolder(binding.root) {
        val titleView: TextView = binding.row0
        val artistView: TextView = binding.row1
        val artView: ImageView = binding.art
        val ratingBar: ZRatingsBar = binding.rating

        init {
            titleView.setTextColor(activity.primaryColor)
            titleView.typeface = FontLoader.getSecondaryFont()
            artistView.typeface = FontLoader.getSecondaryFont()
            artistView.setTextColor(activity.secondaryColor)
            artistView.paint.isFakeBoldText = true
            ratingBar.setColor(activity.secondaryColor)
            ratingBar.setFillAlphas(intArrayOf(250, 50))
            // The row's bar only displays the rating; ratings are changed through the long-press
            // dialog.
            ratingBar.isEnabled = false
            itemView.setOnTouchListener(BaseActivity.touchScaleListener)
            itemView.setOnClickListener(clickListener)
            itemView.setOnLongClickListener(longClickListener)
        }
    }
}
