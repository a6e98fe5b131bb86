package app.host

import android.app.Application
import android.content.ContentUris
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import app.obdevan.stubs.media.MediaStoreProvider
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The device's media library for a start: registers the MediaStore stand-in for authority "media"
 * and fills it with a small library (its songs' files too), as a media scan of the device's music
 * and movie folders would, and gives the device's decoder each song's tags (read back through
 * MediaMetadataRetriever).
 */
object HostMedia {
    /** Title, artist, album, genre, duration in ms, file under the music folder. */
    private val SONGS = listOf(
        listOf("Morning Light", "Ann Vale", "Harbour", "Pop", "201000", "Ann Vale/Harbour/01 Morning Light.mp3"),
        listOf("Low Tide", "Ann Vale", "Harbour", "Pop", "187000", "Ann Vale/Harbour/02 Low Tide.mp3"),
        listOf("Stone Road", "The Quiet Rooms", "Stone Road", "Rock", "245000", "The Quiet Rooms/Stone Road/01 Stone Road.mp3"),
        listOf("Blue Hour", "Milo Ree", "Night Shift", "Jazz", "312000", "Milo Ree/Night Shift/01 Blue Hour.mp3"),
    )

    fun install(app: Application): MediaStoreProvider {
        val media = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val root = app.getExternalFilesDir(null)!!
        val ids = SONGS.map { (title, artist, album, genre, ms, path) ->
            media.addSong(title, artist, album, genre, ms.toLong(), silence(File(root, "Music/$path"), ms.toLong()).path).also {
                // The platform's MediaPlayer knows each song by its content address and length.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, it)),
                    ShadowMediaPlayer.MediaInfo(ms.toInt(), 0))
            }
        }
        ids.zip(SONGS).forEach { (id, song) ->
            val file = DataSource.toDataSource(app, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id))
            listOf(MediaMetadataRetriever.METADATA_KEY_TITLE, MediaMetadataRetriever.METADATA_KEY_ARTIST,
                MediaMetadataRetriever.METADATA_KEY_ALBUM, MediaMetadataRetriever.METADATA_KEY_GENRE,
                MediaMetadataRetriever.METADATA_KEY_DURATION).forEachIndexed { i, key ->
                ShadowMediaMetadataRetriever.addMetadata(file, key, song[i])
            }
        }
        media.addPlaylist("Favourites", ids[3], ids[0])
        media.addVideo("Harbour Live", silence(File(root, "Movies/Harbour Live.mp4"), 95000).path, 95000, 1280, 720)
        return media
    }

    /** A song's or a video's file: as many ms of silence as a WAV (4 kHz, 8-bit mono); the host shows no pictures. */
    private fun silence(file: File, ms: Long): File {
        val bytes = (4 * ms).toInt()
        file.parentFile?.mkdirs()
        file.writeBytes(ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + bytes); put("WAVEfmt ".toByteArray()); putInt(16)
            putShort(1); putShort(1); putInt(4000); putInt(4000); putShort(1); putShort(8)
            put("data".toByteArray()); putInt(bytes)
            while (hasRemaining()) put(0x80.toByte())
        }.array())
        return file
    }

    private operator fun <T> List<T>.component6() = this[5]
}
