/*
 * Lists the distinct artist names in the media store as RecyclerView rows for a superslim
 * sectioned layout, optionally with a header row before each group of names that share a sort
 * initial. Construction registers a content observer and starts loadItemsAsync, which queries on
 * an IO coroutine, then swaps the list and notifies on the main thread. Each bind stores the row's
 * position in its view tags, and the shared click listeners read that tag back to find the artist.
 * A long press saves the artist in selectedArtist so that applyChoice can act on it later from the
 * dialog callback. The owner calls release to unregister the observer.
 */
package app.media

import android.annotation.SuppressLint
import android.content.Intent
import android.database.ContentObserver
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.binding.JumperStickyTileBinding
import app.binding.PlayPauseRowBinding
import app.library.Artist
import app.library.Playlist2
import app.obdevan.and.zplayer.ArtistSelected
import app.obdevan.and.zplayer.BaseActivity
import app.obdevan.and.zplayer.Main
import app.obdevan.and.zplayer.PlayerActivity
import app.obdevan.and.zplayer.R
import app.obdevan.customview.Mode_PlayPauseImage_Button
import app.dialog.MediaActionDialog
import albumart.CompositeDescriptor
import dialogs.JumpDialog
import dialogs.MediaDialog
import com.bumptech.glide.Glide
import com.tonicartos.superslim.LayoutManager
import com.tonicartos.superslim.LinearSLM
import java.util.Locale
import java.util.function.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * sectioned and compact are copied into mutable properties so setOptions can change them later,
 * while hideSymbols stays fixed for the adapter's lifetime.
 */
