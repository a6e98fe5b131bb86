package app.obdevan.and.zplayer

import android.app.Activity
import android.content.Intent
import android.widget.AutoCompleteTextView
import app.host.Screens
import app.media.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Concerts: the metro area's events, an event, an artist's tour dates and the metro area search. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class EventsScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * nextStartedActivity takes the most recent start request from the shadow's queue; the check
     * needs the EventSelected class, the expected id and coordinates, and a non-blank title.
     */
    private fun assertOpensEvent(from: Activity, id: String, latLng: String) {
        val next = shadowOf(from).nextStartedActivity
        assertEquals(EventSelected::class.java.name, next.component?.className)
        assertEquals(listOf(id, latLng), listOf(next.getStringExtra("eventid"), next.getStringExtra("eventlatlng")))
        assertTrue(next.getStringExtra("eventtitle")!!.isNotBlank())
    }

    @After
    fun leave() = Screens.leave()

    @Test
    fun metroAreaFoundBySearchIsStored() {
        val picker = Screens.start(SKMetroAreaPicker::class.java)
        picker.findViewById<AutoCompleteTextView>(R.id.search).setText("London")
        ScreenTaps.tap(picker.window.decorView, "Go")
        Screens.settle()
        ScreenTaps.tap(picker.window.decorView, "London, , UK")
        val prefs = AppPreferences(app)
        // Choosing a result stores its id and name under these keys and finishes the picker.
        assertEquals(listOf("9002", "London"), listOf(prefs.getStringPref("sk_metroareaID", null), prefs.getStringPref("sk_metroareaName", null)))
        assertTrue(picker.isFinishing)
    }

    @Test
    fun eventsHomeListsTheMetroAreasEventsAndATapOpensOne() {
        // Writes the metro area straight into the default shared preferences file, so EventsHome
        // loads San Diego's events when it starts; commit finishes the write before the activity
        // starts.
        app.getSharedPreferences(app.packageName + "_preferences", 0).edit()
            .putString("sk_metroareaID", "9001").putString("sk_metroareaName", "San Diego").commit()
        val home = Screens.start(EventsHome::class.java)
        // Artist names and the area name show in capitals on this list, while the venue line keeps
        // its case.
        ScreenTaps.assertShows(home.window.decorView, "SAN DIEGO", "THE QUIET ROOMS", "The Lantern Room, San Diego, CA, US")
        ScreenTaps.tap(home.window.decorView, "THE QUIET ROOMS")
        assertOpensEvent(home, "50000", "32.7257,-117.1711")
    }

    @Test
    fun eventShowsItsVenueAndATapOpensAPerformersDates() {
        // The event screen takes its id, title and coordinates from these extras, the same ones
        // that assertOpensEvent checks other screens send.
        val event = Screens.start(EventSelected::class.java, Intent().putExtra("eventid", "50012")
            .putExtra("eventtitle", "Ann Vale at Pier Nine Hall").putExtra("eventlatlng", "32.7357,-117.1811"))
        ScreenTaps.assertShows(event.window.decorView, "Pier Nine Hall", "400 Bay Front\nSan Diego, CA, US 92102", "Ann Vale", "Lumen Drift")
        ScreenTaps.tap(event.window.decorView, "Lumen Drift")
        val next = shadowOf(event).nextStartedActivity
        assertEquals(EventArtistSelected::class.java.name, next.component?.className)
        // Tapping a performer passes that performer's name and artist id to the artist's dates
        // screen.
        assertEquals(listOf("Lumen Drift", "1003"), listOf(next.getStringExtra("artistname"), next.getStringExtra("artistid")))
    }

    @Test
    fun artistsDatesShowTheirCitiesAndATapOpensTheEvent() {
        val dates = Screens.start(EventArtistSelected::class.java, Intent().putExtra("artistid", "1002").putExtra("artistname", "Ann Vale"))
        // a venue's city is the event's location
        ScreenTaps.assertShows(dates.window.decorView, "CONCERTS FEATURING ANN VALE", "LONDON, UK, 51.5272", "BERLIN, GERMANY, 52.5300")
        // The row's label joins city, country and latitude; tapping it opens event 50010 at those
        // coordinates.
        ScreenTaps.tap(dates.window.decorView, "LONDON, UK, 51.5272")
        assertOpensEvent(dates, "50010", "51.5272,-0.1476")
    }

    @Test
    fun eventsByArtistIdListAndATapOpensTheEvent() {
        val events = Screens.start(EventsByArtistID::class.java, Intent().putExtra("artistid", "1002").putExtra("artistname", "Ann Vale"))
        // This opens the same event 50010 as the dates screen does, reached here through the list
        // by artist id.
        ScreenTaps.tap(events.window.decorView, "Riverside Arena, London, UK")
        assertOpensEvent(events, "50010", "51.5272,-0.1476")
    }
}
