package app.host

import android.media.session.ISession
import android.media.session.ISessionController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.os.Binder
import android.os.Bundle
import android.os.Process
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaSessionManager
import org.robolectric.util.ReflectionHelpers

/**
 * The device's media session service: Robolectric's sessions answer no controller. Here what a
 * controller (a car, a watch) asks to play by its media id reaches the session's callback, as the
 * system passes it on; the session's other calls do nothing.
 */
@Implements(MediaSessionManager::class)
class HostMediaSessions : ShadowMediaSessionManager() {
    @Implementation
    protected fun createSession(session: MediaSession.CallbackStub, tag: String, info: Bundle?): ISession {
        val binder = Binder()
        val controller = ReflectionHelpers.createDelegatingProxy(ISessionController::class.java, object {
            fun asBinder() = binder
            fun playFromMediaId(caller: String, mediaId: String, extras: Bundle?) =
                session.onPlayFromMediaId(caller, Process.myPid(), Process.myUid(), mediaId, extras)
        })
        return ReflectionHelpers.createDelegatingProxy(ISession::class.java, object { fun getController() = controller })
    }
}
