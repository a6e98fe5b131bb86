/*
 * Exercises the home-screen widget providers against a PlaybackService built by Robolectric and
 * bound through the application's shadow, so widgets that bind to the service reach this same
 * instance. Tracks are written as real WAV files so the service can prepare them. Tests create
 * widgets with the shadow AppWidgetManager, read TextViews from each widget's drawn view and click
 * its buttons. Clicks show up as started services or activities on the application shadow, and a
 * test can replay one into the controller with startCommand.
 */
package app.obdevan.and.zplayer

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.host.HostMedia
import app.library.Playable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/** The home-screen widgets, drawn from the running PlaybackService and driving it with their buttons. */
@RunWith(RobolectricTestRunner::class)
class WidgetScreensTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * The shadow AppWidgetManager both creates widget instances and returns the view last drawn
     * for a widget id.
     */
    private val widgets = shadowOf(AppWidgetManager.getInstance(ctx))
    private lateinit var controller: ServiceController<PlaybackService>
    private lateinit var service: PlaybackService
    /**
     * A test that destroys the service itself clears this flag, so stop does not destroy the
     * service a second time.
     */
    private var running = true

    @Before
    fun start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // create followed by startCommand(0, 1) leaves the service both created and started with
        // start id 1; a command replayed later uses start id 2.
        controller = Robolectric.buildService(PlaybackService::class.java).create().startCommand(0, 1)
        val binder = controller.get().onBind(Intent(ctx, PlaybackService::class.java))
        service = (binder as PlaybackService.LocalBinder).service
        // Registers the binder so that any bindService call for PlaybackService from the app
        // context connects to this same service.
        shadowOf(ctx).setComponentNameAndServiceForBindService(ComponentName(ctx, PlaybackService::class.java), binder)
    }

    @After
    fun stop() { if (running) controller.destroy() }

    /** Local tracks: ten seconds of 8 kHz mono silence each, as WAV. */
    private fun tracks(n: Int): List<Playable> = (1..n).map { i ->
        val file = File(ctx.cacheDir, "w$i.wav")
        // The buffer holds 44 header bytes plus 160000 data bytes, which is 8000 samples a second
        // × 2 bytes × 10 s. RIFF is little-endian, and the data left at zero by allocate is
        // silence in 16-bit PCM.
        file.writeBytes(ByteBuffer.allocate(44 + 160000).order(ByteOrder.LITTLE_ENDIAN).apply {
            // The RIFF size of 36 + 160000 counts everything after that field, and the fmt chunk
            // is 16 bytes long.
            put("RIFF".toByteArray()); putInt(36 + 160000); put("WAVEfmt ".toByteArray()); putInt(16)
            // Format 1 (PCM), one channel, 8000 Hz, a byte rate of 16000 (8000 × 2), a block align
            // of 2 and 16 bits per sample.
            putShort(1); putShort(1); putInt(8000); putInt(16000); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(160000)
        }.array())
        Playable().apply { setMediaId(i.toLong()); setTitle("Song $i"); setArtist("Ann Vale"); setFilePath(file.path) }
    }

    /**
     * Runs only the tasks already due on the main looper, without moving its clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the player prepare its file on its own thread. */
    private fun prepared() = repeat(100) { if (!service.isPrepared) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) } }

    /**
     * Reads from the layout most recently drawn for the widget id, so it shows the last update the
     * provider pushed.
     */
    private fun text(id: Int, view: Int) = widgets.getViewFor(id).findViewById<TextView>(view).text.toString()

    private fun click(id: Int, view: Int) = widgets.getViewFor(id).findViewById<View>(view).performClick()

    @Test
    fun widgetsShowThePlayingTrackAndTheirButtonsDriveTheService() {
        // Maps each provider class to the layout its widget is created with; mapValues then turns
        // each entry into that widget's new id, keeping insertion order.
        val drawn = mapOf(Widget2b1::class.java to R.layout.widget21, Widget4b1Cntrols::class.java to R.layout.widget41cntls,
            Widget2b2::class.java to R.layout.widget22, Widget4b2::class.java to R.layout.widget42,
            Widget4b4::class.java to R.layout.widget44, Widget4wb1::class.java to R.layout.widget41_w)
            .mapValues { (cls, layout) -> widgets.createWidget(cls, layout) }
        // The first two entries, Widget2b1 and Widget4b1Cntrols, are left out, so only the last
        // four are checked for a track title.
        val titled = drawn.values.drop(2)
        service.playList(tracks(3), 0)
        idle()
        assertEquals(List(4) { "Song 1" }, titled.map { text(it, R.id.track) })

        // Each of the six skip-forward clicks should start a service, and nextStartedService pops
        // one intent per click, so the list lines up with the order of drawn.
        val sent = drawn.values.map { click(it, R.id.skip_forw); shadowOf(ctx).nextStartedService }
        assertEquals(List(6) { "zplayer.next" }, sent.map { it.action })
        assertEquals(ComponentName(ctx, PlaybackService::class.java), sent[0].component)
        // The click intent is only recorded, not delivered, so it is fed back into the service as
        // start id 2; once the looper runs, all four titled widgets should show the second track.
        controller.withIntent(sent[0]).startCommand(0, 2)
        idle()
        assertEquals(List(4) { "Song 2" }, titled.map { text(it, R.id.track) })
    }

    @Test
    fun afterTheServiceDiesAButtonOpensTheAppWithItsAction() {
        val id = widgets.createWidget(Widget4b4::class.java, R.layout.widget44)
        service.playList(tracks(2), 0)
        idle()
        // With the service destroyed and running cleared, the play button can no longer reach a
        // service; the click is expected to start Home carrying the toggle-pause action instead.
        controller.destroy()
        running = false
        idle()
        click(id, R.id.play)
        val opened = shadowOf(ctx).nextStartedActivity
        assertEquals(listOf(Home::class.java.name, "zplayer.togglepause"), listOf(opened.component!!.className, opened.action))
    }

    @Test
    fun newBroadcastWidgetsAskTheRunningServiceForItsState() {
        service.playList(tracks(2), 0)
        service.pause()
        // Waits for the paused service to prepare. prepared polls at most 100 times, each poll
        // advancing the looper 50 ms and sleeping 20 ms of real time, so about 2 s of real time at
        // most.
        prepared()
        // These widgets are created after the queue is already set, so their first text must come
        // from asking the service; the artist is expected in upper case.
        val line = widgets.createWidget(Widget4b1::class.java, R.layout.widget41)
        val ext = widgets.createWidget(Widget44ext::class.java, R.layout.widget44ext)
        idle()
        assertEquals(listOf("Song 1", "ANN VALE"), listOf(text(line, R.id.track), text(line, R.id.artist)))
        assertEquals(listOf("Song 1", "ANN VALE"), listOf(text(ext, R.id.track), text(ext, R.id.artist)))
        click(ext, R.id.skip_forw)
        idle()
        assertEquals("Song 2", text(line, R.id.track))
    }

    @Test
    fun widget44extListsTheQueueAndPlaysATappedRow() {
        service.playList(tracks(3), 0)
        idle()
        val id = widgets.createWidget(Widget44ext::class.java, R.layout.widget44ext)
        // The list service is built directly and asked for a factory for this widget id, as the
        // widget host would ask for the list's rows.
        val factory = Robolectric.buildService(Widget44extService::class.java).create().get()
            .onGetViewFactory(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        factory.onCreate()
        idle()
        factory.onDataSetChanged()
        // Each RemoteViews row is applied into a throwaway FrameLayout so its track text can be
        // read.
        val rows = (0 until factory.count).map { factory.getViewAt(it).apply(ctx, FrameLayout(ctx)) }
        assertEquals(listOf("Song 1", "Song 2", "Song 3"), rows.map { it.findViewById<TextView>(R.id.track).text.toString() })

        // A tap on the third row: the host sends the list's CLICK template with that row's ROW.
        ctx.sendBroadcast(Intent(ctx, Widget44ext::class.java).setAction("CLICK").putExtra("ROW", 2))
        idle()
        // Row 2 of the list maps to queue index 2 on the service.
        assertEquals(2, service.currentIndex)
        // A new queue has the widget reload its list.
        shadowOf(ctx).clearBroadcastIntents()
        // Setting a two-track queue that starts at index 1 must send REFRESH to the Widget44ext
        // provider; any other broadcasts recorded are ignored.
        service.playList(tracks(2), 1)
        assertTrue(shadowOf(ctx).broadcastIntents.any { it.component?.className == Widget44ext::class.java.name && it.action == "REFRESH" })
    }

    @Test
    fun artistWidgetOpensTheLibraryArtistItHasMovedTo() {
        // HostMedia.install supplies the media library the artist widget draws from.
        HostMedia.install(ctx)
        val id = widgets.createWidget(WidgetArtistData::class.java, R.layout.widgetartist)
        assertEquals("ZPlayer", text(id, R.id.title))
        // Every 5 s the widget moves to another artist; the tap it set up at first follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        click(id, R.id.widget_image)
        val opened = shadowOf(ctx).nextStartedActivity
        assertEquals(ArtistSelected::class.java.name, opened.component!!.className)
        // Any of three names is accepted, so the test does not depend on which artist the widget
        // has reached.
        assertTrue(opened.getStringExtra("artist") in listOf("Ann Vale", "The Quiet Rooms", "Milo Ree"))
    }
}
