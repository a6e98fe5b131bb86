/*
 * Fetches an HTML page of album images on a background coroutine and shows each image's src as a
 * square, Glide-loaded grid tile. onCreate sets up the six-column grid, derives the request limit
 * from the screen width and then calls loadAlbums. loadAlbums runs the fetch on the IO dispatcher
 * and switches to the main thread to hide progress and choose an adapter. If the fetch throws,
 * returns no document or finds no img with a non-empty src, the grid drops to one column and shows
 * a single message cell. Tile sizes read screenWidth, which onCreate sets before any adapter
 * exists.
 */
package app.obdevan.and.zplayer

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.binding.AlbumWallLayoutBinding
import app.binding.GridTileBinding
import com.bumptech.glide.Glide
import app.dialog.CircleLabelDrawable
import org.jsoup.select.Elements
import app.binding.BiographyHolderBinding
import app.media.FontLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media.ArtistInfoService
import app.media.StringUtils
import app.media.ThemeColors
import java.util.Locale

class AlbumWall : BaseActivity() {

    private lateinit var waterfall: GridView

    /**
     * Sent as the limit query parameter; onCreate sets it before loadAlbums runs.
     */
    private var limit: String? = null
    private var screenWidth = 0
    private val columns = 6
    private val albumKey = "album"
    private val artistKey = "artist"
    private val albumArtKey = "albumart"
    private val idKey = "idy"
    lateinit var ui: AlbumWallLayoutBinding

    /**
     * id has a private setter and nothing here assigns it, so it stays 0.
     */
    class AlbumEntry {
        var src: String? = null
        var id = 0
            private set
    }

    private fun loadAlbums() {
        showProgress()
        // Network access and parsing stay off the main thread; all view changes wait for the
        // withContext(Dispatchers.Main) block.
        lifecycleScope.launch(Dispatchers.IO) {
            // Stays null when fetchDocument throws or returns null, which leads to the no-data
            // branch.
            var elements: Elements? = null
            try {
                // limit is inserted through %s, so its digit string goes straight into the query.
                val urls = String.format("https://albums.example/zplayer/api/albumwall?limit=%s&cols=3&distinct", limit)
                val doc = ArtistInfoService.fetchDocument(urls)
                elements = doc?.select("img")
            } catch (e: Exception) {
            }
            withContext(Dispatchers.Main) {
                hideProgress()
                if (elements != null) {
                    val albumEntries = ArrayList<AlbumEntry>()
                    for (e in elements) {
                        val elem = AlbumEntry()
                        elem.src = e.attr("src")
                        // Images with an empty or missing src are skipped, so the list can be
                        // empty even when img elements exist.
                        if (StringUtils.isNotNullOrEmpty(elem.src)) {
                            albumEntries.add(elem)
                        }
                    }
                    // With nothing to show, one column lets the single message cell span the full
                    // width.
                    if (albumEntries.isEmpty()) {
                        waterfall.numColumns = 1
                        waterfall.adapter = NoDataAdapter()
                        return@withContext
                    }
                    val waterfading = WaterFAdapter(albumEntries)
                    waterfall.adapter = waterfading
                    // Also registered as the item click listener, but its onItemClick body is
                    // empty, so taps have no effect.
                    waterfall.onItemClickListener = waterfading
                    title = "ALBUMS PLAYING ON ZPLAYER"
                    .uppercase(Locale.getDefault())
                } else {
                    waterfall.numColumns = 1
                    waterfall.adapter = NoDataAdapter()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = AlbumWallLayoutBinding.inflate(layoutInflater)
        setupContentView(ui.root, ui.topControlBar)
        setupTouchListeners()
        hideSearchButton()
        waterfall = ui.waterfall
        waterfall.setSelector(R.drawable.nothumb)
        waterfall.setFadingEdgeLength(0)
        waterfall.numColumns = columns
        waterfall.overScrollMode = View.OVER_SCROLL_NEVER
        // A low friction value lets flings travel farther before stopping.
        waterfall.setFriction(0.002f)

        val data = getRealScreenSize()
        screenWidth = data[0]
        // Example: a 1080 px width gives tW = 180 and aC = 1080 / 180 = 6, so limit becomes "36".
        val tW = screenWidth / columns
        val aC = screenWidth / tW
        limit = "" + (columns * aC)
        loadAlbums()
    }

    private inner class WaterFAdapter(private val albums: List<AlbumEntry>?) : BaseAdapter(), AdapterView.OnItemClickListener {

        override fun getCount(): Int {
            // A null list still reports one item; getView then returns that tile without starting
            // an image load.
            return albums?.size ?: 1
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return 0L
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val nconvertView: View
            val holder: VH
            if (convertView == null) {
                val inflater = layoutInflater
                val tileBinding = GridTileBinding.inflate(inflater, parent, false)

                nconvertView = tileBinding.root
                holder = VH(tileBinding)
                nconvertView.tag = holder
            } else {
                nconvertView = convertView
                holder = nconvertView.tag as VH
            }
            if (albums != null) {
                // Any exception while binding one tile is caught here, leaving that tile without a
                // new image request.
                try {
                    val entry = albums[position]

                    // into() on a recycled ImageView replaces that view's earlier request, and
                    // CircleLabelDrawable shows until the image arrives.
                    Glide.with(this@AlbumWall)
                        .load(entry.src)
                        .centerCrop()
                        .placeholder(CircleLabelDrawable())
                        .into(holder.tile)
                    nconvertView.id = entry.id
                } catch (e: Exception) {
                }
            }
            return nconvertView
        }

        override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {}

        /**
         * Sizing runs only when a holder is created, which happens once per inflated tile.
         */
        private inner class VH(binding: GridTileBinding) {
            var tile: ImageView = binding.tile0

            init {
                // Square tile sized from the screen width
                tile.layoutParams = LinearLayout.LayoutParams(
                    screenWidth / columns, screenWidth / columns
                )
            }
        }
    }

    private inner class NoDataAdapter : BaseAdapter() {
        /**
         * Looked up once per adapter; a null result is passed to setTypeface as is.
         */
        private val typeface: Typeface? = FontLoader.getPrimaryFont()

        /**
         * Always one cell, holding the check-back-later message.
         */
        override fun getCount(): Int = 1

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return 0L
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val nconvertView: View
            val holder: VH
            if (convertView == null) {
                nconvertView = BiographyHolderBinding.inflate(layoutInflater, parent, false).root
                holder = VH(nconvertView)
                nconvertView.tag = holder
            } else {
                nconvertView = convertView
                holder = nconvertView.tag as VH
            }

            holder.label.text = ":( \nPleasE ChecK BacK LateR"
            return nconvertView
        }

        inner class VH(vi: View) {
            // The layout's root is the text view.
            var label: TextView = vi as TextView

            init {
                label.setTextColor(ThemeColors.instance.dividerLightColor)
                // The dimension is applied in raw pixels, so it is not scaled a second time as sp.
                label.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelSize(R.dimen.min_tinyimagesize).toFloat()
                )
                // One eighth of the width pads left, top and right, e.g. 135 px on a 1080 px
                // screen; the bottom padding is zero.
                val screenw = screenWidth / 8
                label.setPadding(screenw, screenw, screenw, 0)
                label.setTypeface(typeface)
            }
        }
    }
}
