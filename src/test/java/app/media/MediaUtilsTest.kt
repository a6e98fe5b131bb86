/*
 * Checks how MediaUtils formats times and parses disc and track numbers.
 */
package app.media

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaUtilsTest {
    @Test
    fun timesAndTrackNumbersAreReadAndWrittenByTheirRules() {
        // 3725000 ms is 1 hour, 2 minutes and 5 seconds; the remaining time of 65000 ms shows as
        // -1:05.
        assertEquals("1:02:05", MediaUtils.formatTime(3725000L))
        assertEquals("-1:05", MediaUtils.formatRemainingTime(65000L))
        assertEquals("2 minutes", MediaUtils.formatDurationWords("2:00"))
        // a four-digit TRACK value carries the disc in its first digit
        assertArrayEquals(intArrayOf(2, 14), MediaUtils.parseDiscAndTrack("2014"))
        // parseTrackNumber drops the leading disc digit, leaving 14.
        assertEquals(14, MediaUtils.parseTrackNumber("2014"))
    }
}
