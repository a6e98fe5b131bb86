package app.host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.KeyEvent
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The host's part of a start: launches one activity of the app under Robolectric, lets the main
 * looper run, saves a PNG of its window under target/ and prints the texts the screen shows.
 *
 *   mvn -o test -Dtest=StartApp [-Dstart.activity=Home] [-Dstart.extras=key=value,key2=value2]
 *       [-Dstart.play=Harbour] [-Dstart.keys=VOLUME_UP]
 *
 * Extras are put as strings, or as longs where the value is a whole number and the key is named
 * with a trailing ":long" (id:long=5). start.play: after the start, the playback service plays that
 * album of the host's library. start.keys: keys the user then presses (KeyEvent names without
 * "KEYCODE_"), e.g. VOLUME_UP, which shows the control bar with what is playing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val name = System.getProperty("start.activity")?.takeIf { it.isNotBlank() } ?: "Home"
        val cls = Class.forName(if ('.' in name) name else "app.obdevan.and.zplayer.$name")
            .asSubclass(Activity::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        System.getProperty("start.extras")?.split(',')?.filter { '=' in it }?.forEach {
            val (key, value) = it.split('=', limit = 2)
            if (key.endsWith(":long")) intent.putExtra(key.removeSuffix(":long"), value.toLong())
            else if (key.endsWith(":int")) intent.putExtra(key.removeSuffix(":int"), value.toInt())
            else intent.putExtra(key, value)
        }
        val activity = Screens.start(cls, intent)
        System.getProperty("start.play")?.takeIf { it.isNotBlank() }?.let { Screens.play(it) }
        System.getProperty("start.keys")?.split(',')?.filter { it.isNotBlank() }?.forEach {
            Screens.press(activity, KeyEvent.keyCodeFromString("KEYCODE_" + it.trim()))
        }
        val root = activity.window.decorView
        val width = 480
        val height = 800
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/start-${cls.simpleName}.png")
        out.parentFile?.mkdirs()
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== ${cls.simpleName} started; window saved to ${out.path}")
        println("== texts shown:")
        Screens.texts(root).forEach { println("  $it") }
    }
}
