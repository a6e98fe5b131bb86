package app.obdevan.and.zplayer

import app.host.HostSetup
import app.media.PlsParser
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URI
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import javax.imageio.ImageIO

/**
 * The web stand-ins answer the app's requests in the forms its parsers read: through the app's
 * own classes where they are built, otherwise with requests and parsing shaped like the app's
 * (OkHttp GET or form POST, jsoup's HTML parser, org.json).
 */
@RunWith(RobolectricTestRunner::class)
class WebStandInsTest {
    private val client by lazy { OkHttpClient() }

    @Before
    fun start() = HostSetup.prepare(RuntimeEnvironment.getApplication())

    private fun get(url: String, form: Map<String, String>? = null): String {
        val post = form?.let { FormBody.Builder().apply { it.forEach { (k, v) -> add(k, v) } }.build() }
        val request = Request.Builder().url(url).apply { if (post != null) post(post) }.build()
        return client.newCall(request).execute().use { it.body!!.string() }
    }

    private fun doc(url: String): Document = Jsoup.parse(get(url), url)

    private fun png(url: String) = client.newCall(Request.Builder().url(url).build()).execute().use { ImageIO.read(it.body!!.byteStream()) }

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    @Test
    fun theAppsOwnReadersFindLastFmPicturesLyricsAndPlaylists() {
        val images = LastFMFallback().getImages("The Quiet Rooms")
        assertEquals(6, images.size)
        val full = LastFMFallback().getAhrefUrl(images[5].ahref)
        assertEquals(500, png(full).width)
        assertTrue(LyricsServiceOne().search("Ann Vale", "Blue Mile")!!.contains("Blue Mile"))
        val pls = get(JSONArray(get("https://api.radio-service.example/zplayer/radiogenre/2/stationlist")).getJSONObject(0).getString("pls"))
        val stream = PlsParser(pls).parse()!!.get(0).file!!
        assertTrue(get(stream).startsWith("RIFF"))
    }

    @Test
    fun musicServicesAnswerWhatTheArtistAlbumAndEventScreensRead() {
        // iTunes: an album search finds the collection; its lookup lists the songs; art resizes
        val album = JSONObject(get("https://itunes.apple.com/search?parameterkeyvalue&term=" + enc("Drift Lines") +
                "&entity=album&media=music&limit=50")).getJSONArray("results").getJSONObject(0)
        assertEquals("Lumen Drift", album.getString("artistName"))
        val songs = JSONObject(get("https://itunes.apple.com/lookup?id=" + album.getString("collectionId") + "&entity=song"))
            .getJSONArray("results")
        assertEquals("Undertow", songs.getJSONObject(2).getString("trackCensoredName"))
        assertEquals(450, png(album.getString("artworkUrl100").replace("100x100", "450x450")).width)
        // Last.fm: wiki text and similar artists; MusicBrainz: a release's cover; the app server's art address
        assertTrue(doc("http://www.last.fm/music/" + enc("Milo Ree") + "/+wiki?setlang=en").select("div.wiki").text().length > 100)
        val similar = doc("http://ws.audioscrobbler.com/2.0/?method=artist.getsimilar&artist=" + enc("Ann Vale") + "&api_key=K&limit=2")
        assertEquals(2, similar.select("artist > name").size)
        val row = doc("https://musicbrainz.org/search?query=" + enc("Stone Road The Quiet Rooms") + "&type=release")
            .select("table.tbl tbody tr").first()!!
        val release = row.select("bdi").first()!!.parent()!!.attr("href")
        assertTrue(png(doc(release).select("div.cover-art img").attr("src")).width > 0)
        assertTrue(get("https://player.example/zplayer/api/getalbumart?artist=Ann+Vale&album=Harbour").endsWith(".png"))
        val line = get("http://webservices.lyrdb.com/lookup.php?q=Ann+Vale&for=artist&agent=z").lines().first { it.split("\\")[1] == "Neon Rain" }
        assertTrue(get("http://webservices.lyrdb.com/getlyr.php?q=" + line.split("\\")[0]).contains("Neon Rain"))
        // Songkick: a city's metro area, its concerts, one concert's venue; its map
        val metro = doc("http://api.songkick.com/api/3.0/search/locations.xml?query=london&apikey=K").select("location metroArea").first()!!
        val calendar = doc("http://api.songkick.com/api/3.0/metro_areas/" + metro.attr("id") + "/calendar.xml?apikey=K&per_page=50&page=1")
        val concert = calendar.select("event[type=Concert]").first()!!
        assertEquals(calendar.select("resultsPage").attr("totalEntries").toInt(), calendar.select("event").size)
        val details = doc("http://api.songkick.com/api/3.0/events/" + concert.attr("id") + ".xml?apikey=K").select("results event venue")
        assertTrue(details.select("street").text().isNotEmpty() && details.attr("id").toLong() > 0)
        assertEquals(640, png("http://maps.googleapis.com/maps/api/staticmap?center=" + details.attr("lat") + "," +
                details.attr("lng") + "&zoom=17&size=320x320&maptype=roadmap&sensor=false&visual_refresh=true&scale=2").width)
    }

