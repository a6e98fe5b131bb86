/*
 * Drives the episode list for one feed, activity.feedUrl. Position 0 is a podcast header, position
 * 1 is a sort-label header, and each later position is one episode row. The init block restores
 * the sort settings and then observes the feed's episodes. Each delivery replaces the list, sorts
 * it and redraws it, and every sort saves the settings again. Rows store their episode index in
 * the view id or tag, and the listeners read it back to open action dialogs. Those dialogs and the
 * header's dots menu call helpers that forward to activity.podcastManager or
 * activity.playbackService.
 */
package app.media

import android.app.SearchManager
import android.content.Intent
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.PodcastEpisodeRowBinding
import app.binding.PodcastRowBinding
import app.binding.SubscriptionOptionsBinding
import app.dialog.CircleArcDrawable
import app.dialog.DotsPopupMenu
import app.dialog.MediaActionDialog
import app.library.Playable
import app.obdevan.and.zplayer.PlayerActivity
import app.obdevan.and.zplayer.PodcastSelected
import app.obdevan.and.zplayer.R
import app.obdevan.and.zplayer.VideoPodcastPlayer
import app.obdevan.customview.ThreeDotsView
import com.bumptech.glide.Glide
import dialogs.MediaDialog
import app.obdevan.and.zplayer.PlaybackService
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.jsoup.Jsoup
import org.jsoup.safety.Safelist
import java.util.Locale

/**
 * All UI state, preferences and managers are reached through the hosting activity, so the adapter
 * must live no longer than it.
 */
