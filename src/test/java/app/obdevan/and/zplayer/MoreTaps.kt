package app.obdevan.and.zplayer

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.host.Screens

/** What a user finds and taps on the screens of MoreScreensTest, SettingsScreensTest and EventsScreensTest. */
object MoreTaps {
    /** The views of [type] in [root]'s tree, in drawing order. */
    fun <T : View> all(root: View, type: Class<T>): List<T> =
        (if (type.isInstance(root)) listOf(type.cast(root)) else emptyList()) +
            if (root is ViewGroup) (0 until root.childCount).flatMap { all(root.getChildAt(it), type) } else emptyList()

    /** Fails unless the screen shows each of [texts]. */
    fun assertShows(root: View, vararg texts: String) {
        val shown = Screens.texts(root)
        if (!shown.containsAll(texts.toList())) throw AssertionError("${texts.filter { it !in shown }} not shown; shown: $shown")
    }

    /** Taps what shows [text]: the nearest view around it that takes clicks (its row, tile or button). */
    fun tap(root: View, text: String) {
        var view: View = all(root, TextView::class.java).firstOrNull { it.isShown && it.text.toString() == text }
            ?: throw AssertionError("'$text' is not shown; shown: ${Screens.texts(root)}")
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }
}
