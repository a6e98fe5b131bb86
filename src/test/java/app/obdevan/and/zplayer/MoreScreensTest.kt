/*
 * Checks the Last.fm-based screens and a few others by what they show and what a tap starts: texts
 * are matched and tapped through ScreenTaps, and each tap's effect is read from the activity
 * shadow. That effect is either the next started intent or, for the image gallery, the result it
 * sets before finishing. The track page and album wall are checked against playback started with
 * Screens.play. The quiz test works out the right answers from the question's own text and a table
 * of the device's songs.
 */
package app.obdevan.and.zplayer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.host.HostSetup
import app.host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** Last.fm charts and the remote artist, album and track screens, the galleries, the album wall and the quiz. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class MoreScreensTest {

    @After
    fun leave() = Screens.leave()

    @Test
    fun chartsListTopArtistsAndATapOpensTheArtist() {
        val charts = Screens.start(MoreActivity::class.java)
        // 2074 listeners are shown as thousands
        ScreenTaps.assertShows(charts.window.decorView, "The Quiet Rooms", "Ann Vale", "2k listeners")
        ScreenTaps.tap(charts.window.decorView, "Ann Vale")
        val next = shadowOf(charts).nextStartedActivity
        assertEquals(RemoteArtistSelected::class.java.name, next.component?.className)
        assertEquals("Ann Vale", next.getStringExtra("artist"))
    }

    @Test
    fun remoteArtistListsTopAlbumsAndATapOpensTheAlbum() {
        val artist = Screens.start(RemoteArtistSelected::class.java, Intent().putExtra("artist", "Ann Vale"))
        ScreenTaps.assertShows(artist.window.decorView, "ANN VALE", "Harbour", "Postcards", "Keep the Light On")
        ScreenTaps.tap(artist.window.decorView, "Postcards")
        val next = shadowOf(artist).nextStartedActivity
        assertEquals(RemoteAlbumSelected::class.java.name, next.component?.className)
        // The album's title, its artist and its cover URL travel as three extras, compared
        // together in one list.
        assertEquals(listOf("Postcards", "Ann Vale", "https://www.last.fm/i/u/300x300/b2004.png"),
            listOf("album", "artist", "url").map { next.getStringExtra(it) })
    }

    @Test
    fun remoteAlbumListsItsTracks() {
        val album = Screens.start(RemoteAlbumSelected::class.java, Intent().putExtra("album", "Postcards")
            .putExtra("artist", "Ann Vale").putExtra("url", "https://www.last.fm/i/u/300x300/b2004.png"))
        // The header is in capitals, and the track row joins artist and length with two spaces.
        ScreenTaps.assertShows(album.window.decorView, "POSTCARDS", "2021", "Summer Static", "Ann Vale  3:04", "℗ 2021 Ann Vale")
    }

    @Test
    fun chartTrackOpensItsPageWithTheAlbumItIsOn() {
        val charts = Screens.start(MoreActivity::class.java)
        ScreenTaps.tap(charts.window.decorView, "Morning Light")
        val intent = shadowOf(charts).nextStartedActivity
        assertEquals(RemoteTrackSelected::class.java.name, intent.component?.className)
        // the album is named by the track's Last.fm info, its tracks come from the store
        val track = Screens.start(RemoteTrackSelected::class.java, intent)
        // FOUND ON heads the album the track is on, followed by that album's tracks and its ℗
        // line.
        ScreenTaps.assertShows(track.window.decorView, "MORNING LIGHT", "FOUND ON", "Harbour", "Neon Rain", "Only Tonight", "℗ 2019 Ann Vale")
    }

    @Test
    fun trackPagesTopBarStepsBackAndPausesThePlayingAlbum() {
        val track = Screens.start(RemoteTrackSelected::class.java, Intent().putExtra("track", "Morning Light").putExtra("artist", "Ann Vale"))
        // The track page is started before playback, and its top bar then steers the service that
        // Screens.play returned.
        val service = Screens.play("Harbour")
        // on the album's second song, just started
        service.playNext(true)
        // From index 1, skip-back must land on index 0.
        track.findViewById<View>(R.id.topbar_skipb).performClick()
        Screens.settle(5)
        assertEquals(0, service.currentIndex)
        // The play button toggles: the first click pauses, the second resumes.
        track.findViewById<View>(R.id.topbar_play).performClick()
        Screens.settle(5)
        assertFalse(service.isPlaying)
        track.findViewById<View>(R.id.topbar_play).performClick()
        Screens.settle(5)
        assertTrue(service.isPlaying)
    }

    @Test
    fun similarArtistsOpenTheTappedArtist() {
        val similar = Screens.start(ArtistSimilarGallery::class.java, Intent().putExtra("artist", "Lumen Drift"))
        // The tile shows the name in capitals; the started intent carries it as written.
        ScreenTaps.tap(similar.window.decorView, "ANN VALE")
        assertEquals("Ann Vale", shadowOf(similar).nextStartedActivity.getStringExtra("artist"))
    }

    @Test
    fun imageGalleryReturnsTheTappedPicture() {
        val gallery = Screens.start(ArtistImageGallery::class.java, Intent().putExtra("artist", "Ann Vale"))
        // The first RecyclerView under the window holds the tiles;
        // findViewHolderForAdapterPosition gives null for a position with no laid-out holder, so
        // the !! fails then.
        val tiles = ScreenTaps.all(gallery.window.decorView, RecyclerView::class.java).first()
        // tile 0 picks a picture from the device, the others are the artist's pictures
        tiles.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Result code 1 is the value of Activity.RESULT_FIRST_USER; the picture's URL comes back
        // as ahrefurl, and the gallery finishes.
        assertEquals(1, shadowOf(gallery).resultCode)
        assertEquals("https://www.last.fm/i/u/0x0/a1002-1.png", shadowOf(gallery).resultIntent.getStringExtra("ahrefurl"))
        assertTrue(gallery.isFinishing)
    }

    @Test
    fun albumWallShowsTheAlbumsPlayed() {
        HostSetup.prepare(RuntimeEnvironment.getApplication())
        Screens.play("Night Shift")
        val wall = Screens.start(AlbumWall::class.java)
        ScreenTaps.assertShows(wall.window.decorView, "ALBUMS PLAYING ON ZPLAYER")
        val grid = wall.findViewById<GridView>(R.id.waterfall)
        // At least ten albums, so the wall holds more than the one just played.
        assertTrue(grid.adapter.count >= 10)
        // the album played last leads the wall: its first tile loads the server's cover of Night Shift (album 2009)
        val tile = ScreenTaps.all(grid.getChildAt(0), ImageView::class.java).single()
        assertTrue("${tile.getTag(R.id.glide_custom_view_target_tag)}".contains("/art/album2009.png"))
    }

    @Test
    fun quizAsksAboutTheDevicesSongsAndScoresTheRightAnswer() {
        // The count-down animates without pause; frames wait for the clock, as on a device.
        ShadowChoreographer.setPaused(true)
        val quiz = Screens.start(GameTrackQuiz::class.java)
        // Each device song mapped to its artist and album, the data the right answers are worked
        // out from.
        val songs = mapOf("Morning Light" to ("Ann Vale" to "Harbour"), "Low Tide" to ("Ann Vale" to "Harbour"),
            "Stone Road" to ("The Quiet Rooms" to "Stone Road"), "Blue Hour" to ("Milo Ree" to "Night Shift"))
        val question = (quiz.findViewById<TextSwitcher>(R.id.questionswitcher).currentView as TextView).text.toString()
        // e.g. "Who sings\nStone Road?"
        val (kind, name) = question.removeSuffix("?").split("\n")
        // A third kind of question names an artist and asks for a song, so every song of that
        // artist is right: for Ann Vale, Morning Light and Low Tide.
        val right = when (kind) {
            "Who sings" -> setOf(songs[name]!!.first)
            "On which album is" -> setOf(songs[name]!!.second)
            else -> songs.filterValues { it.first == name }.keys
        }
        val list = quiz.findViewById<ListView>(R.id.lay0)
        // Every TextView of every answer row, built from the adapter without layout.
        val answers = (0 until list.adapter.count).flatMap { ScreenTaps.all(list.adapter.getView(it, null, list), TextView::class.java) }
        // Answers tagged true are the ones the quiz counts as right; the assertion needs at least
        // one, and all of them in the expected set.
        val correct = answers.filter { it.tag == true }
        assertTrue("$question: ${answers.map { it.text to it.tag }}", correct.isNotEmpty() && right.containsAll(correct.map { it.text.toString() }))
        correct.forEach { it.performClick() }
        // Clicking every right answer must bring the score to 100.
        assertEquals("100", quiz.findViewById<TextView>(R.id.TextView_score).text.toString())
    }
}
