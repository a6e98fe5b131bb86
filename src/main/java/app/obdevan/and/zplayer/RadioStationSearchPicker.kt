/*
 * Searches an online radio directory page for stations that match a typed query and lists them;
 * tapping a row resolves that station's playlist and starts playback. A search click clears the
 * list, disables the search field and runs fetchStations on an IO coroutine. fetchStations scrapes
 * the page's station rows into Station objects and passes them to the main thread through
 * handler2, which re-enables the search and refreshes PickerAdapter. A row tap opens a loading
 * overlay, runs parsePlaylist on IO and then startPlayback on the main thread. That hands the
 * first stream URL to the playback service and opens RadioActivity.
 */
package app.obdevan.and.zplayer

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RadioArtistBinding
import app.binding.RadioRowBinding
import app.library.RadioStation
import app.media.ArtistInfoService
import app.media.FontLoader
import app.media.GridSpacingItemDecoration
import app.media.MediaUtils
import app.media.PlsParser
import app.media.ThemeColors
import dialogs.StyledToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class RadioStationSearchPicker : BaseActivity() {
    private lateinit var binding: RadioArtistBinding
    private var loadingDialog: Dialog? = null
    private lateinit var loadingBar: LinearLayout
    private lateinit var searchEdit: AutoCompleteTextView
    private lateinit var goButton: Button
    /**
     * Holds the raw search text and is then overwritten with its URL-encoded form. It is set only
     * by the search click, before searchUrl is built from it.
     */
    private lateinit var query: String
    private lateinit var searchUrl: String
    /**
     * Backs PickerAdapter and is changed only on the main thread: cleared by the search click and
     * filled by a runnable that fetchStations posts to handler2.
     */
    private val stations = mutableListOf<Station>()
    private lateinit var adapter: PickerAdapter
    /**
     * Playlist-loading coroutine for the last tapped row. A new tap cancels the previous one
     * before starting its own.
     */
    private var job: Job?=null

    /**
     * One scraped directory row. Any field left unset stays null, and bitrate always gets a "k"
     * suffix.
     */
    private class Station {
        var name: String? = null
        var href: String? = null
        var genre: String? = null
        var website: String? = null
        var bitrate: String? = null
    }

    /**
     * Main-thread receiver for fetchStations. Message 0 means the rows arrived, so it refreshes
     * the list. Message 1 means the page could not be fetched, so it shows a connection error and
     * closes the activity. Both re-enable the search field and hide the loading indicators.
     */
    private val handler2 = object : Handler() {
        override fun handleMessage(msg: Message) {
            try {
                when (msg.what) {
                    0 -> {
                        searchEdit.isEnabled = true
                        loadingBar.visibility = View.GONE
                        hideProgress()
                        adapter.notifyDataSetChanged()
                    }
                    1 -> {
                        searchEdit.isEnabled = true
                        loadingBar.visibility = View.GONE
                        hideProgress()
                        StyledToast.factory.makeText(this@RadioStationSearchPicker, R.string.connection_error, Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            } catch (ignored: Exception) {}
        }
    }

    /**
     * Runs on an IO coroutine. It collects rows locally and hands them, with every view update,
     * to handler2 on the main thread.
     */
    private fun fetchStations(): Boolean {
        // Any exception from the fetch becomes null, which leads to message 1 instead of a crash
        // on the IO thread.
        val conn = try {
            MediaUtils.logDebug(searchUrl)
            ArtistInfoService.fetchDocument(searchUrl)
        } catch (ex: Exception) {
            null
        }
        if (conn != null) {
            val found = mutableListOf<Station>()
            // Each matching div is one station row; rows are added to found in page order.
            conn.select("div.dirlist").forEach { e ->
                val type = e.select("div.dirtype").text()
                // Skip AAC streams.
                if (type.contains("AAC"))
                    return@forEach
                val station = Station()
                // A row is expected to carry one of the two play-button classes, so joining both
                // yields the value of whichever is present.
                station.name = (e.select("a.playbutton").attr("name")
                        + e.select("a.playbutton1").attr("name"))
                station.href = (e.select("a.playbutton").attr("href")
                        + e.select("a.playbutton1").attr("href"))
                // Reuses the row-type text that the AAC check above already read.
                station.genre = e.select("div.dirtype").text()
                val weblink = e.select("a.div_website")
                // The website stays null when the row has no website link, and the adapter then
                // shows the bitrate alone.
                if (weblink.size > 0)
                    station.website = weblink.attr("href")
                // Example: a bitrate cell of "128" is stored as "128k".
                station.bitrate = "${e.select("div.dirbitrate").text()}k"
                found.add(station)
            }

            // The rows are added on the main thread, and this runnable is queued ahead of message
            // 0, so notifyDataSetChanged sees the new rows.
            handler2.post { stations.addAll(found) }
            handler2.sendEmptyMessage(0)
        } else {
            handler2.sendEmptyMessage(1)
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RadioArtistBinding.inflate(layoutInflater)
        super.setupContentView(binding.root, binding.topcontrolbar)
        hideSearchButton()
        loadingBar = binding.loadingbar

        binding.loadtext.typeface = FontLoader.getSecondaryFont()
        loadingBar.visibility = View.GONE
        val deco_offs = resources.getDimensionPixelSize(R.dimen.margin_border)
        val lay0 = binding.lay0
        lay0.setHasFixedSize(true)
        lay0.layoutManager = LinearLayoutManager(this)
        lay0.addItemDecoration(GridSpacingItemDecoration(0, deco_offs))
        title = getString(R.string.search).uppercase(Locale.getDefault())
        // Set search bar background color
        binding.searchBar.setBackgroundColor(if (ThemeColors.instance.isDarkMode) Color.rgb(34, 34, 34) else Color.LTGRAY)
        adapter = PickerAdapter()
        searchEdit = binding.search
        searchEdit.typeface = FontLoader.getSecondaryFont()
        searchEdit.setHint(R.string.search)
        searchEdit.setHintTextColor(if (ThemeColors.instance.isDarkMode) Color.GRAY else Color.DKGRAY)
        searchEdit.setTextColor(primaryColor)
        goButton = binding.searchbut
        goButton.typeface = FontLoader.getSecondaryFont()
        goButton.setTextColor(primaryColor)
        // On press, the background fades from the idle grey to the accent colour; on release or
        // cancel, it fades back. Returning false leaves the event unconsumed, so the click
        // listener still fires.
        goButton.setOnTouchListener {_, event ->

            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // The idle colour matches the search bar background set above.
                    val fr: Int = if (ThemeColors.instance.isDarkMode) Color.rgb(34, 34, 34) else Color.LTGRAY
                    val anim = ValueAnimator.ofObject(ArgbEvaluator(), fr, ThemeColors.instance.getAccentColor())
                    anim.addUpdateListener { animator ->
                        goButton.setBackgroundColor(animator.animatedValue as Int)
                    }
                    anim.start()
                    goButton.setTextColor(ThemeColors.instance.getSelectionColor())
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val to: Int = if (ThemeColors.instance.isDarkMode) Color.rgb(34, 34, 34) else Color.LTGRAY
                    val anim = ValueAnimator.ofObject(ArgbEvaluator(),  ThemeColors.instance.getAccentColor(), to)
                    anim.addUpdateListener { animator ->
                        goButton.setBackgroundColor(animator.animatedValue as Int)
                    }
                    anim.start()
                    goButton.setTextColor(primaryColor)
                }
            }
            false
        }
        goButton.setOnClickListener { v ->
            val q = searchEdit.text.toString()
            // Queries shorter than two characters are ignored, for example "a". A click during a
            // running search is also ignored, because the field stays disabled until handler2
            // re-enables it.
            if ((q.length < 2) || !searchEdit.isEnabled)
                return@setOnClickListener
            // Old results are removed at once so they are not shown while the new search runs.
            stations.clear()
            adapter.notifyDataSetChanged()

            searchEdit.isEnabled = false
            query = q
            loadingBar.visibility = View.VISIBLE
            showProgress()
            // The query is encoded before it is placed in the URL path, so spaces and symbols stay
            // valid.
            query = MediaUtils.urlEncode(query)
            // Radio station search currently only supported
            // using shoutcast online radio database.
            searchUrl = "http://www.shoutcast.com/Internet-Radio/$query"
            // The network fetch and HTML parsing run off the main thread; fetchStations reports
            // back only through handler2.
            lifecycleScope.launch(Dispatchers.IO) {
                fetchStations()
            }
        }

        super.setupTouchListeners()
        lay0.adapter = adapter
    }

    /**
     * Shows a full-screen dimmed overlay with a loading text and progress bar, then resolves the
     * tapped station's playlist in the background.
     */
    private fun onStationClicked(picker: RadioStationSearchPicker, view: View) {
        // The row index was stored in the tag by onBindViewHolder.
        val position = view.tag as Int
        loadingDialog = Dialog(picker,
            android.R.style.Theme_Translucent_NoTitleBar)
        loadingDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        val layout = LinearLayout(picker.applicationContext)
        val text = TextView(picker.applicationContext)
        text.text = picker.getString(R.string.loading)
        text.typeface = FontLoader.getSecondaryFont()
        text.setTextColor(picker.primaryColor)
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            picker.resources.getDimensionPixelSize(R.dimen.smallheader_maintextsize).toFloat())
        val mainParam = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        layout.setBackgroundColor(Color.argb(220, 0, 0, 0))
        layout.gravity = Gravity.CENTER
        layout.orientation = LinearLayout.VERTICAL
        // The bar spans the full real screen width at a fixed height of 20 pixels.
        val bar = ProgL(picker.applicationContext)
        bar.setColor(ThemeColors.instance.getAccentColor())
        bar.layoutParams = ViewGroup.LayoutParams(picker.getRealScreenSize()[0],
            20)

        layout.addView(text, mainParam)
        layout.addView(bar)
        loadingDialog!!.setContentView(layout)
        // Current playback is stopped only when a radio station (mode 2) is playing, before the
        // loading overlay appears.
        if (PlaybackService.getPlayingMode() == 2 && playbackService!!.isPlaying) {
            playbackService!!.stop()
        }
        loadingDialog!!.show()

        // The station is read on the main thread before the coroutine starts, so the background
        // work uses this object and does not touch the shared list.
        val station = stations[position]
        job?.cancel()
        job = lifecycleScope.launch(Dispatchers.IO) {
            // The network work runs on IO, then switches to Main because startPlayback touches
            // views, the dialog and the service.
            val pls = parsePlaylist(station)
            withContext (Dispatchers.Main) {
                startPlayback(station, pls)
            }
        }
    }
    /**
     * Resolves the station link to a playlist address, downloads its text and parses it as PLS.
     * Any failure along the way returns null.
     */
    private fun parsePlaylist(station: Station): SparseArray<PlsParser.PlsEntry>? {
        var pls: SparseArray<PlsParser.PlsEntry>? = null
        try {
            val link = MediaUtils.fetchPlaylist(station.href)
            val stream = MediaUtils.downloadText(link)
            val parser = PlsParser(stream)
            pls = parser.parse()
        }catch (ignored: Exception){}
        return pls
    }
    private fun startPlayback(station: Station,pls: SparseArray<PlsParser.PlsEntry>?){
        try {
            // A null list throws here and reaches the catch, which closes the overlay and shows
            // the connection error. An empty list shows the connection error too.
            if (pls!!.size() != 0) {
                val intent = Intent(
                    this@RadioStationSearchPicker,
                    RadioActivity::class.java
                )
                val b = Bundle()
                b.putString("name", station.name)
                b.putString("bitrate", station.bitrate)
                // Only the first playlist entry is used. Example: with three entries, the file of
                // entry 0 becomes the stream URL.
                b.putString("url", pls[0].file)
                intent.putExtras(b)
                // Pause the currently playing track.
                if (playbackService!!.isPlaying)
                    playbackService!!.pause()

                // The service starts this stream while RadioActivity opens with the matching name,
                // bitrate and URL extras.
                val radioStation = RadioStation()
                radioStation.stationStreamUrl = pls[0].file
                radioStation.stationName = station.name
                radioStation.websiteUrl = station.website
                playbackService!!.playStation(radioStation)

                // The overlay is closed before the next activity starts, so it does not remain
                // when the user returns.
                loadingDialog!!.cancel()
                startActivity(intent)
            } else {
                loadingDialog!!.cancel()
                StyledToast.factory.makeText(this@RadioStationSearchPicker, R.string.connection_error, Toast.LENGTH_SHORT).show()
            }
        }catch (ignored:Exception) {
            loadingDialog?.cancel()
            StyledToast.factory.makeText(this@RadioStationSearchPicker, R.string.connection_error, Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Renders stations as rows of name and bitrate, with the website added when known.
     */
    private inner class PickerAdapter : RecyclerView.Adapter<PickerAdapter.StationViewHolder>() {
        /**
         * One listener is shared by every row; it finds the station through the view tag rather
         * than per-row closures.
         */
        private val clickListener = View.OnClickListener { view: View ->
            onStationClicked(this@RadioStationSearchPicker, view)
        }

        inner class StationViewHolder(binding: RadioRowBinding) : RecyclerView.ViewHolder(binding.root) {
            val titleView: TextView = binding.TextViewTitle
            val subtitleView: TextView = binding.TextViewNowplaying

            /**
             * Fonts, colours and the click listener are applied once per holder, not on every
             * bind.
             */
            init {
                titleView.typeface = FontLoader.getSecondaryFont()
                titleView.setTextColor(primaryColor)
                subtitleView.typeface = FontLoader.getSecondaryFont()
                subtitleView.setTextColor(secondaryColor)
                binding.root.setOnClickListener(clickListener)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StationViewHolder {
            val binding = RadioRowBinding.inflate(layoutInflater,parent, false)
            return StationViewHolder(binding)
        }

        override fun onBindViewHolder(holder: StationViewHolder, position: Int) {
            val station = stations[position]
            // The click listener reads the row index from the tag.
            holder.itemView.tag = position
            holder.titleView.text = station.name
            // Example: bitrate "128k" with website W shows "128k | W"; with no website, it shows
            // "128k".
            holder.subtitleView.text = "${station.bitrate}${if (station.website != null) " | ${station.website}" else ""}"
        }

        override fun getItemCount(): Int {
            return stations.size
        }

        /**
         * Item ids are simply row positions, so an id refers to whatever station currently sits at
         * that index.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

    }
}
