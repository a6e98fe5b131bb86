/*
 * Shows a remote artist's top albums and top tracks on two pivot pages. onCreate reads the artist
 * name from the intent and gives each page an adapter that starts with a loading placeholder. It
 * then fetches both lists on the IO dispatcher and hands the results to the adapters on the main
 * thread. Each adapter shows a single text row while its list is empty and real rows once filled,
 * with the view type following that emptiness. Tapping an album opens RemoteAlbumSelected, and
 * tapping a track sends a search to an external app when it is installed.
 */
package app.obdevan.and.zplayer

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import albumart.ArtworkModel
import albumart.ChromaTransform
import albumart.StringKey
import com.bumptech.glide.Glide
import app.media.ArtistInfoService
import app.media.FontLoader
import app.media.GridSpacingItemDecoration
import app.media.TextViewHolder
import app.binding.ArtistAlbumBinding
import app.binding.ErrorInfoBinding
import app.binding.MergePivotRecyclerBinding
import app.binding.SongRowBinding
import app.dialog.CircleLabelDrawable
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import de.umass.lastfm.Album
import de.umass.lastfm.Artist
import de.umass.lastfm.ImageSize
import de.umass.lastfm.Track
import java.util.Locale

class RemoteArtistSelected : BaseActivity() {

    private lateinit var albumsAdapter: AlbumsAdapter
    private lateinit var songsAdapter: SongsAdapter
    /**
     * Set once from the intent extra, then read by the album filter, the screen title, the
     * background artwork load and the search string.
     */
    private lateinit var currentArtist: String
    private var artistLoaded: Boolean = false
    private lateinit var binding: MergePivotRecyclerBinding

    /**
     * One listener is shared by every song row; it finds the row's track through the view tag set
     * in onBindViewHolder.
     */
    private val searchClickListener = View.OnClickListener { v -> onSearchClick(v) }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, so the result is
     * true only if the lookup succeeds.
     */
    private fun isAmazonInstalled(): Boolean {
        return try { packageManager.getApplicationInfo("com.amazon.mp3", 0); true } catch (e: PackageManager.NameNotFoundException) { false }
    }

