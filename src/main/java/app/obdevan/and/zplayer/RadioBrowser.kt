/*
 * Shows a radio browsing screen with three swipeable lists: genres fetched from RadioApi,
 * favorites read from the app database, and tags stored through RadioTagDao. onCreate builds the
 * three adapters and starts the genre fetch. onResume rebuilds the favorites on every return to
 * the screen, and onPlaybackConnected reloads the tags. Clicking a genre opens RadioStationPicker,
 * clicking a favorite starts it through playbackService and opens RadioActivity, clicking a tag
 * shares its text, and a long press fades and deletes it. Each adapter shows one message row while
 * its list is empty.
 */
package app.obdevan.and.zplayer

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ErrorInfoBinding
import app.binding.MergePivotRecyclerBinding
import app.binding.RowArtists2Binding
import app.binding.RowBinding
import app.database.RadioTag
import app.database.RadioTagDao
import app.library.RadioStation
import app.media.FontLoader
import app.media.GridSpacingItemDecoration
import app.media.RadioApi
import app.media.RadioRDSChecker
import app.media.StringUtils
import app.media.TextViewHolder
import app.obdevan.and.zplayer.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.math.max

class RadioBrowser : BaseActivity() {
    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var ui: MergePivotRecyclerBinding

    private lateinit var shoutcastGenreAdapter: GenreAdapter
    private lateinit var tagsadapter: TagsAdapter
    /**
     * Assigned by TagsAdapter's init block, not directly by onCreate; reloadTags and deleteTag
     * depend on that assignment having run.
     */
    private lateinit var dao: RadioTagDao
    private lateinit var favsPickerAdapter: FavoritesAdapter
    /**
     * Created in onCreate and used when binding local favorites. Favorites are only loaded in
     * onResume, which runs after onCreate, so it is set before any favorite row is bound.
     */
    private lateinit var rdschecker: RadioRDSChecker

    companion object

    /**
     * Starts RadioArtistTuner with no extras; onCreate wires it to the header search button.
     */
    private fun openRadioArtistTuner(v: View) {
        val intent = Intent(applicationContext, RadioArtistTuner::class.java)
        startActivity(intent)
    }

    /**
     * Rebuilds the whole favorites list from every row of radioFavoriteDao.all and hands it to the
     * adapter. It runs on the calling thread, which is the main thread from onResume, and needs
     * favsPickerAdapter already built by onCreate.
     */
    private fun loadFavorites() {
        val favslist: ArrayList<RadioStation> = ArrayList()
        val database = AppDatabase.getDatabase(applicationContext)
        // Several field names differ between the two types: radioBand becomes band, radioDial
        // becomes dial, streamUrl becomes stationStreamUrl, imageUrl becomes logoUrl and language
        // becomes broadcastLanguage.
        for (radioFavorite in database.radioFavoriteDao.all) {
            val radioStation = RadioStation()
            radioStation.stationId = radioFavorite.stationId
            radioStation.broadcastLanguage = radioFavorite.language
            radioStation.broadcastGenre = radioFavorite.genre
            radioStation.encoding = radioFavorite.encoding
            radioStation.band = radioFavorite.radioBand
            radioStation.dial = radioFavorite.radioDial
            radioStation.callsign = radioFavorite.callSign
            radioStation.slogan = radioFavorite.slogan
            radioStation.stationDescription = radioFavorite.description
            radioStation.contactEmail = radioFavorite.contactEmail
            radioStation.contactPhone = radioFavorite.contactPhone
            radioStation.isLocalStation = radioFavorite.isLocalStation
            radioStation.stationName = radioFavorite.stationName
            radioStation.stationStreamUrl = radioFavorite.streamUrl
            radioStation.logoUrl = radioFavorite.imageUrl
            radioStation.websiteUrl = radioFavorite.websiteUrl
            radioStation.isDarStation = radioFavorite.isDarStation
            favslist.add(radioStation)
        }
        // The adapter's list is replaced, not merged, so a favorite that was removed from the
        // database drops out on the next resume.
        favsPickerAdapter.updateFavorites(favslist)
    }

