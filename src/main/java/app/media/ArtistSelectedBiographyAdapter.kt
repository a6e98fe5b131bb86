/*
 * Fills a RecyclerView with an artist's biography and a section of similar artists.
 * startBiographySearch runs fetchItems on the IO dispatcher, which asks ArtistInfoService for data
 * and turns it into ListEntry rows. On the main thread, the rows are appended to items before
 * main.selectBioPivot and notifyDataSetChanged run. getItemViewType maps each entry to 0, 1 or 2,
 * onCreateViewHolder picks a binding from that number, and onBindViewHolder casts the holder by
 * the same flags. Artist rows keep their bound position in the view tag, which the shared click
 * listener reads to open RemoteArtistSelected.
 */
package app.media

import android.content.Intent
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.obdevan.and.zplayer.ArtistSelected
import app.obdevan.and.zplayer.BaseActivity
import app.obdevan.and.zplayer.R
import app.obdevan.and.zplayer.RemoteArtistSelected
import app.binding.ArtistSortHeaderBinding
import app.binding.BiographyHolderBinding
import app.binding.SimilarRowOverlBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class ArtistSelectedBiographyAdapter(private val main: ArtistSelected) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<ListEntry> = mutableListOf()
    /**
     * One listener instance is shared by every similar-artist row and is attached in
     * ItemViewHolder's init.
     */
    private val itemClickListener = View.OnClickListener { view -> onItemClick(view) }

    private fun onItemClick(view: View) {
        val intent = Intent(main, RemoteArtistSelected::class.java)
        // The tag holds the position stored by onBindViewHolder at the last bind.
        val clickedIndex = view.tag as Int
        val item = items[clickedIndex]
        // Only similar-artist rows carry this listener, and those entries always have artist set.
        intent.putExtra("artist", item.artist!!.name)
        main.startActivity(intent)
    }

    /**
     * Entries added before an exception are returned. For example, if getSimilarArtists throws,
     * the biography header and entry are still shown.
     */
    private fun fetchItems(artistName: String, albumName: String): MutableList<ListEntry> {
        val resolvedItems: MutableList<ListEntry> = mutableListOf()
        try {
            val ctx = main.applicationContext

            // 1. Biography entry
            val biographyEntry = ListEntry().apply {
                // getItemId returns this fixed id for the biography row.
                id = 60358643L
                hasBiography = true
                biography = ArtistInfoService.INSTANCE.getBiography(ctx, artistName, albumName)
            }

            // The biography section is added only for text longer than 200 characters, so a
            // 150-character biography adds no rows.
            if (biographyEntry.biography != null && biographyEntry.biography!!.length > 200) {
                val bioHeader = ListEntry().apply {
                    isHeader = true
                    id = 3023968L
                    title = ""
                }
                resolvedItems.add(bioHeader)
                resolvedItems.add(biographyEntry)
            }

            // 2. Similar artists
            val similarArtists = ArtistInfoService.INSTANCE.getSimilarArtists(ctx, artistName, 4)
            // Up to 4 artists are requested, and the section needs at least 2, so a single match
            // adds neither a header nor a row.
            if (similarArtists != null && similarArtists.size > 1) {
                val similarHeader = ListEntry().apply {
                    isHeader = true
                    id = 479193053L
                    title = ctx.getString(R.string.similar_artists).uppercase(Locale.getDefault())
                }
                resolvedItems.add(similarHeader)

                for (artist in similarArtists) {
                    val listEntry = ListEntry().apply {
                        this.artist = artist
                        // A null name gives id 0, and two artists with the same name get the same
                        // id.
                        id = artist.name?.hashCode()?.toLong() ?: 0L
                    }
                    resolvedItems.add(listEntry)
                }
            }
        } catch (throwable: Throwable) {
            // Silently catch errors
        }

        return resolvedItems
    }

    /**
     * The checks run in the same order as getItemViewType (header first, then biography), so each
     * cast matches the holder created for that view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = items[position]
        val targetTextView: TextView
        val text: CharSequence?

        if (data.isHeader) {
            targetTextView = (holder as TypeLabelViewHolder).typeLabel
            text = data.title
        } else if (data.hasBiography) {
            targetTextView = (holder as HeaderViewHolder).titleView
            text = data.biography
        } else {
            val imageHolder = holder as ItemViewHolder
            // Stores the position so that onItemClick can find the entry.
            imageHolder.itemView.tag = position
            targetTextView = imageHolder.textView
            text = data.artist!!.name
        }
        targetTextView.text = text
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> TypeLabelViewHolder(
                ArtistSortHeaderBinding.inflate(main.layoutInflater, parent, false)
            )
            1 -> HeaderViewHolder(
                BiographyHolderBinding.inflate(main.layoutInflater, parent, false)
            )
            else -> ItemViewHolder(
                SimilarRowOverlBinding.inflate(main.layoutInflater, parent, false)
            )
        }
    }

    /**
     * Every position spans all spanCount columns, so each row fills the grid's full width.
     */
    fun createSpanSizeLookup(spanCount: Int): GridLayoutManager.SpanSizeLookup {
        return object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val size = items.size
                return spanCount
            }
        }
    }

    /**
     * Results are appended, not replaced, so a second call adds a second set of rows.
     */
    fun startBiographySearch(artist: String, album: String) {
        // Switch to IO dispatcher for background operation
        main.lifecycleScope.launch(Dispatchers.IO) {
            val fetchedItems = fetchItems(artist, album)
            // An empty result leaves items unchanged and skips selectBioPivot.
            if (fetchedItems.isNotEmpty()) {
                // On the Main dispatcher, where the rows read the list, for the list and UI updates
                withContext(Dispatchers.Main) {
                    val targetItems = items
                    targetItems.addAll(fetchedItems)
                    main.selectBioPivot()
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returns 0 while the list is empty.
     */
    override fun getItemId(position: Int): Long {
        return if (items.size == 0) 0L else items[position].id
    }

    /**
     * Checking isHeader before hasBiography gives 0 for headers, 1 for the biography and 2 for
     * artist rows.
     */
    override fun getItemViewType(position: Int): Int {
        val itemCount = items.size
        if (itemCount == 0) return 0

        val entry = items[position]
        return if (entry.isHeader) {
            0
        } else {
            if (entry.hasBiography) 1 else 2
        }
    }

    /**
     * One type serves all three row kinds, and the flags decide which fields are read.
     */
    private class ListEntry {
        var isHeader: Boolean = false
        var title: String? = null
        var hasBiography: Boolean = false
        var biography: Spanned? = null
        var artist: ArtistInfoService.SimilarArtist? = null
        var id: Long = 0L
    }

    private inner class HeaderViewHolder(b: BiographyHolderBinding) : RecyclerView.ViewHolder(b.root) {
        val titleView: TextView = b.text1

        init {
            titleView.setTextColor(main.primaryColor)
            titleView.typeface = FontLoader.getSecondaryFont()
            if (!ThemeColors.instance.isDarkMode) {
                // Fake bold is applied only when dark mode is off.
                titleView.paint.isFakeBoldText = true
            }
        }
    }

    inner class ItemViewHolder(b: SimilarRowOverlBinding) : RecyclerView.ViewHolder(b.root) {
        val textView: TextView = b.text
        private val ambiImage: ImageView = b.ambi

        init {
            textView.typeface = FontLoader.getSecondaryFont()
            textView.setTextColor(main.primaryColor)
            // The image view is hidden, so these rows show only the name.
            ambiImage.visibility = View.GONE
            itemView.setOnTouchListener(BaseActivity.touchScaleListener)
            itemView.setOnClickListener(itemClickListener)
        }
    }

    inner class TypeLabelViewHolder(b: ArtistSortHeaderBinding) : RecyclerView.ViewHolder(b.root) {
        val typeLabel: TextView = b.typeofitem

        init {
            typeLabel.setTextColor(main.secondaryColor)
            typeLabel.typeface = FontLoader.getSecondaryFont()
            typeLabel.paint.isFakeBoldText = true
        }
    }
}
