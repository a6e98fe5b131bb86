/*
 * Fills a home-screen grid with a header row followed by square tiles for the most recently added
 * albums on the device. Construction starts a background MediaStore query, and its de-duplicated
 * albums replace the list on the main thread. Adapter position 0 is the header, so the tile at
 * position p shows albums[p - 1], and that index is stored in the view's tag for the click
 * listeners to read back. A tap either plays the album or opens its detail screen, depending on a
 * preference. A long press offers queueing the album or adding it to a playlist through chained
 * dialogs.
 */
package app.media

import albumart.AlbumModel
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.obdevan.and.zplayer.AlbumSelected
import app.obdevan.and.zplayer.Home
import app.obdevan.and.zplayer.PlayerActivity
import app.obdevan.and.zplayer.R
import app.obdevan.customview.HomeImageViewS
import com.bumptech.glide.Glide
import app.binding.HomeImageBinding
import app.binding.HomeTileHeadBinding
import dialogs.MediaDialog
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.library.MediaItem
import app.library.Playlist2
import app.dialog.CircleLabelDrawable
import app.dialog.MediaActionDialog

class AlbumsAdapter(
    private val home: Home, padding: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Tiles are laid out two across. For example, a bigTileSize of 400 with padding 20 gives (400
     * - 20) / 2 = 190 pixels per side, and integer division drops any remainder.
     */
    private val tileSize: Int = (home.bigTileSize - padding) / 2
    /**
     * Holds only album entries. The header row is not stored here, which is why positions are
     * shifted by one everywhere.
     */
    private val albums: MutableList<MediaItem> = ArrayList()
    /**
     * Both listeners are shared by every tile and find their album through the tag set in
     * onBindViewHolder.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener { v -> onAlbumClick(v) }
    private val longClickListener: View.OnLongClickListener =
        View.OnLongClickListener { v -> onAlbumLongClick(v) }

    init {
        // Stable ids come from getItemId, which uses each album's id.
        setHasStableIds(true)
        // The MediaStore query runs on IO. The list is replaced back on Main, together with the
        // follow-up call.
        home.lifecycleScope.launch(Dispatchers.IO) {
            val items = queryAlbums()
            withContext(Dispatchers.Main) {
                // The swap is done on Main so clear and addAll happen as one step.
                synchronized(albums) {
                    albums.clear()
                    albums.addAll(items)
                }
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Walks audio rows newest first and keeps only the first row seen for each album id, so a
     * tile's title and artist come from that album's most recently added track.
     */
    private fun queryAlbums(): Collection<MediaItem> {
        val limit = 30
        val projection = arrayOf("album_id", "album", "is_podcast", "artist")
        val selection = "is_music=1 OR is_podcast=1"
        val albums = ArrayList<MediaItem>()
        val cursor = home.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            projection,
            selection,
            null,
            "date_added DESC"
        )
        if (cursor != null) {
            val ids = HashSet<Long>()
            cursor.use {
                while (it.moveToNext()) {
                    val albumId = it.getLong(0)
                    if (ids.contains(albumId)) continue
                    ids.add(albumId)
                    val item = MediaItem()
                    // The album id is kept in timestamp, the is_podcast flag in the starred state
                    // and the artist in source. The rest of this adapter reads the album id from
                    // timestamp.
                    item.timestamp = albumId
                    item.title = it.getString(1)
                    item.setStarred(it.getInt(2) == 1)
                    item.source = it.getString(3)
                    albums.add(item)
                    // The check comes after the add, so the loop stops at 31 albums. The
                    // even-count trim below then drops the 31st, leaving 30.
                    if (albums.size > limit) break
                }
            }
        }
        // keep an even number of tiles once there are more than three
        val count = albums.size
        // With 5 albums the fifth is dropped, leaving 4. With 3 or fewer albums nothing is
        // removed, so a count of 3 stays odd.
        if (count > 3 && count % 2 == 1) {
            albums.removeAt(count - 1)
        }
        return albums
    }

    /**
     * Returns false, leaving the press unhandled, for an album whose id is 0. Otherwise it shows a
     * two-item menu and consumes the press.
     */
    private fun onAlbumLongClick(view: View): Boolean {
        val position = view.tag as Int
        val album = albums[position]
        if (album.timestamp == 0L) return false

        // The album id becomes the single bind argument for the album_id=? queries in
        // onAlbumMenuItem.
        val args = arrayOf(album.timestamp.toString())
        val dialog = MediaActionDialog(home, null)
        dialog.setTitle(album.title)
        dialog.addTextItems(
            intArrayOf(R.string.add_to_now_playing, R.string.add_to_playlist_)
        ) { id ->
            onAlbumMenuItem(args, album, id)
        }
        dialog.show()
        return true
    }

    /**
     * The id is the string resource of the chosen menu row. Any other value does nothing.
     */
    private fun onAlbumMenuItem(args: Array<String>, album: MediaItem, id: Int?) {
        if (id == R.string.add_to_now_playing) {
            try {
                val cursor = home.contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    arrayOf("_id"),
                    "album_id=?",
                    args,
                    "track"
                ) ?: return
                cursor.use {
                    // The array is sized from the cursor's row count before iterating, then filled
                    // with the album's track ids in track order.
                    val mediaIds = LongArray(it.count)
                    var index = 0
                    while (it.moveToNext()) {
                        mediaIds[index++] = it.getLong(0)
                    }
                    val boundService = home.service
                    if (boundService != null) {
                        // Tracks are added at the end of the queue, and whatever enqueue returns
                        // is shown only when it is not null. Nothing is queued when no service is
                        // bound.
                        boundService.enqueue(
                            QueueMode.LAST,
                            *mediaIds
                        )?.show()
                    }
                }
            } catch (e: Exception) {
                // failures while queueing the album are logged
                e.printStackTrace()
            }
            return
        } else if (id == R.string.add_to_playlist_) {
            val store = PlaylistStore(home)
            val mediaIds = ArrayList<Long>()
            // Unlike the queue branch, a null cursor here just leaves the id list empty, and the
            // playlist dialog still appears.
            val cursor = home.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf("_id"),
                "album_id=?",
                args,
                "track"
            )
            cursor?.use {
                while (it.moveToNext()) {
                    mediaIds.add(it.getLong(0))
                }
            }
            // Row 0 is a pseudo-playlist with id 0 that stands for creating a new playlist. The
            // store's playlists follow it, so dialog index i maps straight to placeHolders[i].
            val placeHolders = ArrayList<Playlist2>()
            placeHolders.add(Playlist2(0L, home.getString(R.string.new_playlist)))
            placeHolders.addAll(store.playlists)

            val dialog = MediaActionDialog(home, null)
            dialog.setTitle(home.getString(R.string.add_to_playlist) + ": " + album.title)
            dialog.addObjectItems(
                placeHolders,
                {
                    it.title
                },
                { i ->
                    onPlaylistMenuItem(placeHolders, store, mediaIds, i)
                })
            dialog.show()
        }
    }

    private fun onPlaylistMenuItem(playlists: List<Playlist2>, store: PlaylistStore, mediaIds: List<Long>, index: Int) {
        // Index 0 is the new-playlist row. The create dialog's callback adds the album's tracks to
        // the id of the playlist it created.
        if (index == 0) {
            val dialog = MediaDialog(home,true)
            dialog.setTitle(home.getString(R.string.create_playlist) + " + " + home.getString(R.string.add_to_playlist_))
            dialog.showCreatePlaylist(store) { id ->
                addToPlaylist(store, mediaIds, id!!)
            }
            dialog.show()
        } else {
            // Any other index adds the tracks to that existing playlist.
            store.addTracks(
                playlists[index].playlistId,
                mediaIds
            )
        }
    }

    private fun addToPlaylist(store: PlaylistStore, mediaIds: List<Long>, id: Long) {
        store.addTracks(id, mediaIds)
    }

    private fun onAlbumClick(view: View) {
        val position = view.tag as Int
        val album = albums[position]
        // The preference defaults to false, so taps open the album screen unless the preference
        // has been turned on.
        if (home.prefs.getBooleanPref("play_home_albums", false)) {
            try {
                val boundService = home.service
                // Playback starts at track index 0, and the player screen opens only when
                // playAlbum reports success.
                if (boundService != null && boundService.playAlbum(album.timestamp, 0)) {
                    home.startActivity(Intent(home.applicationContext, PlayerActivity::class.java))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            AlbumSelected.launch(home, album.timestamp)
        }
    }

    override fun onBindViewHolder(v: RecyclerView.ViewHolder, position: Int) {
        // Position 0 is always the header. Every other position binds an album tile.
        if (position == 0) {
            val header = v as HeaderHolder
            header.header.setText(R.string.new_)
            return
        }

        val holder = v as TileHolder
        // Forces each tile to a tileSize square regardless of the layout's own sizing.
        val params = v.itemView.layoutParams as GridLayoutManager.LayoutParams
        params.height = tileSize
        params.width = tileSize
        // Stores the album list index, not the adapter position, for the click listeners.
        v.itemView.tag = position - 1

        val album = albums[position - 1]
        holder.tile.setAlbum(album.title)
        // Artwork is requested at bigTileSize and center-cropped, with a drawable built from the
        // title shown until it loads.
        Glide.with(home)
            .load(AlbumModel(album.timestamp))
            .placeholder(CircleLabelDrawable(album.title))
            .transition(DrawableTransitionOptions.withCrossFade())
            .override(home.bigTileSize, home.bigTileSize)
            .centerCrop()
            .into(holder.tile)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val binding: HomeTileHeadBinding =
                HomeTileHeadBinding.inflate(home.layoutInflater, parent, false)
            HeaderHolder(binding)
        } else {
            val binding: HomeImageBinding =
                HomeImageBinding.inflate(home.layoutInflater, parent, false)
            TileHolder(binding)
        }
    }

    override fun getItemCount(): Int {
        // The extra item is the header, so an empty album list still shows one row.
        return albums.size + 1
    }

    override fun getItemId(position: Int): Long {
        // The header uses id 0, and each tile uses its album id.
        return if (position == 0) 0L else albums[position - 1].timestamp
    }

    override fun getItemViewType(position: Int): Int {
        // View type 0 is the header layout and 1 is the tile layout, matching onCreateViewHolder.
        return if (position == 0) 0 else 1
    }

    inner class TileHolder(binding: HomeImageBinding) : RecyclerView.ViewHolder(binding.rootView) {
        val tile: HomeImageViewS = binding.homeImage

        init {
            // Every tile shares the activity's scale touch listener along with the adapter's click
            // and long-click listeners.
            binding.rootView.setOnTouchListener(home.scaleTouchListener)
            binding.rootView.setOnClickListener(clickListener)
            binding.rootView.setOnLongClickListener(longClickListener)
        }
    }

    inner class HeaderHolder(binding: HomeTileHeadBinding) :
        RecyclerView.ViewHolder(binding.rootView) {
        val header: TextView = binding.textView

        init {
            // The text colour is chosen once at creation from the theme's dark-mode flag, together
            // with the secondary font.
            header.setTextColor(
                if (ThemeColors.instance.isDarkMode) -0x1 else -0xbbbbbc
            )
            header.setTypeface(FontLoader.getSecondaryFont())
        }
    }
}
