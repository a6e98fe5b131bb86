package app.media

import android.text.Spanned
import e8.b_2
import z7.c_2

/**
 * Lyrics of 50 characters or fewer clear the playing text. Any exception is swallowed.
 */
internal fun furnishPlayingDataCoroutine(lyrics: Spanned?, adapter: HomeHistoryAdapter) {
    try {
        if (lyrics != null && lyrics.length > 50) {
            val cleaned = c_2.a(MediaUtils.htmlToText(lyrics.toString()), b_2.e())
            adapter.setFormattedText(cleaned, 1)
        } else {
            adapter.clearPlayingText()
        }
    } catch (_: Exception) {
    }
}
