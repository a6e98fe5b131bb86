/*
 * Drives Home, the launcher: its tiles must start the library, video, radio, more, podcast and
 * settings screens, its control bar must follow and steer what Screens.play set playing, and its
 * history and new-albums rows must open albums by their MediaStore id. A tapped intent is started
 * again with startFrom, so the next screen receives exactly the extras the tap put, and albumId
 * reads the expected id from the same content resolver the screens query. The last two tests reach
 * Home from another screen's top menu and from settings.
 */
package app.obdevan.and.zplayer

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.host.Screens
import app.obdevan.customview.HomeImageViewS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Home, the launcher: its tiles, its pages, the control bar, and the top menu of the screens it opens. */
@RunWith(RobolectricTestRunner::class)
class HomeScreensTest {
    @After
    fun leave() = Screens.leave()

    /** The user taps [view]; returns the intent [activity] started. */
    private fun tap(activity: Activity, view: View): Intent {
        // The click runs synchronously; the return type is non-null, so callers read the intent
        // without checks.
        view.performClick()
        return shadowOf(activity).nextStartedActivity
    }

    private fun startFrom(intent: Intent): Activity {
        // The class is resolved from the intent's component name; asSubclass throws if it is not
        // an Activity, and setup() takes it through create, start and resume before settle runs.
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get().also { Screens.settle() }
    }

    /**
     * Looks up the _ID of the album with exactly this title; use closes the cursor, and an unknown
     * title makes getLong fail on the empty cursor.
     */
    private fun albumId(title: String) = RuntimeEnvironment.getApplication().contentResolver.query(
        MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Audio.Albums._ID),
        MediaStore.Audio.Albums.ALBUM + "=?", arrayOf(title), null)!!.use { it.moveToFirst(); it.getLong(0) }

    @Test
    fun homeStartsAndOpensTheLibrary() {
        val home = Screens.start(Home::class.java)
        assertTrue(Screens.texts(home.window.decorView).containsAll(listOf("Music", "Videos", "Radio", "Podcasts", "More", "settings")))

        val intent = tap(home, home.findViewById(R.id.TextView_music_choose))
        assertEquals(Main::class.java.name, intent.component!!.className)
        assertTrue(Screens.texts(startFrom(intent).window.decorView).containsAll(listOf("Ann Vale", "Harbour", "Milo Ree")))
    }

    @Test
    fun everyOtherTileStartsItsScreenWithItsContent() {
        val home = Screens.start(Home::class.java)
        val tiles = listOf(R.id.TextView_videos_choose, R.id.TextView_music_radio, R.id.TextView_cloud_choose,
            R.id.TextView_podcasts_choose, R.id.TextView_plus)
        // Every tile is tapped on the same Home, and the intents keep tile order so they line up
        // by index with the expected classes and texts.
        val intents = tiles.map { tap(home, home.findViewById(it)) }
        assertEquals(listOf(VideoBrowser::class.java, RadioBrowser::class.java, MoreActivity::class.java,
            PodcastsList::class.java, SettingsActivity::class.java).map { it.name }, intents.map { it.component!!.className })
        val shown = listOf("Harbour Live", "Rock", "The Quiet Rooms", "PODCASTS", "Hide home screen")
        // zip pairs each started screen with one text it must show; that text is also the failure
        // message.
        intents.zip(shown).forEach { (intent, text) -> assertTrue(text, text in Screens.texts(startFrom(intent).window.decorView)) }
    }

    @Test
    fun controlBarShowsThePlayingTrackAndOpensThePlayer() {
        val home = Screens.start(Home::class.java)
        Screens.play("Harbour")
        Screens.press(home, KeyEvent.KEYCODE_VOLUME_UP)
        val bar = home.findViewById<View>(R.id.topcontrolbar)
        assertTrue(Screens.texts(bar).containsAll(listOf("Morning Light", "Ann Vale")))

        assertEquals(PlayerActivity::class.java.name, tap(home, home.findViewById(R.id.topbar_metaholder)).component!!.className)
    }

    @Test
    fun controlBarsNextButtonPlaysTheNextTrack() {
        val home = Screens.start(Home::class.java)
        val service = Screens.play("Harbour")
        Screens.press(home, KeyEvent.KEYCODE_VOLUME_UP)
        home.findViewById<View>(R.id.topbar_skipf).performClick()
        // currentIndex is the queue position of the service Screens.play returned; the skip must
        // leave it at 1.
        Screens.settle(5)
        assertEquals(1, service.currentIndex)
    }

    @Test
    fun historyShowsThePlayingTrackAndOpensTheAlbumPlayedBefore() {
        val home = Screens.start(Home::class.java)
        Screens.play("Harbour")
        Screens.play("Stone Road")
        val history = home.findViewById<RecyclerView>(R.id.historyrecycler)
        assertTrue(Screens.texts(history).containsAll(listOf("History", "Stone Road", "The Quiet Rooms")))

        // Harbour, played before Stone Road, must be the view at child 2, a HomeImageViewS; the -1
        // default makes a missing album_id fail the comparison.
        val tile = history.getChildAt(2) as HomeImageViewS
        assertEquals("Harbour", tile.album)
        assertEquals(albumId("Harbour"), tap(home, tile).getLongExtra("album_id", -1))
    }

    @Test
    fun newAlbumsOpenTheirAlbum() {
        val home = Screens.start(Home::class.java)
        val page = home.findViewById<RecyclerView>(R.id.newrecycler)
        // Child 0 is left out; every later child is cast to HomeImageViewS, so another view type
        // there throws ClassCastException, and the set comparison leaves the tiles' order free.
        val tiles = (1 until page.childCount).map { page.getChildAt(it) as HomeImageViewS }
        assertEquals(setOf("Harbour", "Stone Road", "Night Shift"), tiles.map { it.album }.toSet())

        val intent = tap(home, tiles[0])
        assertEquals(AlbumSelected::class.java.name, intent.component!!.className)
        assertEquals(albumId(tiles[0].album), intent.getLongExtra("album_id", -1))
    }

    @Test
    fun topMenuOfAScreenReturnsHome() {
        val main = Screens.start(Main::class.java)
        Screens.press(main, KeyEvent.KEYCODE_VOLUME_UP)
        main.findViewById<View>(R.id.homejumper).performClick()
        Screens.settle(5)
        val menu = main.findViewById<View>(R.id.menu)
        assertEquals(listOf("home", "Music", "Videos", "Radio", "Podcasts", "settings"), Screens.texts(menu))

        val intent = tap(main, menu.findViewById(R.id.TextView_home_choose))
        assertEquals(Home::class.java.name, intent.component!!.className)
        // The flag is tested as a bit, so other flags may be set too.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun hiddenHomeStartsTheLibraryAndFinishes() {
        val settings = Screens.start(SettingsActivity::class.java)
        // Checking this box must make the next Home start Main and finish at once.
        settings.findViewById<View>(R.id.checkhome).performClick()

        // Built with create() only, directly through Robolectric rather than Screens.start, so the
        // test destroys it itself.
        val home = Robolectric.buildActivity(Home::class.java).create()
        assertEquals(Main::class.java.name, shadowOf(home.get()).nextStartedActivity.component!!.className)
        assertTrue(home.get().isFinishing)
        home.destroy()
    }
}
