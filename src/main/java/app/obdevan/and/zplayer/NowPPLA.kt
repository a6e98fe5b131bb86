/*
 * Backs a two-group expandable list: group 0 shows the service's play history and group 1 its
 * queue, where rows can be dragged to reorder and swiped to pin, unpin or remove, with a footer
 * for the current track. Local entries (kind 0) take their title, artist, album and duration from
 * a MediaStore cursor queried for the ids found in both lists. reloadCursor copies each cursor
 * row's _ID into cursorIndexes, and findCursorPosition maps a track to its row. Click handlers
 * read positions from view tags set during binding, change the lists through the service or
 * directly, save the queue, set modified and notify the expandable item manager. A footer timer
 * polls the service each second, and release stops it, closes the cursor and dismisses open
 * dialogs.
 */
package app.obdevan.and.zplayer

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.provider.MediaStore
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import albumart.AlbumModel

import app.binding.PlayingQueueChildBinding
import app.binding.PlayingQueueGroupBinding
import app.binding.PlayingRowBinding
import app.dialog.CircleLabelDrawable
import app.dialog.MediaActionDialog
import app.library.MutableTrack
import app.library.Playable
import app.library.Playlist2
import app.media.FontLoader
import app.media.MediaUtils
import app.media.PlaylistStore
import app.media.ThemeColors
import app.obdevan.customview.CopyButton
import app.obdevan.customview.DragHandleView
import app.obdevan.customview.Mode_PlayPause_Button
import app.obdevan.customview.PopupAlbumButton
import app.obdevan.customview.ThreeDotsView
import app.obdevan.customview.ZSeekBar

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableSwipeableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.expandable.GroupPositionItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionRemoveItem
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableSwipeableItemViewHolder
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter

import dialogs.MediaDialog
import dialogs.WPDialogBTM

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Group positions 0 and 1 are fixed by getGroupCount and hardcoded in every handler. Property
 * initializers run in declaration order before init, so the colours and lists exist before the
 * footer holder and the first cursor query. showFooter only sets the footer's visibility: the
 * footer holder and its timer are built either way. qsize receives the "current / total" counter
 * text.
 */
