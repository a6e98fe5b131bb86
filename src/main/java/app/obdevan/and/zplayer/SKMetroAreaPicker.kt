/*
 * Lets the user search for a city and pick a metro area, saving its id and name in prefs and then
 * closing. The Go button's click or the keyboard's Go action disables the search box, hides the
 * keyboard and calls fetchMetroAreas. That runs SongkickApi().searchLocations off the main thread
 * and keeps the "location" elements, then hands them to updateResults on the main thread.
 * updateResults fills the shared metroAreas list and metroAreaCount, which MetroAreaAdapter reads
 * to draw rows. Tapping a row stores the choice and finishes, and a failed request also finishes
 * the activity.
 */
package app.obdevan.and.zplayer

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RadioArtistBinding
import app.binding.RowArtists2Binding
import app.media.FontLoader
import app.media.SongkickApi
import app.media.GridSpacingItemDecoration
import app.media.ThemeColors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jsoup.nodes.Element
import org.jsoup.select.Elements
import java.util.Locale

class SKMetroAreaPicker : BaseActivity() {
    private lateinit var editText: AutoCompleteTextView
    private lateinit var goButton: Button
    private lateinit var loadingBar: LinearLayout
    /**
     * Holds the location elements of the last search that returned any. A search with zero results
     * leaves it unchanged and only sets metroAreaCount to 0.
     */
    private val metroAreas = Elements()
    private lateinit var adapter: MetroAreaAdapter
    /**
     * Drives the adapter: 0 means one placeholder row and no clickable results; otherwise it
     * equals metroAreas.size.
     */
    private var metroAreaCount = 0
    private var halfWidth = 0
    private lateinit var binding: RadioArtistBinding

    /**
     * Any exception from the request or the select becomes null, which updateResults treats as
     * failure by closing the activity. The loading bar is shown here and hidden in updateResults,
     * and view work is switched back to Main because views may only be touched there.
     */
    private fun fetchMetroAreas(query: String) {
        loadingBar.visibility = View.VISIBLE
        showProgress()

        lifecycleScope.launch(Dispatchers.IO) {
            val results = try {
                val doc = SongkickApi().searchLocations(query)
                doc.select("location")
            } catch (e: Exception) {
                null
            }

            withContext(Dispatchers.Main) {
                hideProgress()
                updateResults(results)
            }
        }
    }