    /**
     * Builds three pivot pages whose indexes 0, 1 and 2 follow the title order passed to setTabTitles():
     * genres, favorites, tags. TagsAdapter must be built here before onPlaybackConnected can
     * reload tags, and its init also assigns dao.
     */
    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        ui = MergePivotRecyclerBinding.inflate(layoutInflater)
        val root = ui.root
        val appbar = ui.topcontrolbar
        super.setupContentView(root, appbar)
        val pivot = ui.pivot
        // The three titles are given in page order, so page 0 is genres, 1 favorites and 2 tags.
        pivot.setTabTitles(getString(R.string.genres), getString(R.string.favorites), getString(R.string.tags))
        homeJumper.visibility = View.GONE
        val recyclerViewPadding = resources.getDimensionPixelSize(R.dimen.margin_border)
        val genreView = pivot.getPage(0)
        val favoriteView = pivot.getPage(1)
        val tagView = pivot.getPage(2)
        title = getString(R.string.radio).uppercase(Locale.getDefault())
        setupTouchListeners()
        ui.header.searchButton.setOnClickListener { v: View -> openRadioArtistTuner(v) }
        // The adapter starts with loading set to true, so the genre page shows the loading text
        // until addGenres is called.
        shoutcastGenreAdapter = GenreAdapter()
        genreView.layoutManager = LinearLayoutManager(this)
        genreView.adapter = shoutcastGenreAdapter
        tagsadapter = TagsAdapter()
        tagView.layoutManager = LinearLayoutManager(this)
        tagView.addItemDecoration(GridSpacingItemDecoration(0, recyclerViewPadding))
        tagView.adapter = tagsadapter
        favsPickerAdapter = FavoritesAdapter()
        favoriteView.layoutManager = LinearLayoutManager(this)
        favoriteView.addItemDecoration(GridSpacingItemDecoration(0, recyclerViewPadding))
        favoriteView.adapter = favsPickerAdapter
        rdschecker = RadioRDSChecker(this)
        // genres are fetched off the main thread, then handed to the adapter on the main thread
        lifecycleScope.launch(Dispatchers.IO) {
            // fetchGenres throws on a failed fetch: an empty list then shows the connection error
            val genres = try {
                RadioApi.INSTANCE.fetchGenres()
            } catch (e: Exception) {
                emptyList()
            }
            withContext(Dispatchers.Main) {
                // addGenres clears the loading flag even for an empty list. The page then switches
                // from the loading text to the connection error.
                shoutcastGenreAdapter.addGenres(genres)
            }
        }
    }

    /**
     * View type 0 is a single "no favorites" row shown while the list is empty; type 1 is a
     * station row. Each bound row stores its position in itemView.tag for onFavoriteClick.
     */
    private inner class FavoritesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val favorites = ArrayList<RadioStation>()
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder.itemViewType == 0) {
                (holder as TextViewHolder).bindTextRes(R.string.no_radio_favorites)
                return
            }
            holder as FavoriteViewHolder
            val sta = favorites[position]
            holder.subtitleView.setSingleLine(true)
            // For a local station with dial "101.1" and callsign "ABCD", the title HTML is
            // "<b>101.1</b> <font color='grey'>ABCD</font>". Without a dial, the plain callsign is
            // shown.
            if (sta.isLocalStation) {
                val hasDial = StringUtils.isNotNullOrEmpty(sta.dial)
                val sb = StringBuilder()
                if (hasDial) sb.append("<b>${sta.dial}</b> ")
                sb.append(if (hasDial) "<font color='grey'>${sta.callsign}</font>" else sta.callsign)
                holder.titleView.text =
                    Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY)
                // The genre is shown when the slogan is null or empty. rdschecker.load then
                // receives the same subtitle view and may replace that text.
                holder.subtitleView.text =
                    if (StringUtils.isNullOrEmpty(sta.slogan)) sta.broadcastGenre else sta.slogan
                rdschecker.load(sta, holder.subtitleView)
            } else {
                holder.titleView.text = sta.stationName
                // For non-local stations, DAR stations show their callsign under the name; all
                // others show the slogan.
                holder.subtitleView.text = if (sta.isDarStation) sta.callsign else sta.slogan
            }
            holder.itemView.tag = position
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            if (viewType == 0) {
                val b = ErrorInfoBinding.inflate(layoutInflater, parent, false)
                return TextViewHolder(b)
            }
            val b = RowArtists2Binding.inflate(layoutInflater, parent, false)
            return FavoriteViewHolder(b)
        }

        /**
         * The rows are copied out of fav, so later changes to the caller's list do not reach the
         * adapter. notifyDataSetChanged runs after the lock is released.
         */
        fun updateFavorites(fav: ArrayList<RadioStation>) {
            synchronized(favorites) {
                favorites.clear()
                favorites.addAll(fav)
            }
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            // With 0 favorites there is 1 row, the message; with 3 favorites there are 3 station
            // rows.
            return if (favorites.size > 0) favorites.size else 1
        }

        override fun getItemViewType(position: Int): Int {
            // The type depends only on whether the list is empty, never on position, so every row
            // shares one type.
            return if (favorites.size > 0) 1 else 0
        }

        private val clickListener = View.OnClickListener { v: View -> onFavoriteClick(v) }
        private fun onFavoriteClick(v: View) {
            // The message row has no click listener. This guard covers a station row clicked after
            // the list has been emptied.
            if (favorites.isEmpty()) return
            val pos = v.tag as Int
            val sta = favorites[pos]
            // If playbackService is null the click does nothing: no playback starts and no screen
            // opens.
            val service = playbackService
            if (service != null) {
                val intent = Intent(this@RadioBrowser, RadioActivity::class.java)
                val args = Bundle()
                args.putString("url", sta.stationStreamUrl)
                // Any current playback is paused before the new station starts. Exceptions from
                // the service are swallowed and RadioActivity still opens. "url" is always
                // present, but "localradio" and "name" are missing if pause throws.
                try {
                    if (service.isPlaying()) {
                        service.pause()
                    }
                    // Local stations pass callsign and slogan as "name" and "slogan"; other
                    // stations pass only stationName as "name".
                    args.putBoolean("localradio", sta.isLocalStation)
                    if (sta.isLocalStation) {
                        service.playStation(sta)
                        args.putString("name", sta.callsign)
                        args.putString("slogan", sta.slogan)
                    } else {
                        args.putString("name", sta.stationName)
                        service.playStation(sta)
                    }
                } catch (e: Exception) {
                }
                intent.putExtras(args)
                startActivity(intent)
            }
        }

        /**
         * Fonts, colors and listeners are set once when the holder is created; onBindViewHolder
         * only changes the text.
         */
        inner class FavoriteViewHolder(b: RowArtists2Binding) :
            RecyclerView.ViewHolder(b.root) {
            val titleView: TextView
            val subtitleView: TextView

            init {
                titleView = b.row1
                titleView.typeface = FontLoader.getSecondaryFont()
                titleView.setTextColor(primaryColor)
                subtitleView = b.row2
                subtitleView.typeface = FontLoader.getSecondaryFont()
                subtitleView.setTextColor(secondaryColor)
                itemView.setOnTouchListener(touchScaleListener)
                itemView.setOnClickListener(clickListener)
            }
        }

    }

    /**
     * Same empty-list layout as FavoritesAdapter: view type 0 shows "no tags" and type 1 shows an
     * artist/track row. Tags are first loaded in init and then reloaded by reloadTags.
     */
    private inner class TagsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder.itemViewType == 0) {
                (holder as TextViewHolder).bindTextRes(R.string.no_radio_tags)
                return
            }
            val stag = tags[position]
            holder as TagViewHolder
            holder.titleView.text = stag.artist
            holder.subtitleView.text = stag.track
            holder.itemView.tag = position
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            if (viewType == 0) {
                val b = ErrorInfoBinding.inflate(layoutInflater, parent, false)
                return TextViewHolder(b)
            }
            val b = RowArtists2Binding.inflate(layoutInflater, parent, false)
            return TagViewHolder(b)
        }

        /**
         * Kotlin runs property initializers and init blocks in declaration order, so this list and
         * both listeners exist before the init block below fills the list.
         */
        private val tags = ArrayList<RadioTag>()
        fun reloadTags() {
            synchronized(tags) {
                tags.clear()
                // The DAO query runs on the calling thread while the list's lock is held.
                tags.addAll(dao.all)
            }
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            // At least one row is always reported so the empty message can show; for example, 0
            // tags gives 1 row and 4 tags gives 4.
            return max(1, tags.size)
        }

        override fun getItemViewType(position: Int): Int {
            return if (tags.isNotEmpty()) 1 else 0
        }

        private val clickListener = View.OnClickListener { v: View -> onTagClick(v) }
        private fun onTagClick(v: View) {
            // Returns early for a click on the empty-message row or on a view with no bound
            // position.
            if (tags.size <= 0 || v.tag == null) return
            try {
                val tag = tags[v.tag as Int]
                // A tag with track "Song" and artist "Band" is shared as "Song by Band".
                val value = "${tag.track} by ${tag.artist}"
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "text/plain"
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Tagged Track")
                sendIntent.putExtra(Intent.EXTRA_TEXT, value)
                // Failures such as no app accepting the share are swallowed silently.
                startActivity(Intent.createChooser(sendIntent, "Share Tag"))
            } catch (e: java.lang.Exception) {
            }
        }

        private val longClickListener =
            View.OnLongClickListener { v: View -> onTagLongClick(v) }

        /**
         * Assigns the activity's dao as well as loading the first tags. Because this adapter is
         * built in onCreate, dao is ready before onPlaybackConnected calls reloadTags.
         */
        init {
            dao = AppDatabase.getDatabase(applicationContext).radioTagDao
            tags.addAll(dao.all)
        }

        /**
         * Always returns true, which tells Android the long press was consumed. The tag is
         * captured before the 350 ms fade, and deleteTag runs when the fade ends.
         */
        private fun onTagLongClick(v: View): Boolean {
            if (v.tag == null) return true
            try {
                val tag = tags[v.tag as Int]
                v.animate().alpha(0f).setDuration(350)
                    .withEndAction { deleteTag(tag, v) }
            } catch (e: java.lang.Exception) {
            }
            return true
        }

        /**
         * After the reload the view can be reused for another row, so alpha is reset to 1;
         * otherwise that row would stay invisible after the fade.
         */
        private fun deleteTag(tag: RadioTag, v: View) {
            dao.delete(tag)
            reloadTags()
            v.alpha = 1f
        }

        /**
         * Unlike FavoriteViewHolder, this holder also attaches the long-press listener that
         * deletes a tag.
         */
        inner class TagViewHolder(b: RowArtists2Binding) :
            RecyclerView.ViewHolder(b.root) {
            val titleView: TextView
            val subtitleView: TextView

            init {
                titleView = b.row1
                titleView.typeface = FontLoader.getSecondaryFont()
                titleView.setTextColor(primaryColor)
                itemView.setOnTouchListener(touchScaleListener)
                itemView.setOnClickListener(clickListener)
                itemView.setOnLongClickListener(longClickListener)
                subtitleView = b.row2
                subtitleView.typeface = FontLoader.getSecondaryFont()
                subtitleView.setTextColor(secondaryColor)
            }
        }
    }

    private inner class GenreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemViewType) {
                // Before addGenres runs, the empty row reads "loading"; after an empty result it
                // reads the connection error.
                0 -> (holder as TextViewHolder).bindTextRes(if (loading) R.string.loading else R.string.connection_error)
                1 -> {
                    holder as GenreViewHolder
                    holder.textView.text = genres[position].name
                    // The position goes on textView, not itemView, because the click listener is
                    // attached to textView.
                    holder.textView.tag = position
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            if (viewType == 0) {
                val b = ErrorInfoBinding.inflate(layoutInflater, parent, false)
                return TextViewHolder(b)
            }
            val b = RowBinding.inflate(layoutInflater, parent, false)
            return GenreViewHolder(b)
        }

        private val genres: MutableList<RadioApi.RadioGenre> = ArrayList()
        private var loading = true
        /**
         * Genres are appended rather than replaced, and the loading flag never returns to true;
         * onCreate is the only caller.
         */
        fun addGenres(data: List<RadioApi.RadioGenre>) {
            genres.addAll(data)
            loading = false
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return max(1, genres.size)
        }

        override fun getItemViewType(position: Int): Int {
            return if (genres.isNotEmpty()) 1 else 0
        }

        inner class GenreViewHolder(b: RowBinding) : RecyclerView.ViewHolder(b.root) {
            val textView: TextView

            init {
                textView = b.TextViewTitle
                textView.setTextColor(primaryColor)
                textView.typeface = FontLoader.getSecondaryFont()
                textView.setOnClickListener(clickListener)
                textView.setOnTouchListener(touchScaleListener)
            }
        }

        private val clickListener = View.OnClickListener { v: View -> onGenreClick(v) }
        /**
         * The chosen genre's name and id are passed to RadioStationPicker as "genrename" and
         * "genreid".
         */
        private fun onGenreClick(v: View) {
            if (v.tag == null) return
            val intent = Intent(applicationContext, RadioStationPicker::class.java)
            val args = Bundle()
            val g = genres[v.tag as Int]
            args.putString("genrename", g.name)
            args.putInt("genreid", g.id)
            intent.putExtras(args)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Each time the base class reports a playback connection, the tags are re-read from the
     * database.
     */
    override fun onPlaybackConnected() {
        super.onPlaybackConnected()
        tagsadapter.reloadTags()
    }

    /**
     * Favorites are rebuilt on every resume. On an exception the stack trace is printed and the
     * adapter keeps its previous list.
     */
    override fun onResume() {
        super.onResume()
        try {
            loadFavorites()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