@SuppressLint("NotifyDataSetChanged")
class NowPPLA(
    private val main: AppCompatActivity,
    private val player: PlaybackService,
    private val qsize: TextView,
    footerview: PlayingRowBinding,
    private val mExpandableItemManager: RecyclerViewExpandableItemManager,
    showFooter: Boolean
) : AbstractExpandableItemAdapter<NowPPLA.HeaderHolder, NowPPLA.ItemHolder>(),
    ExpandableDraggableItemAdapter<NowPPLA.HeaderHolder, NowPPLA.ItemHolder>,
    ExpandableSwipeableItemAdapter<NowPPLA.HeaderHolder, NowPPLA.ItemHolder> {
    /**
     * Pixel size passed to Glide's override for the footer art.
     */
    private val albumArtSize: Int = main.resources.getDimensionPixelSize(R.dimen.mainalbumimagesize)
    /**
     * Read once at construction, so later changes to the service's shuffle mode are not seen here.
     * When true, updateCounter leaves qsize untouched and the group 1 header shows the shuffle
     * label.
     */
    private val shuffleEnabled: Boolean = player.shuffleMode != 0
    /**
     * Default foreground colour of child rows; only the current queue row gets the highlight
     * colour instead.
     */
    private val grayColor: Int = if (ThemeColors.instance.isDarkMode) Color.rgb(10, 10, 10) else Color.rgb(220, 220, 220)
    /**
     * Formats an entry's published time as abbreviated month, day and year in the default locale.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
    /**
     * One mutable Date is reused: its time is set just before each format call, in binding and in
     * the menu header.
     */
    private val date: Date = Date(0L)
    /**
     * Background shown behind a row during a left swipe, which removes or unpins.
     */
    private val draggingRowColor: Int = if (ThemeColors.instance.isDarkMode) Color.rgb(20, 0, 0) else Color.rgb(240, 200, 200)
    /**
     * Background shown behind a row during a right swipe, which pins.
     */
    private val normalRowColor: Int = if (ThemeColors.instance.isDarkMode) Color.rgb(20, 20, 20) else Color.LTGRAY
    /**
     * Group 1 children in order. Its indexes are compared with player.currentIndex, and it is
     * changed both through player calls and directly (onHistoryPlayClicked, onClearClicked,
     * onMoveChildItem).
     */
    private var nowPlayingList: MutableList<Playable> = player.prepareQueue()
    /**
     * Group 0 children. removeMissingTracks and onClearClicked change it directly, while the
     * menu's remove option goes through the service.
     */
    private val historyList: MutableList<Playable> = player.getHistory()
    /**
     * Picks group 0's source: history when true, otherwise the played part of the queue, whose
     * size is currentIndex.
     */
    private val showHistory: Boolean = true
    /**
     * Column order is relied on by index: 0 is _ID, 1 title, 2 artist, 3 album id, 4 duration and
     * 5 album name, read as getString(1), getLong(3) and so on.
     */
    private val queryProjection: Array<String> = arrayOf(
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.TITLE,
        MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.ALBUM_ID,
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.ALBUM
    )
    /**
     * Title colour of rows, headers and the footer, and the fallback when the art's theme colours
     * are absent.
     */
    private val primaryTextColor: Int = if (ThemeColors.instance.isDarkMode) Color.WHITE else Color.BLACK
    private val secondaryTextColor: Int = ThemeColors.instance.scrimColor
    private val accentColor: Int = ThemeColors.instance.accentColor
    private val secondaryAccentColor: Int = ThemeColors.instance.accentTranslucent
    /**
     * Built after the colours above, which its holder reads.
     */
    private val footer: FooterHolder = FooterHolder(footerview)
    /**
     * Built once and shared by every holder; each handler finds its row from the tag the bind
     * methods set on the clicked view.
     */
    private val playNextListener: View.OnClickListener = View.OnClickListener { v -> onPlayNextClicked(v) }
    private val clearListener: View.OnClickListener = View.OnClickListener { v -> onClearClicked(v) }
    private val addToPlayingListener: View.OnClickListener = View.OnClickListener { v -> onAddToPlayingClicked(v) }
    private val menuListener: View.OnClickListener = View.OnClickListener { v -> onMenuClicked(v) }
    private val playListener: View.OnClickListener = View.OnClickListener { v -> onPlayClicked(v) }
    private val historyPlayListener: View.OnClickListener = View.OnClickListener { v -> onHistoryPlayClicked(v) }
    private val openPlayerListener: View.OnClickListener = View.OnClickListener { v -> onOpenPlayerClicked(v) }
    /**
     * Set whenever the queue or history is changed here; exposed through isModified.
     */
    private var modified: Boolean = false
    /**
     * Holds the result of the last successful query. The footer timer keeps restarting only while
     * this is non-null.
     */
    private var cursor: Cursor? = null
    /**
     * Entry i holds the _ID of cursor row i. It is assigned by reloadCursor when its query returns
     * a cursor, and findCursorPosition and removeMissingTracks read it.
     */
    private lateinit var cursorIndexes: LongArray
    /**
     * Kept so release can dismiss the dialog if it is still showing.
     */
    private var addToPlayingDialog: MediaActionDialog? = null
    /**
     * A new menu dismisses the previous one before replacing it here.
     */
    private var popupDialog: WPDialogBTM? = null
    private var dismissListener: DismissListener? = null

    /**
     * setHasStableIds makes the adapter use getChildId's ids. reloadCursor runs before any bind so
     * cursorIndexes is set, and updateFooter(null) fills the footer from player.currentTrack.
     */
    init {
        setHasStableIds(true)
        reloadCursor()
        updateCounter()
        updateFooter(null)
        footerview.root.visibility = if (!showFooter) View.GONE else View.VISIBLE
    }

    /**
     * Runs the choice from the row menu. The menu opens only from group 0 rows, so position
     * indexes historyList while showHistory is true. Option ids are matched as literal strings;
     * any other id returns without updating the counter.
     */
    private fun onMenuOptionSelected(track: Playable, position: Int, option: WPDialogBTM.Item) {
        when (option.id) {
            "remove_from_history" -> {
                // The entry is removed through the service. Group 0 is then told that child was
                // removed and its header changed, so the header count rebinds.
                if (showHistory) {
                    player.removeFromHistory(position)
                } else {
                    player.removeFromQueue(position)
                    player.saveQueue()
                }
                modified = true
                mExpandableItemManager.notifyChildItemRemoved(0, position)
                mExpandableItemManager.notifyGroupItemChanged(0)
            }
            "add_to_playlist_" -> {
                // findCursorPosition returns -2 for a track missing from the cursor.
                // moveToPosition then returns false and no dialog opens.
                val cursorPosition = findCursorPosition(track)
                val cursor = this.cursor!!
                if (cursor.moveToPosition(cursorPosition)) {
                    // The track's title and artist are overwritten from cursor columns 1 and 2
                    // before the dialog title is built from them.
                    track.title = cursor.getString(1)
                    track.artist = cursor.getString(2)
                    val playlistManager = PlaylistStore(main)
                    val playlists: MutableList<Playlist2> = ArrayList()
                    // Row 0 is a "new playlist" entry with id 0 and the stored playlists follow,
                    // so onPlaylistPicked treats which == 0 as create.
                    playlists.add(Playlist2(0L, main.getString(R.string.new_playlist)))
                    playlists.addAll(playlistManager.playlists)
                    val dialog = MediaActionDialog(main, player.getDialogTheme())
                    dialog.setTitle(main.getString(R.string.add_to_playlist) + ": " + track.title)
                    dialog.addObjectItems<Playlist2>(playlists, { it.title }) { which ->
                        onPlaylistPicked(playlistManager, playlists, track, which)
                    }
                    dialog.show()
                }
                // Returns before updateCounter because the queue is not changed by this option.
                return
            }
            "play_next" -> {
                // The unpinned copy goes right after the current track and gets its own id, so
                // item ids stay distinct.
                val copy = track.deepCopy()
                copy.id = player.nextId()
                copy.isPinned = false
                val index = player.currentIndex + 1
                player.insertTrack(index, copy)
                player.saveQueue()
                modified = true
                // The copy lands in group 1 at currentIndex + 1. For example, with current 4 the
                // new row is child 5 and the header rebinds its count.
                mExpandableItemManager.notifyChildItemInserted(1, index)
                mExpandableItemManager.notifyGroupItemChanged(1)
            }
            else -> return
        }
        // Reached after a removal or play_next, which can change the queue size shown in qsize.
        updateCounter()
    }

    /**
     * which indexes the list built in onMenuOptionSelected. Index 0 opens the create-playlist
     * dialog and adds the track to the id it returns; any other index adds the track's media id to
     * that stored playlist.
     */
    private fun onPlaylistPicked(
        playlistManager: PlaylistStore,
        playlists: List<Playlist2>,
        track: Playable,
        which: Int
    ) {
        if (which != 0) {
            playlistManager.addTrack(playlists[which].playlistId, track.mediaId)
        } else {
            val dialog = MediaDialog(main, true)
            dialog.setTitle(
                main.getString(R.string.create_playlist) + " + " + main.getString(R.string.add_to_playlist_)
            )
            dialog.showCreatePlaylist(playlistManager) { id -> playlistManager.addTrack(id!!, track.mediaId) }
            dialog.show()
        }
    }

    /**
     * Lower end of a group's draggable range for onGetGroupItemDraggableRange.
     */
    private fun childRangeStart(groupPosition: Int): Int = 0

    /**
     * Upper end of the range, equal to the group's current child count.
     */
    private fun childRangeEnd(groupPosition: Int): Int = getChildCount(groupPosition)

    // Cursor row of a local track; -2 when the track is not in the cursor. The row is cached in
    // the item's cursorIndex field, which the service's prepared lists set to -1 (unresolved).
    private fun findCursorPosition(track: Playable): Int {
        // A cached index of 0 counts as unresolved too, so a track on cursor row 0 is found again
        // by the scan every time.
        if (track.cursorIndex > 0 && track.cursorIndex < cursorIndexes.size && cursorIndexes[track.cursorIndex] == track.mediaId) {
            // The cache is used only when its index is in bounds and cursorIndexes still has the
            // same media id there.
            return track.cursorIndex
        }
        val id = track.mediaId
        // Falls back to a linear scan of all rows. The found row is returned but not written back
        // to track.cursorIndex.
        for (i in cursorIndexes.indices) {
            if (id == cursorIndexes[i]) {
                return i
            }
        }
        // -2 sits below the -1 "unresolved" marker, so callers' moveToPosition fails and the row
        // is hidden or skipped.
        return -2
    }

    // Caches cursor rows on the tracks and drops history entries whose media is gone
    private fun removeMissingTracks() {
        // Runs on the main dispatcher, so track cursorIndex values and historyList are written on
        // the main thread.
        main.lifecycleScope.launch(Dispatchers.Main.immediate) {
            // Example: a queue entry with cursorIndex -1 and media id 42 gets cursorIndex 7 when
            // cursorIndexes[7] is 42; if no row matches, it becomes -2.
            for (track in nowPlayingList) {
                // Only entries still at 0 or below are scanned, and entries of kind 1 are never
                // looked up in the cursor.
                if (track.cursorIndex <= 0 && track.kind != 1) {
                    for (i in cursorIndexes.indices) {
                        if (track.mediaId == cursorIndexes[i]) {
                            track.cursorIndex = i
                            break
                        }
                    }
                    // A queue entry still unresolved (-1) after the scan is marked -2.
                    if (track.cursorIndex == -1) {
                        track.cursorIndex = -2
                    }
                }
            }
            // Missing entries are collected first and removed after the loop, so historyList is
            // not changed while it is iterated.
            val removeList: MutableList<Playable> = ArrayList()
            for (track in historyList) {
                if (track.cursorIndex <= 0 && track.kind != 1) {
                    var found = false
                    for (i in cursorIndexes.indices) {
                        if (track.mediaId == cursorIndexes[i]) {
                            track.cursorIndex = i
                            found = true
                            break
                        }
                    }
                    // Only entries still unresolved (-1) are dropped; entries already marked -2
                    // stay in history.
                    if (!found && track.cursorIndex == -1) {
                        removeList.add(track)
                        track.cursorIndex = -2
                    }
                }
            }
            // A full rebind happens only when history shrank; queue entries that were only
            // re-marked need no notify here.
            if (removeList.size > 0) {
                historyList.removeAll(removeList)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Closes the hosting parent, then opens PlayerActivity.
     */
    private fun onOpenPlayerClicked(view: View) {
        dismissListener?.dismiss()
        main.startActivity(Intent(main.applicationContext, PlayerActivity::class.java))
    }

    /**
     * Bound to group 0 row taps, where the tag is the history position. The adapter is not
     * notified of the insertion before the parent is dismissed and the player opens.
     */
    private fun onHistoryPlayClicked(view: View) {
        val position = view.tag as Int
        val track = (if (showHistory) historyList else nowPlayingList)[position]
        val index = player.currentIndex + 1
        // The same Playable object is inserted, not a copy, and then played at its new index
        // current + 1.
        nowPlayingList.add(index, track)
        // Plays the just-inserted entry.
        player.playAt(index)
        dismissListener?.dismiss()
        main.startActivity(Intent(main.applicationContext, PlayerActivity::class.java))
    }

    /**
     * Bound to group 1 row taps. Tapping a pinned row only unpins it and rebinds it, which drops
     * its 0.47 slide. Tapping an unpinned row plays that position and opens the player.
     */
    private fun onPlayClicked(view: View) {
        val position = view.tag as Int
        val track = nowPlayingList[position]
        if (track.isPinned) {
            track.isPinned = false
            mExpandableItemManager.notifyChildItemChanged(1, position)
        } else {
            player.playAt(position)
            dismissListener?.dismiss()
            main.startActivity(Intent(main.applicationContext, PlayerActivity::class.java))
        }
    }

    /**
     * Works only for pinned rows that are in the cursor. The dialog title uses the album name from
     * column 5, and the rows come from the album id in column 3 and the track's media id. The
     * dialog is kept for release.
     */
    private fun onAddToPlayingClicked(view: View) {
        val position = view.tag as Int
        val track = nowPlayingList[position]
        val cursorPosition = findCursorPosition(track)
        if (track.isPinned) {
            val cursor = this.cursor!!
            if (cursor.moveToPosition(cursorPosition)) {
                val dialog = MediaActionDialog(main, player.getDialogTheme())
                addToPlayingDialog = dialog
                val title = main.getString(R.string.add_to_now_playing)
                dialog.setTitle(title + " " + cursor.getString(5))
                dialog.addTrackRows(cursor.getLong(3), track.mediaId) { song -> onAlbumTrackPicked(song) }
                dialog.show()
            }
        }
    }

    /**
     * Called with the song chosen in the add-to-playing dialog.
     */
    private fun onAlbumTrackPicked(song: MutableTrack) {
        // The picked song goes right after the current track and gets a fresh id.
        val index = player.currentIndex + 1
        val track = Playable.FACTORY.fromTrack(song)
        track.id = player.nextId()
        // -1 marks the entry unresolved, so the scan that reloadCursor starts will look it up.
        track.cursorIndex = -1
        player.insertTrack(index, track)
        player.saveQueue()
        // Queries again so the new entry's id is in the cursor, then rescans.
        reloadCursor()
        modified = true
        mExpandableItemManager.notifyChildItemInserted(1, index)
        mExpandableItemManager.notifyGroupItemChanged(1)
        updateCounter()
    }

    /**
     * Example: currentIndex 2 in a queue of 10 shows "3 / 10". With shuffle on, the text is not
     * changed.
     */
    @SuppressLint("SetTextI18n")
    private fun updateCounter() {
        if (!shuffleEnabled) {
            qsize.text = "${player.currentIndex + 1} / ${nowPlayingList.size}"
        }
    }

    /**
     * With an intent, the footer takes the title, artist and art from its extras; with null, it
     * reads player.currentTrack. In playing mode 0 the art is loaded from an album id, in any
     * other mode from a string source. The play button is redrawn in every case.
     */
    private fun updateFooter(intent: Intent?) {
        if (intent != null) {
            footer.title.text = intent.getStringExtra("title")
            footer.artist.text = intent.getStringExtra("artist")
            val request = if (PlaybackService.getPlayingMode() == 0) {
                // -1 is used when the intent has no album id extra.
                val albumId = intent.getLongExtra("album_ID", -1L)
                Glide.with(main).load(AlbumModel(albumId)).circleCrop().placeholder(CircleLabelDrawable())
            } else {
                Glide.with(main).load(intent.getStringExtra("streamImg")).circleCrop().placeholder(CircleLabelDrawable())
            }
            // All intent loads go into the footer's ArtTarget, which also recolours the footer.
            request.override(albumArtSize).into(footer.artTarget)
        } else {
            if (PlaybackService.getPlayingMode() == 0) {
                val currentTrack = player.currentTrack
                if (currentTrack != null) {
                    footer.title.text = currentTrack.title
                    footer.artist.text = currentTrack.artist
                    Glide.with(main).load(AlbumModel(currentTrack.albumId)).circleCrop().placeholder(CircleLabelDrawable())
                        .override(albumArtSize).into(footer.artTarget)
                }
            } else {
                val currentTrack = player.currentTrack
                if (currentTrack != null) {
                    // In modes other than 0, the title passes through cleanTitle and the artist
                    // line shows the track's owner.
                    footer.title.text = MediaUtils.cleanTitle(currentTrack.title)
                    footer.artist.text = currentTrack.owner
                    Glide.with(main).load(currentTrack.description).circleCrop().placeholder(CircleLabelDrawable())
                        .override(albumArtSize).into(footer.artTarget)
                }
            }
        }
        footer.updatePlayPauseButton(player.isPlaying())
    }

    /**
     * Bound to the copy button, whose tag is set only for group 1 rows. For a pinned row, an
     * unpinned copy with a fresh id goes right after the tapped row: tapping position 3 inserts at
     * 4. Unpinned rows do nothing.
     */
    private fun onPlayNextClicked(view: View) {
        val position = view.tag as Int
        val index = position + 1
        val track = nowPlayingList[position]
        if (track.isPinned) {
            val copy = track.deepCopy()
            copy.id = player.nextId()
            copy.isPinned = false
            player.insertTrack(index, copy)
            player.saveQueue()
            modified = true
            mExpandableItemManager.notifyChildItemInserted(1, index)
            updateCounter()
        }
    }

    /**
     * The tag is the group position set in HeaderHolder.bind. Clearing history leaves changed
     * false, so the queue is not saved for group 0.
     */
    private fun onClearClicked(view: View) {
        val groupPosition = view.tag as Int
        var changed = false
        if (groupPosition == 0) {
            if (showHistory) {
                val size = historyList.size
                historyList.clear()
                mExpandableItemManager.notifyChildItemRangeRemoved(0, 0, size)
                mExpandableItemManager.notifyGroupItemChanged(0)
            } else {
                val current = player.currentIndex
                if (current > 0) {
                    // subList is a view, so clearing it removes those entries from nowPlayingList
                    // itself.
                    val played = nowPlayingList.subList(0, current)
                    val size = played.size
                    played.clear()
                    mExpandableItemManager.notifyChildItemRangeRemoved(0, 0, size)
                    mExpandableItemManager.notifyGroupItemChanged(0)
                    player.setCurrentIndex(0)
                    changed = true
                }
            }
        } else if (groupPosition == 1) {
            // Example: 10 entries with current 3. Rows 0 to 2 are removed and current becomes 0,
            // then rows 1 to 6 of the remaining 7 are removed, leaving only the current track.
            val current = player.currentIndex
            if (current > 0) {
                val played = nowPlayingList.subList(0, current)
                val size = played.size
                played.clear()
                mExpandableItemManager.notifyChildItemRangeRemoved(1, 0, size)
                mExpandableItemManager.notifyGroupItemChanged(1)
                player.setCurrentIndex(0)
                changed = true
            }
            val size = nowPlayingList.size
            if (size > 1) {
                // Taken after the first removal, so it covers every entry after the current one at
                // index 0.
                val upcoming = nowPlayingList.subList(1, size)
                val count = upcoming.size
                upcoming.clear()
                // The removed rows start at 1, after the current track.
                mExpandableItemManager.notifyChildItemRangeRemoved(1, 1, count)
                mExpandableItemManager.notifyGroupItemChanged(1)
                changed = true
            }
        }
        // Saves once and refreshes the counter only if the queue actually changed.
        if (changed) {
            player.saveQueue()
            modified = true
            updateCounter()
        }
    }

    /**
     * Bound to the three-dots button, which is visible only in group 0, so the tag indexes
     * historyList.
     */
    private fun onMenuClicked(view: View) {
        popupDialog?.dismiss()
        popupDialog = WPDialogBTM(main)
        val position = view.tag as Int
        val track = (if (showHistory) historyList else nowPlayingList)[position]
        // Only kind 0 entries get the add-to-playlist option.
        val options = if (track.kind == 0) {
            arrayOf(
                WPDialogBTM.Item(main.getString(R.string.play_next), "play_next"),
                WPDialogBTM.Item(main.getString(R.string.add_to_playlist_), "add_to_playlist_"),
                WPDialogBTM.Item(main.getString(R.string.remove_from_history), "remove_from_history")
            )
        } else {
            arrayOf(
                WPDialogBTM.Item(main.getString(R.string.play_next), "play_next"),
                WPDialogBTM.Item(main.getString(R.string.remove_from_history), "remove_from_history")
            )
        }
        // The header reuses the queue row layout with its drag handle and duration hidden and its
        // padding trimmed.
        val header = View.inflate(main.applicationContext, R.layout.playing_queue_child, null)
        header.setPadding(0, 0, 0, main.resources.getDimensionPixelSize(R.dimen.margin_border))
        val titleView = header.findViewById<TextView>(R.id.row1)
        titleView.setTextColor(primaryTextColor)
        titleView.typeface = FontLoader.getSecondaryFont()
        titleView.paint.isFakeBoldText = true
        val subtitleView = header.findViewById<TextView>(R.id.row2)
        subtitleView.typeface = FontLoader.getSecondaryFont()
        subtitleView.setTextColor(secondaryTextColor)
        header.findViewById<View>(R.id.drag).visibility = View.GONE
        header.findViewById<View>(R.id.time).visibility = View.GONE
        header.findViewById<View>(R.id.foreground).setPadding(0, 0, 0, 0)
        val art = header.findViewById<ImageView>(R.id.art)
        val request = if (track.kind == 0) {
            val cursorPosition = findCursorPosition(track)
            val cursor = this.cursor!!
            // A local entry missing from the cursor leaves the menu unshown, although popupDialog
            // already holds the new dialog.
            if (!cursor.moveToPosition(cursorPosition)) {
                return
            }
            titleView.text = cursor.getString(1)
            subtitleView.text = cursor.getString(2)
            Glide.with(art).load(AlbumModel(cursor.getLong(3))).circleCrop().transition(DrawableTransitionOptions.withCrossFade()).placeholder(CircleLabelDrawable())
        } else {
            titleView.text = track.title
            // The shared Date is set to this entry's published time before formatting.
            date.time = track.publishedDate
            subtitleView.text = track.owner + " – " + dateFormat.format(date)
            Glide.with(art).load(track.description).circleCrop().placeholder(CircleLabelDrawable())
        }
        request.into(art)
        popupDialog!!.addViewAtTop(header)
        // The track and position are captured here, so the option acts on the row that opened the
        // menu.
        popupDialog!!.addItems(options) { option -> if (option != null) onMenuOptionSelected(track, position, option) }
        popupDialog!!.show()
    }

    /**
     * Group positions double as stable group ids.
     */
    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * Media ids of local queue entries, in queue order.
     */
    fun getLocalTrackIds(): List<Long> = nowPlayingList.filter { it.kind == 0 }.map { it.mediaId }

    /**
     * Drag and swipe start and finish events all rebind every row, which refreshes tags, positions
     * and the current-row highlight.
     */
    override fun onChildDragStarted(groupPosition: Int, childPosition: Int) {
        notifyDataSetChanged()
    }

    /**
     * Supplies the layout manager with predictive animations enabled.
     */
    fun createLayoutManager(): MyCustomLayoutManager = MyCustomLayoutManager(main)

    /**
     * Groups can never be dropped onto each other.
     */
    override fun onCheckGroupCanDrop(draggingGroupPosition: Int, dropGroupPosition: Int): Boolean = false

    /**
     * Stops the footer timer first, then closes the cursor and dismisses any dialog still held.
     */
    fun release() {
        footer.cancelTimer()
        cursor?.close()
        addToPlayingDialog?.dismiss()
        popupDialog?.dismiss()
    }

    /**
     * Children use a single view type.
     */
    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int = 0

    /**
     * Every step runs inside try, so any exception, such as a stale position, hides the row
     * instead of failing the bind.
     */
    override fun onBindChildViewHolder(holder: ItemHolder, groupPosition: Int, childPosition: Int, viewType: Int) {
        try {
            val current = player.currentIndex
            // Group 0 reads history and group 1 reads the queue, matching getChildCount and
            // getChildId.
            val track = if (groupPosition == 0 && showHistory) historyList[childPosition] else nowPlayingList[childPosition]
            if (groupPosition == 1) {
                // Only queue rows tag the copy button, which onPlayNextClicked reads.
                holder.copyButton.tag = childPosition
            }
            holder.bind(groupPosition, childPosition)
            if (track.kind == 0) {
                val cursorPosition = findCursorPosition(track)
                val cursor = this.cursor!!
                // A local entry missing from the cursor is hidden rather than removed from the
                // list.
                if (cursor.moveToPosition(cursorPosition)) {
                    holder.itemView.visibility = View.VISIBLE
                    holder.foreground.tag = childPosition
                    holder.popupAlbumButton.tag = childPosition
                    // Shown 1-based: child 0 shows "1".
                    holder.positionText.text = (childPosition + 1).toString()
                    holder.title.text = cursor.getString(1)
                    holder.subtitle.text = cursor.getString(2)
                    // Duration is shown only in group 1, taken from column 4 and formatted by
                    // formatTime.
                    holder.time.visibility = if (groupPosition != 1) View.GONE else View.VISIBLE
                    holder.time.text = MediaUtils.formatTime(cursor.getLong(4))
                    Glide.with(main).load(AlbumModel(cursor.getLong(3))).circleCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(CircleLabelDrawable()).into(holder.art)
                } else {
                    holder.itemView.visibility = View.GONE
                }
            } else {
                holder.itemView.visibility = View.VISIBLE
                holder.foreground.tag = childPosition
                holder.title.text = track.title
                // An episode with neither a download nor a media URL cannot load.
                if (!track.isDownloaded && track.mediaUrl == null) {
                    holder.subtitle.setText(R.string.error_loading_url)
                } else {
                    date.time = track.publishedDate
                    holder.subtitle.text = track.owner + " – " + dateFormat.format(date)
                }
                Glide.with(main).load(track.description).circleCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(CircleLabelDrawable()).into(holder.art)
                holder.time.visibility = View.GONE
            }
            // Only the queue row at player.currentIndex is highlighted; history rows always get
            // grayColor.
            holder.foreground.setBackgroundColor(
                if (groupPosition == 1 && current == childPosition) ThemeColors.instance.highlightLightColor else grayColor
            )
            // Pinned queue rows stay slid right by 0.47 of their width, showing the behind layer
            // that the right swipe background makes visible.
            holder.swipeItemHorizontalSlideAmount = if (groupPosition == 1 && track.isPinned) 0.47f else 0.0f
        } catch (e: Exception) {
            e.printStackTrace()
            holder.itemView.visibility = View.GONE
        }
    }

    /**
     * Header text and counts come from HeaderHolder.bind.
     */
    override fun onBindGroupViewHolder(holder: HeaderHolder, groupPosition: Int, viewType: Int) {
        holder.bind(groupPosition)
    }

    /**
     * The queue group cannot be expanded or collapsed by a tap; history can.
     */
    override fun onCheckCanExpandOrCollapseGroup(holder: HeaderHolder, groupPosition: Int, x: Int, y: Int, expand: Boolean): Boolean {
        return groupPosition != 1
    }

    /**
     * History rows never drag. The touch is moved into the foreground's coordinates, with its
     * translation rounded by adding 0.5, and tested against the drag handle's horizontal bounds.
     * For example, a foreground at left 0 with translationX 12.6 gives offsetX 13.
     */
    override fun onCheckChildCanStartDrag(holder: ItemHolder, groupPosition: Int, childPosition: Int, x: Int, y: Int): Boolean {
        if (groupPosition == 0) {
            return false
        }
        val container = holder.foreground
        val dragHandle = holder.dragHandle
        val offsetX = container.left + (container.translationX + 0.5f).toInt()
        val offsetY = container.top + (container.translationY + 0.5f).toInt()
        return isInsideHorizontally(dragHandle, x - offsetX, y - offsetY)
    }

    override fun onCheckGroupCanStartDrag(holder: HeaderHolder, groupPosition: Int, x: Int, y: Int): Boolean = false

    /**
     * Drops are always accepted; onGetChildItemDraggableRange keeps them inside the row's own
     * group.
     */
    override fun onCheckChildCanDrop(draggingGroupPosition: Int, draggingChildPosition: Int, dropGroupPosition: Int, dropChildPosition: Int): Boolean =
        true

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val binding = PlayingQueueChildBinding.inflate(main.layoutInflater, parent, false)
        return ItemHolder(binding)
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): HeaderHolder {
        val binding = PlayingQueueGroupBinding.inflate(main.layoutInflater, parent, false)
        return HeaderHolder(binding)
    }

    /**
     * The range spans only the row's own group, so queue rows cannot move into history.
     */
    override fun onGetChildItemDraggableRange(holder: ItemHolder, groupPosition: Int, childPosition: Int): ItemDraggableRange {
        return GroupPositionItemDraggableRange(groupPosition, groupPosition)
    }

    /**
     * Group 0 and touches on the drag handle cannot swipe. Otherwise the current row swipes right,
     * or not at all when its kind is 1, and any other row swipes both ways, or left when its kind
     * is 1.
     */
    override fun onGetChildItemSwipeReactionType(holder: ItemHolder, groupPosition: Int, childPosition: Int, x: Int, y: Int): Int {
        // Touches on the drag handle start a drag, so they are excluded from swiping.
        if (groupPosition != 0 && !onCheckChildCanStartDrag(holder, groupPosition, childPosition, x, y)) {
            if (shuffleEnabled) {
                if (childPosition == player.currentIndex) {
                    return if (nowPlayingList[childPosition].kind == 1) SwipeableItemConstants.REACTION_CAN_NOT_SWIPE_ANY else SwipeableItemConstants.REACTION_CAN_SWIPE_RIGHT
                }
                if (nowPlayingList[childPosition].kind != 1) {
                    return SwipeableItemConstants.REACTION_CAN_SWIPE_BOTH_H
                }
            } else {
                if (childPosition == player.currentIndex) {
                    return if (nowPlayingList[childPosition].kind == 1) SwipeableItemConstants.REACTION_CAN_NOT_SWIPE_ANY else SwipeableItemConstants.REACTION_CAN_SWIPE_RIGHT
                }
                if (nowPlayingList[childPosition].kind != 1) {
                    return SwipeableItemConstants.REACTION_CAN_SWIPE_BOTH_H
                }
            }
            return SwipeableItemConstants.REACTION_CAN_SWIPE_LEFT
        }
        return SwipeableItemConstants.REACTION_CAN_NOT_SWIPE_ANY
    }

    /**
     * Built from childRangeStart and childRangeEnd, though onCheckGroupCanStartDrag never lets a
     * group drag start.
     */
    override fun onGetGroupItemDraggableRange(holder: HeaderHolder, groupPosition: Int): ItemDraggableRange {
        val start = childRangeStart(groupPosition)
        val end = childRangeEnd(groupPosition)
        return GroupPositionItemDraggableRange(start, end)
    }

    override fun onGetGroupItemSwipeReactionType(holder: HeaderHolder, groupPosition: Int, x: Int, y: Int): Int = 0

    override fun onSetChildItemSwipeBackground(holder: ItemHolder, groupPosition: Int, childPosition: Int, type: Int) {
        // The neutral and left backgrounds hide the behind layer and the right one shows it. Other
        // types keep color 0, which is transparent.
        var color = 0
        if (type == SwipeableItemConstants.DRAWABLE_SWIPE_NEUTRAL_BACKGROUND) {
            holder.behind.visibility = View.GONE
        } else if (type == SwipeableItemConstants.DRAWABLE_SWIPE_LEFT_BACKGROUND) {
            holder.behind.visibility = View.GONE
            color = draggingRowColor
        } else if (type == SwipeableItemConstants.DRAWABLE_SWIPE_RIGHT_BACKGROUND) {
            color = normalRowColor
            holder.behind.visibility = View.VISIBLE
        }
        // Applied to itemView, which sits behind the sliding foreground container.
        holder.itemView.setBackgroundColor(color)
    }

    override fun onSetGroupItemSwipeBackground(holder: HeaderHolder, groupPosition: Int, type: Int) {}

    /**
     * A left swipe unpins a pinned row and removes any other row; a right swipe pins; anything
     * else does nothing.
     */
    override fun onSwipeChildItem(holder: ItemHolder, groupPosition: Int, childPosition: Int, result: Int): SwipeResultAction {
        return when (result) {
            SwipeableItemConstants.RESULT_CANCELED -> NoOpAction()
            // Only queue rows reach here, since group 0 rows cannot swipe, so the pinned check
            // reads nowPlayingList.
            SwipeableItemConstants.RESULT_SWIPED_LEFT -> if (nowPlayingList[childPosition].isPinned) {
                ToggleCheckAction(groupPosition, childPosition, false)
            } else {
                RemoveAction(groupPosition, childPosition)
            }
            SwipeableItemConstants.RESULT_SWIPED_RIGHT -> ToggleCheckAction(groupPosition, childPosition, true)
            else -> NoOpAction()
        }
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Item ids come from the service's fresh ids, which is why every inserted copy gets
        // nextId.
        return (if (groupPosition == 0 && showHistory) historyList else nowPlayingList)[childPosition].id
    }

    override fun onSwipeChildItemStarted(holder: ItemHolder, groupPosition: Int, childPosition: Int) {
        notifyDataSetChanged()
    }

    /**
     * Headers never swipe, so no result action is returned.
     */
    override fun onSwipeGroupItem(holder: HeaderHolder, groupPosition: Int, result: Int): SwipeResultAction? = null

    override fun onSwipeGroupItemStarted(holder: HeaderHolder, groupPosition: Int) {
        notifyDataSetChanged()
    }

    /**
     * onMoveChildItem has already moved the entry, so a full rebind updates positions, tags and
     * the highlight.
     */
    override fun onChildDragFinished(
        fromGroupPosition: Int,
        fromChildPosition: Int,
        toGroupPosition: Int,
        toChildPosition: Int,
        result: Boolean
    ) {
        notifyDataSetChanged()
    }

    /**
     * Always two groups: history at 0 and queue at 1.
     */
    override fun getGroupCount(): Int = 2

    /**
     * Synchronized on the adapter. Example: local entries with media ids 5 and 9 give the
     * selection "_id in (5,9)".
     */
    @Synchronized
    fun reloadCursor() {
        val oldCursor = this.cursor
        val where = (nowPlayingList + historyList)
            .filter { it.kind == 0 }
            .joinToString(",", "_id in (", ")") { it.mediaId.toString() }
        // The old cursor is closed before the new query runs.
        oldCursor?.close()
        val candidate = main.applicationContext.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, queryProjection, where, null, null
        )
        // When the query returns null, the cursor field and cursorIndexes are left unchanged.
        if (candidate != null) {
            this.cursor = candidate
            val count = candidate.count
            MediaUtils.logDebug("size = $count")
            cursorIndexes = LongArray(count)
            // Copies column 0 of each row so lookups compare ids without moving the cursor.
            for (i in 0 until count) {
                candidate.moveToPosition(i)
                cursorIndexes[i] = candidate.getLong(0)
            }
            // Starts the scan that resolves entries against the new ids, then refreshes the
            // counter.
            removeMissingTracks()
            updateCounter()
        }
    }

    /**
     * The parent given here is dismissed before PlayerActivity opens from a row or history tap.
     */
    fun setDismissListener(dismissParentListener: DismissListener) {
        this.dismissListener = dismissParentListener
    }

    /**
     * Rebinds all rows and the counter; the intent goes to updateFooter, where null means read the
     * service's current track.
     */
    fun refreshAll(intent: Intent?) {
        notifyDataSetChanged()
        updateCounter()
        updateFooter(intent)
    }

    /**
     * currentIndex is adjusted before the list changes so it keeps pointing at the same track.
     * Example with current 3: moving 1 to 5 gives 2, moving 5 to 1 gives 4, and moving 3 to 6
     * gives 6. The move is reported as a removal plus an insertion.
     */
    override fun onMoveChildItem(fromGroupPosition: Int, fromChildPosition: Int, toGroupPosition: Int, toChildPosition: Int) {
        if (fromChildPosition == toChildPosition) {
            return
        }
        val current = player.currentIndex
        if (fromChildPosition < current && toChildPosition >= current) {
            player.setCurrentIndex(current - 1)
        } else if (fromChildPosition > current && toChildPosition <= current) {
            player.setCurrentIndex(current + 1)
        } else if (current == fromChildPosition) {
            player.setCurrentIndex(toChildPosition)
        }
        val track = nowPlayingList.removeAt(fromChildPosition)
        mExpandableItemManager.notifyChildItemRemoved(fromGroupPosition, fromChildPosition)
        mExpandableItemManager.notifyGroupItemChanged(fromGroupPosition)
        nowPlayingList.add(toChildPosition, track)
        mExpandableItemManager.notifyChildItemInserted(toGroupPosition, toChildPosition)
        mExpandableItemManager.notifyGroupItemChanged(toGroupPosition)
        player.saveQueue()
        modified = true
        updateCounter()
    }

    override fun onGroupDragStarted(groupPosition: Int) {
        notifyDataSetChanged()
    }

    /**
     * True once any queue or history change has been made through this adapter.
     */
    fun isModified(): Boolean = modified

    /**
     * Group 0 counts history entries, or the played entries (currentIndex) when history is off;
     * group 1 counts the whole queue.
     */
    override fun getChildCount(groupPosition: Int): Int {
        if (groupPosition == 0) {
            if (!showHistory) {
                return player.currentIndex
            }
            return historyList.size
        }
        return nowPlayingList.size
    }

    /**
     * Groups never move.
     */
    override fun onMoveGroupItem(fromGroupPosition: Int, toGroupPosition: Int) {}

    override fun onGroupDragFinished(fromGroupPosition: Int, toGroupPosition: Int, result: Boolean) {
        notifyDataSetChanged()
    }

    /**
     * Headers use a single view type.
     */
    override fun getGroupItemViewType(groupPosition: Int): Int = 0

    /**
     * Built from the adapter's property initializers after the colours, which it reads. Tapping
     * the footer opens the player and its button toggles playback. The timer started in init keeps
     * the seek bar and button in step with the service.
     */
    inner class FooterHolder(binding: PlayingRowBinding) {
        val title: TextView = binding.row1
        val artist: TextView = binding.row2
        val playButton: ImageView = binding.play
        val seekBar: ZSeekBar = binding.seekBar
        /**
         * Receives every footer art load made in updateFooter.
         */
        val artTarget: CustomViewTarget<View, Drawable>
        private val timer: FooterTimer

        init {
            binding.root.setOnClickListener { onFooterClicked() }
            title.setTextColor(primaryTextColor)
            title.typeface = FontLoader.getSecondaryFont()
            title.paint.isFakeBoldText = true
            artist.typeface = FontLoader.getSecondaryFont()
            artist.setSingleLine(true)
            artist.setTextColor(secondaryTextColor)
            // Disabled, so the seek bar only displays the service's position and duration.
            seekBar.isEnabled = false
            seekBar.setMediaPositionDuration(player.positionAndDuration)
            seekBar.setPrimaryColor(primaryTextColor)
            artTarget = ArtTarget(binding.art, binding)
            playButton.setOnClickListener { onFooterPlayClicked() }
            updatePlayPauseButton(player.isPlaying())
            // Ticks about once a second for six seconds; onFinish then restarts it while the
            // cursor is non-null.
            timer = FooterTimer(6000L, 1000L)
            timer.start()
        }

        private fun onFooterClicked() {
            main.startActivity(Intent(main.applicationContext, PlayerActivity::class.java))
        }

        /**
         * Redraws from the service's state after toggling rather than assuming the new state.
         */
        private fun onFooterPlayClicked() {
            player.togglePlayPause()
            updatePlayPauseButton(player.isPlaying())
        }

        fun cancelTimer() {
            timer.cancel()
        }

        /**
         * Draws a play/pause view into a 50dp square bitmap and shows it in the ImageView. At
         * density 2.0 this is 100 by 100 pixels. It is called on each timer tick, so a new bitmap
         * is made every second.
         */
        fun updatePlayPauseButton(isPlaying: Boolean) {
            val size = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50.0f, player.resources.displayMetrics
            ).toInt()
            val button: View = Mode_PlayPause_Button(player, isPlaying, primaryTextColor)
            button.measure(size, size)
            button.layout(0, 0, size, size)
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            button.draw(Canvas(bitmap))
            playButton.setImageBitmap(bitmap)
        }

        /**
         * On success, the footer takes the service's dialog theme colours when present, otherwise
         * the adapter's. On failure, it clears the background and restores the adapter colours.
         */
        private inner class ArtTarget(
            private val art: ImageView,
            private val binding: PlayingRowBinding
        ) : CustomViewTarget<View, Drawable>(art) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                art.setImageDrawable(errorDrawable)
                binding.root.background = null
                title.setTextColor(primaryTextColor)
                artist.setTextColor(secondaryTextColor)
                playButton.setColorFilter(primaryTextColor)
                seekBar.setPrimaryColor(primaryTextColor)
            }

            override fun onResourceCleared(placeholder: Drawable?) {
                art.setImageDrawable(placeholder)
            }

            override fun onResourceReady(bitmap: Drawable, transition: Transition<in Drawable>?) {
                art.setImageDrawable(bitmap)
                val colors = player.getDialogTheme()
                if (colors != null) {
                    binding.root.setBackgroundColor(colors.backgroundColor)
                    title.setTextColor(colors.textColor)
                    artist.setTextColor(colors.labelColor)
                } else {
                    title.setTextColor(primaryTextColor)
                    artist.setTextColor(secondaryTextColor)
                }
                // Reuses the title's resulting colour so the button and seek bar match whichever
                // branch ran.
                playButton.setColorFilter(title.currentTextColor)
                seekBar.setPrimaryColor(title.currentTextColor)
            }
        }

        private inner class FooterTimer(millisInFuture: Long, countDownInterval: Long) :
            CountDownTimer(millisInFuture, countDownInterval) {
            /**
             * Restarting from onFinish makes the six-second timer repeat until cancelTimer is
             * called or the cursor is null.
             */
            override fun onFinish() {
                if (cursor != null) {
                    timer.start()
                }
            }

            /**
             * Exceptions from the service or the views are printed and the tick ends; later ticks
             * still run.
             */
            override fun onTick(millisUntilFinished: Long) {
                try {
                    seekBar.setMediaPositionDuration(player.positionAndDuration)
                    updatePlayPauseButton(player.isPlaying())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Predictive animations let the insert and remove notifications animate rows entering and
     * leaving.
     */
    class MyCustomLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun supportsPredictiveItemAnimations(): Boolean = true
    }

    /**
     * Implemented by the hosting parent; called before PlayerActivity is started.
     */
    interface DismissListener {
        fun dismiss()
    }

    /**
     * After the row slides fully in the swiped direction, it sets the pinned flag and rebinds the
     * row only when the flag actually changes.
     */
    private inner class ToggleCheckAction(
        private val groupPosition: Int,
        private val childPosition: Int,
        private val pinned: Boolean
    ) : SwipeResultActionMoveToSwipedDirection() {
        override fun onPerformAction() {
            super.onPerformAction()
            if (nowPlayingList[childPosition].isPinned != pinned) {
                nowPlayingList[childPosition].isPinned = pinned
                mExpandableItemManager.notifyChildItemChanged(groupPosition, childPosition)
            }
        }
    }

    /**
     * Removes the queue entry at the position captured when the swipe ended, saves the queue and
     * notifies group 1.
     */
    private inner class RemoveAction(private val groupPosition: Int, private val childPosition: Int) : SwipeResultActionRemoveItem() {
        override fun onPerformAction() {
            super.onPerformAction()
            player.removeFromQueue(childPosition)
            player.saveQueue()
            modified = true
            mExpandableItemManager.notifyChildItemRemoved(groupPosition, childPosition)
            mExpandableItemManager.notifyGroupItemChanged(groupPosition)
        }

        /**
         * After the slide ends, a full rebind renumbers the rows and the counter is refreshed.
         */
        override fun onSlideAnimationEnd() {
            super.onSlideAnimationEnd()
            notifyDataSetChanged()
            updateCounter()
        }
    }

    /**
     * Returns the row to its resting place with no data change.
     */
    private class NoOpAction : SwipeResultActionDefault()

    /**
     * The clear label's tag carries the group position that onClearClicked reads.
     */
    inner class HeaderHolder(binding: PlayingQueueGroupBinding) : BaseHolder(binding.root) {
        private val title: TextView = binding.row0
        private val count: TextView = binding.row1
        private val clear: TextView = binding.row2

        init {
            foreground.setBackgroundColor(ThemeColors.instance.highlightLightColor)
            title.setTextColor(secondaryAccentColor)
            title.typeface = FontLoader.getSecondaryFont()
            title.paint.isFakeBoldText = true
            count.setTextColor(accentColor)
            count.typeface = FontLoader.getSecondaryFont()
            count.paint.isFakeBoldText = true
            // This text is replaced by the count whenever bind runs.
            count.text = main.getString(R.string.clear).uppercase(Locale.getDefault())
            clear.paint.isFakeBoldText = true
            clear.setTextColor(accentColor)
            clear.typeface = FontLoader.getSecondaryFont()
            clear.text = main.getString(R.string.clear).uppercase(Locale.getDefault())
            clear.setOnClickListener(clearListener)
        }

        /**
         * Example: a queue of 5 shows "5" plus the tracks or shuffle label. A queue of 1 shows
         * only the label and hides clear, since clearing the queue keeps the current track.
         */
        fun bind(groupPosition: Int) {
            itemView.tag = groupPosition
            clear.tag = groupPosition
            val childCount = this@NowPPLA.getChildCount(groupPosition)
            if (groupPosition == 0) {
                title.text = main.getString(if (showHistory) R.string.history else R.string.playlist)
                    .uppercase(Locale.getDefault())
                count.text = if (childCount > 0) childCount.toString() else ""
                // INVISIBLE keeps the header's layout the same when history is empty.
                clear.visibility = if (childCount <= 0) View.INVISIBLE else View.VISIBLE
            } else {
                title.text = main.getString(R.string.playing).uppercase(Locale.getDefault())
                val countText = if (childCount > 1) childCount.toString() else ""
                val suffix = " " + main.getString(if (shuffleEnabled) R.string.shuffle_all else R.string.tracks)
                count.text = "$countText$suffix"
                clear.visibility = if (childCount <= 1) View.INVISIBLE else View.VISIBLE
            }
        }
    }

    /**
     * foreground is the view that slides during swipes, and the expand flags are kept per holder
     * for the expandable manager.
     */
    abstract class BaseHolder(itemView: View) : AbstractDraggableSwipeableItemViewHolder(itemView), ExpandableItemViewHolder {
        val foreground: View = itemView.findViewById(R.id.foreground)
        private val expandState: ExpandableItemState = ExpandableItemState()

        override fun setExpandStateFlags(flags: Int) {
            expandState.flags = flags
        }

        override fun getSwipeableContainerView(): View = foreground

        override fun getExpandStateFlags(): Int = expandState.flags

        override fun getExpandState(): ExpandableItemState = expandState
    }

    /**
     * The click listeners are shared adapter fields; bind and onBindChildViewHolder set the tags
     * that tell them which row was tapped.
     */
    inner class ItemHolder(binding: PlayingQueueChildBinding) : BaseHolder(binding.root) {
        val behind: LinearLayout = binding.behind
        val title: TextView = binding.row1
        val subtitle: TextView = binding.row2
        val time: TextView = binding.time
        val positionText: TextView = binding.position
        val copyButton: CopyButton = binding.copy
        val popupAlbumButton: PopupAlbumButton = binding.popupAlbum
        val dragHandle: DragHandleView = binding.drag
        private val dots: ThreeDotsView = binding.dots
        val art: ImageView = binding.art

        init {
            foreground.setBackgroundColor(grayColor)
            title.setTextColor(primaryTextColor)
            title.typeface = FontLoader.getSecondaryFont()
            time.setTextColor(secondaryAccentColor)
            time.typeface = FontLoader.getTertiaryFont()
            positionText.setTextColor(ThemeColors.instance.scrimColor)
            positionText.typeface = FontLoader.getTertiaryFont()
            subtitle.typeface = FontLoader.getSecondaryFont()
            subtitle.setSingleLine(true)
            subtitle.setTextColor(secondaryTextColor)
            copyButton.setOnClickListener(playNextListener)
            popupAlbumButton.setOnClickListener(addToPlayingListener)
            dragHandle.setColor(accentColor)
            dots.setOnClickListener(menuListener)
            dots.setColor(accentColor)
            // Group 0 until bind sets the real group.
            itemView.tag = 0
        }

        /**
         * History rows show the menu dots and insert-and-play on tap. Queue rows show the drag
         * handle and duration and play or unpin on tap.
         */
        fun bind(groupPosition: Int, childPosition: Int) {
            itemView.tag = groupPosition
            val listener: View.OnClickListener
            if (groupPosition == 0) {
                dragHandle.visibility = View.GONE
                time.visibility = View.GONE
                dots.visibility = View.VISIBLE
                dots.tag = childPosition
                listener = historyPlayListener
            } else {
                dragHandle.visibility = View.VISIBLE
                time.visibility = View.VISIBLE
                dots.visibility = View.GONE
                listener = playListener
            }
            foreground.setOnClickListener(listener)
        }
    }

    companion object HitTester {
        // True when x lies within the view's translated horizontal bounds
        private fun isInsideHorizontally(view: View, x: Int, y: Int): Boolean {
            // Rounds the translation to the nearest pixel, matching the offset rounding in
            // onCheckChildCanStartDrag.
            val translationX = (view.translationX + 0.5f).toInt()
            val left = view.left + translationX
            val right = view.right + translationX
            // Both edges are inclusive, and y is not checked.
            return left <= x && x <= right
        }
    }
}
