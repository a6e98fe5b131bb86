/*
 * Shows one event: the activity reads an event id, a title and optional coordinates from its
 * launching intent, fetches the event details on the IO dispatcher and passes the parsed Event to
 * the inner RecyclerView adapter on the main thread. The adapter lays out a header row (date,
 * venue, address, lineup count, map thumbnail), then one row per visible performance, then a map
 * footer row. Tapping a performance row opens the artist screen using the index stored in the
 * row's view tag, and tapping the map launcher sends a geo: intent. With more than four
 * performances the list starts trimmed to four, and tapping the lineup text switches between the
 * trimmed and full list. Google Static Maps images supply the header thumbnail and, when enabled,
 * the activity background.
 */
package app.obdevan.and.zplayer

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import albumart.ArtworkModel
import albumart.ChromaTransform
import albumart.StringKey
import com.bumptech.glide.Glide
import app.binding.ActivityBaseViewBinding
import app.binding.EventSelectedGmapBinding
import app.binding.EventSelectedHeaderBinding
import app.binding.EventSelectedRowPerformanceBinding
import app.dialog.UserIconDrawable
import app.library.Event
import app.library.Performance
import app.media.ArtistInfoService
import app.media.FontLoader
import app.media.SongkickApi
import app.media.GridSpacingItemDecoration
import app.media.StringUtils
import java.text.SimpleDateFormat
import java.util.Locale
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EventSelected : BaseActivity() {
    private val api = SongkickApi()
    /**
     * Raw coordinate string from the eventlatlng extra, inserted as is into the map URLs and the
     * geo: URI. When it is null there is no map URL and no background image, and map taps do
     * nothing.
     */
    private var latLng: String? = null
    /**
     * Built once in onCreate and reused by every header bind; stays null when no coordinates
     * arrived.
     */
    private var mapUrl: String? = null
    /**
     * Twice the maintextsize dimension in pixels; buildMapUrl halves it again for the requested
     * map size.
     */
    private var mapSize = 0
    /**
     * Half of the first value from getRealScreenSize, used as the square size of the background
     * map request.
     */
    private var imageSize = 0
    /**
     * Shared by every performance row; the row's tag, not its adapter position, decides which
     * artist opens.
     */
    private val artistClickListener = View.OnClickListener { view: View? ->
        openArtist(
            view!!
        )
    }

    @Suppress("DEPRECATION")
    private lateinit var adapter: EventDetailAdapter
    private lateinit var binding: ActivityBaseViewBinding

    /**
     * Pattern h gives the hour as 1 to 12, so 12:30 in the afternoon shows as "12:30 PM". The
     * locale is the device default.
     */
    private val dateFormat = SimpleDateFormat("EEEE d MMMM, yyyy  h:mm a")

    /**
     * Attached to the header's map launcher view.
     */
    private val mapClickListener = View.OnClickListener { view: View? -> openMap(view!!) }

    /**
     * Requests a roadmap at zoom 15 with a marker on the venue. With scale=2 the image comes back
     * at twice the requested pixel size, so a mapSize of 96 asks for size=48x48 and gets a 96 by
     * 96 image.
     */
    private fun buildMapUrl(): String {
        return "http://maps.googleapis.com/maps/api/staticmap?center=" + latLng + "&zoom=15&size=" + mapSize / 2 + "x" + mapSize / 2 + "&maptype=roadmap&markers=color:0xf80046%7Clabel:o%7C" + latLng + "&sensor=false&visual_refresh=true&scale=2"
    }

    /**
     * Closer zoom 17 with no marker, sized from imageSize; the parameter shadows the field but
     * receives the same value at its one call in onCreate.
     */
    private fun buildImageUrl(latLng: String?): String {
        return "http://maps.googleapis.com/maps/api/staticmap?center=" + latLng + "&zoom=17&size=" + imageSize + "x" + imageSize + "&maptype=roadmap" + "&sensor=false&visual_refresh=true&scale=2"
    }

    /**
     * Returns silently without coordinates. Any exception from starting the intent, such as no app
     * handling geo: URIs, is swallowed, so the tap does nothing.
     */
    private fun openMap(view: View) {
        if (null == latLng) return
        try {
            val i = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("geo:$latLng")
            )
            startActivity(i)
        } catch (_: Exception) {
        }
    }

    /**
     * Launches the artist screen with the performance's display name and the id of its first
     * artist; only ActivityNotFoundException is caught here.
     */
    private fun openArtist(view: View) {
        try {
            val pos = view.tag as Int
            val performance = adapter.performances!![pos]
            val `in` = Intent(applicationContext, EventArtistSelected::class.java)
            `in`.putExtra("artistname", performance.displayName)
            `in`.putExtra("artistid", performance.artists[0].artistId)
            startActivity(`in`)
        } catch (_: ActivityNotFoundException) {
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = ActivityBaseViewBinding.inflate(layoutInflater)
        val root = binding.root
        val contentView = binding.topcontrolbar
        super.setupContentView(root, contentView)
        hideSearchButton()
        homeJumper.visibility = View.GONE
        mapSize = resources.getDimensionPixelSize(R.dimen.maintextsize) * 2
        val details = getRealScreenSize()
        imageSize = details[0] / 2
        showProgress()
        // The progress indicator is already showing; if the extras, eventid or eventtitle are
        // missing, onCreate returns here, leaving it visible and no adapter attached.
        val extras = intent.extras ?: return
        val eventId = extras.getString("eventid") ?: return
        val eventTitle = extras.getString("eventtitle") ?: return
        latLng = extras.getString("eventlatlng")
        title = eventTitle.uppercase(Locale.getDefault())
        // Lets a long uppercase title wrap onto a second line instead of staying on one.
        header.isSingleLine = false
        header.maxLines = 2
        binding.largeHeader.visibility = View.GONE
        super.setupTouchListeners()
        mapUrl = latLng?.let { buildMapUrl() }


        val marginBorder = resources.getDimensionPixelSize(R.dimen.margin_border)
        adapter = EventDetailAdapter()
        binding.recycler.apply {
            layoutManager = LinearLayoutManager(applicationContext)
            setHasFixedSize(true)
            addItemDecoration(GridSpacingItemDecoration(0, marginBorder))
            overScrollMode = View.OVER_SCROLL_NEVER
            adapter = this@EventSelected.adapter
        }

        // Network fetch and parsing run on the IO dispatcher, and only the UI updates switch to
        // Main. The first event element in the result becomes the Event; if none is found, neither
        // hideProgress nor setEvent runs.
        lifecycleScope.launch(Dispatchers.IO) {
            val result = api.eventDetails(eventId).first()
            val eventModel = result?.select("event")?.first()?.let { Event(it) }
            if (eventModel != null) {
                withContext(Dispatchers.Main) {
                    hideProgress()
                    adapter.setEvent(eventModel)
                }
            }
        }
        // Loads only when the other-data check is on and coordinates exist. The bitmap is sized to
        // the two values from getRealScreenSize and center-cropped before ChromaTransform, whose
        // flag comes from the bw_images preference, defaulting to false.
        if (isOtherDataCheckEnabled() && latLng != null) {
            Glide.with(this@EventSelected).asBitmap()
                .override(details[0], details[1])
                .load(buildImageUrl(latLng)).transform(
                    CenterCrop(),
                    ChromaTransform(
                        getBooleanPref(
                            "bw_images",
                            false
                        )
                    )
                ).into(backgroundTarget)
        }
    }

    /**
     * Positions run header at 0, performance rows at 1 through visibleCount, then one map footer;
     * getItemViewType, getItemId and onBindViewHolder all use the same position < visibleCount + 1
     * test to find performance rows.
     */
    inner class EventDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var performances: List<Performance>? = null
            private set
        private lateinit var event: Event
        /**
         * Zero before setEvent; afterwards either totalCount or 4.
         */
        private var visibleCount = 0
        private var totalCount = 0
        /**
         * True while the list is trimmed to the first four performances, which is possible only
         * when totalCount exceeds 4.
         */
        private var expanded = false
        private val toggleListener = View.OnClickListener { toggleExpanded() }

        init {
            setHasStableIds(true)
        }

        /**
         * Joins street, newline, city, then a space and zip, skipping empty parts; for example
         * street "1 Main St", city "Leeds", zip "LS1" gives "1 Main St\nLeeds LS1".
         */
        private fun buildAddress(r: Event?): String {
            val strBuilder = StringBuilder()
            try {
                if (StringUtils.isNotNullOrEmpty(r!!.venue.street)) {
                    strBuilder.append(r.venue.street)
                    strBuilder.append("\n")
                }
                if (StringUtils.isNotNullOrEmpty(r.location.city)) {
                    strBuilder.append(r.location.city)
                }
                if (StringUtils.isNotNullOrEmpty(r.venue.zip)) {
                    strBuilder.append(" ")
                    strBuilder.append(r.venue.zip)
                }
            } catch (_: Exception) {
            }
            return strBuilder.toString()
        }

        /**
         * From trimmed it shows all rows. Otherwise it trims to four only when there are more than
         * four, so with three performances a tap changes nothing but still rebinds the list.
         */
        private fun toggleExpanded() {
            if (expanded) {
                expanded = false
                visibleCount = performances!!.size
            } else {
                expanded = totalCount > 4
                if (expanded) {
                    visibleCount = 4
                }
            }
            // Item count and the type at each position change, so the whole list is rebound.
            notifyDataSetChanged()
        }

        @Suppress("DEPRECATION")
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (position == 0) {
                val header = viewHolder as HeaderViewHolder
                try {
                    // Formatting failures are ignored and the date view keeps whatever text it
                    // had.
                    header.dateView.setText(dateFormat.format(event.startDate))
                } catch (_: Exception) {
                }
                header.venueView.text = event.venue.displayName
                header.addressView.text = buildAddress(event)
                // Only ever made visible here; otherwise the view keeps the visibility from its
                // layout.
                if (StringUtils.isNotNullOrEmpty(event.venue.website)) {
                    header.websiteView.visibility = View.VISIBLE
                }
                // Singular resource only when exactly one row shows; while trimmed, totalCount is
                // above 4, so the plural is used directly, e.g. 7 performances trimmed to 4 read
                // "7" plus the plural string.
                val performanceResource = if (visibleCount == 1) R.string.performance else R.string.performances
                header.lineupView.text = if (expanded) "$totalCount ${getString(R.string.performances)}" else "$totalCount ${getString(performanceResource)}"

                // gmap image
                Glide.with(this@EventSelected).load(mapUrl)
                    .centerCrop().transform(
                        RoundedCorners(20)
                    ).into(header.mapHereImage)
            } else if (position < visibleCount + 1) {
                // Positions past visibleCount are the footer, which has nothing to bind.
                val performanceViewHolder = viewHolder as PerformanceViewHolder
                // The stored image URL serves as the Glide cache signature, so a changed URL for
                // an artist name reloads that artwork; exceptions leave the row partly bound.
                try {
                    val performance = performances!![position - 1]
                    performanceViewHolder.artistView.text = performance.displayName
                    // Load artwork
                    Glide.with(this@EventSelected).load(ArtworkModel(performance.displayName))
                        .signature(
                            StringKey(
                                ArtistInfoService.INSTANCE.getStoredImageUrl(
                                    applicationContext, performance.displayName
                                )
                            )
                        ).centerCrop()
                        .placeholder(UserIconDrawable())
                        .into(performanceViewHolder.imageView)
                } catch (_: Exception) {
                }
                // openArtist reads this tag back as the index into performances; row 0 is the header.
                viewHolder.itemView.tag = position - 1
            }
        }

        /**
         * Type codes match getItemViewType: 0 header, 1 performance row, anything else the map
         * footer.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            when (type) {
                0 -> {
                    val header = EventSelectedHeaderBinding.inflate(layoutInflater, viewGroup, false)
                    viewHolder = HeaderViewHolder(header)
                }
                1 -> {
                    val performanceBinding = EventSelectedRowPerformanceBinding.inflate(layoutInflater, viewGroup, false)
                    viewHolder = PerformanceViewHolder(performanceBinding)
                }
                else -> {
                    val mapBinding = EventSelectedGmapBinding.inflate(layoutInflater, viewGroup, false)
                    viewHolder = GmapViewHolder(mapBinding)
                }
            }
            return viewHolder
        }

        /**
         * For example, 6 performances set expanded and visibleCount 4, while 3 performances leave
         * expanded false and visibleCount 3.
         */
        fun setEvent(ee: Event) {
            event = ee
            // performances is assigned only here, so it becoming non-null is what makes
            // getItemCount report rows.
            performances = ee.performances
            totalCount = ee.performances.size
            visibleCount = totalCount
            expanded = visibleCount > 4 // show all or first 4
            if (expanded) visibleCount = 4
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            // Before setEvent nothing is shown. Otherwise this is header +
            // visibleCount rows + map footer, e.g. 6 performances collapsed to 4 give 6 items.
            return if (performances == null) 0 else visibleCount + 2
            // header, footer,performanes
        }

        /**
         * Header and footer use fixed ids 1 and 2; performance rows use their performanceId, so
         * RecyclerView can match row views across the trim toggle.
         */
        override fun getItemId(position: Int): Long {
            return if (position == 0) {
                1
            } else if (position < visibleCount + 1) {
                event.performances[position - 1].performanceId.toLong()
            } else {
                2
            }
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                0 // header
            } else if (position < visibleCount + 1) {
                1 // Performance
            } else {
                2 // footer with gmap
            }
        }

        /**
         * Every row gets the scale-on-touch effect and the shared artistClickListener.
         */
        inner class PerformanceViewHolder(binding: EventSelectedRowPerformanceBinding) :
            RecyclerView.ViewHolder(binding.root) {
            val imageView = binding.image
            val artistView = binding.artist

            init {
                artistView.typeface = FontLoader.getSecondaryFont()
                artistView.isSingleLine = true
                artistView.setTextColor(primaryColor)
                binding.root.setOnTouchListener(touchScaleListener)
                binding.root.setOnClickListener(artistClickListener)
            }
        }

        /**
         * Fonts, colors, fixed texts and listeners are set once per holder; the event's own text
         * is filled in onBindViewHolder.
         */
        inner class HeaderViewHolder(binding: EventSelectedHeaderBinding) :
            RecyclerView.ViewHolder(binding.root) {
            val dateView = binding.date

            val venueView = binding.venue

            val lineupView = binding.lineup

            val addressView = binding.address

            val websiteView = binding.website

            val showOnMapView = binding.showonmap

            val mapHereImage = binding.maphere

            init {

                dateView.typeface = FontLoader.getPrimaryFont()
                dateView.setTextColor(primaryColor)

                venueView.typeface = FontLoader.getPrimaryFont()
                venueView.setTextColor(primaryColor)

                addressView.typeface = FontLoader.getSecondaryFont()
                addressView.setTextColor(primaryColor)

                websiteView.typeface = FontLoader.getTertiaryFont()
                websiteView.setTextColor(primaryColor)
                websiteView.text = getString(R.string.visit_website).uppercase(Locale.getDefault())

                lineupView.typeface = FontLoader.getSecondaryFont()
                lineupView.setTextColor(primaryColor)

                binding.maplaunch.setOnClickListener(mapClickListener)
                binding.maplaunch.setOnTouchListener(touchScaleListener)
                showOnMapView.typeface = FontLoader.getSecondaryFont()
                showOnMapView.setTextColor(primaryColor)
                showOnMapView.text = "Show venue on Maps"
                // Tapping the lineup count toggles between the first four and all performances.
                lineupView.setOnClickListener(toggleListener)
            }
        }

        /**
         * Footer row with no bound data; its content comes entirely from the inflated layout.
         */
        inner class GmapViewHolder(vi: EventSelectedGmapBinding) :
            RecyclerView.ViewHolder(vi.root)
    }
}
