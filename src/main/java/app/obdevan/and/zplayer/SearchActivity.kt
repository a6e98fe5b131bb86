/*
 * Searches local music through MediaStore and podcast channels and episodes in the app database,
 * and shows all matches in one list with the query highlighted. Typing in the search field or
 * receiving a search intent calls doMySearch, which cancels the running search, runs the queries
 * on the IO dispatcher and hands the merged results to the adapter on the main thread. The adapter
 * reads the activity's searchTerm and initialState while binding, so colors and highlights follow
 * the query set just before notifyDataSetChanged. Tapping a podcast row opens the podcast screen,
 * tapping a track queues it in the playback service, and long-pressing a track opens an action
 * menu.
 */
package app.obdevan.and.zplayer

import android.app.SearchManager
import android.content.Intent
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.obdevan.and.zplayer.db.AppDatabase
import app.media.QueueMode
import app.media.ThemeColors
import albumart.AlbumModel
import app.media.FontLoader
import app.media.StringUtils
import app.media.PlaylistStore
import app.media.GridSpacingItemDecoration
import app.binding.SearchPivotBinding
import app.binding.SongRowBinding
import app.dialog.CircleArcDrawable
import app.dialog.MediaActionDialog
import widget.PodcastArtDrawable
import app.library.SearchItem
import app.library.Playlist2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import dialogs.MediaDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Locale

class SearchActivity : BaseActivity() {

