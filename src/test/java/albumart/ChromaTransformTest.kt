/*
 * Checks that ChromaTransform(true) turns a coloured bitmap gray, and that Glide's caches tell a
 * gray result from a colour one by both object equality and disk cache key.
 */
package albumart

import android.graphics.Bitmap
import android.graphics.Color
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.security.MessageDigest

/**
 * Native graphics mode makes the transform draw real pixels, so getPixel reads values the
 * transform produced.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChromaTransformTest {
    /**
     * Hashes whatever the transform writes into its disk cache key with SHA-256, so two transforms
     * can be compared by the resulting bytes.
     */
    private fun diskKey(t: ChromaTransform) =
        MessageDigest.getInstance("SHA-256").also { t.updateDiskCacheKey(it) }.digest()

    @Test
    fun grayscaleTurnsColoursGrayAndIsCachedApartFromColour() {
        val app = RuntimeEnvironment.getApplication()
        val red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val out = ChromaTransform(true).transform(app, BitmapResource(red, Glide.get(app).bitmapPool), 4, 4).get()
        val p = out.getPixel(1, 1)
        // A nonzero red channel shows the pixel turned gray rather than black; equal channels show
        // it has no colour left.
        assertNotEquals(0, Color.red(p))
        assertEquals(Color.red(p), Color.green(p))
        assertEquals(Color.green(p), Color.blue(p))
        // Glide keys its memory and disk caches on these: a colour load must not get the gray one.
        assertFalse(ChromaTransform(true) == ChromaTransform(false))
        assertFalse(diskKey(ChromaTransform(true)).contentEquals(diskKey(ChromaTransform(false))))
    }
}
