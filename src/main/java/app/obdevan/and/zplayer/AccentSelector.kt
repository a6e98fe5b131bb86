/*
 * Shows the accent palette as a five-column grid of square swatches and, when one is tapped, makes
 * that colour the app's accent and closes. The adapter sets each tile's view id to its palette
 * position. The shared click listener reads that id back to look up the colour, so tile ids and
 * palette order must stay in step. The chosen accent and a matching foreground colour go to both
 * ThemeColors and preferences before the activity finishes.
 */
package app.obdevan.and.zplayer

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.binding.AccentSelectorBinding
import app.binding.JumperGridTileBinding
import app.media.ThemeColors
import app.palette.ColorPalette
import java.util.Locale

class AccentSelector : BaseActivity() {

    private lateinit var ui: AccentSelectorBinding

    /**
     * A single listener instance serves every tile, so it can only tell tiles apart by the palette
     * index stored in each view's id.
     */
    private val accentClickListener = View.OnClickListener { v -> applyAccent(v) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = AccentSelectorBinding.inflate(layoutInflater)
        setupContentView(ui.root, ui.topControlBar)
        hideSearchButton()

        // Only the first element of the returned size is used, and it is taken as the width.
        val screenWidth = getRealScreenSize()[0]

        homeJumper.visibility = View.GONE
        title = getString(R.string.accents).uppercase(Locale.getDefault())
        setupTouchListeners()

        // Tile size: the width left after padding and five spacings, split across five columns.
        val spacing = (resources.getDimensionPixelSize(R.dimen.min_maintextsize_a) / 3.5f).toInt()
        // Example: a 1080 px width, 40 px padding and 20 px spacing leave 1080 − 40 − 100 = 940
        // px, so each tile is 188 px; integer division drops any remainder.
        val availableWidth = screenWidth - resources.getDimensionPixelSize(R.dimen.zcheckboxmaintextsize_small) - (spacing * 5)
        val numColumns = 5
        val tileSize = availableWidth / numColumns

        val grid = ui.grid
        grid.setSelector(R.drawable.nothumb)
        grid.overScrollMode = View.OVER_SCROLL_NEVER
        grid.numColumns = numColumns
        grid.horizontalSpacing = spacing
        grid.verticalSpacing = spacing
        grid.adapter = AccentAdapter(tileSize)
    }

    private fun applyAccent(v: View) {
        // getView set v.id to the tile's adapter position, so this picks the palette entry shown
        // on the tapped tile.
        val color = ColorPalette.INSTANCE.getPalette()[v.id]

        ColorPalette.INSTANCE.selectColor(color)
        ThemeColors.instance.accentColor = color

        // Pick a readable foreground colour for the chosen accent.
        ThemeColors.instance.selectionColor = when (color) {
            ColorPalette.INSTANCE.amber, Color.WHITE, ColorPalette.INSTANCE.brightGreen ->
                Color.BLACK
            ColorPalette.INSTANCE.peach, ColorPalette.INSTANCE.sandyBrown, ColorPalette.INSTANCE.sunflower, ColorPalette.INSTANCE.lightPink ->
                Color.DKGRAY
            else ->
                Color.WHITE
        }

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the choice persists after the screen closes.
        prefs.edit()
            .putInt("themecolor", ThemeColors.instance.accentColor)
            .putInt("themeforecolor", ThemeColors.instance.selectionColor)
            .apply()

        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the menu key so it never reaches the base class.
        if (keyCode == KeyEvent.KEYCODE_MENU) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground always closes the selector, so returning to the app does not land
        // back on this screen.
        finish()
    }

    private inner class AccentAdapter(private val tileSize: Int) : BaseAdapter() {

        /**
         * One tile per palette entry; item and id lookups return fixed values because each tile
         * carries its index in its view id instead.
         */
        override fun getCount(): Int = ColorPalette.INSTANCE.paletteSize

        override fun getItem(position: Int): Void? = null

        override fun getItemId(position: Int): Long = 0L

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val tile: View
            val holder: VH
            // Only freshly inflated tiles are sized, since a recycled tile already has its size
            // and its holder in the tag.
            if (convertView == null) {
                val inflater = layoutInflater
                val binding = JumperGridTileBinding.inflate(inflater, parent, false)
                tile = binding.root
                holder = VH(binding)
                holder.swatch.height = tileSize
                holder.swatch.width = tileSize
                tile.tag = holder
            } else {
                tile = convertView
                holder = tile.tag as VH
            }

            // Listener, colour and id are set again on every bind because a recycled tile may last
            // have shown another position.
            tile.setOnClickListener(accentClickListener)
            tile.setOnTouchListener(touchScaleListener)
            holder.swatch.setBackgroundColor(ColorPalette.INSTANCE.getPalette()[position])
            tile.id = position

            return tile
        }

        private inner class VH(binding: JumperGridTileBinding) {
            var swatch: TextView = binding.text
        }
    }
}
