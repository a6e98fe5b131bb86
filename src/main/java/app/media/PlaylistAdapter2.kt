/*
 * Feeds a RecyclerView with a playlist list whose first four rows are fixed entries (create,
 * recently added, favorites, most played), followed by stored playlists that PlaylistStore
 * delivers through an observer. Each bind writes the row position, and for stored playlists the id
 * and the Playlist2 object, as tags on the clickable views. The shared listeners read those tags
 * back to decide what to open or play. Tapping a title opens a list screen or the create dialog,
 * and tapping the play button starts playback through main's playbackService and then opens
 * PlayerActivity. Long-pressing a stored playlist opens a menu whose choice is applied to the
 * playlist remembered in selectedPlaylist.
 */
package app.media

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import app.binding.PlayPauseRowBinding
import app.binding.PlusRowBinding
import app.library.Playlist2
import app.dialog.MediaActionDialog
import app.obdevan.and.zplayer.Main
import app.obdevan.and.zplayer.PlayerActivity
import app.obdevan.and.zplayer.BaseActivity
import app.obdevan.and.zplayer.PlaylistSelected
import app.obdevan.and.zplayer.R
import app.obdevan.and.zplayer.RecentlyAddedSongs
import app.obdevan.customview.Mode_PlayPauseImage_Button
import app.obdevan.customview.PlusButton

import albumart.CompositeDescriptor

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import dialogs.MediaDialog
import dialogs.StyledToast

import java.util.Locale

