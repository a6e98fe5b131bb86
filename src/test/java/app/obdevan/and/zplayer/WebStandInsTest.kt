package app.obdevan.and.zplayer

import app.host.HostSetup
import app.media.PlsParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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

    private fun png(url: String) = client.newCall(Request.Builder().url(url).build()).execute().use { ImageIO.read(it.body!!.byteStream()) }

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

}
