package app.media

import app.host.HostSetup
import app.library.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SongkickApiTest {
    @Test
    fun anArtistsConcertIsReadWithItsVenue() {
        HostSetup.prepare(RuntimeEnvironment.getApplication())
        val api = SongkickApi()
        // The lowercase query is matched to the stored name Ann Vale.
        val artist = api.searchArtist("ann vale")!!
        assertEquals("Ann Vale", artist.name)
        // Event is built from the first event element of the calendar; its id then drives the
        // details request.
        val first = Event(api.artistCalendar(artist.artistId).select("event").first())
        val event = Event(api.eventDetails(first.eventId).select("event").first())
        assertEquals(first.venue.displayName, event.venue.displayName)
        assertTrue(event.venue.street.isNotEmpty() && event.venue.zip.isNotEmpty())
        assertTrue(event.location.city.isNotEmpty())
        assertTrue(event.startDate != null)
    }
}
