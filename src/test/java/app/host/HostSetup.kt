package app.host

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.work.Configuration
import androidx.work.WorkManager
import app.obdevan.and.zplayer.PlaybackService
import app.stubs.web.AppServerStandIn
import app.stubs.web.FreeMusicArchiveStandIn
import app.stubs.web.ItunesStandIn
import app.stubs.web.LastFmStandIn
import app.stubs.web.LyricsStandIn
import app.stubs.web.MusicBrainzStandIn
import app.stubs.web.PodcastsStandIn
import app.stubs.web.RadioStandIn
import app.stubs.web.SongkickStandIn
import app.stubs.web.SoundCloudStandIn
import app.stubs.web.StandInWeb
import app.stubs.web.StaticMapsStandIn
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * What a device gives the app before it starts and Robolectric does not: WorkManager's
 * initialisation (done on a device by the merged manifest's startup provider), its media library
 * (HostMedia), and the web: the
 * stand-ins in stubs/ for the outside services, reached through this process's proxy setting.
 */
object HostSetup {
    fun prepare(app: Application) {
        try {
            WorkManager.getInstance(app)
        } catch (e: IllegalStateException) {
            // Robolectric leaves the process name unset when the manifest has application meta-data;
            // WorkManager runs work only in its default process, so it is named here.
            WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(app.packageName).build())
        }
        HostMedia.install(app)
        // A device runs the playback service when a screen binds it; Robolectric hands out its binder.
        val service = Robolectric.buildService(PlaybackService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, PlaybackService::class.java), service.onBind(Intent(app, PlaybackService::class.java)))
        StandInWeb.start(*HOSTS.keys.toTypedArray())
        HOSTS.forEach { (host, handler) -> StandInWeb.register(host, handler) }
    }

    private val itunes = ItunesStandIn()
    private val lastFm = LastFmStandIn()
    private val radio = RadioStandIn()
    private val appServer = AppServerStandIn()
    private val lyrics = LyricsStandIn()
    private val fma = FreeMusicArchiveStandIn()

    /** Each outside host the app calls, with the stand-in that answers for it. */
    private val HOSTS = linkedMapOf<String, StandInWeb.Handler>(
        "itunes.apple.com" to itunes,
        "ws.audioscrobbler.com" to lastFm,
        "www.last.fm" to lastFm,
        "musicbrainz.org" to MusicBrainzStandIn(),
        "api.songkick.com" to SongkickStandIn(),
        "maps.googleapis.com" to StaticMapsStandIn(),
        "api.radio-service.example" to radio,
        "directory.shoutcast.com" to radio,
        "www.shoutcast.com" to radio,
        "podcasts.example" to PodcastsStandIn(),
        "player.example" to StandInWeb.Handler { r -> (if (r.uri.path.startsWith("/featured/")) fma else appServer).handle(r) },
        "albums.example" to appServer,
        "api.example" to appServer,
        "www.lyricsreg.com" to lyrics,
        "webservices.lyrdb.com" to lyrics,
        "api.soundcloud.com" to SoundCloudStandIn(),
        "freemusicarchive.org" to fma,
    )
}
