/*
 * Starts SettingsActivity and checks that its controls reach the bound playback service,
 * WorkManager, the stored preferences and ThemeColors, and that the accent and folder pickers it
 * opens store what is picked. The accent and selection colors are read when the test class is
 * built and written back in leave, because the accent test changes ThemeColors.instance, which
 * later tests would otherwise see.
 */
package app.obdevan.and.zplayer

import android.graphics.Color
import android.media.audiofx.Equalizer
import android.view.View
import android.widget.GridView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.host.Screens
import app.media.AppPreferences
import app.media.ThemeColors
import app.obdevan.customview.ZCheckBox
import app.palette.ColorPalette
import com.taltelio.android.wp7ui.widget.WPButtonView2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Settings and the accent and folder pickers it opens. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val accent = ThemeColors.instance.accentColor
    private val fore = ThemeColors.instance.selectionColor

    @After
    fun leave() {
        Screens.leave()
        ThemeColors.instance.accentColor = accent
        ThemeColors.instance.selectionColor = fore
    }

    @Test
    fun equalizerSwitchReachesThePlaybackService() {
        val settings = Screens.start(SettingsActivity::class.java)
        // the bound service's own audio effect
        fun equalizer() = PlaybackService::class.java.getDeclaredField("equalizer")
            .apply { isAccessible = true }.get(settings.playbackService) as Equalizer
        assertFalse(equalizer().enabled)
        // One click on the checkbox must switch the effect on at once, without reopening the
        // screen.
        settings.findViewById<ZCheckBox>(R.id.eq_check).performClick()
        assertTrue(equalizer().enabled)
    }

    @Test
    fun bassBoostAndVirtualizerBarsSetTheServicesEffects() {
        val settings = Screens.start(SettingsActivity::class.java)
        val bars = listOf(R.id.bassboost_seekbar, R.id.virtualizer_seekbar).map { settings.findViewById<SeekBar>(it) }
        assertTrue(bars.all { it.visibility == View.VISIBLE })
        // Setting progress in code still calls the bars' change listeners, so the strengths reach
        // the service with no touch.
        bars[0].progress = 600
        bars[1].progress = 300
        val service = settings.playbackService!!
        // The values arrive unchanged, 600 and 300, as Short strengths.
        assertEquals(listOf<Short>(600, 300), listOf(service.bassBoostStrength, service.virtualizerStrength))
    }

    @Test
    fun podcastIntervalIsRescheduledThroughWorkManager() {
        val settings = Screens.start(SettingsActivity::class.java)
        ScreenTaps.tap(settings.window.decorView, "Podcast update interval")
        // The dialog's entry is tapped in the dialog's own window, not the activity's.
        ScreenTaps.tap(ShadowDialog.getLatestDialog().window!!.decorView, "Every 12 hours")
        // Exactly one enqueued work under PodcastWorkerRefresh must remain, so the new schedule
        // did not sit beside an old one.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("PodcastWorkerRefresh").get()
            .single { it.state == WorkInfo.State.ENQUEUED }
        // Twelve hours in milliseconds: 12 × 3,600,000 = 43,200,000.
        assertEquals(12 * 3_600_000L, work.periodicityInfo!!.repeatIntervalMillis)
        // The preference holds 3 for this choice, not the hour count.
        assertEquals(3, AppPreferences(app).podcastInterval)
    }

    @Test
    fun accentPickIsStoredAndAppliedWithAReadableForeground() {
        val settings = Screens.start(SettingsActivity::class.java)
        settings.findViewById<View>(R.id.themechangebutt).performClick()
        // The selector is started with the intent the button's click started.
        val accents = Screens.start(AccentSelector::class.java, shadowOf(settings).nextStartedActivity)
        val grid = accents.findViewById<GridView>(R.id.grid)
        // the swatches fill their columns
        assertTrue(grid.getChildAt(0).width > 0)
        // The tapped swatch is found by white's position in the palette, so the test holds
        // whatever order the palette has.
        val white = ColorPalette.INSTANCE.palette.indexOf(Color.WHITE)
        grid.adapter.getView(white, null, grid).performClick()
        // The default preferences file is named after the package plus _preferences, read here
        // directly.
        val prefs = app.getSharedPreferences(app.packageName + "_preferences", 0)
        // a white accent gets black text
        assertEquals(listOf(Color.WHITE, Color.BLACK), listOf(prefs.getInt("themecolor", 0), prefs.getInt("themeforecolor", 0)))
        assertEquals(Color.WHITE, ThemeColors.instance.accentColor)
        // Picking a color finishes the selector.
        assertTrue(accents.isFinishing)
    }

    @Test
    fun videoFolderPickedIsStored() {
        val settings = Screens.start(SettingsActivity::class.java)
        // The row showing /Videos/movies starts the picker with prefkey editmovies0, the key the
        // chosen folder is saved under.
        ScreenTaps.tap(settings.window.decorView, "/Videos/movies")
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals("editmovies0", intent.getStringExtra("prefkey"))
        val picker = Screens.start(LocationSelector::class.java, intent)
        // the host's root folder lists its readable, writable entries; a folder opens
        val rows = ScreenTaps.all(picker.window.decorView, RecyclerView::class.java).single()
        // The first row whose name, taken under the root /, is an existing directory is chosen, so
        // the test works whatever the root holds.
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { java.io.File("/" + it.findViewById<TextView>(R.id.row1).text).isDirectory }
        val folder = row.findViewById<TextView>(R.id.row1).text.toString()
        // Clicking the row opens that folder before the location is confirmed.
        row.performClick()
        // the first of the bottom buttons: use this location
        ScreenTaps.all(picker.window.decorView, WPButtonView2::class.java).first().performClick()
        // The stored value is the folder's path: its row name prefixed with /.
        assertEquals("/$folder", AppPreferences(app).getStringPref("editmovies0", null))
    }
}
