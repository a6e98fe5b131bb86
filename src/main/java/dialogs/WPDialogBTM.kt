/*
 * Builds a bottom-anchored dialog whose body is filled after construction with rows: plain text
 * items, equalizer preset rows with a band graph, reverb preset rows, a pair of speed and pitch
 * seek bars, or an inflated controls layout. The window setup in the constructor must run first,
 * because every add method writes into the title and inner layout it binds. A row click goes
 * through a companion helper that reads the row's tag, passes it to the caller's consumer and then
 * dismisses. One touch listener tints any row while it is pressed. Showing the dialog installs a
 * handler that closes it on volume keys, unless addControls was called.
 */
package dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.TextView
import app.binding.EqRowBinding
import app.binding.PitchAndSpeedBinding
import app.binding.WpDialogBtmBinding
import app.media.ThemeColors2
import app.media.EqPreset
import app.media.FontLoader
import app.media.NameValue
import app.media.ThemeColors
import app.obdevan.and.zplayer.PlaybackService
import app.obdevan.and.zplayer.R
import java.util.Locale
import java.util.function.Consumer

@SuppressLint("ClickableViewAccessibility")
class WPDialogBTM(ctx: Context) : Dialog(ctx, R.style.ThemeDialogs) {
    /**
     * addItems skips any item whose isVisible is false; the two-argument constructor always makes
     * a visible item.
     */
    class Item(val text: String, val isVisible: Boolean, val id: String) {

        constructor(text: String, id: String) : this(text, true, id)
    }

    private lateinit var mTitle: TextView
    private lateinit var mInnerLayout: LinearLayout
    private lateinit var contents: LinearLayout
    private var paddingSmall = 0
    private var paddingLarge = 0
    private var textColor = 0
    /**
     * Only addControls sets this; once it is true, show() no longer installs the volume-key
     * handler.
     */
    private var viewsAdded = false

    /**
     * One instance is shared by every clickable row; it returns false, so the row's click listener
     * still receives the tap.
     */
    private val touchListener =
        View.OnTouchListener { v: View, motionEvent: MotionEvent ->
            handleTouch(
                v,
                motionEvent
            )
        }

    init {
        setupWindow()
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    // Initializes the view of the dialog.
    private fun setupWindow() {
        // With no window, the method returns before any view is bound, so the lateinit views stay
        // unassigned and a later add or setTitle call throws.
        val window = window ?: return

        // Light system bar flags are only set in light mode, so the bar icons are drawn dark and
        // stay readable on a light background.
        if (!ThemeColors.instance.isDarkMode) {
            var visibility = window.decorView.systemUiVisibility
            // Dark navigation bar icons
            visibility = visibility or
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            // Dark status bar icons
            visibility = visibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.decorView.systemUiVisibility = visibility
        }

        // The dialog sits at the bottom of the screen and slides in with the given animation; the
        // dim amount comes from the theme.
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.YTransLFromBottom)
        window.setDimAmount(ThemeColors.instance.overlayAlpha)

        val binding = WpDialogBtmBinding.inflate(layoutInflater)

        // The main content view of the dialog.
        binding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )

        //Dismiss dialog
        binding.root.setOnClickListener { dismiss() }

        // The title view of the dialog.
        mTitle = binding.title
        mTitle.typeface = FontLoader.getPrimaryFont()
        mTitle.visibility = View.GONE

        // The actual content view of the dialog.
        mInnerLayout = binding.mainContent
        contents = binding.contents
        contents.setBackgroundColor(if (ThemeColors.instance.isDarkMode) ThemeColors.instance.backgroundColor else ThemeColors.instance.paleColor)
        // The empty listener consumes taps on the panel itself, so they do not fall through to the
        // root and dismiss the dialog.
        contents.setOnClickListener { }

        // Text color of title
        textColor = if (ThemeColors.instance.isDarkMode) Color.WHITE else Color.DKGRAY
        mTitle.setTextColor(textColor)

