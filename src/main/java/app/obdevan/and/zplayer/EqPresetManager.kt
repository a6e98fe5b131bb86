/*
 * Runs an equalizer screen with two pivot tabs: a list of saved presets and a page of manual band,
 * virtualizer and bass boost controls. Preset data lives in eqState, which is filled from the DAO
 * and the playback service, while every live change goes straight to playbackService. The manual
 * page is built in two steps that may arrive in either order: bindControls when the single manual
 * row is bound, and onPlaybackConnected when the service arrives. connectToUi runs only once both
 * have happened, and pivot swiping stays locked until the service connects. Each seek bar locks
 * swiping while it is dragged, so horizontal drags are not taken by the pivot.
 */
package app.obdevan.and.zplayer

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.EqBandsHolderBinding
import app.binding.EqRowBinding
import app.binding.EqualizerSettingsBinding
import app.binding.MergePivotRecyclerBinding
import app.database.EqualizerPresetDao
import app.database.EqualizerPresetEntity
import app.dialog.MediaActionDialog
import app.media.EqPreset
import app.media.EqPresetStore
import app.media.FontLoader
import app.media.MediaUtils
import app.media.StringUtils
import app.media.ThemeColors
import app.obdevan.and.zplayer.db.AppDatabase
import app.obdevan.customview.BassBoostView
import app.obdevan.customview.EqualizerGraphView
import app.obdevan.customview.PlusButton
import app.obdevan.customview.ZCheckBox
import app.obdevan.customview.ZEditText
import app.seekbar.SeekBar2
import dialogs.MediaDialog
import java.util.Locale

@SuppressLint("ClickableViewAccessibility")
class EqPresetManager : BaseActivity() {

    /**
     * Holds the loaded presets, the band count and the level offsets that turn service band levels
     * into seek bar progress and back.
     */
    private val eqState = EqPresetStore()

    private lateinit var dao: EqualizerPresetDao
    private lateinit var presetAdapter: PresetAdapter

    /**
     * Pixel sizes read in onCreate and passed to each row's graph view.
     */
    private var buttonWidth = 0
    private var hiddenIconsWidth = 0

    private val bandLimit = 100

    /**
     * Set once bindControls has captured the manual views; connectToUi does nothing until then,
     * because those lateinit fields would not be set yet.
     */
    private var bound = false
    /**
     * True while the manual UI is attached to the current service connection; cleared in onPause
     * so the next onPlaybackConnected rebuilds it.
     */
    private var uiConnected = false
    private var presetName: String? = null
    internal lateinit var ui: MergePivotRecyclerBinding

    private lateinit var plusButton: PlusButton

    private lateinit var manualControls: LinearLayout
    private lateinit var virtualizerSeekBar: BassBoostView
    private lateinit var bassBoostSeekBar: BassBoostView
    private lateinit var reverbDelaySeekBar: BassBoostView
    private lateinit var reverbDensitySeekBar: BassBoostView
    private lateinit var reverbLevelSeekBar: BassBoostView
    private lateinit var reverbDiffusionSeekBar: BassBoostView
    private lateinit var reverbDecaySeekBar: BassBoostView
    private lateinit var reverbHfLevelSeekBar: BassBoostView

    private lateinit var virtualizerCheck: ZCheckBox
    private lateinit var bassBoostCheck: ZCheckBox


