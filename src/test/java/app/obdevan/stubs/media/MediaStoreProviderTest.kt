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

    private fun song(title: String, artist: String, album: String, path: String, year: Int? = null, podcast: Boolean = false, genre: String? = null): Long {
        val v = ContentValues()
        v.put(Audio.Media.TITLE, title); v.put(Audio.Media.ARTIST, artist); v.put(Audio.Media.ALBUM, album)
        v.put(Audio.Media.DATA, path); v.put(Audio.Media.YEAR, year); v.put(Audio.Media.IS_PODCAST, if (podcast) 1 else 0)
        return media.addAudio(v, genre)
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

    @Test
    fun albumsAndArtistsAreGroupedFromMusicRows() {
        song("A1", "Ann", "Hits", "/m/ann/a1.mp3", 2001)
        song("A2", "Ann", "Hits", "/m/ann/a2.mp3", 1999)
        song("B1", "Bob", "Hits", "/m/bob/b1.mp3", 2005) // same name, other folder: another album
        song("P1", "Ann", "Talk", "/m/pod/p1.mp3", podcast = true)
        val albums = rows(Audio.Albums.EXTERNAL_CONTENT_URI, arrayOf(Audio.Albums.ARTIST, Audio.Albums.NUMBER_OF_SONGS, Audio.Albums.FIRST_YEAR, Audio.Albums.LAST_YEAR), sort = "artist")
        assertEquals(listOf(listOf("Ann", "2", "1999", "2001"), listOf("Bob", "1", "2005", "2005")), albums)
        // Album keys read from Media rows pick albums by name, as MediaUtils does for an artist.
        val keys = rows(Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(Audio.Media.ALBUM_KEY), "artist=? COLLATE NOCASE", arrayOf("bob"))
        assertEquals(2, rows(Audio.Albums.EXTERNAL_CONTENT_URI, arrayOf("_id"), "album_key IN ('${keys[0][0]}')").size)
        val artists = rows(Audio.Artists.EXTERNAL_CONTENT_URI, arrayOf(Audio.Artists.ARTIST, Audio.Artists.NUMBER_OF_ALBUMS, Audio.Artists.NUMBER_OF_TRACKS), sort = "artist_key")
        assertEquals(listOf(listOf("Ann", "1", "2"), listOf("Bob", "1", "1")), artists)
    }

    @Test
    fun genreMembersAreAudioRowsAndDeviceTableNamesWork() {
        val b = song("Beta", "Ann", "One", "/m/1/b.mp3", genre = "Rock")
        val a = song("Alpha", "Bob", "Two", "/m/2/a.mp3", genre = "Rock")
        song("Gamma", "Cy", "Three", "/m/3/g.mp3", genre = "Jazz")
        val rock = rows(Audio.Genres.EXTERNAL_CONTENT_URI, arrayOf("_id"), "name=?", arrayOf("Rock"))[0][0]!!.toLong()
        val members = rows(Audio.Genres.Members.getContentUri("external", rock), arrayOf("_id", "title", "audio_id"), sort = "title")
        assertEquals(listOf(listOf("$a", "Alpha", "$a"), listOf("$b", "Beta", "$b")), members)
        val sel = "album_info._id IN (SELECT (audio_meta.album_id) album_id FROM audio_meta, audio_genres_map " +
            "WHERE audio_genres_map.audio_id=audio_meta._id AND audio_genres_map.genre_id=?)"
        assertEquals(listOf(listOf("One"), listOf("Two")), rows(Audio.Albums.EXTERNAL_CONTENT_URI, arrayOf("album"), sel, arrayOf("$rock"), "album_key"))
    }

    @Test
    fun playlistMembersFollowPlayOrderAndDeletes() {
        val x = song("X", "Ann", "One", "/m/1/x.mp3")
        val y = song("Y", "Ann", "One", "/m/1/y.mp3")
        val values = ContentValues().apply { put(Audio.Playlists.NAME, "Mix") }
        val pid = ContentUris.parseId(resolver.insert(Audio.Playlists.EXTERNAL_CONTENT_URI, values)!!)
        val members = Audio.Playlists.Members.getContentUri("external", pid)
        for (id in listOf(y, x)) resolver.insert(members, ContentValues().apply { put(Audio.Playlists.Members.AUDIO_ID, id) })
        val cols = arrayOf(Audio.Playlists.Members.AUDIO_ID, Audio.Playlists.Members.TITLE)
        assertEquals(listOf(listOf("$y", "Y"), listOf("$x", "X")), rows(members, cols, sort = Audio.Playlists.Members.PLAY_ORDER))
        resolver.delete(Audio.Media.EXTERNAL_CONTENT_URI, "${Audio.Media.DATA}=?", arrayOf("/m/1/y.mp3"))
        assertEquals(listOf(listOf("$x", "X")), rows(members, cols))
        resolver.delete(Audio.Playlists.EXTERNAL_CONTENT_URI, "name = 'Mix'", null)
        assertEquals(0, rows(Audio.Playlists.EXTERNAL_CONTENT_URI, arrayOf("_id")).size)
        assertEquals(0, rows(members, cols).size)
    }

    @Test
    fun tagEditMovesTrackToTheNewAlbum() {
        song("X", "Ann", "Old", "/m/1/x.mp3")
        song("Y", "Ann", "Old", "/m/1/y.mp3")
        val cv = ContentValues().apply { put(Audio.Media.ALBUM, "New") }
        assertEquals(1, resolver.update(Audio.Media.EXTERNAL_CONTENT_URI, cv, "_data = '/m/1/y.mp3'", null))
        val albums = rows(Audio.Albums.EXTERNAL_CONTENT_URI, arrayOf("album", "numsongs"), sort = "album")
        assertEquals(listOf(listOf("New", "1"), listOf("Old", "1")), albums)
    }

    @Test
    fun recentSongsHonourLimitInBundleAndInSortOrder() {
        for (i in 1..4) song("S$i", "Ann", "One", "/m/1/$i.mp3").also {
            resolver.update(ContentUris.withAppendedId(Audio.Media.EXTERNAL_CONTENT_URI, it), ContentValues().apply { put("date_added", 100 + i) }, null, null)
        }
        val args = Bundle().apply {
            putInt(ContentResolver.QUERY_ARG_LIMIT, 2)
            putString(ContentResolver.QUERY_ARG_SQL_SELECTION, "is_music=?")
            putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, arrayOf("1"))
            putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf("date_added"))
            putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
        }
        val titles = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, arrayOf("title"), args, null)!!.use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }
        assertEquals(listOf("S4", "S3"), titles)
        assertEquals(listOf(listOf("S4"), listOf("S3")), rows(Audio.Media.EXTERNAL_CONTENT_URI, arrayOf("title"), "is_music=1", null, "date_added DESC LIMIT 2"))
    }
}
