/*
 * Shows an artist's upcoming events as a grid of cards with a month header row at the start of
 * each month. onCreate reads the artist id and name from the intent extras and builds the grid. It
 * then loads the artist's calendar on the IO dispatcher and passes the result to the adapter on
 * the main thread. Until that result arrives, and whenever there are no events, the adapter shows
 * a single message row. Tapping a card reads its list position from the view tag and opens
 * EventSelected with that event's id, title and coordinates.
 */
package app.obdevan.and.zplayer

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.binding.ArtistTourCardBinding
import app.binding.EventsHeaderMonthRowBinding
import app.binding.MergePivotRecyclerBinding
import app.binding.RowEpisodeBinding
import app.library.Event
import app.library.Venue
import app.media.FontLoader
import app.media.SongkickApi
import app.media.GridSpacingItemDecoration
import app.media.StringUtils
import app.media.ThemeColors
import androidx.recyclerview.widget.GridLayoutManager
import org.jsoup.nodes.Element
import org.jsoup.select.Elements
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EventArtistSelected : BaseActivity() {
    lateinit var ui: MergePivotRecyclerBinding
    private var imageSize: Int = 0
    private var artistId: String? = null
    private lateinit var adapter: EventArtistAdapter

    private val store = SongkickApi()

    /**
     * Returns null when there is no artist id or when the calendar call throws; the coroutine in
     * onCreate treats null as the server being unavailable.
     */
    private fun fetchEvents(): Elements? {
        val id = artistId ?: return null
        return try {
            store.artistCalendar(id).select("event")
        } catch (e: Exception) {
            null
        }
    }

    inner class EventArtistAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<EventRow> = ArrayList()
        /**
         * While hasItems is false, the adapter exposes exactly one message row, whose text depends
         * on the loading and serverUnavailable flags.
         */
        private var hasItems = false
        private var loading = true
        /**
         * Header rows take ids from this counter, which is never reset, so header ids stay
         * distinct even if showEvents runs again.
         */
        private var itemID = 100000000
        private var serverUnavailable = false

        /**
         * Used both for the month header text and for the background of each card's image.
         */
        val accentColor: Int = Color.parseColor("#F80046")
        /**
         * Produces text such as "5 March"; formatDate relies on the day and the month name being
         * separated by a single space.
         */
        private val formatter = SimpleDateFormat("d MMMM", Locale.getDefault())

        /**
         * One listener is shared by every event card; the card's tag tells openEventDetails which
         * row was tapped.
         */
        private val handler = View.OnClickListener { v ->
            openEventDetails(this@EventArtistSelected, this@EventArtistAdapter, v)
        }

        /**
         * hasItems stays false, so the single row now shows the server-unavailable message instead
         * of the loading text.
         */
        fun showUnavailable() {
            loading = false
            serverUnavailable = true
            notifyDataSetChanged()
        }

        /**
         * If elements is empty, hasItems stays false and neither flag is set, so the message row
         * falls through to the error_loading_url text.
         */
        fun showEvents(elements: Elements) {
            loading = false
            val events = ArrayList<Event>()
            for (each in elements) {
                events.add(Event(each))
            }
            items = organizeByMonths(events)
            hasItems = items.isNotEmpty()
            notifyDataSetChanged()
        }

        /**
         * The lone message row reports id 1, and header rows report their counter ids.
         */
        override fun getItemId(position: Int): Long = if (hasItems) items[position].id.toLong() else 1L

        override fun getItemCount(): Int = if (hasItems) items.size else 1

        // Inserts a month header row before the first event of each new month.
        private fun organizeByMonths(events: List<Event>): List<EventRow> {
            // Headers follow the order in which the events arrive; the list is not sorted here.
            val eventItems = events.map { EventRow(it) }
            val ultimateList = java.util.ArrayList<EventRow>()
            val size = eventItems.size
            val calendar = GregorianCalendar()
            var index = 0
            var header = 0

            for (i in 0 until size) {
                val event = eventItems[i]
                calendar.time = event.event.startDate
                // Locale.US makes the day and month names English, whatever the device locale is.
                event.dayLabel = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US)
                event.date = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US)
                event.year = calendar.get(Calendar.YEAR)
                event.month = calendar.get(Calendar.MONTH)
                val previous = if (i != 0) eventItems[i - 1] else null

                // Example: events in March, March and April of one year give a header at 0 titled
                // "March" plus the year, events at 1 and 2, and a header at 3 titled "April "
                // without the year, because the year did not change.
                if (previous == null || previous.month != event.month) {
                    // index counts the headers already inserted, so index + i is the list position
                    // this header is about to take.
                    header = index + i
                    // A header carries an Event built from an empty div element, because EventRow
                    // always needs an Event.
                    val headers = EventRow(Event(Element("div")))
                    headers.title = event.date + " " + if (previous == null || previous.year != event.year) event.year.toString() else ""
                    headers.isHeader = true
                    headers.date = event.date
                    headers.id = itemID
                    headers.position = header
                    itemID++
                    index++
                    ultimateList.add(headers)
                }

                // Each event carries its section header's position.
                event.position = header
                ultimateList.add(event)
            }

            return ultimateList
        }

        /**
         * View type 0 is the message row, 1 is a month header and 2 is an event card; the span
         * lookup in onCreate gives a single cell only to type 2.
         */
        override fun getItemViewType(position: Int): Int {
            if (!hasItems) {
                return 0
            }
            val event = items[position]
            return if (event.isHeader) 1 else 2
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The same layout params object is edited and assigned back, so any size change
            // applies to this holder's view.
            val lp = holder.itemView.layoutParams

            if (!hasItems) {
                val status = if (loading) {
                    R.string.loading
                } else if (serverUnavailable) {
                    R.string.the_server_is_not_available
                } else {
                    R.string.error_loading_url
                }

                (holder as MessageViewHolder).messageView.setText(status)
                holder.itemView.layoutParams = lp
                return
            }

            val item = items[position]

            if (item.isHeader) {
                val mHolder = holder as MonthViewHolder
                // The title is always set for header rows in organizeByMonths, so the non-null
                // assertion holds for them.
                mHolder.monthView.text = item.title!!.uppercase(Locale.getDefault())
                holder.itemView.tag = position

            } else {
                // Any exception while binding is swallowed, which can leave a card with part of
                // its fields filled in.
                try {
                    val eHolder = holder as EventViewHolder
                    val event = item.event
                    eHolder.titleView.text = event.displayName.uppercase(Locale.getDefault())
                    eHolder.othersView.text = formatLocation(event.venue).uppercase(Locale.getDefault())
                    eHolder.dateView.text = formatDate(event).uppercase(Locale.getDefault())

                    // Each card is a square whose side is the imageSize read in onCreate.
                    lp.width = imageSize
                    lp.height = imageSize
                    eHolder.imageView.setBackgroundColor(accentColor)
                    // openEventDetails casts this tag back to Int to find the tapped event.
                    holder.itemView.tag = position
                } catch (ignored: Exception) {

                }
            }

            holder.itemView.layoutParams = lp
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = layoutInflater
            return when (viewType) {
                0 -> MessageViewHolder(RowEpisodeBinding.inflate(inflater, parent, false))
                1 -> MonthViewHolder(EventsHeaderMonthRowBinding.inflate(inflater, parent, false))
                else -> EventViewHolder(ArtistTourCardBinding.inflate(inflater, parent, false))
            }
        }

        /**
         * Builds the city name, then a comma and the location's lat value if that value is
         * non-empty; any exception gives an empty string.
         */
        private fun formatLocation(venue: Venue): String {
            return try {
                buildString {
                    append(venue.location.city)
                    if (StringUtils.isNotNullOrEmpty(venue.location.lat)) {
                        append(", ")
                        append(venue.location.lat)
                    }
                }
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * Example: "5 March" and "7 March" share a month word and become "5 - 7 March", while "30
         * March" and "2 April" become "30 March - 2 April".
         */
        private fun formatDate(event: Event): String {
            return try {
                val date1 = formatter.format(event.startDate)
                val date2 = event.endDate?.let { formatter.format(it) }

                // A missing or empty end date shows only the start date.
                if (date2 == null || !StringUtils.isNotNullOrEmpty(date2)) {
                    date1
                } else {
                    val date1parts = date1.split(" ".toRegex()).toTypedArray()
                    val date2parts = date2.split(" ".toRegex()).toTypedArray()

                    buildString {
                        // Index 1 is the month word from the "d MMMM" pattern, so only the day
                        // part of the start date is kept when both months match.
                        if (date1parts[1] == date2parts[1]) {
                            append(date1parts[0])
                            append(" - ")
                        } else {
                            append(date1)
                            append(" - ")
                        }
                        append(date2)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

        fun getEventId(position: Int): String = items[position].event.eventId

        fun getEventTitle(position: Int): String = items[position].event.displayName

        /**
         * Returns the coordinates as "lat,lng" for the details screen.
         */
        fun getEventLatLng(position: Int): String {
            val location = items[position].event.location
            return location.lat + "," + location.lng
        }

        private inner class MonthViewHolder(binding: EventsHeaderMonthRowBinding) : RecyclerView.ViewHolder(binding.root) {
            val monthView: TextView = binding.monthT

            init {
                monthView.typeface = FontLoader.getPrimaryFont()
                monthView.paint.isFakeBoldText = true
                monthView.setTextColor(accentColor)

                // In dark mode the header background is plain black; otherwise it uses the theme's
                // pale colour.
                val background = if (ThemeColors.instance.isDarkMode) Color.BLACK else ThemeColors.instance.paleColor
                itemView.setBackgroundColor(background)
            }
        }

        inner class EventViewHolder(binding: ArtistTourCardBinding) : RecyclerView.ViewHolder(binding.root) {
            val titleView: TextView = binding.title
            val othersView: TextView = binding.others
            val dateView: TextView = binding.date
            val imageView: ImageView = binding.image

            init {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, imageSize / 8.0f)
                titleView.paint.isFakeBoldText = true
                titleView.typeface = FontLoader.getPrimaryFont()
                titleView.setTextColor(secondaryColor)

                othersView.setTextSize(TypedValue.COMPLEX_UNIT_PX, imageSize / 12.0f)
                othersView.paint.isFakeBoldText = true
                othersView.typeface = FontLoader.getPrimaryFont()
                othersView.setTextColor(primaryColor)

                dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, imageSize / 10.0f)
                dateView.paint.isFakeBoldText = true
                dateView.typeface = FontLoader.getPrimaryFont()
                dateView.setTextColor(secondaryColor)

                itemView.setOnClickListener(handler)
                itemView.setOnTouchListener(BaseActivity.touchScaleListener)
            }
        }

        /**
         * Only row3 carries the status text; row1 only gets the font.
         */
        inner class MessageViewHolder(binding: RowEpisodeBinding) : RecyclerView.ViewHolder(binding.root) {
            val messageView: TextView = binding.row3

            init {
                binding.row1.typeface = FontLoader.getSecondaryFont()
                messageView.typeface = FontLoader.getSecondaryFont()
                messageView.setTextColor(primaryColor)
            }
        }

        /**
         * Headers and events share this type. month, year and the labels are filled in only by
         * organizeByMonths.
         */
        inner class EventRow(val event: Event) {
            var month = 0
            var year = 0
            var date: String? = null
            var dayLabel: String? = null
            var title: String? = null
            var isHeader = false
            var id = 0
            /**
             * For event rows this holds the position of their month header, not their own
             * position.
             */
            var position = 0
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = MergePivotRecyclerBinding.inflate(layoutInflater)
        val layout: RelativeLayout = ui.root
        val toolbar = ui.topcontrolbar
        setupContentView(layout, toolbar)
        hideSearchButton()
        homeJumper.visibility = View.GONE
        // Without extras, onCreate returns here and neither the list nor the fetch is set up.
        val b: Bundle? = intent.extras ?: return
        artistId = b!!.getString("artistid")
        val artistName: String = b.getString("artistname") ?: return
        imageSize = resources.getDimensionPixelSize(R.dimen.mainalbumimagesize)

        if (artistId == null) {
            finish()
        }

        ui.pivot.setTabTitles(getString(R.string.events))
        val rv = ui.pivot.getPage(0)
        val screenDimensions: IntArray = getRealScreenSize()
        val pageborder: Int = resources.getDimensionPixelSize(R.dimen.margin_border)
        // Example: a 1080 px screen with a 16 px border leaves 1048 px; with 300 px cards num is 3
        // and difference is (1048 - 900) / 3 = 49, so the spacing becomes min(49, 16) = 16.
        val width: Int = screenDimensions[0] - pageborder * 2
        val num: Int = width / imageSize
        val difference: Int = (width - imageSize * num) / num
        adapter = EventArtistAdapter()
        // Event cards sit num to a row; the message row and month headers take a whole row.
        val grid = GridLayoutManager(this, num)
        grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The message row and month headers span all num columns, so each header starts a new
            // grid row.
            override fun getSpanSize(position: Int): Int = if (adapter.getItemViewType(position) == 2) 1 else num
        }
        rv.layoutManager = grid
        rv.addItemDecoration(GridSpacingItemDecoration(0, difference.coerceAtMost(pageborder)))
        rv.adapter = adapter

        var n = getString(R.string.concerts_featuring, artistName.uppercase(Locale.getDefault()))
        n = n.uppercase(Locale.getDefault())
        title = n
        setupTouchListeners()
        showProgress()

        // The network call runs on the IO dispatcher; hideProgress and the adapter update switch
        // back to the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val items = fetchEvents()
            withContext(Dispatchers.Main) {
                hideProgress()
                if (items == null) {
                    adapter.showUnavailable()
                } else {
                    adapter.showEvents(items)
                }
            }
        }
    }

    private fun openEventDetails(context: EventArtistSelected, adapter: EventArtistAdapter, v: View) {
        // The tag is the adapter position set in onBindViewHolder, so all three lookups read the
        // same event row.
        val position: Int = v.tag as Int
        val intent = Intent(context.applicationContext, EventSelected::class.java)
        intent.putExtra("eventid", adapter.getEventId(position))
        intent.putExtra("eventtitle", adapter.getEventTitle(position))
        intent.putExtra("eventlatlng", adapter.getEventLatLng(position))
        context.startActivity(intent)
    }

    companion object
}
