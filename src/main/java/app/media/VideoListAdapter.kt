/*
 * Lists device videos from MediaStore, newest added first, optionally keeping only those whose
 * file path contains `filter`. The query runs synchronously in init and fills `videos`; when it
 * yields nothing, one header item takes its place, and view type 0 shows a message for it. Rows
 * carry their position in the view tag. A tap launches VideoPlayerFL with every listed id and the
 * tapped position. A long press stores the item in `selectedItem` and opens a one-entry menu,
 * whose callback shows that item's details.
 */
package app.media

import android.content.ContentUris
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ArtistSelVideoBinding
import app.binding.ErrorInfoBinding
import app.dialog.ChevronDrawable
import app.dialog.MediaActionDialog
import app.obdevan.and.zplayer.BaseActivity
import app.obdevan.and.zplayer.R
import app.obdevan.and.zplayer.VideoBrowser
import app.obdevan.and.zplayer.VideoPlayerFL
import app.obdevan.customview.ExplicitButton
import com.bumptech.glide.Glide
import dialogs.MediaDialog
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.io.File

class VideoListAdapter(activity: VideoBrowser, val filter: String?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val activity: VideoBrowser = activity
    private val inflater: LayoutInflater = activity.layoutInflater
    /**
     * The same five-element array is handed to both the action menu and the details dialog, so
     * both see the same values.
     */
    private val counts = intArrayOf(0, 0, 0, 0, 0)
    /**
     * Thumbnails use this width and three quarters of it as height; for example, 200 px wide gives
     * 150 px tall.
     */
    private val thumbWidth: Int = activity.resources.getDimensionPixelSize(R.dimen.mainalbumimagesize)

    private var emptyMessage: String? = null
    private var videos: MutableList<VideoItem> = ArrayList()

    /**
     * fillVideos reads columns by index 0..5, so this order must not change.
     */
    private val projection = arrayOf(
        MediaStore.Video.Media.TITLE,
        MediaStore.Video.Media.DATE_TAKEN,
        MediaStore.Video.Media.DURATION,
        MediaStore.Video.Media.SIZE,
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DATA
    )


    private val clickListener = { view: View -> onItemClick(view) }
    private val longClickListener = { view: View -> onItemLongClick(view) }

    init {
        setHasStableIds(true)
        loadVideos()
    }

    private fun showProperties(week: Int) {
        // Details appear only for menu index 0, the single "info" entry, and only after a long
        // press has set selectedItem.
        selectedItem?.takeIf { week == 0 }?.let {
            val dialog = MediaDialog(activity)
            dialog.showVideoDetails(it, counts)
            dialog.show()
        }
    }

    private fun loadVideos() {
        videos.clear()
        // The filter is wrapped in % on both sides, so "Camera" matches any path containing it; a
        // % or _ inside the filter also acts as a LIKE wildcard.
        val cursor: Cursor? = if (filter != null) {
            activity.resolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Video.Media.DATA + " LIKE ?",
                arrayOf("%$filter%"),
                MediaStore.Video.Media.DATE_ADDED + " DESC"
            )
        } else {
            activity.resolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Video.Media.DATE_ADDED + " DESC"
            )
        }
        // The cursor is closed even when fillVideos throws.
        try {
            fillVideos(cursor, filter)
        } finally {
            cursor?.close()
        }
    }

    private fun onItemClick(view: View) {
        val video = videos[view.tag as Int]
        val player = Intent(view.context, VideoPlayerFL::class.java)
        player.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        val bundle = Bundle()
        bundle.putInt("position", video.position)
        // Ids are sent in list order, and video.position, set from the cursor row, tells the
        // player where to start.
        bundle.putLongArray("array", videos.map { it.id }.toLongArray())
        player.putExtras(bundle)

        view.context.startActivity(player)
    }


    private fun onItemLongClick(view: View): Boolean {
        val item = videos[view.tag as Int]
        // Stored so that the menu callback, which gets only an index, knows which video it refers
        // to.
        selectedItem = item

        val items: Array<String?> = arrayOfNulls(1)
        items[0] = view.context.getString(R.string.info)

        val dialog = MediaActionDialog(activity)
        dialog.setTitle(item.title)
        dialog.addVideoHeaderItems(item.id, items, { week -> onMenuSelected(week) }, counts)
        dialog.show()

        return true
    }

    private fun onMenuSelected(week: Int) {
        showProperties(week)
    }


    private fun fillVideos(cursor: Cursor?, s: String?) {
        if (cursor != null && cursor.count > 0) {
            // The list is replaced with a new one sized to the cursor count.
            videos = ArrayList(cursor.count)

            val max = cursor.count
            for (index in 0 until max) {
                // A row that cannot be reached is skipped; position keeps the cursor index, not
                // the list index.
                if (cursor.moveToPosition(index)) {
                    val video = VideoItem()
                    video.title = cursor.getString(0)
                    video.dateTaken = cursor.getLong(1)
                    video.duration = cursor.getLong(2)
                    video.size = cursor.getLong(3)
                    video.id = cursor.getLong(4)
                    video.path = File(cursor.getString(5)).path
                    // For /sdcard/DCIM/Camera/a.mp4, folder becomes "Camera".
                    video.folder = File(video.path!!).parentFile!!.name
                    video.position = index
                    videos.add(video)
                }
            }
        } else {
            // No videos: a single header item shows the message instead
            emptyMessage = if (s == null) {
                // With no filter, a general message is used; otherwise the filter text is appended
                // to the message.
                activity.getString(R.string.no_videos_found_all)
            } else {
                activity.getString(R.string.no_videos_found) + " " + s
            }
            val video = VideoItem()
            video.isHeader = true
            videos.add(video)
        }
    }

    private var selectedItem: VideoItem? = null

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        val video = videos[position]
        // The header row gets only the message text and no tag.
        if (video.isHeader) {
            (vh as TextViewHolder).bindText(emptyMessage)
        } else {
            vh as VideoViewHolder
            vh.itemView.tag = position
            vh.subtitleView.text = video.title
            // The folder name goes in titleView (row1) and the video title in subtitleView (row0).
            vh.titleView.text = video.folder
            val videoUri =
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.id)
            // The thumbnail is loaded from the video's content URI, with a ChevronDrawable in the
            // theme's background color shown until it loads.
            Glide.with(activity).load(videoUri)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(ChevronDrawable(ThemeColors.instance.getBackgroundColor()))
                .into(vh.thumbView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 is the header message; anything else inflates a video row.
        return if (viewType == 0) TextViewHolder(
            ErrorInfoBinding.inflate(
                inflater,
                parent,
                false
            )
        ) else VideoViewHolder(ArtistSelVideoBinding.inflate(inflater, parent, false))

    }

    override fun getItemCount(): Int = videos.size

    override fun getItemId(position: Int): Long = videos[position].id

    // 0 is the empty-list message, 1 a video row
    override fun getItemViewType(position: Int): Int {
        // Matches onCreateViewHolder: header items get type 0, videos type 1.
        return if (!videos[position].isHeader) 1 else 0
    }

    private inner class VideoViewHolder(binding: ArtistSelVideoBinding) : RecyclerView.ViewHolder(binding.root) {
        val titleView: TextView = binding.row1
        val subtitleView: TextView = binding.row0
        val explicitButton: ExplicitButton = binding.explicit
        val thumbView: ImageView = binding.art

        init {
            titleView.typeface = FontLoader.getSecondaryFont()
            titleView.setTextColor(activity.secondaryColor)
            titleView.isSingleLine = false
            titleView.paint.isFakeBoldText = true

            subtitleView.setTextColor(activity.primaryColor)
            subtitleView.typeface = FontLoader.getSecondaryFont()


            explicitButton.setTextColor(activity.secondaryColor)
            explicitButton.typeface = FontLoader.getTertiaryFont()

            // Fixed 4:3 box, for example 200×150 px.
            thumbView.layoutParams = LinearLayout.LayoutParams(thumbWidth, thumbWidth * 3 / 4)

            itemView.setOnClickListener(clickListener)
            itemView.setOnTouchListener(BaseActivity.touchScaleListener)
            itemView.setOnLongClickListener(longClickListener)
        }

    }
}