    @Test
    fun radioPodcastsAndChatAnswerWhatTheirScreensRead() {
        // Shoutcast search row -> playlist mirror -> PLS; now playing as "artist - title"
        val play = doc("http://www.shoutcast.com/Internet-Radio/" + enc("jazz")).select("div.dirlist a.playbutton").first()!!
        val link = get("https://player.example/zplayer/shdir/pls_id/" + URI(play.attr("href")).query + ".txt")
        assertTrue(PlsParser(get(link)).parse()!!.get(0).file!!.startsWith("https://"))
        val station = get("https://directory.shoutcast.com/Player/GetCurrentTrack", mapOf("stationID" to "4003"))
        assertEquals(2, JSONObject(station).getJSONObject("Station").getString("CurrentTrack").split("-").size)
        // featured podcast groups -> iTunes search -> feed with dated episodes
        val entry = doc("https://podcasts.example/zplayer/data/podcast/multi_featured.xml").getElementsByTag("entry").first()!!
        val results = JSONObject(get(entry.getElementsByTag("query").first()!!.text())).getJSONArray("results")
        assertTrue(results.length() > 1)
        val feed = doc(results.getJSONObject(1).getString("feedUrl"))
        assertTrue(feed.select("itunes|owner").select("itunes|name").text().isNotEmpty())
        val item = feed.select("item").first()!!
        SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.getDefault()).parse(item.select("pubDate").text())
        assertTrue(get(item.select("enclosure").attr("url")).startsWith("RIFF"))
        // chat: register, post, read back
        // ChatBox reads the page's text and parses that again for the ID element
        val auth = Jsoup.parse(doc("https://api.example/zplayer/api/getauthkey?passkey=abc").text()).select("ID").text()
        val user = Jsoup.parse(Jsoup.parse(get("https://api.example/zplayer/api/registerbasicuser",
            mapOf("username" to "tester", "_authid" to auth))).text()).select("ID").text()
        assertTrue(get("https://api.example/zplayer/api/postmessage", mapOf("userid" to user, "message" to "hi all", "mood" to "ok")).contains("OK"))
        assertEquals("hi all", doc("https://api.example/zplayer/api/getmessagestream").select("entry").first()!!.select("MESSAGE_TEXT").text())
        // the play log puts the album first on the album wall
        val log = """{"track":"Undertow","artist":"Lumen Drift","album":"Drift Lines"}""".toRequestBody("application/json".toMediaType())
        client.newCall(Request.Builder().url("https://player.example/zplayer/api/logstreamasync").post(log).build()).execute().close()
        val wall = doc("https://albums.example/zplayer/api/albumwall?limit=3&cols=3&distinct").select("img")
        assertEquals(3, wall.size)
        assertEquals(300, png(wall.first()!!.attr("src")).width)
        assertEquals(get("https://player.example/zplayer/api/getalbumart?artist=Lumen+Drift&album=Drift+Lines"), wall.first()!!.attr("src"))
    }
}
