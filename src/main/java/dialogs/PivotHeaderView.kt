/*
 * Shows page titles as a horizontal strip of TextView headers that rotates so the selected title
 * always sits in the second child slot, with one header parked off-screen to its left. setTitles
 * builds the strip, and selectPage rotates it and scrolls it with the Scroller that computeScroll
 * drives. hideTab, showTab and updateTitle change the strip in place using alpha and translation
 * animations. Each child's tag and the matching tabIndices entry hold the title index that child
 * shows, so the two are changed together. Header taps are reported through OnHeaderClickListener.
 */
package dialogs

import android.content.Context
import android.graphics.Canvas
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Scroller
import android.widget.TextView
import app.media.FontLoader
import app.media.ThemeColors
import app.obdevan.and.zplayer.R
import java.util.Locale

class PivotHeaderView(context: Context) : FrameLayout(context), View.OnClickListener {
    /**
     * Set by selectPage so that computeScroll requests one layout after the scroll has finished.
     */
    private var needsLayout = false

    private var headerListener: OnHeaderClickListener? = null
    var currentTitle: View? = null
        private set
    /**
     * Title index of the selected header; selectPage compares against it to skip rotating when the
     * same page is chosen again.
     */
    private var selectedIndex = 0

    private val stateKey = "superstate"
    private val animationDuration = 250L
    /**
     * Picked once at construction from the theme, so headers keep this color if the theme changes
     * later.
     */
    private val textColor = if (ThemeColors.instance.isDarkMode) 0xFFFFFFFF.toInt() else 0xFF000000.toInt()
    val scroller = Scroller(context, DecelerateInterpolator())
    /**
     * Lowercased titles appended by setTitles; each header shows the entry chosen by the index in
     * its tag.
     */
    private var titles: MutableList<String> = ArrayList()
    /**
     * One flag per title, cleared by hideTab and set by showTab.
     */
    private var enabled: MutableList<Boolean> = ArrayList()
    /**
     * Title index for each child, in child order; methods that move, add or remove a child edit
     * this list at the same position.
     */
    private val tabIndices: MutableList<Int> = ArrayList()
    init {
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false
    }

    /**
     * Inflates one header for titles[index] and tags it with that index so onClick and the edit
     * methods can find its title; headers other than the selected one start dimmed.
     */
    private fun createHeaderView(index: Int): TextView {
        val tv = inflate(context, R.layout.pivot_header, null) as TextView
        tv.apply {
            setTextColor(textColor)
            setTypeface(FontLoader.getSecondaryFont())
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            if (index != selectedIndex) alpha = 0.27f
            tag = index
            text = titles[index]
            setOnClickListener(this@PivotHeaderView)
        }
        return tv
    }

    private val dimAlpha = 0.27f

    // Moves the last header to the front and keeps the visible position stable
    private fun wrapLastToFront(index: Int): Int {
        // Detaches the last header, relabels it with the title index that now ends tabIndices, and
        // reinserts it as child 0. relativeX is the scroll offset measured from the old first
        // header's right edge, and adding the moved header's width gives posX, so scrolling there
        // keeps the strip visually still. Example: scrollX 0 with a first header at left -80 and
        // width 80 gives relativeX 0, and a moved header 60 wide gives posX 60, which selectPage
        // then scrolls back by.
        selectedIndex = index
        val firstView = getChildAt(0)
        val relativeX = scrollX - firstView.left - firstView.width
        val lastView = getChildAt(childCount - 1) as TextView
        tabIndices.removeAt(childCount - 1)
        var titleIndex = tabIndices[tabIndices.size - 1]
        detachViewFromParent(childCount - 1)
        removeDetachedView(lastView, false)
        lastView.tag = titleIndex
        lastView.text = titles[titleIndex]
        addView(lastView, 0)

        tabIndices.add(0, titleIndex)
        val p = lastView.width
        val posX = relativeX + p
        scrollTo(posX, 0)
        postInvalidate()
        return posX
    }

