package app.media

import app.host.HostSetup
import app.obdevan.and.zplayer.db.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ArtistInfoServiceTest {
    @Test
    fun similarArtistsAndBiographyAreFetchedAndKept() {
        val app = RuntimeEnvironment.getApplication()
        HostSetup.prepare(app)
        val similar = ArtistInfoService.INSTANCE.getSimilarArtists(app, "Ann Vale", 2)
        assertEquals(2, similar.size)
        assertTrue(similar.all { !it.name.isNullOrEmpty() })
        // The row keyed by arsk_ and the artist name with its space as a plus shows the result was
        // kept.
        assertTrue(AppDatabase.getDatabase(app).mediaMetadataDao.getMetadata("arsk_Ann+Vale") != null)
        val bio = ArtistInfoService.INSTANCE.getBiography(app, "Milo Ree", "Night Shift")
        assertTrue(bio.length > 100)
    }
}
