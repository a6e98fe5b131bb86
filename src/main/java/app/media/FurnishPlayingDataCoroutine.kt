/*
 * Shows lyrics longer than 50 characters as simple-text cleaned HTML, clears the playing text
 * otherwise, and ignores exceptions.
 */
package app.media

import android.text.Spanned
import org.jsoup.Jsoup
import org.jsoup.safety.Safelist

internal fun furnishPlayingDataCoroutine(lyrics: Spanned?, adapter: HistoryAdapter) {
    try {
        if (lyrics != null && lyrics.length > 50) {
            val cleaned = Jsoup.clean(MediaUtils.htmlToText(lyrics.toString()), Safelist.simpleText())
            adapter.setFormattedText(cleaned, 1)
        } else {
            adapter.clearPlayingText()
        }
    } catch (_: Exception) {
    }
}
