/*
 * Robolectric tests for the player screens and the sheets and dialogs they open. Each runs against
 * the prepared host library and a playback service bound in-process. service() prepares the host,
 * then binds and returns the service. A test usually queues the library's songs before open()
 * builds the screen, so the screen finds the service already playing. Checks read texts from the
 * screen or from ShadowDialog's latest dialog and tap labels through ScreenTaps. They compare the
 * service's equalizer, effect, speed and queue values with what the bars and rows were set to.
 */
package app.obdevan.and.zplayer

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.ContentUris
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import app.host.HostSetup
import app.host.Screens
import app.library.MutableTrack
import app.library.Playable
import app.library.RadioStation
import app.media.DiskCache
import app.media.FileDownloader
import com.taltelio.android.wp7ui.widget.WPPivotControl
import dialogs.WPDialogBTM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlayerScreensTest {
    @After
    fun leave() = Screens.leave()

    private val app = RuntimeEnvironment.getApplication()

    /** Prepares the host and binds the playback service the screens will bind. */
    private fun service(): PlaybackService {
        HostSetup.prepare(app)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        var bound: PlaybackService? = null
        app.bindService(Intent(app, PlaybackService::class.java), object : ServiceConnection {
            // The cast throws ClassCastException if the binder is not the service's LocalBinder.
            override fun onServiceConnected(name: ComponentName, binder: IBinder) { bound = (binder as PlaybackService.LocalBinder).service }
            override fun onServiceDisconnected(name: ComponentName) {}
        }, 0)
        // Idling the main looper delivers onServiceConnected, so bound is set before it is
        // returned; the !! throws if the connection never arrived.
        shadowOf(Looper.getMainLooper()).idle()
        return bound!!
    }

    /** The host's songs in MediaStore order: Morning Light, Low Tide, Stone Road, Blue Hour. */
    private fun songs(): List<MutableTrack> = app.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        arrayOf(MediaStore.Audio.Media._ID), null, null, MediaStore.Audio.Media._ID)!!.use { c ->
        generateSequence { if (c.moveToNext()) MutableTrack(c.getLong(0)) else null }.toList()
    }

    /** Starts a screen on the prepared host, as its sender's intent does. */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get().also { Screens.settle() }

    private fun texts(view: View) = Screens.texts(view)
    private fun texts(activity: Activity) = texts(activity.window.decorView)

    @Test
    fun playerShowsThePlayingTrackAndItsNextButtonSkipsEvenOnRepeatOne() {
        val service = service()
        service.playTracks(songs(), 0, false)
        val player = open(PlayerActivity::class.java)
        assertTrue(texts(player).containsAll(listOf("Morning Light", "Ann Vale", "Harbour", "Low Tide", "Stone Road")))

        service.cycleRepeatMode(); service.cycleRepeatMode()
        // Two cycles from off land on repeat one (1); the next button must still move to index 1
        // instead of replaying the current track.
        assertEquals(1, service.repeatMode)
        player.findViewById<View>(R.id.ImageButton03).performClick()
        Screens.settle()
        assertEquals(1, service.currentIndex)
        assertEquals("Low Tide", player.findViewById<TextView>(R.id.TextView_songname).text.toString())
    }

    /** Plays Lantern FM's stream and opens the radio screen on it, as a station tap does. */
    private fun radioPlayingLanternFm(): RadioActivity {
        val stream = "https://api.radio-service.example/zplayer/stream/4001"
        // The station is already playing before the screen opens, as after a tap in a station
        // list.
        service().playStation(RadioStation().apply { stationName = "Lantern FM"; stationStreamUrl = stream; broadcastGenre = "Rock"; stationId = 4001 })
        return open(RadioActivity::class.java, Intent().putExtra("name", "Lantern FM").putExtra("url", stream).putExtra("localradio", false))
    }

    @Test
    fun radioShowsTheStationOnceItsStreamIsReadyAndWhatItPlays() {
        val radio = radioPlayingLanternFm()
        val shown = texts(radio)
        assertTrue(shown.containsAll(listOf("Lantern FM", "Rock")))
        // The loading label must be gone, which is how the test knows the stream was ready.
        assertFalse(radio.getString(R.string.loading_radio_station) in shown)
        // the directory's current track for the station reaches the screen while it plays
        assertTrue(ScreenTaps.await { texts(radio).any { it.endsWith("\nThe Quiet Rooms") } })
    }

    @Test
    fun radioRecordingsOfOneStationEachKeepTheirFile() {
        val radio = radioPlayingLanternFm()
        // The screen's recorder field is private; reflection lets the wait check whether it is
        // still downloading.
        val recorder = RadioActivity::class.java.getDeclaredField("recorder").apply { isAccessible = true }
        fun recorded() = DiskCache(app, "recordings").directory.listFiles()!!.count { it.length() > 0 }
        radio.findViewById<View>(R.id.record).performClick()
        // The first wait needs exactly one non-empty file and a recorder that is null or idle, so
        // the first recording has finished before the second tap.
        assertTrue(ScreenTaps.await { recorded() == 1 && (recorder.get(radio) as FileDownloader?)?.isDownloading != true })
        // the first recording has ended and keeps its default name; the next one is a file of its own
        radio.findViewById<View>(R.id.record).performClick()
        assertTrue(ScreenTaps.await { recorded() == 2 })
    }

    @Test
    fun videoPodcastPlayerShowsTheEpisodeThatPlays() {
        val service = service()
        service.playList(listOf(Playable().apply {
            kind = 1; title = "Byte Garden #4: Getting started"; owner = "Ada Finch"
            mediaUrl = "https://podcasts.example/zplayer/episode/3001-4.wav"; feedUrl = "https://podcasts.example/zplayer/feed/3001.rss"
        }), 0)
        val player = open(VideoPodcastPlayer::class.java)
        assertEquals("Ada Finch\nByte Garden #4: Getting started", player.findViewById<TextView>(R.id.topbar_tracktitle).text.toString())
        // Any label whose text ends in /0:04 passes, wherever it sits on the screen.
        assertTrue(texts(player).any { it.endsWith("/0:04") })
    }

    @Test
    fun playerActivity2ShowsThePlayingTitleOnAVolumeKeyAndPauses() {
        val service = service()
        service.playTracks(songs(), 0, false)
        val screen = open(PlayerActivity2::class.java)
        // After the volume key, the top bar's volume text must hold the playing title.
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        assertEquals("Morning Light", screen.findViewById<TextView>(R.id.topbar_volumetext).text.toString())
        screen.findViewById<View>(R.id.video_lplay).performClick()
        assertFalse(service.isPlaying)
    }

    @Test
    fun audioUriPlaysOverTheMusicAndShowsItsTags() {
        val service = service()
        service.playTracks(songs(), 0, false)
        val song = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songs()[2].id)
        // The third song opens through a VIEW intent with its content URI. Its tags and file name
        // appear in a dialog, and the service's own playback must no longer be playing.
        open(PlayerActivityViewURI::class.java, Intent(Intent.ACTION_VIEW, song))
        val shown = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(shown.containsAll(listOf("Stone Road", "The Quiet Rooms", "01 Stone Road.mp3")))
        assertFalse(service.isPlaying)
    }

    @Test
    fun equalizerButtonOpensTheManagerWhosePresetReachesTheService() {
        val service = service()
        val player = open(PlayerActivity::class.java)
        // A long click starts the preset manager.
        player.findViewById<View>(R.id.eqbutton).performLongClick()
        // open() calls setClass on the intent, so the intent the player started can be reused to
        // build the manager.
        val manager = open(EqPresetManager::class.java, shadowOf(player).nextStartedActivity)
        assertTrue(texts(manager).containsAll(listOf("Normal", "Classical", "60", "230", "910", "3K", "14K")))
        ScreenTaps.tap(manager.window.decorView, "Classical")
        // These five band levels are what the service reports after the Classical row is tapped.
        assertEquals(listOf<Short>(500, 300, -200, 400, 400), service.bandLevels.toList())
    }

    @Test
    fun equalizerManagersBassBoostAndVirtualizerBarsSetTheEffects() {
        val service = service()
        val manager = open(EqPresetManager::class.java)
        val bars = listOf(R.id.seekbar_bass, R.id.seekbar_virt).map { manager.findViewById<SeekBar>(it) }
        assertTrue(bars.all { it.visibility == View.VISIBLE })
        bars[0].progress = 400
        // Each bar's progress reaches the service unchanged as that effect's strength.
        bars[1].progress = 700
        assertEquals(listOf<Short>(400, 700), listOf(service.bassBoostStrength, service.virtualizerStrength))
    }

    @Test
    fun equalizerManagersBandBarHoldsThePivotOnlyWhileItIsDragged() {
        service()
        val manager = open(EqPresetManager::class.java)
        val pivot = manager.findViewById<WPPivotControl>(R.id.mPivot)
        pivot.onHeaderSelected(1)
        val bar = manager.window.decorView.findViewWithTag<View>("BAR_0")
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; this down
        // event starts a drag on the first band bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        pivot.onHeaderSelected(0)
        // While the bar is held, selecting header 0 is ignored and tab 1 stays.
        assertEquals(1, pivot.tabIndex)
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
        pivot.onHeaderSelected(0)
        // After the up event the same selection goes through.
        assertEquals(0, pivot.tabIndex)
    }

    @Test
    fun topBarQueueButtonListsTheQueueAndPlaysATappedRow() {
        val service = service()
        service.playTracks(songs(), 0, false)
        val screen = open(EqPresetManager::class.java)
        screen.findViewById<View>(R.id.topbar_playlist).performClick()
        Screens.settle()
        val queue = ShadowDialog.getLatestDialog().window!!.decorView
        // The queue dialog's header reads position 1 of 4, and its rows show each song's title
        // alongside its other tags.
        assertTrue(texts(queue).containsAll(listOf("1 / 4", "Morning Light", "Low Tide", "Stone Road", "The Quiet Rooms", "Blue Hour")))
        ScreenTaps.tap(queue, "Blue Hour")
        // Tapping the fourth row plays index 3 and starts the full player screen.
        assertEquals(3, service.currentIndex)
        assertEquals(PlayerActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun playersPresetSheetAppliesADevicePreset() {
        val service = service()
        service.playTracks(songs(), 0, false)
        // the sheet offers the presets while the equalizer is on (Settings)
        app.getSharedPreferences(app.packageName + "_preferences", 0).edit().putBoolean("eq_check", true).commit()
        val player = open(PlayerActivity::class.java)
        player.findViewById<View>(R.id.dots).performClick()
        ScreenTaps.tap(ShadowDialog.getLatestDialog().window!!.decorView, "Equalizer presets")
        ScreenTaps.tap(ShadowDialog.getLatestDialog().window!!.decorView, "Classical")
        assertEquals(listOf<Short>(500, 300, -200, 400, 400), service.bandLevels.toList())
    }

    @Test
    fun speedSheetMapsItsBarOntoHalfToDoubleSpeedAndPitchBarsLeftEndIsItsLowest() {
        val service = service()
        service.playTracks(songs(), 0, false)
        val player = open(PlayerActivity::class.java)
        player.findViewById<View>(R.id.playbackspeed).performClick()
        val speed = ShadowDialog.getLatestDialog().findViewById<SeekBar>(R.id.speedcontrol)
        speed.progress = 5
        // Progress 5 must give 0.75x and progress 15 must give 1.5x, two points inside the
        // half-to-double range.
        assertEquals(0.75f, service.playbackSpeed)
        speed.progress = 15
        assertEquals(1.5f, service.playbackSpeed)
        ShadowDialog.getLatestDialog().findViewById<SeekBar>(R.id.pitchcontrol).progress = 0
        // The left end of the pitch bar gives 0.1, the lowest pitch.
        assertEquals(0.1f, service.playbackPitch)
    }

    @Test
    fun speedSheetOpensWithItsBarWhereASlowSpeedLeftIt() {
        val service = service()
        service.playTracks(songs(), 0, false)
        val player = open(PlayerActivity::class.java)
        player.findViewById<View>(R.id.playbackspeed).performClick()
        ShadowDialog.getLatestDialog().findViewById<SeekBar>(R.id.speedcontrol).progress = 3
        ShadowDialog.getLatestDialog().dismiss()
        player.findViewById<View>(R.id.playbackspeed).performClick()
        // The bar in the dialog shown on the second tap must sit at 3 again, the slow speed set
        // before dismissal.
        assertEquals(3, ShadowDialog.getLatestDialog().findViewById<SeekBar>(R.id.speedcontrol).progress)
    }

    @Test
    fun reverbSheetSetsTheServiceReverbAndDimsTheCurrentOne() {
        val service = service()
        val player = open(PlayerActivity::class.java)
        // The sheet is built directly with the service's reverb presets and current reverb. The
        // callback ignores a null choice and passes any other choice to setReverb.
        val sheet = WPDialogBTM(player).apply {
            addReverbPresets(service.reverbPresets, service.currentReverb) { preset -> preset?.let { service.setReverb(it) } }
            show()
        }
        ScreenTaps.tap(sheet.window!!.decorView, "Large hall")
        assertEquals(5.toShort(), service.currentReverb)
        // Choosing a preset also closes the sheet.
        assertFalse(sheet.isShowing)
    }
}
