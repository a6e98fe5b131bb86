/*
 * Gives every grid item the same left and right spacing and a separate bottom gap, with no top
 * offset.
 */
package app.obdevan.and.zplayer

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TileSpacingDecoration(
    private val tileSpacing: Int,
    private val bottomSpacing: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.set(tileSpacing, 0, tileSpacing, bottomSpacing)
    }
}
