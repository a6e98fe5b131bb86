package app.obdevan.and.zplayer

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.OnLongClickListener
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import app.binding.ErrorInfoBinding
import app.binding.PodcastCubeBinding
import app.binding.PodcastFeaturedHeaderBinding
import app.binding.PodcastRowBinding
import app.binding.RadioArtistBinding
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import dialogs.MediaDialog
import dialogs.StyledToast
import app.dialog.CircleArcDrawable
import java.nio.charset.StandardCharsets
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.library.FeaturedPodcast
import app.library.Playlist
import app.library.Row
import app.media.ArtistInfoService
import app.media.FontLoader
import app.media.GridSpacingItemDecoration
import app.media.MediaUtils
import app.media.PodcastManager
import app.media.PodcastResult
import app.media.TextViewHolder
import app.media.ThemeColors
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PodcastSearchResultsPicker : BaseActivity() {

    private lateinit var featuredAdapter: FeaturedAdapter
    private lateinit var searchAdapter: SearchAdapter
    private lateinit var podcastManager: PodcastManager

    private lateinit var ui: RadioArtistBinding
    private var cardSize = 0
    private var searching: Boolean = false
    /**
     * Holds the most recent background coroutine, which is either the featured load or a search;
     * performSearch cancels it before starting a new one, and dismissing the URL dialog cancels it
     * too.
     */
    private var myTask : Job?= null
    /**
     * Number of results kept from the last keyword search. performSearch uses it together with
     * lastQuery to skip a repeat search, and the URL branch resets it to 0 so that branch is never
     * skipped.
     */
    private var resultCount: Int = 0
    private var lastQuery: String? = null

    /**
     * Animates the search button's background between the off colour (dark grey in dark mode,
     * light grey otherwise) and the accent colour. On press it animates toward the accent; on
     * release or cancel it animates back. Returning false leaves the event unconsumed, so the
     * click listener still receives the tap.
     */
    private fun onButtonTouch(v: View, e: MotionEvent): Boolean {
        val themeColors = ThemeColors.instance
        val defaultColor = Color.LTGRAY
        val darkColor = Color.rgb(34, 34, 34)
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val offColor = if (themeColors.isDarkMode) darkColor else defaultColor
                val c = ValueAnimator.ofObject(ArgbEvaluator(),offColor,themeColors.accentColor)
                c.addUpdateListener { v: ValueAnimator -> tintButtonForRelease(v) }
                c.start()
                ui.searchbut.setTextColor(themeColors.selectionColor)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                val offColor = if (themeColors.isDarkMode) darkColor else defaultColor
                val c = ValueAnimator.ofObject(ArgbEvaluator(),themeColors.accentColor,offColor)
                c.addUpdateListener { v: ValueAnimator -> tintButtonForPress(v) }
                c.start()
                ui.searchbut.setTextColor(primaryColor)
            }
        }
        return false
    }


    /**
     * Applies each animation frame's interpolated ARGB value as the button background. It is used
     * by the release branch of onButtonTouch.
     */
    private fun tintButtonForPress(v: ValueAnimator) {
        val color = v.animatedValue as Int
        ui.searchbut.setBackgroundColor(color)
    }

    /**
     * Same per-frame update as tintButtonForPress, used by the press branch of onButtonTouch.
     */
    private fun tintButtonForRelease(v: ValueAnimator) {
        ui.searchbut.setBackgroundColor(v.animatedValue as Int)
    }

    /**
     * Reads the flag that records whether the list has already been switched to search mode. Only
     * the TextWatcher in onCreate uses it.
     */
    fun isSearching(): Boolean {
        return searching
    }

    fun setSearching(searching: Boolean) {
        this.searching = searching
    }

    /**
     * Views are styled before the adapters are created, and cardSize must be final before
     * FeaturedAdapter exists, because item holders read it when they are created. The featured
     * grid starts with one placeholder row, and any extra named podcast_artist_name is searched at
     * once.
     */
    @SuppressLint("ClickableViewAccessibility")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = RadioArtistBinding.inflate(layoutInflater)
        setupContentView(ui.root,ui.topcontrolbar)
        // The base class's search button is hidden and the home jumper is removed; this screen
        // uses its own search bar.
        hideSearchButton()
        podcastManager = PodcastManager(applicationContext)

        homeJumper.visibility = View.GONE
        ui.search.typeface = FontLoader.getSecondaryFont()
        ui.search.setHintTextColor(if (ThemeColors.instance.isDarkMode) Color.GRAY else Color.DKGRAY)
        ui.search.setTextColor(primaryColor)

        ui.searchbut.typeface = FontLoader.getSecondaryFont()
        ui.searchbut.setTextColor(primaryColor)
        ui.searchBar.setBackgroundColor(if (ThemeColors.instance.isDarkMode) Color.rgb(34, 34, 34) else Color.LTGRAY)

        // The touch listener only animates colours; the click itself is handled by
        // onSearchButtonClicked.
        ui.searchbut.setOnTouchListener { v: View, e: MotionEvent ->
            onButtonTouch(
                v,
                e
            )
        }
        ui.searchbut.setOnClickListener { v -> onSearchButtonClicked(v) }

        ui.loadtext.typeface = FontLoader.getSecondaryFont()
        val margin = resources.getDimensionPixelSize(R.dimen.margin_border)
        ui.lay0.setHasFixedSize(true)
        ui.lay0.overScrollMode = View.OVER_SCROLL_NEVER
        // Adds the same margin on each side of the list that the cardSize calculation below
        // subtracts from the screen width.
        ui.lay0.addItemDecoration(GridSpacingItemDecoration(0, margin))
        title = getString(R.string.add_podcasts).uppercase(Locale.getDefault())
        ui.loadingbar.visibility = View.GONE
        ui.search.imeOptions = EditorInfo.IME_ACTION_GO
        ui.search.setOnEditorActionListener { v, a, e -> onSearchEditorAction(v, a, e) }

        setupTouchListeners()

        // The first time non-empty text appears, the list switches from the featured grid to the
        // search adapter in a linear layout. The shown code never clears the searching flag, so
        // this switch happens at most once per activity instance.
        ui.search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // searchAdapter is assigned only after this watcher is attached. That is safe in
                // onCreate because the only text change made there, setText from the extras, comes
                // after that assignment.
                if (!isSearching() && s.isNotEmpty()) {
                    setSearching(true)
                    ui.lay0.layoutManager = LinearLayoutManager(applicationContext)
                    ui.lay0.adapter = searchAdapter
                }
            }
        })

        searchAdapter = SearchAdapter()
        cardSize = resources.getDimensionPixelSize(R.dimen.min_mainalbumimagesize)
        // Columns come from the real screen width divided by the unwidened card size, using
        // integer division.
        val cols = getRealScreenSize()[0] / cardSize
        // With W = getRealScreenSize()[0], cols = W / cardSize using integer division. The leftover
        // width after the two outer margins and the columns is halved, one margin is taken off,
        // and the result is added to each card. Example: W = 1080, card 300, margin 16 gives 3
        // columns, leftover 1080 - 32 - 900 = 148, 148 / 2 - 16 = 58, so cards become 358.
        cardSize += (getRealScreenSize()[0] - margin * 2 - cardSize * cols) / 2 - margin
        featuredAdapter = FeaturedAdapter(cols)
        val layout = GridLayoutManager(applicationContext, cols)
        layout.spanSizeLookup = featuredAdapter.spanSizeLookup
        ui.lay0.adapter = featuredAdapter
        ui.lay0.layoutManager = layout
        // An artist name passed in the extras fills the field, which switches to search mode
        // through the watcher. performClick then runs onSearchButtonClicked as if the user had
        // tapped the button.
        val bundle = intent.extras
        if (bundle != null) {
            val artistName = bundle.getString("podcast_artist_name")
            if (artistName != null) {
                ui.search.setText(artistName)
                ui.searchbut.performClick()
            }
        }
    }

    /**
     * Stores the new intent so later getIntent calls see it. The shown code does not re-read the
     * extras here, so a new artist name does not start a search.
     */
    override fun onNewIntent(i: Intent) {
        super.onNewIntent(i)
        setIntent(i)
    }

    /**
     * Adapter for the featured grid. Its list mixes Playlist rows marked isSelected, which act as
     * section headers, with FeaturedPodcast cards. Until the background load delivers items, count
     * is 0 and a single loading row is shown.
     */
    private inner class FeaturedAdapter internal constructor(cols: Int) :
        RecyclerView.Adapter<ViewHolder>() {
        private val columns: Int = cols
        private val items: MutableList<Row> = ArrayList()
        /**
         * Stays 0 until the load finishes on the main thread; every method uses it, not
         * items.size, to decide between the loading row and real rows.
         */
        private var count: Int = 0
        private val clickListener = View.OnClickListener { v: View -> onItemClick(v) }
        private val longClickListener = OnLongClickListener { v: View ->
            onItemLongClick(v)
        }

        /**
         * Stable ids let the RecyclerView match rows across the single notifyDataSetChanged call.
         * The load runs on the IO dispatcher and the list is mutated only on Main, so binding
         * never sees a half-filled list. Assigning myTask lets a later search cancel this load.
         */
        init {
            setHasStableIds(true)
            myTask = lifecycleScope.launch(Dispatchers.IO) {
                val taskItems = fetchFeaturedList()
                withContext(Dispatchers.Main) {
                    items.addAll(taskItems)
                    count = items.size
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * The view tag is the adapter position set in onBindViewHolder. Only card holders register
         * this listener, so the cast to FeaturedPodcast matches the rows that can trigger it. Any
         * failure is printed and the long press is still reported as handled.
         */
        private fun onItemLongClick(v: View): Boolean {
            try {
                val item = items[v.tag as Int] as FeaturedPodcast
                val mediaDialog = MediaDialog(this@PodcastSearchResultsPicker)
                mediaDialog.setTitle(item.getAuthor()?.uppercase(Locale.getDefault()))
                mediaDialog.showPodcastFromJson(podcastManager, item.getJsonObject())
                mediaDialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

        /**
         * The extras come from the FeaturedPodcast fields filled in fetchFeaturedList. Language
         * holds artworkUrl600, imageUrl holds collectionId, lastUpdated holds primaryGenreName and
         * summary holds artistName, so each key receives the matching iTunes value. Exceptions are
         * swallowed and nothing opens.
         */
        private fun onItemClick(v: View) {
            try {
                val item = items[v.tag as Int] as FeaturedPodcast
                val intent = Intent(applicationContext, PodcastSelected::class.java)
                    .putExtra("PODCASTNAME", item.getTitle())
                    .putExtra("FEEDURL", item.getFeedUrl())
                    .putExtra("FEEDIMGURL", item.getLanguage())
                    .putExtra("COLLECTION_ID", item.getImageUrl())
                    .putExtra("GENRE", item.getLastUpdated())
                    .putExtra("OWNER", item.getSummary())
                startActivity(intent)
            } catch (_: Exception) { }
        }

        // Header rows span the whole grid width.
        val spanSizeLookup: GridLayoutManager.SpanSizeLookup
            get() = object : GridLayoutManager.SpanSizeLookup() {
                // While items is empty, the single loading row also takes the full width; after
                // that, only non-header rows take one column each.
                override fun getSpanSize(position: Int): Int {
                    return if (items.size > 0 && !items[position].isSelected) 1 else columns
                }
            }

        override fun getItemCount(): Int {
            // Reports one row while nothing is loaded, so the loading message has a place to
            // appear.
            return if (count == 0) 1 else count
        }

        /**
         * View type 1 is a card, 2 a section header, and any other value (3 from getItemViewType)
         * the loading text row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemViewHolder: ViewHolder
            when (viewType) {
                1 -> {
                    val itemBinding = PodcastCubeBinding.inflate(layoutInflater,parent,false)
                    itemViewHolder = FeaturedItemHolder(itemBinding)
                }

                2 -> {
                    val itemBinding = PodcastFeaturedHeaderBinding.inflate(layoutInflater,parent,false)
                    itemViewHolder = PodcastFeaturedHolder(itemBinding)
                }

                else -> {
                    val errorInfoBinding = ErrorInfoBinding.inflate(layoutInflater,parent,false)
                    itemViewHolder = TextViewHolder(errorInfoBinding)
                }
            }
            return itemViewHolder
        }


        /**
         * Position 0 while count is 0 is always the loading row, which gets view type 3 and
         * therefore a TextViewHolder, so the cast holds.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (count == 0) {
                val h = (holder as TextViewHolder)
                h.bindTextRes(R.string.loading_featured_podcasts)
                return
            }
            val item = items[position]
            val holder_type = if (item.isSelected) {
                2
            } else {
                1
            }
            when (holder_type) {
                1 -> {
                    val h = (holder as FeaturedItemHolder)
                    val featured = item as FeaturedPodcast
                    h.songView.text = featured.getTitle()
                    h.artistView.text = featured.getSummary()
                    // The click handlers read this tag back to find the item.
                    h.itemView.tag = position
                    // The image URL is stored in the language field by fetchFeaturedList, so it is
                    // loaded from there.
                    Glide.with(this@PodcastSearchResultsPicker).load(featured.getLanguage())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(CircleArcDrawable(false)).centerCrop()
                        .into(h.artworkView)
                }

                2 -> {
                    (holder as PodcastFeaturedHolder).headerView.text = (item as Playlist).name
                }
            }
        }

        /**
         * The loading row uses id 1. Loaded rows use Row.index, which fetchFeaturedList sets to
         * the collectionId for cards and to the query string's hashCode for headers.
         */
        override fun getItemId(position: Int): Long {
            return if (count == 0) {
                1
            } else {
                items[position].index.toLong()
            }
        }

        /**
         * Must agree with onBindViewHolder: 3 is the loading row, 2 a header (isSelected) and 1 a
         * card.
         */
        override fun getItemViewType(position: Int): Int {
            return if (count == 0) 3 else if (items[position].isSelected) 2 else 1
        }

        /**
         * Holds one square card. The artwork is sized to the widened cardSize so the chosen number
         * of columns fills the screen width.
         */
        inner class FeaturedItemHolder internal constructor(b: PodcastCubeBinding) :
            ViewHolder(b.root) {

            val artistView: TextView = b.rowArtist
            val songView: TextView = b.rowSong
            val artworkView: ImageView = b.albumArt


            init {
                artistView.typeface = FontLoader.getPrimaryFont()
                artistView.setTextColor(secondaryColor)
                songView.setTextColor(primaryColor)
                songView.typeface = FontLoader.getSecondaryFont()

                artworkView.layoutParams = LinearLayout.LayoutParams(cardSize,cardSize)
                b.root.setOnTouchListener(touchScaleListener)
                b.root.setOnClickListener(clickListener)
                b.root.setOnLongClickListener(longClickListener)
                b.root.setBackgroundColor(if (ThemeColors.instance.isDarkMode) Color.BLACK else ThemeColors.instance.paleColor)
            }
        }

        /**
         * Section header showing the Playlist name; multi-line text is allowed so long titles
         * wrap.
         */
        inner class PodcastFeaturedHolder internal constructor(b: PodcastFeaturedHeaderBinding) : ViewHolder(b.root) {

            val headerView: TextView = b.monthT

            init {
                headerView.typeface = FontLoader.getPrimaryFont()
                headerView.paint.isFakeBoldText = true
                headerView.setTextColor(primaryColor)
                headerView.isSingleLine = false
            }
        }

    }

    /**
     * Adapter for keyword results. It shows a single hint row while empty and otherwise one row
     * per parsed PodcastResult. setResults replaces the whole list, and setHeaderText only
     * prepares text for the next time the hint row is bound.
     */
    inner class SearchAdapter : RecyclerView.Adapter<ViewHolder>() {
        private val results: MutableList<PodcastResult?> = ArrayList()
        /**
         * Count of parsed results; 0 selects the hint row in getItemViewType, onBindViewHolder,
         * getItemCount and getItemId.
         */
        private var itemCount = 0
        private var headerText: String? = null
        private val longClickListener =
            OnLongClickListener { v: View -> onItemLongClick(v) }
        private val clickListener = View.OnClickListener { v: View -> onItemClick(v) }

        init {
            setHasStableIds(true)
        }

        /**
         * Only rows that kept their raw JSON open the MediaDialog. Only JSONException is caught
         * here, so other failures, such as a null result, are not caught.
         */
        private fun onItemLongClick(v: View): Boolean {
            try {
                val result = results[v.tag as Int]
                val podcast = result!!.collectionName
                val rssData = result.jsonObject
                if (rssData != null) {
                    val mediaDialog = MediaDialog(this@PodcastSearchResultsPicker)
                    mediaDialog.setTitle(podcast?.uppercase(Locale.getDefault()))
                    mediaDialog.showPodcastFromJson(podcastManager, rssData)
                    mediaDialog.show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return true
        }

        /**
         * Sends the same extra keys that the URL branch of performSearch sends. The collection id
         * is passed as a string.
         */
        private fun onItemClick(v: View) {
            val result = results[v.tag as Int]
            val podcast = result!!.collectionName
            val owner = result.artistName
            val genre = result.primaryGenreName
            val colId = result.collectionId
            val feedUrl = result.feedUrl
            val artworkUrl = result.artworkUrl600
            val intent = Intent(this@PodcastSearchResultsPicker, PodcastSelected::class.java)
            intent.putExtra("PODCASTNAME", podcast)
            intent.putExtra("FEEDURL", feedUrl)
            intent.putExtra("FEEDIMGURL", artworkUrl)
            intent.putExtra("OWNER", owner)
            intent.putExtra("GENRE", genre)
            intent.putExtra("COLLECTION_ID", "" + colId)
            startActivity(intent)
        }

        /**
         * Type 0 is the hint row, used only at position 0 while there are no results; every other
         * row is type 1.
         */
        override fun getItemViewType(i : Int): Int {
            return if (itemCount == 0 && i == 0) 0 else 1
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemViewHolder: ViewHolder
            if (viewType == 0) {
                val binding = ErrorInfoBinding.inflate(layoutInflater,parent,false)
                itemViewHolder = HeaderHolder(binding)
            } else {
                val binding = PodcastRowBinding.inflate(layoutInflater,parent,false)
                itemViewHolder = SearchResultHolder(binding)
            }
            return itemViewHolder
        }

        /**
         * Without headerText, only the keyword hint is shown. With headerText, trimIndent strips
         * the shared leading indentation and the blank first and last lines, leaving the header,
         * an empty line and the hint.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (itemCount == 0) {
                val h = (holder as HeaderHolder)
                h.headerView.text =
                    if (headerText != null) ("\n                        " + headerText +
                        "\n                        \nTry searching using keywords i.e: \"BBC\" or paste a link from the browser.\n                        ").trimIndent()
                    else "\nTry searching using keywords i.e: \"BBC\" or paste a link from the browser."
                return
            }
            val h = (holder as SearchResultHolder)
            val result = results[position]
            val podcast = result!!.collectionName
            val author = result.artistName
            val genre = result.primaryGenreName
            val trackCount = result.trackCount
            val rssURL = result.feedUrl
            val artworkUrl = result.artworkUrl600
            h.songView.text = podcast
            h.artistView.text = author
            // setResults already upper-cases the genre; this call upper-cases it again for
            // display.
            h.genreView.text = genre!!.uppercase(Locale.getDefault())
            h.countView.text = trackCount
            // The feed URL is kept on the title view; the row itself carries its position for the
            // click handlers.
            h.songView.tag = rssURL
            h.itemView.tag = position
            Glide.with(h.artworkView).load(artworkUrl).centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(CircleArcDrawable())
                .into(h.artworkView)
        }

        override fun getItemCount(): Int {
            return if (itemCount == 0) 1 else itemCount
        }

        override fun getItemId(position: Int): Long {
            // Result rows use the parsed collectionId as a stable id; the hint row uses 1.
            return if (itemCount == 0) { 1 } else results[position]!!.collectionId
        }

        /**
         * Rebuilds the list from an iTunes results array, and null just empties it. An entry that
         * lacks any of the read fields, or whose collectionId does not parse as an Int, throws and
         * is skipped. For example, 10 entries with 2 of them lacking feedUrl leave 8 rows.
         */
        fun setResults(array: JSONArray?) {
            results.clear()
            if (array != null) {
                for (i in 0 until array.length()) {
                    try {
                        val item = PodcastResult()
                        val dataItem = array.getJSONObject(i)
                        item.collectionName = dataItem.getString("collectionName")
                        item.artistName = dataItem.getString("artistName")
                        item.primaryGenreName = dataItem.getString("primaryGenreName").uppercase(Locale.getDefault())
                        item.trackCount = dataItem.getString("trackCount")
                        item.feedUrl = dataItem.getString("feedUrl")
                        item.artworkUrl600 = dataItem.getString("artworkUrl600")
                        item.collectionId = dataItem.getString("collectionId").toInt().toLong()
                        item.jsonObject = dataItem
                        results.add(item)
                    } catch (e: Exception) {
                    }
                }
            }
            itemCount = results.size
            notifyDataSetChanged()
        }

        /**
         * Only stores the text; it is shown the next time the hint row is bound, which happens
         * after setResults(null) calls notifyDataSetChanged.
         */
        fun setHeaderText(text: String?) {
            headerText = text
        }

        inner class SearchResultHolder internal constructor(b: PodcastRowBinding) :
            ViewHolder(b.root) {

            val artistView: TextView = b.artistText
            val songView: TextView = b.songText
            val countView: TextView = b.countText
            val genreView: TextView = b.genreText
            val artworkView: ImageView = b.albumImage

            init {
                artistView.typeface = FontLoader.getPrimaryFont()
                artistView.setTextColor(secondaryColor)
                songView.setTextColor(primaryColor)
                songView.typeface = FontLoader.getSecondaryFont()
                countView.typeface = FontLoader.getSecondaryFont()
                countView.setTextColor(ThemeColors.instance.scrimLightColor)
                genreView.typeface = FontLoader.getSecondaryFont()
                genreView.setTextColor(secondaryColor)
                b.root.setOnTouchListener(touchScaleListener)
                b.root.setOnClickListener(clickListener)
                b.root.setOnLongClickListener(longClickListener)
            }
        }

        /**
         * Hint row reusing the error layout. Its text size is set in raw pixels from a dimension,
         * so density scaling is not applied twice.
         */
        private inner class HeaderHolder internal constructor(b: ErrorInfoBinding) :
            ViewHolder(b.root) {

            val headerView: TextView = b.row0


            init {
                headerView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelSize(R.dimen.topbar_subtextsize).toFloat()
                )
                headerView.typeface = FontLoader.getSecondaryFont()
                headerView.setTextColor(accentColor)
                headerView.gravity = Gravity.CENTER
            }
        }
    }

    companion object {
        /**
         * Reads the whole response as UTF-8 text and returns its top-level results array. It
         * returns null when there is no stream, when the body is not valid JSON or when that key
         * is missing, because every exception is swallowed.
         */
        private fun fetchJsonResults(url: String?): JSONArray? {
            return try {
                val responseStream = ArtistInfoService.fetchStream(url)
                if (responseStream != null) {
                    val result =
                        responseStream.bufferedReader(StandardCharsets.UTF_8).use { it.readText() }
                    val jsonObject =
                        JSONObject(result)
                    jsonObject.getJSONArray("results")
                } else {
                    null
                }
            } catch (ignored: Exception) {
                null
            }
        }

        /**
         * Keeps only objects whose wrapperType equals track, ignoring case. Entries that are not
         * objects or that lack the key are dropped one by one. If the outer loop itself fails, the
         * unfiltered input is returned instead.
         */
        private fun filterTracks(results: JSONArray): JSONArray {
            val filtered =
                JSONArray()
            try {
                for (i in 0 until results.length()) {
                    try {
                        val track =
                            results.getJSONObject(i)
                        val podcastType = track.getString("wrapperType")
                        if (podcastType.equals("track",true))
                            filtered.put(track)
                    } catch (ignored: Exception) {
                    }
                }
            } catch (e: Exception) {
                return results
            }
            return filtered
        }


        /**
         * Fetches an XML index whose entry elements each carry a title and a query URL, and turns
         * each entry into a header row followed by podcast cards. The result is built on the IO
         * thread and handed to FeaturedAdapter.
         */
        private fun fetchFeaturedList(): MutableList<Row> {
            val itunes_url =
                "https://podcasts.example/zplayer/data/podcast/multi_featured.xml"
            val featured: MutableList<Row> =
                ArrayList()
            try {
                val document = ArtistInfoService.fetchDocument(itunes_url)
                document?.getElementsByTag("entry")?.let { groups ->
                    for (i in 0 until groups.size) {
                        try {
                            val group = groups[i]
                            val title = group.getElementsByTag("title").first()?.text()
                            val query = group.getElementsByTag("query").first()?.text()
                            // An entry whose query fails or returns no array is skipped without
                            // adding a header.
                            val results = fetchJsonResults(query) ?: continue
                            val total = results.length()
                            // Sections with one or fewer results add nothing. Cards are taken from
                            // index 1 onward, so 5 results give one header and 4 cards.
                            if (total > 1) {
                                val newFeatureRow = Playlist()
                                // isSelected marks the row as a header for the span lookup, view
                                // type and binding, and the query's hash gives it a stable id.
                                newFeatureRow.index = query.hashCode()
                                newFeatureRow.name = title
                                newFeatureRow.isSelected = true
                                featured.add(newFeatureRow)
                                // A JSON error on any result ends this section at that point. The
                                // header and the cards added before the error stay, and the next
                                // entry is still processed.
                                for (j in 1 until total) {
                                    val dataItem = results.getJSONObject(j)
                                    val featuredPodcast = FeaturedPodcast(dataItem)
                                    featuredPodcast.setTitle(dataItem.getString("collectionCensoredName"))
                                    featuredPodcast.index = dataItem.getInt("collectionId")
                                    featuredPodcast.setLastUpdated(dataItem.getString("primaryGenreName"))
                                    // Several setters hold different iTunes fields: imageUrl holds
                                    // collectionId, lastUpdated the genre, summary the artist,
                                    // language the artwork URL. FeaturedAdapter reads them back
                                    // under those names.
                                    featuredPodcast.setImageUrl(dataItem.getString("collectionId"))
                                    featuredPodcast.setAuthor(dataItem.getString("collectionName"))
                                    featuredPodcast.setCategory(dataItem.getString("collectionExplicitness"))
                                    featuredPodcast.feedUrl = dataItem.getString("feedUrl")
                                    featuredPodcast.setSummary(dataItem.getString("artistName"))
                                    featuredPodcast.setDescription(dataItem.getString("artistId"))
                                    featuredPodcast.setLanguage((dataItem.getString("artworkUrl600")))
                                    featured.add(featuredPodcast)
                                }
                            }
                        } catch (e: Exception) { e.printStackTrace() }
                    }
                }
            } catch (ignored: Exception) { }
        return featured
        }


        /**
         * Builds an iTunes search URL with the URL-encoded term, podcast entity and media, and the
         * given result limit. It returns the results array, or null if there was no response or
         * any step threw.
         */
        private fun searchItunes(query: String, limit: Int): JSONArray? {
            val target = (
                    "https://itunes.apple.com/search?parameter"
                    + "keyvalue&term=" + MediaUtils.urlEncode(query) +
                    "&entity=podcast&media=podcast&limit=" + limit)
            var results: JSONArray? =
                null
            try {
                val response = ArtistInfoService.fetchStream(target)
                if (response != null) {
                    val result =
                        response.bufferedReader(StandardCharsets.UTF_8).use { it.readText() }
                    val jsonObject =
                        JSONObject(result)
                    results = jsonObject.getJSONArray("results")
                }
            } catch (_: Exception) { }
            return results
        }
    }

    /**
     * Queries shorter than 2 characters are ignored. A disabled field means a search is already
     * running, so a second tap is dropped; performSearch or the dialog dismissal re-enables the
     * field.
     */
    private fun onSearchButtonClicked(view: View) {
        val query = ui.search.text.toString()
        val querySize = query.length
        if (querySize < 2)
            return
        if (!ui.search.isEnabled)
            return
        ui.search.setEnabled(false)
        performSearch(query)
    }

    /**
     * Applies the same length and in-flight checks as the button for the Go action, and always
     * returns true so the keyboard does not handle the action further.
     */
    private fun onSearchEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            val query = v.text.toString()
            val querySize = query.length
            if (querySize < 2) {
                return true
            }
            if (!v.isEnabled)
                return true
            v.isEnabled = false
            performSearch(query)
        }
        return true
    }

    /**
     * Repeating the last keyword search, ignoring case, while it had results only re-enables the
     * field. URL input loads the feed behind a dialog and opens PodcastSelected on success; other
     * input runs a keyword search and fills searchAdapter. A failed keyword request, where
     * searchItunes returns null, closes the activity.
     */
    private fun performSearch(query: String) {
        if (resultCount != 0 && lastQuery != null && lastQuery!!.equals(query,true)) {
            ui.loadingbar.visibility = View.GONE
            ui.search.isEnabled = true
            return
        }
        lastQuery = query
        // The soft keyboard is hidden before either kind of search starts.
        val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        im!!.hideSoftInputFromWindow(ui.search.applicationWindowToken, 0)
        if (query.startsWith("http://") || query.startsWith("https://")) {
            // Resetting resultCount means the early-return check above never skips a URL search.
            resultCount = 0
            ui.search.isEnabled = true
            ui.loadingbar.visibility = View.GONE
            val dialog = MediaDialog(this@PodcastSearchResultsPicker)
            dialog.setProgressVisible(0)
            dialog.addTextResource(R.string.searching_)
            dialog.addHeader(query, ThemeColors.instance.scrimLightColor)
            myTask?.cancel()
            myTask = lifecycleScope.launch(Dispatchers.IO) {
                val result = loadPodcastInfo(query)
                withContext(Dispatchers.Main) {
                    try {
                        // The result is acted on only while the dialog is still showing. If the
                        // user dismissed it first, onSearchDialogDismissed has already cancelled
                        // the job and restored the field.
                        if (dialog.isShowing) {
                            dialog.dismiss()
                            if (result != null) {
                                ui.search.setText("")
                                val intent = Intent(this@PodcastSearchResultsPicker, PodcastSelected::class.java)
                                    .putExtra("PODCASTNAME",result.collectionName)
                                    .putExtra("FEEDURL",result.feedUrl)
                                    .putExtra("FEEDIMGURL",result.artworkUrl600)
                                    .putExtra("OWNER",result.artistName)
                                    .putExtra("GENRE",result.primaryGenreName)
                                    .putExtra("COLLECTION_ID","${result.collectionId}")
                                startActivity(intent)
                            } else {
                                StyledToast.factory.makeText(applicationContext,R.string.error_loading_url,StyledToast.shortDelay()).show()
                            }
                        }
                    } catch (ex: Exception) { ex.printStackTrace() }
                }
            }
            // Dismissing the dialog, whether by the user or by the success path above, re-enables
            // the search field and cancels myTask.
            dialog.setOnDismissListener(::onSearchDialogDismissed)
            dialog.show()
        } else {
            ui.loadingbar.visibility = View.VISIBLE
            showProgress()
            myTask?.cancel()
            myTask  = lifecycleScope.launch(Dispatchers.IO) {
                // The request asks for up to 50 results; filterTracks then keeps only track
                // entries, and that count becomes resultCount.
                val results = searchItunes(query,50)
                withContext(Dispatchers.Main) {
                    try {
                        ui.search.isEnabled = true
                        ui.loadingbar.visibility = View.GONE
                        hideProgress()
                    } catch (ignored: Exception) { }
                    if (results != null) {
                        val filtered = filterTracks(results)
                        resultCount = filtered.length()
                        // With no matches the header text is set and the list emptied, so the
                        // hint row shows it.
                        if (resultCount == 0) {
                            searchAdapter.setHeaderText(getString(R.string.no_results_found))
                            searchAdapter.setResults(null)
                        } else {
                            searchAdapter.setResults(filtered)
                            ui.lay0.scrollToPosition(0)
                        }
                    } else this@PodcastSearchResultsPicker.finish()
                }
            }
        }
    }


    /**
     * Restores the idle state after the URL dialog closes: the field is enabled, the progress
     * indicators are hidden and the background job is cancelled.
     */
    private fun onSearchDialogDismissed(d: DialogInterface) {
        ui.search.isEnabled = true
        ui.loadingbar.visibility = View.GONE
        hideProgress()
        myTask?.cancel()
    }

    /**
     * Wraps a fetched feed as a PodcastResult so the URL branch can open it like a search result.
     * The collection id and track count are left unset. Any exception from fetchFeed gives null,
     * which performSearch reports with an error toast.
     */
    private fun loadPodcastInfo(url: String): PodcastResult? {
        return try {
            val podcastInfo = podcastManager.fetchFeed(url,true)
            // A page that is not a feed has no channel title.
            if (podcastInfo.title == null) return null
            val result = PodcastResult()
            result.collectionName = podcastInfo.title
            result.feedUrl = url
            result.artworkUrl600 = podcastInfo.imageUrl
            result.artistName = podcastInfo.artist
            result.primaryGenreName = podcastInfo.genre
            result
        } catch (ignored: Exception) { null }
    }


}
