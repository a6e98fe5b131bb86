/*
 * Shows an artist's upcoming events as a one-page pivot list and opens a detail screen when a row
 * is tapped. onCreate reads the artist name and id from the launching intent, wires
 * EventListAdapter into the pivot's first page, then fetches the artist calendar on an IO
 * coroutine and hands the result to the adapter on the main thread. The adapter turns each "event"
 * element into an Event, hides the progress indicator and redraws. A row's position is kept in its
 * view tag so the click handler can find its event and send its id, title and coordinates to
 * EventSelected.
 */
package app.obdevan.and.zplayer

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.binding.MergePivotRecyclerBinding
import app.library.Event
import app.media.FontLoader
import app.media.SongkickApi
import app.media.GridSpacingItemDecoration

import org.jsoup.select.Elements

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.ArrayList
import java.util.Locale

class EventsByArtistID : BaseActivity(), AdapterView.OnItemClickListener {

    private lateinit var adapter: EventListAdapter
    private lateinit var binding: MergePivotRecyclerBinding

    /**
     * Builds "venue, city" text, e.g. venue "Hall" in "Oslo" gives "Hall, Oslo"; if reading the
     * city throws, only the venue name is returned.
     */
    private fun describeEvent(event: Event): String {
        val sb = StringBuilder()
        sb.append(event.venue.displayName)
        try {
            sb.append(", ").append(event.location.city)
        } catch (_: Exception) {
        }
        return sb.toString()
    }

    inner class EventListAdapter : RecyclerView.Adapter<EventListAdapter.EventViewHolder>() {

        val events: MutableList<Event> = ArrayList()
        /**
         * One listener serves every row; it finds the event through the position tag set in
         * onBindViewHolder.
         */
        private val clickListener = View.OnClickListener { v -> onRowClick(v) }

        inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleView: TextView
            val whereView: TextView

            init {
                titleView = itemView.findViewById(R.id.title)
                titleView.setTypeface(FontLoader.getSecondaryFont())
                titleView.setTextColor(primaryColor)
                whereView = itemView.findViewById(R.id.where)
                whereView.setTypeface(FontLoader.getPrimaryFont())
                whereView.setTextColor(secondaryColor)
                itemView.setOnClickListener(clickListener)
            }
        }

        private fun onRowClick(v: View) {
            try {
                // The placeholder row shown for an empty list gets no tag, so this cast throws and
                // the catch only logs it.
                val position = v.tag as Int
                val en = events[position]
                val intent = Intent(applicationContext, EventSelected::class.java)
                intent.putExtra("eventid", en.eventId)
                intent.putExtra("eventtitle", en.displayName)
                // Coordinates are joined with a comma, e.g. lat 51.5 and lng -0.1 give
                // "51.5,-0.1".
                intent.putExtra("eventlatlng", "${en.location.lat},${en.location.lng}")
                startActivity(intent)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * Replaces the list rather than appending; a null argument, as after a failed fetch,
         * leaves it empty so the single "no events" row appears.
         */
        fun loadEvents(eventslist: Elements?) {
            synchronized(events) {
                events.clear()
                if (eventslist != null) {
                    // Each element named "event" in the result becomes one Event, in document
                    // order.
                    val list = eventslist.select("event")
                        .map { jObj -> Event(jObj) }
                    events.addAll(list)
                }
            }
            hideProgress()
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
            val v = layoutInflater.inflate(R.layout.events_row, parent, false)
            return EventViewHolder(v)
        }

        override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
            // With no events getItemCount reports 1, so that one position lands in the else
            // branch.
            if (events.size > 0) {
                try {
                    val event = events[position]
                    holder.titleView.text = event.displayName
                    holder.whereView.text = describeEvent(event)
                    holder.itemView.tag = position
                } catch (_: Exception) {
                }
            } else {
                // Clears the title so a recycled view keeps no stale event name.
                holder.titleView.text = null
                holder.whereView.setText(R.string.no_events_found_in_your_area)
            }
        }

        // An empty list still shows one row carrying the "no events" message
        override fun getItemCount(): Int {
            return if (events.size > 0) events.size else 1
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MergePivotRecyclerBinding.inflate(layoutInflater)
        setupContentView(binding.root, binding.topcontrolbar)
        hideSearchButton()
        // If the extras or either string is missing, setup stops here: the layout is shown but no
        // adapter is attached and nothing is fetched.
        val extras = intent.extras ?: return
        val artistName = extras.getString("artistname") ?: return
        val artistId = extras.getString("artistid") ?: return
        title = getString(R.string.on_tour).uppercase(Locale.getDefault())
        homeJumper.visibility = View.GONE
        showProgress()

        val defaultSpacing = resources.getDimensionPixelSize(R.dimen.margin_border)
        adapter = EventListAdapter()
        binding.pivot.setTabTitles(artistName)


        binding.pivot.getPage(0).also {
            it.layoutManager = LinearLayoutManager(this)
            it.addItemDecoration(GridSpacingItemDecoration(0, defaultSpacing))
            it.adapter = adapter
        }
        setupTouchListeners()
        // The calendar request runs off the main thread; any exception becomes null so the adapter
        // still shows the empty-list row.
        lifecycleScope.launch(Dispatchers.IO) {
            val eventslist = try {
                SongkickApi().artistCalendar(artistId)
            } catch (_: Exception) {
                null
            }
            // loadEvents hides the progress view and notifies the RecyclerView, so it must run on
            // the main thread.
            withContext(Dispatchers.Main) {
                adapter.loadEvents(eventslist)
            }
        }
    }

    /**
     * Builds the same EventSelected intent as onRowClick, taking the position straight from the
     * AdapterView.
     */
    override fun onItemClick(parent: AdapterView<*>?, v: View, position: Int, id: Long) {
        val en = adapter.events[position]
        val intent = Intent(applicationContext, EventSelected::class.java)
        intent.putExtra("eventid", en.eventId)
        intent.putExtra("eventtitle", en.displayName)
        intent.putExtra("eventlatlng", "${en.location.lat},${en.location.lng}")
        startActivity(intent)
    }
}
