/*
 * Shows a full-screen grid with one letter tile per character in MediaUtils.sortKeyChars and
 * reports the index of the label the user jumps to. A plain tap on a lit tile reports the label
 * index that jumpViewData.indexMap holds for that character, then dismisses. A long-press appends
 * the tile's character to a typed prefix, stores the tile's label index in selectedId and redraws
 * the grid. In that refined state each tile is lit only if a label from selectedId onward extends
 * the prefix with its character. Later taps act as long-presses, and tapping the query text
 * reports selectedId minus one.
 */
package dialogs

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView

import app.binding.JumperTileBinding
import app.media.FontLoader
import app.media.MediaUtils
import app.media.ThemeColors
import app.obdevan.and.zplayer.BaseActivity
import app.obdevan.and.zplayer.R

import java.util.Locale

/**
 * The adapter holds the same labels list object as jumpViewData, so changes to that list show up
 * the next time tiles are drawn.
 */
class JumpDialog(parent: BaseActivity, val jumpViewData: JumpViewData) :
    Dialog(parent, R.style.jumperViewStyle) {
    fun interface OnJumpInterface {
        fun onItemSelected(i: Int)
    }

    /**
     * Indices into labels are the values reported to OnJumpInterface; indexMap gives, per sort-key
     * character, the label index a plain tap jumps to; size is only the list's starting capacity.
     */
    class JumpViewData(size: Int) {
        val labels: MutableList<String> = ArrayList(size)
        val indexMap: HashMap<Char, Int> = HashMap()
    }

    /**
     * Mirrors the adapter's typed buffer length; zero means no prefix has been typed and tiles use
     * indexMap.
     */
    private var typedLength = 0
    /**
     * Label index set by the last long-press: the start of the forward walk in getView and the
     * base of the value the query text reports.
     */
    private var selectedId = 0
    private var listener: OnJumpInterface? = null
    private val highlightColor: Int
    private val container: LinearLayout
    private val textColor: Int
    private val queryView: TextView
    private var itemChosen = false

    /**
     * Returning false leaves the event unconsumed, so the click and long-click listeners on the
     * same tile still fire after the shrink feedback.
     */
    @SuppressLint("ClickableViewAccessibility")
    private val touchListener = View.OnTouchListener { v, event ->
        when (event.getActionMasked()) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                v.scaleX = 0.75f
                v.scaleY = 0.75f
            }

            else -> v.animate().scaleX(1f).scaleY(1f).setDuration(110)
        }
        false
    }

    /**
     * Dismissal waits for the zoom-out fade, and a cancelled animation still dismisses, so the
     * dialog cannot stay open invisibly.
     */
    fun animateDismiss() {
        container.animate().scaleX(1.8f).scaleY(1.8f).alpha(0f).setDuration(200)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                    dismiss()
                }

                override fun onAnimationEnd(animation: Animator) {
                    dismiss()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
    }

    /**
     * With a null listener, taps still dismiss the dialog but report no index.
     */
    fun setListener2(listener: OnJumpInterface?) {
        this.listener = listener
    }

    private inner class JumpAdapter(jumpViewData: JumpViewData) : BaseAdapter() {
        private val labels: MutableList<String>
        private val typed: StringBuilder

        init {
            labels = jumpViewData.labels
            typed = StringBuilder()
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return MediaUtils.sortKeyChars.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            @SuppressLint("SetTextI18n") var convertView = convertView
            val holder: ViewHolder
            // The holder is stored as the root view's tag when a tile is first inflated, so a
            // recycled view gets its holder back without a new lookup.
            if (convertView == null) {
                val binding = JumperTileBinding.inflate(getLayoutInflater())
                holder = ViewHolder(binding)
                convertView = binding.getRoot()
            } else holder = convertView.getTag() as ViewHolder
            val letters = MediaUtils.sortKeyChars
            if (position < letters.size) {
                val ch = letters[position]
                if (typedLength > 0) {
                    var highlightable = false
                    val qs = typed.toString()
                    // The walk starts at the label the last long-press selected, so each
                    // refinement only looks forward from the current match.
                    var index = selectedId
                    var willChange = 0
                    // walk the labels from the current match while they still share the typed prefix
                    while (true) {
                        if (index in labels.indices) {
                            val e = getLowerLabel(index)
                            if (e != null && MediaUtils.getSortKey(e).startsWith(qs)) {
                                highlightable = true

                                // Example: with typed "ab" and selectedId 3, if label 3 passes the
                                // prefix check and its character at index 2 is 'c', the 'c' tile
                                // gets id 3; for the 'd' tile the walk goes on to label 4, 5 and
                                // so on until a label fails the prefix check.
                                if (MediaUtils.getCharAtIndex(e, typedLength).toString().startsWith(ch)) {
                                    willChange = 1
                                    break
                                }
                                ++index
                                continue
                            }
                        }
                        // No label from the current match on carries this tile's character at the
                        // next position, so the tile gets id -1 and is disabled below.
                        index = 0
                        break
                    }
                    // The last sort-key character is shown as an underscore mark instead of its
                    // uppercase form.
                    holder.label.text =
                        if (ch == letters[letters.size - 1]) "__" else ch.uppercase(Locale.getDefault())
                    holder.label.tag = ch
                    holder.label.id = if (willChange == 1) index else -1
                    holder.label.setTextColor(if (highlightable && (willChange == 1)) highlightColor else textColor)
                    // Newly lit tiles start enlarged and shrink back over 200 ms, so each
                    // refinement visibly pops the tiles that can still extend the prefix.
                    if (willChange == 1) {
                        holder.label.scaleX = 1.8f
                        holder.label.scaleY = 1.8f
                        holder.label.animate().scaleX(1f).scaleY(1f).setDuration(200)
                    }
                } else {
                    // Without a typed prefix a tile's id is the indexMap entry for its character,
                    // or -1 when no label starts with it, and only mapped tiles are highlighted.
                    val pos = jumpViewData.indexMap[ch]
                    holder.label.text =
                        if (ch == letters[letters.size - 1]) "_" else ch.uppercase(Locale.getDefault())
                    holder.label.tag = ch
                    holder.label.id = pos ?: -1
                    holder.label.setTextColor(if (pos != null) highlightColor else textColor)
                }
            } else {
                // Any position past the character list gets a dimmed underscore tile with id -1
                // and no click listener.
                holder.label.id = -1
                holder.label.text = "_"
                holder.label.setOnClickListener(null)
                holder.label.setTextColor(if (ThemeColors.instance.isDarkMode()) Color.DKGRAY else Color.GRAY)
            }
            return convertView!!
        }

        private fun getLowerLabel(index: Int): String? {
            // Indices past the end give null, which the walk in getView treats like a label that
            // fails the prefix.
            if (index >= labels.size) return null
            return labels[index].lowercase()
        }

        private val clickListener: View.OnClickListener = View.OnClickListener { v1 ->
            if (typedLength > 0) {
                v1.performLongClick()
                return@OnClickListener
            }
            val id = v1.id
            if ((id != -1)) {
                (v1 as TextView).setTextColor(ThemeColors.instance.getAccentColor())
                if (listener != null) {
                    itemChosen = true
                    listener?.onItemSelected(id)
                }
                animateDismiss()
            }
        }
        private val longClickListener = View.OnLongClickListener { v ->
            if (v.id != -1) {
                // The tile's tag is always the Char set in getView, and it is lowercased to match
                // the lowercased labels compared in the walk.
                val str = (v.tag as Char).toString().lowercase()
                typed.append(str)
                typedLength = typed.length
                selectedId = v.id
                queryView.text = typed.toString().uppercase(Locale.getDefault())
                // Every visible tile is rebuilt so its id and colour reflect the longer prefix.
                notifyDataSetChanged()
                return@OnLongClickListener true
            }
            false
        }

        @SuppressLint("ClickableViewAccessibility")
        private inner class ViewHolder(binding: JumperTileBinding) {
            val label: TextView

            init {
                // Each tile gets the shared touch, click and long-click listeners once here, when
                // it is first inflated.
                label = binding.row0
                binding.getRoot().setTag(this)
                label.setTypeface(FontLoader.getSecondaryFont())
                label.setOnTouchListener(touchListener)
                label.setOnClickListener(clickListener)
                label.setOnLongClickListener(longClickListener)
                label.getPaint().setFakeBoldText(true)
            }
        }
    }

    companion object {}

    init {
        highlightColor =
            (if (ThemeColors.instance.isDarkMode()) Color.WHITE else Color.DKGRAY)
        container = LinearLayout(getContext())
        container.setBackgroundColor((if (ThemeColors.instance.isDarkMode()) Color.argb(
            220,
            0,
            0,
            0
        ) else Color.argb(220, 250, 250, 250)))
        var params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        ) //centers the grid view
        // The tile dimension also drives column width, side padding and query text size (half of
        // it, in pixels).
        val itemSize = getContext().getResources().getDimensionPixelSize(R.dimen.min_tinyimagesize)
        val fittedLayout = LinearLayout(getContext())
        fittedLayout.setLayoutParams(params)
        fittedLayout.setGravity(Gravity.CENTER)
        fittedLayout.setOrientation(LinearLayout.VERTICAL)
        // The negative top padding of half a tile pulls the query text and grid upward inside the
        // centred layout.
        fittedLayout.setPadding(itemSize, -itemSize / 2, itemSize, 0)

        // In dark mode the unlit tile colour is a mostly transparent near-black; otherwise it is
        // the activity's accent colour.
        textColor =
            if (ThemeColors.instance.isDarkMode()) Color.parseColor("#77151515") else parent.accentColor
        queryView = TextView(getContext())
        queryView.setTextColor(parent.primaryColor)
        queryView.setGravity(Gravity.CENTER)
        queryView.setTypeface(FontLoader.getSecondaryFont())
        queryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemSize / 2f)
        queryView.setHintTextColor(parent.accentColor)
        queryView.setHint(parent.getString(R.string.press_and_hold_to_fine_search))
        queryView.setOnClickListener(View.OnClickListener { v ->
            if (selectedId != 0) {
                if (listener != null) {
                    itemChosen = true
                    listener!!.onItemSelected(selectedId - 1)
                }
                animateDismiss()
            }
        })

        params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val gridView = GridView(getContext())

        gridView.setColumnWidth(itemSize)
        // Seven columns in landscape and four in portrait; the column width is fixed at the tile
        // size.
        gridView.setNumColumns(if (parent.landscape) 7 else 4)
        gridView.setVerticalSpacing(0)
        gridView.setHorizontalSpacing(0)
        gridView.setSelector(R.drawable.nothumb)
        gridView.setLayoutParams(params)
        fittedLayout.addView(queryView)

        fittedLayout.addView(gridView)
        gridView.adapter = JumpAdapter(jumpViewData)
        container.addView(fittedLayout)
        // The container starts at 1.8× scale and fully transparent, then settles to normal over
        // 200 ms, the reverse of animateDismiss.
        container.setScaleX(1.8f)
        container.setScaleY(1.8f)
        container.setAlpha(0f)
        container.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200)
        setContentView(container)

        val window = getWindow()

        // On a light background the status and navigation bar icons are switched to their dark
        // variants so they stay visible.
        if (window != null && !ThemeColors.instance.isDarkMode()) {
            val flags = window.getDecorView().getSystemUiVisibility()
            window.getDecorView()
                .setSystemUiVisibility(flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
        }

        // Back and both volume keys are consumed on both press and release, but only the press
        // starts the dismiss animation, so the dialog never closes abruptly from these keys.
        setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) animateDismiss()
                return@OnKeyListener true
            }
            false
        })
        setCancelable(true)
    }
}
