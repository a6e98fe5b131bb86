/*
 * Shows one artist's local albums in a RecyclerView and, once an album is chosen, a section of
 * related albums fetched through ItunesLookup. Albums are queried through MediaUtils on the IO
 * dispatcher and swapped in on the main thread. A ContentObserver on the external audio table
 * reloads them whenever media changes, and release() must be called to unregister it. Row
 * positions are derived from albumCount and the showRelated and relatedExpanded flags, so
 * getItemCount, getItemViewType, onBindViewHolder and getItemId all share the same position
 * arithmetic. Click listeners are created once and shared by every holder, and they read each
 * row's data from view tags set during binding.
 */
package app.media

import android.content.Intent
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.binding.ArtistAlbumBinding
import app.binding.ArtistSortHeaderBinding
import app.dialog.CircleLabelDrawable
import app.dialog.MediaActionDialog
import app.library.MediaItem
import app.obdevan.and.zplayer.AlbumSelected
import app.obdevan.and.zplayer.ArtistSelected
import app.obdevan.and.zplayer.PlayerActivity
import app.obdevan.and.zplayer.BaseActivity
import app.obdevan.and.zplayer.R
import app.obdevan.and.zplayer.RemoteAlbumSelected
import albumart.AlbumModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Rows: albums header, the artist's albums, related-albums header, then the
 * related albums while that section is expanded.
 */