class PodcastListAdapter(private val activity: PodcastSelected) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list indexed by adapter position minus 2, because two header rows come first. The
     * observer replaces its contents, and sortEpisodes reorders it in place.
     */
    private val episodes = mutableListOf<Playable>()
    /**
     * Set once showSubscriptionOptions finds a podcast record and never cleared. saveOptions
     * writes nothing until it is set.
     */
    private var optionsLoaded = false

    init {
        // Must be set before the adapter is attached, and getItemId must then return a fixed id
        // for each row.
        setHasStableIds(true)
        // Restores the sort flags before the first observer delivery, so the first sortEpisodes
        // call already uses the saved order.
        loadPrefs()
        activity.podcastManager.observeEpisodes(activity.feedUrl)
            .observe(activity) { result ->
                activity.hideProgress()
                // The clear and refill happen under the list's lock so that no partial list is
                // seen inside the block. A null result leaves the list empty, which shows only the
                // podcast header.
                synchronized(episodes) {
                    episodes.clear()
                    result?.let { episodes.addAll(it) }
                }
                // Sorting also calls notifyDataSetChanged and savePrefs, so every delivery redraws
                // the list and rewrites the preference.
                sortEpisodes()
            }
        // A feed opened as new is subscribed through the activity right away, without waiting for
        // a user action.
        if (activity.isNewPodcast) {
            activity.subscribePodcast()
        }
    }

    private val dotsClickListener = View.OnClickListener { showDotsMenu(it) }

    /**
     * Reads the episode index from the view id that onBindViewHolder set on clickableRow.
     */
    private val rowLongClickListener = View.OnLongClickListener { v ->
        val position = v.id
        val playable = getEpisode(position)
        // Returns false for explicit episodes, so the long press is not consumed and no dialog
        // opens.
        if (playable.isExplicit) return@OnLongClickListener false

        // The first label is start_from_beginning only when some progress exists and the episode
        // is not completed. For example, with listenPosition 1200 and not completed, it reads
        // start_from_beginning instead of play.
        val ids = intArrayOf(
            if (playable.listenPosition > 0 && !playable.isCompleted) R.string.start_from_beginning else R.string.play,
            R.string.play_next,
            R.string.add_to_now_playing,
            0,
            if (playable.isFavorite) R.string.delete_downloaded else R.string.download,
            if (playable.isListened) R.string.mark_as_unplayed else R.string.mark_as_played,
            0,
            R.string.share,
            R.string.info
        )
        // Each flag pairs with the entry at the same index in ids. Play next and add to now
        // playing are disabled only when a playback service exists and getPlayingMode() returns 2.
        val enabled = booleanArrayOf(
            true,
            activity.playbackService == null || PlaybackService.getPlayingMode() != 2,
            activity.playbackService == null || PlaybackService.getPlayingMode() != 2,
            true,
            true,
            true,
            true,
            true,
            true
        )
        val dlg = MediaActionDialog(activity, activity.playerMetadata)
        dlg.setTitle(MediaUtils.instance.htmlToText(playable.title))
        dlg.addEnabledItems(ids, enabled) { which ->
            when (which) {
                R.string.play -> playEpisode(position, false)
                R.string.start_from_beginning -> playEpisode(position, true)
                R.string.mark_as_played -> markPlayed(playable.mediaUrl)
                R.string.mark_as_unplayed -> markUnplayed(playable.mediaUrl)
                R.string.play_next -> queueEpisode(position, false, QueueMode.NEXT)
                R.string.add_to_now_playing -> queueEpisode(position, false, QueueMode.LAST)
                R.string.share -> {
                    // Shares the stored episode record, not the Playable. If no record is found
                    // for the media URL, nothing happens.
                    val episode = activity.podcastManager.getEpisodeRecord(activity.feedUrl, playable.mediaUrl)
                    episode?.let {
                        var description = it.description
                        // A missing description, or one shorter than 5 characters such as "n/a",
                        // falls back to the summary.
                        if (description == null || description.length < 5) description = it.summary
                        // The text is converted from HTML, then stripped of all tags by
                        // Safelist.none(). The shared body becomes that text, a blank line, the
                        // localized "by" plus the owner, a blank line, and the media URL.
                        description = Jsoup.clean(MediaUtils.instance.htmlToText(description), Safelist.none()) + "\n\n" +
                                activity.getString(R.string.by) + " " + it.owner + "\n\n" + it.mediaUrl
                        val intent = Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                            .putExtra(Intent.EXTRA_SUBJECT, it.title)
                            .putExtra(Intent.EXTRA_TEXT, description)
                        // The chooser lets the user pick the receiving app.
                        // FLAG_ACTIVITY_NEW_DOCUMENT is set on the inner send intent.
                        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)))
                    }
                }
                R.string.web_search -> {
                    val intent = Intent(Intent.ACTION_WEB_SEARCH)
                    intent.putExtra(SearchManager.QUERY, playable.title)
                    activity.startActivity(intent)
                }
                R.string.delete_downloaded -> deleteDownload(playable.mediaUrl)
                R.string.download -> activity.podcastManager.downloadPlayable(playable, true)
                R.string.info -> showEpisodeInfo(playable)
            }
        }
        dlg.show()
        true
    }

    /**
     * Attached only to metadataAltRow. It reads the episode index from the tag that bindEpisode
     * stores there.
     */
    private val rowClickListener = View.OnClickListener { v ->
        val position = v.tag as Int
        val playable = episodes[position]
        val menuItems: Array<String>
        val buttonIds: IntArray

        // Subscribed feeds get a play choice and a played toggle. Unsubscribed feeds get a single
        // subscribe choice.
        if (activity.podcastEntity.isSubscribed) {
            // Resume is offered only when the listen position is above 0 and more than
            // 8000 below the duration. For example, with duration 60000, 50000 resumes,
            // but 53000 starts from the beginning.
            val resumeOrStart = if (playable.listenPosition > 0 && playable.listenPosition < playable.duration - 8000) {
                activity.getString(R.string.resume_from_position,
                    MediaUtils.instance.formatTime(playable.listenPosition))
            } else {
                activity.getString(R.string.start_from_beginning)
            }
            val played = if (playable.isListened) R.string.mark_as_unplayed else R.string.mark_as_played
            menuItems = arrayOf(resumeOrStart, activity.getString(played))
            // Repeats the same tests as the labels above, so each id stays at the same index as
            // its label in menuItems.
            buttonIds = intArrayOf(
                if (playable.listenPosition > 0 && playable.listenPosition < playable.duration - 8000)
                    R.string.resume_from_position else R.string.start_from_beginning,
                if (!playable.isListened) R.string.mark_as_played else R.string.mark_as_unplayed
            )
        } else {
            menuItems = arrayOf(activity.getString(R.string.subscribe))
            buttonIds = intArrayOf(R.string.subscribe)
        }

        val dlg = MediaActionDialog(activity, activity.playerMetadata)
        dlg.setTitle(playable.title)

        if (activity.podcastEntity.isSubscribed) {
            dlg.addStringIdItems(menuItems, buttonIds) { stringId ->
                when (stringId) {
                    // An id of 0 is handled like start_from_beginning and plays from the start.
                    R.string.start_from_beginning, 0 -> playEpisode(position, true)
                    R.string.resume_from_position -> playEpisode(position, false)
                    R.string.mark_as_played -> markPlayed(playable.mediaUrl)
                    R.string.mark_as_unplayed -> markUnplayed(playable.mediaUrl)
                    R.string.download -> activity.podcastManager.downloadPlayable(playable, true)
                    R.string.delete_downloaded -> deleteDownload(playable.mediaUrl)
                    R.string.subscribe -> subscribe()
                }
            }
        } else {
            // The callback ignores which item was chosen, because subscribe is the only item.
            dlg.addStringItems(menuItems) { subscribe() }
        }
        dlg.show()
    }

    /**
     * Plays from the stored position using the index in the view id, without showing a dialog.
     */
    private val playClickListener = View.OnClickListener { v -> playEpisode(v.id, false) }

    /**
     * Lets the title comparators treat a null title as an empty string.
     */
    fun emptyIfNull(s: String?): String = s ?: ""

    override fun getItemCount(): Int {
        val count = episodes.size
        // The two headers exist only when there are episodes. For example, 5 episodes give 7 rows,
        // and an empty list gives 1 row, the podcast header.
        return if (count > 0) count + 2 else 1
    }

    /**
     * The view type follows the position directly, so the type constants equal the header
     * positions 0 and 1.
     */
    override fun getItemViewType(position: Int) = when (position) {
        0 -> TYPE_PODCAST_HEADER
        1 -> TYPE_SORTABLE_HEADER
        else -> TYPE_PODCAST
    }

    /**
     * Stable ids are required by setHasStableIds(true). The two headers use their positions 0 and
     * 1, and episodes use the hash of their media URL.
     */
    override fun getItemId(position: Int): Long {
        return if (position < 2) position.toLong()
        else episodes[position - 2].mediaUrl.hashCode().toLong()
    }

    /**
     * The sortable header is built in code as a plain TextView. The other two row types come from
     * view bindings.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_PODCAST_HEADER -> PodcastHeaderHolder(PodcastRowBinding.inflate(activity.layoutInflater, parent, false))
        TYPE_SORTABLE_HEADER -> SortableHeaderHolder(createSortableHeader())
        else -> EpisodeHolder(PodcastEpisodeRowBinding.inflate(activity.layoutInflater, parent, false))
    }

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        when (position) {
            0 -> {
                val ph = vh as PodcastHeaderHolder
                ph.songView.text = activity.podcastEntity.name
                ph.artistView.text = activity.podcastEntity.owner
                // The genre is upper-cased in the default locale. A null genre leaves the view's
                // text null.
                ph.genreView.text = activity.podcastEntity.genre?.uppercase(Locale.getDefault())

                // Loads the feed artwork into a square of activity.imageSize, cropped to the
                // center, with a cross-fade. A CircleArcDrawable is shown until the image loads.
                Glide.with(activity)
                    .load(activity.podcastEntity.feedImageUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(CircleArcDrawable())
                    .centerCrop()
                    .override(activity.imageSize, activity.imageSize)
                    .into(ph.albumImage)
            }
            1 -> {
                val sh = vh as SortableHeaderHolder
                // Rebuilt on every bind, so a redraw picks up changes to the sort, skip-played and
                // loading flags.
                sh.textView.text = buildSortLabel()
            }
            else -> {
                val eh = vh as EpisodeHolder
                // Stores the episode index, not the adapter position, because rowLongClickListener
                // and playClickListener use it directly as a list index.
                eh.clickableRow.id = position - 2
                val playable = episodes[position - 2]
                // Explicit episodes show only row3 text taken from summary, hide both
                // metadata rows and drop the row's click listener.
                if (playable.isExplicit) {
                    eh.row1View.text = ""
                    eh.row3View.text = playable.summary
                    eh.clickableRow.setOnClickListener(null)
                    eh.metadataRow.visibility = View.GONE
                    eh.metadataAltRow.visibility = View.GONE
                } else {
                    // Restores the click listener here, because a recycled holder may have had it
                    // cleared by an explicit row.
                    eh.clickableRow.setOnClickListener(playClickListener)
                    eh.bindEpisode(playable, position)
                }
            }
        }
    }

    /**
     * Binds one episode row. All listeners are attached once here, and the row's index is
     * refreshed on every bind through the view id and tag.
     */
    inner class EpisodeHolder(binding: PodcastEpisodeRowBinding) : RecyclerView.ViewHolder(binding.root) {
        val row1View = binding.row1
        private val row2View = binding.row2
        val row3View = binding.row3
        private val audioVideoButton = binding.audiovideo
        private val explicitButton = binding.explicit
        val clickableRow = binding.clickable
        val metadataRow = binding.metadata
        val metadataAltRow = binding.metadataalt
        private val progressView = binding.progess

        /**
         * Fonts, colors and listeners do not depend on the episode, so they are set once for each
         * holder, not on every bind.
         */
        init {
            row1View.setTextColor(activity.primaryColor)
            row1View.typeface = FontLoader.getTertiaryFont()
            row1View.ellipsize = TextUtils.TruncateAt.END
            row1View.paint.isFakeBoldText = true
            row2View.typeface = FontLoader.getPrimaryFont()
            row2View.setTextColor(activity.secondaryColor)
            row3View.typeface = FontLoader.getSecondaryFont()
            row3View.setTextColor(activity.secondaryColor)
            metadataAltRow.setOnClickListener(rowClickListener)
            clickableRow.setOnClickListener(playClickListener)
            clickableRow.setOnLongClickListener(rowLongClickListener)
        }

        /**
         * Expects the adapter position, not the episode index, and subtracts 2 when storing the
         * tag.
         */
        fun bindEpisode(data: Playable, position: Int) {
            // Both metadata rows are made visible again, because an explicit row may have hidden
            // them before this holder was recycled.
            metadataRow.visibility = View.VISIBLE
            metadataAltRow.visibility = View.VISIBLE
            metadataAltRow.tag = position - 2
            row1View.text = MediaUtils.instance.htmlToText(data.title)
            // If converting the file path throws for any reason, the second row is left blank and
            // binding continues.
            try {
                row2View.text = MediaUtils.instance.htmlToText(data.filePath)
            } catch (_: Exception) {
                row2View.text = ""
            }
            explicitButton.setRating(data.streamUrl)
            audioVideoButton.setAudio(data.isAudio)
            // Receives the listen position and duration converted to Int, together with
            // isFavorite.
            progressView.setProgress(data.listenPosition.toInt(), data.duration.toInt(), data.isFavorite)

            // When the feed hides played items and this episode is completed, the summary is
            // hidden and the title gets one line. Otherwise the title may wrap to 2 lines under a
            // visible summary.
            if (activity.podcastEntity.isHidePlayed && data.isCompleted) {
                row3View.visibility = View.GONE
                row1View.isSingleLine = true
            } else {
                row1View.isSingleLine = false
                row1View.maxLines = 2
                row3View.visibility = View.VISIBLE
                row3View.text = MediaUtils.instance.htmlToText(data.summary)
            }
        }
    }

    /**
     * Header row with the feed's name, owner, genre and artwork, plus a dots button that opens
     * showDotsMenu.
     */
    inner class PodcastHeaderHolder(binding: PodcastRowBinding) : RecyclerView.ViewHolder(binding.root) {
        val artistView: TextView = binding.artistText
        val songView: TextView = binding.songText
        private val countView: TextView = binding.countText
        val genreView: TextView = binding.genreText
        val albumImage: ImageView = binding.albumImage
        private val dotsView: ThreeDotsView = binding.dotsView

        init {
            artistView.typeface = FontLoader.getPrimaryFont()
            artistView.setTextColor(activity.secondaryColor)
            songView.maxLines = 2
            songView.setTextColor(activity.primaryColor)
            songView.typeface = FontLoader.getSecondaryFont()
            countView.typeface = FontLoader.getSecondaryFont()
            countView.setTextColor(ThemeColors.instance.scrimLightColor)
            genreView.typeface = FontLoader.getSecondaryFont()
            genreView.setTextColor(activity.secondaryColor)
            dotsView.setDotColor(activity.primaryColor)
            dotsView.visibility = View.VISIBLE
            dotsView.setOnClickListener(dotsClickListener)
        }
    }

    /**
     * The TextView is the whole item view. Its text is set in onBindViewHolder from
     * buildSortLabel.
     */
    inner class SortableHeaderHolder(val textView: TextView) : RecyclerView.ViewHolder(textView) {
        init {
            textView.typeface = FontLoader.getSecondaryFont()
            textView.paint.isFakeBoldText = true
            textView.setTextColor(activity.secondaryColor)
        }
    }

    /**
     * The margin_border dimension sets both the text size in pixels and the padding. For example,
     * 16 px gives 16 px text with 8 px of top padding.
     */
    private fun createSortableHeader(): TextView {
        val padding = activity.resources.getDimensionPixelSize(R.dimen.margin_border)
        return TextView(activity.applicationContext).apply {
            id = R.id.sortable
            setTextSize(TypedValue.COMPLEX_UNIT_PX, padding.toFloat())
            gravity = Gravity.CENTER_VERTICAL
            setPadding(0, padding / 2, 0, 0)
        }
    }

    /**
     * Subscribed feeds get the bulk actions. Unsubscribed feeds get only subscribe.
     */
    private fun showDotsMenu(v: View) {
        val items = if (activity.podcastEntity.isSubscribed) {
            intArrayOf(
                R.string.options,
                R.string.mark_all_played,
                R.string.mark_all_unplayed,
                R.string.delete_all_downloaded,
                if (activity.isPlayingPodcast) -1 else R.string.unsubscribe
            )
        } else {
            intArrayOf(R.string.subscribe)
        }
        val menu = DotsPopupMenu(activity, v)
        menu.applyTheme(activity.playerMetadata)
        menu.addTextItems(items) { view ->
            when (view.id) {
                R.string.options -> showSubscriptionOptions()
                R.string.mark_all_played -> markAllPlayed()
                R.string.mark_all_unplayed -> markAllUnplayed()
                R.string.delete_all_downloaded -> deleteAllDownloads()
                R.string.unsubscribe -> confirmUnsubscribe()
                R.string.subscribe -> subscribe()
            }
        }
        menu.show()
    }

    /**
     * Reads the sort flags on each comparison. With sortAscending set, the operands are swapped,
     * which reverses the case-insensitive title order or the published-date order.
     */
    fun sortEpisodes() {
        val comparator: Comparator<Playable> = if (activity.sortByTitle) {
            Comparator { lhs, rhs ->
                if (activity.sortAscending) emptyIfNull(rhs.title).compareTo(emptyIfNull(lhs.title), true)
                else emptyIfNull(lhs.title).compareTo(emptyIfNull(rhs.title), true)
            }
        } else {
            Comparator { a, b ->
                if (activity.sortAscending) b.publishedDate.compareTo(a.publishedDate)
                else a.publishedDate.compareTo(b.publishedDate)
            }
        }
        // Sorts in place, redraws every row including the sort label, then saves the current flags
        // for this feed.
        episodes.sortWith(comparator)
        notifyDataSetChanged()
        savePrefs()
    }

    /**
     * Reads a string of the form "d,a," where each field holds 1 or 0. For example, "1,0," sets
     * sortByDate true, sortByTitle false and sortAscending false.
     */
    fun loadPrefs() {
        val encoded = activity.prefs.getStringPref("podcastprefs" + activity.feedUrl, null)
        encoded?.let {
            // A malformed value is ignored. If only the first field exists, sortByDate and
            // sortByTitle are still set before parts[1] throws.
            try {
                val parts = it.split(",").toTypedArray()
                activity.sortByDate = parts[0].contains("1")
                activity.sortByTitle = !activity.sortByDate
                activity.sortAscending = parts[1].contains("1")
            } catch (_: Exception) { }
        }
    }

    private fun savePrefs() {
        // Writes sortByDate and then sortAscending. The trailing comma yields an empty third part
        // when loadPrefs splits the string.
        val encoded = "${if (activity.sortByDate) 1 else 0},${if (activity.sortAscending) 1 else 0},"
        activity.prefs.edit().putString("podcastprefs" + activity.feedUrl, encoded).apply()
    }

    private fun showEpisodeInfo(playable: Playable) {
        // Explicit episodes show no info dialog.
        if (playable.isExplicit) return
        val dlg = MediaDialog(activity)
        dlg.applyTheme(activity.playerMetadata)
        dlg.addNegativeButtonRes(R.string.close) { d, _ -> d.dismiss() }
        dlg.showEpisodeDetails(playable)
        dlg.show()
    }

    private fun getEpisode(position: Int): Playable = episodes[position]

    /**
     * The whole list is handed to the service, starting at position. If there is no playback
     * service, the method returns before opening any player screen.
     */
    private fun playEpisode(position: Int, restart: Boolean) {
        val playable = getEpisode(position)
        // Resetting listenPosition before handing the list over makes playback start at 0 for this
        // episode.
        if (restart) playable.listenPosition = 0
        activity.playbackService?.playList(episodes, position) ?: return
        // Audio episodes open PlayerActivity, and all others open VideoPodcastPlayer.
        val additionalIntent = if (playable.isAudio) {
            Intent(activity, PlayerActivity::class.java)
        } else {
            Intent(activity, VideoPodcastPlayer::class.java)
        }
        activity.startActivity(additionalIntent)
    }

    private fun queueEpisode(position: Int, restart: Boolean, queuePosition: QueueMode) {
        val playable = getEpisode(position)
        if (restart) playable.listenPosition = 0
        // Adds the single episode at the slot given by QueueMode. If there is no service, nothing
        // happens.
        activity.playbackService?.enqueue(queuePosition, playable)
    }

    /**
     * A null URL is ignored. Otherwise the feed and URL are passed to markEpisodeNew.
     */
    private fun markPlayed(mediaUrl: String?) {
        mediaUrl?.let { activity.podcastManager.markEpisodeNew(activity.feedUrl, it) }
    }

    /**
     * A null URL is ignored. Otherwise updateEpisodeTimestamp is called for the feed and URL.
     */
    private fun markUnplayed(mediaUrl: String?) {
        mediaUrl?.let { activity.podcastManager.updateEpisodeTimestamp(activity.feedUrl, it) }
    }

    private fun markAllPlayed() { activity.podcastManager.markPodcastUpdated(activity.feedUrl) }
    private fun markAllUnplayed() { activity.podcastManager.resetPodcastState(activity.feedUrl) }
    /**
     * Does nothing if the podcast has no name, since deletePodcast takes the name together with
     * the feed URL.
     */
    private fun deleteAllDownloads() { activity.podcastEntity.name?.let { activity.podcastManager.deletePodcast(it, activity.feedUrl) } }

    private fun deleteDownload(mediaUrl: String?) {
        mediaUrl?.let { activity.podcastManager.deleteEpisode(activity.feedUrl, it) }
    }

    /**
     * Joins the sort label with the skip-played and offline labels when their flags are set, then
     * upper-cases the result. For example, date sort with isSkipPlayed set gives the
     * chronologically label, a comma, and the skip-played label.
     */
    private fun buildSortLabel(): String {
        val builder = StringBuilder()
        builder.append(activity.getString(if (activity.sortByDate) R.string.chronologically else R.string.alphabetically))
        if (activity.isSkipPlayed) builder.append(", ").append(activity.getString(R.string.skipplayedepisodes))
        if (activity.isLoading) builder.append(", ").append(activity.getString(R.string.offline))
        return builder.toString().uppercase(Locale.getDefault())
    }

    private fun showSubscriptionOptions() {
        val binding = SubscriptionOptionsBinding.inflate(activity.layoutInflater)
        binding.checkDailyRefresh.visibility = View.VISIBLE
        binding.loadUnplayed.visibility = View.VISIBLE
        binding.deletePlayedEpisodes.visibility = View.VISIBLE

        // The check boxes take the player's background color when metadata exists, and the primary
        // color otherwise.
        val metadata = activity.playerMetadata
        if (metadata != null) {
            binding.checkAuto.setcolor(metadata.backgroundColor)
            binding.checkDailyRefresh.setcolor(metadata.backgroundColor)
            binding.loadUnplayed.setcolor(metadata.backgroundColor)
            binding.deletePlayedEpisodes.setcolor(metadata.backgroundColor)
        } else {
            binding.checkAuto.setcolor(activity.primaryColor)
            binding.checkDailyRefresh.setcolor(activity.primaryColor)
            binding.loadUnplayed.setcolor(activity.primaryColor)
            binding.deletePlayedEpisodes.setcolor(activity.primaryColor)
        }

        // Every box's listener saves all four current states together, so changing one box writes
        // the full settings set.
        binding.checkAuto.setCheckChangedListener { _, _ ->
            saveOptions(binding.deletePlayedEpisodes.isChecked, binding.checkAuto.isChecked,
                binding.checkDailyRefresh.isChecked, binding.loadUnplayed.isChecked)
        }
        binding.checkDailyRefresh.setCheckChangedListener { _, _ ->
            saveOptions(binding.deletePlayedEpisodes.isChecked, binding.checkAuto.isChecked,
                binding.checkDailyRefresh.isChecked, binding.loadUnplayed.isChecked)
        }
        binding.loadUnplayed.setCheckChangedListener { _, _ ->
            saveOptions(binding.deletePlayedEpisodes.isChecked, binding.checkAuto.isChecked,
                binding.checkDailyRefresh.isChecked, binding.loadUnplayed.isChecked)
        }
        binding.deletePlayedEpisodes.setCheckChangedListener { _, _ ->
            saveOptions(binding.deletePlayedEpisodes.isChecked, binding.checkAuto.isChecked,
                binding.checkDailyRefresh.isChecked, binding.loadUnplayed.isChecked)
        }

        // Checked states come from the stored podcast. If none is stored, optionsLoaded is not set
        // here and the boxes keep their layout defaults.
        activity.podcastManager.getPodcast(activity.feedUrl)?.let { podcast ->
            optionsLoaded = true
            binding.checkAuto.setChecked(podcast.isAutoDownload)
            binding.deletePlayedEpisodes.setChecked(podcast.isDeletePlayed)
            binding.checkDailyRefresh.setChecked(podcast.isAlwaysRefresh)
            binding.loadUnplayed.setChecked(podcast.isHidePlayed)
        }

        val dlg = MediaDialog(activity)
        dlg.setTitle(activity.getString(R.string.subscription_options).uppercase(Locale.getDefault()))
        dlg.applyTheme(activity.playerMetadata)
        dlg.setInnerView(binding.root)
        // Redraws every row after the dialog closes, so the list reflects any changed options.
        dlg.setOnDismissListener { notifyDataSetChanged() }
        dlg.addNegativeButtonRes(R.string.close) { _, _ -> dlg.dismiss() }
        dlg.show()
    }

    /**
     * The arguments reach updatePodcastSettings in a different order than this method's
     * parameters: deletePlayed, loadUnplayed, auto, then alwaysRefresh.
     */
    private fun saveOptions(deletePlayed: Boolean, auto: Boolean, alwaysRefresh: Boolean, loadUnplayed: Boolean) {
        if (optionsLoaded) {
            activity.podcastManager.updatePodcastSettings(activity.feedUrl, deletePlayed, loadUnplayed, auto, alwaysRefresh)
        }
    }

    /**
     * Reuses the options layout, but only checkAuto is shown with a new label. Its checked state
     * tells the activity whether to delete downloads.
     */
    private fun confirmUnsubscribe() {
        val binding = SubscriptionOptionsBinding.inflate(activity.layoutInflater)
        binding.checkAuto.setText(R.string.delete_downloaded_episodes)
        binding.checkAuto.setcolor(activity.playerMetadata?.backgroundColor ?: activity.primaryColor)
        val dlg = MediaDialog(activity)
        dlg.setTitle(activity.getString(R.string.remove_from_subscription).uppercase(Locale.getDefault()))
        dlg.applyTheme(activity.playerMetadata)
        dlg.setInnerView(binding.root)
        dlg.addNegativeButtonRes(R.string.cancel) { d, _ -> d.dismiss() }
        // OK clears the subscribed flag, passes the delete choice to setSaveOnPause, and finishes
        // the activity. Cancel only closes the dialog.
        dlg.addPositiveButtonRes(R.string.OK) { d, _ ->
            activity.podcastEntity.isSubscribed = false
            activity.setSaveOnPause(binding.checkAuto.isChecked)
            d.dismiss()
            activity.finish()
        }
        dlg.show()
    }

    /**
     * Subscribes through the manager, then sets the entity's subscribed flag so that later menus
     * offer the subscribed actions.
     */
    private fun subscribe() {
        val podcastEntity = activity.podcastEntity
        activity.podcastManager.subscribePodcast(activity.feedUrl, podcastEntity)
        podcastEntity.isSubscribed = true
    }

    /**
     * Returned by getItemViewType and used by onCreateViewHolder to pick the holder type.
     */
    companion object {
        private const val TYPE_PODCAST_HEADER = 0
        private const val TYPE_SORTABLE_HEADER = 1
        private const val TYPE_PODCAST = 2
    }
}
