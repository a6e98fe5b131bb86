/*
 * Checks the Room AppDatabase's DAOs: a metadata lookup through the app-wide database, then preset
 * ordering and renaming and podcast-episode lookup against fresh in-memory databases. The
 * in-memory builder allows main-thread queries so DAO calls can run directly in the test body, and
 * each such database is closed at the end of its test.
 */
package app.obdevan.and.zplayer.db

import androidx.room.Room
import app.database.EqualizerPresetEntity
import app.database.MediaMetadataEntity
import app.database.PodcastEpisodeEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun metadataIsStoredAndReadBack() {
        val dao = AppDatabase.getDatabase(ctx).mediaMetadataDao
        dao.insertMetadata(MediaMetadataEntity("artist:Nina", "bio", 5L))
        assertEquals("bio", dao.getMetadata("artist:Nina")!!.metadata)
        // A key that was never inserted reads back as null rather than throwing.
        assertNull(dao.getMetadata("artist:none"))
    }

    private fun memoryDb() = Room.inMemoryDatabaseBuilder(ctx, AppDatabase::class.java).allowMainThreadQueries().build()

    @Test
    fun presetsComeNewestFirstAndRenameKeepsLevels() {
        val db = memoryDb()
        val dao = db.audioEqualizerDao
        dao.insertPreset(EqualizerPresetEntity("old", "1,2", 1L))
        // The factory is expected to store the short array as the comma-joined string "300,-150",
        // as the second assertion checks.
        dao.insertPreset(EqualizerPresetEntity.PresetFactory.create("new", shortArrayOf(300, -150)))
        dao.renamePreset("old", "older")
        val presets = dao.allPresets
        // The preset inserted second comes first, and the renamed one keeps its band levels "1,2".
        assertEquals(listOf("new", "older"), presets.map { it.presetName })
        assertEquals(listOf("300,-150", "1,2"), presets.map { it.bandLevels })
        db.close()
    }

    @Test
    fun episodesShowOnlyUnderAStoredFeedAndFallBackToItsImage() {
        val db = memoryDb()
        val episodes = db.podcastEpisodeDao
        episodes.insertEpisode(PodcastEpisodeEntity().apply { feedUrl = "f"; mediaUrl = "m"; title = "Ep" })
        // With no PODCAST row for feed "f" yet, the lookup returns null even though the episode
        // row exists.
        assertNull(episodes.getEpisodeInfo("f", "m"))
        // The feed row is written with raw SQL, with feed_image_url set to "img" and subscribed
        // set to 1, and the remaining listed columns set to zero.
        db.openHelper.writableDatabase.execSQL(
            "INSERT INTO PODCAST (feed_url, qd, feed_image_url, auto_download, always_refresh, hide_played, delete_played, publish_date, subscribed) VALUES (?, 0, ?, 0, 0, 0, 0, 0, 1)",
            arrayOf("f", "img"))
        // The episode has no image of its own, so the lookup is expected to fall back to its
        // feed's image.
        assertEquals("img", episodes.getEpisodeInfo("f", "m")!!.imageUrl)
        db.close()
    }
}