    /**
     * On press the background fades from the idle grey to the accent color, and on release or
     * cancel it fades back. The idle grey is rgb(34,34,34) in dark mode and LTGRAY otherwise, the
     * same as in onCreate. Returning false leaves the event unconsumed, so the click listener
     * still gets it and onGoClick runs.
     */
    private fun onGoTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val c = if (ThemeColors.instance.isDarkMode) Color.rgb(34, 34, 34) else Color.LTGRAY
                ValueAnimator.ofObject(ArgbEvaluator(), c, ThemeColors.instance.accentColor).apply {
                    addUpdateListener { onDownColorUpdate(it) }
                }.start()
                goButton.setTextColor(ThemeColors.instance.selectionColor)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val c = if (ThemeColors.instance.isDarkMode) Color.rgb(34, 34, 34) else Color.LTGRAY
                ValueAnimator.ofObject(ArgbEvaluator(), ThemeColors.instance.accentColor, c).apply {
                    addUpdateListener { onUpColorUpdate(it) }
                }.start()
                goButton.setTextColor(primaryColor)
            }
        }
        return false
    }

    /**
     * Each frame sets the button background to the animator's current blended ARGB color.
     */
    private fun onUpColorUpdate(animation: ValueAnimator) {
        goButton.setBackgroundColor(animation.animatedValue as Int)
    }

    private fun onDownColorUpdate(animation: ValueAnimator) {
        goButton.setBackgroundColor(animation.animatedValue as Int)
    }

    /**
     * Queries shorter than two characters are ignored, so "NY" searches but "N" does nothing. A
     * disabled box means a search is still running, so a second tap does not start another;
     * updateResults enables the box again.
     */
    private fun onGoClick(view: View) {
        val query = editText.text.toString()
        if (query.length < 2) return
        if (!editText.isEnabled) return
        editText.isEnabled = false
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.applicationWindowToken, 0)
        fetchMetroAreas(query)
    }

    /**
     * Only IME_ACTION_GO starts a search, with the same checks as onGoClick. It always returns
     * true, so the keyboard action counts as handled even when ignored.
     */
    private fun onEditorAction(searchbox: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            val query = searchbox.text.toString()
            if (query.length < 2) return true
            if (!searchbox.isEnabled) return true
            searchbox.isEnabled = false
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(searchbox.applicationWindowToken, 0)
            fetchMetroAreas(query)
        }
        return true
    }

    /**
     * The try block swallows any exception from re-enabling the box or hiding the bar, so the
     * results are still applied.
     */
    private fun updateResults(results: Elements?) {
        try {
            editText.isEnabled = true
            loadingBar.visibility = View.GONE
        } catch (e: Exception) {
        }
        if (results != null) {
            metroAreaCount = results.size
            // With zero results, notifying alone is enough for the adapter to show the placeholder
            // row, because getItemCount reads metroAreaCount.
            if (metroAreaCount == 0) {
                adapter.notifyDataSetChanged()
                return
            }
            synchronized(metroAreas) {
                metroAreas.clear()
                metroAreas.addAll(results)
            }
            metroAreaCount = metroAreas.size
            adapter.notifyDataSetChanged()
        } else {
            metroAreaCount = 0
            // A null result means the request threw, and the picker closes without saving
            // anything.
            finish()
        }
    }

    /**
     * Sets up views, theming and listeners, then builds the results list. The search box starts
     * with the name saved by the last pick, or with an empty string if there is none.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RadioArtistBinding.inflate(layoutInflater)
        setupContentView(binding.root, binding.topcontrolbar)
        hideSearchButton()
        homeJumper.visibility = View.GONE

        editText = binding.search
        editText.apply {
            typeface = FontLoader.getSecondaryFont()
            setHint(R.string.search_for_a_city)
            setText(prefs.getStringPref("sk_metroareaName", ""))
            setTextColor(primaryColor)
            setHintTextColor(if (ThemeColors.instance.isDarkMode) Color.GRAY else Color.DKGRAY)
            setBackgroundColor(if (ThemeColors.instance.isDarkMode) Color.rgb(34, 34, 34) else Color.LTGRAY)
        }

        goButton = binding.searchbut
        goButton.apply {
            typeface = FontLoader.getSecondaryFont()
            setBackgroundColor(if (ThemeColors.instance.isDarkMode) Color.rgb(34, 34, 34) else Color.LTGRAY)
            setTextColor(primaryColor)
        }

        // The touch listener only animates colors, while the click listener that follows does the
        // search.
        goButton.setOnTouchListener { v, event -> onGoTouch(v, event) }
        goButton.setOnClickListener { v -> onGoClick(v) }

        halfWidth = getRealScreenSize()[0] / 2

        loadingBar = binding.loadingbar
        binding.loadtext.typeface = FontLoader.getSecondaryFont()
        title = getString(R.string.metro_area_search).uppercase(Locale.getDefault())
        loadingBar.visibility = View.GONE
        editText.setOnEditorActionListener { view, actionId, event -> onEditorAction(view, actionId, event) }

        setupTouchListeners()

        // A vertical list with margin_border spacing between rows and no overscroll glow.
        val spacing = resources.getDimensionPixelSize(R.dimen.margin_border)
        binding.lay0.setHasFixedSize(true)
        binding.lay0.layoutManager = LinearLayoutManager(applicationContext)
        binding.lay0.addItemDecoration(GridSpacingItemDecoration(0, spacing))
        binding.lay0.overScrollMode = View.OVER_SCROLL_NEVER
        adapter = MetroAreaAdapter()
        binding.lay0.adapter = adapter
    }

    /**
     * Replaces the stored intent so getIntent() returns the newest one and not the one that first
     * started the activity.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    /**
     * Each row is one location element. row1 shows the metro area with its state and country, and
     * row2 shows the city name.
     */
    private inner class MetroAreaAdapter : RecyclerView.Adapter<MetroAreaAdapter.MetroAreaViewHolder>() {
        private val displayNameKey = "displayName"
        private val metroAreaKey = "metroArea"
        private val cityKey = "city"
        /**
         * One listener is shared by all rows and finds the row through the position kept in the
         * view's tag.
         */
        private val itemClickListener = View.OnClickListener { v -> onItemClicked(this@SKMetroAreaPicker, this, v) }

        /**
         * Joins three displayName values with commas. A location with no state gives "Name, ,
         * Country", because jsoup's Elements.attr returns "" when no element matches.
         */
        private fun formatSubtitle(item: Element): String {
            return item.attr(displayNameKey) + ", " +
                    item.select("state").attr(displayNameKey) + ", " +
                    item.select("country").attr(displayNameKey)
        }

        private fun getMetroAreaName(position: Int): String {
            // The !! throws if a location has no metroArea child.
            val item = metroAreas[position].select(metroAreaKey).first()!!
            return item.attr(displayNameKey)
        }

        private fun getMetroAreaId(position: Int): String {
            val item = metroAreas[position].select(metroAreaKey).first()!!
            return item.attr("id")
        }

        /**
         * The count check stops the placeholder row from saving anything, even if its recycled
         * view still has an old tag. The name and id are saved with apply, which writes in the
         * background, and then the picker finishes.
         */
        private fun onItemClicked(picker: SKMetroAreaPicker, adapter: MetroAreaAdapter, view: View) {
            if (metroAreaCount == 0) return
            if (view.tag == null) return
            val position = view.tag as Int
            prefs.edit()
                .putString("sk_metroareaID", adapter.getMetroAreaId(position))
                .putString("sk_metroareaName", adapter.getMetroAreaName(position))
                .apply()
            picker.finish()
        }

        /**
         * Holders are recycled, so each branch sets row1's visibility again instead of relying on
         * its last state.
         */
        override fun onBindViewHolder(holder: MetroAreaViewHolder, position: Int) {
            if (metroAreaCount == 0) {
                holder.row2.setText(R.string.no_data_available)
                holder.row1.visibility = View.GONE
            } else {
                // The row's position is kept as its tag for the click handler
                holder.itemView.tag = position
                holder.row1.visibility = View.VISIBLE
                holder.row1.text = formatSubtitle(metroAreas[position].select(metroAreaKey).first()!!)
                // A location with no city gives null text, which leaves row2 empty.
                val city = metroAreas[position].select(cityKey).first()
                holder.row2.text = city?.attr(displayNameKey)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MetroAreaViewHolder {
            val rowBinding = RowArtists2Binding.inflate(layoutInflater, parent, false)
            return MetroAreaViewHolder(rowBinding)
        }

        // With no results a single placeholder row is shown
        override fun getItemCount(): Int {
            return if (metroAreaCount == 0) 1 else metroAreaCount
        }

        /**
         * Both view types use the same layout, so the type only keeps the first row's holders
         * apart from the others when views are recycled.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == 0) 0 else 1
        }

        /**
         * Fonts, colors and both listeners are set once per holder, not on every bind.
         * touchScaleListener comes from the base activity.
         */
        inner class MetroAreaViewHolder(rowBinding: RowArtists2Binding) : RecyclerView.ViewHolder(rowBinding.root) {
            val row2: TextView
            val row1: TextView

            init {
                row1 = rowBinding.row1
                row1.setTextColor(primaryColor)
                row1.typeface = FontLoader.getSecondaryFont()
                row2 = rowBinding.row2
                row2.typeface = FontLoader.getSecondaryFont()
                row2.setTextColor(secondaryColor)
                itemView.setOnTouchListener(touchScaleListener)
                itemView.setOnClickListener(itemClickListener)
            }
        }
    }
}
