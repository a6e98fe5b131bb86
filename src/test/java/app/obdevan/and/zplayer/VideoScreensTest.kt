package app.obdevan.and.zplayer

import android.content.ContentUris
import android.provider.MediaStore
import app.host.Screens
import app.obdevan.and.zplayer.ScreenTaps.opened
import app.obdevan.and.zplayer.ScreenTaps.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoScreensTest {
    @After
    fun leave() = ScreenTaps.leaveScreens()

    @Test
    fun aVideoTapOpensTheFullScreenPlayerOnThatVideo() {
        val browser = Screens.start(VideoBrowser::class.java)
        tap(browser, "Harbour Live")
        val intent = opened(browser, VideoPlayerFL::class.java)
        val ids = intent.getLongArrayExtra("array")!!
        val player = Screens.start(VideoPlayerFL::class.java, intent)
        assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ids[intent.getIntExtra("position", -1)]),
            player.playerView.player!!.currentMediaItem!!.localConfiguration!!.uri)
        // an unknown duration (the host's file holds no video) reads as zero, not as ExoPlayer's TIME_UNSET
        ScreenTaps.await { player.durationText.text.isNotEmpty() }
        assertEquals("0:00/0:00", player.durationText.text.toString())
    }
}
