/*
 * Builds a playlist from HostMedia's library and checks that PlaylistStore returns its tracks in
 * the order they were added, not in the library's order.
 */
package app.media

import app.host.HostMedia
import app.library.Playlist2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlaylistStoreTest {
    @Test
    fun aPlaylistKeepsItsOwnOrderOfTheLibrarysTracks() {
        val app = RuntimeEnvironment.getApplication()
        HostMedia.install(app)
        // The lowercase name still matches Ann Vale, whose two songs come back with Morning Light
        // first.
        val tracks = MediaUtils.getSortedTracksByArtist(app, "ann vale")
        assertEquals(listOf("Morning Light", "Low Tide"), tracks.map { it.title })

        val store = PlaylistStore(app)
        val playlist = Playlist2("Road trip")
        store.addPlaylist(playlist)
        // The ids are reversed, so a store that fell back to library order would fail the last
        // check.
        store.addTracks(playlist.playlistId, tracks.map { it.id }.reversed())
        assertEquals(listOf("Road trip"), store.playlists.map { it.title })
        assertEquals(listOf("Low Tide", "Morning Light"), store.getTracks(playlist.playlistId).map { it.title })
    }
}
