/*
 * Robolectric tests for the playback service, which is started and bound in-process before each
 * test and destroyed after it. A local broadcast receiver records every media, meta and play-state
 * intent the service sends. last() picks the newest intent of one action, so a test can check what
 * the screens would be told. Queues come from generated silent WAV files or from songs added to
 * the media store stub, and the tests walk them with next, previous, repeat and shuffle. One test
 * plays browse-tree items through a MediaBrowserCompat session's transport controls.
 */
package app.obdevan.and.zplayer

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.provider.MediaStore
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import androidx.media.MediaBrowserServiceCompat
import app.host.HostSetup
import app.obdevan.and.zplayer.db.AppDatabase
import app.library.Playable
import app.obdevan.stubs.media.MediaStoreProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class PlaybackServiceTest {
    private lateinit var controller: ServiceController<PlaybackService>
    private lateinit var service: PlaybackService
    /**
     * JUnit makes a new instance for each test, so this list holds only the current test's
     * broadcasts, oldest first.
     */
    private val received = ArrayList<Intent>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) { received.add(intent) }
    }

    @Before
    fun bind() {
        val ctx = RuntimeEnvironment.getApplication()
        // The receiver is registered before the service is built, so broadcasts sent during create
        // and the first start command are captured too.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(receiver, IntentFilter("app.obdevan.and.zplayer.mediachange").apply {
            addAction("app.obdevan.and.zplayer.metachanged")
            addAction("app.obdevan.and.zplayer.playstatechanged")
        })
        // startCommand(0, 1) delivers a start with no flags and start id 1 after onCreate; binding
        // then returns the LocalBinder, whose getService gives the tests that same instance.
        controller = Robolectric.buildService(PlaybackService::class.java).create().startCommand(0, 1)
        service = (controller.get().onBind(Intent(ctx, PlaybackService::class.java)) as PlaybackService.LocalBinder).getService()
    }

    @After
    fun unbind() {
        controller.destroy()
    }

    /** Local tracks from file paths: a second of 8 kHz mono silence each, as WAV. */
    private fun tracks(n: Int): List<Playable> = (1..n).map { i ->
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "t$i.wav")
        // 16000 bytes of PCM are 8000 mono 16-bit samples, one second at 8 kHz.
        val pcm = 16000
        file.writeBytes(ByteBuffer.allocate(44 + pcm).order(ByteOrder.LITTLE_ENDIAN).apply {
            // This is the standard 44-byte RIFF/WAVE header: the RIFF size is the file length less
            // 8, here 36 + 16000, and the fmt chunk is 16 bytes long.
            put("RIFF".toByteArray()); putInt(36 + pcm); put("WAVEfmt ".toByteArray()); putInt(16)
            // Format 1 is PCM, with one channel, 8000 samples a second, 16000 bytes a second (8000
            // × 1 channel × 2 bytes), block align 2 and 16 bits a sample; the data bytes allocate
            // left at zero are silence.
            putShort(1); putShort(1); putInt(8000); putInt(16000); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(pcm)
        }.array())
        Playable().apply { setMediaId(i.toLong()); setTitle("Track $i"); setArtist("Artist"); setFilePath(file.path) }
    }

    @Test
    fun playsAnAlbumFromTheMediaLibraryWithItsTags() {
        val media = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val paths = tracks(2).map { it.filePath }
        val first = media.addSong("Blue", "Ann", "Sky", "Pop", 1000, paths[0])
        media.addSong("Grey", "Ann", "Sky", "Pop", 1000, paths[1])
        // The album id is queried back from the stub for the first song's row, whose id addSong
        // returned.
        val albumId = RuntimeEnvironment.getApplication().contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Audio.Media.ALBUM_ID), "_id=$first", null, null)!!.use { it.moveToFirst(); it.getLong(0) }

        assertTrue(service.playAlbum(albumId, 0))
        assertEquals(2, service.queue.size)
        val now = service.mediaChangeIntent
        assertEquals(listOf("Blue", "Ann", "Sky"), listOf("title", "artist", "album").map { now.getStringExtra(it) })
        assertEquals(albumId, now.getLongExtra("album_ID", -1))
        assertEquals(first, service.currentTrackId)
    }

    /**
     * Runs every task due on the main looper, which is where LocalBroadcastManager delivers the
     * service's broadcasts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Throws NoSuchElementException when no broadcast of that action has arrived yet.
     */
    private fun last(action: String) = received.last { it.action == "app.obdevan.and.zplayer.$action" }

    @Test
    fun walksTheQueueAndTellsTheScreens() {
        assertTrue(service.playList(tracks(3), 0))
        idle()
        assertEquals("Track 1", last("mediachange").getStringExtra("title"))
        assertTrue(last("playstatechanged").getBooleanExtra("isplaying", false))
        assertEquals(0, PlaybackService.getPlayingMode())

        service.playNext(true)
        idle()
        assertEquals(1, service.currentIndex)
        assertEquals("Track 2", last("mediachange").getStringExtra("title"))
        service.playPrevious()
        assertEquals(0, service.currentIndex)

        service.playAt(2)
        // playAt jumps straight to the last index, so the next call starts from the end of the
        // queue.
        service.playNext(true)
        idle()
        // Repeat off: the end of the queue stops on the last item.
        assertEquals(2, service.currentIndex)
        assertFalse(service.isPlaying)

        // One cycle from off turns on repeat all (2), which makes next wrap from the last item to
        // index 0.
        service.cycleRepeatMode()
        idle()
        assertEquals(2, last("metachanged").getIntExtra("repeatmode", -1))
        service.playNext(true)
        assertEquals(0, service.currentIndex)
    }

    @Test
    fun aRemountedCardLeavesTheSavedQueueAsItWas() {
        service.playList(tracks(3), 0)
        idle()
        service.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")))
        idle()
        assertEquals(3, service.queue.size)
    }

    @Test
    fun repeatCyclesOffAllOneAndKeepsRepeatOneOutOfShuffle() {
        service.playList(tracks(2), 0)
        // Starting from off, three cycles give all (2), one (1), and back to off (0).
        val seen = (1..3).map { service.cycleRepeatMode(); service.repeatMode }
        assertEquals(listOf(2, 1, 0), seen)

        service.cycleRepeatMode(); service.cycleRepeatMode()
        // Two cycles set repeat one (1). Turning shuffle on lifts it to repeat all (2), and
        // choosing repeat one again turns shuffle off, so the two never hold together.
        service.toggleShuffle()
        assertEquals(1, service.shuffleMode)
        assertEquals(2, service.repeatMode)
        service.cycleRepeatMode()
        assertEquals(0, service.shuffleMode)
    }

    @Test
    fun aForegroundStartWithNothingToPlayIsAnsweredAndStops() {
        // With the tables cleared there is no saved queue; the service must still post a
        // foreground notification, here id 150, and then stop itself.
        AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables()
        val started = Robolectric.buildService(PlaybackService::class.java, Intent("zplayer.togglepause")).create().startCommand(0, 1)
        assertEquals(150, shadowOf(started.get()).lastForegroundNotificationId)
        assertTrue(shadowOf(started.get()).isStoppedBySelf)
        started.destroy()
    }

    @Test
    fun carPlaysTheBrowseTreesItemsThroughTheSession() {
        val app = RuntimeEnvironment.getApplication()
        HostSetup.prepare(app)
        val tree = Robolectric.buildService(MediaBrowserServiceZ::class.java).create().get()
        idle()
        val name = ComponentName(app, MediaBrowserServiceZ::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(name, tree.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        val car = MediaBrowserCompat(app, name, MediaBrowserCompat.ConnectionCallback(), null).apply { connect() }
        idle()
        val lists = HashMap<String, List<MediaBrowserCompat.MediaItem>>()
        for (parent in listOf("70", "100", "90")) car.subscribe(parent, object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(id: String, children: List<MediaBrowserCompat.MediaItem>) { lists[id] = children }
        })
        // Three entries mean the album, genre and playlist parents have each answered.
        ScreenTaps.await { lists.size == 3 }
        val controls = MediaControllerCompat(app, car.sessionToken).transportControls
        // an album, a genre and a playlist, each in its own order; Jazz's row id is Night Shift's too
        val played = listOf("70" to "Harbour", "100" to "Jazz", "90" to "Favourites").map { (list, title) ->
            controls.playFromMediaId(lists[list]!!.first { it.description.title == title }.mediaId, null)
            idle()
            // Each entry lists the title now playing, taken from the newest media broadcast,
            // followed by the service's upcoming titles with nulls dropped.
            listOf(last("mediachange").getStringExtra("title")) + tree.playbackService.upcomingTracks.filterNotNull()
        }
        assertEquals(listOf(listOf("Morning Light", "Low Tide"), listOf("Blue Hour"), listOf("Blue Hour", "Morning Light")), played)
    }

    @Test
    fun shufflePlaysEachItemOnceARound() {
        service.playList(tracks(5), 0)
        service.toggleShuffle()
        val order = mutableListOf(service.currentIndex)
        repeat(4) { service.playNext(true); order.add(service.currentIndex) }
        // Five distinct indices across five tracks mean every item came up exactly once.
        assertEquals((0..4).toSet(), order.toSet())
        // Without repeat the round ends on its last item.
        service.playNext(true)
        assertEquals(order.last(), service.currentIndex)
        // Previous walks back through the round.
        service.playPrevious()
        // order[3] is the item that played just before the last one of the round.
        assertEquals(order[3], service.currentIndex)
    }
}
