/*
 * Shows a two-column grid of artists similar to the one named in the launching intent. The
 * activity sets up the first pivot page as a RecyclerView sized to two tiles. It then starts an IO
 * coroutine that asks for up to 30 similar artists and hands the result to the adapter on the main
 * thread. Until results arrive, the adapter reports one placeholder row whose text depends on the
 * shared isLoading flag. Tapping a tile opens RemoteArtistSelected with that artist's name.
 */
package app.obdevan.and.zplayer

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.UserIconDrawable
import app.binding.BiographyHolderBinding
import app.binding.MergePivotRecyclerBinding
import app.binding.SimilarRowOverlBinding
import app.media.ArtistInfoService
import app.media.ArtistInfoService.SimilarArtist
import app.media.FontLoader
import app.media.ThemeColors
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.util.Locale

class ArtistSimilarGallery : BaseActivity() {
    private lateinit var similarAdapter: SimilarArtistAdapter
    /**
     * Read when the placeholder row is bound; it is set false before addItems refreshes the list,
     * so an empty result shows the no-results text instead of the loading text.
     */
    private var isLoading = true
    private lateinit var ui: MergePivotRecyclerBinding
    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        ui = MergePivotRecyclerBinding.inflate(layoutInflater)
        super.setupContentView(ui.root, ui.topcontrolbar)

        // Without an "artist" extra the activity returns after setting its content view, leaving
        // the pivot page unconfigured and empty.
        val artist = intent.extras?.getString("artist") ?: return
        ui.pivot.setTabTitles(getString(R.string.similar_artists))
        val view = ui.pivot.getPage(0)
        view.layoutManager = GridLayoutManager(applicationContext, 2)
        view.isVerticalScrollBarEnabled = false
        showProgress()
        // Each tile's edge is 1.3 times the album image dimension, so a 100px dimension gives
        // 130px tiles.
        val imgSize =
            (resources.getDimensionPixelSize(R.dimen.mainalbumimagesize) * 1.3f).toInt()
        // The width fits exactly two tiles plus one list padding, so 130px tiles with 16px padding
        // give a 276px wide grid.
        view.layoutParams = LinearLayout.LayoutParams(
            imgSize * 2 + resources.getDimensionPixelSize(R.dimen.list_item_padding),
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        view.addItemDecoration(
            SpacingItemDecoration(
                resources.getDimensionPixelSize(
                    R.dimen.list_item_padding
                ) / 2
            )
        )
        similarAdapter = SimilarArtistAdapter(imgSize)
        view.adapter = similarAdapter
        title = artist.uppercase(Locale.getDefault())
        super.setupTouchListeners()
        lifecycleScope.launch(Dispatchers.IO) {
            // This runs on Dispatchers.IO, and the result is applied only inside the Main context
            // below, because the adapter and views must be touched on the main thread.
            val similar = ArtistInfoService.INSTANCE.getSimilarArtists(applicationContext, artist, 30)
            withContext(Dispatchers.Main) {
                hideProgress()
                isLoading = false
                similarAdapter.addItems(similar)
            }
        }
    }

    internal class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Any offsets set by super are replaced with only a bottom gap of half the list
            // padding, so rows are spaced vertically while columns get no horizontal inset.
            outRect.set(0, 0, 0, spacing)
        }
    }

    private inner class SimilarArtistAdapter(private val imageSize: Int) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val items = ArrayList<SimilarArtist>()
        /**
         * Holds items.size and is updated only in addItems; getItemCount, getItemId,
         * getItemViewType and onBindViewHolder all branch on it, so items should change only
         * through addItems.
         */
        private var itemCount = 0
        private fun onItemClick(view: View) {
            val intent = Intent(
                applicationContext,
                RemoteArtistSelected::class.java
            )
            // The tag is the adapter position stored in onBindViewHolder, used here as an index
            // into items.
            intent.putExtra("artist", items[view.tag as Int].name)
            this@ArtistSimilarGallery.startActivity(intent)
        }

        private val clickListener = View.OnClickListener { view: View ->
            onItemClick(view)
        }

        init {
            // Stable ids come from getItemId: each artist's hash, or 1 for the lone placeholder
            // row.
            setHasStableIds(true)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            // Zero items means the single placeholder row, which onCreateViewHolder built for view
            // type 1.
            if (itemCount == 0) {
                (holder as PlaceholderViewHolder).nameView.setText(
                    if (isLoading) R.string.loading else R.string.no_similar_artists_found
                )
                return
            }
            val imageHolder = holder as ArtistViewHolder
            imageHolder.itemView.layoutParams = RecyclerView.LayoutParams(imageSize, imageSize)
            val item = items[i]
            imageHolder.titleView.text = item.name?.uppercase(Locale.getDefault())

            Glide.with(this@ArtistSimilarGallery).load(item.image).centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(UserIconDrawable()).into(imageHolder.coverView)
            // Stored so onItemClick can find which artist was tapped.
            imageHolder.itemView.tag = i
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            // View type 0 from getItemViewType is an artist tile, and any other type gets the
            // placeholder layout.
            if (i == 0) {
                val item = SimilarRowOverlBinding.inflate(layoutInflater, viewGroup, false)
                return ArtistViewHolder(item)
            }
            val ui = BiographyHolderBinding.inflate(layoutInflater, viewGroup, false)
            return PlaceholderViewHolder(ui)
        }


        /**
         * A null list adds nothing but still triggers a refresh, so the placeholder is rebound and
         * shows the not-found text once isLoading is false. A non-null list is appended to the
         * existing items, so repeated calls accumulate.
         */
        fun addItems(list: List<SimilarArtist?>?) {
            list?.let {
                @Suppress("UNCHECKED_CAST")
                items += list as List<SimilarArtist>
            }
            itemCount = items.size
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            // One placeholder row while the list is empty.
            return if (itemCount == 0) 1 else itemCount
        }

        override fun getItemId(position: Int): Long {
            return (if (itemCount == 0) 1 else items[position].hash).toLong()
        }

        // view type 1 is the loading / empty placeholder, 0 an artist tile
        override fun getItemViewType(position: Int): Int {
            return if (itemCount == 0) 1 else 0
        }

        internal inner class ArtistViewHolder(item: SimilarRowOverlBinding) :
            RecyclerView.ViewHolder(item.root) {
            val titleView: TextView =  item.text
            val coverView: ImageView = item.ambi

            init {
                titleView.typeface = FontLoader.getPrimaryFont()
                // The cover is square and matches the tile size that onBindViewHolder gives the
                // item view.
                coverView.layoutParams = FrameLayout.LayoutParams(imageSize, imageSize)
                // Every tile gets the touchScaleListener and the adapter's single click listener,
                // and the click listener finds the artist through the view's tag.
                itemView.setOnTouchListener(touchScaleListener)
                itemView.setOnClickListener(clickListener)
            }
        }

        internal inner class PlaceholderViewHolder(item: BiographyHolderBinding) :
            RecyclerView.ViewHolder(item.root) {
            val nameView: TextView = item.text1

            init {
                nameView.typeface = FontLoader.getSecondaryFont()
                nameView.setTextColor(ThemeColors.instance.scrimColor)
            }
        }
    }
}
