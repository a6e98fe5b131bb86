package app.obdevan.and.zplayer

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.MergePivotRecyclerBinding
import app.binding.RowBinding
import app.binding.SongRowBinding
import app.dialog.CircleArcDrawable
import app.library.RadioStation
import app.media.FontLoader
import app.media.GridSpacingItemDecoration
import app.media.MediaUtils
import app.media.PlsParser
import app.media.RadioApi
import app.media.StringUtils
import app.media.ThemeColors
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import dialogs.StyledToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

// Shows a listing of online radios by Genre, or view sub genre associated with that Genre

class RadioStationPicker : BaseActivity() {
    private var loadingDialog: Dialog? = null
    private var clickJob: Job? = null
    private lateinit var subGenreAdapter: SubGenreAdapter
    private lateinit var pickerAdapter: PickerAdapter
    lateinit var ui: MergePivotRecyclerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = MergePivotRecyclerBinding.inflate(layoutInflater)
        val root = ui.root
        super.setupContentView(root, ui.topcontrolbar)
        // Disable search button
        this.hideSearchButton()
        this.showProgress()
        this.homeJumper.setVisibility(View.GONE)
        val marginPadding = resources.getDimensionPixelSize(R.dimen
                .margin_border)
        var bundle = intent.extras
        if (null == bundle) {
            return
        }
        // The keys "genrename" and "genreid" must match the extras that
        // SubGenreAdapter.onItemClicked puts into the intent. Without extras or a genre name,
        // setup stops here, so no adapters are attached and nothing is fetched.
        val genreName = bundle.getString("genrename")
        if (null == genreName) {
            return
        }
        // Bundle.getInt returns 0 when the key is absent, so a missing id still triggers both
        // fetches with genre 0.
        val genreId = bundle.getInt("genreid")
        val pivot = ui.pivot
        pivot.setTabTitles(getString(R.string.stations), "")
        pivot.lockInput()

        // the Stations view
        pickerAdapter = this.PickerAdapter().also { it.setHasStableIds(true) }
        var recyclerView = pivot.getPage(0)
        var layoutManager: LinearLayoutManager? = LinearLayoutManager(this.applicationContext)
        recyclerView.layoutManager = layoutManager

        // add padding
        recyclerView.addItemDecoration(GridSpacingItemDecoration(0, marginPadding))
        recyclerView.adapter = pickerAdapter

        // the sub genres view
        subGenreAdapter = this.SubGenreAdapter().also { it.setHasStableIds(true) }
        recyclerView = pivot.getPage(1)
        layoutManager = LinearLayoutManager(this.applicationContext)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = subGenreAdapter
        this.showProgress()
        // The trim drops spaces and control characters at both ends, so " rock\n" becomes "ROCK"
        // (with the upper-casing done in the default locale).
        title = genreName.trim { it <= ' ' }.uppercase(Locale.getDefault())

