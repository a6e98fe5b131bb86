/*
 * Starts each Free Music Archive screen with Screens.start, passing the extras its sender would
 * put, then checks the texts under its window and what a tapped row does. That effect is either
 * the intent the row starts, read back from the application's shadow, or the request it queues
 * with DownloadManager. tap builds the row from the list's adapter and clicks it, so no layout
 * pass is needed before the result is read, and leave runs after every test.
 */
package app.obdevan.and.zplayer

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.widget.AbsListView
import app.host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Free Music Archive screens start with their senders' extras and show the archive's content. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class FreeMusicScreensTest {
    @After
    fun leave() = Screens.leave()

    /**
     * Its shadow records started activities; tap and the album test read the next intent from it.
     */
    private val app = RuntimeEnvironment.getApplication()

    private fun shown(a: android.app.Activity) = Screens.texts(a.window.decorView)

    /** The user taps row [position] of [list]; the activity it starts. */
    private fun tap(list: AbsListView, position: Int): Intent? {
        // The row comes straight from the adapter with no view to reuse, so it exists whether or
        // not the list has laid out that position.
        val row = list.adapter.getView(position, null, list)
        // performItemClick returns false when the list has no item-click listener; the click then
        // goes to the row's row1 child if that has its own listener, otherwise to the row itself.
        if (!list.performItemClick(row, position, position.toLong()))
            (row.findViewById<android.view.View>(R.id.row1)?.takeIf { it.hasOnClickListeners() } ?: row).performClick()
        // Null if the tap started nothing, as for the download row; tests that expect a screen
        // assert with !!.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun highlightsShowTheFeaturedCuratorsEveryArtistAndEveryGenre() {
        val a = Screens.start(FMA_Higligths::class.java)
        val text = shown(a)
        assertTrue(text.toString(), text.containsAll(listOf("Lantern FM", "Copper Lounge", "Fog Bank Ambient", "Milo Ree", "Jazz")))
        assertTrue(text.toString(), "Porch Light Radio" !in text)
        // Row 4 must be Jazz; comparing one list of both extras shows the handle and title
        // together on a failure.
        val genre = tap(a.findViewById(R.id.ListView_genres), 4)!!
        assertEquals(listOf("jazz", "Jazz"), listOf(genre.getStringExtra("genre_handle"), genre.getStringExtra("genre_title")))
        val artist = tap(a.findViewById(R.id.ListView_artists), 2)!!
        assertEquals(listOf("1003", "Lumen Drift"), listOf(artist.getStringExtra("artist_id"), artist.getStringExtra("artist_name")))
    }

    @Test
    fun curatorListPagesThroughEveryCuratorAndOpensOne() {
        val a = Screens.start(FMA_CuratorList::class.java)
        // All six curators must be in the adapter once start returns; position 5, the last, opens
        // Velvet Pop.
        assertEquals(6, a.curatorAdapter.count)
        val curator = tap(a.findViewById(R.id.lay0), 5)!!
        assertEquals(listOf("velvet-pop", "Velvet Pop"), listOf(curator.getStringExtra("curator_handle"), curator.getStringExtra("curator_title")))
    }

    @Test
    fun curatorScreenShowsItsAlbumsAndDownloadsATrack() {
        val a = Screens.start(FMA_CuratorSelected::class.java,
            Intent().putExtra("curator_handle", "lantern-fm").putExtra("curator_title", "Lantern FM"))
        assertTrue(shown(a).containsAll(listOf("LANTERN FM", "Stone Road", "Smoke Signals", "Harbour Lights")))
        // This row starts no activity; its effect is the first DownloadManager request, whose URI
        // and title belong to Harbour Lights.
        tap(a.findViewById(R.id.ListView_listviewtracks), 1)
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        val request = shadowOf(downloads.getRequest(0))
        assertEquals("https://freemusicarchive.org/music/download/20012", request.uri.toString())
        assertEquals("Harbour Lights", request.title)
    }

    @Test
    fun artistScreenShowsTheArtistsStoryAlbumsAndTracks() {
        val a = Screens.start(FMA_ArtistSelected::class.java,
            Intent().putExtra("artist_id", "1003").putExtra("artist_name", "Lumen Drift"))
        val text = shown(a)
        assertTrue(text.toString(), text.containsAll(listOf("LUMEN DRIFT", "Still Water", "Drift Lines", "Fog Bank")))
        // Only the start of the story is matched, so the rest of the text may differ.
        assertTrue(text.toString(), text.any { it.startsWith("Lumen Drift is a electronic group formed in 2011") })
    }

    @Test
    fun albumScreenListsEveryTrackAndItsArtistLineOpensTheArtist() {
        val a = Screens.start(FMA_AlbumSelected::class.java, Intent().putExtra("album_id", "2005")
            .putExtra("album_title", "Still Water").putExtra("artist_name", "Lumen Drift").putExtra("albumimg", ""))
        assertEquals(4, a.trackAdapter.count)
        // The header shows the album title in capitals, and the artist line joins the name and a
        // date with a middle dot.
        assertTrue(shown(a).containsAll(listOf("STILL WATER", "Lighthouse Hum", "Lumen Drift \u00b7 2013-09-13")))
        // Tapping the artist line starts the artist screen with id 1003, the id the artist test
        // starts with.
        a.findViewById<android.view.View>(R.id.TextView_small_alt_header).performClick()
        assertEquals("1003", shadowOf(app).nextStartedActivity.getStringExtra("artist_id"))
    }

    @Test
    fun genreScreenPagesThroughItsTracksAndATrackOpensItsAlbum() {
        val a = Screens.start(FMA_GenreSelected::class.java,
            Intent().putExtra("genre_handle", "jazz").putExtra("genre_title", "Jazz"))
        assertTrue(shown(a).containsAll(listOf("JAZZ", "Night Shift", "Copper Standards")))
        assertEquals(8, a.trackAdapter.count)
        // Row 5 of the genre's tracks belongs to Copper Standards, album 2010, and its tap carries
        // that album's id and title.
        val album = tap(a.findViewById(R.id.ListView_listviewtracks), 5)!!
        assertEquals(listOf("2010", "Copper Standards"), listOf(album.getStringExtra("album_id"), album.getStringExtra("album_title")))
    }
}
