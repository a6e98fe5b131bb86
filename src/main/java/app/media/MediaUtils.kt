/*
 * Collects stateless helpers for a media player. They cover MediaStore queries that build track,
 * album and genre lists, text formatting for durations, sizes and audio formats, sort and bucket
 * keys for titles, HTML cleanup, and podcast file, database and scheduling chores. Artist lookups
 * first gather album keys from the audio table and then fetch whole albums by those keys, falling
 * back to a direct artist filter when no key is found. The network helpers block the calling
 * thread, which is why logPlayingTrack starts its own thread before sending. The object keeps no
 * mutable state, only precompiled patterns and lookup arrays.
 */
package app.media

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.database.TrackRatingEntity
import app.library.Genre
import app.library.MediaItem
import app.library.MutableTrack
import app.library.Playable
import app.library.Track
import app.obdevan.and.zplayer.PodcastWorkerRefresh
import app.obdevan.and.zplayer.R
import app.obdevan.and.zplayer.db.AppDatabase
import app.media.PodcastManager
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import com.google.android.exoplayer2.Format
import org.apache.commons.io.FileUtils
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.math.pow

/**
 * Silences the lint warning for String.format calls that use the default locale, as formatCount,
 * formatTwoDigits and formatFileSize do.
 */
@SuppressLint("DefaultLocale")
object MediaUtils {
    /** Java callers reach the object through this field. */
    @JvmField
    val instance: MediaUtils = this

    /**
     * Payload for sendStreamLog, which serializes it with Gson by reflection. The private field
     * names therefore become the JSON keys, and renaming a field changes the posted body.
     */
    class StreamLog {
        private val track: String?
        private val artist: String?
        private val album: String?
        private val device: String?
        private val osVersion: String?

        constructor(title: String?, artist: String?, album: String?, device: String?, osVersion: String?) {
            // The title argument is stored under the field named track, so the JSON key "track"
            // carries the title.
            track = title
            this.artist = artist
            this.album = album
            this.device = device
            this.osVersion = osVersion
        }
    }

