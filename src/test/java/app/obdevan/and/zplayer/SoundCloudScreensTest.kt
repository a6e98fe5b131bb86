/*
 * Drives the track-browsing screens under Robolectric, starting each one through Screens and
 * reading its lists back. The first test checks the home list's paging, its long-press details
 * dialog and the intent a tap sends. The second feeds the home screen's group-tap intent into the
 * group screen and reads its two lists.
 */
package app.obdevan.and.zplayer

import android.widget.ListView
import app.host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The SoundCloud screens list the stand-in's tracks, groups and members and open what is tapped. */
@RunWith(RobolectricTestRunner::class)
class SoundCloudScreensTest {
    /**
     * Runs after every test, failing ones included, so screens started through Screens are torn
     * down before the next test starts them again.
     */
    @After
    fun leave() = Screens.leave()

    @Test
    fun homeListsNewestTracksLoadsTheNextPageNearTheEndAndOpensATappedTrack() {
        val home = Screens.start(SCloudHome::class.java)
        val tracks = home.findViewById<ListView>(R.id.ListView_tracks)
        assertEquals(30, tracks.adapter.count)
        assertTrue(Screens.texts(tracks).toString(), Screens.texts(tracks).containsAll(listOf("Postcards", "Ann Vale · Pop · 2:41")))
        // Row 29 is the last of the first 30, so selecting it puts the list at its end; after
        // settling, the count going from 30 to 40 shows that one more page of ten was loaded.
        tracks.setSelection(29)
        Screens.settle()
        assertEquals(40, tracks.adapter.count)
        // A long press on row 0 opens an alert dialog, and its message is expected to carry the
        // track's description, its creation time and its duration.
        tracks.onItemLongClickListener.onItemLongClick(tracks, null, 0, 0)
        val about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        assertTrue(about, about.contains("Ann Vale, first played liv\nCreated: 2021/03/19 12:00:00 +0000\nDuration: 2:41"))
        // The tap passes no view; the screen is expected to start SCTrackSelected with the row's
        // title and genre as string extras.
        tracks.performItemClick(null, 0, 0)
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(SCTrackSelected::class.java.name, opened.component!!.className)
        assertEquals("Postcards" to "Pop", opened.getStringExtra("title") to opened.getStringExtra("genre"))
    }

    @Test
    fun aTappedGroupShowsItsTracksAndMembers() {
        val home = Screens.start(SCloudHome::class.java)
        home.findViewById<ListView>(R.id.ListView_groups).performItemClick(null, 0, 0)
        val group = Screens.start(SCGroupSelected::class.java, shadowOf(home).nextStartedActivity)
        assertEquals(16, group.findViewById<ListView>(R.id.ListView_tracks).adapter.count)
        val members = group.findViewById<ListView>(R.id.ListView_groups).adapter
        // Member names are read through SCloudHome.Rows.title on each row's JSON object, in
        // adapter order, so the test checks the names the list would show.
        assertEquals(listOf("Lumen Drift", "Milo Ree"), (0 until members.count).map { (members as SCloudHome.Rows).title(members.getItem(it) as org.json.JSONObject) })
        assertTrue(Screens.texts(group.window.decorView).contains("LATE NIGHT LISTENING"))
    }
}
