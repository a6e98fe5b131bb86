/*
 * Shows one playlist on the first pivot page, picking the adapter from the launch intent extras: a
 * saved playlist by id, or the most-played or favorite-songs list by type. onCreate chooses the
 * adapter and tab name, then attaches the adapter with a linear layout and spacing.
 * setBackgroundAlbums can separately draw an album mosaic behind the screen.
 */
package app.obdevan.and.zplayer

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.MergePivotRecyclerBinding
import app.library.Playlist2
import app.media.GridSpacingItemDecoration
import app.media.MostLovedSongsAdapter
import app.media.MostPlayedSongsAdapter
import app.media.PlaylistAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.BitmapBackgroundDrawable
import java.util.Locale

class PlaylistSelected : BaseActivity() {
    /**
     * Stays null when the extras match no case, because onCreate then returns before attaching
     * anything.
     */
    private var adapter: RecyclerView.Adapter<*>? = null

    // create mosaic
    fun setBackgroundAlbums(albums: List<Long>) {
        // Builds the screen-sized mosaic on Dispatchers.Default and sets it on the main thread; the
        // job ends with the activity's lifecycle.
        lifecycleScope.launch(Dispatchers.Default) {
            val wh = getRealScreenSize()
            // A null mosaic ends the job and leaves the background unchanged.
            val bkd = BackgroundGetter.createMosaic(applicationContext, wh[0], wh[1], 0f, albums) ?: return@launch
            withContext(Dispatchers.Main) {
                background.background = BitmapBackgroundDrawable(bkd)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val b = MergePivotRecyclerBinding.inflate(layoutInflater)
        setupContentView(b.root, b.topcontrolbar)
        // With no extras, the content view is shown with nothing attached to the list.
        val bundle = intent.extras ?: return

        val playlistId = bundle.getLong("id")
        var playlistName: String?
        val typeofPlaylist = bundle.getLong("typeofplaylist")
        // getLong returns 0 for a missing id, so that case falls through to the type checks. A
        // saved playlist also needs a name.
        if (playlistId != 0L) {
            playlistName = bundle.getString("playlist")
            if (playlistName == null) return
            adapter = PlaylistAdapter(this, playlistId)
        } else if (typeofPlaylist == Playlist2.getUnsavedId()) {
            playlistName = getString(R.string.most_played)
            adapter = MostPlayedSongsAdapter(this)
        } else if (typeofPlaylist == Playlist2.getPendingId()) {
            playlistName = getString(R.string.favorite_songs)
            adapter = MostLovedSongsAdapter(this)
        } else return
        // The activity title is the generic label in upper case, and the specific name goes on the
        // pivot tab.
        title = getString(R.string.playlist).uppercase(Locale.getDefault())
        b.pivot.setTabTitles(playlistName)
        setupTouchListeners()
        val spacing = resources.getDimensionPixelSize(R.dimen.margin_border)
        val playlistView = b.pivot.getPage(0)
        playlistView.layoutManager = LinearLayoutManager(this.applicationContext)
        val grid = GridSpacingItemDecoration(0, spacing)
        playlistView.addItemDecoration(grid)
        playlistView.adapter = adapter
    }

}