    // Rotates headers from the front to the back until the requested one is at index 1
    private fun recycleToIndex(newIndex: Int): Int {
        // Counts how many entries from position 1 onward come before newIndex in tabIndices. For
        // example, tabIndices [3, 0, 1, 2, 3] and newIndex 2 give a count of 2, so two headers are
        // rotated. If newIndex is not found, the count is the size minus one.
        val sz = tabIndices.size
        var nextIndex = 0
        var pos = 1
        while (pos < sz) {
            if (tabIndices[pos++] == newIndex) {
                break
            }
            nextIndex++
        }
        selectedIndex = newIndex
        var posX = scrollX
        // Each pass moves child 0 to the end, gives it the title now at the front of tabIndices
        // and fades it in from zero. It also subtracts child 1's left edge, taken from the last
        // layout, from posX.
        for (i in 0 until nextIndex) {
            val c = getChildAt(0) as TextView
            tabIndices.removeAt(0)
            detachViewFromParent(0)
            removeDetachedView(c, false)
            val titleIndex = tabIndices[0]
            c.tag = titleIndex
            c.text = titles[titleIndex]
            c.alpha = 0f
            addView(c)
            tabIndices.add(titleIndex)
            //align to underneath view at index 1
            posX -= getChildAt(1).left
            //move over
            scrollTo(posX, 0)
            postInvalidate()
            c.animate().alpha(dimAlpha).setDuration(animationDuration)
        }
        // selectPage scrolls by minus this value.
        return posX
    }

    /**
     * Starts an animated scroll from the current scrollX to posX; invalidate makes the framework
     * call computeScroll, which advances the scroll frame by frame.
     */
    private fun smoothScrollTo(posX: Int) {
        scroller.startScroll(scrollX, 0, posX - scrollX, 0)
        invalidate()
    }

    /**
     * Child 1 is always treated as the current header: it fades to full opacity, and any other
     * header brighter than the dim level fades down to it.
     */
    private fun highlightCurrentTitle() {
        currentTitle = getChildAt(1) as TextView
        currentTitle?.animate()
            ?.alpha(1f)
            ?.setDuration(animationDuration)
            ?.setInterpolator(AccelerateInterpolator())
        for (i in 0 until childCount) {
            val v = getChildAt(i)
            if (i != 1 && v.alpha > dimAlpha) {
                v.animate()
                    .alpha(dimAlpha)
                    .setDuration(animationDuration)
                    .setInterpolator(DecelerateInterpolator())
            }
        }
    }

    /**
     * Appends to any titles already held, then rebuilds every header. The last title goes first as
     * the hidden previous header, followed by all titles in order, so child 1 shows title 0.
     * Example: titles a, b, c give children c, a, b, c and tabIndices [2, 0, 1, 2].
     */
    fun setTitles(vararg titles: String) {
        this.titles.addAll(titles.map { it.lowercase(Locale.getDefault()) })
        enabled.addAll(List(titles.size) { true })
        removeAllViews()
        tabIndices.clear()
        val v = createHeaderView(this.titles.size - 1)

        addView(v)
        tabIndices.add(this.titles.size - 1)
        for (t in this.titles.indices) {
            val v = createHeaderView(t)
            addView(v)
            tabIndices.add(t)
        }
        highlightCurrentTitle()
    }

