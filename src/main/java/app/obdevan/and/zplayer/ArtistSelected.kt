/*
 * An activity that shows one artist on three pivot pages (albums, songs and a biography), each a
 * RecyclerView wired to its own adapter in onCreate. The artist name comes from the "artist"
 * intent extra. When metadata loading is on, an artist search runs on the IO dispatcher and may
 * reveal an "on tour" header on the main thread. The biography tab starts disabled until
 * selectBioPivot is called, and updateBioInfo and refreshBio pass work to its adapter.
 */
package app.obdevan.and.zplayer

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.MergePivotRecyclerBinding
import app.media.ArtistAlbumsAdapter
import app.media.ArtistInfoService
import app.media.ArtistSelectedBiographyAdapter
import app.media.ArtistSongsAdapter
import app.media.FontLoader
import app.media.SongkickApi
import app.media.GridSpacingItemDecoration
import albumart.ArtworkModel
import albumart.ChromaTransform
import albumart.StringKey
import app.media.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ArtistSelected : BaseActivity() {

    /**
     * Stays zero until onCreate reads the dimension. Other classes can read it but not set it.
     */
    var bigImageSize = 0
        private set
    lateinit var albumsList: RecyclerView

    private lateinit var binding: MergePivotRecyclerBinding

    lateinit var artistName: String
    private lateinit var albumAdapter: ArtistAlbumsAdapter
    private lateinit var songAdapter: ArtistSongsAdapter
    private lateinit var infoAdapter: ArtistSelectedBiographyAdapter

    /**
     * The argument goes to smoothScrollToPosition, so it is an adapter position. albumsList must
     * already be set by a complete onCreate.
     */
    fun scrollAlbumsTo(id: Int) {
        albumsList.smoothScrollToPosition(id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bigImageSize = resources.getDimensionPixelSize(R.dimen.mainhomebigpx)

        binding = MergePivotRecyclerBinding.inflate(layoutInflater)
        setupContentView(binding.root, binding.topcontrolbar)

        // Without extras or an "artist" string, onCreate stops here with the content view set but
        // no adapters. updateBioInfo and refreshBio must only run after a complete onCreate.
        val args = intent.extras ?: return
        artistName = args.getString("artist") ?: return

        binding.pivot.setTabTitles(getString(R.string.albums), getString(R.string.songs), getString(R.string.bio))
        // Index 2 is the biography page, which stays disabled until selectBioPivot enables it.
        binding.pivot.disableTab(2)

        title = artistName.uppercase(Locale.getDefault())
        headerAlt = binding.header.titleAlt
        headerAlt.setTextColor(accentColor)
        headerAlt.typeface = FontLoader.getPrimaryFont()
        headerAlt.setOnTouchListener(BaseActivity.touchScaleListener)
        val paddingV = resources.getDimensionPixelSize(R.dimen.margin_border)

        // One flag controls both the album adapter's loading and the network artist lookup below.
        val shouldLoad = isLoadMetadataEnabled()

        albumAdapter = ArtistAlbumsAdapter(this, shouldLoad)

        albumsList = binding.pivot.getPage(0)
        albumsList.layoutManager = LinearLayoutManager(applicationContext)
        albumsList.addItemDecoration(GridSpacingItemDecoration(0, paddingV))
        albumsList.adapter = albumAdapter

        songAdapter = ArtistSongsAdapter(this)
        val songsList = binding.pivot.getPage(1)
        songsList.addItemDecoration(GridSpacingItemDecoration(0, paddingV))
        val songAdapterLayoutManager = songAdapter.createLayoutManager()
        songsList.layoutManager = songAdapterLayoutManager
        songsList.adapter = songAdapter

        infoAdapter = ArtistSelectedBiographyAdapter(this)
        val biographyList = binding.pivot.getPage(2)
        biographyList.addItemDecoration(GridSpacingItemDecoration(0, paddingV))
        val pagerLayoutManager = GridLayoutManager(applicationContext, 4)
        // The grid has 4 columns, and the adapter's lookup decides how many of those 4 each
        // biography item spans.
        pagerLayoutManager.spanSizeLookup = infoAdapter.createSpanSizeLookup(4)
        biographyList.layoutManager = pagerLayoutManager
        biographyList.adapter = infoAdapter

        setupTouchListeners()

        //get artist info here
        if (shouldLoad) {
            // The search runs off the main thread, and the coroutine is tied to the activity's
            // lifecycle. The result's fields are read inside apply, and the view changes are
            // switched back to Main.
            lifecycleScope.launch(Dispatchers.IO) {
                SongkickApi().searchArtist(artistName)?.apply {
                    //got artist successfully
                    withContext(Dispatchers.Main) {
                        // The header appears only when onTourUntil is non-empty. It fades in from
                        // alpha 0 to 1 over 350 ms.
                        if (StringUtils.isNotNullOrEmpty(onTourUntil)) {
                            headerAlt.text = getString(R.string.on_tour).uppercase(Locale.getDefault())
                            headerAlt.alpha = 0f
                            headerAlt.visibility = View.VISIBLE
                            headerAlt.animate().alpha(1f).setDuration(350L)
                            headerAlt.setOnClickListener {
                                val i = Intent(applicationContext, EventArtistSelected::class.java)
                                val extras = Bundle()
                                // The name and id come from the search result, not from the
                                // artistName extra.
                                extras.putString("artistname", name)
                                extras.putString("artistid", artistId)
                                i.putExtras(extras)
                                startActivity(i)
                            }
                        }
                    }
                }
            }
        }

        // The signature is keyed by the stored image URL, so Glide loads a new bitmap when that
        // URL changes. The image is centre-cropped to the real screen size and then passed through
        // ChromaTransform, using the "bw_images" preference (default false).
        if (isOtherDataCheckEnabled()) {
            val sizes = getRealScreenSize()
            Glide.with(this).asBitmap()
                    .load(ArtworkModel(artistName))
                    .signature(StringKey(ArtistInfoService.INSTANCE.getStoredImageUrl(applicationContext, artistName)))
                    .override(sizes[0], sizes[1])
                    .transform(
                            CenterCrop(),
                            ChromaTransform(getBooleanPref("bw_images", false))
                    )
                    .into(backgroundTarget)
        }
    }

    override fun onDestroy() {
        // These checks are needed because onCreate can return before the adapters are created.
        if (::albumAdapter.isInitialized) albumAdapter.release()
        if (::songAdapter.isInitialized) songAdapter.release()
        super.onDestroy()
    }

    fun selectBioPivot() {
        binding.pivot.enableTab(2)
    }

    /**
     * The search starts only when both values are non-null. Otherwise the call does nothing.
     */
    fun updateBioInfo(artist: String?, album: String?) {
        if (artist != null && album != null) {
            infoAdapter.startBiographySearch(artist, album)
        }
    }

    /**
     * Rebinds every biography row, for example after the adapter's data has changed.
     */
    fun refreshBio() {
        infoAdapter.notifyDataSetChanged()
    }
}
