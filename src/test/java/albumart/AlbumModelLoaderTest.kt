package albumart

import com.bumptech.glide.load.Options
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class AlbumModelLoaderTest {
    @Test
    fun oneModelLoadedSmallThenLargeKeepsItsCacheKeyAndGetsAKeyPerSize() {
        val loader = AlbumModelLoader(null)
        val model = AlbumModel(7)
        val hash = model.hashCode()
        val small = loader.buildLoadData(model, 400, 400, Options())!!
        val large = loader.buildLoadData(model, 800, 800, Options())!!
        // Glide's memory cache is keyed by the model, so its hash must not change under it
        assertEquals(hash, model.hashCode())
        assertNotEquals(small.sourceKey, large.sourceKey)
    }
}
