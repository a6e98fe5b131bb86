/*
 * Shows the device's audio genres as a RecyclerView list, which is queried from MediaStore on a
 * background coroutine and handed to the rows on the main thread. Each row holder attaches shared
 * listeners that find their genre through view tags: the row text carries its list position and
 * the play button carries the genre id. Tapping the text opens the genre's own screen, and tapping
 * the button starts genre playback. A long press stores the genre in selectedGenre and opens a
 * menu whose choice goes to handleMenuAction. The list stays empty until startLoad is called.
 */
package app.media

import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.provider.BaseColumns
import android.provider.MediaStore
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.binding.PlayPauseRowBinding
import app.dialog.MediaActionDialog
import dialogs.MediaDialog
import app.media.FontLoader
import app.library.Genre
import app.library.Playlist2
import app.media.MediaUtils
import app.obdevan.and.zplayer.GenreSelected
import app.obdevan.and.zplayer.Main
import app.obdevan.and.zplayer.PlayerActivity
import app.obdevan.and.zplayer.BaseActivity
import app.obdevan.and.zplayer.R
import app.obdevan.customview.Mode_PlayPauseImage_Button
import app.media.StringUtils
import albumart.CompositeDescriptor
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GenresAdapter(private val main: Main) : RecyclerView.Adapter<GenresAdapter.GenreViewHolder>() {

    /**
     * Rows come from this list for count, ids and binding, and loadGenres is the only code that
     * changes it, replacing it wholesale.
     */
    private val genres = ArrayList<Genre>()
    /**
     * Set before the first query starts, so later startLoad calls never query again.
     */
    private var loaded = false
    private val inflater: LayoutInflater = main.layoutInflater
    /**
     * Genre of the last long-pressed row, which the menu actions read when an item is chosen.
     */
    private var selectedGenre: Genre? = null

    /**
     * The row text's tag is its adapter position, set in onBindViewHolder, and the genre's id and
     * title travel to the genre screen as extras.
     */
    private val genreClickListener = View.OnClickListener { v ->
        val genre = genres[v.tag as Int]
        val bundle = Bundle().apply {
            putLong("id", genre.id)
            putString("genre", genre.title)
        }
        val i = Intent(main, GenreSelected::class.java)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        i.putExtras(bundle)
        main.startActivity(i)
    }

    /**
     * Does nothing while no playback service is attached. The player screen opens only when
     * playGenre reports success.
     */
    private val playClickListener = View.OnClickListener { v ->
        val service = main.playbackService ?: return@OnClickListener
        // Unlike the row text, the play button's tag is the genre id as a Long.
        val id = v.tag as Long
        if (service.playGenre(id, 0)) {
            main.startActivity(Intent(main, PlayerActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    private val genreLongClickListener = View.OnLongClickListener { v ->
        selectedGenre = genres[v.tag as Int]
        // The menu's string resource id is the value handed back to handleMenuAction.
        val items = intArrayOf(R.string.add_to_now_playing)
        MediaActionDialog(main, main.playerMetadata).apply {
            setTitle(selectedGenre!!.title)
            addTextItems(items) { handleMenuAction(it) }
            show()
        }
        // Returning true consumes the long press, so no click follows it.
        true
    }

    init {
        // Stable ids come from getItemId, which returns the genre id, so genres in one load need
        // distinct ids.
        setHasStableIds(true)
    }

    private fun loadGenres() {
        // Queries off the main thread, then swaps the whole list in one step under the list's
        // lock on the main thread, where the rows read it.
        main.lifecycleScope.launch(Dispatchers.IO) {
            val newGenres = MediaUtils.getGenres(main.resolver)
            withContext(Dispatchers.Main) {
                synchronized(genres) {
                    genres.clear()
                    genres += newGenres
                }
                notifyDataSetChanged()
            }
        }
    }

    fun startLoad() {
        if (!loaded) {
            loaded = true
            loadGenres()
        }
    }

    private fun handleMenuAction(menuId: Int) {
        when (menuId) {
            R.string.add_to_now_playing -> {
                // Fetches the selected genre's member track ids, ordered by title.
                val cursor = main.resolver.query(
                    MediaStore.Audio.Genres.Members.getContentUri("external", selectedGenre!!.id),
                    arrayOf(MediaStore.Audio.AudioColumns._ID),
                    null, null, MediaStore.Audio.AudioColumns.TITLE
                )
                cursor?.use { c ->
                    if (c.count >= 1) {
                        // One slot is made per row, and a row the cursor cannot reach stays 0, so
                        // three members give three ids in title order.
                        val ids = LongArray(c.count) { i ->
                            if (c.moveToPosition(i)) c.getLong(0) else 0L
                        }
                        // Nothing is queued when no playback service is attached.
                        main.playbackService?.enqueue(QueueMode.LAST, *ids)?.show()
                    }
                }
            }

            R.string.add_to_playlist_ -> {
                val store = PlaylistStore(main)
                val store2 = mutableListOf<Playlist2>()
                // Slot 0 holds a synthetic new-playlist entry with id 0, followed by the stored
                // playlists, so chooser index i maps straight to store2[i].
                store2 += Playlist2(0L, main.getString(R.string.new_playlist))
                store2 += store.getPlaylists()

                val dialog = MediaActionDialog(main, main.playerMetadata)
                dialog.setTitle(main.getString(R.string.add_to_playlist))
                dialog.addObjectItems(store2, { p -> p.title ?: "" }) { i ->
                    val songList = mutableListOf<Long>()
                    val cursor = main.resolver.query(
                        MediaStore.Audio.Genres.Members.getContentUri("external", selectedGenre!!.id),
                        arrayOf(MediaStore.Audio.AudioColumns._ID), null, null, "title"
                    )
                    cursor?.use { c ->
                        if (c.count < 1) return@addObjectItems
                        while (c.moveToNext()) {
                            songList += c.getLong(0)
                        }
                    }

                    // Entry 0 is the "new playlist" item
                    when (i) {
                        0 -> MediaDialog(main, true).apply {
                            setTitle(main.getString(R.string.create_playlist) + " + " + main.getString(R.string.add_to_playlist_))
                            // Creates the playlist first, then adds the collected tracks to the id
                            // it reports.
                            showCreatePlaylist(store) { id ->
                                store.addTracks(id, songList)
                            }
                            show()
                        }

                        else -> {
                            // Stored playlists start at index 1, so with i = 2 the tracks go to
                            // the second stored playlist.
                            store.addTracks(store2[i].playlistId, songList)
                        }
                    }
                }
                dialog.show()
            }

            R.string.rename_genre -> {
                val dialog = MediaActionDialog(main, main.playerMetadata)
                dialog.setTitle(main.getString(R.string.rename_genre))
                val editText = dialog.addEditText(selectedGenre!!.title, selectedGenre!!.title, true)
                dialog.addButtonRes(R.string.cancel, null)
                dialog.addButtonResText(R.string.save) { _ ->
                    val name = editText.text.toString().trim()
                    // A name that is empty after trimming writes nothing.
                    if (StringUtils.isNotNullOrEmpty(name)) {
                        val values = ContentValues()
                        values.put(MediaStore.Audio.Genres.NAME, name)
                        // Renames the genre row matched by _ID, then reloads the whole list so the
                        // new title shows, regardless of the loaded flag.
                        main.resolver.update(
                            MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                            values,
                            "${BaseColumns._ID}=?",
                            arrayOf(selectedGenre!!.id.toString())
                        )
                        loadGenres()
                    }
                }
                dialog.show()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenreViewHolder {
        val binding = PlayPauseRowBinding.inflate(inflater, parent, false)
        return GenreViewHolder(binding)
    }

    override fun onBindViewHolder(vh: GenreViewHolder, position: Int) {
        val genre = genres[position]
        // These tags are what the shared listeners read, and they are set again on every bind
        // because holders are reused for other positions.
        vh.playButton.tag = genre.id
        vh.rowText.text = genre.title
        vh.rowText.tag = position
        // The artwork skips Glide's memory and disk caches, so each bind builds the image anew,
        // with the surface colour showing until it arrives.
        Glide.with(main)
            .load(CompositeDescriptor(genre.id, 80, main.getBigTileSize()).withGenreMode())
            .dontAnimate()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(ColorDrawable(ThemeColors.instance.getSurfaceColor()))
            .into(vh.playButton)
    }

    override fun getItemCount() = genres.size

    override fun getItemId(position: Int) = genres[position].id

    /**
     * The adapter's shared listeners are attached once per holder, and per-row data reaches them
     * only through the tags set on bind.
     */
    inner class GenreViewHolder(binding: PlayPauseRowBinding) : RecyclerView.ViewHolder(binding.root) {
        val rowText: TextView
        val playButton: Mode_PlayPauseImage_Button

        init {
            rowText = binding.row0
            rowText.setTextColor(main.primaryColor)
            rowText.typeface = FontLoader.getSecondaryFont()
            rowText.setOnClickListener(genreClickListener)
            rowText.setOnTouchListener(BaseActivity.touchScaleListener)
            rowText.setOnLongClickListener(genreLongClickListener)
            playButton = binding.playButton
            playButton.setOnClickListener(playClickListener)
            playButton.setBackgroundColor(ThemeColors.instance.getSurfaceColor())
        }
    }
}
