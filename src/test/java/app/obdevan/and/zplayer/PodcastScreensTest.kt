/*
 * Drives the podcast screens under Robolectric: each test starts a screen through Screens, acts on
 * it with the ScreenTaps helpers, and checks the texts it lays out, the intent it starts or the
 * rows left in AppDatabase. Screens.leave runs after each test, so every test begins from a
 * freshly started screen. Waits go through shows and await, which let the main looper run until
 * the wanted texts or toast appear, so web loads and workers can finish before anything is
 * asserted.
 */
package app.obdevan.and.zplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.media.PodcastManager
import app.host.Screens
import app.obdevan.and.zplayer.ScreenTaps.await
import app.obdevan.and.zplayer.ScreenTaps.opened
import app.obdevan.and.zplayer.ScreenTaps.search
import app.obdevan.and.zplayer.ScreenTaps.shows
import app.obdevan.and.zplayer.ScreenTaps.tap
import app.obdevan.and.zplayer.ScreenTaps.texts
import app.obdevan.and.zplayer.db.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PodcastScreensTest {
    /**
     * The address a Byte Garden result must report as FEEDURL, and the key its row is read back
     * under from podcastDao.
     */
    private val feed = "https://podcasts.example/zplayer/feed/3001.rss"

    @After
    fun leave() = Screens.leave()

    @Test
    fun thePlusButtonOpensTheSearchScreenWithTheFeaturedLists() {
        // The plus button's click starts the picker; opened takes that started intent from the
        // list's shadow and checks its class, and the picker is then started with it so it gets
        // the same extras.
        val list = Screens.start(PodcastsList::class.java)
        list.plusButton.performClick()
        val picker = Screens.start(PodcastSearchResultsPicker::class.java, opened(list, PodcastSearchResultsPicker::class.java))
        // each list's first result is left out: Byte Garden, B-Side Stories, Old Maps
        assertEquals(listOf("Technology", "Circuit Notes", "Tomas Reed", "Open Tab", "Lena Ortiz", "Music"),
            shows(picker, "History").dropWhile { it != "Technology" }.take(6))
    }

    @Test
    fun aSearchResultOpensThePodcastWithItsSixExtras() {
        // The podcast_artist_name extra seeds the first search, so Byte Garden is listed without
        // typing anything.
        val picker = Screens.start(PodcastSearchResultsPicker::class.java, Intent().putExtra("podcast_artist_name", "Ada"))
        tap(picker, "Byte Garden")
        val podcast = opened(picker, PodcastSelected::class.java)
        // The six keys are read in a fixed order, so each expected value pairs with its key by
        // position.
        assertEquals(listOf("Byte Garden", feed, "Ada Finch", "TECHNOLOGY", "3001",
            "https://itunes.apple.com/image/podcast/3001/600x600-75.png"),
            listOf("PODCASTNAME", "FEEDURL", "OWNER", "GENRE", "COLLECTION_ID", "FEEDIMGURL").map { podcast.getStringExtra(it) })
    }

    @Test
    fun aSearchWithNoMatchEmptiesTheListAndTheNextSearchFills() {
        val picker = Screens.start(PodcastSearchResultsPicker::class.java, Intent().putExtra("podcast_artist_name", "history"))
        shows(picker, "Old Maps", "Footnotes of Time")
        search(picker, "zebrafinch")
        // The wait is on the no-results message rather than on the rows leaving; only once it
        // shows can the old rows be checked as gone.
        await { texts(picker).any { it.contains("No results found") } }
        assertEquals(emptyList<String>(), texts(picker).filter { it == "Old Maps" || it == "Footnotes of Time" })
        // A later search on the same screen must refill the list, so the empty state does not
        // stick.
        search(picker, "Ada")
        shows(picker, "Byte Garden")
    }

    @Test
    fun aPastedAddressThatIsNoFeedOpensAndStoresNoPodcast() {
        val picker = Screens.start(PodcastSearchResultsPicker::class.java)
        val missing = "https://podcasts.example/zplayer/feed/3999.rss"
        // search writes the box text and clicks the search button; an address typed here is opened
        // as a feed, not looked up by name.
        search(picker, missing)
        // The toast is the only visible sign of the failed load, so the test waits for it before
        // checking that nothing was started and nothing was stored.
        await { ShadowToast.getLatestToast() != null }
        assertNull(shadowOf(picker).nextStartedActivity)
        assertNull(AppDatabase.getDatabase(picker).podcastDao.getPodcast(missing))
        // The same screen still opens a podcast when given a working feed afterwards.
        search(picker, feed)
        assertEquals("Byte Garden", opened(picker, PodcastSelected::class.java).getStringExtra("PODCASTNAME"))
    }

    @Test
    fun aNewPodcastListsItsEpisodesAndSubscribingPutsItUnderSubscribed() {
        // These are the extras a search result passes on, as the test above checks.
        val podcast = Screens.start(PodcastSelected::class.java, Intent().putExtra("FEEDURL", feed)
            .putExtra("PODCASTNAME", "Byte Garden").putExtra("OWNER", "Ada Finch").putExtra("GENRE", "TECHNOLOGY"))
        // Waiting for the episode titles lets the feed load finish before the database is read.
        shows(podcast, "Byte Garden #4: Getting started", "Byte Garden #1: Looking back")
        // the worker it enqueued stored the feed, its category as the podcast's genre
        assertEquals("Technology", AppDatabase.getDatabase(podcast).podcastDao.getPodcast(feed).genre)

        // Tapping an episode's description opens a dialog; its Subscribe button lives in the
        // dialog's own window, so the tap goes to that decor view.
        tap(podcast, "Ada Finch talks about byte garden #4: getting started in episode 4 of Byte Garden.")
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "Subscribe")
        val list = Screens.start(PodcastsList::class.java)
        // dropWhile then take(3) checks that owner and genre follow the podcast's name directly in
        // the list.
        assertEquals(listOf("Byte Garden", "Ada Finch", "TECHNOLOGY"), shows(list, "Byte Garden").dropWhile { it != "Byte Garden" }.take(3))
    }

    @Test
    fun aPodcastScreenOpenedWithoutAFeedLaysOutEmpty() {
        // onCreate stops before the pages are added, so the pager is measured with none
        assertEquals(emptyList<String>(), texts(Screens.start(PodcastSelected::class.java)))
    }

    @Test
    fun aPausedEpisodeIsInTheHistoryAndResumesThere() {
        val podcast = Screens.start(PodcastSelected::class.java, Intent().putExtra("FEEDURL", feed).putExtra("PODCASTNAME", "Byte Garden"))
        shows(podcast, "Byte Garden #4: Getting started")
        // The test drives the service the activity bound, not the player controls.
        val service = podcast.playbackService!!
        // getEpisode finds the episode by feed and media address; the !! fails the test if the
        // episodes were not stored.
        service.playList(listOf(PodcastManager(podcast).getEpisode(feed, "https://podcasts.example/zplayer/episode/3001-4.wav")!!), 0)
        // Seeking to 2000 ms and pausing leaves that position as the episode's resume point.
        service.seekTo(2000)
        service.pause()

        val list = Screens.start(PodcastsList::class.java)
        shows(list, "Byte Garden #4: Getting started")
        val starts = ArrayList<Long>()
        // The receiver is registered before the tap so it catches the play-state broadcast;
        // element 0 of the pd long array is taken as the start position.
        LocalBroadcastManager.getInstance(list).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { starts.add(intent.getLongArrayExtra("pd")!![0]) }
        }, IntentFilter("app.obdevan.and.zplayer.playstatechanged"))
        tap(list, "Byte Garden #4: Getting started")
        // The first broadcast after the tap carries 2000, so playback picked up at the paused
        // position rather than at zero.
        assertEquals(2000L, starts.first())
    }
}
