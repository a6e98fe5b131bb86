package app.obdevan.and.zplayer

import app.host.Screens
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The older screens (MediaActivity) start with their senders' extras and show their content. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class OlderScreensTest {
    private fun shown(a: android.app.Activity) = Screens.texts(a.window.decorView).joinToString("\n")

    /** The row of list [id] that shows [text]. */
    private fun row(a: android.app.Activity, id: Int, text: String): View {
        val list = a.findViewById<RecyclerView>(id)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in Screens.texts(it) }
    }

    @Test
    fun libraryInfoCountsTheLibrary() {
        val text = shown(Screens.start(LibraryInfoXtra::class.java))
        assertTrue(text, text.contains("4 TRACKS\n3 ALBUMS\n3 ARTISTS\n1 PLAYLISTS\n1 VIDEOS"))
    }

    @Test
    fun fileBrowserOpensAFolderAndGoesBack() {
        val a = Screens.start(FileBrowser::class.java)
        val title = a.findViewById<TextView>(R.id.TextView_large_header)
        assertEquals("My device", title.text.toString())
        row(a, R.id.lay0, "etc").performClick()
        assertEquals("<\\etc", title.text.toString())
        val etc = java.io.File("/etc").listFiles { f -> !f.isHidden && f.canRead() }!!
        assertEquals(etc.size, a.findViewById<RecyclerView>(R.id.lay0).adapter!!.itemCount)
        a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("My device", title.text.toString())
    }

    @Test
    fun lyricsManagerListsSavedLyrics() {
        val folder = MeWantLyrics.lyricsFolder().apply { mkdirs() }
        java.io.File(folder, "Ann Vale####Morning Light.zpl").writeText("Morning light on the harbour")
        val text = shown(Screens.start(MeWantLyrics::class.java))
        assertTrue(text, text.contains("ARTIST: Ann Vale\nTRACK: Morning Light"))
    }
}
