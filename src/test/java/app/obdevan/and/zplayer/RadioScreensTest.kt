/*
 * Drives the radio screens under Robolectric: the genre browser, the genre's station picker, the
 * artist tuner and the station search. Each test starts a screen with Screens and acts through
 * ScreenTaps; every station tap ends in playing, which checks both the RadioActivity intent and
 * the stream the bound playback service now holds. A station's stream address is the streams
 * prefix plus its number, so station 4001 plays streams + "4001".
 */
package app.obdevan.and.zplayer

import android.content.Intent
import app.database.RadioFavorite
import app.database.RadioTag
import app.host.Screens
import app.library.RadioStation
import app.obdevan.and.zplayer.ScreenTaps.opened
import app.obdevan.and.zplayer.ScreenTaps.search
import app.obdevan.and.zplayer.ScreenTaps.shows
import app.obdevan.and.zplayer.ScreenTaps.tap
import app.obdevan.and.zplayer.db.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RadioScreensTest {
    private val streams = "https://api.radio-service.example/zplayer/stream/"

    @After
    fun leave() = Screens.leave()

    /** The station tap opened RadioActivity with [name] and its stream, and the service plays that stream. */
    private fun playing(screen: BaseActivity, name: String, station: Int) {
        val radio = opened(screen, RadioActivity::class.java)
        assertEquals(listOf(name, streams + station), listOf(radio.getStringExtra("name"), radio.getStringExtra("url")))
        // The cast fails the test unless the service's current track is a RadioStation.
        assertEquals(streams + station, (screen.playbackService!!.currentTrack as RadioStation).stationStreamUrl)
    }

    @Test
    fun theGenresListAndAGenreTapOpensItsStationPicker() {
        val browser = Screens.start(RadioBrowser::class.java)
        shows(browser, "Rock", "Jazz", "Electronic")
        tap(browser, "Rock")
        val picker = opened(browser, RadioStationPicker::class.java)
        assertEquals("Rock", picker.getStringExtra("genrename"))
        // The Rock genre reaches the picker as id 1.
        assertEquals(1, picker.getIntExtra("genreid", 0))
    }

    @Test
    fun favoritesAndTagsComeFromTheDatabaseAndAFavoritePlays() {
        val db = AppDatabase.getDatabase(RuntimeEnvironment.getApplication())
        // The favorite's stream address follows the same prefix-plus-number form that playing
        // checks.
        db.radioFavoriteDao.insert(RadioFavorite(4002, "en", "Americana", null, null, null, null, null, null, null,
            false, "Porch Light Radio", streams + 4002, null, null, false, 1L, "audio/wav"))
        // Both rows are written before the browser starts, so its first load reads them.
        db.radioTagDao.insert(RadioTag(0, "Ann Vale", "Harbour", "Low Tide", 1L))
        val browser = Screens.start(RadioBrowser::class.java)
        shows(browser, "Porch Light Radio", "Ann Vale", "Low Tide")
        tap(browser, "Porch Light Radio")
        playing(browser, "Porch Light Radio", 4002)
    }

    @Test
    fun theStationPickerListsTheGenresStationsAndATapPlaysOne() {
        val picker = Screens.start(RadioStationPicker::class.java, Intent().putExtra("genrename", "Rock").putExtra("genreid", 1))
        // The filter keeps the genre header, station names and their number-and-type lines, so the
        // order shows each station followed by its own line.
        assertEquals(listOf("ROCK", "Lantern FM", "128 - audio/wav", "Porch Light Radio", "192 - audio/wav"),
            shows(picker, "Porch Light Radio").filter { it == "ROCK" || it.contains(" FM") || it.contains("Radio") || it.contains("audio/") })
        tap(picker, "Lantern FM")
        playing(picker, "Lantern FM", 4001)
    }

    @Test
    fun theArtistTunerFindsTheStationPlayingAnArtistAndTunesIt() {
        val tuner = Screens.start(RadioArtistTuner::class.java)
        // search fills the box and taps the search button; the results list the station and the
        // artist it is playing.
        search(tuner, "Ann Vale")
        shows(tuner, "Velvet Pop", "Ann Vale")
        tap(tuner, "Velvet Pop")
        playing(tuner, "Velvet Pop", 4006)
    }

    @Test
    fun anArtistNoStationPlaysShowsSoAndClearsTheLastStation() {
        val tuner = Screens.start(RadioArtistTuner::class.java)
        search(tuner, "Ann Vale")
        shows(tuner, "Velvet Pop")
        search(tuner, "Nobody Knows")
        // shows waits for the no-stations message, and the texts it returns must no longer hold
        // the previous station.
        assertFalse("Velvet Pop" in shows(tuner, "No stations playing this artist"))
        // Searching the first artist again brings the station back, so the empty result does not
        // stick.
        search(tuner, "Ann Vale")
        shows(tuner, "Velvet Pop", "Ann Vale")
    }

    @Test
    fun theStationSearchFindsStationsByGenreAndPlaysOne() {
        val search = Screens.start(RadioStationSearchPicker::class.java)
        search(search, "Rock")
        // A result shows the station name and a line joining a rate with the station's site
        // address.
        shows(search, "Lantern FM", "128k | https://api.radio-service.example/zplayer/site/4001")
        tap(search, "Lantern FM")
        playing(search, "Lantern FM", 4001)
    }
}
