package app.obdevan.stubs.media

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.os.Bundle
import android.provider.MediaStore
import android.provider.MediaStore.Audio
import app.seekbar.AlbumArtUris
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaStoreProviderTest {
    private lateinit var media: MediaStoreProvider
    private val resolver: ContentResolver get() = RuntimeEnvironment.getApplication().contentResolver

    @Before
    fun register() {
        media = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
    }

    private fun rows(uri: android.net.Uri, cols: Array<String>, sel: String? = null, args: Array<String>? = null, sort: String? = null) =
        resolver.query(uri, cols, sel, args, sort)!!.use { c -> List(c.count) { c.moveToPosition(it); List(cols.size) { i -> c.getString(i) } } }

    @Test
    fun albumArtOpensThroughTheAppsAlbumArtUri() {
        val id = media.addSong("Blue", "Ann", "Sky", "Pop", 1000, "/music/sky/blue.mp3")
        val albumId = rows(Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(Audio.Media.ALBUM_ID), "_id=?", arrayOf("$id"))[0][0]!!.toLong()
        val art = File(RuntimeEnvironment.getApplication().cacheDir, "sky.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        media.setAlbumArt("Sky", art.path)
        val uri = ContentUris.withAppendedId(AlbumArtUris.instance.albumArtUri, albumId)
        assertArrayEquals(byteArrayOf(1, 2, 3), resolver.openInputStream(uri)!!.use { it.readBytes() })
    }

}