@SuppressLint("NewApi")
class PlaylistAdapter2(private val main: Main) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = main.layoutInflater

    /**
     * Positions 0–3 always hold defaultPlaylists and stored playlists start at index 4, which is
     * why the click handlers treat row0 values below 4 as built-in rows.
     */
    private val playlists = ArrayList<Playlist2>()
    private val playlistStore: PlaylistStore = PlaylistStore(main.applicationContext)
    /**
     * Set by a long press and read when the menu choice arrives later; it keeps the last pressed
     * playlist until another long press replaces it.
     */
    private var selectedPlaylist: Playlist2? = null

    /**
     * Order matters: index 0 is the create row, and indices 1–3 match the cases 1, 2 and 3 in
     * onHeaderClick and onRowClick, so reordering this list changes what those rows open.
     */
    private val defaultPlaylists: List<Playlist2> = listOf(
        Playlist2(main.getString(R.string.create_playlist)),
        Playlist2(Playlist2.getInvalidId(), main.getString(R.string.recently_added)),
        Playlist2(Playlist2.getPendingId(), main.getString(R.string.favorite_songs)),
        Playlist2(Playlist2.getUnsavedId(), main.getString(R.string.most_played))
    )

    /**
     * Keys for View.setTag(key, value): row0Tag carries the adapter position as an Int, and
     * row1Tag carries the playlist id as a Long.
     */
    private val row0Tag = R.id.row0
    private val row1Tag = R.id.row1
    /**
     * Created once and shared by every holder, so each listener finds its row from the clicked
     * view's tags rather than from a holder reference.
     */
    private val rowClickListener = View.OnClickListener { view -> onRowClick(view) }
    private val headerClickListener = View.OnClickListener { view -> onHeaderClick(view) }
    private val longClickListener = View.OnLongClickListener { view -> onRowLongClick(view) }

    init {
        // Stable ids let RecyclerView match rows by playlistId across the full
        // notifyDataSetChanged refreshes.
        setHasStableIds(true)
        playlistStore.observePlaylists(main) { list ->
            updatePlaylists(list)
        }
    }

    /**
     * Rebuilds in place with defaults first, so an empty delivery still leaves the four fixed
     * rows. For example, two stored playlists give an item count of 6, with the stored ones at
     * positions 4 and 5.
     */
    private fun updatePlaylists(list: List<Playlist2>) {
        synchronized (playlists) {
            playlists.clear()
            playlists.addAll(defaultPlaylists)
            playlists.addAll(list)
        }
        // The notify is posted to main's handler, so RecyclerView is told only after the
        // rebuild, whichever thread delivered the list.
        main.handler.post {
            notifyListChanged()
        }
    }

    private fun notifyListChanged() {
        notifyDataSetChanged()
    }

    private fun onRowLongClick(view: View) : Boolean {
        // Positions below 4 are built-in rows; returning false leaves their long press unconsumed,
        // so no menu opens.
        if ((view.getTag(row0Tag) as Int) < 4) return false
        // The plain tag is the Playlist2 that onBindViewHolder stored on the title view.
        val pl = view.getTag() as Playlist2
        val menuItems = intArrayOf(R.string.play, R.string.rename_playlist, R.string.delete_)
        val mediaActionDialog = MediaActionDialog(main, main.playerMetadata)
        mediaActionDialog.setTitle(pl.title)
        mediaActionDialog.addTextItems(menuItems) { action ->
            onMenuItemSelected(action)
        }
        mediaActionDialog.show()
        // The menu callback fires only on a later tap, so by then selectedPlaylist already holds
        // this playlist for handleMenuAction.
        selectedPlaylist = pl
        return true
    }

    private fun onMenuItemSelected(it: Int) {
        handleMenuAction(it)
    }

    /**
     * Rename and delete build a dialog and reach the shared show() at the end, while play and
     * unknown actions return early and show no dialog. Without a long-pressed playlist, nothing
     * happens.
     */
    private fun handleMenuAction(action: Int) {
        val pl = selectedPlaylist ?: return
        var mediaDialog: MediaDialog
        when (action) {
            R.string.rename_playlist -> {
                mediaDialog = MediaDialog(main, true)
                mediaDialog.showRenamePlaylist(playlistStore, pl)
            }
            R.string.delete_ -> {
                mediaDialog = MediaDialog(main)
                mediaDialog.setTitle(
                    main.getString(R.string.delete_playlist_)
                        .uppercase(Locale.getDefault())
                )
                mediaDialog.setCancelable(true)
                // Chooses the wording: a count of 1 gives "1 track", and 0 or 3 give the plural
                // form.
                val count = playlistStore.countTracks(pl.playlistId)
                mediaDialog.setDescription(
                    "<big>" + pl.title + "</big>" +
                            "<br>" + count + " " +
                            main.getString(if (count == 0 || count > 1) R.string.tracks else R.string.track) +
                            "<br><br><small><small><font color=\"grey\">" +
                            main.getString(R.string.delete_playlist_info) + "</font></small></small>"
                )
                // Delete is on the negative button and Cancel on the positive; only this callback
                // removes the playlist from the store, by id.
                mediaDialog.addNegativeButtonRes(R.string.delete) {  dialogInterface: DialogInterface, i: Int ->
                    playlistStore.removePlaylist(pl.playlistId)
                    mediaDialog.dismiss()
                }
                mediaDialog.addPositiveButtonRes(R.string.cancel) { dialogInterface: DialogInterface, i: Int ->
                    mediaDialog.dismiss()
                }
            }
            R.string.play -> {
                // With no playback service bound, the action is dropped without any message.
                val service = main.playbackService ?: return
                // Playback starts at track index 0; only a true result opens PlayerActivity, and
                // false is reported as an empty playlist.
                if (service.playTracks(playlistStore.getTracks(pl.playlistId), 0, false)) {
                    val intent = Intent(main, PlayerActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    main.startActivity(intent)
                } else {
                    StyledToast.factory.makeText(main, main.getString(R.string.empty_playlist), Toast.LENGTH_SHORT).show()
                }
                return
            }
            else -> return
        }
        mediaDialog.show()
    }

    /**
     * Dispatches on the row position tag: 0 opens the create dialog, 1 opens RecentlyAddedSongs,
     * and 2 and 3 open PlaylistSelected with "typeofplaylist" set to the pending or unsaved id.
     * Stored rows open PlaylistSelected with "id" and "playlist" extras.
     */
    private fun onHeaderClick(view: View) {
        when (view.getTag(row0Tag) as Int) {
            0 -> {
                val mediaDialog = MediaDialog(main, true)
                mediaDialog.showCreatePlaylist(playlistStore, null)
                mediaDialog.show()
            }
            1 -> main.startActivity(Intent(main, RecentlyAddedSongs::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
            2 -> {
                val intent = Intent(main, PlaylistSelected::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val bundle = Bundle()
                bundle.putLong("typeofplaylist", Playlist2.getPendingId())
                intent.putExtras(bundle)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                main.startActivity(intent)
            }
            3 -> {
                val intent = Intent(main, PlaylistSelected::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val bundle = Bundle()
                bundle.putLong("typeofplaylist", Playlist2.getUnsavedId())
                intent.putExtras(bundle)
                main.startActivity(intent)
            }
            else -> {
                // The safe cast returns quietly when the plain tag does not hold a Playlist2.
                val pl = view.getTag() as? Playlist2 ?: return
                val intent = Intent(main, PlaylistSelected::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val bundle = Bundle()
                bundle.putLong("id", pl.playlistId)
                bundle.putString("playlist", pl.title)
                intent.putExtras(bundle)
                main.startActivity(intent)
            }
        }
    }

    /**
     * Handles taps on the play button, which only PlaylistHolder has, so position 0 never arrives
     * here. Rows 1–3 call the service's built-in playback methods from index 0. For row 1, a false
     * result opens nothing and shows no toast.
     */
    private fun onRowClick(view: View) {
        val viewId = view.getTag(row0Tag) as Int
        // Built once before dispatch, but started only after a playback call reports success.
        val intent = Intent(main, PlayerActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        when (viewId) {
            1 -> {
                val service = main.playbackService ?: return
                if (service.playRecentlyAdded(0)) {
                    main.startActivity(intent)
                }
            }
            2 -> {
                val service = main.playbackService ?: return
                if (!service.playFavorites(0)) {
                    StyledToast.factory.makeText(main, main.getString(R.string.empty_playlist), Toast.LENGTH_SHORT).show()
                } else {
                    main.startActivity(intent)
                }
            }
            3 -> {
                val service = main.playbackService ?: return
                if (!service.playMostPlayed(0)) {
                    StyledToast.factory.makeText(main, main.getString(R.string.empty_playlist), Toast.LENGTH_SHORT).show()
                } else {
                    main.startActivity(intent)
                }
            }
            else -> {
                val service = main.playbackService ?: return
                // The id comes from row1Tag, which onBindViewHolder writes only for positions 4
                // and above; only those rows reach this branch from a play button.
                val pl = view.getTag(row1Tag) as Long
                if (service.playTracks(playlistStore.getTracks(pl), 0, false)) {
                    main.startActivity(intent)
                } else {
                    StyledToast.factory.makeText(main, main.getString(R.string.empty_playlist), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * The holder casts match getItemViewType: position 0 gets CreatePlaylistHolder and all others
     * get PlaylistHolder. Tags are rewritten on every bind because holders are recycled, so a
     * reused view takes on its new row's position.
     */
    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, i: Int) {
        val playlist = playlists[i]
        if (i == 0) {
            val holder = vh as CreatePlaylistHolder
            holder.titleView.text = playlist.title
            holder.titleView.setTag(row0Tag, i)
            holder.setTagAt(row0Tag, i)
        } else {
            val holder = vh as PlaylistHolder
            val req: RequestBuilder<*>
            val placeHolder: ColorDrawable
            // rows 1-3 are the built-in playlists; only user playlists carry their id for playback
            if (i < 4) {
                holder.titleView.text = playlist.title
                holder.titleView.tag = playlist
                holder.titleView.setTag(row0Tag, i)
                holder.playButton.setTag(row0Tag, i)
                // Row 1 clears any earlier cover request and loads no artwork.
                if (i <= 1) {
                    Glide.with(main).clear(holder.playButton)
                    return
                }
                // Covers for rows 2–3 come from a CompositeDescriptor built from the playlist id.
                // Memory and disk caching are both switched off, so each bind loads the cover
                // anew, crossfading from the surface-colour placeholder.
                req = Glide
                    .with(main)
                    .load(
                        CompositeDescriptor(playlist.playlistId, 80, main.bigTileSize)
                            .withPlaylistMode()
                    )
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transition(DrawableTransitionOptions.withCrossFade())
                placeHolder = ColorDrawable(ThemeColors.instance.surfaceColor)
            } else {
                holder.titleView.text = playlist.title
                holder.titleView.tag = playlist
                holder.titleView.setTag(row0Tag, i)
                holder.playButton.setTag(row0Tag, i)
                holder.playButton.setTag(row1Tag, playlist.playlistId)
                req = Glide
                    .with(main)
                    .load(
                        CompositeDescriptor(playlist.playlistId, 80, main.bigTileSize)
                            .withPlaylistMode()
                    )
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transition(DrawableTransitionOptions.withCrossFade())
                placeHolder = ColorDrawable(ThemeColors.instance.surfaceColor)
            }
            // into() on the same button replaces whatever request Glide already had on that view,
            // so a recycled button does not show its previous row's cover.
            req.placeholder(placeHolder).into(holder.playButton)
        }
    }

    /**
     * View type 0 inflates the plus row; any other type inflates the play/pause row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val binding = PlusRowBinding.inflate(inflater, parent, false)
            CreatePlaylistHolder(binding)
        } else {
            val binding = PlayPauseRowBinding.inflate(inflater, parent, false)
            PlaylistHolder(binding)
        }
    }

    override fun getItemCount(): Int {
        return playlists.size
    }

    /**
     * Serves as the stable id, so each position's playlistId is expected to be distinct.
     */
    override fun getItemId(i: Int): Long {
        return playlists[i].playlistId
    }

    /**
     * Only two types exist, 0 for the create row and 2 for every other row; onCreateViewHolder
     * checks only for 0.
     */
    override fun getItemViewType(i: Int): Int {
        return if (i == 0) 0 else 2
    }

    companion object {
    }

    /**
     * The title tap goes to onHeaderClick, the title long-press to onRowLongClick, and the play
     * button tap to onRowClick. Listeners are attached once per holder here, not on each bind.
     */
    inner class PlaylistHolder(b: PlayPauseRowBinding) : RecyclerView.ViewHolder(b.root) {
        val titleView: TextView = b.row0
        val playButton: Mode_PlayPauseImage_Button = b.playButton

        init {
            titleView.setTextColor(main.primaryColor)
            titleView.setTypeface(FontLoader.getSecondaryFont())
            titleView.setOnClickListener(headerClickListener)
            titleView.setOnTouchListener(BaseActivity.touchScaleListener)
            titleView.setOnLongClickListener(longClickListener)

            playButton.setOnClickListener(rowClickListener)
            playButton.setOnTouchListener(BaseActivity.touchScaleListener)
            playButton.setBackgroundColor(ThemeColors.instance.surfaceColor)
        }
    }

    /**
     * The whole row is clickable and has no long-press listener, so row 0 never reaches
     * onRowLongClick.
     */
    inner class CreatePlaylistHolder(b: PlusRowBinding) : RecyclerView.ViewHolder(b.root) {
        val titleView: TextView = b.row0
        private val plusButton: PlusButton = b.plusButton

        init {
            titleView.setTextColor(main.primaryColor)
            titleView.setTypeface(FontLoader.getSecondaryFont())
            plusButton.setBackgroundColor(ThemeColors.instance.surfaceColor)
            itemView.setOnClickListener(headerClickListener)
            itemView.setOnTouchListener(BaseActivity.touchScaleListener)
        }

        /**
         * Writes the tag on itemView, the view that headerClickListener receives for this row.
         */
        fun setTagAt(index: Int, value: Int) {
            itemView.setTag(index, value)
        }
    }
}