    // Blocks pivot swiping while a seek bar is being dragged
    private val touchListener: View.OnTouchListener = View.OnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> ui.pivot.lockInput()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> ui.pivot.unlockInput()
        }
        // Returning false leaves the event unconsumed, so the seek bar still receives it and can
        // track the drag.
        false
    }


    /**
     * Called from ManualAdapter.onBindViewHolder, so it runs again each time the row is rebound.
     * It stores the views from the row binding and labels the effect bars. If the service is
     * already connected, it builds the controls at once; otherwise onPlaybackConnected builds them
     * later.
     */
    private fun bindControls(r: EqualizerSettingsBinding) {
        bound = true

        manualControls = r.eqHolder

        virtualizerSeekBar = r.virtSeekBar
        virtualizerSeekBar.setLabel(
            getString(R.string.virtualizer).uppercase(Locale.getDefault()) +
                    " " + getString(R.string.intensity).uppercase(Locale.getDefault()),
            FontLoader.getPrimaryFont()
        )

        reverbDelaySeekBar = r.reverbDelaySeekBar
        reverbDelaySeekBar.setLabel(
            "REVERB DELAY",
            FontLoader.getPrimaryFont()
        )

        reverbLevelSeekBar = r.reverbLevelSeekBar
        reverbLevelSeekBar.setLabel(
            "REVERB LEVEL",
            FontLoader.getPrimaryFont()
        )

        reverbDecaySeekBar = r.reverbDecaySeekBar
        reverbDecaySeekBar.setLabel(
            "REVERB DECAY",
            FontLoader.getPrimaryFont()
        )

        reverbDiffusionSeekBar = r.reverbDiffusionSeekBar
        reverbDiffusionSeekBar.setLabel(
            "REVERB DIFFUSION",
            FontLoader.getPrimaryFont()
        )

        reverbHfLevelSeekBar = r.reverbHFLevelSeekBar
        reverbHfLevelSeekBar.setLabel(
            "REVERB ROOM HF LEVEL",
            FontLoader.getPrimaryFont()
        )

        reverbDensitySeekBar = r.reverbDensitySeekBar
        reverbDensitySeekBar.setLabel(
            "REVERB DENSITY",
            FontLoader.getPrimaryFont()
        )

        bassBoostSeekBar = r.bassSeekBar
        bassBoostSeekBar.setLabel(
            getString(R.string.bassboost).uppercase(Locale.getDefault()) +
                    " " + getString(R.string.intensity).uppercase(Locale.getDefault()),
            FontLoader.getPrimaryFont()
        )

        virtualizerCheck = r.virtualizerCheck
        bassBoostCheck = r.bassBoostCheck

        playbackService
            ?.let { connectToUi(it) }
    }


    /**
     * Builds the manual page: it fills the band bars into a fresh holder, then sets up the
     * virtualizer and bass boost only when the service reports support for each. Each effect sits
     * in its own try block, so a failure hides only that effect's check box and bar, and the other
     * effect is still set up.
     */
    private fun connectToUi(service: PlaybackService) {
        if (!bound) return

        MediaUtils.logDebug("connectToUI()")

        val eqb = EqBandsHolderBinding.inflate(layoutInflater)

        val layout = eqb.root
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val anchor = eqb.equalizerAnchor
        // live=false tags these bars as BAR_i, which is how refreshManualBarValues finds them
        // later.
        buildManualBars(anchor, false)
        anchor.visibility = View.VISIBLE
        // Clears any earlier holder so that repeated connects do not stack copies.
        manualControls.removeAllViews()
        manualControls.addView(layout)
        // Virtualizer
        try {
            if (service.isVirtualizerSupported()) {

                // The check box stays hidden, but its saved state still decides whether the bar is
                // enabled. The listener below keeps the preference, the bar and the service in
                // step if the box is ever toggled.
                virtualizerCheck.visibility = View.GONE
                virtualizerCheck.isChecked = getBooleanPref("virtualizer_check", false)
                virtualizerSeekBar.setEnabled(getBooleanPref("virtualizer_check", false))

                virtualizerCheck.setCheckChangedListener { _, isChecked ->
                    prefs.edit().putBoolean("virtualizer_check", isChecked).apply()
                    virtualizerSeekBar.setEnabled(isChecked)
                    service.setVirtualizerEnabled(isChecked)
                }

                // Strength runs from 0 to 1000 on the bar, and the service value is copied into
                // both progress fields.
                virtualizerSeekBar.max = 1000
                virtualizerSeekBar.visibility = View.VISIBLE

                val s = service.getVirtualizerStrength()
                virtualizerSeekBar.progress = s.toInt()
                virtualizerSeekBar.secondaryProgress = s.toInt()

                virtualizerSeekBar.setOnTouchListener(touchListener)
                virtualizerSeekBar.setOnSeekBarChangeListener(
                    VirtualizerSeekListener(service, this)
                )
            }
        } catch (_: Exception) {
            virtualizerCheck.visibility = View.GONE
            virtualizerSeekBar.visibility = View.GONE
        }

        // BassBoost
        try {
            if (service.isBassBoostSupported()) {

                // Same pattern as the virtualizer, under its own preference key.
                bassBoostCheck.visibility = View.GONE
                bassBoostCheck.isChecked = getBooleanPref("bassboost_check", false)
                bassBoostSeekBar.setEnabled(getBooleanPref("bassboost_check", false))

                bassBoostCheck.setCheckChangedListener { _, isChecked ->
                    prefs.edit().putBoolean("bassboost_check", isChecked).apply()
                    bassBoostSeekBar.setEnabled(isChecked)
                    service.setBassBoostEnabled(isChecked)
                }

                bassBoostSeekBar.max = 1000
                bassBoostSeekBar.visibility = View.VISIBLE

                val s = service.getBassBoostStrength()
                bassBoostSeekBar.progress = s.toInt()
                bassBoostSeekBar.secondaryProgress = s.toInt()

                bassBoostSeekBar.setOnTouchListener(touchListener)
                bassBoostSeekBar.setOnSeekBarChangeListener(
                    BassBoostSeekListener(service, this)
                )
            }
        } catch (e: Exception) {
            bassBoostCheck.visibility = View.GONE
            bassBoostSeekBar.visibility = View.GONE
        }
    }


    /**
     * Draws a read-only preview of a stored preset for the long-press dialog. It uses one disabled
     * bar per band in eqState, and each bar takes the preset's stored band value directly as its
     * progress. Nothing is drawn if the service is gone.
     */
    private fun buildPresetBars(layout: LinearLayout, preset: EqPreset) {

        layout.removeAllViews()
        layout.clipChildren = false

        // One params object with weight 1 is shared by every wrapper and bar, so the bands split
        // the width evenly.
        val params =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        params.weight = 1f

        val service = playbackService ?: return

        val range = service.getBandLevelRange()
        val numbands = eqState.bandCount()
        // Indexes preset.bands by eqState's band count, so each preset must hold at least that
        // many values.
        for (j in 0 until numbands) {

            val paint = ShapeDrawable().paint
            paint.setColor(ThemeColors.instance.accentColor)

            val ll = LinearLayout(applicationContext)
            ll.orientation = LinearLayout.VERTICAL
            ll.gravity = Gravity.CENTER
            ll.layoutParams = params

            val sb = SeekBar2(applicationContext)
            sb.progressDrawable = null
            sb.setThumb(sb.resources.getDrawable(R.drawable.nothumb, null))
            sb.layoutParams = params
            sb.setPadding(0, 0, 0, 0)

            // The bar spans the service's level range; for example, a range of -1500..1500 gives a
            // max of 3000.
            sb.max = range[1] - range[0]
            sb.progress = preset.bands[j].toInt()

            sb.resetThumbOffset()
            sb.setThumbColor(if (ThemeColors.instance.isDarkMode) primaryColor else Color.DKGRAY)
            sb.setTrackColor(ThemeColors.instance.accentColor)
            sb.isEnabled = false

            ll.addView(sb)
            layout.addView(ll)
        }
    }


    /**
     * Builds one draggable bar and one frequency label per band that the service currently
     * reports. live=true is used inside the create dialog, where the bars are left untagged so
     * that refreshManualBarValues only ever touches the manual tab's bars. If the service or
     * equalizer is missing, the layout is left empty.
     */
    private fun buildManualBars(layout: LinearLayout, live: Boolean) {

        layout.removeAllViews()
        layout.clipChildren = false

        val service = playbackService ?: return
        val hasEqualizer = service.hasEqualizer()
        val range = service.getBandLevelRange()
        if (!hasEqualizer) return

        val params =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        val tv =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

        val values = service.getBandLevels()

        for (i in values.indices) {

            val j = i.toShort()

            val ll = LinearLayout(applicationContext)
            ll.orientation = LinearLayout.VERTICAL
            ll.gravity = Gravity.CENTER
            ll.layoutParams = params
            params.weight = 1f

            val sb = SeekBar2(applicationContext)
            sb.progressDrawable = null
            if (!live) sb.tag = "BAR_$i"
            sb.setThumb(resources.getDrawable(R.drawable.nothumb, null))
            sb.layoutParams = params
            sb.setPadding(0, 0, 0, 0)

            sb.max = range[1] - range[0]
            // Service levels can be negative while progress starts at 0, so progressOffset()
            // shifts each level into the bar's range. BandSeekListener shifts back by adding
            // minLevel(), so the two must cancel for a drag to land on the shown value.
            sb.progress = values[j.toInt()] + eqState.progressOffset()

            sb.resetThumbOffset()
            sb.setThumbColor(if (ThemeColors.instance.isDarkMode) primaryColor else Color.DKGRAY)
            sb.setTrackColor(ThemeColors.instance.accentColor)

            sb.setOnSeekBarChangeListener(
                BandSeekListener(service, j, this)
            )

            val freq = TextView(applicationContext)
            freq.typeface =
                FontLoader.getTertiaryFont()
            freq.setTextColor(primaryColor)
            freq.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(
                    R.dimen.mainhometrackinfotextsize
                )
                    .toFloat()
            )
            freq.text =
                formatHertz(service.getCenterFreq(j))
            freq.isSingleLine = true
            freq.layoutParams = tv
            freq.gravity = Gravity.CENTER

            ll.addView(sb)
            ll.addView(freq)

            layout.addView(ll)
        }
    }


    /**
     * Reloads presets only when the service is connected, but always tells the list to redraw.
     */
    private fun reloadPresets() {
        playbackService?.let {
            eqState.load(dao, it)
        }
        presetAdapter.notifyDataSetChanged()
    }


    /**
     * Opens a dialog whose live bars change the current equalizer as they are dragged; its check
     * box switches the equalizer on or off. Save closes this dialog and asks for a name. A
     * non-empty name stores the service's current band levels as a new preset and refreshes the
     * list; a blank name leaves the name dialog open. Nothing happens if the service is not
     * connected.
     */
    private fun showCreatePresetDialog() {

        val service = playbackService ?: return

        val dialog = MediaDialog(this)
        dialog.setTitle(getString(R.string.create_new_preset).uppercase(Locale.getDefault()))
        dialog.setCancelable(true)

        val p = EqBandsHolderBinding.inflate(layoutInflater)

        val pl = p.root
        pl.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val c = p.liveFeed
        c.visibility = View.VISIBLE
        c.setCheckChangedListener { _, isChecked ->
            service.setEqualizerEnabled(isChecked)
        }

        val b = p.equalizerAnchor
        buildManualBars(b, true)
        b.visibility = View.VISIBLE

        dialog.setInnerView(pl)

        dialog.setOnDismissListener {
            // Redraws the header plus button after the dialog closes.
            plusButton.invalidate()
        }

        dialog.addNegativeButtonRes(R.string.cancel) { _, _ -> dialog.cancel() }

        dialog.addPositiveButtonRes(R.string.save) { _, _ ->

            val inputDialog = MediaDialog(this, true)
            inputDialog.setTitle(getString(R.string.preset_name))

            val text = ZEditText(applicationContext)
            text.setBackgroundColor(Color.TRANSPARENT)
            text.setTextColor(primaryColor)
            text.typeface = FontLoader.getSecondaryFont()
            text.isSingleLine = true
            text.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.topbar_maintextsize).toFloat()
            )

            text.setText(null)
            text.setHintTextColor(ThemeColors.instance.dividerLightColor)
            text.setHint(R.string.preset_name)

            inputDialog.setInnerView(text)

            inputDialog.addNegativeButtonRes(R.string.cancel) { _, _ ->
                inputDialog.dismiss()
            }

            inputDialog.addPositiveButtonRes(R.string.save) { _, _ ->

                val name = text.text.toString().trim()
                if (name.isEmpty()) return@addPositiveButtonRes

                presetName = name

                dao.insertPreset(
                    EqualizerPresetEntity.PresetFactory.create(
                        name,
                        service.getBandLevels()
                    )
                )

                reloadPresets()
                inputDialog.dismiss()
            }

            // The band dialog is closed before the name dialog opens; the levels are read from the
            // service only when the name is confirmed.
            dialog.cancel()
            inputDialog.show()
        }

        dialog.show()
    }


    /**
     * Copies the service's current band levels into the tagged manual bars, using the same offset
     * as buildManualBars. BandSeekListener ignores changes that are not from the user, so this
     * does not write back to the service.
     */
    private fun refreshManualBarValues() {

        val service = playbackService ?: return
        val values = service.getBandLevels()

        for (index in values.indices) {
            val v: View =
                manualControls.findViewWithTag("BAR_$index")
            (v as SeekBar2).progress = values[index] + eqState.progressOffset()
        }
    }


    /**
     * Shows the view only while the preset tab is selected, so a tab change that arrives late
     * cannot reveal the plus button on the manual tab.
     */
    private fun fadeIn(v: View) {
        if (ui.pivot.getCurrentTab() == 0) {
            v.animate()
                .alpha(1f)
                .setDuration(150)
                .withStartAction { v.visibility = View.VISIBLE }
                .start()
        }
    }

    /**
     * Fades out only a visible view, and hides it only once the animation ends.
     */
    private fun fadeOut(v: View) {
        if (v.visibility == View.VISIBLE) {
            v.animate()
                .alpha(0f)
                .setDuration(150)
                .withEndAction { v.visibility = View.INVISIBLE }
                .start()
        }
    }


    /**
     * Sets up the header, the pivot and both pages. Input stays locked until onPlaybackConnected
     * unlocks it, so the tabs cannot be swiped before data exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ui = MergePivotRecyclerBinding.inflate(layoutInflater)
        val r = ui.root
        val t = ui.topcontrolbar

        setupContentView(r, t)

        dao = AppDatabase.getDatabase(applicationContext).audioEqualizerDao

        hideSearchButton()

        plusButton = ui.header.plusButton
        plusButton.visibility = View.VISIBLE
        plusButton.setDrawborder(false)
        plusButton.setColor(primaryColor)
        plusButton.setOnClickListener { showCreatePresetDialog() }

        title = getString(R.string.eq_manager).uppercase(Locale.getDefault())

        buttonWidth = resources.getDimensionPixelSize(R.dimen.playerface_buttonwidth)
        hiddenIconsWidth = resources.getDimensionPixelSize(R.dimen.playerface_hiddenicons)

        val pivot = ui.pivot

        pivot.setTabTitles(
            getString(R.string.presets),
            getString(R.string.manual)
        )

        ui.pivot.lockInput()

        pivot.addTabChangeListener { index ->

            if (index == 0) fadeIn(plusButton) else fadeOut(plusButton)
        }

        setupTouchListeners()

        val v1 = pivot.getPage(0)
        v1.layoutManager = LinearLayoutManager(this)
        presetAdapter = PresetAdapter()
        v1.adapter = presetAdapter

        val v2 = pivot.getPage(1)
        v2.layoutManager = LinearLayoutManager(this)
        v2.adapter = ManualAdapter()
    }


    /**
     * Lists eqState's presets with a name and a graph, reading straight from eqState on each call.
     * Stable ids come from presetId, so those ids must be unique across the list.
     */
    inner class PresetAdapter : RecyclerView.Adapter<PresetAdapter.PresetViewHolder>() {
        init {
            setHasStableIds(true)
        }

        inner class PresetViewHolder(binding: EqRowBinding) : RecyclerView.ViewHolder(binding.root) {
            // Expose the views for binding
            val nameView: TextView = binding.row1
            val graphView: EqualizerGraphView = binding.graph

            init {
                nameView.setTextColor(primaryColor)
                nameView.typeface = FontLoader.getSecondaryFont()
                graphView.setSize(buttonWidth, hiddenIconsWidth)
                graphView.setForeColor(if (ThemeColors.instance.isDarkMode) ThemeColors.instance.blendAccent(2) else Color.LTGRAY)
                itemView.setOnTouchListener(touchScaleListener)
                itemView.setOnClickListener(clickListener)
                itemView.setOnLongClickListener(longClickListener)
            }
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetViewHolder {
            val binding = EqRowBinding.inflate(layoutInflater, parent, false)
            return PresetViewHolder(binding)
        }

        override fun onBindViewHolder(holder: PresetViewHolder, position: Int) {
            val p = eqState.presets()[position]
            holder.nameView.text = p.name
            holder.graphView.setBars(p.minRangeMax[1] - p.minRangeMax[0], p.bands)
            // Clicks and long clicks read the position back from this tag.
            holder.itemView.tag = position
        }

        override fun getItemCount() = eqState.presetCount()

        override fun getItemId(position: Int): Long = eqState.presets()[position].presetId.toLong()

        /**
         * An editable preset is applied band by band from bandsToApply; any other preset is
         * applied by id through usePreset. A failure partway is only printed. The manual tab is
         * then synced to whatever levels the service now reports.
         */
        private val clickListener = View.OnClickListener { v ->
            if (eqState.presetCount() <= 0) return@OnClickListener

            val p = eqState.presets()[v.tag as Int]
            val canEdit = p.canEdit == true

            try {
                if (canEdit) {
                    for (i in 0 until eqState.bandCount()) {
                        playbackService?.setBandLevel(
                            i.toShort(),
                            p.bandsToApply[i]
                        )
                    }
                } else {
                    playbackService?.usePreset(p.presetId.toShort())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            refreshManualBarValues()
        }

        /**
         * Only editable presets get the menu. Rename and delete look up the preset by its current
         * name, then reload the list. The dialog header previews the preset's bands. The listener
         * returns false on every path.
         */
        private val longClickListener = View.OnLongClickListener { v ->
            if (eqState.presetCount() <= 0) return@OnLongClickListener false

            val p = eqState.presets()[v.tag as Int]
            if (p.canEdit != true) return@OnLongClickListener false

            try {
                val dialog = MediaActionDialog(this@EqPresetManager, playbackService?.getDialogTheme())
                dialog.addTextItems(intArrayOf(R.string.rename, R.string._delete)) { e ->

                    if (e == null) return@addTextItems

                    if (e == R.string.rename) {

                        val rd = MediaActionDialog(this@EqPresetManager, playbackService?.getDialogTheme())
                        rd.setTitle(getString(R.string.rename) + " '" + p.name + "'")

                        val edit =
                            rd.addEditText(p.name, p.name, true)

                        rd.addButtonResText(R.string.OK) { _ ->
                            val newName = edit.text.toString().trim()
                            if (!StringUtils.isNotNullOrEmpty(newName)) return@addButtonResText
                            try {
                                dao.renamePreset(
                                    p.name,
                                    newName
                                )
                                reloadPresets()
                            } catch (ignored: Exception) {
                            }
                        }

                        rd.show()

                    } else if (e == R.string._delete) {
                        try {
                            dao.deletePreset(p.name)
                            reloadPresets()
                        } catch (ignored: Exception) {
                        }
                    }
                }

                dialog.setTitle(p.name)

                val pl = EqBandsHolderBinding.inflate(layoutInflater)

                val b = pl.equalizerAnchor
                buildPresetBars(b, p)
                b.visibility = View.VISIBLE

                dialog.addTitleView(pl.root)
                dialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            false
        }
    }


    /**
     * Holds the one manual settings row, with a fixed id of 1; binding it calls bindControls.
     */
    inner class ManualAdapter : RecyclerView.Adapter<ManualAdapter.ManualViewHolder>() {

        init {
            setHasStableIds(true)
        }

        inner class ManualViewHolder(private val bindingView: EqualizerSettingsBinding) :
            RecyclerView.ViewHolder(bindingView.root) {
            val binding get() = bindingView
            init {
                bindingView.root.overScrollMode = View.OVER_SCROLL_NEVER
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManualViewHolder {
            val vi = EqualizerSettingsBinding.inflate(layoutInflater, parent, false)
            return ManualViewHolder(vi)
        }

        override fun onBindViewHolder(holder: ManualViewHolder, position: Int) {
            bindControls(holder.binding)
        }

        override fun getItemCount() = 1

        override fun getItemId(position: Int) = 1L
    }


    override fun onTextColorChanged(textColor: Int) {}

    /**
     * Clears the flag so the UI is rebuilt against the service on the next connection.
     */
    override fun onPause() {
        super.onPause()
        uiConnected = false
    }

    /**
     * Closes the screen when there is no service or no equalizer. Otherwise it reloads presets,
     * unlocks swiping, and builds the manual UI once per connection.
     */
    override fun onPlaybackConnected() {
        super.onPlaybackConnected()

        val service = playbackService
        if (service == null || !service.hasEqualizer()) {
            finish()
            return
        }

        reloadPresets()
        ui.pivot.unlockInput()

        playbackService?.let {
            if (!uiConnected) {
                uiConnected = true
                connectToUi(it)
            }
        }
    }


    /**
     * Sends every progress change to the service, whether or not the user made it, and sends the
     * final value again when the drag ends.
     */
    private class VirtualizerSeekListener(
        private val service: PlaybackService,
        private val manager: EqPresetManager
    ) : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            service.setVirtualizerStrength(seekBar.progress.toShort())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            manager.ui.pivot.lockInput()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            manager.ui.pivot.unlockInput()
            service.setVirtualizerStrength(seekBar.progress.toShort())
        }
    }

    /**
     * Same behaviour as VirtualizerSeekListener, for bass boost strength.
     */
    private class BassBoostSeekListener(
        private val service: PlaybackService,
        private val manager: EqPresetManager
    ) : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            service.setBassBoostStrength(seekBar.progress.toShort())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            manager.ui.pivot.lockInput()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            manager.ui.pivot.unlockInput()
            service.setBassBoostStrength(seekBar.progress.toShort())
        }
    }

    /**
     * Writes a band level only for changes made by the user. It converts progress back to a level
     * by adding minLevel(), so with a min level of -1500, a progress of 1500 becomes a level of 0.
     */
    private class BandSeekListener(
        private val service: PlaybackService,
        private val short: Short,
        private val manager: EqPresetManager
    ) : SeekBar2.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar2, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                service.setBandLevel(
                    short,
                    (progress + manager.eqState.minLevel()).toShort()
                )
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar2) {
            manager.ui.pivot.lockInput()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar2) {
            manager.ui.pivot.unlockInput()
        }
    }

    companion object {

        /**
         * Integer division in both steps: 60000 gives "60", 1000000 gives "1K", and 14500000 gives
         * khz 14500 and so "14K".
         */
        private fun formatHertz(hz: Int): String {
            val khz = hz / 1000
            return if (khz < 1000) "" + khz else (khz / 1000).toString() + "K"
        }
    }
}