        // Perform network searches on coroutine.
        lifecycleScope.launch(Dispatchers.IO) {
            val stations = RadioApi.INSTANCE.fetchStations(genreId)
            // Switch to main thread to display results.
            withContext(Dispatchers.Main) {
                showStations(stations)
            }
        }
        // And fetch sub-genres as well
        lifecycleScope.launch(Dispatchers.IO) {
            val subGenres = RadioApi.INSTANCE.fetchSubgenres(genreId)
            // Switch to main thread to display results.
            withContext(Dispatchers.Main) {
                showSubGenres(subGenres)
            }
        }
        super.setupTouchListeners()
    }

    /**
     * Once the search results have been obtained, we update the view to show
     * the stations, and hide any progress indicator.
     *
     * @param response Parsed response nodes.
     */
    private fun showStations(response: List<RadioApi.RadioStation>?) {
        // Hide progress indicator
        this.hideProgress()
        // A null response still hides the progress indicator, but the list stays as it was.
        pickerAdapter.addStations(response)
    }

    /**
     * Shows the sub genres page, if any sub genres were found.
     */
    private fun showSubGenres(response: List<RadioApi.RadioGenre>?) {
        // With no sub genres, the second pivot page is left without a title and its list stays
        // empty.
        if (response.isNullOrEmpty())
            return
        ui.pivot.setTabTitle(1, R.string.genres)
        ui.pivot.unlockInput()
        subGenreAdapter.submitSubGenres(response)
    }

    /**
     * Simply load the playlist and parse it.
     *
     * @param station Station to parse.
     * @return List of streams.
     */
    private fun parseStreams(station: RadioApi.RadioStation): SparseArray<PlsParser.PlsEntry>? {
        var streams: SparseArray<PlsParser.PlsEntry>?
        try {
            // Download and parse both run on the caller's thread, so this must only be called off
            // the main thread. Any failure is reduced to null, and launchPlayer reports null as a
            // connection error.
            val data = MediaUtils.downloadText(station.playlistUrl)
            streams = PlsParser(data).parse()
        } catch (e: Exception) {
            e.printStackTrace()
            streams = null
        }
        return streams
    }

    /**
     * If the playlist is parsed correctly, we will lauch the player. Otherwise,
     * an error message is shown.
     *
     * @param station The selected station.
     * @param streams List of associated streams, from URL.
     */
    private fun launchPlayer(station: RadioApi.RadioStation, streams: SparseArray<PlsParser.PlsEntry>?) {
        try {
            // Both a failed parse (null) and a playlist with no entries end here. The loading
            // dialog is closed before the error toast.
            if (streams == null || streams.size() == 0) {
                // Parsing failed, show error message.
                loadingDialog?.cancel()
                StyledToast.factory.makeText(applicationContext,
                        R.string.connection_error, Toast.LENGTH_SHORT).show()
                return
            }
            // With no playback service, nothing happens and the loading dialog is not closed here.
            playbackService?.let {
                // Launch the activity.
                val intent = Intent(applicationContext, RadioActivity::class.java)
                val extras = Bundle()
                extras.putString("name", station.name)
                extras.putString("bitrate", station.bitrate)
                // SparseArray indexing looks up key 0, not the first stored entry.
                extras.putString("url", streams[0].file)
                intent.putExtras(extras)
                // Current playback is stopped before the new station is handed to the service.
                if (it.isPlaying) {
                    // Stop current playback.
                    it.stop()
                }
                // Create a dummy station with a name and the URL, and
                // signal the playback service that this is the station
                // to play.
                val station2 = RadioStation()
                station2.stationStreamUrl = streams[0].file
                station2.stationId = station.id
                station2.logoUrl = station.logo
                station2.setPlaylistUrl(station.playlistUrl)
                station2.broadcastGenre = station.genre
                station2.stationName = station.name
                station2.websiteUrl = station.extra
                it.playStation(station2)
                // close loading dialog.
                loadingDialog?.cancel()
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Adapter to display list of search results.
     */
    inner class PickerAdapter : RecyclerView.Adapter<PickerAdapter.StationViewHolder>(), View.OnClickListener {
        /**
         * List of stations.
         */
        private val stations: ArrayList<RadioApi.RadioStation>

        /**
         * Constructor.
         */
        init {
            this.stations = ArrayList()
        }

        /**
         * If a search query is made, we update the list and force a complete
         * refresh.
         *
         * @param result Stations to display.
         */
        fun addStations(result: List<RadioApi.RadioStation>?) {
            // Results are appended, not swapped in; a null result leaves the list unchanged.
            if (result != null) {
                stations.addAll(result)
                notifyDataSetChanged()
            }
        }

        /**
         * Get the number of items
         *
         * @return Number of items in list.
         */
        override fun getItemCount(): Int {
            return stations.size
        }

        override fun getItemId(position: Int): Long {
            // Stable ids come from station ids, so two stations with the same id in the list break
            // the stable-id contract.
            return stations[position].id.toLong()
        }

        /**
         * Get our view holder, and attach customizations.
         *
         * @param parent   Parent view group.
         * @param viewType View type.
         * @return The single card view holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StationViewHolder {
            val binding = SongRowBinding.inflate(layoutInflater, parent, false)
            return StationViewHolder(binding)
        }

        /**
         * Format a subtitle from the bitrate and the content type. A null
         * bitrate is left out; the content type is appended after " - " if
         * it is not empty.
         *
         * @param station The station to format the subtitle for.
         * @return The formatted string.
         */
        private fun formatSubtitle(station: RadioApi.RadioStation): String {
            var bitrate = station.bitrate
            var type = station.contentType
            // The literal string "null" counts as missing. For example, bitrate "128" with type
            // "audio/mpeg" gives "128 - audio/mpeg", and bitrate "null" with type "" gives "".
            if (null != bitrate && bitrate == "null") {
                bitrate = null
            }
            if (null != type && type == "null") {
                type = null
            }
            return (bitrate ?: "") + if (StringUtils.isNotNullOrEmpty(type)) " - $type" else ""
        }


        /**
         * On bind, customize the view holder.
         *
         * @param holder   Holder to customize.
         * @param position List position.
         */
        override fun onBindViewHolder(holder: StationViewHolder, position: Int) {
            val station = stations[position]
            holder.titleView.text = station.name
            holder.subtitleView.text = formatSubtitle(station)
            Glide.with(this@RadioStationPicker)
                    .load(station.logo).placeholder(CircleArcDrawable())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.artView)
            // onClick reads the list position back from this tag.
            holder.itemView.tag = position
        }

        /**
         * Click event. We start another activity for a given station. Stash some
         * data in a bundle.
         *
         * @param view Clicked view; its tag holds the list position.
         */
        override fun onClick(view: View) {
            val position = view.tag as Int
            // With no playback service, a tap does nothing and no dialog is shown.
            playbackService?.let { service ->
                // the loading dialog
                loadingDialog = Dialog(this@RadioStationPicker
                        ,
                        android.R.style.Theme_Translucent_NoTitleBar)
                loadingDialog!!.window!!.addFlags(WindowManager.LayoutParams
                        .FLAG_FULLSCREEN)
                val layout = LinearLayout(applicationContext)
                val text = TextView(applicationContext)
                text.text = getString(R.string.loading)
                text.typeface = FontLoader.getSecondaryFont()
                text.setTextColor(primaryColor)
                val mainTextColor = resources.getDimensionPixelSize(R.dimen
                        .smallheader_maintextsize).toFloat()
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTextColor)

                val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT)
                text.layoutParams = params
                layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.MATCH_PARENT)
                // The backdrop is black at alpha 220 of 255, about 86% opaque, over a translucent,
                // title-less, fullscreen dialog.
                layout.setBackgroundColor(Color.argb(220, 0, 0, 0))
                layout.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                layout.orientation = LinearLayout.VERTICAL
                // The progress bar takes its width from the screen width and its height from
                // progl_size.
                val paddingDip = getRealScreenSize()[0]
                val progl = ProgL(applicationContext)
                progl.setColor(ThemeColors.instance.accentColor)
                progl.layoutParams = ViewGroup.LayoutParams(paddingDip, resources
                        .getDimensionPixelSize(R.dimen.progl_size))
                layout.addView(text)
                layout.addView(progl)
                loadingDialog!!.setContentView(layout)
                // Playback is paused only when a radio station (mode 2) is playing, and only
                // before the dialog appears.
                if (PlaybackService.getPlayingMode() == 2) {
                    if (service.isPlaying) {
                        service.pause()
                    }
                }
                loadingDialog!!.show()

                // Clear any previous job.
                clickJob?.cancel()
                // Make call to parse streams in background thread, and
                // lauch the activity on the foreground once this call is
                // made.
                clickJob = lifecycleScope.launch(Dispatchers.IO) {
                    // The station is looked up by the tapped position when the job runs, not when
                    // the tap happens.
                    val station = stations[position]
                    val streams = parseStreams(station)
                    // Switch to UI thread.
                    withContext(Dispatchers.Main) {
                        launchPlayer(station, streams)
                    }
                }
            }
        }

        /**
         * Simple view holder, which holds a text view and an image view.
         */
        inner class StationViewHolder(binding: SongRowBinding) :
                RecyclerView.ViewHolder(binding.root) {
            val titleView: TextView = binding.row0
            val artView: ImageView = binding.art
            val subtitleView: TextView = binding.row1

            init {
                titleView.typeface = FontLoader.getSecondaryFont()
                titleView.setTextColor(primaryColor)
                itemView.setOnTouchListener(touchScaleListener)
                itemView.setOnClickListener(this@PickerAdapter)
                subtitleView.typeface = FontLoader.getSecondaryFont()
                subtitleView.paint.setFakeBoldText(true)
                subtitleView.setTextColor(secondaryColor)
            }
        }
    }

    /**
     * Adapter that views sub genres.
     */
    private inner class SubGenreAdapter() : RecyclerView.Adapter<SubGenreAdapter.SubGenreViewHolder>() {
        /**
         * This list is replaced whole by submitSubGenres, never appended to.
         */
        private var subGenres: List<RadioApi.RadioGenre> = ArrayList()

        /**
         * On click, start another activity, and stash some data in a
         * bundle.
         */
        val clickListener = View.OnClickListener { v -> onItemClicked(v) }

        /**
         * The card view holder.
         */
        inner class SubGenreViewHolder(binding: RowBinding) : RecyclerView.ViewHolder(binding.root) {
            val titleView: TextView = binding.TextViewTitle

            init {
                titleView.typeface = FontLoader.getSecondaryFont()
                titleView.setTextColor(primaryColor)
                itemView.setOnTouchListener(touchScaleListener)
                // All rows share one listener, which finds the row through the position tag set in
                // onBindViewHolder.
                itemView.setOnClickListener(clickListener)
            }
        }

        /**
         * Handle click event.
         *
         * @param v Clicked view.
         */
        private fun onItemClicked(v: View) {
            // Opens a new picker for the chosen sub genre, with the same extras keys onCreate
            // reads. Failures are only logged.
            try {
                val position = v.tag as Int
                val genre = subGenres[position]
                val intent = Intent(this@RadioStationPicker.applicationContext,
                        RadioStationPicker::class.java)
                val extras = Bundle()
                extras.putString("genrename", genre.name)
                extras.putInt("genreid", genre.id)
                intent.putExtras(extras)
                this@RadioStationPicker.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * On bind, simply assign appropriate values.
         *
         * @param holder   View holder.
         * @param position Position in list.
         */
        override fun onBindViewHolder(holder: SubGenreViewHolder, position: Int) {
            holder.titleView.text = subGenres[position].name
            holder.itemView.tag = position
        }

        /**
         * Returns a new holder for a given view type.
         *
         * @param parent   Parent view group.
         * @param viewType Not used.
         * @return A new view holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubGenreViewHolder {
            val binding = RowBinding.inflate(layoutInflater, parent, false)
            return SubGenreViewHolder(binding)
        }

        /**
         * Replace the sub genres list with the given results, and force a redraw.
         */
        fun submitSubGenres(result: List<RadioApi.RadioGenre>) {
            // The list is replaced and fully redrawn, so ids based on position stay valid.
            subGenres = result
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return subGenres.size
        }

        override fun getItemId(position: Int): Long {
            // Position serves as the id, which holds only because the whole list is replaced on
            // each update.
            return position.toLong()
        }
    }

    companion object {
    }
}