        // Paddings
        paddingSmall = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources
                .displayMetrics
        ).toInt()
        paddingLarge =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                14f,
                context.resources.displayMetrics
            ).toInt()

        // Apply the dialog view.
        setContentView(binding.root)
    }

    /**
     * Replaces the panel background and disables the volume-key close. The view is inflated
     * without a parent, so its XML layout params are ignored and addView gives it the default
     * params of the container. The view is returned for the caller to wire up.
     */
    fun addControls(): View {
        contents.setBackgroundColor(ThemeColors.instance.backgroundColor)
        viewsAdded = true
        @SuppressLint("InflateParams") val v = View.inflate(
            context,
            R.layout.playerface_uri_controls, null
        )
        mInnerLayout.addView(v)
        return v
    }

    /**
     * Appends one row per preset, in list order; each row keeps its preset as the tag, and a click
     * passes that preset to the listener and closes the dialog.
     */
    fun addPresets(items: List<EqPreset>, listener: Consumer<EqPreset?>?) {
        val listener2 = View.OnClickListener { view ->
            onPresetClick(
                listener,
                this,
                view
            )
        }
        mTitle.visibility = View.VISIBLE
        mTitle.setPadding(paddingSmall, 0, paddingSmall, 0)

        val bw = context.resources.getDimensionPixelSize(R.dimen.playerface_buttonwidth)
        val bh = context.resources.getDimensionPixelSize(R.dimen.playerface_hiddenicons)
        val tSize = context.resources.getDimensionPixelSize(R.dimen.topbar_maintextsize)

        val clrIcon = if (ThemeColors.instance.isDarkMode) Color.WHITE else Color.BLACK
        var binding: EqRowBinding
        for (o in items) {
            binding = EqRowBinding.inflate(layoutInflater)

            binding.row1.text = o.name
            binding.row1.setTextColor(clrIcon)
            binding.row1.ellipsize = TextUtils.TruncateAt.END
            binding.row1.paint.isFakeBoldText = true
            binding.row1.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize.toFloat())
            binding.row1.typeface = FontLoader.getTertiaryFont()

            binding.graph.setSize(bw, bh)
            binding.graph.setForeColor(clrIcon)
            binding.graph.backColor = if (ThemeColors.instance.isDarkMode) Color.TRANSPARENT else Color.LTGRAY
            binding.graph.dotColor = clrIcon
            // The graph receives the span between the second and first values of minRangeMax; for
            // example, [-1500, 1500] gives 3000.
            binding.graph.setBars(o.minRangeMax[1] - o.minRangeMax[0], o.bands)

            binding.root.setPadding(paddingSmall * 1, 0, paddingLarge, 0)
            binding.root.setOnTouchListener(touchListener)
            binding.root.setOnClickListener(listener2)
            binding.root.tag = o

            mInnerLayout.addView(binding.root)
        }
    }

    /**
     * Rows are appended below anything already added. Each row keeps its Item as the tag, so a
     * click passes that Item back to the listener.
     */
    fun addItems(items: Array<Item>, listener: Consumer<Item?>?) {
        var tv: TextView

        val context = context
        val tsize = context.resources.getDimensionPixelSize(R.dimen.topbar_maintextsize)
        val listener2 = View.OnClickListener { view ->
            onItemClick(
                listener,
                this,
                view
            )
        }

        for (o in items) {
            if (!o.isVisible) continue

            tv = TextView(context)
            tv.text = o.text
            tv.paint.isFakeBoldText = true
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize.toFloat())
            tv.typeface = FontLoader.getTertiaryFont()
            tv.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall)
            tv.setSingleLine(true)
            tv.setTextColor(textColor)
            tv.setTag(o)
            tv.setOnTouchListener(touchListener)
            tv.setOnClickListener(listener2)
            mInnerLayout.addView(tv)
        }
    }

    /**
     * A null argument leaves everything unchanged. Rows read textColor when they are added, so
     * only rows added after this call take the new text color; the title is recolored at once.
     */
    fun applyTheme(colors: ThemeColors2?) {
        if (colors != null) {
            contents.setBackgroundColor(colors.backgroundColor)
            textColor = colors.textColor
            mTitle.setTextColor(textColor)
        }
    }

    /**
     * The row whose value equals currentId is dimmed to half opacity and gets no touch or click
     * listener, so the active preset cannot be picked again. Every other row forwards its
     * NameValue tag to the listener and dismisses.
     */
    fun addReverbPresets(
        items: List<NameValue>,
        currentId: Short,
        listener: Consumer<NameValue?>?
    ) {
        var binding: EqRowBinding
        val listener2 = View.OnClickListener { view ->
            onReverbClick(
                listener,
                this,
                view
            )
        }
        mTitle.visibility = View.VISIBLE
        mTitle.setPadding(paddingSmall, 0, paddingSmall, 0)
        val tSize = context.resources.getDimensionPixelSize(R.dimen.topbar_maintextsize)

        for (`object` in items) {
            binding = EqRowBinding.inflate(layoutInflater)

            binding.row1.text = `object`.name
            binding.row1.paint.isFakeBoldText = true
            binding.row1.setTextColor(textColor)
            binding.row1.setPadding(0, paddingSmall, 0, paddingSmall)
            if (currentId == `object`.value) {
                binding.row1.alpha = 0.5f
            } else {
                binding.root.setOnTouchListener(touchListener)
                binding.root.setOnClickListener(listener2)
            }
            binding.row1.ellipsize = TextUtils.TruncateAt.END
            binding.row1.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize.toFloat())
            binding.row1.typeface = FontLoader.getTertiaryFont()

            binding.graph.visibility = View.GONE

            binding.root.setPadding(paddingSmall * 1, 0, paddingLarge, 0)
            binding.root.tag = `object`

            mInnerLayout.addView(binding.root)
        }
    }

    /**
     * Unlike the CharSequence overload, this does not make the title visible; the title stays
     * hidden unless addPresets, addReverbPresets or the other overload shows it.
     */
    override fun setTitle(titleId: Int) {
        mTitle.setText(titleId)
        super.setTitle(titleId)
    }

    override fun setTitle(title: CharSequence?) {
        mTitle.text = title
        mTitle.visibility = View.VISIBLE
        super.setTitle(title)
    }

    override fun show() {
        if (!viewsAdded) {
            setOnKeyListener(DialogInterface.OnKeyListener { dialogInterface: DialogInterface?, i: Int, keyEvent: KeyEvent? ->
                onVolumeKey(
                    this,
                    dialogInterface,
                    i,
                    keyEvent
                )
            })
        }
        super.show()
    }

    /**
     * Both seek bars run from 0 to 20 with 10 as the midpoint. Speed uses a piecewise scale: 0
     * gives 0.5x, 10 gives 1x and 20 gives 2x. Pitch is linear: progress divided by 10.
     */
    fun addPlaybackControls(player: PlaybackService) {
        val binding = PitchAndSpeedBinding.inflate(layoutInflater)

        var c = binding.speedControl
        c.setLabels(
            "0.5",
            "2",
            c.context.getString(R.string.speed).lowercase(Locale.getDefault()),
            FontLoader.getPrimaryFont()
        )
        c.max = 20
        // Inverts the SpeedListener mapping: speed 0.75 gives round(0.25 × 20) = 5, and speed 1.5
        // gives 15.
        c.progress = player.getPlaybackSpeed().let { if (it < 1f) Math.round((it - 0.5f) * 20) else (it * 10).toInt() }
        c.showText = false
        c.setColors(Color.GRAY, Color.GRAY, textColor)
        c.setOnSeekBarChangeListener(SpeedListener(10, player))

        c = binding.pitchControl
        c.setLabels(
            "\u266D",
            "\u266F",
            c.context.getString(R.string.pitch).lowercase(Locale.getDefault()),
            FontLoader.getPrimaryFont()
        )
        c.max = 20
        // Truncates toward zero, so pitch 1.0 gives 10 and 1.05 also gives 10.
        c.progress = (player.getPlaybackPitch() * 10).toInt()
        c.showText = false
        c.setColors(Color.GRAY, Color.GRAY, textColor)
        c.setOnSeekBarChangeListener(PitchListener(10, player))

        mInnerLayout.addView(binding.root)
    }

    /**
     * Inserts at index 0 of the title's parent, which puts the view above the title.
     */
    fun addViewAtTop(v: View) {
        (mTitle.parent as ViewGroup).addView(v, 0)
    }

    class SpeedListener(private val range: Int, private val service: PlaybackService) :
        OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
            // The lower half maps 0..10 onto 0.5..1.0 and the upper half maps 10..20 onto
            // 1.0..2.0. With range 10, progress 5 gives 5/10 × 0.5 + 0.5 = 0.75, and progress 15
            // gives 5/10 + 1 = 1.5.
            var pr = if (i < range) {
                (i * 1f / range) * 0.5f + 0.5f
            } else if (i > range) {
                (i - range) * 1f / range + 1
            } else {
                // Only reached when i equals range, so the result is always 1.0.
                i * 1f / range
            }
            service.setPlaybackSpeed(pr)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    class PitchListener(private val range: Int, private val service: PlaybackService) :
        OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
            // Linear mapping: with range 10, progress 0 gives pitch 0 and progress 20 gives 2.0.
            val pr = i * 1f / range
            service.setPlaybackPitch(pr)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    companion object {
        // Listens to a Touch event and changes the view color.
        private fun handleTouch(v: View, m: MotionEvent): Boolean {
            // Release or cancel clears the highlight; every other action, including move, keeps
            // the row tinted with the divider color for the current mode.
            if (m.action == MotionEvent.ACTION_UP || m.action == MotionEvent.ACTION_CANCEL) {
                v.setBackgroundColor(Color.TRANSPARENT)
            } else {
                v.setBackgroundColor(
                    if (ThemeColors.instance.isDarkMode) ThemeColors.instance.dividerLightColor else ThemeColors.instance.dividerDarkColor)
            }
            return false
        }

        private fun onPresetClick(
            presetListener: Consumer<EqPreset?>?, dialog: WPDialogBTM,
            v: View
        ) {
            // If the listener throws or the tag is not an EqPreset, the exception is swallowed
            // and the dialog stays open.
            try {
                if (presetListener != null) presetListener.accept(v.tag as EqPreset)
                dialog.dismiss()
            } catch (_: Exception) {
            }
        }

        private fun onItemClick(
            itemClickListener: Consumer<Item?>?, dialog: WPDialogBTM,
            v: View
        ) {
            // A null listener still dismisses the dialog without any callback. A tag that is not
            // an Item makes the cast throw, which is swallowed, so the dialog stays open.
            try {
                if (itemClickListener != null) itemClickListener.accept(v.tag as Item)
                dialog.dismiss()
            } catch (_: Exception) {
            }
        }

        private fun onReverbClick(
            reverbPresetListener: Consumer<NameValue?>?, dialog: WPDialogBTM,
            v: View
        ) {
            try {
                // Follows the same pattern as the preset and item handlers: the callback runs
                // first, then the dialog is dismissed; if either throws, the dialog stays open.
                if (reverbPresetListener != null) reverbPresetListener.accept(v.tag as NameValue)
                dialog.dismiss()
            } catch (_: Exception) {
            }
        }

        // Volume keys close the dialog.
        private fun onVolumeKey(
            dialog: WPDialogBTM, dialogInterface: DialogInterface?,
            i: Int, keyEvent: KeyEvent?
        ): Boolean {
            // Returning true consumes the volume key, so it only closes the dialog. Every other
            // key returns false and gets the dialog's default handling, such as back to cancel.
            if (i == KeyEvent.KEYCODE_VOLUME_UP || i == KeyEvent.KEYCODE_VOLUME_DOWN) {
                dialog.dismiss()
                return true
            }
            return false
        }
    }
}
