/*
 * Walks the local library: Main's pivot pages, used as artists at 0, albums 1, songs 2, genres 3
 * and playlists 4, and the artist, album, genre, playlist, recently-added and search screens, each
 * reached by taking the intent a tap recorded and starting it with open. Rows are found by their
 * visible text, and the click goes to the nearest ancestor that takes it. Pages are measured and
 * laid out by hand so their rows exist before texts are read, and dialogs are reached through
 * ShadowDialog.getLatestDialog after each tap that opens one.
 */
package app.obdevan.and.zplayer

import android.app.Activity
import android.app.SearchManager
import android.content.ContentValues
import android.content.Intent
import android.media.AudioManager
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.host.Screens
import app.dialog.MediaActionDialog
import com.taltelio.android.wp7ui.widget.WPButtonView2
import com.taltelio.android.wp7ui.widget.WPPivotControl
import dialogs.JumpDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** The library screens, each started the way its sender starts it. */
@RunWith(RobolectricTestRunner::class)
class LibraryScreensTest {
    /**
     * A getter, so the application is read again on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun leave() = Screens.leave()

    /** Starts the screen a tap asked for, on the host the first screen prepared. */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T {
        // The tap must have started exactly this class; setup() then runs its lifecycle to resumed
        // before Screens.settle.
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get().also { Screens.settle() }
    }