    /**
     * Inner class, so it reads activity state such as searchTerm, highlightSpan, playbackService
     * and resolver directly; besides binding rows it also holds the query functions that
     * doMySearch calls off the main thread.
     */
    private inner class TracksAdapter : RecyclerView.Adapter<TracksAdapter.TrackViewHolder>() {
        /**
         * Replaced as a whole by updateItems; the positions stored in row tags index into this
         * list.
         */
        private val items = ArrayList<SearchItem>()
        private val colorSecondary = ThemeColors.instance.scrimColor

        /**
         * One listener instance serves every row and finds its item through the position tag set
         * in onBindViewHolder. Channels and episodes both have isPodcast set, so both open
         * PodcastSelected with the feed extras. A track replaces playback with QueueMode.NOW if
         * something is playing; otherwise it is appended with LAST and the last queue index is
         * played, e.g. a queue of 4 grows to 5 and playAt(4) is called.
         */
        private val clickListener: View.OnClickListener = View.OnClickListener { v ->
            val item = items[(v.tag as Int)]
            if (item.isPodcast) {
                try {
                    val i = Intent(applicationContext, PodcastSelected::class.java)
                    i.putExtra("PODCASTNAME", item.title)
                    i.putExtra("FEEDURL", item.feedUrl)
                    i.putExtra("FEEDIMGURL", item.imageUrl)
                    i.putExtra("COLLECTION_ID", item.collectionId)
                    i.putExtra("GENRE", item.genre)
                    startActivity(i)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    inputMethodManager.hideSoftInputFromWindow(ui.search.applicationWindowToken, 0)
                    val srv = playbackService
                    if (srv != null) {
                        if (srv.isPlaying) {
                            srv.stop()
                            val toast: Toast = srv.enqueue(QueueMode.NOW, item.id)
                            toast.show()
                        } else {
                            val t: Toast = srv.enqueue(QueueMode.LAST, item.id)
                            t.show()
                            srv.playAt(srv.queue.size - 1)
                        }
                    }
                    val ic: BaseInputConnection = BaseInputConnection(v, true)
                    // The key shows the hidden top control bar (BaseActivity.onKeyDown). Once the
                    // bar is shown the key would lower the volume, so it is sent only before.
                    if (ui.topControlBar.root.visibility != View.VISIBLE)
                        ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * The action is the index picked in the long-press menu, so its numbering must match the
         * string order built there: 0 play next, 1 add to now playing, 2 artist, 3 album, 4
         * playlist, 5 info. Actions 0 and 1 do nothing when no playback service is bound.
         */
        private fun handleMenuAction(item: SearchItem, action: Int) {
            when (action) {
                0 -> {
                    val srv = playbackService ?: return
                    srv.enqueue(QueueMode.NEXT, item.id)?.show()
                }
                1 -> {
                    val srv = playbackService ?: return
                    srv.enqueue(QueueMode.LAST, item.id)?.show()
                }
                2 -> startActivity(Intent(applicationContext, ArtistSelected::class.java).putExtra("artist", item.artist))
                3 -> AlbumSelected.launch(this@SearchActivity, item.albumId)
                4 -> {
                    val prem = PlaylistStore(applicationContext)
                    val pl = ArrayList<Playlist2>()
                    // A synthetic entry with id 0 sits at index 0 and stands for creating a new
                    // playlist, so stored playlists start at index 1.
                    pl.add(Playlist2(0L, getString(R.string.new_playlist)))
                    pl.addAll(prem.playlists)
                    val d = MediaActionDialog(this@SearchActivity)
                    d.setTitle(getString(R.string.add_to_playlist))
                    d.addObjectItems(pl, { p -> p.title }, { index ->
                        if (index != 0) {
                            prem.addTrack(pl[index].playlistId, item.id)
                        } else {
                            val md = MediaDialog(this@SearchActivity, true)
                            md.setTitle("${applicationContext.getString(R.string.create_playlist)} + ${applicationContext.getString(R.string.add_to_playlist_)}")
                            // The track is added only once the callback delivers the id of the
                            // newly created playlist.
                            md.showCreatePlaylist(prem) { newId ->
                                prem.addTrack(newId!!, item.id)
                            }
                            md.show()
                        }
                    })
                    d.show()
                }
                5 -> {
                    val md = MediaDialog(this@SearchActivity)
                    md.setTitle(getString(R.string.properties).uppercase(Locale.getDefault()))
                    md.showTrackDetails(item)
                    md.show()
                }
            }
        }

        /**
         * Podcast rows return false so the long press is not consumed and shows no menu; tracks
         * hide the keyboard, show the six-entry menu and return true.
         */
        private val longClickListener: View.OnLongClickListener = View.OnLongClickListener { v ->
            val item = items[(v.tag as Int)]
            if (item.isPodcast) return@OnLongClickListener false
            
            inputMethodManager.hideSoftInputFromWindow(ui.search.applicationWindowToken, 0)
            val md = MediaActionDialog(this@SearchActivity)
            md.setTitle(item.title)
            md.addStringItems(arrayOf(
                getString(R.string.play_next),
                getString(R.string.add_to_now_playing),
                getString(R.string.go_to_artist),
                getString(R.string.go_to_album),
                getString(R.string.add_to_playlist_),
                getString(R.string.info)
            ), { idx -> handleMenuAction(item, idx) })
            md.show()
            true
        }

        /**
         * The query is already lowercased by its callers, so only the text is lowercased before
         * the search. Only the first match is colored: "Hello World" with query "wor" gives index
         * 6 and a span over 6 to 9.
         */
        private fun highlightTitle(text: String?, query: String): Spannable? {
            if (text == null) return null
            val s = SpannableString(text)
            val index = text.lowercase(Locale.getDefault()).indexOf(query)
            if (index != -1) {
                s.setSpan(highlightSpan, index, index + query.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return s
        }

        /**
         * The same first-match highlight as for titles, on the subtitle: a track with artist "A"
         * and album "B" shows "A B", so a query matching both fields colors only the artist part.
         */
        private fun buildSubtitleSpan(item: SearchItem, query: String): Spannable? {
            val text = if (item.isPodcast) {
                // For episodes the subtitle is the podcast's name followed by the owner, separated
                // by a space.
                if (!item.isEpisode) item.artist else "${item.podcastTitle} ${item.artist}"
            } else "${item.artist} ${item.album}"
            // The templates never yield null, so this return only happens for a podcast channel
            // whose artist is null.
            if (text == null) return null

            val s = SpannableString(text)
            val index = text.lowercase(Locale.getDefault()).indexOf(query)
            if (index != -1) {
                s.setSpan(highlightSpan, index, index + query.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return s
        }

        /**
         * With an empty query both lines use the normal primary and secondary colors; during a
         * search both lines use the theme scrim color, and only the matched part stands out in the
         * highlightSpan color.
         */
        override fun onBindViewHolder(vh: TrackViewHolder, position: Int) {
            val item = items[position]
            val baseColor = if (initialState || searchTerm.isEmpty()) primaryColor else colorSecondary
            vh.titleView.setTextColor(baseColor)
            vh.subtitleView.setTextColor(if (initialState || searchTerm.isEmpty()) secondaryColor else colorSecondary)
            // The position tag is what the shared click and long-click listeners use to find the
            // item, and every notifyDataSetChanged rebinds it.
            vh.itemView.tag = position
            vh.titleView.text = highlightTitle(item.title, searchTerm)
            vh.subtitleView.text = buildSubtitleSpan(item, searchTerm)

            // Podcasts load their image URL, tracks their album art
            val req = if (item.isPodcast) {
                Glide.with(this@SearchActivity).load(item.imageUrl).transition(DrawableTransitionOptions.withCrossFade())
            } else {
                Glide.with(this@SearchActivity).load(AlbumModel(item.albumId)).transition(DrawableTransitionOptions.withCrossFade())
            }
            val placeholder: Drawable = if (item.isPodcast) PodcastArtDrawable() else CircleArcDrawable()
            req.placeholder(placeholder).centerCrop().into(vh.artView)
        }

        /**
         * The view type comes from getItemViewType: 0 track, 1 podcast channel, anything else an
         * episode. All three inflate the same row layout.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): TrackViewHolder {
            return when (i) {
                0 -> TrackViewHolder(SongRowBinding.inflate(layoutInflater, viewGroup, false))
                1 -> PodcastViewHolder(SongRowBinding.inflate(layoutInflater, viewGroup, false))
                else -> EpisodeViewHolder(SongRowBinding.inflate(layoutInflater, viewGroup, false))
            }
        }

        override fun getItemCount() = items.size
        /**
         * Stable ids are enabled in onCreate. Tracks use the MediaStore _ID, while channels and
         * episodes use the string hashes set in searchPodcasts and searchEpisodes.
         */
        override fun getItemId(position: Int) = items[position].id
        override fun getItemViewType(position: Int): Int {
            val i = items[position]
            // Episodes also have isPodcast set, so isEpisode has to be tested first; otherwise
            // episodes would get type 1.
            return when {
                i.isEpisode -> 2
                i.isPodcast -> 1
                else -> 0
            }
        }

        inner class PodcastViewHolder(binding: SongRowBinding) : TrackViewHolder(binding)
        inner class EpisodeViewHolder(binding: SongRowBinding) : TrackViewHolder(binding)

        open inner class TrackViewHolder(binding: SongRowBinding) : RecyclerView.ViewHolder(binding.root) {
            val titleView: TextView = binding.row0
            val subtitleView: TextView = binding.row1
            val artView: ImageView = binding.art

            /**
             * Styling and listeners are set once per holder, not per bind, so they must not depend
             * on the item being shown.
             */
            init {
                titleView.setTextColor(primaryColor)
                titleView.typeface = FontLoader.getSecondaryFont()
                subtitleView.setTextColor(secondaryColor)
                subtitleView.typeface = FontLoader.getSecondaryFont()
                // Fake bold is drawn by the paint, so it thickens the subtitle without needing a
                // bold typeface.
                subtitleView.paint.isFakeBoldText = true

                itemView.setOnClickListener(clickListener)
                itemView.setOnLongClickListener(longClickListener)
                itemView.setOnTouchListener(touchScaleListener)
            }
        }

        // A null query lists all music, otherwise title, artist and album are matched
        fun searchLocalTracks(query: String?): List<SearchItem> {
            val items = ArrayList<SearchItem>()
            var cursor: Cursor? = null
            // Without a query every music file is returned, sorted by title; a filtered query
            // passes no sort order and keeps the provider's order.
            if (query == null) {
                cursor = resolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    searchColumns, "is_music=1", null, MediaStore.Audio.Media.TITLE)
            } else {
                // Doubling single quotes keeps the value inside the SQL string literal, e.g.
                // "don't" becomes "don''t".
                val q = query.replace("'", "''")
                val selection = "is_music=1 AND (${MediaStore.Audio.Media.TITLE} LIKE '%$q%' OR ${MediaStore.Audio.Media.ARTIST} LIKE '%$q%' OR ${MediaStore.Audio.Media.ALBUM} LIKE '%$q%')"
                cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, searchColumns, selection, null, null)
            }

            // Column indexes 0 to 4 follow the order of searchColumns, so reordering that array
            // changes what each read returns. A null cursor gives an empty list, and use closes
            // the cursor afterwards.
            cursor?.use { c ->
                while (c.moveToNext()) {
                    val item = SearchItem()
                    item.title = c.getString(0)
                    item.artist = c.getString(1)
                    item.albumId = c.getLong(2)
                    item.id = c.getLong(3)
                    item.album = c.getString(4)
                    items.add(item)
                }
            }
            return items
        }

        fun searchPodcasts(db: AppDatabase, query: String): List<SearchItem> {
            // The DAO gets the query wrapped in % for a LIKE match. A null result gives an empty
            // list. Each channel's id is the hash of its title, so channels with equal titles get
            // equal ids.
            val channels = db.podcastDao.searchPodcasts("%$query%") ?: return emptyList()
            for (c in channels) {
                c.isPodcast = true
                c.isEpisode = false
                c.id = (c.title.hashCode()).toLong()
            }
            return channels
        }

        fun searchEpisodes(db: AppDatabase, query: String): List<SearchItem> {
            // The same LIKE wrapping as for channels; a null result gives an empty list.
            val eps = db.podcastEpisodeDao.searchEpisodes("%$query%") ?: return emptyList()
            for (e in eps) {
                e.isPodcast = true
                e.isEpisode = true
                // Episode ids hash title, artist and podcastTitle together, so episodes that share a
                // title but differ in the other fields get different ids.
                e.id = (e.title + e.artist + e.podcastTitle).hashCode().toLong()
            }
            return eps
        }

        /**
         * The list is replaced under its lock and then every row is redrawn. doMySearch calls this
         * on the main thread after the IO work has returned.
         */
        fun updateItems(newItems: List<SearchItem>) {
            synchronized(items) {
                items.clear()
                items.addAll(newItems)
            }
            notifyDataSetChanged()
        }
    }

    lateinit var ui: SearchPivotBinding
    private lateinit var tracksAdapter: TracksAdapter
    private lateinit var database: AppDatabase
    /**
     * The last query as passed to doMySearch, already lowercased; binding reads it for
     * highlighting and for choosing colors.
     */
    private var searchTerm = ""
    /**
     * True only until the first doMySearch call, which onCreate always makes either directly or
     * through handleIntent.
     */
    private var initialState = true
    /**
     * Holds the search in progress so that the next keystroke can cancel it before its stale
     * results reach the adapter.
     */
    private var searchJob: Job? = null
    private val textColorHex = if (ThemeColors.instance.isDarkMode) "#ffffff" else "#111111"
    private lateinit var inputMethodManager: InputMethodManager
    /**
     * A single span instance reused by every highlight, colored white in dark mode and near-black
     * otherwise.
     */
    private val highlightSpan = ForegroundColorSpan(Color.parseColor(textColorHex))
    private val searchColumns = arrayOf(
        MediaStore.Audio.Media.TITLE,
        MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.ALBUM_ID,
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.ALBUM,
        MediaStore.Audio.Media.ALBUM_KEY
    )

    /**
     * The TextWatcher is registered before the adapter is created, but nothing changes the text
     * until handleIntent runs after the adapter is assigned.
     */
    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        ui = SearchPivotBinding.inflate(layoutInflater)
        animateTransitions = false
        if (ThemeColors.instance.isDarkMode) background.setBackgroundColor(Color.BLACK)
        setupContentView(ui.root, ui.topControlBar)

        hideSearchButton()
        title = getString(R.string.search_preview_tracks).uppercase(Locale.getDefault())
        inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        database = AppDatabase.getDatabase(applicationContext)

        val marginBorder = resources.getDimensionPixelSize(R.dimen.margin_border)
        ui.list.apply {
            layoutManager = LinearLayoutManager(applicationContext)
            setHasFixedSize(true)
            addItemDecoration(GridSpacingItemDecoration(0, marginBorder))
            overScrollMode = View.OVER_SCROLL_NEVER
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // State 1 is SCROLL_STATE_DRAGGING, so the keyboard closes as soon as the user
                    // starts dragging the list.
                    if (newState == 1) inputMethodManager.hideSoftInputFromWindow(ui.search.applicationWindowToken, 0)
                }
            })
        }
        homeJumper.visibility = View.GONE

        val search = ui.search
        search.apply {
            typeface = FontLoader.getSecondaryFont()
            setTextColor(primaryColor)
            setHintTextColor(accentColor)
            setSingleLine(true)
            backgroundTintList = ColorStateList.valueOf(accentColor)
            setHint(R.string.search_by_artist_or_trackname)
        }
        search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == 2) inputMethodManager.hideSoftInputFromWindow(search.applicationWindowToken, 0)
            false
        }
        search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Lowercasing here matches the lowercased text that the highlight helpers search.
                val query = s.toString().lowercase(Locale.getDefault())
                doMySearch(query)
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        setupTouchListeners()
        tracksAdapter = TracksAdapter()
        tracksAdapter.setHasStableIds(true)
        ui.list.adapter = tracksAdapter

