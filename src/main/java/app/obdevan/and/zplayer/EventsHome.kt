/*
 * Shows upcoming concerts for the metro area id saved in preferences, as a grid of event tiles
 * grouped under month and day header rows, with an attribution page beside it. onCreate compares
 * the dao's stored timestamp for that area with today's value. If they differ, it fetches fresh
 * events and inserts them before reading back. Otherwise it reads only the stored rows. Either way
 * the rows pass through addEventHeaders on the IO dispatcher and then reach showEvents on the main
 * thread. The storedNew flag carries the fetch outcome from fetchEvents to showEvents, where it
 * decides whether stale rows are deleted. Tapping a header opens a dialog of all headers that
 * scrolls the grid to the chosen section.
 */
package app.obdevan.and.zplayer

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.obdevan.and.zplayer.db.AppDatabase
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media.GridSpacingItemDecoration
import app.media.ThemeColors
import app.media.MediaUtils
import app.media.SongkickApi
import app.media.FontLoader
import app.media.ArtistInfoService
import app.binding.MergePivotRecyclerBinding
import app.binding.EventsHeaderDayRowBinding
import app.binding.EventsHeaderMonthRowBinding
import app.binding.EventsRowBinding
import app.database.RadioStationDao
import app.database.SongKickEvent
import albumart.ArtworkModel
import albumart.StringKey
import app.dialog.UserIconDrawable
import app.library.EventListItem
import org.jsoup.select.Elements
import java.net.URLDecoder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class EventsHome : BaseActivity() {

    /**
     * This field and the three below are assigned only in onCreate. The grid's span lookup reads
     * eventsAdapter lazily, so that adapter must exist before the first layout pass.
     */
    private lateinit var binding: MergePivotRecyclerBinding
    private lateinit var eventList: RecyclerView
    private lateinit var aboutList: RecyclerView
    private lateinit var eventsAdapter: EventsAdapter
    /**
     * Holds the jump dialog that is showing. onPause cancels it, and a jump cancels it and clears
     * the field.
     */
    private var jumpDialog: Dialog? = null
    /**
     * Starts as the border dimension. onCreate may shrink it to the leftover width per tile, and
     * the grid spacing and jump dialog padding then use that value.
     */
    private var margin = 0
    /**
     * Edge length in pixels of a square event tile. The map image size and the venue text size
     * also derive from it.
     */
    private var imageSize = 0

    /**
     * Comes from preferences and may be null. In that case fetchEvents returns before any request,
     * and the dao queries receive null.
     */
    private var metroAreaId: String? = null

    lateinit var dao: RadioStationDao


    /**
     * Compared with the code passed to onRequestPermissionsResult; results carrying any other code
     * are ignored.
     */
    private val requestCode = 1234
    private val timestampKey = "TIMESTAMP"
    private val metroAreaKey = "SKEVENTSMETROAREA"

    /**
     * Attribute names read from the event, venue and location elements of the fetched response.
     */
    private val displayNameKey = "displayName"
    private val locationKey = "location"
    private val cityKey = "city"
    private val idKey = "id"
    private val eventFetcher = SongkickApi()
    /**
     * Source of header row ids, incremented once per header and never reset. Headers built by a
     * later call therefore get new ids.
     */
    private var nextId = 100000000
    /**
     * Set by fetchEvents and read by showEvents. It is true only when the last fetch inserted at
     * least one row.
     */
    private var storedNew = false


    /**
     * Runs the full refresh: fetch and insert, read back, then add headers. Any exception yields
     * an empty list, so a fetch that throws also hides rows already stored.
     */
    private fun loadDbEvents(i: Int) : List<EventListItem> {
        var retval : List<EventListItem>
        try {
            fetchEvents(i)
            val evts = readDbEvents()
            MediaUtils.logDebug("getDBSKEvents -> ${evts.size}")
            retval = addEventHeaders(evts)
            MediaUtils.logDebug("getDBSKEvents -> ${retval.size}")
        } catch (e: Exception) {
            e.printStackTrace()
            retval = emptyList()
        }

        return retval
    }


    /**
     * Builds a square static map image URL of imageSize pixels, centred on the given coordinates.
     */
    private fun buildMapUrl(lat: String, lng: String): String =
        "http://maps.googleapis.com/maps/api/staticmap?center=$lat,$lng&zoom=16&size=${imageSize}x${imageSize}" +
                "&maptype=roadmap&sensor=false&visual_refresh=true"

    /**
     * Requests page 1 of the metro calendar. When the reported total exceeds 50, it also requests
     * page 2 and inserts that page's elements ahead of page 1's. Every event row is stamped with
     * the caller's timestamp as its QD value.
     */
    private fun fetchEvents(timestamp: Int) {
        // Cleared first so that an early return or a thrown exception leaves showEvents with no
        // deletion to do.
        storedNew = false
        val metro = metroAreaId ?: return
        var response = eventFetcher.metroCalendar(metro, 1) ?: return
        val events = response.getElements()
        val pgnt = response.getTotalEntries()
        if (pgnt.toInt() > 50) {
            try {
                eventFetcher.metroCalendar(metro, 2)?.let { events.addAll(0, it.getElements()) }
            } catch (e: Exception) {
                // ignore
            }
        }
        // Only elements typed Concert become rows; every other event type is dropped.
        val elements = events.select("event[type=Concert]")
        val inevents = ArrayList<SongKickEvent>()
        for (element in elements) {
            val venue = element.select("venue")
            val location = element.select("location")
            val x = SongKickEvent()
            x.setQD(timestamp.toLong())
            x.setStatus(element.attr("status"))
            // A missing or non-numeric id makes toLong throw. That leaves this method before
            // insertAll, so nothing from the batch is stored. The venue id below behaves the same
            // way.
            x.setEventId(element.attr("id").toLong())
            x.setMetroAreaId(metro)
            x.setEventDisplayName(element.select("performance").first()?.attr(displayNameKey))
            x.setLocationLatitude(location.attr("lat"))
            x.setLocationLongitude(location.attr("lng"))
            x.setLocationCity(location.attr("city"))
            x.setVenueDisplayName(venue.attr(displayNameKey))
            x.setVenueId(venue.attr(idKey).toLong())
            x.setVenueFormatted(buildVenueText(venue))
            x.setEventUri(element.attr("uri"))
            // Only the first three performances are kept, in document order. Any further ones are
            // ignored.
            val performers = element.select("performance")
            for ((i, item) in performers.withIndex()) {
                when (i) {
                    0 -> x.setPerformer1(item.attr(displayNameKey))
                    1 -> x.setPerformer2(item.attr(displayNameKey))
                    2 -> x.setPerformer3(item.attr(displayNameKey))
                }
            }
            // A missing start element gives null through first(). Each of these optional steps has
            // its own catch, so one failure still lets the event be stored.
            try {
                x.setEventStartDate(element.select("start").first()?.attr("date"))
            } catch (e: Exception) {
                // ignore
            }
            try {
                x.setEventStartTime(element.select("start").first()?.attr("time"))
            } catch (e: Exception) {
                // ignore
            }
            try {
                // The map is centred on the venue's own coordinates, while the stored latitude and
                // longitude come from the location element.
                val lat = venue.attr("lat")
                val lng = venue.attr("lng")
                x.setLocationImageURL(buildMapUrl(lat, lng))
            } catch (e: Exception) {
                // ignore
            }

            inevents.add(x)
        }
        // All parsed rows are inserted in one call. storedNew becomes true only after that call
        // returns and only if the batch was non-empty.
        dao.insertAll(inevents)
        storedNew = inevents.isNotEmpty()
    }

    private fun showEvents(timeStamp: Int, events : List<EventListItem>) {
        // Once new rows have been stored, rows whose timestamp differs from the one just used for
        // fetching are treated as stale by the dao and removed before the list is shown.
        if (storedNew) dao.deleteStale(timeStamp.toLong())
        hideProgress()
        // The adapter appends these rows to any it already holds.
        eventsAdapter.addEvents(events)
    }

    // Inserts a month header where the month changes and a day header where the day changes;
    // every event points at the position of its day header.
    private fun addEventHeaders(inevents: List<EventListItem>): List<EventListItem> {
        MediaUtils.logDebug("addDBSKEventHeaders")
        val outevents = ArrayList<EventListItem>()
        var headerCount = 0
        var newp = 0
        for ((p, c) in inevents.withIndex()) {
            val id = c.getDayOfMonth()
            // The previous event, or null for the first. The first event therefore always opens a
            // new day and a new month.
            val mode = if (p != 0) inevents[p - 1] else null
            // True when this event's day, month or year differs from the previous event's, which
            // means a new day section starts here.
            val state = !(mode != null && mode.getDayOfMonth() == id && mode.getMonth() == c.getMonth() &&
                    mode.getYear() == c.getYear())

            if (state) {
                // A month header is added only for the first event or when the month number
                // changes. Its title carries the year only when there is no previous event or the
                // year differs, so a same-year month reads as the month name plus a trailing
                // space.
                if (mode == null || mode.getMonth() != c.getMonth()) {
                    val header = EventListItem()
                    header.setTitle(c.getMonthName() + " "
                            + (if (mode != null && mode.getYear() == c.getYear()) "" else c.getYear()))
                    header.setHeader(true)
                    header.setMonthName(c.getMonthName())
                    header.setId(nextId++.toLong())
                    // p + headerCount is the index this header takes in the output, so a month
                    // header points at itself.
                    header.setSectionFirstPosition(p + headerCount)
                    headerCount++
                    outevents.add(header)
                }

                // The output index of the day header added next. Every event on that day reuses
                // this value until the next day header.
                newp = p + headerCount
                val header = EventListItem()
                header.setTitle(c.getDayName())
                header.setHeader(true)
                header.setMonthName(c.getMonthName())
                header.setDayName(c.getDayName())
                header.setDayOfMonth(c.getDayOfMonth())
                header.setId(nextId++.toLong())
                header.setSectionFirstPosition(newp)
                headerCount++
                outevents.add(header)
            }

            // Each event stores its day header's output index, which the jump dialog later scrolls
            // to.
            c.setSectionFirstPosition(newp)
            outevents.add(c)
        }

        return outevents
    }

    /**
     * Produces the venue name followed by ", " and the city from a location element among the
     * venue's ancestors. When no such attribute is found, jsoup's attr returns an empty string, so
     * the text ends with ", ".
     */
    private fun buildVenueText(venue: Elements): String =
        buildString {
            append(venue.attr(displayNameKey))
            try {
                val cty = venue.parents().select(locationKey).attr(cityKey)
                append(", ")
                append(cty)
            } catch (e: Exception) {
                // ignore
            }
        }

    /**
     * URL-decodes each non-null performer in order, giving zero to three names. A decoding error
     * stops the loop, but names already decoded are kept.
     */
    private fun decodeParams(performer1: String?, performer2: String?, performer3: String?): List<String> {
        val vals = ArrayList<String>()
        try {
            if (performer1 != null) vals.add(URLDecoder.decode(performer1, "UTF-8"))
            if (performer2 != null) vals.add(URLDecoder.decode(performer2, "UTF-8"))
            if (performer3 != null) vals.add(URLDecoder.decode(performer3, "UTF-8"))
        } catch (ue: Exception) {
            // ignore
        }
        return vals
    }

    /**
     * Turns each stored row for the current metro area into a list item. A row with no start date
     * or no display name is skipped. Any exception, such as a date that fails to parse, drops only
     * that row.
     */
    private fun readDbEvents(): List<EventListItem> {
        MediaUtils.logDebug("getDBSKEvents, locale -> $metroAreaId")
        val events = ArrayList<EventListItem>()
        val storedEvents = dao.getEvents(metroAreaId)
        if (storedEvents != null) {
            // Stored dates are parsed as yyyy-MM-dd under the US locale. The month and weekday
            // name formats below use the default locale.
            val ft: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val sy = SimpleDateFormat("MMMM")
            val cdy = SimpleDateFormat("EEEE")
            for (event in storedEvents) {
                try {
                    val item = EventListItem()
                    item.setLat(event.getLocationLatitude())
                    item.setArtists(decodeParams(event.getPerformer1(), event.getPerformer2(), event.getPerformer3()))
                    item.setVenue(event.getVenueFormatted())
                    item.setEventId(event.getEventId())
                    // Event items use the event id as their row id, while headers take ids from
                    // nextId.
                    item.setId(event.getEventId())
                    item.setLng(event.getLocationLongitude())
                    item.setCity(event.getLocationCity())

                    val hd = event.getEventStartDate() ?: continue
                    val d: Date? = ft.parse(MediaUtils.urlDecode(hd))

                    if (d != null) {
                        val cal: Calendar = GregorianCalendar()
                        cal.time = d
                        item.setDayName(cdy.format(d))
                        item.setMonthName(sy.format(d))
                        item.setYear(cal.get(Calendar.YEAR))
                        item.setDayOfMonth(cal.get(Calendar.DAY_OF_MONTH))
                        item.setMonth(cal.get(Calendar.MONTH))
                    }
                    val h = event.getEventDisplayName() ?: continue
                    val t = MediaUtils.urlDecode(h)
                    // k is the index of the last '(' in the decoded title, or the title's length
                    // when there is none.
                    val k = t.lastIndexOf('(').let { if (it < 0) t.length else it }
                    // The text before k is kept as is. From the tail, parentheses, commas, the
                    // month name, the year and the day number are removed. For example, a tail of
                    // "(March 3, 2024)" becomes two spaces.
                    item.setTitle(t.substring(0, k) + t.substring(k).replace(("\\(|\\)|" + item.getMonthName() + "|" + item.getYear() + "|" + item.getDayOfMonth() + "|,").toRegex(), ""))
                    events.add(item)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return events
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = MergePivotRecyclerBinding.inflate(layoutInflater)
        super.setupContentView(binding.root, binding.topcontrolbar)
        hideSearchButton()
        homeJumper.visibility = View.GONE
        // A null id here flows into the dao queries and makes fetchEvents return without a
        // request.
        metroAreaId = prefs.getStringPref("sk_metroareaID", null)
        prefs.getStringPref("sk_metroareaName", null)
        dao = AppDatabase.getDatabase(applicationContext).songKickEventDao
        val wheelSize = getRealScreenSize()
        val wheelWidth = wheelSize[0]
        margin = resources.getDimensionPixelSize(R.dimen.margin_border)
        imageSize = resources.getDimensionPixelSize(R.dimen.min_mainalbumimagesize)

        // Example: a width of 1080, margin 16 and imageSize 340 leave 1048 usable pixels. That
        // gives c = 3 tiles and w = 28 leftover pixels, so p = 9, which replaces the margin. With
        // imageSize 300, p = 49 exceeds 16, and the margin stays 16.
        val w = (wheelWidth - margin * 2) % imageSize
        val c = (wheelWidth - margin * 2) / imageSize

        // c must be at least 1. When one tile is wider than the usable width, c is 0 and this
        // division throws ArithmeticException.
        val p = w / c
        margin = if (p <= margin) p else margin
        MediaUtils.logDebug("v= $w")
        MediaUtils.logDebug("w= $c")
        MediaUtils.logDebug("p= $margin")

        showProgress()

        title = getString(R.string.live_events).uppercase(Locale.getDefault())

        binding.pivot.setTabTitles(
            getString(R.string.near_me),
            getString(R.string.about)
        )

        eventList = binding.pivot.getPage(0)
        aboutList = binding.pivot.getPage(1)

        // Event tiles sit c to a row; a header takes a whole row.
        val grid = GridLayoutManager(this, c)
        grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // View type 0 is a header and spans all c columns; every other row takes one column.
            override fun getSpanSize(position: Int): Int = if (eventsAdapter.getItemViewType(position) == 0) c else 1
        }
        eventList.layoutManager = grid
        eventList.addItemDecoration(GridSpacingItemDecoration(0, margin))
        eventsAdapter = EventsAdapter()
        eventList.adapter = eventsAdapter

        aboutList.layoutManager = LinearLayoutManager(this)
        aboutList.adapter = AttributionAdapter()

        headerAlt = findViewById(R.id.TextView_small_alt_header)
        headerAlt.visibility = View.VISIBLE
        headerAlt.typeface = FontLoader.getPrimaryFont()

        setupTouchListeners()

        val calendar = Calendar.getInstance()
        // The sum of the day of year and the year. For example, 1 February 2024 gives 32 + 2024 =
        // 2056. The value is compared with the dao's stored timestamp and stamped on fetched rows.
        val timestamp = calendar[Calendar.DAY_OF_YEAR] + calendar[Calendar.YEAR]
        headerAlt.text = prefs.getStringPref("sk_metroareaName", "")?.uppercase(Locale.getDefault())

        // Events are fetched once a day, when the stored ones carry another day's timestamp; the
        // rest of the day they are read from the database only.
        lifecycleScope.launch(Dispatchers.IO) {
            // A failed lookup becomes null, which never equals today's value and so forces a
            // fetch.
            val stored = try {
                dao.getTimestamp(metroAreaId)
            } catch (e: Exception) {
                null
            }

            val outevents = if (stored != timestamp.toLong()) loadDbEvents(timestamp) else addEventHeaders(readDbEvents())

            withContext(Dispatchers.Main) {
                showEvents(timestamp, outevents)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels the jump dialog when the activity leaves the foreground; the field itself is not
        // cleared here.
        if (jumpDialog != null)
            jumpDialog!!.cancel()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MediaUtils.logDebug("onRequestPermissionsResult")
        if (requestCode == this.requestCode) {
            // An empty result array or a refused first permission ends the activity.
            if (!(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED))
                finish()
            else {
                // After the permission is granted, a full fetch runs without checking the stored
                // timestamp.
                val calendar = Calendar.getInstance()
                val timestamp = calendar[Calendar.DAY_OF_YEAR] + calendar[Calendar.YEAR]
                headerAlt.text = prefs.getStringPref("sk_metroareaName", "")?.uppercase(Locale.getDefault())

                lifecycleScope.launch(Dispatchers.IO) {
                    val outevents = loadDbEvents(timestamp)
                    withContext(Dispatchers.Main) {
                        showEvents(timestamp, outevents)
                    }
                }
            }
        }
    }

    private inner class EventsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Gates the count: until a non-empty batch arrives, the adapter reports zero rows.
         */
        private var hasEvents = false
        private val events = ArrayList<EventListItem>()

        // Shows a dialog listing the date headers to jump to.
        private val headerClickListener: View.OnClickListener = View.OnClickListener {
            it.tag as Int
            // The dialog is kept in jumpDialog so that onPause and the jump action can cancel it.
            val dialog = Dialog(this@EventsHome, R.style.jumperViewStyle)
            jumpDialog = dialog
            dialog.setCanceledOnTouchOutside(true)
            val window = dialog.window ?: return@OnClickListener
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val m = LinearLayout(this@EventsHome.applicationContext)
            m.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            m.gravity = Gravity.CENTER
            m.orientation = LinearLayout.VERTICAL
            // The backdrop is a translucent black or white that follows the theme mode.
            if (ThemeColors.instance.isDarkMode) {
                m.setBackgroundColor(Color.argb(210, 0, 0, 0))
            } else {
                m.setBackgroundColor(Color.argb(220, 255, 255, 255))
            }
            val listView = RecyclerView(this@EventsHome.applicationContext)
            listView.layoutManager = LinearLayoutManager(this@EventsHome.applicationContext)
            listView.addItemDecoration(GridSpacingItemDecoration(0, margin / 2))
            listView.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            // Built from every row the adapter holds, headers and events. EventListAdapter keeps
            // only the headers and counts the events under each.
            val headers = EventListAdapter(events)
            // The panel starts 25% larger and fully transparent, then shrinks to normal size and
            // fades in over 300 ms.
            m.scaleX = 1.25f
            m.scaleY = 1.25f
            m.alpha = 0.0f
            m.animate().setDuration(300).scaleX(1.0f).scaleY(1.0f).alpha(1.0f)
            listView.adapter = headers
            m.addView(listView)
            dialog.setContentView(m)
            dialog.show()
        }

        private val eventClickListener: View.OnClickListener = View.OnClickListener {
            // The tag is the adapter position set in onBindViewHolder. Clicks before any events
            // arrive, or on views without a tag, do nothing.
            if (hasEvents && it.tag != null) {
                val position = it.tag as Int
                val c = events[position]
                val u = Intent(this@EventsHome.applicationContext, EventSelected::class.java)
                u.putExtra("eventid", c.getEventId().toString())
                u.putExtra("eventtitle", c.getTitle())
                // The extra is formatted as "lat,lng" from the stored strings.
                u.putExtra("eventlatlng", c.getLat().toString() + "," + c.getLng())
                this@EventsHome.startActivity(u)
            }
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val c = events[position]
            val isHeader = c.isHeader()

            if (isHeader) {
                val holder = viewHolder as MonthHolder
                // The header title is upper-cased, and ", " with the day and its suffix is
                // appended when the day is above 0. For example, a day header for the 22nd reads
                // "SUNDAY, 22nd".
                val heading = c.getTitle()?.uppercase(Locale.getDefault()) + (if (c.getDayOfMonth() > 0) {", ${c.getDayOfMonth()}${ordinalSuffixes[c.getDayOfMonth()]}"
                } else {""})
                holder.getMonthView().text = heading
                holder.itemView.tag = position
            } else {
                // Event tiles are forced to a square of imageSize pixels to match the grid
                // columns.
                viewHolder.itemView.layoutParams.width = imageSize
                viewHolder.itemView.layoutParams.height = imageSize

                val holder = viewHolder as EventHolder
                holder.getTitleView().text = c.getTitle()?.uppercase(Locale.getDefault())
                holder.getWhereView().text = c.getVenue()
                holder.itemView.tag = position
                try {
                    val u = c.getArtists()
                    // Only the first artist is used for the tile image. An empty artist list makes
                    // u[0] throw, which the catch absorbs, so no image request is made.
                    val url = MediaUtils.urlDecode(if (u != null) u[0] else null)
                    // The stored image URL for the artist serves as the Glide signature, so a
                    // change in it invalidates the cached image.
                    val md5 = ArtistInfoService.INSTANCE.getStoredImageUrl(applicationContext, url)
                    Glide.with(this@EventsHome).load(ArtworkModel(url))
                        .signature(StringKey(md5)).centerCrop()
                        .placeholder(UserIconDrawable())
                        .into(holder.getImageView())
                } catch (e: Exception) {
                    // ignore
                }
            }
        }

        /**
         * Types 0 and 1 get header holders and any other type gets an event tile. getItemViewType
         * only returns 0 or 2.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder =
            when (i) {
                0 -> MonthHolder(EventsHeaderMonthRowBinding.inflate(
                    layoutInflater, viewGroup, false))
                1 -> DateHolder(EventsHeaderDayRowBinding.inflate(
                    layoutInflater, viewGroup, false))
                else -> EventHolder(EventsRowBinding.inflate(
                    layoutInflater, viewGroup, false))
            }

        /**
         * Appends the rows and never clears existing ones. A second delivery, such as from the
         * permission callback, adds its rows after the first.
         */
        fun addEvents(outevents: List<EventListItem>) {
            events.addAll(outevents)
            hasEvents = events.isNotEmpty()
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = if (hasEvents) events.size else 0
        /**
         * Header rows return their nextId value and event rows their event id.
         */
        override fun getItemId(position: Int): Long = if (hasEvents) events[position].getId() else 1

        override fun getItemViewType(position: Int): Int {
            return if (events[position].isHeader()) {
                0
            } else {
                2
            }
        }

        private inner class EventHolder(x: EventsRowBinding) : RecyclerView.ViewHolder(x.root) {
            private val titleView = x.title
            fun getTitleView(): TextView = titleView

            private val whereView = x.where
            fun getWhereView(): TextView = whereView

            private val imageView = x.image
            fun getImageView(): ImageView = imageView

            init {
                this.titleView.paint.isFakeBoldText = true
                this.titleView.typeface = FontLoader.getPrimaryFont()
                this.titleView.setTextColor(primaryColor)
                // A translucent overlay over the tile, dark or light according to the theme mode.
                val c: View = x.filterOverlay

                if (ThemeColors.instance.isDarkMode)
                    c.setBackgroundColor(Color.argb(124, 0, 0, 0))
                else
                    c.setBackgroundColor(Color.argb(180, 255, 255, 255))

                x.root.setOnTouchListener(touchScaleListener)
                x.root.setOnClickListener(eventClickListener)
                whereView.setTextColor(ThemeColors.instance.selectionColor)
                // Scales the venue text with the tile; for example, a 300 px tile gives 20 px
                // text.
                whereView.setTextSize(TypedValue.COMPLEX_UNIT_PX, imageSize / 15f)
                whereView.typeface = FontLoader.getPrimaryFont()
            }
        }

        private inner class MonthHolder(x: EventsHeaderMonthRowBinding) : RecyclerView.ViewHolder(x.root) {
            private val monthView = x.monthT
            fun getMonthView(): TextView = monthView

            init {
                monthView.typeface = FontLoader.getPrimaryFont()
                monthView.paint.isFakeBoldText = true
                val colors = ThemeColors.instance
                val txtColor = colors.accentColor
                monthView.setTextColor(
                    if (colors.isDarkMode) txtColor else colors.blendAccent(3)
                )

                // Tapping a month or day header opens the jump dialog.
                itemView.setOnClickListener(headerClickListener)
                itemView.setBackgroundColor(
                    if (colors.isDarkMode) Color.BLACK else colors.paleColor
                )
            }
        }

        private inner class DateHolder(w: EventsHeaderDayRowBinding) : RecyclerView.ViewHolder(w.root) {
            private val dateView = w.datev
            init {
                val colors = ThemeColors.instance
                val txtAlt = colors.accentColor
                dateView.setTextColor(
                    if (colors.isDarkMode) txtAlt else colors.blendAccent(2)
                )
            }
        }
    }

    /**
     * Lists the header rows of the dialog and counts the events under each. Month headers, which
     * are directly followed by a day header, keep a count of 0. Day headers count their events.
     */
    private inner class EventListAdapter(list: ArrayList<EventListItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val events = ArrayList<EventHeader>()

        // Closes the dialog and scrolls the event list to the chosen header.
        private val jumpClickListener = View.OnClickListener { view ->
            val header = events[view.tag as Int]
            // The tapped row grows and fades over 200 ms. Only then is the dialog closed and the
            // grid scrolled.
            view.animate().scaleX(1.25f).scaleY(1.25f).alpha(0.0f).setDuration(200).withEndAction {
                jumpDialog?.cancel()
                jumpDialog = null
                // A header's section position is its own index in the event grid, so the scroll
                // lands on that header row.
                eventList.scrollToPosition(header.getEvent()!!.getSectionFirstPosition())
            }
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val holder = viewHolder as HeaderHolder
            val header = events[position]
            val h = header.getEvent()!!
            val title = h.getTitle()?.uppercase(Locale.getDefault())
            var subtitle = ""

            if (h.getDayOfMonth() > 0) {
                subtitle = ", ${h.getDayOfMonth()}"

                subtitle += ordinalSuffixes[header.getEvent()!!.getDayOfMonth()]

            }

            holder.getTitleView().text = title + subtitle
            // The count line is set only for headers with events, reading "1 event" or "N events".
            if (header.getCount() > 0)
                holder.getSubtitleView().text = "${header.getCount()} ${getString(
                    if (header.getCount() > 1) R.string.events else R.string.event
                )}"

            holder.itemView.tag = position
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            // Both view types inflate the same layout; BlankHolder only hides the subtitle and
            // clears the background.
            val view = View.inflate(applicationContext, R.layout.tracksview_songsonly, null)
            return if (i == 0) BlankHolder(view) else HeaderHolder(view)
        }

        override fun getItemCount(): Int = events.size
        override fun getItemId(position: Int): Long = events[position].getEvent()!!.getId()
        override fun getItemViewType(position: Int): Int {
            // A zero count marks a month header, which gets the blank style; any other header gets
            // the full style.
            return if (events[position].getCount() == 0) 0 else 1
        }

        init {
            // Example: rows month, day, A, B, day, C give three entries with counts 0, 2 and 1.
            // The list must start with a header, or events[size - 1] throws; addEventHeaders
            // always puts one first.
            for (c in list) {
                if (c.isHeader()) {
                    val header = EventHeader(c)
                    events.add(header)
                } else {
                    val header = events[events.size - 1]
                    header.setCount(header.getCount() + 1)
                }
            }
        }

        private open inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val titleView = itemView.findViewById<TextView>(R.id.row0)
            fun getTitleView(): TextView = titleView

            private val subtitleView = itemView.findViewById<TextView>(R.id.row1)
            fun getSubtitleView(): TextView = subtitleView

            init {
                titleView.typeface = FontLoader.getPrimaryFont()
                val secondaryFontColor = ThemeColors.instance.accentColor
                titleView.setTextColor(secondaryFontColor)
                // Title and count text are a third and a quarter of the jump tile text size.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.jumptiletextsize) / 3f)
                titleView.setPadding(0, 0, 0, 0)
                subtitleView.typeface = FontLoader.getSecondaryFont()
                subtitleView.setTextColor(primaryColor)
                subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.jumptiletextsize) / 4f)

                itemView.setPadding(margin, margin, margin, margin)

                val colors = ThemeColors.instance
                itemView.setBackgroundColor(colors.backgroundColor)
                itemView.setOnClickListener(jumpClickListener)
                itemView.setOnTouchListener(touchScaleListener)
            }
        }

        /**
         * The month row variant, which has no count line and a transparent background.
         */
        private inner class BlankHolder(itemView: View) : HeaderHolder(itemView) {
            init {
                getSubtitleView().visibility = View.GONE
                val colors = ThemeColors.instance
                itemView.setBackgroundColor(colors.backgroundColor)
                itemView.setOnClickListener(jumpClickListener)
                itemView.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    /**
     * A single-row page carrying the data attribution notice.
     */
    private inner class AttributionAdapter : RecyclerView.Adapter<AttributionAdapter.AttributionHolder>() {
        private val clickListener = View.OnClickListener { onAboutClick(this@EventsHome, it) }

        /**
         * Opens the events service's website in whatever app handles ACTION_VIEW. When no app can,
         * startActivity throws, and the catch ignores it.
         */
        private fun onAboutClick(home: EventsHome, view: View) {
            try {
                val url = "https://www.songkick.com"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                home.startActivity(intent)
            } catch (e: Exception) {
                // ignore
            }
        }

        override fun onBindViewHolder(holder: AttributionHolder, position: Int) {
            holder.getTextView().text = "The Songkick API, Songkick Data, and Songkick trademarks and service marks are the property of Songkick and subject to the intellectual property rights of Songkick and its licensors. Copyright Songkick. All Rights Reserved."
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AttributionHolder {
            val view = View.inflate(applicationContext, R.layout.sk_attribution, null)
            return AttributionHolder(view)
        }

        override fun getItemCount(): Int = 1
        override fun getItemId(position: Int): Long = 0

        inner class AttributionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val textView: TextView = itemView.findViewById(R.id.discl0)
            fun getTextView(): TextView = textView

            private val imageView: View = itemView.findViewById(R.id.img0)

            init {
                textView.typeface = FontLoader.getSecondaryFont()
                textView.setTextColor(primaryColor)
                // Only the image opens the website; the notice text has no click handler.
                imageView.setOnClickListener(clickListener)
            }
        }
    }

    /**
     * Pairs a header row with the number of events counted under it. Equality and hashing cover
     * both values.
     */
    data class EventHeader(private val hevent: EventListItem? = null, private var eventcount: Int = 0) {
        fun getEvent(): EventListItem? = hevent
        fun getCount(): Int = eventcount
        fun setCount(b: Int) { eventcount = b }

        override fun toString(): String {
            return "EventHeader(event=$hevent, eventcount=$eventcount)"
        }
    }

    companion object {
        /**
         * Indexed directly by day of month from 1 to 31: 1, 21 and 31 give "st"; 2 and 22 give
         * "nd"; 3 and 23 give "rd"; the rest, including 11 to 13, give "th". Index 0 is never
         * reached, because callers check for a day above 0.
         */
        private val ordinalSuffixes = arrayOf("th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th",
            "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th",
            "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th", "st")
    }

}
