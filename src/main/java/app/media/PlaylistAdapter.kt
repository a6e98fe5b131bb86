/*
 * Shows one playlist's tracks in a RecyclerView. The tracks are loaded from PlaylistStore on the
 * IO dispatcher, and then the whole list is refreshed on the main thread. The list shows either a
 * single empty-message row, or one row per track with a shuffle header at position 0 when there
 * are more than three tracks. Each song row keeps its track index in its view tag, and shared
 * click listeners read that tag back. A tap starts playback and opens PlayerActivity, while a long
 * press opens an action menu for that track.
 */
package app.media

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import albumart.AlbumModel
import app.obdevan.and.zplayer.BaseActivity
import app.obdevan.and.zplayer.PlayerActivity
import app.obdevan.and.zplayer.PlaylistSelected
import app.obdevan.and.zplayer.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import app.binding.ErrorInfoBinding
import app.binding.SongRowBinding
import app.binding.TracksViewShuffleHeaderBinding
import app.dialog.CircleLabelDrawable
import app.dialog.MediaActionDialog
import dialogs.MediaDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.library.MutableTrack
import java.util.Locale

class PlaylistAdapter(
  private val activity: PlaylistSelected,
  private val playlistId: Long
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  private val store = PlaylistStore(activity)
  private val inflater = activity.layoutInflater
  /**
   * Filled only by loadItems; binding, item ids and click handlers all index into it.
   */
  private val items = mutableListOf<MutableTrack>()
  private val shuffleListener = View.OnClickListener { onShuffleClick(it) }
  private val rowClickListener = View.OnClickListener { onRowClick(it) }
  private val rowLongClickListener = View.OnLongClickListener { onRowLongClick(it) }
  private var empty = false
  /**
   * Index into items recorded by a long press and read back when a menu entry is chosen.
   */
  private var selectedPosition = 0
  /**
   * Stays false until the first load finishes, so getItemCount reports no rows before then.
   */
  private var loaded = false
  private var hasShuffleHeader = false

  init {
    // Stable ids come from getItemId, which derives them from each track's entryId.
    setHasStableIds(true)
    loadItems()
  }

  private fun loadItems() {
    activity.lifecycleScope.launch(Dispatchers.IO) {
      val list = store.getTracks(playlistId)
      // The list contents are replaced under its own lock on the main thread, where the rows read
      // them.
      withContext(Dispatchers.Main) {
        synchronized(items) {
          items.clear()
          items.addAll(list)
        }
        empty = items.size == 0
        // The header appears only with four or more tracks, so 3 tracks give 3 rows and 4 tracks
        // give 5 rows.
        hasShuffleHeader = items.size > 3
        loaded = true
        // A full refresh is used because a reload can add or drop the header and shift every
        // position.
        notifyDataSetChanged()
      }
    }
  }

  private fun onShuffleClick(view: View) {
    if (!empty) {
      val playbackService = activity.playbackService ?: return
      // Shuffle playback starts from index 0 with the shuffle flag set, and the player screen
      // opens only if playTracks returns true.
      if (playbackService.playTracks(items, 0, true)) {
        val intent = Intent(activity.applicationContext, PlayerActivity::class.java)
        activity.startActivity(intent)
      }
    }
  }

  private fun onRowClick(row: View) {
    if (!empty) {
      val playbackService = activity.playbackService ?: return
      // The tag holds the index into items set in onBindViewHolder, so the header offset is
      // already removed.
      if (playbackService.playTracks(items, row.tag as Int, false)) {
        val intent = Intent(activity.applicationContext, PlayerActivity::class.java)
        activity.startActivity(intent)
      }
    }
  }

  private fun onRowLongClick(row: View): Boolean {
    selectedPosition = row.tag as Int
    val selectionDialog = MediaActionDialog(activity)
    val items = intArrayOf(
      R.string.play_next,
      R.string.add_to_now_playing,
      R.string.remove_from_playlist,
      R.string.info,
    )
    // Written as this.items because the local items array above shadows the field.
    selectionDialog.setTitle(this.items[selectedPosition].title)
    selectionDialog.addTextItems(items) { onMenuItemSelected(it) }
    selectionDialog.show()
    return true
  }

  /**
   * integer is the string resource id of the chosen entry; null or any other id does nothing.
   */
  private fun onMenuItemSelected(integer: Int?) {
    val item = items[selectedPosition]
    when (integer) {
      R.string.play_next -> {
        activity.playbackService?.enqueue(QueueMode.NEXT, item.id)?.show()
        return
      }

      R.string.add_to_now_playing -> {
        activity.playbackService?.enqueue(QueueMode.LAST, item.id)?.show()
      }

      R.string.remove_from_playlist -> {
        // Removes by the track's index in the loaded list, then reloads the whole playlist so that
        // rows and indexes match the store again.
        store.removeTrack(playlistId, selectedPosition)
        loadItems()
      }

      R.string.info -> {
        val selectionDialog = MediaDialog(activity)
        selectionDialog.setTitle(activity.getString(R.string.properties).uppercase(Locale.getDefault()))
        selectionDialog.showTrackDetails(item)
        selectionDialog.show()
      }
    }
  }

  override fun getItemCount(): Int {
    if (!loaded) return 0
    // An empty playlist still shows one row, which holds the empty-playlist message.
    if (empty) return 1
    // Add one for the shuffle_header option if needed
    return (if (hasShuffleHeader) 1 else 0) + items.size
  }

  override fun getItemViewType(position: Int): Int {
    if (empty) return 0
    // Type 0 is the message row, 2 is the shuffle header and 1 is a song row, matching the
    // branches in onCreateViewHolder.
    return if (hasShuffleHeader && position == 0) 2 else 1
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {
    return when (viewType) {
      0 -> TextViewHolder(ErrorInfoBinding.inflate(inflater, parent, false))
      1 -> SongHolder(SongRowBinding.inflate(inflater, parent, false))
      else -> ShuffleHolder(TracksViewShuffleHeaderBinding.inflate(inflater, parent, false))
    }
  }

  override fun onBindViewHolder(
    holder: RecyclerView.ViewHolder,
    position: Int
  ) {
    if (!loaded) return
    if (empty) {
      (holder as TextViewHolder).bindTextRes(R.string.empty_playlist_to_add)
      return
    }
    // Shuffle header will be to the top slot
    // Item positions are now shifted by 1
    if (hasShuffleHeader && position == 0) {
      // The header needs no binding because its views and click listener are set up in
      // ShuffleHolder.
      return
    }
    // With the header present, adapter position 1 maps to index 0.
    val index = if (hasShuffleHeader) position - 1 else position
    val item = items[index]
    val songHolder = holder as SongHolder
    songHolder.titleView.text = item.title
    songHolder.subtitleView.text = item.artist
    songHolder.itemView.tag = index
    Glide.with(activity)
      .load(AlbumModel(item.albumId))
      .centerCrop()
      .transition(DrawableTransitionOptions.withCrossFade())
      .placeholder(CircleLabelDrawable())
      .into(songHolder.artView)
  }

  override fun getItemId(position: Int): Long {
    if (empty) return 1
    if (hasShuffleHeader && position == 0) return 2
    val index = if (hasShuffleHeader) position - 1 else position
    // The fixed ids 1 and 2 belong to the message row and the header, and songs are offset by 3,
    // so entryId 0 gives id 3.
    return 3 + items[index].entryId
  }

  private inner class ShuffleHolder(
    binding: TracksViewShuffleHeaderBinding
  ) : RecyclerView.ViewHolder(binding.root) {
    private val shuffleTitleView = binding.shuffletext
    private val shuffleButton = binding.playbutton

    init {
      shuffleTitleView.setTextColor(activity.primaryColor)
      shuffleTitleView.typeface = FontLoader.getSecondaryFont()
      shuffleButton.setShuffleMode(ShuffleMode.SHUFFLE_NORMAL.value)
      shuffleButton.setBackgroundColor(ThemeColors.instance.surfaceColor)
      // Tapping anywhere on the header shuffles the whole list.
      itemView.setOnClickListener(shuffleListener)
      itemView.setOnTouchListener(BaseActivity.touchScaleListener)
    }
  }

  open inner class SongHolder(binding: SongRowBinding) : RecyclerView.ViewHolder(binding.root) {
    val titleView = binding.row0
    val subtitleView = binding.row1
    val artView = binding.art

    init {
      titleView.setTextColor(activity.primaryColor)
      titleView.typeface = FontLoader.getSecondaryFont()
      subtitleView.setTextColor(activity.secondaryColor)
      subtitleView.typeface = FontLoader.getSecondaryFont()
      subtitleView.paint.isFakeBoldText = true
      itemView.setOnTouchListener(BaseActivity.touchScaleListener)
      // All song rows share one listener each for click and long click; they tell rows apart only
      // by the tag set in onBindViewHolder.
      itemView.setOnClickListener(rowClickListener)
      itemView.setOnLongClickListener(rowLongClickListener)
    }
  }
}
