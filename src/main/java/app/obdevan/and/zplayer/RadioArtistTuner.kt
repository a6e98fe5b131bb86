/*
 * Searches for radio stations currently playing an artist, lists them, and tunes to the one the
 * user taps. Each edit to the search field starts a background artist lookup that fills the
 * field's dropdown; picking a name fills the field and clicks the Go button. Go locks the input
 * and fetches stations on the IO dispatcher, then unlocks it on the main thread and hands the
 * list, or null on failure, to AdapterMe. Tapping a station row resolves it on the IO dispatcher,
 * and tuneStation then starts playback and opens RadioActivity. Every handler relies on views and
 * the adapter assigned in onCreate.
 */
package app.obdevan.and.zplayer

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RadioArtistBinding
import app.binding.RadioRowBinding
import app.binding.RowBinding
import app.data.StationRepository
import app.library.RadioStation
import app.media.FontLoader
import app.media.GridSpacingItemDecoration
import app.media.StringUtils
import app.media.ThemeColors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jsoup.nodes.Element
import java.util.Locale

class RadioArtistTuner : BaseActivity() {
    /**
     * The running station search; onGoClicked cancels it before starting another, so two searches
     * never race to fill the list.
     */
    private var lifecyclejob: Job? = null
    private lateinit var binding: RadioArtistBinding
    private lateinit var goButton: Button
    private lateinit var editText: AutoCompleteTextView
    private lateinit var loadingBar: LinearLayout
    private lateinit var adapter: AdapterMe
    /**
     * One repository is shared by station search and artist suggestions; resolving a picked
     * station goes through StationRepository's companion instead.
     */
    private val repo = StationRepository()

    /**
     * Press fades the button from its idle gray to the accent color, and release or cancel fades
     * it back. The idle gray is light gray, or rgb(34, 34, 34) in dark mode, matching the search
     * bar set in onCreate. Returning false leaves the touch unconsumed, so the click listener
     * still runs onGoClicked.
     */
    private fun handleGoButtonTouch(v: View, e: MotionEvent): Boolean {
        val eventAction = e.actionMasked
        var dif = Color.LTGRAY
        when (eventAction) {
            MotionEvent.ACTION_DOWN -> {
                if (ThemeColors.instance.isDarkMode) dif = Color.rgb(34, 34, 34)

                val sme2 = ValueAnimator.ofObject(ArgbEvaluator(), dif, ThemeColors.instance.getAccentColor())
                sme2.addUpdateListener { animatorArg: ValueAnimator ->
                    this@RadioArtistTuner.setGoButtonBackgroundColorAlt(animatorArg)
                }
                sme2.start()
                goButton.setTextColor(ThemeColors.instance.getSelectionColor())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (ThemeColors.instance.isDarkMode) dif = Color.rgb(34, 34, 34)

                val sme = ValueAnimator.ofObject(
                    ArgbEvaluator(),
                    ThemeColors.instance.getAccentColor(),
                    dif
                )
                sme.addUpdateListener { animator ->
                    this@RadioArtistTuner.setGoButtonBackgroundColor(animator)
                }
                sme.start()
                goButton.setTextColor(primaryColor)
            }
        }
        return false
    }

    private fun setGoButtonBackgroundColor(animator: ValueAnimator) {
        // ArgbEvaluator yields a packed ARGB Int for each frame, so the cast holds for the
        // animators built above.
        val backgroundColor = animator.animatedValue as Int
        goButton.setBackgroundColor(backgroundColor)
    }

    private fun setGoButtonBackgroundColorAlt(animator: ValueAnimator) {
        val backgroundColor = animator.animatedValue as Int
        goButton.setBackgroundColor(backgroundColor)
    }

    /**
     * A term shorter than two characters, such as "a", does nothing. The disabled field also
     * blocks a second search while one runs, because the field stays disabled until the result
     * arrives.
     */
    private fun onGoClicked(view: View) {
        val term = editText.text.toString()
        if (term.length < 2)
            return
        if (!editText.isEnabled)
            return
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.applicationWindowToken, 0)

        goButton.isEnabled = false
        editText.isEnabled = false
        loadingBar.visibility = View.VISIBLE
        showProgress()

