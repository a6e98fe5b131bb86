/*
 * Robolectric tests for the older screens. Each test starts one screen with the extras its sender
 * would put in, then reads the joined text of its window or taps its rows, and checks what the
 * screen shows, saves or starts next. Most tests use Screens.start, and the @After hook calls
 * Screens.leave. A few build activities with Robolectric directly, so a library the test prepared
 * first stays as it is. Results are read back from the media store stub, shared preferences and
 * files, and started intents come from the shadow activity instead of being launched.
 */
package app.obdevan.and.zplayer

import app.host.HostSetup
import app.host.Screens
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The older screens (MediaActivity) start with their senders' extras and show their content. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class OlderScreensTest {
    @After
    fun leave() = Screens.leave()

    /**
     * Joins every text of the window with newlines, so one contains check can require several
     * labels to stand next to each other in view order.
     */
    private fun shown(a: android.app.Activity) = Screens.texts(a.window.decorView).joinToString("\n")

    /** The row of list [id] that shows [text]. */
    private fun row(a: android.app.Activity, id: Int, text: String): View {
        val list = a.findViewById<RecyclerView>(id)
        // Only rows the RecyclerView has attached are searched, so the tall screen in the config
        // gives more rows to find; first throws NoSuchElementException when no row shows the text.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in Screens.texts(it) }
    }

    @Test
    fun libraryInfoCountsTheLibrary() {
        val text = shown(Screens.start(LibraryInfoXtra::class.java))
        // The five counts sit on consecutive lines, so the whole block must appear in exactly this
        // order.
        assertTrue(text, text.contains("4 TRACKS\n3 ALBUMS\n3 ARTISTS\n1 PLAYLISTS\n1 VIDEOS"))
    }

    @Test
    fun fileBrowserOpensAFolderAndGoesBack() {
        val a = Screens.start(FileBrowser::class.java)
        val title = a.findViewById<TextView>(R.id.TextView_large_header)
        assertEquals("My device", title.text.toString())
        row(a, R.id.lay0, "etc").performClick()
        assertEquals("<\\etc", title.text.toString())
        // The expected count comes from the host machine's own /etc with the same filter of
        // visible, readable entries, so the test does not depend on a fixed listing.
        val etc = java.io.File("/etc").listFiles { f -> !f.isHidden && f.canRead() }!!
        assertEquals(etc.size, a.findViewById<RecyclerView>(R.id.lay0).adapter!!.itemCount)
        // The back key leaves the folder, which must put the root header back.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("My device", title.text.toString())
    }

    @Test
    fun lyricsManagerListsSavedLyrics() {
        val folder = MeWantLyrics.lyricsFolder().apply { mkdirs() }
        // The file name joins artist and track with four hashes; the screen must split it back
        // into its ARTIST and TRACK lines.
        java.io.File(folder, "Ann Vale####Morning Light.zpl").writeText("Morning light on the harbour")
        val text = shown(Screens.start(MeWantLyrics::class.java))
        assertTrue(text, text.contains("ARTIST: Ann Vale\nTRACK: Morning Light"))
    }

    @Test
    fun albumArtEditorListOpensTheEditorThatSavesANewName() {
        val list = Screens.start(AlbumArtEditorList::class.java)
        row(list, R.id.lay0, "Harbour\nAnn Vale").performClick()
        // The intent the tapped row started is not launched. It is read back from the shadow and
        // used to start the editor, so the editor gets exactly the extras the list set.
        val sent = shadowOf(list).nextStartedActivity
        val editor = Screens.start(AlbumArtEdiTOR::class.java, sent)
        assertTrue(shown(editor), shown(editor).contains("ALBUM\nHarbour\nARTIST\nAnn Vale"))
        editor.findViewById<TextView>(R.id.albumtext).text = "Harbour Sessions"
        // The dots button saves the edited name. The query then needs an album row under the new
        // name that still carries the old artist, and the editor must be finishing.
        editor.findViewById<View>(R.id.dots).performClick()
        Screens.settle(5)
        val albums = editor.contentResolver.query(android.provider.MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
            arrayOf("artist"), "album = ?", arrayOf("Harbour Sessions"), null)!!
        albums.use { assertTrue(it.moveToFirst()); assertEquals("Ann Vale", it.getString(0)) }
        assertTrue(editor.isFinishing)
    }

    @Test
    fun artChosenInTheGalleryIsSavedAndShownInTheAlbumList() {
        val editor = Screens.start(AlbumArtEdiTOR::class.java, android.content.Intent().putExtra("id", 1))
        editor.findViewById<View>(R.id.search).performClick()
        // The editor asks for a result, so the request's intent is taken from the shadow and the
        // gallery is built from it.
        val sent = shadowOf(editor).nextStartedActivityForResult.intent
        // the next screens start on this library: Screens.start would fill it anew
        val gallery = Robolectric.buildActivity(AlbumImageGallery::class.java, sent).setup().get().also { Screens.settle() }
        val grid = gallery.findViewById<RecyclerView>(R.id.lay0)
        assertTrue(grid.childCount > 0)
        grid.getChildAt(0).performClick()
        // The gallery's result intent is handed back to the editor as an OK result for the same
        // request intent, the path a returning activity takes.
        shadowOf(editor).receiveResult(sent, android.app.Activity.RESULT_OK, shadowOf(gallery).resultIntent)
        Screens.settle()
        editor.findViewById<View>(R.id.dots).performClick()
        Screens.settle(5)
        assertTrue(editor.isFinishing)
        // A fresh list is built without refilling the library, so its first tile's image can only
        // show art the editor saved.
        val list = Robolectric.buildActivity(AlbumArtEditorList::class.java).setup().get().also { Screens.settle() }
        val tile = row(list, R.id.lay0, "Harbour\nAnn Vale") as ViewGroup
        assertTrue((tile.getChildAt(0) as android.widget.ImageView).drawable != null)
    }

    @Test
    fun folderSelectedShowsTheFoldersSongs() {
        val intent = android.content.Intent().putExtra("folder", "Ann Vale")
        val text = shown(Screens.start(FolderSelected::class.java, intent))
        assertTrue(text, text.contains("ann vale\nLow Tide\nAnn Vale\nMorning Light"))
        assertTrue(text, !text.contains("Blue Hour"))
    }

    @Test
    fun shuffleGamePlaysTheChosenAlbumShuffled() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        HostSetup.prepare(app)
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val art = java.io.File(app.cacheDir, "harbour.png")
        art.outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        // The store stub is reached through the provider client's local provider, which lets the
        // test attach an 8x8 PNG as the album's art before the game screen loads.
        val store = app.contentResolver.acquireContentProviderClient(android.provider.MediaStore.AUTHORITY)!!
        (store.localContentProvider as app.obdevan.stubs.media.MediaStoreProvider).setAlbumArt("Harbour", art.path)
        val game = org.robolectric.Robolectric.buildActivity(ShuffleGame::class.java).setup().get()
        Screens.settle(5)
        assertTrue(shown(game), shown(game).contains("choose album\nHarbour"))
        val list = game.findViewById<android.widget.ListView>(R.id.lay0)
        // Choosing the album opens a dialog; the first child of the dialog's content view is then
        // tapped to start play.
        list.performItemClick(list.getChildAt(0), 0, list.adapter.getItemId(0))
        game.dialog.findViewById<View>(android.R.id.content).let { (it as ViewGroup).getChildAt(0).performClick() }
        val harbour = app.contentResolver.query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf("_id"),
            "album = ?", arrayOf("Harbour"), null)!!.use { c -> generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toSet() }
        // Both sides are sets of media ids, so the check holds for any shuffled order but fails on
        // a missing or extra track.
        assertEquals(harbour, game.playbackService.queue.map { it.mediaId }.toSet())
        store.release()
    }

    @Test
    fun albumQuizStartsOnItsHeader() {
        val quiz = Screens.start(Game_AlbumQuiz::class.java)
        // This is equals, not contains: the screen must show nothing but its header.
        assertEquals("GO\ngo", shown(quiz))
        assertTrue(quiz.playbackService != null)
    }

    @Test
    fun buyAlbumShowsPricedOffersThatOpenTheShop() {
        val intent = android.content.Intent().putExtra("album", "Harbour").putExtra("artist", "Ann Vale")
            .putExtra("url", "https://itunes.apple.com/image/album/2003/100x100bb.jpg")
        val buy = Screens.start(BuyAlbumActivity::class.java, intent)
        assertTrue(shown(buy), shown(buy).contains("Harbour\nAnn Vale\nAvailable at\nRecord Shop\n€12.99\nVinyl Corner\n€24.50"))
        // Child 1 of the link holder is tapped, and the started intent's data must be the link of
        // the first priced offer.
        buy.findViewById<ViewGroup>(R.id.BuyLinksHolder).getChildAt(1).performClick()
        assertEquals("https://www.last.fm/affiliate/2003/Record+Shop", shadowOf(buy).nextStartedActivity.dataString)
    }

    @Test
    fun lastFmBrowserShowsTheUsersFriendsAndTracksAndOpensAFriend() {
        val browser = Screens.start(LastFmBrowser::class.java, android.content.Intent().putExtra("user", "annfan"))
        val text = shown(browser)
        // The header shows the user name upper-cased and the play count with a thousands
        // separator.
        assertTrue(text, text.contains("ANNFAN\n12,000 PLAYS SINCE 2010-01-01"))
        assertTrue(text, text.contains("harbourwatcher\n16,321 PLAYS") && text.contains("Morning Light\nAnn Vale — Harbour"))
        row(browser, 0, "harbourwatcher").performClick()
        // Tapping a friend's row starts another browser screen whose user extra names that friend.
        assertEquals("harbourwatcher", shadowOf(browser).nextStartedActivity.getStringExtra("user"))
    }

    @Test
    fun lastFmBrowserShowsLastFmsErrorForAnUnknownUser() {
        val browser = Screens.start(LastFmBrowser::class.java, android.content.Intent().putExtra("user", "nosuchlistener"))
        assertTrue(shown(browser), shown(browser).contains("NOSUCHLISTENER\nUSER NOT FOUND"))
    }

    @Test
    fun aTrackScrobbledOnceLastFmTakesThePasswordShowsInTheUsersRecentTracks() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        HostSetup.prepare(app)
        val settings = android.preference.PreferenceManager.getDefaultSharedPreferences(app)
        settings.edit().putBoolean("scrobble_check", true).putString("LASTFM_USER_KEY", "nightshifter")
            .putString("LASTFM_USER_PASS", "brasss").commit()
        // a finished track, as PlaybackService sends it
        val finished = android.content.Intent(app, ScrobblingService::class.java).setAction("zplayer.scrobbletrack")
            .putExtra("title", "Low Tide").putExtra("artist", "Ann Vale").putExtra("album", "Harbour")
        Robolectric.buildService(ScrobblingService::class.java, finished).create().get().onHandleIntent(finished)
        // The first password leaves no session key saved; only after the corrected password does
        // the second run let the track reach the user's recent tracks.
        assertNull(settings.getString("session_key", null))
        settings.edit().putString("LASTFM_USER_PASS", "brass").commit()
        Robolectric.buildService(ScrobblingService::class.java, finished).create().get().onHandleIntent(finished)
        // the user's own page: the browser opened with no user named
        val text = shown(Screens.start(LastFmBrowser::class.java))
        assertTrue(text, text.contains("NIGHTSHIFTER\n24,964 PLAYS") && text.contains("Low Tide\nAnn Vale — Harbour"))
    }

    @Test
    fun chatBoxSignsUpAndPostsToTheStream() {
        val chat = Screens.start(ChatBox::class.java)
        assertTrue(shown(chat), shown(chat).contains("Anyone going to the Stone Road show?"))
        val input = chat.findViewById<TextView>(R.id.editmsg)
        input.text = "tidewatcher"
        // The first send takes the typed text as the name to sign up with, and that name must then
        // appear upper-cased on the screen.
        chat.findViewById<View>(R.id.gobutt).performClick()
        Screens.settle(5)
        assertTrue(shown(chat), shown(chat).contains("TIDEWATCHER"))
        input.text = "Morning Light on the radio"
        chat.findViewById<View>(R.id.gobutt).performClick()
        Screens.settle(5)
        // A posted message shows under the author's upper-cased name followed by two spaces.
        assertTrue(shown(chat), shown(chat).contains("TIDEWATCHER  ") && shown(chat).contains("Morning Light on the radio"))
    }

    @Test
    fun chatBoxReadsTheStreamAgainAfterAPause() {
        HostSetup.prepare(org.robolectric.RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(ChatBox::class.java).setup().also { Screens.settle() }
        // another user posts while the screen is open
        assertTrue(ChatBox.postMessage("1", "Low Tide at the pier tonight", ""))
        // Pausing and resuming the controller, then advancing the main looper by 31 seconds, runs
        // every task the resumed screen scheduled in that span before the text is checked.
        screen.pause().resume()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31))
        Screens.settle()
        assertTrue(shown(screen.get()), shown(screen.get()).contains("Low Tide at the pier tonight"))
    }
}
