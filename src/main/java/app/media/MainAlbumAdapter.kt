/*
 * Feeds a sectioned album list or grid, laid out by SuperSLIM, from the device's MediaStore
 * albums. Construction sizes the grid cells, registers a content observer and starts
 * loadAlbumsAsync. That method queries on an IO thread, sorts by AlbumTitleComparator and can
 * insert one header per initial, then swaps the shared albums list and refreshes on the main
 * thread. Binding stores each row's adapter position in view tags, and the click handlers read it
 * back to open, play or show a menu for the album. Header rows open a JumpDialog built from the
 * current list, and release must be called to unregister the observer.
 */
package app.media

import android.annotation.SuppressLint
import android.content.Intent
import android.database.ContentObserver
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.obdevan.and.zplayer.AlbumSelected
import app.obdevan.and.zplayer.BaseActivity
import app.obdevan.and.zplayer.Main
import app.obdevan.and.zplayer.PlayerActivity
import app.obdevan.and.zplayer.R
import app.obdevan.customview.Mode_PlayPause_Button
import app.binding.ArtistAlbumBinding
import app.binding.ArtistAlbumGridBinding
import app.binding.JumperStickyTileBinding
import app.dialog.CircleLabelDrawable
import app.dialog.MediaActionDialog
import app.library.MediaItem
import albumart.AlbumModel
import dialogs.JumpDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.tonicartos.superslim.GridSLM
import com.tonicartos.superslim.LayoutManager
import com.tonicartos.superslim.LinearSLM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import java.util.function.Consumer

/**
 * showHeaders and gridMode can change later through setOptions. compactLayout fixes the view type
 * and the layout params for the adapter's lifetime. filterJunk drops titles that match MediaUtils'
 * unknown pattern.
 */