class ArtistAlbumsAdapter(
    private val activity: ArtistSelected,
    private val autoSelect: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Used as top padding for the related-albums header, which separates it from the album rows
     * above.
     */
    private val nameTextSize = activity.resources.getDimensionPixelSize(R.dimen.playerface_artistname)
    /**
     * Copy of albums.size taken when the list is replaced; all position arithmetic reads this
     * value rather than the list.
     */
    private var albumCount = 0
    /**
     * Set only once a related lookup returns a non-empty list; until then the related header row
     * does not exist.
     */
    private var showRelated = false
    private var relatedExpanded = false
    /**
     * Makes autoSelect pick the first album only once, not again on every reload triggered by the
     * observer.
     */
    private var firstSelected = false
    private val albums = ArrayList<MediaItem>()
    private val relatedAlbums = ArrayList<ItunesLookup.RelatedAlbum>()
    /**
     * Callbacks arrive through the activity's handler, so each reload is started from that
     * handler's thread.
     */
    private val observer = MediaObserver(activity.handler)

    /**
     * Stable ids let RecyclerView keep rows matched across the many notifyDataSetChanged calls;
     * getItemId supplies them.
     */
    init {
        setHasStableIds(true)
        registerObserver()
        loadAlbums()
    }

    private fun loadAlbums() {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val result = MediaUtils.getAlbumsByArtist(activity.applicationContext, activity.artistName)

            // The list is replaced on the main thread, where the rows read it.
            withContext(Dispatchers.Main) {
                synchronized(albums) {
                    albums.clear()
                    albums.addAll(result)
                }
                // albumCount and the notify run in the same main-thread block as the replace, so
                // the count and the contents agree at the next layout.
                albumCount = albums.size
                notifyDataSetChanged()
                // Example: with autoSelect true and three albums found, the first load selects
                // albums[0]; later reloads skip this because firstSelected is now set.
                if (autoSelect && !firstSelected && albums.size > 0) {
                    firstSelected = true
                    selectAlbumAndLoadRelated(albums[0])
                }
            }
        }
    }

    /**
     * Looks up albums related to the given one using its cleaned source and title, and updates the
     * bio at once on the calling thread. The result replaces relatedAlbums and reveals the section
     * only when it is non-empty; a null or empty result leaves any earlier related list and flags
     * as they were.
     */
    private fun selectAlbumAndLoadRelated(album: MediaItem) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val relatedAlbums = ItunesLookup().getRelatedAlbums(MediaUtils.cleanTitle(album.source), MediaUtils.cleanTitle(album.title))
            if (!relatedAlbums.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    showRelated = true
                    synchronized(this@ArtistAlbumsAdapter.relatedAlbums) {
                        this@ArtistAlbumsAdapter.relatedAlbums.clear()
                        this@ArtistAlbumsAdapter.relatedAlbums.addAll(relatedAlbums)
                    }
                    notifyDataSetChanged()
                }
            }
        }

        // Runs right after the lookup is launched, without waiting for it to finish.
        if (albums.size > 0) {
            activity.updateBioInfo(activity.artistName, album.title)
        } else {
            activity.refreshBio()
        }
    }

    private inner class MediaObserver(handler: Handler) : ContentObserver(handler) {
        /**
         * Self notifications are delivered, but onChange below reloads only when selfChange is
         * false.
         */
        override fun deliverSelfNotifications(): Boolean = true
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            if (!selfChange) {
                try {
                    loadAlbums()
                } catch (e: Exception) {
                }
            }
        }
    }

    private fun registerObserver() {
        // notifyForDescendants is true, so a change to any individual track URI under this table
        // also triggers a reload.
        activity.resolver.registerContentObserver(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, observer
        )
    }

    private fun unregisterObserver() {
        activity.resolver.unregisterContentObserver(observer)
        // Passing null removes every pending callback and message on the activity's handler, not
        // only those queued by this observer.
        activity.handler.removeCallbacksAndMessages(null)
    }

    /**
     * Without this call the resolver keeps the observer, and through it this adapter and its
     * activity, registered.
     */
    fun release() {
        unregisterObserver()
    }

    /**
     * Example: with 3 albums the count is 4; with 5 related albums shown but collapsed it is 5;
     * expanded it is 10.
     */
    override fun getItemCount(): Int {
        val base = albumCount + 1
        if (showRelated) {
            val relatedCount = if (relatedExpanded) relatedAlbums.size else 0
            return base + 1 + relatedCount
        }
        return base
    }

    /**
     * With albumCount 3: position 0 is the albums header, 1 to 3 are albums, 4 is the related
     * header and 5 onward are related albums.
     */
    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> VIEW_HEADER_ALBUMS
        position <= albumCount -> VIEW_ALBUM
        position == albumCount + 1 -> VIEW_HEADER_RELATED
        else -> VIEW_RELATED_ALBUM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_HEADER_ALBUMS, VIEW_HEADER_RELATED -> {
                val binding = ArtistSortHeaderBinding.inflate(activity.layoutInflater, parent, false)
                HeaderViewHolder(binding)
            }
            VIEW_ALBUM -> {
                val binding = ArtistAlbumBinding.inflate(activity.layoutInflater, parent, false)
                AlbumViewHolder(binding)
            }
            else -> {
                val binding = ArtistAlbumBinding.inflate(activity.layoutInflater, parent, false)
                RelatedAlbumViewHolder(binding)
            }
        }
    }

    /**
     * Uses the same position ranges as getItemViewType, so each cast matches the holder class
     * onCreateViewHolder built for that range.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            position == 0 -> {
                val h = holder as HeaderViewHolder
                // Produces text such as "3 ALBUMS"; any count below two uses the singular string.
                h.headerView.text = buildString {
                    append(albumCount)
                    append(' ')
                    append(activity.getString(if (albumCount > 1) R.string.albums else R.string.album).uppercase(Locale.getDefault()))
                }
                // Both header positions share one holder class, so the albums header must clear
                // the listener and padding that bindClickable may have set.
                h.unbindClickable()
            }
            position <= albumCount -> {
                val h = holder as AlbumViewHolder
                // Row 1 maps to albums[0].
                val album = albums[position - 1]
                h.titleView.text = album.title
                // The MediaItem tag feeds albumRowClick and albumLongClick; the art view's
                // timestamp tag is the id albumArtClick passes to playAlbum.
                h.metaContainer.tag = album
                h.subtitleView.text = album.url
                h.artView.tag = album.timestamp
                Glide.with(activity).load(AlbumModel(album.timestamp)).centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(CircleLabelDrawable())
                    .override(activity.bigImageSize)
                    .into(h.artView)
            }
            position == albumCount + 1 -> {
                val h = holder as HeaderViewHolder
                h.headerView.setText(R.string.related_albums)
                h.bindClickable()
            }
            position > albumCount + 1 -> {
                // The offset of 2 skips both headers: with albumCount 3, position 5 reads
                // relatedAlbums[0].
                val album = relatedAlbums[position - albumCount - 2]
                val h = holder as RelatedAlbumViewHolder
                h.titleView.text = album.album
                h.subtitleView.text = album.releaseDate
                h.explicitButton.setRating(album.explicitness)
                h.metaContainer.tag = album
                h.artView.tag = album.imageUrl
                Glide.with(activity).load(album.imageUrl).centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(CircleLabelDrawable())
                    .override(activity.bigImageSize)
                    .into(h.artView)
            }
        }
    }

    /**
     * Headers get the fixed ids 0 and 1, album rows their timestamp and related rows their
     * collectionId.
     */
    override fun getItemId(position: Int): Long = when {
        position == 0 -> 0
        position <= albumCount -> albums[position - 1].timestamp
        position == albumCount + 1 -> 1
        position > albumCount + 1 -> relatedAlbums[position - albumCount - 2].collectionId
        else -> 0
    }

    /**
     * Opens the album screen for the MediaItem tagged on metaContainer during binding.
     */
    private val albumRowClick = View.OnClickListener { v ->
        val album = v.tag as MediaItem
        AlbumSelected.launch(activity, album.timestamp)
    }

    /**
     * Each toggle changes the item count, hence the full notify. On expand it scrolls to
     * albumCount + 2, the first related row; with 3 albums that is position 5.
     */
    private val expandClick = View.OnClickListener {
        if (relatedExpanded) {
            relatedExpanded = false
            notifyDataSetChanged()
        } else {
            relatedExpanded = true
            notifyDataSetChanged()
            activity.scrollAlbumsTo(albumCount + 2)
        }
    }

    /**
     * Does nothing while no playback service is connected; the player screen opens only when
     * playAlbum, starting at index 0, reports success.
     */
    private val albumArtClick = View.OnClickListener { v ->
        val service = activity.playbackService ?: return@OnClickListener
        try {
            val id = v.tag as Long
            if (service.playAlbum(id, 0)) {
                activity.startActivity(Intent(activity, PlayerActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returning true consumes the long press, so no click follows it.
     */
    private val albumLongClick = View.OnLongClickListener { v ->
        val album = v.tag as MediaItem
        MediaActionDialog(activity, activity.playerMetadata).apply {
            setTitle(album.title)
            showAlbumActions(activity, album)
            show()
        }
        true
    }

    /**
     * Copies the related album's fields into extras under fixed keys and opens RemoteAlbumSelected
     * with them.
     */
    private val relatedRowClick = View.OnClickListener { v ->
        val related = v.tag as ItunesLookup.RelatedAlbum
        val b = Bundle().apply {
            putString("url", related.imageUrl)
            putString("album", related.album)
            putString("artist", related.artist)
            putString("explicitness", related.explicitness)
            putLong("collectionid", related.collectionId)
        }
        activity.startActivity(Intent(activity, RemoteAlbumSelected::class.java).putExtras(b))
    }

    /**
     * Walks up two parents to the row root and forwards to relatedRowClick through metaContainer,
     * so tapping the art acts like tapping the text.
     */
    private val relatedArtClick = View.OnClickListener { v ->
        try {
            val parent = v.parent.parent as View
            relatedRowClick.onClick(parent.findViewById(R.id.metacontainer))
        } catch (ignored: Exception) {
        }
    }

    /**
     * The same two-level walk, forwarding the long press to metaContainer, where albumLongClick
     * handles it.
     */
    private val albumArtLongClick = View.OnLongClickListener { v ->
        val parent = v.parent.parent as View
        parent.findViewById<View>(R.id.metacontainer).performLongClick()
        true
    }

    /**
     * Listeners and styling are set once when the holder is created; per-row data reaches those
     * listeners only through the tags set in onBindViewHolder.
     */
    private inner class AlbumViewHolder(b: ArtistAlbumBinding) : RecyclerView.ViewHolder(b.root) {
        val titleView = b.row0
        val subtitleView = b.row1
        val artView = b.art
        val metaContainer = b.metaContainer

        init {
            val touchListener = BaseActivity.touchScaleListener
            metaContainer.setOnTouchListener(touchListener)
            metaContainer.setOnClickListener(albumRowClick)
            metaContainer.setOnLongClickListener(albumLongClick)
            titleView.typeface = FontLoader.getSecondaryFont()
            titleView.setTextColor(activity.primaryColor)
            subtitleView.typeface = FontLoader.getSecondaryFont()
            subtitleView.setTextColor(activity.secondaryColor)
            artView.setOnTouchListener(touchListener)
            artView.setOnClickListener(albumArtClick)
            artView.setOnLongClickListener(albumArtLongClick)
        }
    }

    /**
     * Uses the album layout but hides its play button, and sets no long-click handlers.
     */
    private inner class RelatedAlbumViewHolder(b: ArtistAlbumBinding) : RecyclerView.ViewHolder(b.root) {
        val titleView = b.row0
        val subtitleView = b.row1
        val artView = b.art
        val metaContainer = b.metaContainer
        val explicitButton = b.explicit

        init {
            val touchListener = BaseActivity.touchScaleListener
            metaContainer.setOnTouchListener(touchListener)
            metaContainer.setOnClickListener(relatedRowClick)
            titleView.typeface = FontLoader.getSecondaryFont()
            titleView.setTextColor(activity.primaryColor)
            subtitleView.typeface = FontLoader.getSecondaryFont()
            subtitleView.setTextColor(activity.secondaryColor)
            artView.setOnTouchListener(touchListener)
            artView.setOnClickListener(relatedArtClick)
            b.playButton.visibility = View.GONE
        }
    }

    /**
     * One class serves both headers, so bindClickable or unbindClickable has to run on every bind,
     * since a recycled holder may last have shown the other header.
     */
    private inner class HeaderViewHolder(b: ArtistSortHeaderBinding) : RecyclerView.ViewHolder(b.root) {
        val headerView: TextView = b.typeofitem

        init {
            headerView.setTextColor(activity.secondaryColor)
            headerView.typeface = FontLoader.getTertiaryFont()
            headerView.paint.isFakeBoldText = true
        }

        fun bindClickable() {
            itemView.setOnClickListener(expandClick)
            itemView.setPadding(0, nameTextSize, 0, 0)
        }

        fun unbindClickable() {
            itemView.setOnClickListener(null)
            itemView.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Codes returned by getItemViewType and matched in onCreateViewHolder to choose the holder
     * class.
     */
    companion object {
        private const val VIEW_HEADER_ALBUMS = 1
        private const val VIEW_ALBUM = 2
        private const val VIEW_HEADER_RELATED = 3
        private const val VIEW_RELATED_ALBUM = 4
    }
}