        // A null intent lists all music; otherwise the intent decides the query.
        if (intent == null) {
            doMySearch("")
        } else {
            handleIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return the newest intent, not the one the activity
        // was created with.
        setIntent(intent)
        handleIntent(intent)
    }

    /**
     * Only ACTION_SEARCH and MEDIA_SEARCH read the QUERY extra. Any other non-null action clears
     * the field and lists all music. setText fires the TextWatcher, so a search intent starts
     * doMySearch twice, and the second call cancels the first job.
     */
    private fun handleIntent(intent: Intent?) {
        intent?.let {
            val action = it.action
            var query = ""
            if (action != null) {
                if (action == Intent.ACTION_SEARCH || action == MediaStore.INTENT_ACTION_MEDIA_SEARCH) {
                    query = it.getStringExtra(SearchManager.QUERY)!!.trim()
                }
                ui.search.setText(query)
            }
            doMySearch(query.lowercase(Locale.getDefault()))
        }
    }

    /**
     * The state is set before launching so that rows bound while the job runs already use the new
     * query.
     */
    private fun doMySearch(query: String) {
        searchTerm = query
        initialState = false
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            // A non-empty query gives tracks first, then channels, then episodes; an empty one
            // lists all music.
            val results = withContext(Dispatchers.IO) { if (StringUtils.isNotNullOrEmpty(query)) {
                val list = ArrayList<SearchItem>()
                list.addAll(tracksAdapter.searchLocalTracks(query))
                list.addAll(tracksAdapter.searchPodcasts(database, query))
                list.addAll(tracksAdapter.searchEpisodes(database, query))
                list
            } else {
                tracksAdapter.searchLocalTracks(null)
            } }
            tracksAdapter.updateItems(results)
            // Scrolling to the top shows the first match, not the position left over from the
            // previous result list.
            ui.list.scrollToPosition(0)
        }
    }
}