    /** Pivot page [i] of [activity], laid out at a phone's size so its rows exist. */
    private fun page(activity: Activity, i: Int): RecyclerView {
        // getPage returns the page's RecyclerView; measuring it at exactly 480 by 700 pixels and
        // laying it out at the origin makes it create views for the rows that fit.
        val page = activity.findViewById<WPPivotControl>(R.id.mPivot).getPage(i)
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY))
        page.layout(0, 0, 480, 700)
        return page
    }

    /**
     * Taps [text] as a finger would: the innermost view around it that takes clicks gets the click.
     * What the tap does at once is checked before the looper runs on (the host's song files are
     * names only, so the player moves past a started song as soon as it fails to open it).
     */
    private fun tap(root: View, text: String, long: Boolean = false) {
        // Depth-first, children in index order: the first TextView whose whole text equals text
        // wins.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // On a miss the error lists every text under root.
        var v = find(root) ?: error("no \"$text\" in ${Screens.texts(root)}")
        // Climbs from the matched TextView, which itself counts, to the first view that takes the
        // kind of tap asked for; reaching a parent that isn't a View makes the cast throw.
        while (!(if (long) v.isLongClickable else v.hasOnClickListeners())) v = v.parent as View
        if (long) v.performLongClick() else v.performClick()
    }

    /**
     * Keeps only the given texts, in the order Screens.texts yields them and with repeats, so
     * comparisons check order and count: on the artist's songs page Harbour appears once per song.
     */
    private fun rowsOf(view: View, vararg texts: String) =
        Screens.texts(view).filter { it in texts }

    /**
     * Reads one column of the first media row with this title, its _ID by default; a title with no
     * row makes getLong throw.
     */
    private fun audio(title: String, column: String = MediaStore.Audio.Media._ID) = app.contentResolver.query(
        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(column), "title=?", arrayOf(title), null)!!
        .use { it.moveToFirst(); it.getLong(0) }

    /** A scan finds two more Harbour files: a second disc's opener before the first disc's third song. */
    private fun scanSecondDisc(): Long {
        val folder = File(app.getExternalFilesDir(null), "Music/Ann Vale/Harbour")
        // TRACK carries the disc in the thousands: 2001 is disc 2, track 1 and 1003 is disc 1,
        // track 3. The reprise is inserted first, so the album's order cannot come from insertion
        // order.
        listOf("Harbour Reprise" to 2001, "Only Tonight" to 1003).forEach { (title, track) ->
            app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Audio.Media.DATA, File(folder, "$title.mp3").path)
                put(MediaStore.Audio.Media.TITLE, title)
                put(MediaStore.Audio.Media.ARTIST, "Ann Vale")
                put(MediaStore.Audio.Media.ALBUM, "Harbour")
                put(MediaStore.Audio.Media.TRACK, track)
            })
        }
        // Harbour's album id, read from one of the new rows; the picker test passes it on.
        return audio("Only Tonight", MediaStore.Audio.Media.ALBUM_ID)
    }

    /**
     * Disc 1's tracks by number, the inserted Only Tonight as its third, then disc 2's opener.
     */
    private val harbourInOrder = arrayOf("Morning Light", "Low Tide", "Only Tonight", "Harbour Reprise")

    @Test
    fun mainListsArtistsAndATapOpensTheArtist() {
        val main = Screens.start(Main::class.java)
        assertEquals(listOf("Ann Vale", "Milo Ree", "The Quiet Rooms"),
            rowsOf(page(main, 0), "Ann Vale", "Milo Ree", "The Quiet Rooms"))
        assertEquals(View.GONE, main.findViewById<View>(R.id.backbutton).visibility)
        tap(page(main, 0), "Milo Ree")
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ArtistSelected::class.java.name, started.component?.className)
        assertEquals("Milo Ree", started.getStringExtra("artist"))
    }

    @Test
    fun albumsShownAsAGridStandSideBySide() {
        // commit writes synchronously, so Main finds albums shown as a grid and the jump tile off
        // when it starts.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("albums_showasgrid", true).putBoolean("showjumptile_check", false).commit()
        val main = Screens.start(Main::class.java)
        main.findViewById<WPPivotControl>(R.id.mPivot).onHeaderSelected(1)
        val albums = page(main, 1)
        val tiles = listOf("Harbour", "Night Shift").map { t -> (0 until albums.childCount).map { albums.getChildAt(it) }.first { t in Screens.texts(it) } }
        assertEquals(tiles[0].top, tiles[1].top)
        // Same top edge, and the second tile starts at or right of the first's right edge: one
        // row, two columns.
        assertTrue(tiles[1].left >= tiles[0].right)
    }

    @Test
    fun artistShowsItsAlbumAndSongsWithTheirAlbum() {
        val main = Screens.start(Main::class.java)
        tap(page(main, 0), "Ann Vale")
        val artist = open(ArtistSelected::class.java, shadowOf(main).nextStartedActivity)
        assertTrue(Screens.texts(page(artist, 0)).contains("Harbour"))
        assertEquals(listOf("Morning Light", "Harbour", "Low Tide", "Harbour"),
            rowsOf(page(artist, 1), "Morning Light", "Low Tide", "Harbour"))
    }

    @Test
    fun albumListsDiscsThenTracksAndATapPlaysTheTrack() {
        val main = Screens.start(Main::class.java)
        scanSecondDisc()
        main.findViewById<WPPivotControl>(R.id.mPivot).onHeaderSelected(1)
        tap(page(main, 1), "Harbour")
        val album = open(AlbumSelected::class.java, shadowOf(main).nextStartedActivity)
        assertEquals(harbourInOrder.toList(), rowsOf(page(album, 0), *harbourInOrder))
        tap(page(album, 0), "Only Tonight")
        // The playing track's id must be the MediaStore _ID of the tapped row, and the same tap
        // starts the player.
        assertEquals(audio("Only Tonight"), album.playbackService!!.currentTrackId)
        assertEquals(PlayerActivity::class.java.name, shadowOf(album).nextStartedActivity.component?.className)
    }

    @Test
    fun trackInfoShowsTheFileTags() {
        // Harbour is the first album the scan found.
        val album = Screens.start(AlbumSelected::class.java, Intent().putExtra("album_id", 1L))
        // A long tap opens the track's action dialog; its Info entry opens a second dialog with
        // the file's tags, among them the genre and a length of 3:07.
        tap(page(album, 0), "Low Tide", long = true)
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "Info")
        val info = Screens.texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue("$info", info.containsAll(listOf("Harbour", "Ann Vale", "Low Tide", "Pop", "3:07")))
    }

    @Test
    fun albumTrackPickerListsDiscsThenTracks() {
        val main = Screens.start(Main::class.java)
        // The picker is built directly on Main; its rows come from the album id scanSecondDisc
        // returns, in the same disc-then-track order as the album screen.
        val picker = MediaActionDialog(main)
        picker.addTrackRows(scanSecondDisc(), -1) { }
        picker.show()
        assertEquals(harbourInOrder.toList(), rowsOf(picker.window!!.decorView, *harbourInOrder))
    }

    @Test
    fun genreShowsItsAlbumsAndSongs() {
        val main = Screens.start(Main::class.java)
        // Page 3 holds the genres, and the host settles before its rows are tapped.
        main.findViewById<WPPivotControl>(R.id.mPivot).onHeaderSelected(3)
        Screens.settle(5)
        tap(page(main, 3), "Pop")
        val genre = open(GenreSelected::class.java, shadowOf(main).nextStartedActivity)
        // Pop holds only Harbour: the other albums and their songs must be absent from both pages.
        assertEquals(listOf("Harbour"), rowsOf(page(genre, 0), "Harbour", "Night Shift", "Stone Road"))
        assertEquals(listOf("Morning Light", "Low Tide"), rowsOf(page(genre, 1), "Morning Light", "Low Tide", "Stone Road", "Blue Hour"))
    }

    @Test
    fun aSongAddedToANewPlaylistShowsInThatPlaylist() {
        val main = Screens.start(Main::class.java)
        main.findViewById<WPPivotControl>(R.id.mPivot).onHeaderSelected(2)
        Screens.settle(5)
        // Each step opens a new dialog, and getLatestDialog picks the one just shown.
        tap(page(main, 2), "Stone Road", long = true)
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "Add to playlist…")
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "New playlist")
        val create = ShadowDialog.getLatestDialog().window!!.decorView
        create.findViewById<TextView>(R.id.edit_playlist_name).text = "Road trip"
        // The dialog's buttons draw their own labels; Save, the positive one, comes first.
        fun buttons(v: View): List<View> = if (v is WPButtonView2) listOf(v)
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { buttons(g.getChildAt(it)) } }.orEmpty()
        buttons(create).first().performClick()
        Screens.settle(5)
        // Page 4 holds the playlists, and after the settle the new one is among them.
        tap(page(main, 4), "Road trip")
        val playlist = open(PlaylistSelected::class.java, shadowOf(main).nextStartedActivity)
        assertEquals(listOf("Stone Road"), rowsOf(page(playlist, 0), "Stone Road", "Blue Hour", "Low Tide"))
    }

    @Test
    fun mostPlayedListsASongPlayedFromTheSongsPage() {
        val main = Screens.start(Main::class.java)
        main.findViewById<WPPivotControl>(R.id.mPivot).onHeaderSelected(2)
        Screens.settle(5)
        // A plain tap on page 2, the songs, plays Stone Road, which the Most played list must then
        // include.
        tap(page(main, 2), "Stone Road")
        tap(page(main, 4), "Most played")
        val mostPlayed = open(PlaylistSelected::class.java, shadowOf(main).nextStartedActivity)
        assertTrue(Screens.texts(page(mostPlayed, 0)).contains("Stone Road"))
    }

    @Test
    fun recentlyAddedListsTheLibrary() {
        val main = Screens.start(Main::class.java)
        tap(page(main, 4), "Recently added")
        val recent = open(RecentlyAddedSongs::class.java, shadowOf(main).nextStartedActivity)
        val titles = arrayOf("Morning Light", "Low Tide", "Stone Road", "Blue Hour")
        // Only the number of matches is compared, so the rows' order is free.
        assertEquals(titles.size, rowsOf(page(recent, 0), *titles).size)
    }

    @Test
    fun searchFindsASongAndATapPlaysIt() {
        val search = Screens.start(SearchActivity::class.java,
            Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "tide"))
        // the window has the focus, as on a device, so the key that a tap sends is delivered
        ReflectionHelpers.callInstanceMethod<Any>(search.window.decorView.parent, "windowFocusChanged",
            ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        assertTrue(Screens.texts(search.window.decorView).contains("Ann Vale Harbour"))
        val audioManager = search.getSystemService(AudioManager::class.java)
        // A known volume, set with no flags, lets the last assertion tell whether the second tap
        // changed it.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        tap(search.ui.list, "Low Tide")
        assertEquals(audio("Low Tide"), search.playbackService!!.currentTrackId)
        // a tap shows the control bar, and a second tap while it shows leaves the volume
        Screens.settle(5)
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.topcontrolbar).visibility)
        tap(search.ui.list, "Low Tide")
        Screens.settle(5)
        assertEquals(5, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test
    @Config(qualifiers = "w320dp-h240dp")
    fun jumpTileScrollsTheArtistsToTheChosenLetter() {
        val main = Screens.start(Main::class.java)
        val artists = main.findViewById<WPPivotControl>(R.id.mPivot).getPage(0)
        // A is the artists' jump tile; tapping it shows a JumpDialog, and the cast fails if the
        // latest dialog is another kind.
        tap(artists, "A")
        Screens.settle(5)
        tap((ShadowDialog.getLatestDialog() as JumpDialog).window!!.decorView, "Q")
        Screens.settle(5)
        val shown = Screens.texts(artists)
        // After choosing Q, Q is on screen and A is not, so the list has scrolled past the A
        // artists.
        assertTrue("$shown", "Q" in shown && "A" !in shown)
    }

    @Test
    @Config(qualifiers = "w320dp-h240dp")
    fun jumpTilesRefineTheSearchWhileTheMatchedNameItselfGoesOn() {
        val main = Screens.start(Main::class.java)
        tap(main.findViewById<WPPivotControl>(R.id.mPivot).getPage(0), "A")
        Screens.settle(5)
        val jump = (ShadowDialog.getLatestDialog() as JumpDialog).window!!.decorView
        // "Ann Vale" is the only name under A, so only that name carries the third letter
        for (letter in "ANN") {
            // Each long tap adds one letter to the search, and the dialog must then show the three
            // letters together.
            tap(jump, "$letter", long = true)
            Screens.settle(5)
        }
        assertTrue("${Screens.texts(jump)}", "ANN" in Screens.texts(jump))
    }
}
