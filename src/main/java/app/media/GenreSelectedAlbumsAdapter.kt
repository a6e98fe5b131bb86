/*
 * Lists the albums that hold tracks of one genre, read from MediaStore in two queries: first the
 * album ids of the genre's members, then each album's title, artist and id. The constructor starts
 * loading on an IO coroutine tied to the screen's lifecycle, and the result replaces the list on
 * the main thread. Each row stores its position in view tags, and shared listeners read that tag
 * back to find the album. Tapping the art plays the album, tapping the text passes the album id to
 * AlbumSelected.launch, and long-pressing either shows an action menu.
 */
package app.media

import albumart.AlbumModel
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.binding.ArtistAlbumBinding
import app.dialog.CircleLabelDrawable
import app.dialog.MediaActionDialog
import app.library.MediaItem
import app.obdevan.and.zplayer.AlbumSelected
import app.obdevan.and.zplayer.GenreSelected
import app.obdevan.and.zplayer.PlayerActivity
import app.obdevan.and.zplayer.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GenreSelectedAlbumsAdapter(
    private val main: GenreSelected,
    private val genreId: Long
) : RecyclerView.Adapter<GenreSelectedAlbumsAdapter.AlbumViewHolder>() {
    /**
     * Empty until asyncLoad finishes, so the list first shows no rows; each item's timestamp field
     * holds the album _ID, not a time.
     */
    private val albums = ArrayList<MediaItem>()
    /**
     * One instance of each listener serves every holder, since the album is found from the clicked
     * view's tag rather than captured per row.
     */
    private val playClickListener = View.OnClickListener { playAlbum(it) }
    private val openClickListener = View.OnClickListener { openAlbum(it) }
    private val menuLongClickListener = View.OnLongClickListener { showMenuOnLongPress(it) }
    private val secondaryLongClickListener = View.OnLongClickListener { showMenuOnSecondaryLongPress(it) }

    init {
        // Stable ids come from getItemId, which returns the album id.
        setHasStableIds(true)
        asyncLoad()
    }

    private fun playAlbum(clicked: View) {
        val service = main.playbackService
        // When there is no playback service, the tap does nothing.
        if (service != null) {
            try {
                // Passes the album id and 0 to the service; any exception thrown here is caught
                // and ignored.
                val started = service.playAlbum(albums[clicked.tag as Int].timestamp, 0)
                if (started) {
                    // The player screen opens only when playAlbum reports that it started.
                    main.startActivity(Intent(main, PlayerActivity::class.java))
                }
            } catch (_: Exception) {
            }
        }
    }

    private fun openAlbum(clicked: View) {
        val item = albums[clicked.tag as Int]
        AlbumSelected.launch(main, item.timestamp)
    }

    private fun showMenuOnLongPress(clicked: View): Boolean {
        showAlbumMenu(albums[clicked.tag as Int])
        return true
    }

    private fun showMenuOnSecondaryLongPress(clicked: View): Boolean {
        showAlbumMenu(albums[clicked.tag as Int])
        return true
    }

    // Loads the albums off the main thread, then refreshes the list on the main thread
    private fun asyncLoad() {
        main.lifecycleScope.launch(Dispatchers.IO) {
            val loaded = queryAlbums()
            // The list is replaced as a whole on the main thread and the change announced there,
            // so the count and rows stay in step.
            withContext(Dispatchers.Main) {
                synchronized(albums) {
                    albums.clear()
                    albums.addAll(loaded)
                }
                notifyDataSetChanged()
            }
        }
    }

    private fun queryAlbums(): List<MediaItem> {
        // For member album ids 3 and 7 this builds the selection "_id IN (3,7)".
        val selection = queryAlbumIds().joinToString(
            prefix = "_id IN (",
            separator = ",",
            postfix = ")"
        )
        val projection = arrayOf(
            MediaStore.Audio.Albums.ALBUM,
            MediaStore.Audio.Albums.ARTIST,
            MediaStore.Audio.Albums._ID
        )
        main.resolver.query(
            MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
            projection,
            selection,
            null,
            null
        )?.use {
            // Columns are read by index, so they must follow the projection order: 0 album title,
            // 1 artist, 2 id.
            val items = ArrayList<MediaItem>(it.count)
            while (it.moveToNext()) {
                val item = MediaItem()
                item.title = it.getString(0)
                item.source = it.getString(1)
                item.timestamp = it.getLong(2)
                items.add(item)
            }
            // Sorting is skipped for zero or one album, where the order cannot change.
            if (items.size > 1) {
                items.sortWith(AlbumTitleComparator())
            }
            return items
        }
        // A null cursor yields an empty list.
        return emptyList()
    }

    private fun queryAlbumIds(): Collection<String> {
        main.resolver.query(
            MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
            arrayOf(MediaStore.Audio.Media.ALBUM_ID),
            null,
            null,
            null
        )?.use {
            // Many tracks share one album, so the set keeps each album id once.
            val ids = HashSet<String>(it.count)
            while (it.moveToNext()) {
                ids.add(it.getString(0))
            }
            return ids
        }
        return emptyList()
    }

    private fun showAlbumMenu(item: MediaItem) {
        val dialog = MediaActionDialog(main)
        dialog.setTitle(item.title)
        dialog.showAlbumActions(main, item)
        dialog.show()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = AlbumViewHolder(ArtistAlbumBinding.inflate(main.layoutInflater, parent, false))

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val item = albums[position]
        holder.titleView.text = item.title
        holder.subtitleView.text = item.source
        // Both tags hold the bind-time position, which the open, play and menu listeners use to
        // index albums.
        holder.metaContainer.tag = position
        holder.artView.tag = position
        // Art is loaded by album id through AlbumModel, cropped to a square of bigTileSize and
        // faded in, with CircleLabelDrawable shown until it arrives.
        Glide.with(main)
            .load(AlbumModel(item.timestamp))
            .transition(DrawableTransitionOptions.withCrossFade())
            .centerCrop()
            .placeholder(CircleLabelDrawable())
            .override(main.bigTileSize, main.bigTileSize)
            .into(holder.artView)
    }

    override fun getItemCount() = albums.size

    /**
     * Using the album id keeps ids unique per row, since the id set has no duplicates.
     */
    override fun getItemId(position: Int) = albums[position].timestamp

    class AlbumTitleComparator : Comparator<MediaItem> {
        /**
         * Orders albums by the sort key MediaUtils derives from each title, not by the raw title.
         */
        override fun compare(a: MediaItem, b: MediaItem) =
            compareValues(MediaUtils.getSortKey(a.title), MediaUtils.getSortKey(b.title))
    }

    /**
     * Inner, so it can read main's colors and the adapter's shared listeners.
     */
    inner class AlbumViewHolder(binding: ArtistAlbumBinding) : RecyclerView.ViewHolder(binding.root) {

        val titleView = binding.row0
        val subtitleView = binding.row1
        val artView = binding.art
        val metaContainer = binding.metaContainer

        init {
            // The art plays the album here, so the row's own play button stays hidden.
            binding.playButton.visibility = View.GONE
            titleView.setTextColor(main.primaryColor)
            titleView.typeface = FontLoader.getSecondaryFont()

            subtitleView.setTextColor(main.secondaryColor)
            subtitleView.typeface = FontLoader.getSecondaryFont()
            subtitleView.paint.isFakeBoldText = true

            // Tapping the text area opens the album, and long-pressing it shows the same menu as
            // the art.
            metaContainer.setOnClickListener(openClickListener)
            metaContainer.setOnLongClickListener(secondaryLongClickListener)
            metaContainer.setOnTouchListener(BaseActivity.touchScaleListener)

            // Tapping the art plays the album, and long-pressing it opens the action menu.
            artView.setOnClickListener(playClickListener)
            artView.setOnLongClickListener(menuLongClickListener)
            artView.setOnTouchListener(BaseActivity.touchScaleListener)
        }
    }
}
