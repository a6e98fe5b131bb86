/*
 * Runs PodcastWorkerSingle through WorkManager for one feed and reads what it stored from
 * AppDatabase. Both tests go through refresh, which prepares the host, enqueues the worker with
 * the feed address and a false notify flag, and polls until the work finishes. The second test
 * repeats a load under French qualifiers to check that every episode still gets a publish date.
 */
package app.obdevan.and.zplayer

import android.app.Application
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.host.HostSetup
import app.obdevan.and.zplayer.db.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PodcastWorkerSingleTest {
    @Test
    fun refreshingOneFeedStoresThePodcastAndItsEpisodes() {
        val feed = "https://podcasts.example/zplayer/feed/3002.rss"
        val app = refresh(feed)

        val db = AppDatabase.getDatabase(app)
        assertEquals("Circuit Notes", db.podcastDao.getPodcast(feed).name)
        // Sorting by publishedDate puts the newest episode last, which the duration and subtitle
        // checks read.
        val episodes = db.podcastEpisodeDao.getEpisodes(feed).sortedBy { it.publishedDate }
        assertEquals(4, episodes.size)
        // a bare number of seconds is shown as a time: 600 + 97 * 4 s
        assertEquals("16:28", episodes.last().mediaDuration)
        assertEquals("Episode 4", episodes.last().subtitle)
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    fun episodeDatesAreReadWhateverTheDeviceLanguage() {
        val feed = "https://podcasts.example/zplayer/feed/3006.rss"
        val app = refresh(feed)

        val episodes = AppDatabase.getDatabase(app).podcastEpisodeDao.getEpisodes(feed)
        assertEquals(4, episodes.size)
        // Each episode must have a positive publishedDate even though the device language is set
        // to fr-FR above.
        assertTrue(episodes.all { it.publishedDate > 0 })
    }

    /** Runs PodcastWorkerSingle on one feed until it succeeds. */
    private fun refresh(feed: String): Application {
        val app = RuntimeEnvironment.getApplication()
        // The host is prepared before WorkManager is asked for and the work enqueued.
        HostSetup.prepare(app)
        val request = OneTimeWorkRequest.Builder(PodcastWorkerSingle::class.java)
            .setInputData(workDataOf("FEEDURL" to feed, "notify" to false)).build()
        val work = WorkManager.getInstance(app)
        work.enqueue(request)
        val deadline = System.currentTimeMillis() + 20000
        // Each pass idles the main looper and sleeps 20 ms until the work is finished or 20 s
        // pass; the assert after the loop then fails on any state but SUCCEEDED, including work
        // still running at the deadline.
        while (work.getWorkInfoById(request.id).get()?.state?.isFinished != true && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertEquals(WorkInfo.State.SUCCEEDED, work.getWorkInfoById(request.id).get()!!.state)
        return app
    }
}
