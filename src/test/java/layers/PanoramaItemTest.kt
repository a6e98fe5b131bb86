/*
 * Checks that a BitmapItem dismissed while shown keeps drawing for a while before it reports
 * finished, while one built with false as its last argument is finished as soon as it is
 * dismissed. Each drawScrolled call draws the 4 by 4 picture onto an 8 by 8 canvas at scroll 0,
 * and twenty calls are given for each of the fade-in and the fade-out.
 */
package layers

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PanoramaItemTest {
    @Test
    fun dismissedItemFadesOutBeforeTheSurfaceDropsIt() {
        val canvas = Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        val picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        val unseen = BitmapItem(picture, 8, 8, false).apply { dismiss() }
        assertTrue(unseen.isFinished)
        val shown = BitmapItem(picture, 8, 8, true)
        repeat(20) { shown.drawScrolled(canvas, 0) }
        shown.dismiss()
        assertFalse(shown.isFinished)
        repeat(20) { shown.drawScrolled(canvas, 0) }
        assertTrue(shown.isFinished)
    }
}