        lifecyclejob?.cancel()
        // Fetching runs on the IO dispatcher and view updates run on Main. lifecycleScope cancels
        // the job when the activity is destroyed, so views are not touched after that.
        lifecyclejob = lifecycleScope.launch(Dispatchers.IO) {
            val station: List<RadioStation>? = parseStations(term)
            withContext(Dispatchers.Main) {
                goButton.isEnabled = true
                editText.isEnabled = true
                loadingBar.visibility = View.GONE
                hideProgress()
                // A null list from a failed fetch goes straight to the adapter, which then shows
                // the placeholder row instead of "no stations".
                adapter.setStations(station)
            }
        }
    }

    /**
     * Any exception drops the whole result and returns null, not a partial list. readText gives ""
     * for a missing station_id, and toLong on "" throws, so one station without an id empties the
     * search.
     */
    private fun parseStations(q: String): List<RadioStation>? {
        try {
            val tracks = repo.fetchStationElements(q)
            val maps = ArrayList<RadioStation>()
            for (h in tracks) {
                val station = RadioStation()
                station.stationId = readText(h, "station_id").toLong()
                station.callsign = readText(h, "callsign")
                station.broadcastGenre = readText(h, "genre")
                // The stations come from the directory, whose now-playing call knows them by
                // station id.
                station.isDarStation = false
                station.isLocalStation = false
                station.artist = readText(h, "artist")
                // The "title" element is stored in title. The row title reads it first and
                // falls back to callsign.
                station.title = readText(h, "title")
                // Unlike station_id, a missing or non-numeric seconds_remaining does not fail the
                // search; readLong turns it into 0.
                station.duration = readLong(h, "seconds_remaining")
                maps.add(station)
            }
            return maps
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * For example, an empty title with callsign "KXYZ" gives "KXYZ", and a null title with a null
     * callsign gives null.
     */
    private fun firstNonBlank(value: String?, fallback: String?): String? =
        if (StringUtils.isNotNullOrEmpty(value)) value else fallback

    /**
     * Runs on the IO dispatcher from the text watcher, so the sleep blocks a worker thread, not
     * the UI. A null result from searchArtists sizes the array to 0, so the !! in the initializer
     * never runs on null. Any failure gives an empty array.
     */
    private fun fetchSuggestionNames(s: String): Array<String> =
        try {
            // short pause before the lookup
            Thread.sleep(100)
            val artists = repo.searchArtists(s, 4)
            Array(artists?.size ?: 0) { artists!!.get(it).text() }
        } catch (_: Exception) {
            emptyArray()
        }

    /**
     * Any exception while resolving becomes null, and tuneStation treats null as a pick with
     * nothing to play.
     */
    private fun resolveStation(station: RadioStation): RadioStation? =
        try {
            StationRepository.resolve(station)
        } catch (_: Exception) {
            null
        }

    /**
     * A null or empty result leaves the previous suggestion adapter in place, so a failed lookup
     * keeps the older names. Choosing a name calls setText, which fires the text watcher and
     * starts another lookup. It then calls callOnClick, which runs onGoClicked without the touch
     * animation.
     */
    private fun setSuggestions(ome: Array<String>?) {
        if (ome == null)
            return
        if (ome.isNotEmpty()) {
            val aat = SuggestionAdapter(this, android.R.layout.simple_list_item_1, ome)
            editText.setAdapter<SuggestionAdapter>(aat)
            editText.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    editText.setText(parent.getItemAtPosition(position) as String)
                    goButton.callOnClick()
                }
        }
    }

    /**
     * Always reports at least one row, so with no stations position 0 still binds the placeholder
     * or the "no stations" message.
     */
    private inner class AdapterMe : RecyclerView.Adapter<AdapterMe.ViewHolder>() {

        private val stations = ArrayList<RadioStation>()
        /**
         * Starts true so the list shows the search hint before any search has run.
         */
        private var showingPlaceholder = true
        /**
         * The resolve job for the latest row tap; a new tap cancels it, so only the last station
         * picked gets tuned.
         */
        private var lifecyclejobme: Job? = null

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
            val bind = RadioRowBinding.inflate(layoutInflater, parent, false)
            return ViewHolder(bind)
        }

        fun setPlaceholder(placeholder: Boolean) {
            showingPlaceholder = placeholder
        }

        /**
         * Holding the list's lock covers the clear, the refill and the placeholder flag together.
         * After this, the placeholder shows only when the fetch failed (a null list); an empty
         * list shows that no station plays the artist.
         */
        fun setStations(list: List<RadioStation>?) {
            synchronized(stations) {
                stations.clear()
                setPlaceholder(true)
                if (list != null) {
                    stations.addAll(list)
                }
                setPlaceholder(list == null)
                notifyDataSetChanged()
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            when {
                // Holders are recycled, so every branch that falls through clears the station text
                // and the click listener at the end. The station branch returns early to keep them.
                showingPlaceholder -> {
                    holder.titleView.text = null
                    holder.nowPlayingView.setText(R.string.search_the_web_for_radio_streams_playing)
                    holder.nowPlayingView.isSingleLine = false
                }
                // Reached only after a successful search with results, where getItemCount equals
                // stations.size, so position is always in range.
                stations.isNotEmpty() -> {
                    val station = stations[position]
                    holder.nowPlayingView.isSingleLine = false
                    holder.titleView.text = firstNonBlank(station.title, station.callsign)
                    holder.nowPlayingView.text = firstNonBlank(station.artist, station.broadcastGenre)
                    holder.bitrateView.text = station.callsign
                    holder.itemView.setOnClickListener(clickListener)
                    // The click listener reads the position back from this tag, so it must be set
                    // as an Int.
                    holder.itemView.tag = position
                    return
                }
                else -> {
                    holder.titleView.text = null
                    holder.nowPlayingView.setText(R.string.no_stations_playing_this_artist)
                }
            }
            holder.bitrateView.text = null
            holder.itemView.setOnClickListener(null)
        }

        override fun getItemId(position: Int): Long =
            stations[position].stationId.toLong()

        /**
         * One listener is shared by every station row. The station is read on the main thread
         * before launching, so the coroutine keeps that object even if a new search replaces the
         * list meanwhile. A bad tag or an out-of-range index is caught and printed.
         */
        private val clickListener = View.OnClickListener { v ->
            try {
                val pos = v.tag as Int
                if (stations.isNotEmpty()) {
                    lifecyclejobme?.cancel()
                    val picked = stations[pos]
                    lifecyclejobme = lifecycleScope.launch(Dispatchers.IO) {
                        val station = resolveStation(picked)
                        withContext(Dispatchers.Main) {
                            tuneStation(station)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * For example, three stations give 3 rows, while an empty or failed search gives 1.
         */
        override fun getItemCount(): Int =
            if (stations.isNotEmpty()) stations.size else 1

        /**
         * Fonts and colors are applied once per inflated row, not on each bind, and recycled
         * holders keep them.
         */
        open inner class ViewHolder(binding: RadioRowBinding) : RecyclerView.ViewHolder(binding.root) {

            val titleView: TextView = binding.TextViewTitle
            val nowPlayingView: TextView = binding.TextViewNowplaying
            val bitrateView: TextView = binding.TextViewBitrate

            init {
                titleView.typeface = FontLoader.getSecondaryFont()
                titleView.setTextColor(primaryColor)

                nowPlayingView.typeface = FontLoader.getSecondaryFont()
                nowPlayingView.setTextColor(secondaryColor)

                bitrateView.typeface = FontLoader.getSecondaryFont()
                bitrateView.setTextColor(ThemeColors.instance.getAccentColor())
            }
        }
    }

    /**
     * Renders the artist dropdown with the app's row layout, font and theme colors in place of the
     * plain list item.
     */
    private inner class SuggestionAdapter(context: Context, resourceId: Int, v: Array<String>) :
        ArrayAdapter<String>(context, resourceId, v) {

        override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
            val v: View
            val holder: SuggestionHolder
            // A new row is inflated only when there is no recycled view, and its holder is stored
            // in the tag so reused views skip the binding lookup.
            if (view == null) {
                val bind = RowBinding.inflate(layoutInflater, viewGroup, false)
                holder = SuggestionHolder(bind)
                val layout = bind.root
                layout.setBackgroundColor(ThemeColors.instance.getBackgroundColor())
                layout.tag = holder
                v = layout
            } else {
                v = view
                holder = v.tag as SuggestionHolder
            }
            holder.titleView.text = getItem(i)
            return v
        }

        inner class SuggestionHolder(binding: RowBinding) {

            val titleView: TextView = binding.TextViewTitle

            init {
                this.titleView.typeface = FontLoader.getSecondaryFont()
                this.titleView.setTextColor(primaryColor)
            }
        }

    }

    /**
     * A null station, from a failed resolve, does nothing. Otherwise any current playback is
     * stopped before the new station plays. Any exception from the playback service, including a
     * null service hitting !!, is swallowed, and RadioActivity still opens with the name, url,
     * localradio and slogan extras.
     */
    private fun tuneStation(station: RadioStation?) {
        if (station != null) {
            val act = Intent(this, RadioActivity::class.java)
            val opts = Bundle()
            opts.putString("name", station.callsign)
            opts.putString("url", station.stationStreamUrl)
            opts.putBoolean("localradio", station.isLocalStation)
            opts.putString("slogan", station.slogan)
            act.putExtras(opts)

            try {
                if (playbackService!!.isPlaying) {
                    playbackService!!.stop()
                }
                playbackService!!.playStation(station)
            } catch (_: Exception) {
            }
            startActivity(act)
        }
    }

    /**
     * The lint warning is suppressed because the touch listener only animates and returns false,
     * leaving the click to the OnClickListener.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RadioArtistBinding.inflate(layoutInflater)
        val layoutRadioMainLeft = binding.root
        val layoutRadioMainRight = binding.topcontrolbar

        super.setupContentView(layoutRadioMainLeft, layoutRadioMainRight)

        this.hideSearchButton()
        homeJumper.visibility = View.GONE

        editText = binding.search
        editText.typeface = FontLoader.getSecondaryFont()
        editText.setHint(R.string.search_by_artist_name)
        editText.setHintTextColor(if (ThemeColors.instance.isDarkMode) Color.GRAY else Color.DKGRAY)

        editText.setTextColor(primaryColor)
        editText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // The suggestion dropdown is anchored to the search field itself, so it opens directly
        // under it.
        editText.setDropDownAnchor(binding.search.id)
        editText.addTextChangedListener(object : TextWatcher {
            private var lookupJob: Job? = null

            override fun afterTextChanged(text: Editable?) {
                if (StringUtils.isNotNullOrEmpty(text)) {
                    // goButton is assigned later in onCreate; this is safe because the watcher
                    // only fires on user edits after onCreate has finished.
                    goButton.isEnabled = true
                }
                // Each edit starts its own lookup and cancels the previous one, so only the
                // latest lookup applies its suggestions.
                lookupJob?.cancel()
                lookupJob = lifecycleScope.launch(Dispatchers.IO) {
                    val result: Array<String> = fetchSuggestionNames(text.toString())
                    withContext(Dispatchers.Main) {
                        setSuggestions(result)
                    }
                }
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        goButton = binding.searchbut
        goButton.typeface = FontLoader.getSecondaryFont()
        goButton.setTextColor(primaryColor)
        // The bar uses the same gray the Go button fades back to, so the released button blends
        // into the bar.
        findViewById<View>(R.id.search_bar).setBackgroundColor(if (ThemeColors.instance.isDarkMode) Color.rgb(34, 34, 34) else Color.LTGRAY)
        goButton.setOnTouchListener { v, e -> handleGoButtonTouch(v, e) }
        goButton.setOnClickListener { onGoClicked(it) }

        title = getString(R.string.artist_tuner).uppercase(Locale.getDefault())
        loadingBar = findViewById(R.id.loadingbar)
        val loadTextView = findViewById<TextView>(R.id.loadtext)
        loadTextView.typeface = FontLoader.getSecondaryFont()

        val gap = resources.getDimensionPixelSize(R.dimen.margin_border)
        val rv = findViewById<RecyclerView>(R.id.lay0)
        // Row contents never change the list's size, so fixed size lets RecyclerView skip relayout
        // of the list itself on updates.
        rv.setHasFixedSize(true)
        rv.layoutManager = LinearLayoutManager(this)
        rv.addItemDecoration(GridSpacingItemDecoration(0, gap))
        rv.overScrollMode = View.OVER_SCROLL_NEVER

        // Hidden until onGoClicked shows it for the duration of a search.
        loadingBar.visibility = View.GONE

        adapter = AdapterMe()
        rv.adapter = adapter

        super.setupTouchListeners()
    }

    /**
     * Both readers pick elements with jsoup's CSS selector. text() on an empty selection is "", so
     * a missing tag gives "" from readText. readLong turns "" or any non-number into 0.
     */
    companion object ElementReader {
        private fun readText(e: Element, q: String): String =
            try {
                e.select(q).text()
            } catch (_: Exception) {
                ""
            }

        private fun readLong(e: Element, q: String): Long =
            try {
                e.select(q).text().toLong()
            } catch (_: Exception) {
                0L
            }
    }

}
