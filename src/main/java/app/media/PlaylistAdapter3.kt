/*
 * Shows the playback service's queue as a RecyclerView list, one row per queue entry, with the
 * current entry drawn at full opacity. loadTracks reads the queue and current index from the
 * service and queries MediaStore for the title and artist of kind-0 entries. It also copies each
 * returned _id into mCursorIdxs, so onBindViewHolder can find a track's cursor row; other entries
 * show their own decoded title, owner and published date. refreshPlaying moves the highlight, and
 * tapping a row asks the service to play that position. loadTracks runs from init, before any
 * bind, and closeCursor releases the cursor.
 */
package app.media

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.provider.MediaStore
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.obdevan.and.zplayer.PlaybackService
import app.obdevan.and.zplayer.R
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Locale
import app.binding.PlayingQueueChildBinding
import app.library.Playable

class PlaylistAdapter3(player: PlaybackService)
    : RecyclerView.Adapter<PlaylistAdapter3.TrackViewHolder>() {
    private val player: PlaybackService
    private var items: List<Playable>? = null
    private val context: Context
    private var cursor: Cursor? = null
    /**
     * Holds the _id of each cursor row at that row's index, so a media id can be mapped to a
     * cursor position without moving the cursor.
     */
    private lateinit var mCursorIdxs: LongArray
    /**
     * Queue index of the current item as last read from the service.
     */
    private var playingIndex = 0

    // Pre-allocate formatters and objects
    private val dateFormat: SimpleDateFormat =
        SimpleDateFormat("MMM d, yyyy • hh:mm a", Locale.getDefault())
    /**
     * Reused for every row by calling setTime before formatting, so binding allocates no Date per
     * row.
     */
    private val date: Date = Date(0L)
    /**
     * One listener is shared by all holders; it tells rows apart by the position tag set in
     * onBindViewHolder.
     */
    private val clickListener = View.OnClickListener { v: View -> this.onItemClick(v) }

    init {
        this.player = player
        this.context = player.getApplicationContext()
        // Ids come from each Playable's getId, so RecyclerView can keep row views across
        // notifyDataSetChanged.
        setHasStableIds(true)
        loadTracks()
    }

    /**
     * Returns the cursor row whose _id matches the given track id, or -1 if none does.
     */
    private fun findCursorIndex(trackId: Long): Int {
        // Linear scan, so each lookup costs time in proportion to the number of cursor rows; the
        // first match wins.
        for (i in mCursorIdxs.indices) {
            if (trackId == mCursorIdxs[i]) return i
        }
        return -1
    }

    fun loadTracks() {
        playingIndex = player.getCurrentIndex()
        // Every queue item gets a row, so adapter positions match queue indices; only tracks of
        // kind 0 are looked up in MediaStore.
        val queue = player.getQueue()
        val liveTracks = queue.filter { it.getKind() == 0 }
        // For tracks with mediaId values 12 and 40 this yields "_id IN (12,40)".
        val whereClause = liveTracks.joinToString(",", "_id IN (", ")") { track -> track.getMediaId().toString() }

        // The old cursor is closed here but stays assigned until newCursor is stored below.
        cursor?.close()
        val cols = arrayOf<String?>( // columns queried from MediaStore
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION
        )
        val newCursor = player.getContentResolver().query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            cols, whereClause, null, null
        )
        if (newCursor != null) {
            // If the query returns null, mCursorIdxs keeps its earlier contents and cursor becomes
            // null.
            mCursorIdxs = LongArray(newCursor.getCount())
            for (i in mCursorIdxs.indices) {
                newCursor.moveToPosition(i)
                mCursorIdxs[i] = newCursor.getLong(0)
            }
        }
        cursor = newCursor

        items = queue
        // The whole list is rebound because the queue may have changed in both length and order.
        notifyDataSetChanged()
    }

    fun closeCursor() {
        cursor?.close()
    }

    @Synchronized
    fun refreshPlaying() {
        // If the current index moves from 3 to 5, row 3 is rebound at 0.5 alpha and row 5 at 1.0.
        val previous = playingIndex
        playingIndex = player.getCurrentIndex()
        // Only the old and the new current rows are rebound.
        notifyItemChanged(previous)
        notifyItemChanged(playingIndex)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        try {
            val track = items!![position]
            holder.titleView.setAlpha(if ((playingIndex == position)) 1.0f else 0.5f)
            if (track.getKind() == 0) {
                // An index of -1 makes moveToPosition return false, so the row is hidden.
                if (!cursor!!.moveToPosition(findCursorIndex(track.getMediaId().toLong()))) {
                    holder.itemView.setVisibility(View.GONE)
                    return
                }
                holder.itemView.setVisibility(View.VISIBLE)
                // The tag carries the adapter position that onItemClick passes to playAt.
                holder.itemView.setTag(position)
                // Columns 1 and 2 are TITLE and ARTIST, following the order of cols in loadTracks.
                holder.titleView.setText(cursor!!.getString(1))
                holder.subtitleView.setText(cursor!!.getString(2))
            } else {
                holder.itemView.setVisibility(View.VISIBLE)
                holder.itemView.setTag(position)
                holder.titleView.setText(
                    MediaUtils.urlDecode(track.getTitle())
                )
                if (track.isAvailable()) {
                    holder.subtitleView.setText(R.string.error_loading_url)
                } else {
                    // The published date is read as epoch milliseconds and printed with dateFormat
                    // after the decoded owner.
                    date.setTime(track.getPublishedDate())
                    holder.subtitleView.setText(
                        MediaUtils.urlDecode(track.getOwner()) +
                                " – " + dateFormat.format(date)
                    )
                }
            }
        } catch (ex: Exception) {
            // Any failure while binding, such as a null cursor, hides the row instead of ending
            // the bind with an exception.
            ex.printStackTrace()
            holder.itemView.setVisibility(View.GONE)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        val binding = PlayingQueueChildBinding.inflate(
            LayoutInflater.from(context),
            parent, false
        )
        return TrackViewHolder(binding)
    }


    override fun getItemCount(): Int {
        // Zero until loadTracks has set items.
        return if (items != null) items!!.size else 0
    }

    override fun getItemId(position: Int): Long {
        return items!![position].getId()
    }

    override fun getItemViewType(position: Int): Int {
        // Every row uses the same layout.
        return 0
    }

    private fun onItemClick(v: View) {
        val pos = v.getTag() as Int
        // Nothing happens when there is no cursor or the tapped row is already current.
        if (cursor != null && player.getCurrentIndex() != pos)
            player.playAt(pos)
    }

    inner class TrackViewHolder(b: PlayingQueueChildBinding) :
        RecyclerView.ViewHolder(b.getRoot()) {
        val titleView: TextView
        val subtitleView: TextView


        /**
         * Styling is fixed once per holder, so a bind only changes text, alpha, visibility and
         * tag.
         */
        init {
            titleView = b.row1
            titleView.setTypeface(FontLoader.getTertiaryFont())
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            val mThemeInstance = ThemeColors.instance
            titleView.setTextColor(if ((mThemeInstance.isDarkMode)) Color.WHITE else Color.DKGRAY)
            titleView.getPaint().setFakeBoldText(true)

            subtitleView = b.row2
            subtitleView.setTextColor(mThemeInstance.scrimLightColor)
            subtitleView.setTypeface(FontLoader.getSecondaryFont())
            subtitleView.setSingleLine(true)

            b.getRoot().setOnClickListener(clickListener)
            // time, behind and drag are removed from layout, while art is only INVISIBLE and still
            // keeps its space.
            b.time.setVisibility(View.GONE)
            b.behind.setVisibility(View.GONE)
            b.art.setVisibility(View.INVISIBLE)
            b.drag.setVisibility(View.GONE)
        }
    }
}
