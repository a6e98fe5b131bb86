package app.host

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager
import app.stubs.web.StandInWeb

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
            WorkManager.initialize(app, Configuration.Builder().build())
        }
        HostMedia.install(app)
        StandInWeb.start(*HOSTS.keys.toTypedArray())
        HOSTS.forEach { (host, handler) -> StandInWeb.register(host, handler) }
    }

    /** Each outside host the app calls, with the stand-in that answers for it. */
    private val HOSTS = linkedMapOf<String, StandInWeb.Handler>(
    )
}
