/*
 * Robolectric tests for some older screens and for the media browse service. Each test drives one
 * component from the intent extras it starts with, then checks what it shows or keeps. Most
 * screens start through Screens.start, and the @After hook calls Screens.leave after every test.
 * The player test and the browse test build their component with Robolectric directly. The browse
 * test hands the service's binder to the shadow application, so a MediaBrowserCompat client
 * connects to it in the same process.
 */
package app.obdevan.and.zplayer

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.support.v4.media.MediaBrowserCompat
import androidx.media.MediaBrowserServiceCompat
import app.host.HostSetup
import app.host.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OlderExtrasScreensTest {
    @After
    fun leave() = Screens.leave()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun artistImageScreenStepsToTheNextAlbumAndShowsItsArtistsPicture() {
        AlbumArtCache.imageLoader = null // a fresh process: no loaders of an earlier run's app
        val screen = Screens.start(SurfaceViewArtistImage::class.java)
        screen.findViewById<android.view.View>(R.id.button2).performClick()
        // Once Screens.settle has returned, column 1 of the screen's album cursor must hold the
        // artist of the album the button stepped to, and the background renderer must already hold
        // a decoded bitmap.
        Screens.settle(60)
        assertEquals("Milo Ree", screen.albumCursor.getString(1))
        assertTrue(screen.backgroundRenderer.bitmap != null)
    }

    @Test
    fun soundCloudTrackScreenShowsTheTrackItWasGiven() {
        // The screen builds its view from these extras; the check needs only the title and genre
        // to appear among the window's texts.
        val intent = Intent().putExtra("jsonobject", "{\"title\":\"Night Drive\"}").putExtra("title", "Night Drive")
            .putExtra("genre", "Electronic").putExtra("waveform_url", "").putExtra("artwork_url", "")
        val screen = Screens.start(SCTrackSelected::class.java, intent)
        val texts = Screens.texts(screen.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Night Drive", "Electronic")))
    }

    @Test
    fun youTubePlayerLoadsTheVideoItIsGivenAndFailsWithoutOne() {
        // the state the screen's player listener keeps, once the screen has started
        fun state(id: String): String {
            val screen = Robolectric.buildActivity(YTVideoPlayer::class.java, Intent().putExtra("id", id)).setup().get()
            // Both the listener field and its playerState string are private, so they are read by
            // reflection after setup has taken the activity through create, start and resume.
            val listener = YTVideoPlayer::class.java.getDeclaredField("playerStateChangeListener").apply { isAccessible = true }.get(screen)
            return listener.javaClass.getDeclaredField("playerState").apply { isAccessible = true }.get(listener) as String
        }
        assertEquals("LOADED abc123", state("abc123"))
        // A blank id must end in the not-playable error rather than a load, so each state string
        // is compared whole.
        assertEquals("ERROR (NOT_PLAYABLE)", state(""))
    }

    @Test
    fun feedLinkOpensThatFeedsPodcastScreen() {
        val url = "https://podcasts.example/zplayer/feed/3001.rss"
        // The feed URL arrives as the data of a VIEW intent, as a tapped link would deliver it,
        // and must come back unchanged as the screen's podcast feed URL.
        val screen = Screens.start(PodcastSelected::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        assertEquals(url, screen.podcastEntity.feedUrl)
    }

    @Test
    fun browseClientSeesTheRootItemsAndTheAlbums() {
        HostSetup.prepare(app)
        val service = Robolectric.buildService(MediaBrowserServiceZ::class.java).create().get()
        val component = ComponentName(app, MediaBrowserServiceZ::class.java)
        // Registering the service's binder for this component makes the bindService call inside
        // MediaBrowserCompat.connect land on this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(component,
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        val browser = MediaBrowserCompat(app, component, MediaBrowserCompat.ConnectionCallback(), null)
        browser.connect()
        Screens.settle()
        val titles = mutableMapOf<String, List<String>>()
        // Each parent's child titles are stored under the id the service answers with, which is
        // why the root's list is looked up under "0" below.
        for (id in listOf(browser.root, "70")) browser.subscribe(id, object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                titles[parentId] = children.map { it.description.title.toString() }
            }
        })
        Screens.settle()
        assertEquals(listOf("Shuffle all", "Play favourites", "Playlists", "Genres", "Albums"), titles["0"])
        assertEquals(listOf("Harbour", "Night Shift", "Stone Road"), titles["70"])
    }
}