    override fun computeScroll() {
        // While the scroller runs, each frame scrolls to its current position and asks for another
        // frame. The first call after it finishes with needsLayout set requests the deferred
        // layout.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            postInvalidate()
        }else if (scroller.isFinished && needsLayout) {
            requestLayout()
            needsLayout = false
        }
        super.computeScroll()
    }
    fun hideTab(index: Int) {
        enabled[index] = false
        val prev = getChildAt(0).tag as Int
        // When the hidden title is the off-screen previous header, that header is replaced by one
        // for the title before it, wrapping around: with four titles, hiding 0 gives 3. The last
        // child is then dropped.
        if (prev == index) {
            tabIndices.removeAt(0)
            val first = getChildAt(0)
            detachViewFromParent(0)
            removeDetachedView(first, false)
            val newIndex = (index - 1 + titles.size) % titles.size
            val c: View = createHeaderView(newIndex)
            addView(c, 0)
            tabIndices.add(0, newIndex)
            smoothScrollTo(scrollX + c.right)
            val last = getChildAt(childCount - 1)
            detachViewFromParent(childCount - 1)
            removeDetachedView(last, false)
            tabIndices.removeAt(tabIndices.size - 1)
        } else {
            // Otherwise the matching header from child 1 on is removed. The headers that followed
            // it slide left by its width and are laid out again when each animation ends. If no
            // child carries the index, removedIndex stays 0 and every header is animated by zero.
            var removedIndex = 0
            var removedWidth = 0
            val total = childCount
            var i = 1
            while (i < total) {
                val c = getChildAt(i)
                if (index == c.tag as Int) {
                    removedIndex = i
                    removedWidth = c.width
                    detachViewFromParent(c)
                    removeDetachedView(c, true)
                    tabIndices.removeAt(removedIndex)
                    break
                }
                i++
            }
            val count = childCount
            for(i  in removedIndex until count) {
                val c = getChildAt(i)
                c.animate().translationX(-removedWidth.toFloat())
                    .setDuration(animationDuration)
                    .withEndAction(Runnable {
                        c.translationX = 0f
                        layoutChildren()
                    })
            }
        }
    }

    /**
     * Draws each child in order with one shared drawing time.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val cc = childCount
        val t = drawingTime
        for (i in 0 until cc) {
            drawChild(canvas, getChildAt(i), t)
        }
    }

    fun showTab(index: Int) {
        enabled[index] = true
        val nextIndex = tabIndices[0] + 1
        // When the title directly follows the one in child 0, child 0 is relabeled with it and a
        // new header for it is appended at the end, fading in from zero.
        if (index == nextIndex) {
            tabIndices.removeAt(0)
            val c = getChildAt(0) as TextView
            c.tag = index
            c.text = titles[index]
            tabIndices.add(0, index)
            val child = createHeaderView(index)
            child.alpha = 0f
            addView(child)
            child.animate().alpha(dimAlpha)
                .setDuration(animationDuration)
            tabIndices.add(index)
            layoutChildren()
        } else {
            // Otherwise the header whose title index is one less is found. The headers after it
            // slide right by an estimated width for the new header (subtextsize plus the measured
            // text width). The end action of the last sliding header then inserts the new header
            // after the match, clears the translations and lays the strip out again.
            val count = childCount
            var pos = 1
            while (pos < count) {
                val tag = getChildAt(pos++) as TextView
                val t = tag.tag as Int
                if (index == t + 1) {
                    // Child count at search time, used to pick which end action inserts the
                    // header.
                    val titleindex = childCount
                    val tab = createHeaderView(index)
                    tab.alpha = 0f
                    val textSize = context.resources.getDimensionPixelSize(R.dimen.subtextsize)
                    val p = tag.paint
                    val widthPerTab = textSize + p.measureText(titles[index])
                    var childIndex = pos
                    val end = count
                    while (childIndex < end) {
                        val animIndex = childIndex
                        val c = getChildAt(childIndex++)
                        c?.animate()?.translationX(widthPerTab)
                            ?.setDuration(animationDuration)
                            ?.withEndAction(Runnable {
                                // only the last shifted header inserts the new one
                                if (animIndex == titleindex - 1) {
                                    try {
                                        addView(tab, pos)
                                        tab.animate().alpha(dimAlpha)
                                            .setDuration(animationDuration)
                                        for (i in 2 until childCount)
                                            getChildAt(i).translationX = 0f
                                        layoutChildren()
                                        val cindex = tab.tag as Int
                                        tabIndices.add(pos, cindex)
                                    } catch (igg: Exception) {
                                    }
                                }
                            })
                    }
                    break
                }
            }
        }
    }
    fun setOnHeaderClickListener(listener: OnHeaderClickListener?) {
        headerListener = listener
    }

    /**
     * Both callbacks receive the title index stored in the tapped header's tag.
     */
    interface OnHeaderClickListener {
        fun onHeaderSelected(index: Int)
        fun onCurrentHeaderClicked(index: Int)
    }

    val prevView: View
        get() =  getChildAt(0)

    /**
     * Same placement as onLayout, called directly after animations so children move without
     * waiting for a layout pass.
     */
    protected fun layoutChildren(){
        val viewPrev = getChildAt(0) ?: return
        // Example: widths 80, 100 and 120 place child 0 from -80 to 0, child 1 from 0 to 100 and
        // child 2 from 100 to 220.
        var left = - viewPrev.measuredWidth
        for(i in 0 until childCount) {
            val c = getChildAt(i)
            c.layout(left, 0, left + c.measuredWidth, c.measuredHeight)
            left += c.measuredWidth
        }
    }

    /**
     * Stores str as given, without the lowercasing that setTitles applies. Every header showing
     * that index fades again from zero to the dim level over twice the normal duration.
     */
    fun updateTitle(title: Int, str: String) {
        val index = title
        titles[index] = str
        val pos = 0
        val count = childCount
        for (i in pos until count) {
            val c = getChildAt(i) as TextView
            if (c.tag == index) {
                c.alpha = 0f
                c.text = titles[index]
                c.animate().alpha(dimAlpha).setDuration(animationDuration * 2)
                    .setInterpolator(DecelerateInterpolator())
            }
        }
    }

    /**
     * Aborts any running scroll, then rotates the strip so the title index lands in slot 1 and
     * scrolls to it. Choosing the selected page again only scrolls back to the current header's
     * left edge. An animationIndex of -1 or an fsmode of 2 rotates headers from front to back;
     * otherwise the last header moves to the front.
     */
    @Synchronized
    fun selectPage(index: Int, animationIndex: Int, fsmode: Int) {
        if (!scroller.isFinished) {
            scroller.abortAnimation()
        }
        if (selectedIndex == index) {
            val x = currentTitle!!.left
            smoothScrollTo(x)
            return
        }

        val isFsmode = fsmode == 2
        needsLayout = true
        var newX = 0
        val ignoreScroll =
            if (titles.size == 2) isFsmode else isFsmode
        if (animationIndex == -1 || ignoreScroll) {
            newX = recycleToIndex(index)
        } else {
            newX = wrapLastToFront(index)
        }
        highlightCurrentTitle()
        // -2 jumps without animation
        if (animationIndex == -2) {
            scrollTo(scrollX - newX, 0)
        } else {
            scroller.startScroll(scrollX, 0, -newX, 0)
            postInvalidate()
        }
    }
    override fun onClick(view: View) {
        val l = headerListener
        if (l == null)
            return
        if (currentTitle === view)
            l.onCurrentHeaderClicked(view.tag as Int)
        else
            l.onHeaderSelected(view.tag as Int)
    }

    /**
     * Child 0 is placed one width left of zero so it stays off-screen and child 1 starts at the
     * left edge; each header gets its own measured height.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val primaryHeader = getChildAt(0) ?: return
        var x = -primaryHeader.measuredWidth
        for (i in 0 until childCount) {
            val v = getChildAt(i)
            v.layout(x, 0, x + v.measuredWidth, v.measuredHeight)
            x += v.measuredWidth
        }
    }

    /**
     * Expects the Bundle written by onSaveInstanceState and passes the wrapped parent state back
     * to FrameLayout.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState((state as Bundle).getParcelable(stateKey))
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable(stateKey, super.onSaveInstanceState())
        return bundle
    }

}
