/*
 * Shows PodcastsList's subscribed podcasts. setSubscriptions stores the incoming list in source.
 * Each change of the list or of the sort setting rebuilds shown from source, sorts it by title
 * only when sorting is on, and redraws every row. Rows bind from shown and keep their Track as the
 * row's tag. A tap reads the Track back from the tag and passes its fields as extras to
 * PodcastSelected.
 */
package app.media

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PodcastRowBinding
import app.dialog.CircleArcDrawable
import app.library.Track
import app.obdevan.and.zplayer.BaseActivity
import app.obdevan.and.zplayer.PodcastSelected
import app.obdevan.and.zplayer.PodcastsList
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.util.Locale

/**
 * The subscribed podcasts of PodcastsList's first tab. The rows are Tracks made by
 * Track.fromPodcastEntity, so path is the feed url, genre the feed image, album the genre, artist
 * the owner and url the collection id. A tap opens the podcast in PodcastSelected.
 */
class PodcastsAdapter(private val main: PodcastsList) : RecyclerView.Adapter<PodcastsAdapter.Holder>() {
    // source keeps the incoming order, so sorting can be switched off again.
    private val source = ArrayList<Track>()
    /**
     * shown holds what the rows display; adapter positions index into it.
     */
    private val shown = ArrayList<Track>()
    /**
     * Sorting starts off, so rows first appear in the order setSubscriptions received them.
     */
    private var sorted = false
    private var ascending = false

    init {
        // Each row's stable id is its Track's id.
        setHasStableIds(true)
    }

    fun setSubscriptions(list: List<Track>) {
        source.clear()
        source.addAll(list)
        show()
    }

    fun setFilter(enabled: Boolean, ascending: Boolean) {
        sorted = enabled
        this.ascending = ascending
        // shown is rebuilt from source, so turning sorting off brings back the incoming order.
        show()
    }

    /**
     * Sorts in place by title, ignoring case; null titles sort as "".
     */
    fun sortByTitle(list: MutableList<Track>, ascending: Boolean) {
        val byTitle = Comparator<Track> { a, b -> (a.title ?: "").compareTo(b.title ?: "", true) }
        // For titles "b", null and "A", ascending order is null (compared as ""), "A", "b";
        // descending reverses that comparator.
        list.sortWith(if (ascending) byTitle else byTitle.reversed())
    }

    private fun show() {
        shown.clear()
        shown.addAll(source)
        if (sorted) sortByTitle(shown, ascending)
        // The whole list is redrawn, since any row may have moved.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = shown.size

    override fun getItemId(position: Int): Long = shown[position].id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(PodcastRowBinding.inflate(main.layoutInflater, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val podcast = shown[position]
        // The Track is kept on the row so open can read it back.
        holder.itemView.tag = podcast
        holder.binding.songText.text = podcast.title
        holder.binding.artistText.text = podcast.artist
        // The genre is shown in upper case in the default locale.
        holder.binding.genreText.text = podcast.album?.uppercase(Locale.getDefault())
        // The row image is loaded from genre, which holds the feed image URL.
        Glide.with(main)
            .load(podcast.genre)
            .transition(DrawableTransitionOptions.withCrossFade())
            .placeholder(CircleArcDrawable(false))
            .centerCrop()
            .into(holder.binding.albumImage)
    }

    private fun open(view: View) {
        // A view whose tag isn't a Track opens nothing.
        val podcast = view.tag as? Track ?: return
        main.startActivity(
            Intent(main, PodcastSelected::class.java)
                .putExtra("FEEDURL", podcast.path)
                .putExtra("PODCASTNAME", podcast.title)
                .putExtra("OWNER", podcast.artist)
                .putExtra("GENRE", podcast.album)
                .putExtra("FEEDIMGURL", podcast.genre)
                .putExtra("COLLECTION_ID", podcast.url)
        )
    }

    inner class Holder(val binding: PodcastRowBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.songText.typeface = FontLoader.getSecondaryFont()
            binding.songText.setTextColor(main.primaryColor)
            binding.artistText.typeface = FontLoader.getPrimaryFont()
            binding.artistText.setTextColor(main.secondaryColor)
            binding.genreText.typeface = FontLoader.getSecondaryFont()
            binding.genreText.setTextColor(main.secondaryColor)
            // This list hides the row's count, menu dots and explicit views.
            binding.countText.visibility = View.GONE
            binding.dotsView.visibility = View.GONE
            binding.explicitButton.visibility = View.GONE
            binding.root.setOnTouchListener(BaseActivity.touchScaleListener)
            binding.root.setOnClickListener { open(it) }
        }
    }
}
