package app.obdevan.and.zplayer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.host.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** What a user does on a started screen: reads its texts, taps a text, follows the screen it opens. */
object ScreenTaps {
    /** Lays the window out at the start command's size, so lists bind their rows. */
    private fun layOut(root: View): View {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        return root
    }

    fun texts(activity: Activity): List<String> = Screens.texts(layOut(activity.window.decorView))

    /** Lets the main looper run until [done] holds or 30 s pass: web loads and workers take longer on a busy machine. */
    fun await(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) Screens.settle(1)
        return done()
    }

    /** Checks that [activity] comes to show all of [wanted]; returns all it shows. */
    fun shows(activity: Activity, vararg wanted: String): List<String> {
        await { texts(activity).containsAll(wanted.toList()) }
        return texts(activity).also { assertTrue("$it", it.containsAll(wanted.toList())) }
    }

    private fun find(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the text shown in [root] as a finger would: the nearest view that listens for taps gets it. */
    fun tap(root: View, text: String) {
        await { find(layOut(root), text) != null }
        var view = find(root, text) ?: error("\"$text\" is not shown: ${Screens.texts(root)}")
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        Screens.settle()
    }

    fun tap(activity: Activity, text: String) = tap(activity.window.decorView, text)

    /** Types [query] into the screen's search box and taps its search button. */
    fun search(screen: Activity, query: String) {
        screen.findViewById<TextView>(R.id.search).text = query
        screen.findViewById<View>(R.id.searchbut).performClick()
    }

    /** The activity [from] started last, checked to be [to]. */
    fun opened(from: Activity, to: Class<out Activity>): Intent {
        await { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(to.name, intent?.component?.className)
        return intent
    }

    /** The views of [type] in [root]'s tree, in drawing order. */
    fun <T : View> all(root: View, type: Class<T>): List<T> =
        (if (type.isInstance(root)) listOf(type.cast(root)) else emptyList()) +
            if (root is ViewGroup) (0 until root.childCount).flatMap { all(root.getChildAt(it), type) } else emptyList()

    /** Fails unless the screen shows each of [texts] as it is laid out now. */
    fun assertShows(root: View, vararg texts: String) {
        val shown = Screens.texts(root)
        if (!shown.containsAll(texts.toList())) throw AssertionError("${texts.filter { it !in shown }} not shown; shown: $shown")
    }
}
