/*
 * Lists podcast episode history rows, or a single message row when the history is empty. The list
 * is filled only through setItems, which replaces it and redraws everything. Each bound row
 * carries its episode in the row layout's tag, and the adapter itself is the click and long-click
 * listener for every row. A tap looks the episode up in the podcast manager and starts playback. A
 * long press updates the episode's time through the manager and drops it from the list.
 */
package app.media

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.obdevan.and.zplayer.BaseActivity
import app.obdevan.and.zplayer.PlayerActivity
import app.obdevan.and.zplayer.PodcastsList
import app.obdevan.and.zplayer.R
import app.obdevan.and.zplayer.VideoPodcastPlayer
import app.obdevan.customview.AVButton
import app.obdevan.customview.EpisodeProgress
import app.obdevan.customview.ExplicitButton
import com.bumptech.glide.Glide
import app.binding.ErrorInfoBinding
import app.binding.PodcastRowHistoryBinding
import app.library.PodcastEpisodeHistory
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import app.dialog.CircleArcDrawable

class PodcastAdapter(private val main: PodcastsList) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    View.OnLongClickListener, View.OnClickListener {
    /**
     * Only setItems and onLongClick change this list.
     */
    private val episodes: MutableList<PodcastEpisodeHistory> = ArrayList()

    init {
        setHasStableIds(true)
    }
    /**
     * View type 0 means the list is empty and only the no-history message is shown.
     */
    override fun onBindViewHolder(v: RecyclerView.ViewHolder, position: Int) {
        if (v.itemViewType == 0) {
            val holder = v as TextViewHolder
            holder.bindTextRes(R.string.no_podcast_history_items)
            return
        }

        val holder = v as EpisodeHolder
        val episode = episodes[position]
        holder.holder.setVisibility(View.VISIBLE)
        // onClick and onLongClick read the episode back from this tag.
        holder.holder.tag = episode
        // Rows are recycled, so the visibility of the row and the message is reset on every bind.
        holder.message.setVisibility(View.GONE)
        holder.title.text = MediaUtils.htmlToText(episode.title)
        holder.subtitle.text = MediaUtils.htmlToText(episode.publishDate)
        holder.explicitButton.setRating(episode.explicit)
        holder.audioVideoButton.setAudio(java.lang.Boolean.TRUE == episode.audio)
        holder.progress.setProgress(episode.userListenPosition, episode.userListenDuration)
        Glide.with(main)
            .load(episode.feedImageUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .placeholder(CircleArcDrawable(false))
            .centerCrop()
            .into(holder.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val binding: ErrorInfoBinding =
                ErrorInfoBinding.inflate(main.layoutInflater, parent, false)
            return TextViewHolder(binding)
        }

        val binding: PodcastRowHistoryBinding =
            PodcastRowHistoryBinding.inflate(main.layoutInflater, parent, false)
        return EpisodeHolder(binding)
    }

    fun setItems(objects: List<PodcastEpisodeHistory>) {
        synchronized(episodes) {
            episodes.clear()
            episodes.addAll(objects)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // An empty list still reports one item, the message row at position 0.
        return episodes.size.coerceAtLeast(1)
    }

    override fun getItemId(i: Int): Long {
        // While the list is empty, the message row gets id 0. Otherwise each episode's media-url
        // hash is its stable id.
        return if (episodes.size > 0) episodes[i].mediaUrlHash else 0
    }

    override fun getItemViewType(i: Int): Int {
        return if (episodes.size == 0) 0 else 1
    }

    override fun onClick(view: View) {
        // Rows without an episode tag are ignored. Both the episode and its podcast must still be
        // known to the manager, or nothing happens.
        val episode = view.tag as? PodcastEpisodeHistory ?: return
        val item = main.podcastManager.getEpisode(episode.feedUrl, episode.mediaUrl)
        val podcast = main.podcastManager.getPodcast(episode.feedUrl)
        if (podcast == null || item == null) return
        val boundService = main.playbackService
        if (boundService != null) {
            // Playback is given a list holding only this episode, starting at index 0. With no
            // bound service, nothing plays and no screen opens.
            boundService.playList(listOf(item), 0)
            // An audio episode opens the audio player. Any other episode opens the video player
            // with the extras below.
            if (item.isAudio) {
                main.startActivity(Intent(main.applicationContext, PlayerActivity::class.java))
            } else {
                val intent = Intent(main.applicationContext, VideoPodcastPlayer::class.java)
                    .putExtra("videourl", item.mediaUrl)
                    .putExtra("TITLE", "" + item.title)
                    .putExtra("OWNER", podcast.owner)
                    .putExtra("FEEDIMGURL", item.imageUrl)
                    .putExtra("MEDIAURL", item.mediaUrl)
                    .putExtra("PODCASTNAME", podcast.name)
                main.startActivity(intent)
            }
        }
    }

    /**
     * Any exception is printed, and the press is still consumed because true is always returned.
     */
    override fun onLongClick(view: View): Boolean {
        try {
            val episode = view.tag as PodcastEpisodeHistory
            main.podcastManager.updateEpisodeTime(episode.feedUrl, episode.mediaUrl)
            // The tagged episode object is removed by equality, then the whole list is redrawn.
            episodes.remove(episode)
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    inner class EpisodeHolder(binding: PodcastRowHistoryBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val title: TextView = binding.row1
        val subtitle: TextView = binding.row2
        val message: TextView = binding.message
        val audioVideoButton: AVButton = binding.audioVideoButton
        val explicitButton: ExplicitButton = binding.explicitButton
        val progress: EpisodeProgress = binding.progressBar
        val holder: LinearLayout = binding.holder
        val image: ImageView = binding.image

        /**
         * Fonts and colours are fixed when the holder is created, not on each bind.
         */
        init {
            title.setTypeface(FontLoader.getSecondaryFont())
            title.setTextColor(main.primaryColor)
            subtitle.setTypeface(FontLoader.getPrimaryFont())
            subtitle.setTextColor(main.secondaryColor)
            message.setTypeface(FontLoader.getSecondaryFont())
            message.setTextColor(main.secondaryColor)
            holder.setOnTouchListener(BaseActivity.touchScaleListener)
            // The adapter is the click and long-click listener for every row.
            holder.setOnClickListener(this@PodcastAdapter)
            holder.setOnLongClickListener(this@PodcastAdapter)
        }
    }
}
