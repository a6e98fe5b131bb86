/*
 * Shows a three-column grid of candidate background images for one artist, plus a leading tile
 * that opens the system image picker. The activity reads the artist from the launching intent and
 * fetches the images off the main thread. It finishes with result code 1 carrying the chosen
 * image's full URL, or result code 2 carrying a file path resolved from the picker's content URI;
 * both results include the artist name. TileAdapter reserves position 0 for the picker tile, so
 * each image index is the adapter position minus one, an offset shared by getItemId,
 * onBindViewHolder and the click tag.
 */
package app.obdevan.and.zplayer

import android.content.Intent
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.MergePivotRecyclerBinding
import app.binding.GridTileBinding
import app.dialog.UserIconDrawable
import app.media.ArtistImageFetcher
import app.media.ArtistInfoService
import app.media.ThemeColors
import albumart.ArtworkModel
import albumart.ChromaTransform
import albumart.StringKey
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class ArtistImageGallery : BaseActivity() {
    private lateinit var uiBinding: MergePivotRecyclerBinding
    private var artistName = ""
    /**
     * Links the picker launch in pickClickListener to the check in onActivityResult; any other
     * request code is ignored there.
     */
    private val requestCode = 100
    /**
     * Set in onCreate before any tile binds, and used both for the gallery width and for the Glide
     * decode size of each thumbnail.
     */
    private var imageSize = 0

    /**
     * Draws a plus sign in the accent color over the theme background, scaled to the bounds: for a
     * width of 300 the stroke is 6 px and the horizontal arm runs from 75 to 225.
     */
    inner class PlaceholderDrawable : Drawable() {
        private val paint = Paint()

        override fun draw(canvas: Canvas) {
            val bounds = bounds
            val width = bounds.width()
            val height = bounds.height()

            // Draw background
            canvas.drawColor(ThemeColors.instance.getBackgroundColor())

            // Draw plus icon
            paint.color = ThemeColors.instance.accentColor
            paint.strokeWidth = width / 50f
            
            val centerX = width / 2f
            val centerY = height / 2f
            // Only the horizontal arm uses iconSize; the vertical arm always spans 25% to 75% of
            // the height, so the cross is even only on square bounds.
            val iconSize = width * 0.25f

            // Horizontal line
            canvas.drawLine(centerX - iconSize, centerY, centerX + iconSize, centerY, paint)
            // Vertical line
            canvas.drawLine(centerX, height * 0.25f, centerX, height * 0.75f, paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        /**
         * Reported opaque because draw first fills the canvas with the background color.
         */
        @Deprecated("Deprecated in Drawable class")
        override fun getOpacity(): Int = PixelFormat.OPAQUE
    }

    /**
     * Returns the DATA column of the first row, or an empty string when the query gives no cursor
     * or no rows; a null uri throws, which the caller catches.
     */
    private fun getPathFromUri(uri: Uri?): String {
        return resolver.query(uri!!, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { c ->
            if (c.moveToFirst()) c.getString(0) else ""
        } ?: ""
    }

    override fun onActivityResult(reqcode: Int, ret: Int, `is`: Intent?) {
        super.onActivityResult(reqcode, ret, `is`)

        if (reqcode == this.requestCode && ret == RESULT_OK) {
            val data = `is`!!.data
            try {
                val path = getPathFromUri(data)
                // An empty path means nothing could be resolved, so the activity stays open for
                // another choice.
                if (path != "") {
                    setResult(2, Intent().putExtra("fpath", path).putExtra("artist", artistName))
                    finish()
                }
            } catch (ex: Exception) {
            }

        }
    }

    override fun onCreate(onSavedInstanceState: Bundle?) {
        super.onCreate(onSavedInstanceState)

        uiBinding = MergePivotRecyclerBinding.inflate(layoutInflater)
        super.setupContentView(uiBinding.root, uiBinding.topcontrolbar)
        hideSearchButton()

        // Without an artist extra, onCreate stops here: the screen is shown but no grid is built
        // and nothing is fetched.
        val passedArtist = intent.getStringExtra("artist") ?: return
        artistName = passedArtist
        
        homeJumper.visibility = View.GONE

        imageSize = resources.getDimensionPixelSize(R.dimen.min_mainalbumimagesize)

        title = getString(R.string.change_bck_image).uppercase(Locale.getDefault())

        // Show the artist name in the pivot header
        uiBinding.pivot.setTabTitles(artistName)
        // The width fits three tiles exactly: with imageSize 100 and padding 12 it is 336, and
        // each tile takes 100 plus 6 on each side from the decoration.
        val rv = uiBinding.pivot.getPage(0).apply {
            val padding = resources.getDimensionPixelSize(R.dimen.home_tile_padding)
            val paddingHalf = Math.round(padding * 1f / 2f)
            // Set gallery width to fit exactly 3 tiles
            layoutParams = android.widget.LinearLayout.LayoutParams(
                imageSize * 3 + padding * 3, // 3 tiles + 3 paddings
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutManager = GridLayoutManager(this@ArtistImageGallery, 3)
            scrollBarSize = 0
            addItemDecoration(TileSpacingDecoration(paddingHalf, padding))
        }

        val adapter = TileAdapter()
        // Ids come from getItemId: 1 for the picker tile, the thumbnail hash for each image.
        adapter.setHasStableIds(true)
        rv.adapter = adapter
        setupTouchListeners()

        // Fetch artist images off the main thread
        showProgress()
        // The results are applied on the main thread because the adapter's list and its change
        // notification are used by the RecyclerView there. A null result hides the progress and
        // leaves only the picker tile.
        lifecycleScope.launch(Dispatchers.IO) {
            val artists = ArtistInfoService.INSTANCE.getArtistImages(applicationContext, artistName)
            withContext(Dispatchers.Main) {
                hideProgress()
                if (artists != null) {
                    try {
                        adapter.addArtists(artists)
                    } catch (_: Exception) {}
                }
            }
        }

        // Load the current artist background into the background target
        if (isOtherDataCheckEnabled()) {
            val wh = getRealScreenSize()
            Glide.with(this).asBitmap()
                .load(ArtworkModel(artistName))
                .signature(StringKey(ArtistInfoService.INSTANCE.getStoredImageUrl(applicationContext, artistName)))
                .override(wh[0], wh[1]).transform(CenterCrop(), ChromaTransform(true))
                .into(backgroundTarget)
        }
    }

    inner class TileAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val artists = mutableListOf<ArtistImageFetcher.ImageResult>()

        /**
         * The tag holds the image index set in onBindViewHolder, not the adapter position, so it
         * indexes artists directly.
         */
        private val tileClickListener = View.OnClickListener { v ->
            val pos = v.tag as Int
            // Return the URL of the selected artist image
            setResult(1, Intent()
                .putExtra("ahrefurl", artists[pos].full)
                .putExtra("artist", artistName))
            finish()
        }

        private val pickClickListener = View.OnClickListener {
            try {
                val getIntent = Intent(Intent.ACTION_PICK).setType("image/*")
                startActivityForResult(getIntent, requestCode)
            } catch (e: Exception) {}
        }

        /**
         * Appends to any images already present rather than replacing them, then redraws the whole
         * grid.
         */
        fun addArtists(urls: List<ArtistImageFetcher.ImageResult>) {
            artists.addAll(urls)
            notifyDataSetChanged()
        }

        inner class PlaceholderTileHolder(b: GridTileBinding) : RecyclerView.ViewHolder(b.root) {
            val imageView = b.tile0

            init {
                imageView.background = PlaceholderDrawable()
                itemView.setOnTouchListener(touchScaleListener)
                itemView.setOnClickListener(pickClickListener)
            }
        }

        inner class ImageTileHolder(b: GridTileBinding) : RecyclerView.ViewHolder(b.root) {
            val imageView = b.tile0

            init {
                itemView.setOnTouchListener(touchScaleListener)
                itemView.setOnClickListener(tileClickListener)
            }
        }

        /**
         * One extra item for the picker tile, so an empty result still shows one tile.
         */
        override fun getItemCount(): Int = artists.size + 1

        override fun getItemId(position: Int): Long {
            return if (position == 0) 1L else artists[position - 1].thumbHash
        }

        override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                PlaceholderTileHolder(GridTileBinding.inflate(layoutInflater, parent, false))
            } else {
                ImageTileHolder(GridTileBinding.inflate(layoutInflater, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The picker tile needs no binding; its drawable and click listener are set once when
            // its holder is created.
            if (position == 0) return
            val itemIndex = position - 1
            holder.itemView.tag = itemIndex

            // Every position above 0 has view type 1, so this holder was created as an
            // ImageTileHolder.
            val h = holder as ImageTileHolder
            Glide.with(this@ArtistImageGallery)
                .load(artists[itemIndex].thumb)
                .centerCrop().placeholder(UserIconDrawable()).override(imageSize, imageSize)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(h.imageView)
        }
    }
}
