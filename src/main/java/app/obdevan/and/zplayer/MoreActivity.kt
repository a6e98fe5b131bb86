/*
 * Shows the top artists and top tracks charts from Last.fm on the two pages of a pivot view.
 * onCreate attaches an adapter to each page, then fetches the first page of each chart on an IO
 * coroutine, turning any exception into null. It hands the results to the adapters on the main
 * thread. Both adapters read the activity's shared row lists and the loaded flag: while a list is
 * empty it shows one status row, which reads loading before the fetch ends and a connection error
 * after it. Tapping a data row opens a detail screen with that row's fields as intent extras.
 */
package app.obdevan.and.zplayer

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ErrorInfoBinding
import app.binding.MergePivotRecyclerBinding
import app.binding.RowArtists2Binding
import app.binding.SongRowBinding
import app.dialog.UserIconDrawable
import app.media.FontLoader
import app.media.GridSpacingItemDecoration
import app.media.TextViewHolder
import de.umass.lastfm.Artist
import de.umass.lastfm.Chart
import de.umass.lastfm.ImageSize
import de.umass.lastfm.Track
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class MoreActivity : BaseActivity() {

    /**
     * Becomes true once the fetch finishes, whether or not it succeeded; the status row uses it to
     * choose between the loading and connection-error text.
     */
    private var loaded = false

    private lateinit var ui: MergePivotRecyclerBinding
    /**
     * Rows behind the two adapters; only populate fills them, and bind and click handlers read
     * them by position.
     */
    private val artists = mutableListOf<RH>()
    private val tracks = mutableListOf<RH>()
    private lateinit var topArtistAdapter: TopArtistAdapter
    private lateinit var toptracksadapter: TopTrackAdapter

    /**
     * Lists the top artists; when the list is empty it reports a single item of view type 0 so the
     * status row appears instead.
     */
    inner class TopArtistAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val clickListener = View.OnClickListener { onItemClick(it) }

        /**
         * The view tag holds the position set in onBindViewHolder; a null tag or an empty list
         * means no artist row was bound, so the click is ignored. Only the artist name from row1
         * is passed on.
         */
        private fun onItemClick(v: View) {
            val toolkit = this@MoreActivity
            if (v.tag == null || toolkit.artists.size == 0)
                return
            val item = toolkit.artists[v.tag as Int]
            val artistPage = Intent(toolkit, RemoteArtistSelected::class.java)
            artistPage.putExtra("artist", item.row1)
            toolkit.startActivity(artistPage)
        }

        /**
         * Colours, fonts and listeners are set once per holder here rather than on every bind,
         * since holders are reused across positions.
         */
        inner class ArtistViewHolder(b: RowArtists2Binding) : RecyclerView.ViewHolder(b.root) {
            val row1View: TextView = b.row1
            val row2View: TextView = b.row2
            init {
                row1View.setTextColor(primaryColor)
                row1View.typeface = FontLoader.getSecondaryFont()
                itemView.setOnTouchListener(
                    touchScaleListener
                )
                itemView.setOnClickListener(clickListener)

                row2View.setTextColor(secondaryColor)
                row2View.typeface = FontLoader.getSecondaryFont()
                row2View.paint.isFakeBoldText = true
            }
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            // An empty list means getItemViewType returned 0, so the holder here is a
            // TextViewHolder and the cast holds.
            if (artists.size == 0) {
                (holder as TextViewHolder).bindTextRes(if (loaded) R.string.connection_error else R.string.loading)
                return
            } else (holder as ArtistViewHolder).run {
                val pair = artists[position]
                row2View.text = pair.row2
                row1View.text = pair.row1
                // Lets the shared click listener find which row was tapped.
                holder.itemView.tag = position
            }
        }

        override fun getItemCount(): Int {
            // Never returns zero: an empty list still yields one row for the status text.
            return if (artists.size != 0) artists.size else 1
        }

        /**
         * Appends to the existing rows rather than replacing them. A null collection, as after a
         * failed fetch, adds nothing but still notifies, so the status row re-binds with the
         * current loaded flag.
         */
        fun populate(data: Collection<Artist>?) {
            if (data != null) {
                for (row in data) {
                    artists.add(
                        RH(row.name, "${abbreviateCount(row.listeners.toLong())} listeners")
                    )
                }
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                TextViewHolder(
                    ErrorInfoBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )
            } else {
                ArtistViewHolder(RowArtists2Binding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )
            }
        }

        override fun getItemViewType(position: Int): Int {
            // All positions share one type at a time, so status and data layouts never mix in one
            // list.
            return if (artists.isNotEmpty()) 1 else 0
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    inner class TopTrackAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val clickListener = View.OnClickListener { onItemClick(it) }

        /**
         * Only rows with an mbid open the track screen; taps on other rows do nothing. Unlike the
         * artist handler there is no null-tag check, so it depends on the tag set during bind.
         */
        private fun onItemClick(v: View) {
            val toolkit = this@MoreActivity
            if (tracks.size > 0) {
                val item = tracks[v.tag as Int]
                item.mbid?.let {
                    toolkit.startActivity(
                        Intent(
                            toolkit.applicationContext,
                            RemoteTrackSelected::class.java
                        )
                            .putExtra("mbid", it)
                            .putExtra("artist",  item.row2)
                            .putExtra("url",  item.url)
                            .putExtra("hiurl",  item.largeimgurl)
                            .putExtra("track",  item.row1)
                    )
                }
            }
        }

        inner class TrackViewHolder(b: SongRowBinding) : RecyclerView.ViewHolder(b.root)  {
            val row0View = b.row0
            val row1View = b.row1
            val artView = b.art
            init {
                row0View.setTextColor(primaryColor)
                row0View.typeface = FontLoader.getSecondaryFont()
                row1View.typeface = FontLoader.getSecondaryFont()
                row1View.setTextColor(secondaryColor)
                row1View.paint.isFakeBoldText = true

                itemView.setOnTouchListener(
                    touchScaleListener
                )
                itemView.setOnClickListener(clickListener)
            }
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            if (tracks.size == 0) {
                (holder as TextViewHolder).bindTextRes(if (loaded) R.string.connection_error else R.string.loading)
                return
            } else (holder as TrackViewHolder).run {
                val item = tracks[position]
                row1View.text = (item.row2)
                row0View.text = (item.row1)
                holder.itemView.tag = position
                // Dims the title of rows without an mbid, the same rows whose taps are ignored.
                row0View.alpha = if(item.mbid != null) 1.0f else 0.5f
                // UserIconDrawable is shown while the art loads, and the cross-fade runs when the
                // image replaces it.
                Glide.with(this@MoreActivity)
                .load(item.imgurl)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(UserIconDrawable())
                .into(artView)
            }
        }

        override fun getItemCount(): Int {
            return if (tracks.size != 0) tracks.size else 1
        }

        /**
         * Each track becomes an RH with its title, artist, large image URL, mbid, an empty url and
         * the extra-large image URL, which the click handler sends as hiurl.
         */
        fun populate(data: Collection<Track>?) {
            if (data != null) {
                for (row in data) {
                    tracks.add(
                        RH(
                            row.name,
                            row.artist,
                            row.getImageURL(ImageSize.LARGE),
                            row.mbid,
                            "",
                            row.getImageURL(ImageSize.EXTRALARGE)
                        )
                    )
                }
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                TextViewHolder(
                    ErrorInfoBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )
            } else {
                TrackViewHolder(
                    SongRowBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )
            }
        }

        override fun getItemViewType(position: Int): Int {
            return if (tracks.isNotEmpty()) 1 else 0
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

    }

    /**
     * Row model shared by both lists: artists use row1 for the name and row2 for the listener
     * text; tracks use row1 for the title, row2 for the artist, plus the image, mbid and url
     * fields.
     */
    data class RH(
        val row1: String? = null,
        val row2: String? = null,
        val imgurl: String? = null,
        val mbid: String? = null,
        val url: String? = null,
        val largeimgurl: String? = null,
    )

    /** Shortens a count to at most three digits with a k/M/B/T/Q suffix. */
    private fun abbreviateCount(count: Long): String {
        /**
         * Each step uses integer division, which truncates: 1,999 gives "1k", and 1,234,567
         * becomes 1234 thousands and then 1 million, giving "1M".
         */
        return if (count < 1000) {
            count.toString() + ""
        } else {
            val thousands = count / 1000
            if (thousands < 1000) {
                thousands.toString() + "k"
            } else {
                val millions = thousands / 1000
                if (millions < 1000) {
                    millions.toString() + "M"
                } else {
                    val billions = millions / 1000
                    if (billions < 1000) {
                        billions.toString() + "B"
                    } else {
                        val trillions = billions / 1000
                        if (trillions < 1000) {
                            trillions.toString() + "T"
                        } else {
                            val quadrillions = trillions / 1000
                            if (quadrillions < 1000) quadrillions.toString() + "Q" else ""
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = MergePivotRecyclerBinding.inflate(this.layoutInflater)
        super.setupContentView(ui.root, ui.topcontrolbar)
        hideSearchButton()
        val chart = getString(R.string.charts).uppercase(Locale.getDefault())
        setTitle(chart)
        ui.pivot.setTabTitles(getString(R.string.artists), getString(R.string.tracks))
        val padding = resources.getDimensionPixelSize(R.dimen.margin_border)

        // Page 0 holds artists and page 1 holds tracks, in the same order as the tab titles above.
        val page1 = ui.pivot.getPage(0)
        page1.layoutManager = LinearLayoutManager(this)
        page1.addItemDecoration(
            GridSpacingItemDecoration(
                0, padding
            )
        )
        // Both adapters are assigned before the coroutine starts, because its result calls
        // populate on these lateinit fields.
        topArtistAdapter = TopArtistAdapter()
        page1.adapter = topArtistAdapter

        val page2 = ui.pivot.getPage(1)
        page2.layoutManager = LinearLayoutManager(this)
        page2.addItemDecoration(
            GridSpacingItemDecoration(
                0, padding
            )
        )
        toptracksadapter = TopTrackAdapter()
        page2.adapter = toptracksadapter

        homeJumper.visibility = View.GONE
        super.setupTouchListeners()
        showProgress()

        // The two chart calls run one after the other on the IO dispatcher. Each failure becomes
        // null on its own, so one chart can load while the other shows the error row.
        lifecycleScope.launch(Dispatchers.IO) {
            val apiKey = "YOUR_LASTFM_API_KEY"
            val artists = try {
                Chart.getTopArtists(1, apiKey)?.pageResults
            } catch (e: Exception) {
                null
            }
            val tracks = try {
                Chart.getTopTracks(1, apiKey)?.pageResults
            } catch (e: Exception) {
                null
            }
            // Adapters and views may only be touched on the main thread, so the results are handed
            // back there.
            withContext(Dispatchers.Main) {
                hideProgress()
                // Set before populate, so the notifyDataSetChanged inside populate re-binds an
                // empty list's status row with the error text instead of the loading text.
                loaded = true
                topArtistAdapter.populate(artists)
                toptracksadapter.populate(tracks)
            }
        }
    }

    /**
     * Stores the new intent so later getIntent calls return it rather than the one that first
     * started the activity.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

}
