/*
 * Each test builds a PlaybackService with Robolectric, binds it once for its LocalBinder, and
 * destroys it afterwards. The Last.fm tests register a handler for the audioscrobbler host with
 * StandInWeb, store a switch and credentials in the default preferences, and run ScrobblingService
 * by calling onHandleIntent directly on the intent that was started. The other tests hand
 * ExposedService a bind answer, feed wearable message paths, and query search suggestion rows,
 * reading started services and activities back from the application's shadow.
 */
package app.obdevan.and.zplayer

import android.app.SearchManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import app.host.HostSetup
import app.library.Playable
import app.stubs.web.LastFmStandIn
import app.stubs.web.StandInWeb
import com.google.android.gms.wearable.MessageEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.net.URLDecoder

/** What the playback service reaches and what reaches it: Last.fm, other apps, a wearable, search. */
@RunWith(RobolectricTestRunner::class)
class ServiceLinksTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private lateinit var controller: ServiceController<PlaybackService>
    private lateinit var binder: PlaybackService.LocalBinder

    @Before
    fun start() {
        controller = Robolectric.buildService(PlaybackService::class.java).create()
        // onBind is called directly with an intent for the service, and the cast expects the
        // LocalBinder back.
        binder = controller.get().onBind(Intent(ctx, PlaybackService::class.java)) as PlaybackService.LocalBinder
    }

    @After
    fun stop() { controller.destroy() }

    @Test
    fun playingATrackTellsLastFmWhatIsNowPlaying() {
        val calls = mutableListOf<String>()
        HostSetup.prepare(ctx)
        // Each request body is URL-decoded and logged before LastFmStandIn answers it, so calls
        // keeps the methods in the order they were sent.
        StandInWeb.register("ws.audioscrobbler.com") { r -> calls.add(URLDecoder.decode(String(r.body), "UTF-8")); LastFmStandIn().handle(r) }
        val settings = PreferenceManager.getDefaultSharedPreferences(ctx)
        settings.edit().putBoolean("nowplaying_check", true).putString("LASTFM_USER_KEY", "annfan")
            .putString("LASTFM_USER_PASS", "harbour").commit()

        // The library's second song (HostMedia).
        binder.service.playList(listOf(Playable().apply { setMediaId(2); setTitle("Low Tide"); setArtist("Ann Vale") }), 0)
        // playList does not reach Last.fm itself: it starts ScrobblingService with the nowplaying
        // action, which the test then runs by hand.
        val sent = shadowOf(ctx).nextStartedService
        assertEquals(listOf(ScrobblingService::class.java.name, "zplayer.nowplaying"), listOf(sent.component!!.className, sent.action))
        Robolectric.buildService(ScrobblingService::class.java, sent).create().get().onHandleIntent(sent)

        // The method name is cut from each body between method= and the next &, so the session
        // call must come before the now-playing call.
        assertEquals(listOf("auth.getMobileSession", "track.updateNowPlaying"), calls.map { it.substringAfter("method=").substringBefore('&') })
        // calls[1] is the now-playing body; its artist and track values are cut out the same way.
        assertEquals(listOf("Ann Vale", "Low Tide"), listOf("artist", "track").map { calls[1].substringAfter("&$it=").substringBefore('&') })
        // The session key from the first call is kept in the preferences.
        assertNotNull(settings.getString("session_key", null))
    }

    @Test
    fun scrobblesLastFmCouldNotTakeAreKeptAndSentWithTheNext() {
        HostSetup.prepare(ctx)
        var down = true
        val scrobbled = mutableListOf<String>()
        StandInWeb.register("ws.audioscrobbler.com") { r ->
            val call = URLDecoder.decode(String(r.body), "UTF-8")
            // While down, a scrobble gets 503 and nothing is recorded; otherwise the reply is
            // passed on and the first track= or track[0]= value in the body is added to scrobbled.
            if (down && "track.scrobble" in call) StandInWeb.Response.text(503, "text/plain", "Service Unavailable")
            else LastFmStandIn().handle(r).also { Regex("&track(\\[0])?=([^&]*)").find(call)?.let { scrobbled += it.groupValues[2] } }
        }
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("scrobble_check", true)
            .putString("LASTFM_USER_KEY", "annfan").putString("LASTFM_USER_PASS", "harbour").commit()
        // Each finished track starts the service anew, as PlaybackService does.
        fun finished(title: String) {
            val intent = Intent(ctx, ScrobblingService::class.java).setAction("zplayer.scrobbletrack")
                .putExtra("title", title).putExtra("artist", "Ann Vale").putExtra("album", "Harbour")
            // onDestroy runs after each intent, so a scrobble that failed has to outlive that
            // service instance to reach a later run.
            Robolectric.buildService(ScrobblingService::class.java, intent).create().get().apply { onHandleIntent(intent) }.onDestroy()
        }
        finished("Morning Light")
        // The failure is lifted before the second track, so Morning Light can only be recorded if
        // it was kept and sent again.
        down = false
        finished("Low Tide")
        finished("Stone Road")
        // The kept scrobble is recorded first, ahead of the two tracks finished after it.
        assertEquals(listOf("Morning Light", "Low Tide", "Stone Road"), scrobbled)
    }

    @Test
    fun exposedServiceStartsAndHandsOutThePlaybackService() {
        // A bind to PlaybackService is answered with the test's binder, so ExposedService reaches
        // the same service instance.
        shadowOf(ctx).setComponentNameAndServiceForBindService(ComponentName(ctx, PlaybackService::class.java), binder)
        val exposed = Robolectric.buildService(ExposedService::class.java).create().get()
        // Idling the main looper delivers the bind connection before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PlaybackService::class.java.name, shadowOf(ctx).nextStartedService.component!!.className)
        // assertSame checks that the exposed binder hands out that very instance.
        assertSame(binder.service, (exposed.onBind(Intent()) as ExposedService.ExposedPlaybackBinder).service)
    }

    @Test
    fun wearableMessagesBecomePlayerActions() {
        // The service is built but not created; onMessageReceived is called directly with an event
        // that carries only a path.
        val wear = Robolectric.buildService(WearMessageService::class.java).get()
        fun send(path: String) = wear.onMessageReceived(object : MessageEvent {
            override fun getRequestId() = 0
            override fun getPath() = path
            override fun getSourceNodeId() = "watch"
            override fun getData() = ByteArray(0)
        })
        val paths = listOf("/hello-zplayer-wear", "/play", "/pause", "/togglepause", "/next", "/prev", "/love", "/shuffle", "/repeatcyle", "/stop")
        // Each path must start one service intent, read back in order; /prev maps to previous,
        // /love to togglelove and /repeatcyle to cyclerepeat.
        val actions = paths.map { send(it); shadowOf(ctx).nextStartedService.action }
        assertEquals(listOf("wearablestarted", "play", "pause", "togglepause", "next", "previous", "togglelove", "toggleshuffle",
            "cyclerepeat", "stop").map { "zplayer.$it" }, actions)
        // /launchme starts the Home activity rather than a service action.
        send("/launchme")
        assertEquals(Home::class.java.name, shadowOf(ctx).nextStartedActivity.component!!.className)
    }

    @Test
    fun podcastSearchSuggestsEarlierQueries() {
        // Registering the provider under its authority lets the resolver's calls reach it.
        Robolectric.setupContentProvider(PodcastSearchProvider::class.java, PodcastSearchProvider.AUTHORITY)
        val resolver = ctx.contentResolver
        // The rows that SearchRecentSuggestions.saveRecentQuery writes.
        for (q in listOf("jazz hour", "rock talk")) resolver.insert(Uri.withAppendedPath(PodcastSearchProvider.CONTENT_URI, "suggestions"),
            ContentValues().apply { put("display1", q); put("query", q); put("date", System.currentTimeMillis()) })
        // The search dialog's query for what the user has typed (searchable.xml: searchSuggestSelection " ?").
        val found = resolver.query(Uri.withAppendedPath(PodcastSearchProvider.CONTENT_URI, SearchManager.SUGGEST_URI_PATH_QUERY),
            null, " ?", arrayOf("jaz"), null)!!.use { c -> List(c.count) { c.moveToNext(); c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_QUERY)) } }
        // Only the row containing the typed text matches: "jaz" finds "jazz hour" and not "rock
        // talk".
        assertEquals(listOf("jazz hour"), found)
    }
}