    inner class SongsAdapter(private var placeholderText: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val songs: MutableList<MediaEntry> = mutableListOf()

        /**
         * With no songs the count is 1, so the placeholder row stays visible; for example, 0
         * tracks gives 1 row and 10 tracks give 10.
         */
        override fun getItemCount(): Int = if (songs.isNotEmpty()) songs.size else 1
        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * Type 0 is the placeholder and type 1 a song row; onCreateViewHolder branches on the same
         * values, and the casts in onBindViewHolder depend on them matching.
         */
        override fun getItemViewType(position: Int): Int = if (songs.isNotEmpty()) 1 else 0

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (songs.isEmpty()) {
                (holder as TextViewHolder).bindText(placeholderText)
                return
            }
            val entry = songs[position]
            val songHolder = holder as SongViewHolder
            songHolder.artistView.text = entry.artist
            songHolder.titleView.text = entry.name
            // the search click listener reads the track name from the tag
            holder.itemView.tag = entry.name
            
            // Glide is bound to the activity's lifecycle, and the circle drawable shows until the
            // image arrives.
            Glide.with(this@RemoteArtistSelected)
                .load(entry.albumArt)
                .centerCrop()
                .placeholder(CircleLabelDrawable())
                .into(songHolder.artView)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                val b = ErrorInfoBinding.inflate(layoutInflater, parent, false); TextViewHolder(b)
            } else {
                val b = SongRowBinding.inflate(layoutInflater, parent, false); SongViewHolder(b)
            }
        }

        /**
         * Replaces the whole list, skipping any track whose name or artist is null; tracks carry
         * no image path here.
         */
        fun addSongs(tracks: Collection<Track>) {
            songs.clear()
            tracks.forEach { track ->
                val name = track.name ?: return@forEach
                val artist = track.artist ?: return@forEach
                songs.add(MediaEntry(name, artist, ""))
            }
            // A full refresh is needed because the count can jump from the single placeholder row
            // to many song rows.
            notifyDataSetChanged()
        }

        /**
         * Only row 0 is redrawn, which works because the placeholder is always at position 0 while
         * the list is empty.
         */
        fun showDefaultText(defaultText: String) {
            placeholderText = defaultText
            notifyItemChanged(0)
        }

        inner class SongViewHolder(binding: SongRowBinding) : RecyclerView.ViewHolder(binding.root) {

            val artistView: TextView = binding.row1
            val titleView: TextView = binding.row0
            val artView: ImageView = binding.art

            /**
             * Styling and listeners are applied once when the holder is created, not on every
             * bind.
             */
            init {
                titleView.setTextColor(primaryColor)
                titleView.typeface = FontLoader.getSecondaryFont()
                artistView.setTextColor(secondaryColor)
                artistView.typeface = FontLoader.getSecondaryFont()
                artistView.paint.isFakeBoldText = true

                binding.root.setOnTouchListener(BaseActivity.touchScaleListener)
                binding.root.setOnClickListener(searchClickListener)
            }
        }
    }

    private val albumClickListener = View.OnClickListener { v -> onAlbumClick(v) }

    /**
     * Follows the same placeholder scheme as SongsAdapter, but its rows open the album screen
     * instead of a search.
     */
    inner class AlbumsAdapter(private var placeholderText: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val albums: MutableList<MediaEntry> = mutableListOf()

        override fun getItemCount(): Int = if (albums.isNotEmpty()) albums.size else 1
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getItemViewType(position: Int): Int = if (albums.isNotEmpty()) 1 else 0

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (albums.isEmpty()) { (holder as TextViewHolder).bindText(placeholderText); return }
            
            val entry = albums[position]
            val albumHolder = holder as AlbumViewHolder
            // Stores the position as the tag so onAlbumClick can index back into getItems().
            albumHolder.itemView.tag = position

            holder.artistView.text = entry.artist
            holder.albumView.text = entry.name

            Glide.with(this@RemoteArtistSelected)
                .load(entry.albumArt)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(CircleLabelDrawable())
                .into(holder.artView)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                val b = ErrorInfoBinding.inflate(layoutInflater, parent, false); TextViewHolder(b)
            } else {
                val b = ArtistAlbumBinding.inflate(layoutInflater, parent, false); AlbumViewHolder(b)
            }
        }

        /**
         * Keeps an album only if its name, artist and extra-large image URL are all non-null and
         * its artist matches currentArtist ignoring case. For example, 3 fetched albums with one
         * credited to another artist give 2 rows; new entries are added to whatever the list
         * already holds.
         */
        fun addAlbums(collection: Collection<Album>) {
            collection.forEach { album ->
                val albumName = album.name ?: return@forEach
                val artist = album.artist ?: return@forEach
                val artPath = album.getImageURL(ImageSize.EXTRALARGE) ?: return@forEach
                if (artist.equals(currentArtist, ignoreCase = true)) {
                    albums.add(MediaEntry(albumName, artist, artPath))
                }
            }
            // When the filter drops everything, the count stays at 1, so the refresh shows this
            // not-found text in the placeholder row.
            if (albums.isEmpty()) placeholderText = getString(R.string.top_albums_not_found_for_artist)
            notifyDataSetChanged()
        }

        /**
         * Returns the adapter's own backing list, so indexes from row tags line up with it.
         */
        fun getItems(): List<MediaEntry> = albums

        fun showDefaultText(defaultText: String) {
            placeholderText = defaultText
            notifyItemChanged(0)
        }

        inner class AlbumViewHolder(binding: ArtistAlbumBinding) : RecyclerView.ViewHolder(binding.root) {

            val artistView: TextView = binding.row1
            val albumView: TextView = binding.row0
            val artView: ImageView = binding.art

            init {
                albumView.setTextColor(primaryColor)
                albumView.typeface = FontLoader.getSecondaryFont()
                artistView.setTextColor(secondaryColor)
                artistView.typeface = FontLoader.getSecondaryFont()
                artistView.paint.isFakeBoldText = true

                binding.playButton.visibility = View.GONE

                binding.root.setOnTouchListener(BaseActivity.touchScaleListener)
                binding.root.setOnClickListener(albumClickListener)
            }
        }
    }

    /**
     * Order matters: the binding and content view come first, then the adapters, and only after
     * that the fetch that fills them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MergePivotRecyclerBinding.inflate(layoutInflater)
        val rootView = binding.root
        val topbar = binding.topcontrolbar
        setupContentView(rootView, topbar)
        
        // Page 0 holds albums and page 1 tracks, matching the getPage indexes used below.
        binding.pivot.setTabTitles(getString(R.string.top_albums), getString(R.string.top_tracks))
        
        // Without an artist extra, setup stops here: no adapters, no fetch and no artwork.
        currentArtist = intent.getStringExtra("artist") ?: return

        showProgress()
        hideSearchButton()
        homeJumper.visibility = View.GONE

        title = currentArtist.uppercase(Locale.getDefault())

        val marginBorder = resources.getDimensionPixelSize(R.dimen.margin_border)
        // Both adapters start with the loading text, so each page shows one placeholder row until
        // the fetch returns.
        albumsAdapter = AlbumsAdapter(getString(R.string.loading))
        songsAdapter = SongsAdapter(getString(R.string.loading))

        binding.pivot.getPage(0).apply {
            this.layoutManager = LinearLayoutManager(applicationContext)
            addItemDecoration(GridSpacingItemDecoration(0, marginBorder))
            adapter = albumsAdapter
        }

        binding.pivot.getPage(1).apply {
            this.layoutManager = LinearLayoutManager(applicationContext)
            addItemDecoration(GridSpacingItemDecoration(0, marginBorder))
            adapter = songsAdapter
        }

        // The two fetches run one after the other; any exception becomes null, which the
        // main-thread block treats the same as an empty result.
        lifecycleScope.launch(Dispatchers.IO) {
            val albums = try { Artist.getTopAlbums(currentArtist, "YOUR_API_KEY") } catch (e: Exception) { null }
            val songs = try { Artist.getTopTracks(currentArtist, "YOUR_API_KEY") } catch (e: Exception) { null }
            artistLoaded = true

            // Adapter changes and progress hiding must run on the main thread.
            withContext(Dispatchers.Main) {
                hideProgress()
                
                if (!albums.isNullOrEmpty()) {
                    albumsAdapter.addAlbums(albums)
                } else {
                    albumsAdapter.showDefaultText(getString(R.string.top_albums_not_found_for_artist))
                }

                if (!songs.isNullOrEmpty()) {
                    songsAdapter.addSongs(songs)
                } else {
                    songsAdapter.showDefaultText(getString(R.string.top_tracks_not_found_for_artist))
                }
            }
        }

        // The background artwork is loaded only when isOtherDataCheckEnabled() returns true.
        if (isOtherDataCheckEnabled()) {
            // The real screen size overrides the decode size, so the bitmap is scaled for the full
            // screen before the crop.
            val size = getRealScreenSize()
            // The stored image URL acts as the cache signature, so a changed URL forces a fresh
            // load; the bw_images preference decides what ChromaTransform applies.
            Glide.with(this)
                .asBitmap()
                .load(ArtworkModel(currentArtist))
                .signature(StringKey(ArtistInfoService.INSTANCE.getStoredImageUrl(this.applicationContext, currentArtist)))
                .override(size[0], size[1])
                .transform(CenterCrop(), ChromaTransform(getBooleanPref("bw_images", false)))
                .into(backgroundTarget)

        }
    }

    /**
     * Does nothing when the external app is missing; the query joins artist and track, for example
     * "Artist Song".
     */
    private fun onSearchClick(v: View) {
        if (!isAmazonInstalled()) { return }
        val amazonIntent = Intent()
        // The tag is the track name set in SongsAdapter.onBindViewHolder.
        val name = v.tag as String
        // NEW_TASK opens the external activity in its own task.
        amazonIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        amazonIntent.setClassName("com.amazon.mp3", "com.amazon.mp3.activity.IntentProxyActivity")
        amazonIntent.action = "com.amazon.mp3.action.EXTERNAL_EVENT"
        amazonIntent.putExtra("com.amazon.mp3.extra.EXTERNAL_EVENT_TYPE", "com.amazon.mp3.type.SEARCH")
        amazonIntent.putExtra("com.amazon.mp3.extra.SEARCH_TYPE", 0)
        amazonIntent.putExtra("com.amazon.mp3.extra.SEARCH_STRING", "$currentArtist $name")
        startActivity(amazonIntent)
    }

    private fun onAlbumClick(v: View) {
        // Any failure, such as a bad tag cast or an index outside the list, is swallowed, and no
        // screen opens.
        try {
            val items = albumsAdapter.getItems()
            val entry = items[v.tag as Int]
            val bundle = Bundle()
            // RemoteAlbumSelected gets the album's image URL, name and artist under these keys.
            bundle.putString("url", entry.albumArt)
            bundle.putString("album", entry.name)
            bundle.putString("artist", entry.artist)
            val intent = Intent(applicationContext, RemoteAlbumSelected::class.java).putExtras(bundle)
            startActivity(intent)
        } catch (ex: Exception) { }
    }

    override fun onPlaybackConnected() {
        super.onPlaybackConnected()
        // Touch listeners are set up only after the playback connection exists.
        setupTouchListeners()
    }

    /**
     * One album or track row; albumArt is the image URL that Glide loads, and track rows leave it
     * blank.
     */
    data class MediaEntry(
        val name: String, val artist: String,
        val albumArt: String
    )
}