    private val articlePattern = Pattern.compile("#|\\*|the |a |an |\\.|\\[|\\]|\\(|\\)|\\'|\\,|\\?|\\!|\\\"")
    /**
     * Strips '#', '*', '.', brackets, parentheses, quotes, ',', '?', '!' and the words "the ", "a
     * " and "an " wherever they occur, ignoring case. For example, "The Beatles" becomes
     * "Beatles".
     */
    private val articlePatternIgnoreCase = Pattern.compile(
        "#|\\*|the |a |an |\\.|\\[|\\]|\\(|\\)|\\'|\\,|\\?|\\!|\\\"", Pattern.CASE_INSENSITIVE)
    val unknownPattern = Pattern.compile("<unknown>", Pattern.CASE_INSENSITIVE)
    val versionLabels = arrayOf("Version 1", "Version 2", "Version 3")
    /**
     * Holds 28 entries: '#' first, then 'a' to 'z', then a space.
     */
    @JvmField
    val sortKeyChars = arrayOf('#', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', ' ')
    /**
     * Orders tracks by ascending albumId and, within one album, by ascending position.
     * getTracksByArtist uses it in its fallback query.
     */
    private fun compareByAlbumThenTrack(l: MutableTrack, r: MutableTrack): Int {
        return if (l.albumId == r.albumId) {
            compareValues(l.position, r.position)
        } else if (l.albumId < r.albumId) {
            -1
        } else {
            +1
        }
    }

    /**
     * Loads every track whose album key is in keys, reading the six projected columns by index.
     * Each caller passes a non-empty list, so the IN clause always has at least one value.
     */
    private fun queryTracksByAlbumKeys(context: Context, keys: List<String>, sort: Boolean): List<MutableTrack> {
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,  // 0
            MediaStore.Audio.Media.ALBUM, // 1
            MediaStore.Audio.Media.ALBUM_ID, // 2
            MediaStore.Audio.Media.ARTIST, // 3
            MediaStore.Audio.Media.TITLE, // 4
            MediaStore.Audio.Media.TRACK, // 5
        )
        // Builds a literal IN clause and doubles single quotes inside each key. For example, keys
        // ab and c'd give album_key IN ('ab','c''d').
        val joinedKeys = keys.joinToString(
            separator = "','",
            prefix = MediaStore.Audio.Media.ALBUM_KEY + " IN ('",
            postfix = "')",
            transform = { it.replace("'", "''") },
        )
        return context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            projection,
            joinedKeys,
            null,
            null,
        )?.use { cursor ->
            val tracks = ArrayList<MutableTrack>()
            // Walks rows by index and skips any position the cursor cannot move to.
            for (i in 0 until cursor.count) {
                if (cursor.moveToPosition(i)) {
                    val track = MutableTrack()
                    // The TRACK column is parsed twice: parseTrackNumber gives trackNumber, and
                    // parseDiscAndTrack splits the same value into disc and position.
                    val discAndPosition = parseDiscAndTrack(cursor.getString(5)) //track disc and position
                    track.id = cursor.getLong(0)
                    track.album = cursor.getString(1)
                    track.subtitle = track.album
                    track.albumId = cursor.getLong(2)
                    track.artist = cursor.getString(3)
                    track.title = cursor.getString(4)
                    track.trackNumber = parseTrackNumber(cursor.getString(5))
                    track.position = discAndPosition[1]
                    track.discNumber = discAndPosition[0]
                    // Offsets the key from the MediaStore id by 5, so id 42 gives key 47. The
                    // fallback path in getTracksByArtist uses the same offset.
                    track.key = 5 + track.id
                    tracks.add(track)
                }
            }
            if (sort) {
                // When sort is set, the tracks are ordered by album id and then by position.
                tracks.sortWith { l: MutableTrack, r: MutableTrack -> compareByAlbumThenTrackAlt(l, r) }
            }
            tracks
        } ?: listOf()
    }

    /**
     * Same ordering as compareByAlbumThenTrack, used by queryTracksByAlbumKeys.
     */
    private fun compareByAlbumThenTrackAlt(l: MutableTrack, r: MutableTrack): Int {
        return if (l.albumId == r.albumId) {
            compareValues(l.position, r.position)
        } else if (l.albumId < r.albumId) -1 else 1
    }

    /**
     * Avoids repeating the maker when the model already starts with it. Manufacturer "maker" with
     * model "maker M1" gives "Maker M1", and model "M1" gives "Maker M1".
     */
    private val deviceName: String
        get() {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            return if (model.startsWith(manufacturer)) {
                capitalize(model)
            } else {
                capitalize(manufacturer) + " " + model
            }
        }

    /**
     * Turns the hours field into "1 hour, " or "3 hours, ". Zero, negative or non-numeric input
     * gives "", so that part is left out of the sentence.
     */
    private fun formatHours(hours: String): String {
        var playtime = ""
        try {
            val playHours = hours.toInt()
            if (playHours > 0) {
                playtime += "$playHours"
                playtime += if (playHours > 1) {
                    " hours"
                } else {
                    " hour"
                }
                playtime += ", "
            }
        } catch (ignored: Exception) {
        }
        return playtime
    }

    /**
     * Returns "N minutes, " for a positive number, otherwise "". The trailing comma is removed
     * later by formatDurationWords when nothing follows it.
     */
    private fun formatMinutes(minutes: String): String {
        var playtime = ""
        try {
            val playMinutes = minutes.toInt()
            if (playMinutes > 0) {
                playtime += "$playMinutes"
                playtime += " minutes"
                playtime += ", "
            }
        } catch (ignored: Exception) {
        }
        return playtime
    }

    /**
     * Returns "N seconds" with no trailing separator, because seconds always come last. Zero or
     * unparsable input returns "".
     */
    private fun formatSeconds(seconds: String): String {
        var playtime = ""
        try {
            val playSeconds = seconds.toInt()
            if (playSeconds > 0) {
                playtime += "$playSeconds"
                playtime += " seconds"
            }
        } catch (ignored: Exception) {
        }
        return playtime
    }

    /**
     * Posts the current track and device details as JSON. Any failure, including a network error,
     * is printed and otherwise ignored.
     */
    private fun sendStreamLog(playingTrack: Playable) {
        try {
            val log = StreamLog(
                playingTrack.getStreamLogTitle(),
                playingTrack.artist,
                playingTrack.getAlbum(),
                deviceName,
                Build.VERSION.RELEASE)
            val gson = Gson()

            // Gson leaves out fields that are null, so missing track details are simply absent
            // from the body.
            val body = gson.toJson(log).toRequestBody("application/json; charset=utf-8".toMediaType())
            val request = Request.Builder()
                .post(body)
                .url("https://player.example/zplayer/api/logstreamasync")
                .addHeader("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36")
                .build()
            // execute blocks until the response arrives, which is why logPlayingTrack runs this
            // method on a background thread. use closes the response after it is logged.
            val response = HttpLoader.getClient().newCall(request).execute()
            response.use { res -> logDebug(res.toString()) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads colon-separated fields from the right end: three fields are hours, minutes and
     * seconds, two are minutes and seconds, and one is seconds. For example, "1:02:03" gives "1
     * hour, 2 minutes, 3 seconds", and "2:00" gives "2 minutes".
     */
    @JvmStatic
    fun formatDurationWords(time: String): String {
        try {
            val timeStr = time.split(":").toTypedArray()
            val duration = StringBuilder()
            if (timeStr.size > 2) {
                duration.append(formatHours(timeStr[0]))
                duration.append(formatMinutes(timeStr[1]))
                duration.append(formatSeconds(timeStr[2]))
            } else if (timeStr.size > 1) {
                duration.append(formatMinutes(timeStr[0]))
                duration.append(formatSeconds(timeStr[1]))
            } else if (timeStr.isNotEmpty()) {
                duration.append(formatSeconds(timeStr[0]))
            }
            // Trimming removes the space after the last comma, so the comma becomes the final
            // character and the next check can remove it.
            var s = duration.toString().trim { it <= ' ' }
            if (s.endsWith(",")) {
                s = s.substring(0, s.length - 1)
            }
            return s
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when an exception escapes the parsing, and it hands back the original text.
        return time
    }

    /**
     * Null or empty input gives "". Only the first character is changed, so "abc def" becomes "Abc
     * def".
     */
    private fun capitalize(s: String?): String {
        if (TextUtils.isEmpty(s)) {
            return ""
        }
        val first = s!![0]
        return if (Character.isUpperCase(first)) {
            s
        } else {
            Character.toUpperCase(first) + s.substring(1)
        }
    }

    /**
     * Removes a group in parentheses or square brackets that is preceded by a space, such as "
     * (Live)" or " [Remix]".
     */
    private val bracketPattern = Pattern.compile(" \\([^)]*\\)| \\[[^)]*\\]", Pattern.CASE_INSENSITIVE)
    /**
     * Removes everything from a featuring marker onward, and also the phrases "various artists"
     * and "<unknown>", ignoring case. The dot in "feat." matches any character.
     */
    private val featuringPattern = Pattern.compile(" feat. .*| ft. .*| feat .*| ft .*| featuring .*|various artists|<unknown>", Pattern.CASE_INSENSITIVE)
    /**
     * Brackets are removed first and credits second. For example, "Song (Live) feat. Guest"
     * becomes "Song feat. Guest" and then "Song". Null input, or any regex failure, gives "".
     */
    @JvmStatic
    fun cleanTitle(title: String?): String {
        if (title == null) {
            return ""
        }
        var cleaned = ""
        try {
            var m = bracketPattern.matcher(title)
            val stripped = m.replaceAll("")
            m = featuringPattern.matcher(stripped)
            cleaned = m.replaceAll("").trim()
        } catch (ignored: Exception) {
        }
        return cleaned
    }

    /**
     * A null or malformed input, such as a stray '%', throws inside decode, and the method then
     * returns "".
     */
    @JvmStatic
    fun urlDecode(s: String?): String {
        try {
            return URLDecoder.decode(s, "UTF-8")
        } catch (ignored: Exception) {
        }
        return ""
    }

    /**
     * Walks the view tree depth-first and detaches each background drawable's callback, so the
     * drawables no longer point back at their views.
     */
    @JvmStatic
    fun releaseViewTree(view: View?) {
        if (view == null) {
            return
        }
        if (view.background != null) {
            view.background.callback = null
        }
        if (view is ViewGroup) {
            val len = view.childCount
            for (i in 0 until len) {
                releaseViewTree(view.getChildAt(i))
            }
            // Children are removed only after the loop, because the loop reads them by index with
            // getChildAt.
            try {
                view.removeAllViews()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Null gives "". Spaces become '+' and non-ASCII characters become UTF-8 percent escapes.
     */
    @JvmStatic
    fun urlEncode(s: String?): String {
        if (s == null) return ""
        try {
            return URLEncoder.encode(s, "UTF-8")
        } catch (ignored: Exception) {
        }
        return s
    }

    /**
     * Searches MusicBrainz releases for "track artist" and scrapes the results table. It returns
     * the href of the first link in the cell of the first matching row, or null when the page
     * cannot be fetched or no row matches.
     */
    private fun searchReleaseId(artist: String?, track: String?): String? {
        val baseUrl = "https://musicbrainz.org/search?query=##QUERY##&type=release&limit=50&method=indexed"
        val pattern = Pattern.compile("##QUERY##")
        val m = pattern.matcher(baseUrl)
        val query = "$track $artist"
        // URLEncoder output contains no '$' or '\', so it can be passed as the replaceAll
        // replacement without quoting.
        val url = m.replaceAll(URLEncoder.encode(query, "UTF-8"))
        val document = ArtistInfoService.fetchDocument(url) ?: return null
        val table = document.select("table.tbl")
        val body = table.select("tbody")
        val tableRows = body.select("tr")
        for (tr in tableRows) {
            val l = tr.select("bdi") //artist name
            // first()!! throws when a row has no element with a title attribute. getCoverArtUrl
            // catches that exception and returns null.
            val a = tr.select("[title]").first()!!
            val aTd = a.parent()
            val title = aTd!!.select("bdi").text()
            for (bdi in l) {
                // A row matches when the artist argument equals the text of the bdi elements in
                // the cell holding the titled element, and the track argument equals one bdi's
                // text. Both comparisons ignore case.
                if (StringUtils.equalsIgnoreCase(artist, title) &&
                    StringUtils.equalsIgnoreCase(track, bdi.text())
                ) {
                    val td = bdi.parent()
                    // The href comes from the first anchor in the matching bdi's cell.
                    return td!!.select("a").attr("href")
                }
            }
        }
        return null
    }

    /**
     * Removes the absolute release prefix from the scraped href, leaving the path that
     * fetchCoverArtUrl appends. A null search result throws here.
     */
    private fun getMusicBrainzReleasePath(artist: String, track: String): String {
        val cAlbum = searchReleaseId(artist, track)
        val m = Pattern.compile("https://musicbrainz.org/release/")
            .matcher(cAlbum!!)
        return m.replaceAll("")
    }

    /**
     * Loads the release page and reads the src of the image inside the cover-art block.
     */
    private fun fetchCoverArtUrl(artist: String, track: String): String? {
        val document = ArtistInfoService.fetchDocument(
            "https://musicbrainz.org/release/" + getMusicBrainzReleasePath(artist, track)
        ) ?: return null
        var relativeUrl = document.select("div.cover-art")
            .select("img")
            .attr("src")
        while (relativeUrl.startsWith("/")) {
            relativeUrl = relativeUrl.substring(1)
        }
        if (!relativeUrl.startsWith("http")) {
            relativeUrl = "http://$relativeUrl"
        }
        return relativeUrl
    }

    /**
     * Loads album rows whose album key is in keys. It builds the same escaped IN clause as
     * queryTracksByAlbumKeys and reads the four projected columns by index; a null album name
     * becomes "".
     */
    private fun queryAlbumsByKeys(context: Context, keys: List<String>): List<MediaItem> {
        val projection = arrayOf(
            MediaStore.Audio.Albums.FIRST_YEAR, //0
            MediaStore.Audio.Albums.ALBUM, //1
            MediaStore.Audio.Albums._ID, //2
            MediaStore.Audio.Albums.ARTIST, //3
        )
        val joinedKeys = keys.joinToString(
            separator = "','",
            prefix = MediaStore.Audio.Albums.ALBUM_KEY + " IN ('",
            postfix = "')",
            transform = { it.replace("'", "''") },
        )
        return context.contentResolver.query(
            MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
            projection,
            joinedKeys,
            null,
            null,
        )?.use { cursor ->
            val albums = ArrayList<MediaItem>()
            for (i in 0 until cursor.count) {
                if (cursor.moveToPosition(i)) {
                    val name = cursor.getString(1) ?: ""
                    albums.add(MediaItem(cursor.getString(0), name, cursor.getLong(2), cursor.getString(3)))
                }
            }
            // Sorting happens only when there are two or more albums, ordered by url descending
            // through AlbumYearComparator.
            if (albums.size > 1) {
                albums.sortWith(AlbumYearComparator<MediaItem>())
            }
            albums
        } ?: listOf()
    }

    /**
     * First collects the album keys of every track credited to the artist, ignoring case. If any
     * are found, it returns all tracks on those albums, sorted, whatever sort says. Otherwise it
     * reads the artist's tracks directly and sorts them only when sort is true.
     */
    fun getTracksByArtist(con: Context, artist: String?, sort: Boolean): List<MutableTrack> {
        val res = con.contentResolver
        val tracks = ArrayList<MutableTrack>()
        // First check whether album of this artist exists,
        // If so, query tracks based on album key
        // Otherwise query tracks for specified artist string
        val keys = ArrayList<String>()
        var columns = arrayOf(MediaStore.Audio.Albums.ALBUM_KEY)
        // This yields one key per matching track, so keys repeat for albums with several tracks.
        // Repeated values inside the IN clause do not change the result.
        res.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
            MediaStore.Audio.Albums.ARTIST + "=? COLLATE NOCASE", arrayOf(artist), null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val key = cursor.getString(0)
                keys.add(key)
            }
        }
        // The album-key path also returns tracks on those albums that are credited to other
        // artists, such as other performers on a shared album.
        if (keys.size > 0) {
            return queryTracksByAlbumKeys(con, keys, true)
        }
        columns = arrayOf(
            MediaStore.Audio.Media._ID,  // 0
            MediaStore.Audio.Media.ALBUM, // 1
            MediaStore.Audio.Media.ALBUM_ID, // 2
            MediaStore.Audio.Media.ARTIST, // 3
            MediaStore.Audio.Media.TITLE, // 4
            MediaStore.Audio.Media.TRACK, // 5
        )
        // Fallback path: it is reached only when the key query found no rows or gave no cursor. It
        // uses the same case-insensitive artist filter on the tracks themselves.
        res.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
            MediaStore.Audio.Albums.ARTIST + "=? COLLATE NOCASE", arrayOf(artist), null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val track = MutableTrack()
                track.id = cursor.getLong(0)
                track.album = cursor.getString(1)
                track.subtitle = track.album
                track.albumId = cursor.getLong(2)
                track.artist = cursor.getString(3)
                track.title = cursor.getString(4)
                track.trackNumber = parseTrackNumber(cursor.getString(5))
                val discAndPosition = parseDiscAndTrack(cursor.getString(5)) //track disc and position
                track.position = discAndPosition[1]
                track.discNumber = discAndPosition[0]
                track.key = 5 + track.id
                tracks.add(track)
            }
            if (sort) {
                tracks.sortWith { l: MutableTrack, r: MutableTrack -> compareByAlbumThenTrack(l, r) }
            }
        }
        return tracks
    }

    /**
     * Splits a track value into [disc, position]. A value longer than three characters uses its
     * first character as the disc and the rest as the position, so "2005" gives [2, 5]. Shorter
     * values keep disc 1, so "12" gives [1, 12]. Null or non-numeric input gives [1, 0].
     */
    fun parseDiscAndTrack(track: String?): IntArray {
        if (track == null) {
            return intArrayOf(1, 0)
        }
        try {
            var disc = 1
            var position = 0
            if (track.length > 3) {
                val discNumber = track.substring(0, 1)
                disc = discNumber.toInt()
                val trackNumber = track.substring(1)
                position = trackNumber.toInt()
            } else {
                position = track.toInt()
            }
            return intArrayOf(disc, position)
        } catch (_: Exception) {
        }
        return intArrayOf(1, 0)
    }

    /**
     * Cleans both names with cleanTitle before scraping. Every failure in the MusicBrainz chain,
     * including a missing release, ends here as null.
     */
    fun getCoverArtUrl(artist: String?, track: String?): String? {
        try {
            val cArtist = cleanTitle(artist)
            val cTrack = cleanTitle(track)
            return fetchCoverArtUrl(cArtist, cTrack)
        } catch (ignored: Exception) {
        }
        return null
    }

    /**
     * Lists genres with a non-null name, sorted by name. It runs one extra members query per genre
     * to decide whether to include it.
     */
    fun getGenres(res: ContentResolver): List<Genre> {
        val columns = arrayOf(
            MediaStore.Audio.Genres._ID,
            MediaStore.Audio.Genres.NAME,
        )
        val genres = ArrayList<Genre>()
        res.query(
            MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
            columns,
            MediaStore.Audio.Genres.NAME + " is not null",
            null,
            MediaStore.Audio.Genres.NAME)?.use { cursor ->
            while (cursor.moveToNext()) {
                val genreId = cursor.getLong(0)
                // Only genres with at least one member are listed
                res.query(
                    MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                    arrayOf(MediaStore.Audio.Genres._ID), null, null, null)?.use {
                    if (it.moveToNext()) {
                        // The name is read from the outer genre cursor; it is the member cursor
                        // that only confirms the genre is not empty.
                        genres.add(Genre(genreId, cursor.getString(1)))
                    }
                }
            }
        }
        return genres
    }

    /**
     * The endpoint's response text is taken as the art URL itself. The result is null when the
     * document is missing or any exception occurs.
     */
    fun fetchAlbumArtUrl(artist: String, album: String): String? {
        var url: String? = null
        try {
            val endpoint = "https://player.example/zplayer/api/getalbumart?artist=%s&album=%s"
            url = String.format(endpoint, urlEncode(artist), urlEncode(album))
            val d = ArtistInfoService.fetchDocument(url)
            // The text of the whole fetched document becomes the returned URL.
            url = d?.text()
        } catch (e: Exception) {
            e.printStackTrace()
            url = null
        }
        return url
    }

    /**
     * Downloads the body line by line and ends every line with "\n". Null url, or a response with
     * no body, gives "". Network errors propagate as IOException.
     */
    @Throws(IOException::class)
    fun downloadText(url: String?): String {
        if (url == null) return ""
        val sb = StringBuilder()
        val request = Request.Builder()
            .get()
            .url(url)
            .addHeader("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36")
            .build()
        logDebug(url)
        val response = HttpLoader.getClient().newCall(request).execute()
        response.use { res ->
            res.body?.use { body ->
                InputStreamReader(body.byteStream()).use { reader ->
                    BufferedReader(reader).use { br ->
                        var nextLine: String?
                        while (br.readLine().also { nextLine = it } != null) {
                            sb.append(nextLine)
                            sb.append("\n")
                        }
                    }
                }
            }
        }
        return sb.toString()
    }

    /**
     * Delegates to PodcastManager with the item's feed and media URLs, and returns null for a null
     * item.
     */
    fun loadTrackArt(ctx: Context, k: Playable?): String? {
        k ?: return null
        return PodcastManager.getArtPath(ctx, k.feedUrl, k.mediaUrl)
    }

    /**
     * Returns null when no podcast episode row matches objectId. Otherwise it converts the stored
     * row into a Track.
     */
    fun findPodcastById(ctx: Context, objectId: String?): Track? {
        val l = AppDatabase.getDatabase(ctx).podcastEpisodeDao.getPodcastEntity(objectId)
        return if (l != null) {
            Track.companion.fromPodcastEntity(l)
        } else null
    }

    /**
     * mkdir creates only this last folder level. The File is returned even if creation failed.
     */
    fun getCacheSubdir(context: Context, path: String): File {
        val subdir = File(context.cacheDir, path)
        if (!subdir.exists()) {
            subdir.mkdir()
        }
        return subdir
    }

    /**
     * With Locale.US the formatted time contains only digits, so toLong parses it directly.
     */
    fun currentHourKey(): Long {
        val format = SimpleDateFormat("yyyyMMDDDHH", Locale.US)
        val k = format.format(Date())
        return k.toLong()
    }

    /**
     * Joins the parts with "|", for example "320 kbps|44.1 kHz". Fields without a positive value
     * are left out, and a null format or any failure gives "".
     */
    fun formatAudioInfo(info: Format?): String {
        var formatted = ""
        try {
            if (info != null) {
                logDebug(info.toString())
                val parts = ArrayList<String>()
                // bitrate
                if (info.bitrate > 0) {
                    try {
                        // Integer division truncates, so 128999 bps becomes "128 kbps".
                        parts.add("${info.bitrate / 1000} kbps")
                    } catch (e: Exception) {
                    }
                }
                // sample rate
                if (info.sampleRate > 0) {
                    try {
                        // formatCount turns 44100 into "44.1 k", and the appended "Hz" completes
                        // it as "44.1 kHz".
                        parts.add(formatCount(info.sampleRate.toLong()) + "Hz")
                    } catch (_: Exception) {
                    }
                }
                formatted = parts.joinToString("|")
            }
        } catch (ignored: Exception) {
        }
        return formatted
    }

    /**
     * Drops the first character of values longer than three characters, so "2005" gives 5.
     * Negative values become 0. Null or unparsable input gives 0.
     */
    fun parseTrackNumber(track: String?): Int {
        if (track == null) return 0
        var position = 0
        try {
            var trackno = track
            if (trackno.length > 3) {
                trackno = trackno.substring(1)
            }
            position = trackno.toInt()
            if (position < 0) position = 0
        } catch (ignored: Exception) {
        }
        return position
    }

    /**
     * Only items of kind 0 are logged. The send runs on a new low-priority thread because
     * sendStreamLog blocks on the network.
     */
    fun logPlayingTrack(playingTrack: Playable) {
        if (playingTrack.getKind() == 0) {
            try {
                val t = Thread { sendStreamLog(playingTrack) }
                t.priority = Thread.MIN_PRIORITY
                t.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Writes only when both path and episodeId are present, stamping the current time. A played
     * episode is marked completed at this position; otherwise the stored duration is kept.
     */
    fun updateEpisodeProgress(ctx: Context, played: Boolean, path: String?, position: Long, podcastId: String?, episodeId: String?) {
        if (path != null && episodeId != null) {
            val dao = AppDatabase.getDatabase(ctx).podcastEpisodeDao
            if (played) {
                dao.updatePlaybackPosition(podcastId, episodeId, position, System.currentTimeMillis())
            } else {
                // Reads the stored listen duration back so updateProgress rewrites the same value.
                // A missing row gives 0.
                val duration = dao.getEpisode(podcastId, episodeId)?.userListenDuration ?: 0L
                dao.updateProgress(podcastId, episodeId, position, duration, System.currentTimeMillis())
            }
        }
    }

    /**
     * Splits ms into hours, minutes and seconds and pads minutes and seconds to two digits when
     * hours are shown. For example, 3725000 gives "-1:02:05" and 65000 gives "-1:05".
     */
    fun formatRemainingTime(ms: Long): String {
        val hours = ms / 3600000
        val minutes = ms / 60000 % 60
        val seconds = ms / 1000 % 60
        val time = if (hours > 0L) {
            "$hours:" + (if (minutes < 10L) "0$minutes" else "$minutes") + ":" +
                (if (seconds < 10L) "0$seconds" else "$seconds")
        } else {
            "$minutes:" + (if (seconds < 10L) "0$seconds" else "$seconds")
        }
        return "-$time"
    }

    /**
     * Same layout as formatRemainingTime without the minus sign, for Int input. For example, 59000
     * gives "0:59".
     */
    fun formatTime(ms: Int): String {
        val hours = ms / 3600000
        val minutes = ms / 60000 % 60
        val seconds = ms / 1000 % 60
        return if (hours > 0) {
            "$hours:" + (if (minutes < 10) "0$minutes" else "$minutes") + ":" +
                (if (seconds < 10) "0$seconds" else "$seconds")
        } else {
            "$minutes:" + (if (seconds < 10) "0$seconds" else "$seconds")
        }
    }

    /**
     * Long overload of formatTime with identical output, so 3725000 gives "1:02:05".
     */
    fun formatTime(ms: Long): String {
        val hours = ms / 3600000
        val minutes = ms / 60000 % 60
        val seconds = ms / 1000 % 60
        return if (hours > 0L) {
            "$hours:" + (if (minutes < 10L) "0$minutes" else "$minutes") + ":" +
                (if (seconds < 10L) "0$seconds" else "$seconds")
        } else {
            "$minutes:" + (if (seconds < 10L) "0$seconds" else "$seconds")
        }
    }

    /**
     * The stored rating is clamped to the range 0..5 before it is returned.
     */
    fun getRating(context: Context, id: Long): Int {
        return AppDatabase.getDatabase(context).trackRatingsDao.getRatingForTrack(id).coerceIn(0, 5)
    }

    /**
     * Removes a CDATA wrapper and converts the HTML to plain text. Every "<![CDATA[" occurrence is
     * removed, and the text is cut at the first "]]>".
     */
    fun htmlToText(text: String?): String {
        if (text == null) return ""
        var processed: String = text
        if (processed.startsWith("<![CDATA[")) {
            processed = processed.replace("<![CDATA[", "")
        }
        if (processed.endsWith("]]>")) {
            processed = processed.substring(0, processed.indexOf("]]>"))
        }
        // Concatenating with "" turns the Spanned result into a String, which drops all formatting
        // spans.
        return "" + Html.fromHtml(processed, Html.FROM_HTML_MODE_LEGACY)
    }

    /**
     * The rating is clamped to 0..5 before the row is inserted.
     */
    fun setRating(context: Context, id: Long, rating: Int) {
        AppDatabase.getDatabase(context).trackRatingsDao.insert(TrackRatingEntity(id, rating.coerceIn(0, 5)))
    }

    /**
     * Schedules the periodic podcast refresh unless the first job with the tag is already
     * enqueued. Errors while checking are printed, and scheduling then continues.
     */
    fun schedulePodcastRefresh(c: Context) {
        val future = WorkManager.getInstance(c).getWorkInfosByTag("PodcastWorkerRefresh")
        try {
            // get() blocks until WorkManager answers the query.
            val list = future.get()
            // Keep an already queued refresh as it is
            if (list.size > 0 && list[0].state == WorkInfo.State.ENQUEUED) {
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val preferences = AppPreferences(c)
        val intervals = c.resources.getIntArray(R.array.podcast_update_interval_values)
        // The podcast interval preference is an index into the resource array.
        val interval = intervals[preferences.podcastInterval]
        val constraints = Constraints.Builder()
            .setRequiresCharging(false)
            .setRequiresDeviceIdle(true)
            .setRequiresBatteryNotLow(true)
            .setRequiredNetworkType(NetworkType.UNMETERED)
            .build()
        // The interval values are read as milliseconds. WorkManager raises any periodic interval
        // below its minimum up to that minimum.
        val request = PeriodicWorkRequest.Builder(PodcastWorkerRefresh::class.java, interval.toLong(), TimeUnit.MILLISECONDS)
            .addTag("PodcastWorkerRefresh")
            .setConstraints(constraints)
            .build()
        // KEEP leaves an existing unique job with this name untouched, so repeated calls do not
        // restart its period.
        WorkManager.getInstance(c).enqueueUniquePeriodicWork("PodcastWorkerRefresh", ExistingPeriodicWorkPolicy.KEEP, request)
    }

    /**
     * Calls updateLocalPath only when the episode row exists. A null context, or any database
     * error, is printed and ignored.
     */
    fun deleteRecordIfExists(context: Context?, userId: String?, trackId: String?) {
        try {
            val dao = AppDatabase.getDatabase(context!!).podcastEpisodeDao
            val podcast = dao.getEpisode(userId, trackId)
            if (podcast != null) {
                dao.updateLocalPath(userId, trackId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Deletes the file first, then removes the MediaStore row whose data path equals path. A null
     * path does nothing.
     */
    fun deletePodcastFile(context: Context, path: String?) {
        try {
            path ?: return
            val file = File(path)
            FileUtils.deleteQuietly(file)
            Log.i("ZPP", "Removing podcast file at path uri=" + file.getPath())
            val res = context.contentResolver
            res.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.DATA + "=?", arrayOf(
                    path
                ))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resolves the folder inside the public Podcasts directory using sanitizeFileName, so changing
     * that function changes which folder is removed. MediaStore rows for the listed files are
     * deleted before the directory itself.
     */
    fun deletePodcastFolder(context: Context, podcastName: String) {
        try {
            val podcastDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS)
            val appFolder = File(podcastDir, sanitizeFileName(podcastName))
            val files = appFolder.list()
            Log.i("ZPP", "Removing files at path uri=" + appFolder.getPath())
            if (files != null) {
                //delete from media store
                val filter = StringBuilder()
                val paths = ArrayList<String>()
                // Adds one placeholder per file, so three files give "_data IN (?,?,?)" with the
                // three full paths as arguments.
                filter.append("${MediaStore.Audio.AudioColumns.DATA} IN (")
                for (i in files.indices) {
                    filter.append('?')
                    paths.add(appFolder.path + "/" + files[i])
                    if (i < files.size - 1) filter.append(',')
                }
                filter.append(')')
                val r = context.contentResolver
                r.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, filter.toString(), paths.toTypedArray())
            }
            // Runs even when list() returned null, so a missing folder skips only the MediaStore
            // step.
            FileUtils.deleteDirectory(appFolder)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Recursively sums file lengths. A path that cannot be listed contributes 0.
     */
    fun getDirectorySize(dir: File): Long {
        var total: Long = 0
        val files = dir.listFiles()
        if (files != null) {
            for (file in files) {
                total += if (file.isDirectory) getDirectorySize(file) else file.length()
            }
        }
        return total
    }

    /**
     * Takes the query part of input, trims it and downloads "<query>.txt" from a fixed remote
     * folder. A missing query or any failure gives null.
     */
    fun fetchPlaylist(input: String?): String? {
        if (input == null) return null
        var content: String? = null
        try {
            val uri = URI(input)
            content = downloadText("https://player.example/zplayer/shdir/pls_id/" + uri.query.trim() + ".txt")
        } catch (ignored: Exception) {
        }
        return content
    }

    /**
     * Scales by powers of 1000 and picks the suffix from "kMGTPE". Values under 1000 return the
     * number plus a trailing space, so a unit appended afterwards is still separated, as in "999
     * Hz".
     */
    fun formatCount(count: Long, format: String = "%.1f %s"): String {
        if (count < 1000) return "$count "
        // The exponent is floor(log base 1000 of count), so 1500 gives 1 and prints "1.5 k", and
        // 2500000 gives 2 and prints "2.5 M".
        val exp = (Math.log(count.toDouble()) / Math.log(1000.0)).toInt()
        return String.format(format,
                count / 1000.0.pow(exp.toDouble()),
                "kMGTPE" [exp - 1] + ""
            )
    }

    /**
     * Zero-pads to two digits, so 5 gives "05". Values of 100 or more keep all their digits.
     */
    fun formatTwoDigits(n: Int): String {
        return String.format("%02d", n)
    }

    /**
     * Takes the album key of the first track credited to artist and returns the ARTIST column of
     * that album's row. A guest on another artist's album therefore yields the album's artist.
     * Null input, or no match, gives null.
     */
    fun getAlbumArtist(con: Context, artist: String?): String? {
        artist ?: return null
        val res = con.contentResolver
        val columns = arrayOf(MediaStore.Audio.Albums.ALBUM_KEY)
        res.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
            MediaStore.Audio.Albums.ARTIST + "=? COLLATE NOCASE", arrayOf(artist), null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val key = cursor.getString(0)
                val newColumns = arrayOf(MediaStore.Audio.Albums.ARTIST)
                val newSelection = MediaStore.Audio.Albums.ALBUM_KEY + "=?"
                res.query(
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, newColumns,
                    newSelection, arrayOf(key), null)?.use {
                    if (it.moveToFirst()) {
                        return it.getString(0)
                    }
                }
            }
        }
        return null
    }

    /**
     * Mirrors getTracksByArtist for albums. It collects album keys from the artist's tracks and,
     * when any exist, returns queryAlbumsByKeys; otherwise it filters the albums table by artist
     * name.
     */
    fun getAlbumsByArtist(con: Context, artist: String): List<MediaItem> {
        val res = con.contentResolver
        val albums = ArrayList<MediaItem>()

        val keys = ArrayList<String>()
        var columns = arrayOf(MediaStore.Audio.Albums.ALBUM_KEY)
        var hasKeys = false
        res.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
            MediaStore.Audio.Albums.ARTIST + "=? COLLATE NOCASE", arrayOf(artist), null)?.use { cursor ->
            val nKeys = cursor.count
            for (i in 0 until nKeys) {
                if (cursor.moveToPosition(i)) {
                    val key = cursor.getString(0)
                    keys.add(key)
                }
            }
            // Set from the row count, so a null cursor leaves it false and falls through to the
            // name query.
            hasKeys = nKeys > 0
        }
        // These columns are used only by the fallback query. ALBUM_KEY at index 3 is selected but
        // not read.
        columns = arrayOf(
            MediaStore.Audio.Albums.FIRST_YEAR,
            MediaStore.Audio.Albums.ALBUM,
            MediaStore.Audio.Albums._ID,
            MediaStore.Audio.Albums.ALBUM_KEY,
            MediaStore.Audio.Albums.ARTIST,
        )
        if (hasKeys) {
            return queryAlbumsByKeys(con, keys)
        }

        //Fall back to querying albums by artist name
        res.query(
            MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, columns,
            MediaStore.Audio.Albums.ARTIST + "=? COLLATE NOCASE", arrayOf(artist), null)?.use { cursor ->
            val nAlbums = cursor.count
            for (i in 0 until nAlbums) {
                if (cursor.moveToPosition(i)) {
                    val name = cursor.getString(1) ?: ""
                    // The artist is read from index 4, because index 3 holds the album key.
                    albums.add(MediaItem(cursor.getString(0), name, cursor.getLong(2), cursor.getString(4)))
                }
            }
            if (albums.size > 1) {
                albums.sortWith(ArtistYearComparator<MediaItem>())
            }
        }

        return albums
    }

    fun getSortedTracksByArtist(con: Context, artist: String?): List<MutableTrack> {
        return getTracksByArtist(con, artist, true)
    }

    /**
     * Removes path and shell-special characters, commas, spaces, curly quotes and any ".."
     * sequence, then URL-encodes the rest. For example, "My Show: Part 1" becomes "MyShowPart1",
     * and non-ASCII letters become percent escapes.
     */
    fun sanitizeFileName(raw: String): String {
        return urlEncode(
            raw.replace("[/\\\\:*|<>?#!\"']".toRegex(), "")
                .replace(",".toRegex(), "")
                .replace(" ".toRegex(), "")
                .replace("“".toRegex(), "")
                .replace("’".toRegex(), "")
                .replace("(\\.\\.)".toRegex(), "")
                .trim()
        )
    }

    /**
     * Metric mode uses a base of 1000 and the prefixes k, M and so on; otherwise it uses 1024 with
     * Ki, Mi and so on. For example, 1536 bytes in binary mode gives "1.5 KiB", and 2500000 in
     * metric mode gives "2.5 MB". Null gives "".
     */
    fun formatFileSize(bytes: Long?, isMetric: Boolean): String {
        bytes ?: return ""
        val unit = if (isMetric) 1000 else 1024
        if (bytes < unit) return "$bytes B"
        val exp = (Math.log(bytes.toDouble()) / Math.log(unit.toDouble())).toInt()
        // Upper-case K is used for binary units, lower-case k for metric ones.
        val prefix = (if (isMetric) "kMGTPE" else "KMGTPE").get(exp - 1).toString() + if (isMetric) "" else "i"
        return "%.1f %sB".format(bytes / unit.toDouble().pow(exp.toDouble()), prefix)
    }


    /**
     * Sorts albums in descending order of their url field.
     */
    class ArtistYearComparator<T> : java.util.Comparator<MediaItem> {
        override fun compare(o: MediaItem, t1: MediaItem): Int {
            return compareValues(t1.url, o.url)
        }
    }

    /**
     * Sorts albums in descending order of their url field.
     */
    class AlbumYearComparator<T> : java.util.Comparator<MediaItem> {
        override fun compare(o: MediaItem, t1: MediaItem): Int {
            return compareValues(t1.url, o.url)
        }
    }

    /**
     * Does the same CDATA stripping as htmlToText but keeps the formatting spans in the returned
     * Spanned. It returns null for null input.
     */
    fun parseHtml(text: String?): Spanned? {
        if (text == null) return null
        var processed = text
        if(processed.startsWith("<![CDATA[")) {
            processed = processed.replace("<![CDATA[", "")
        }
        if (processed.endsWith("]]>")) {
            processed = processed.substring(0, processed.indexOf("]]>"))
        }
        return HtmlCompat.fromHtml(processed, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /**
     * Cleans the text with the article pattern and returns the lower-cased character at index.
     * Digits map to '#', and other symbols are returned as they are. Null input or an index out of
     * range prints the error and returns '#'.
     */
    fun getCharAtIndex(str: String?, index: Int): Char {
        var char = '#'
        try {
            val m = articlePatternIgnoreCase.matcher(str)
            val clean = m.replaceAll("")
            char = clean.trim().substring(index, index + 1)[0]
            char = if (Character.isLetter(char)) {
                Character.toLowerCase(char)
            } else if (Character.isDigit(char)) {
                '#'
            } else {
                char
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return char
    }

    /**
     * Gives the bucket initial after the article pattern is applied. For example, "The Who" gives
     * 'w' and "2Pac" gives '#'; any other symbol gives '…', and text that is empty after cleaning
     * gives '#'.
     */
    fun getSortInitial(str: String): Char {
        var char = '#'
        try {
            val m = articlePatternIgnoreCase.matcher(str)
            val clean = m.replaceAll("")
            char = clean.trim()[0]
            char = if (Character.isLetter(char)) {
                Character.toLowerCase(char)
            } else if (Character.isDigit(char)) {
                '#'
            } else {
                '…'
            }
        } catch (ex: Exception) {
        }
        return char
    }

    fun logDebug(msg: String?) {
        Log.d("ZPLYR", msg ?: "")
    }

    /**
     * Returns the text after article and punctuation stripping and trimming. For example, "The
     * Beatles" gives "Beatles". It returns "#" only if the regex step throws.
     */
    fun getSortKey(str: String): String {
        var key = "#"
        try {
            val m = articlePatternIgnoreCase.matcher(str)
            val clean = m.replaceAll("")
            key = clean.trim()
        } catch (ex: Exception) {
        }
        return key
    }

    /**
     * Cleans the title and prefixes the result with '#'. For example, "My Song (Live)" gives
     * "#MySong", and null gives "#".
     */
    fun getBucketKey(str: String?): String {
        var key = ""
        if (str != null) {
            var clean = cleanTitle(str)
            // Removes percent signs, spaces, apostrophes and opening brackets, braces and
            // parentheses.
            clean = clean.replace("\$|%| |'|\\[|\\(|\\{".toRegex(), "")
            key = clean
        }
        return "#$key"
    }
}
