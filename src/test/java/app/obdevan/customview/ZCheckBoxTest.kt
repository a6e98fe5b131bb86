/*
 * Tests ZCheckBox inflation, theme colouring and click toggling, and what Mode_Love_Button and
 * Mode_Repeat_Button draw after quick state changes. The two drawing tests use native graphics and
 * lay each button out at 48 by 48 pixels in a bare activity. Each one changes the state twice,
 * lets a second of looper time pass, then draws into a bitmap and checks one pixel's alpha.
 * ThemeColors is a shared instance, so dark mode is put back after every test.
 */
package app.obdevan.customview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.ViewGroup
import android.view.LayoutInflater
import android.widget.TextView
import app.binding.SubscriptionOptionsBinding
import app.media.FontLoader
import app.media.ThemeColors
import app.obdevan.and.zplayer.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ZCheckBoxTest {

    private val ctx = RuntimeEnvironment.getApplication()

    /**
     * Undoes the light mode that titleColourFollowsThemeUnlessIgnoreTheme sets on the shared
     * ThemeColors instance.
     */
    @After
    fun resetTheme() = ThemeColors.instance.setDarkMode(true)

    @Test
    fun subscriptionOptionsInflateAndRowClickTogglesTheBox() {
        // Fonts are loaded first so the inflated row can take the primary font.
        FontLoader.loadFonts(ctx)
        val ui = SubscriptionOptionsBinding.inflate(LayoutInflater.from(ctx))
        val row = ui.checkAuto
        val title = row.findViewById<TextView>(R.id.text)
        assertEquals(ctx.getString(R.string.subscription_auto_download), title.text.toString())
        // app:smallText (index 2 of the ZCheckBox styleable) picks the primary font
        assertNotNull(FontLoader.getPrimaryFont())
        assertSame(FontLoader.getPrimaryFont(), title.typeface)

        var reported: Boolean? = null
        // The listener checks that it receives the row itself, then records the new state.
        row.setCheckChangedListener { box, checked -> assertSame(row, box); reported = checked }
        assertFalse(row.isChecked)
        // A click on the whole row is what should move the box from unchecked to checked and
        // report true.
        row.performClick()
        assertTrue(row.isChecked)
        assertEquals(true, reported)
    }

    @Test
    fun titleColourFollowsThemeUnlessIgnoreTheme() {
        ThemeColors.instance.setDarkMode(false)
        // In light mode a plain box's title turns black, while a box with ignoreTheme set stays
        // white.
        val themed = ZCheckBox(ctx, Robolectric.buildAttributeSet().build())
        val ignoring = ZCheckBox(ctx, Robolectric.buildAttributeSet().addAttribute(R.attr.ignoreTheme, "true").build())
        assertEquals(Color.BLACK, themed.findViewById<TextView>(R.id.text).currentTextColor)
        assertEquals(Color.WHITE, ignoring.findViewById<TextView>(R.id.text).currentTextColor)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun loveStarShowsTheLastStateSetWhileTheSwapRuns() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val star = Mode_Love_Button(activity, false, Color.WHITE, false)
        activity.setContentView(star, ViewGroup.LayoutParams(48, 48))
        shadowOf(Looper.getMainLooper()).idle()
        // Loved then unloved in quick succession: a second later the star must show the last state
        // set, not the first.
        star.setLove(true)
        star.setLove(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val shot = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)
        star.draw(Canvas(shot))
        // An unloved star is an outline, so its centre stays clear.
        assertEquals(0, Color.alpha(shot.getPixel(24, 24)))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun repeatButtonShowsTheLastModeSetWhileTheFadeRuns() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val repeat = Mode_Repeat_Button(activity, 0, Color.WHITE)
        activity.setContentView(repeat, ViewGroup.LayoutParams(48, 48))
        shadowOf(Looper.getMainLooper()).idle()
        // Mode 1 then mode 0: after the fade the button must be drawn in mode 0, the last mode
        // set.
        repeat.setRepeatMode(1)
        repeat.setRepeatMode(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val shot = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)
        repeat.draw(Canvas(shot))
        // Mode 0 draws its arc dimmed; the arc's left side crosses (15, 24).
        assertEquals(0x5a, Color.alpha(shot.getPixel(15, 24)))
    }
}
