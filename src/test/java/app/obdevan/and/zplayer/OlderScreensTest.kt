package app.obdevan.and.zplayer

import app.host.Screens
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The older screens (MediaActivity) start with their senders' extras and show their content. */
@RunWith(RobolectricTestRunner::class)
class OlderScreensTest {
    private fun shown(a: android.app.Activity) = Screens.texts(a.window.decorView).joinToString("\n")

    @Test
    fun libraryInfoCountsTheLibrary() {
        val text = shown(Screens.start(LibraryInfoXtra::class.java))
        assertTrue(text, text.contains("4 TRACKS\n3 ALBUMS\n3 ARTISTS\n1 PLAYLISTS\n1 VIDEOS"))
    }
}