@SuppressLint("ClickableViewAccessibility")
class MainArtistAdapter(
    main: Main,
    sectioned: Boolean,
    compact: Boolean,
    private val hideSymbols: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var sectioned: Boolean
    private var compact: Boolean

    private val activity: Main = main

    private val inflater: LayoutInflater = main.layoutInflater

    /**
     * Built on the activity's handler, so onChange runs on that handler's thread.
     */
    private val observer: MediaObserver = MediaObserver(main.handler)

    private val placeholderDrawable: ColorDrawable = ColorDrawable(ThemeColors.instance.backgroundColor)

    /**
     * Holds header rows and artist rows together in display order, so an adapter position is a
     * direct index into this list.
     */
    private val items: ArrayList<Artist> = ArrayList()

    /**
     * Stays 0 until the first load finishes, then holds the superslim header flags chosen from
     * compact at each load.
     */
    private var layoutMode: Int = 0

    /**
     * Set by a long press and read later by applyChoice, which runs only after the user picks a
     * dialog entry.
     */
    private var selectedArtist: Artist? = null

    /**
     * Keeps the last jump dialog so dismissPopup can close it from outside the adapter.
     */
    private var sectionPopup: JumpDialog? = null

    private val itemClickListener = View.OnClickListener { v ->
        val artist = items[v.tag as Int]
        val intent = Intent(activity, ArtistSelected::class.java)
            .putExtra("artist", artist.name)
        activity.startActivity(intent)
    }

    /**
     * Does nothing when no playback service is available; the player screen opens only when
     * playTracks reports success, starting from track index 0.
     */
    private val playClickListener = View.OnClickListener { v ->
        val service = activity.playbackService
        if (service != null) {
            val tracks = MediaUtils.getSortedTracksByArtist(activity, items[v.tag as Int].name)
            if (service.playTracks(tracks, 0, false)) {
                activity.startActivity(Intent(activity, PlayerActivity::class.java))
            }
        }
    }

    /**
     * Returning false on an empty list leaves the long press unconsumed.
     */
    private val itemLongClickListener = View.OnLongClickListener { v ->
        if (items.isEmpty()) return@OnLongClickListener false
        val artist = items[v.tag as Int]
        selectedArtist = artist
        val dialog = MediaActionDialog(activity, activity.playerMetadata)
        dialog.addTextItems(intArrayOf(
            R.string.add_to_now_playing,
            R.string.add_to_playlist_
        )) { choice -> applyChoice(choice) }
        dialog.setTitle(artist.name)
        dialog.show()
        true
    }

    init {
        this.sectioned = sectioned
        this.compact = compact
        // Stable ids depend on getItemId: artist ids come from the name's hashCode and header ids
        // from sectionId.
        setHasStableIds(true)
        registerObserver()
        loadItemsAsync()
    }

    private fun loadItemsAsync() {
        // The query runs off the main thread; the list is swapped in one step under the lock and
        // the adapter notified back on the main thread.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val list = queryArtists()
            withContext(Dispatchers.Main) {
                synchronized(items) {
                    items.clear()
                    items.addAll(list)
                }
                // superslim header display flags
                layoutMode = if (compact) 17 else 1
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Reads only the artist column of the albums table, dedupes names through the HashSet, and
     * skips nulls and, when hideSymbols is set, any name that matches unknownPattern.
     */
    private fun queryArtists(): List<Artist> {
        val names = HashSet<String>()
        val cursor = activity.resolver.query(
            MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Audio.Media.ARTIST),
            null, null, null
        )
        cursor?.use {
            while (it.moveToNext()) {
                val name = it.getString(0)
                if (name == null) continue
                if (hideSymbols && MediaUtils.unknownPattern.matcher(name).matches()) continue
                names.add(name)
            }
        }

        val list: List<Artist> = names.map { Artist(it, it.hashCode().toLong(), false, 0) }.sortedWith(NameComparator())
        val sorted = ArrayList<Artist>()
        // Example: sorted names Abba, Air, Beck. Header A goes to position 0 and the offset
        // becomes 1. Abba and Air land at 1 and 2 with first position 0. Beck starts a new
        // initial, so its header goes to 2+1=3 and Beck lands at 4 with first position 3.
        if (sectioned) {
            var headerOffset = 0
            var sectionFirst = 0
            for (i in list.indices) {
                val artist = list[i]
                val initial = MediaUtils.getSortInitial(artist.name)
                if (i == 0 || MediaUtils.getSortInitial(list[i - 1].name) != initial) {
                    sectionFirst = i + headerOffset
                    sorted.add(Artist(initial.toString(), sectionId(initial), true, sectionFirst))
                    headerOffset++
                }
                artist.sectionFirstPosition = sectionFirst
                sorted.add(artist)
            }
            return sorted
        }
        // Without sections, no headers are added and rows keep the first position they were built
        // with, 0 here, so the whole list forms one section.
        return list
    }

    /**
     * For example, 'A' (code 65) gives 100000065.
     */
    private fun sectionId(initial: Char): Long = initial.code.toLong() + 100000000

    /**
     * Maps each header's first character to that header's own position and adds one label for
     * every row, headers included.
     */
    private fun buildIndex(): JumpDialog.JumpViewData {
        val data = JumpDialog.JumpViewData(items.size)
        for (artist in items) {
            if (artist.isHeader) {
                data.indexMap[artist.name[0]] = artist.sectionFirstPosition
            }
            data.labels.add(artist.name)
        }
        return data
    }

    fun dismissPopup() {
        sectionPopup?.animateDismiss()
    }

    /**
     * The text passed in by the header tile is unused; the index is rebuilt on each call so it
     * matches the current items, and a pick scrolls through setSectionPosition.
     */
    private fun showJumpDialog(s: CharSequence) {
        val jumpDialog = JumpDialog(activity, buildIndex())
        jumpDialog.setListener2 { position -> activity.setSectionPosition(0, position) }
        jumpDialog.show()
        sectionPopup = jumpDialog
    }

    /**
     * Returns quietly if no long press has set selectedArtist; the artist's track ids are gathered
     * once and serve both choices.
     */
    private fun applyChoice(choice: Int) {
        val artist = selectedArtist ?: return
        val list = MediaUtils.getSortedTracksByArtist(activity, artist.name)
        val trackIds = LongArray(list.size)
        var index = 0
        for (track in list) trackIds[index++] = track.id
        when (choice) {
            R.string.add_to_now_playing -> {
                val service = activity.playbackService
                if (service != null) {
                    service.enqueue(QueueMode.LAST, *trackIds).show()
                }
            }
            R.string.add_to_playlist_ -> {
                val manager = PlaylistStore(activity)
                val playlists = ArrayList<Playlist2>()
                // A synthetic "new playlist" entry with id 0 takes position 0, so the real
                // playlists start at position 1.
                playlists.add(Playlist2(0L, activity.getString(R.string.new_playlist)))
                playlists.addAll(manager.playlists)
                val dialog = MediaActionDialog(activity, activity.playerMetadata)
                dialog.setTitle(activity.getString(R.string.add_to_playlist) + ": " + artist.name)
                dialog.addObjectItems(playlists, { it.title }) { position ->
                    if (position != 0) {
                        val playlistId = playlists[position].playlistId
                        val ids = ArrayList<Long>(list.size)
                        for (track2 in list) ids.add(track2.id)
                        manager.addTracks(playlistId, ids)
                    } else {
                        // Creates the playlist first and adds the tracks in the callback, using
                        // the id the dialog passes back.
                        val createDialog = MediaDialog(activity, true)
                        createDialog.setTitle(activity.getString(R.string.create_playlist) + " + " + activity.getString(R.string.add_to_playlist_))
                        createDialog.showCreatePlaylist(manager) { l ->
                            val ids = ArrayList<Long>(list.size)
                            for (track2 in list) ids.add(track2.id)
                            manager.addTracks(l, ids)
                        }
                        createDialog.show()
                    }
                }
                dialog.show()
            }
        }
    }

    private fun registerObserver() {
        // Passing true also reports changes to URIs under the audio media URI, not only the exact
        // URI.
        activity.resolver.registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, observer)
    }

    /**
     * The resolver keeps the observer registered until this runs.
     */
    fun release() {
        unregisterObserver()
    }

    private fun unregisterObserver() {
        activity.resolver.unregisterContentObserver(observer)
    }

    /**
     * The listeners are adapter-wide instances attached once per holder; they find the artist
     * through the view tag rather than capturing it.
     */
    private inner class ArtistRowHolder(binding: PlayPauseRowBinding) : RecyclerView.ViewHolder(binding.root) {

        val titleView: TextView = binding.row0

        val playButton: Mode_PlayPauseImage_Button = binding.playButton

        init {
            titleView.setTextColor(activity.primaryColor)
            titleView.typeface = FontLoader.getSecondaryFont()
            titleView.setOnClickListener(this@MainArtistAdapter.itemClickListener)
            titleView.setOnTouchListener(BaseActivity.touchScaleListener)
            titleView.setOnLongClickListener(this@MainArtistAdapter.itemLongClickListener)

            playButton.setOnClickListener(this@MainArtistAdapter.playClickListener)
            playButton.setOnTouchListener(BaseActivity.touchScaleListener)
        }
    }

    /**
     * The casts follow getItemViewType: header rows use ColorViewHolder, all other rows use
     * ArtistRowHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val artist = items[position]
        if (artist.isHeader) {
            val view = (holder as ColorViewHolder).textView
            view.text = artist.name.uppercase(Locale.getDefault())
        } else {
            val row = holder as ArtistRowHolder
            row.titleView.text = artist.name
            // Tags are rewritten on every bind, so a recycled view points to its new position.
            row.titleView.tag = position
            row.playButton.tag = position

            // Loads composite art for the artist name into the play button, showing the solid
            // placeholder colour until the load ends.
            Glide.with(activity)
                .load(CompositeDescriptor(artist.name, 80, activity.bigTileSize))
                .placeholder(placeholderDrawable)
                .into(row.playButton)
        }

        // Every row gets superslim params: the linear section manager, the header flags, the
        // header marker, and the position of its section's header.
        val view = holder.itemView
        val params = LayoutManager.LayoutParams.from(view.layoutParams)
        params.setSlm(LinearSLM.ID)
        params.headerDisplay = layoutMode
        params.isHeader = artist.isHeader
        params.setFirstPosition(artist.sectionFirstPosition)
        view.layoutParams = params
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 marks a header, which gets a sticky tile that opens the jump dialog.
        return if (viewType == 0) {
            val binding = JumperStickyTileBinding.inflate(inflater, parent, false)
            val consumer = Consumer<CharSequence> { s -> showJumpDialog(s) }
            ColorViewHolder(binding, consumer)
        } else {
            val binding = PlayPauseRowBinding.inflate(inflater, parent, false)
            ArtistRowHolder(binding)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].id

    override fun getItemViewType(position: Int): Int = if (!items[position].isHeader) 1 else 0

    fun setOptions(sectioned: Boolean, compact: Boolean) {
        // Reloads only when an option really changes; a compact change alone still forces a
        // requery because layoutMode is set during the load.
        if (this.sectioned != sectioned || this.compact != compact) {
            this.sectioned = sectioned
            this.compact = compact
            loadItemsAsync()
        }
    }

    private inner class MediaObserver(handler: Handler) : ContentObserver(handler) {
        /**
         * Self notifications are delivered, but onChange ignores them, so only changes from
         * outside trigger a reload.
         */
        override fun deliverSelfNotifications(): Boolean = true

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            if (!selfChange) {
                loadItemsAsync()
            }
        }
    }

    class NameComparator : Comparator<Artist> {
        /**
         * Names are lowercased with Locale.ROOT before getSortKey, so case folding doesn't depend
         * on the device locale; compareValues orders a null key first.
         */
        override fun compare(o1: Artist, o2: Artist): Int {
            val locale = Locale.ROOT
            val key1 = MediaUtils.getSortKey(o1.name.lowercase(locale))
            val key2 = MediaUtils.getSortKey(o2.name.lowercase(locale))
            return compareValues(key1, key2)
        }
    }
}
