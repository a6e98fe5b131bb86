package app.host

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.obdevan.and.zplayer.PlaybackService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts screens as a device would after the user opens them, for the start command and tests. */
object Screens {
    /** Prepares the host, grants storage access as the user would, starts [intent]'s activity and lets it settle. */
    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T {
        val app = RuntimeEnvironment.getApplication()
        HostSetup.prepare(app)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        intent.setClass(app, cls)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        settle()
        return activity
    }

    /** Runs the main looper while background work (coroutines, loaders, web calls) comes back. */
    fun settle(rounds: Int = 20) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(rounds) {
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    /** The texts a view tree shows, in drawing order. */
    fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
    }

    /** The bound playback service plays [album] of the host's media library, as after the user played it. */
    fun play(album: String): PlaybackService {
        val app = RuntimeEnvironment.getApplication()
        var service: PlaybackService? = null
        app.bindService(Intent(app, PlaybackService::class.java), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) { service = (binder as PlaybackService.LocalBinder).service }
            override fun onServiceDisconnected(name: ComponentName) {}
        }, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val id = app.contentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Audio.Albums._ID),
            MediaStore.Audio.Albums.ALBUM + "=?", arrayOf(album), null)!!.use { it.moveToFirst(); it.getLong(0) }
        service!!.playAlbum(id, 0)
        settle()
        return service!!
    }

    /** The user presses and releases [keys] (KeyEvent codes) on [activity]; the screen then settles briefly. */
    fun press(activity: Activity, vararg keys: Int) {
        keys.forEach {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, it))
        }
        settle(5)
    }
}
