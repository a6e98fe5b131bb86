/*
 * Checks that tapping a video in VideoBrowser opens VideoPlayerFL on that video, and that playback
 * survives pausing and resuming the player screen. The browser's intent carries a long array of
 * MediaStore video ids and a position into it. The test starts the player with that intent and
 * compares the current media item's URI with the content URI built from the chosen id.
 */
package app.obdevan.and.zplayer

import android.content.ContentUris
import android.provider.MediaStore
import app.host.Screens
import app.obdevan.and.zplayer.ScreenTaps.opened
import app.obdevan.and.zplayer.ScreenTaps.tap
import org.junit.After
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoScreensTest {
    @After
    fun leave() = Screens.leave()

    @Test
    fun aVideoTapOpensTheFullScreenPlayerOnThatVideo() {
        val browser = Screens.start(VideoBrowser::class.java)
        tap(browser, "Harbour Live")
        val intent = opened(browser, VideoPlayerFL::class.java)
        val ids = intent.getLongArrayExtra("array")!!
        val player = Screens.start(VideoPlayerFL::class.java, intent)
        // The expected URI appends ids[position] to the external video collection URI, so the
        // intent's array and position must agree with what the player loaded.
        assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ids[intent.getIntExtra("position", -1)]),
            player.playerView.player!!.currentMediaItem!!.localConfiguration!!.uri)
        // once opened, the player shows the video's length
        ScreenTaps.await { player.durationText.text.endsWith("/1:35") }
        // The duration text reads as position/length, and only the part after the last slash is
        // compared.
        assertEquals("1:35", player.durationText.text.split('/').last())
    }

    @Test
    fun aVideoPlayingWhenTheScreenIsLeftPlaysOnOnReturn() {
        val browser = Screens.start(VideoBrowser::class.java)
        tap(browser, "Harbour Live")
        val player = Screens.start(VideoPlayerFL::class.java, opened(browser, VideoPlayerFL::class.java))
        // Playback must have begun and moved past zero before the pause, or the later isPlaying
        // check could not tell a resumed player from one that never started.
        assertTrue(ScreenTaps.await { player.playerView.player!!.isPlaying && player.playerView.player!!.currentPosition > 0 })
        // Pause and resume go straight through the instrumentation, with the looper settled after
        // each so the player screen can react before its state is read.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(player)
        Screens.settle(2)
        assertFalse(player.playerView.player!!.isPlaying)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(player)
        Screens.settle(2)
        assertTrue(player.playerView.player!!.isPlaying)
    }
}