@SuppressLint("ClickableViewAccessibility")
class MainAlbumAdapter(
    private val main: Main,
    private var showHeaders: Boolean,
    private var gridMode: Boolean,
    private val compactLayout: Boolean,
    private val filterJunk: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = main.layoutInflater
    /**
     * Reloads the albums whenever audio media on external storage changes, with callbacks
     * delivered through the activity's handler.
     */
    private val mediaObserver = AlbumObserver(main.handler)
    /**
     * Shared list read by binding and click handlers and replaced wholesale on the main thread. It
     * holds the sorted albums, with header items interleaved when showHeaders is set.
     */
    private val albums = mutableListOf<MediaItem>()
    /**
     * Last jump dialog shown, kept so that closeSectionIndex can dismiss it.
     */
    private var sectionDialog: JumpDialog? = null
    /**
     * Set after each load from gridMode and passed to every item's headerDisplay.
     */
    private var scrollPosition = 0
    /**
     * Grid column width in pixels; it stays 0 unless compactLayout is set.
     */
    private var albumArtSize = 0

    private enum class ViewType(val value: Int) {
        HEADER(0),
        LIST(1),
        GRID(2)
    }

    init {
        // Adjust album art size for compact layout
        if (compactLayout) {
            var size = main.resources.getDimensionPixelSize(R.dimen.mainalbumimagesize)
            val screenWidth = main.getRealScreenSize()[0]
            // Stretches the base size so whole columns fill the screen. A base of 300 on a
            // 1080-wide screen gives 3 columns and a remainder of 180, so each column grows by 60
            // to 360. A base wider than the screen gives 0 columns and is kept unchanged, which
            // also avoids dividing by zero.
            val columns = screenWidth / size
            if (columns > 0) size += (screenWidth % size) / columns
            albumArtSize = size
        }

        // Stable ids come from getItemId, so each item's id must stay unique and unchanged across
        // reloads.
        setHasStableIds(true)
        // The observer is registered here and removed only by release.
        registerObserver()
        loadAlbumsAsync()
    }

    /**
     * Album items carry the MediaStore _ID in timestamp, and headers carry the sectionId of their
     * initial.
     */
    override fun getItemId(position: Int): Long = albums[position].timestamp

    /**
     * This must match the casts in onBindViewHolder. Headers are checked first, then compactLayout
     * picks the grid holder; gridMode plays no part in the view type.
     */
    override fun getItemViewType(position: Int): Int = when {
        albums[position].isHeader -> ViewType.HEADER.value
        compactLayout -> ViewType.GRID.value
        else -> ViewType.LIST.value
    }

    override fun getItemCount(): Int = albums.size

    /**
     * The GRID value falls through to the else branch and builds a PlayerRowHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // Header tiles call back into onIndexTextSelected, which opens the jump dialog.
        ViewType.HEADER.value -> ColorViewHolder(
            JumperStickyTileBinding.inflate(inflater, parent, false),
            Consumer(::onIndexTextSelected)
        )
        ViewType.LIST.value -> AlbumRowHolder(
            ArtistAlbumBinding.inflate(inflater, parent, false)
        )
        else -> PlayerRowHolder(
            ArtistAlbumGridBinding.inflate(inflater, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = albums[position]
        if (item.isHeader) {
            (holder as ColorViewHolder).textView.text = item.title.uppercase(Locale.getDefault())
        } else if (compactLayout) {
            val h = holder as PlayerRowHolder
            // Tags carry the adapter position that onPlayClick and onAlbumClick read back.
            // Rebinding after a reload refreshes them.
            h.playButton.tag = position
            holder.itemView.tag = position
            h.bind(item)
        } else {
            val h = holder as AlbumRowHolder
            // metaContainer opens the album and art starts playback; both find their album through
            // this tag.
            h.metaContainer.tag = position
            h.art.tag = position
            h.bind(item)
        }

        // Every item needs SuperSLIM layout params. Compact mode uses grid sections with the
        // computed column width, and the other mode uses linear sections.
        val lp = holder.itemView.layoutParams.let {
            if (compactLayout) {
                GridSLM.LayoutParams.from(it).apply {
                    setSlm(GridSLM.ID)
                    isHeader = item.isHeader
                    headerDisplay = scrollPosition
                    setColumnWidth(albumArtSize)
                }
            } else {
                LayoutManager.LayoutParams.from(it).apply {
                    setSlm(LinearSLM.ID)
                    isHeader = item.isHeader
                    headerDisplay = scrollPosition
                }
            }
        }.apply {
            // item.position is the adapter index of the section's header, which links the item to
            // its section.
            setFirstPosition(item.position)
        }
        holder.itemView.layoutParams = lp
    }

    private fun loadAlbumsAsync() {
        // The query runs off the main thread. Calls from setOptions and from the observer can
        // overlap, and whichever finishes last decides the list.
        main.lifecycleScope.launch(Dispatchers.IO) {
            val list = queryAlbums()
            withContext(Dispatchers.Main) {
                // The list swap and notifyDataSetChanged both happen on the main thread, keeping
                // the list consistent with what RecyclerView has been told.
                synchronized(albums) {
                    albums.clear()
                    albums.addAll(list)
                }
                // The value depends only on gridMode and is applied to each item's headerDisplay
                // at bind time.
                scrollPosition = if (gridMode) 17 else 1
                notifyDataSetChanged()
            }
        }
    }

    private fun queryAlbums(): List<MediaItem> {
        // A null cursor yields an empty list, which clears the adapter.
        val cursor = main.resolver.query(
            MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ARTIST,
                MediaStore.MediaColumns._ID
            ),
            null, null, null
        ) ?: return emptyList()

        // Column indexes follow the projection order: 0 is the album title, 1 the artist and 2 the
        // _ID.
        val list = cursor.use {
            val results = ArrayList<MediaItem>(it.count)
            while (it.moveToNext()) {
                // Rows without a title are skipped, as are titles that match the unknown pattern
                // when filterJunk is on.
                val title = it.getString(0) ?: continue
                if (filterJunk && MediaUtils.instance.unknownPattern.matcher(title).matches()) continue
                val album = MediaItem().apply {
                    this.title = title
                    // timestamp holds the album _ID, which is used for stable ids, art loading and
                    // playback. Rows whose id is not positive are dropped.
                    timestamp = it.getLong(2)
                    source = it.getString(1)
                }
                if (album.timestamp > 0) results.add(album)
            }
            results
        }

        // Sort by title
        if (list.size > 1) list.sortWith(AlbumTitleComparator())

        // Without headers the sorted albums are returned without their positions being set.
        if (!showHeaders) return list

        // Add section headers
        val result = mutableListOf<MediaItem>()
        // position is the adapter index of the current section's header. For Abba, Air, Blur, the
        // A header sits at 0 and both A albums get 0. At Blur, i is 2 and one header comes before
        // it, so the B header lands at 3.
        var position = 0
        var headerCount = 0
        var lastInitial = 0.toChar()
        for (i in list.indices) {
            val album = list[i]
            val initial = MediaUtils.instance.getSortInitial(album.title)
            // A section starts at the first album and wherever the initial differs from the
            // previous album's. Equal initials must therefore be adjacent, or two headers would
            // share one id.
            if (i == 0 || MediaUtils.instance.getSortInitial(list[i - 1].title) != initial) {
                lastInitial = initial
                position = i + headerCount
                headerCount++
                result.add(MediaItem().apply {
                    title = lastInitial.toString()
                    // Header ids derive from the initial, so they stay the same across reloads.
                    timestamp = lastInitial.sectionId()
                    isHeader = true
                    this.position = position
                })
            }
            album.position = position
            result.add(album)
        }
        return result
    }

    // Item id of the header for this initial
    private fun Char.sectionId(): Long = (code + 100000000).toLong()

    fun setOptions(headers: Boolean, grid: Boolean) {
        // Reloads only on an actual change, because showHeaders shapes the list and gridMode sets
        // scrollPosition.
        if (showHeaders != headers || gridMode != grid) {
            showHeaders = headers
            gridMode = grid
            loadAlbumsAsync()
        }
    }

    fun closeSectionIndex() {
        sectionDialog?.animateDismiss()
    }

    /**
     * Must be called when the adapter is discarded, because init registered the observer with the
     * content resolver.
     */
    fun release() = unregisterObserver()

    private fun registerObserver() {
        main.resolver.registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mediaObserver)
    }

    private fun unregisterObserver() {
        main.resolver.unregisterContentObserver(mediaObserver)
    }

    private fun buildSectionIndex(): JumpDialog.JumpViewData {
        // indexMap maps each header's initial to its adapter index, and labels receives every
        // title in adapter order, headers included.
        val data = JumpDialog.JumpViewData(albums.size)
        for (album in albums) {
            if (album.isHeader) {
                data.indexMap[album.title[0]] = album.position
            }
            data.labels.add(album.title)
        }
        return data
    }

    private fun showSectionIndex(anchorView: CharSequence) {
        val dialog = JumpDialog(main, buildSectionIndex())
        // A pick is forwarded to the activity as a section position.
        dialog.setListener2 { which -> onSectionSelected(which) }
        dialog.show()
        sectionDialog = dialog
    }

    private fun onSectionSelected(which: Int) {
        main.setSectionPosition(1, which)
    }

    private fun onIndexTextSelected(textView: CharSequence) {
        showSectionIndex(textView)
    }

    /**
     * view.tag holds the adapter position stored in onBindViewHolder.
     */
    private fun onAlbumClick(view: View) {
        albums[view.tag as Int].also { album ->
            AlbumSelected.launch(main, album.timestamp)
        }
    }

    private fun onLongClickAlbum(view: View): Boolean {
        albums[view.tag as Int].also { album ->
            showAlbumMenu(album)
        }
        // Returning true consumes the long press, so no click follows it.
        return true
    }

    private fun showAlbumMenu(album: MediaItem) {
        val dialog = MediaActionDialog(main, main.playerMetadata)
        dialog.setTitle(album.title)
        dialog.showAlbumActions(main, album)
        dialog.show()
    }

    private fun onMenuLongClick(view: View): Boolean {
        albums[view.tag as Int].also { album ->
            showAlbumMenu(album)
        }
        return true
    }

    private fun onPlayClick(view: View) {
        // The tap is ignored when no playback service is bound, and the player screen opens only
        // if playAlbum reports success.
        val service = main.playbackService ?: return
        albums[view.tag as Int].also { album ->
            if (service.playAlbum(album.timestamp, 0)) {
                val intent = Intent(main, PlayerActivity::class.java)
                main.startActivity(intent)
            }
        }
    }

    private inner class AlbumObserver(handler: Handler) : ContentObserver(handler) {
        /**
         * Notifications caused by this app's own changes are also delivered, but onChange ignores
         * them.
         */
        override fun deliverSelfNotifications() = true
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            if (!selfChange) {
                loadAlbumsAsync()
            }
        }
    }

    /**
     * In list mode, tapping the text area opens the album and tapping the art plays it. A long
     * press on either shows the album menu.
     */
    private inner class AlbumRowHolder(b: ArtistAlbumBinding) : RecyclerView.ViewHolder(b.root) {
        private val artistView = b.row1
        private val titleView = b.row0
        private val artView = b.art
        val metaContainer: LinearLayout = b.metaContainer
        val art: ImageView get() = artView

        init {
            titleView.apply {
                setTextColor(main.primaryColor)
                typeface = FontLoader.getSecondaryFont()
            }
            artistView.apply {
                setTextColor(main.secondaryColor)
                paint.isFakeBoldText = true
                typeface = FontLoader.getSecondaryFont()
            }
            val touchListener = BaseActivity.touchScaleListener
            metaContainer.apply {
                setOnClickListener(clickListener)
                setOnTouchListener(touchListener)
                setOnLongClickListener(longClickListener)
            }
            artView.apply {
                setOnClickListener(playClickListener)
                setOnLongClickListener(menuLongClickListener)
                setOnTouchListener(touchListener)
            }
        }

        /**
         * Art is loaded by album id at the big tile size, and a placeholder shows until it
         * arrives.
         */
        fun bind(b: MediaItem) {
            titleView.text = b.title
            artistView.text = b.source
            Glide.with(main)
                .load(AlbumModel(b.timestamp))
                .centerCrop()
                .placeholder(CircleLabelDrawable())
                .transition(DrawableTransitionOptions.withCrossFade())
                .override(main.getBigTileSize())
                .into(artView)
        }
    }

    /**
     * In a grid cell, tapping anywhere opens the album and the play button starts it. A long press
     * on either shows the album menu.
     */
    private inner class PlayerRowHolder(b: ArtistAlbumGridBinding) : RecyclerView.ViewHolder(b.root) {
        private val artistView = b.row1
        private val titleView = b.row0
        val playButton: Mode_PlayPause_Button = b.playButton
        private val artView = b.art

        init {
            titleView.apply {
                setTextColor(main.primaryColor)
                typeface = FontLoader.getSecondaryFont()
            }
            artistView.apply {
                setTextColor(main.secondaryColor)
                paint.isFakeBoldText = true
                typeface = FontLoader.getSecondaryFont()
            }
            playButton.apply {
                setOnClickListener(playClickListener)
                setOnLongClickListener(menuLongClickListener)
                setOnTouchListener(BaseActivity.touchScaleListener)
            }
            itemView.apply {
                setOnClickListener(clickListener)
                setOnTouchListener(BaseActivity.touchScaleListener)
                setOnLongClickListener(longClickListener)
            }
        }

        fun bind(data: MediaItem) {
            titleView.text = data.title
            artistView.text = data.source
            Glide.with(main)
                .load(AlbumModel(data.timestamp))
                .centerCrop()
                .placeholder(CircleLabelDrawable())
                .transition(DrawableTransitionOptions.withCrossFade())
                .override(main.getBigTileSize())
                .into(artView)
        }
    }

    /**
     * These are declared after init but read only when holders are created, which RecyclerView
     * does after construction, so they are set by then.
     */
    private val clickListener = View.OnClickListener(::onAlbumClick)
    private val longClickListener = View.OnLongClickListener(::onLongClickAlbum)
    private val playClickListener = View.OnClickListener(::onPlayClick)
    private val menuLongClickListener = View.OnLongClickListener(::onMenuLongClick)
}
