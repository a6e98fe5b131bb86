/*
 * Lets the user browse the device's directories, starting at "/", and store the chosen directory
 * path in preferences under a key taken from the launching intent. onCreate builds the header, the
 * confirm and cancel buttons and the list, then seeds a stack of paths with "/" and loads it.
 * Tapping a directory row pushes its path and reloads, and tapping the header pops back one level.
 * The adapter reads the shared files list, which loadDirectory refills on each move. Confirm saves
 * the path on top of the stack.
 */
package app.obdevan.and.zplayer

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActivityBaseViewBinding
import app.binding.RowArtists4Binding
import app.media.FontLoader
import app.media.GridSpacingItemDecoration
import com.taltelio.android.wp7ui.widget.WPButtonView2
import java.io.File
import java.io.FileFilter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Stack

class LocationSelector : BaseActivity() {
    private lateinit var listView: RecyclerView
    private lateinit var binding: ActivityBaseViewBinding
    private lateinit var locationAdapter: LocationAdapter
    /**
     * Shared between loadDirectory, which clears and refills it, and the adapter and onItemClick,
     * which read it by row position.
     */
    private var files: MutableList<FileInfo> = ArrayList()
    private var prefKey: String? = null
    /**
     * Bottom entry is "/" and the top entry is the directory currently shown, which is also what
     * confirm saves.
     */
    private val history: Stack<String> = Stack()

    data class FileInfo(
        var fname: String,
        var path: String,
        var lastm: String?,
        var isfile: Boolean
    )

    /**
     * Built with no explicit locale, so the default locale's AM/PM marker is used in the 12-hour
     * time.
     */
    private val dateFormat = SimpleDateFormat("d/M/yyyy h:mm a")
    /**
     * Only readable, writable, non-hidden entries are listed, so a directory the app cannot write
     * never shows up as a choice.
     */
    private val fileFilter: FileFilter = FileFilter { file: File ->
        file.canRead() && !file.isHidden && file.canWrite()
    }

    private inner class LocationAdapter : RecyclerView.Adapter<LocationAdapter.FileViewHolder>() {

        inner class FileViewHolder(binding: RowArtists4Binding)
            : RecyclerView.ViewHolder(binding.root) {

            val nameView: TextView = binding.row1
            val dateView: TextView = binding.row2

            init {
                nameView.setTextColor(primaryColor)
                nameView.typeface = FontLoader.getSecondaryFont()

                dateView.setTextColor(secondaryColor)
                dateView.typeface = FontLoader.getSecondaryFont()

                itemView.setOnClickListener(clickListener)
            }
        }

        /**
         * Every row shares this one listener and tells rows apart by the position stored in the
         * row's tag. The adapter is created in onCreate, after the activity's property
         * initializers have run, so onItemClick is already set here.
         */
        private val clickListener = onItemClick

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
            val binding = RowArtists4Binding.inflate(layoutInflater, parent, false)
            return FileViewHolder(binding)
        }

        override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
            val file = files[position]

            holder.nameView.text = file.fname
            holder.dateView.text = file.lastm

            // Plain files get the secondary color and directories the primary one, which marks the
            // rows that can be opened.
            holder.nameView.setTextColor(
                if (file.isfile) secondaryColor else primaryColor
            )

            // Keep tag for click handling
            holder.itemView.tag = position
        }

        override fun getItemCount(): Int = files.size
    }

    /**
     * Replaces the list with the filtered children of path, scrolls back to the top and retitles
     * the header. If listFiles returns null, for example for an unreadable path, the list ends up
     * empty. Any exception closes the activity.
     */
    private fun loadDirectory(path: String) {
        try {
            val directory = File(path)
            val childFiles = directory.listFiles(fileFilter)

            files.clear()

            childFiles?.forEach { file ->

                val fileInfo = FileInfo(
                    fname = file.name,
                    path = file.absolutePath,
                    lastm = dateFormat.format(Date(file.lastModified())),
                    isfile = file.isFile
                )

                files.add(fileInfo)
            }
            locationAdapter.notifyDataSetChanged()
            listView.scrollToPosition(0)
            // With history ["/", "/storage"] the header reads "storage". At the root the stack
            // holds one entry, so the header shows "/" itself, because the name of "/" is empty.
            largeHeader.text = when {
                history.size > 1 -> directory.name.lowercase(Locale.getDefault())
                else -> history.peek()
            }
        } catch (ex: Exception) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBaseViewBinding.inflate(layoutInflater)
        val root = binding.getRoot()
        setupContentView(root, binding.topcontrolbar)
        hideSearchButton()
        // Extract intent extras
        val extras = intent.extras
        if (extras != null) {
            // The screen is built only when the extras carry "which". Otherwise the activity stays
            // empty.
            val which = extras.getString("which")

            if (which != null) {
                prefKey = extras.getString("prefkey")

                val contain = binding.bottomScrollbar

                // Set activity title
                val title = which.uppercase(Locale.getDefault())
                setTitle(title)
                largeHeader = binding.largeHeader
                largeHeader.typeface = FontLoader.getSecondaryFont()
                // Confirm button
                val okBtn = WPButtonView2(applicationContext)
                okBtn.setText(getString(R.string.use_this_location).uppercase(Locale.getDefault()))
                okBtn.setOnClickListener(onConfirmClick)

                // Cancel button
                val cancelBtn = WPButtonView2(applicationContext)
                cancelBtn.setText(getString(R.string.cancel).uppercase(Locale.getDefault()))
                cancelBtn.setOnClickListener(onCancelClick)

                // Button holder layout
                val holderLayoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val holder = layoutInflater.inflate(
                    R.layout.wpbuttonholder,
                    contain,
                    false
                ) as LinearLayout
                cancelBtn.layoutParams = holderLayoutParams
                okBtn.layoutParams = holderLayoutParams
                holder.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                holder.addView(okBtn)
                holder.addView(cancelBtn)

                // Add holder to scrollbar container
                contain.addView(holder)
                contain.visibility = View.VISIBLE
                largeHeader.setOnClickListener(onBackClick)
                setupTouchListeners()

                val spacing: Int = resources.getDimensionPixelSize(R.dimen.margin_border)
                val decor = GridSpacingItemDecoration(0, spacing)
                // Reset before the adapter is created, so the adapter starts with zero rows.
                files = mutableListOf()
                locationAdapter = LocationAdapter()

                listView = binding.recycler
                listView.apply {
                    layoutManager = LinearLayoutManager(applicationContext)
                    setHasFixedSize(true)
                    addItemDecoration(decor)
                    overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                    adapter = locationAdapter
                }
                // Pushed before the first load because loadDirectory peeks the stack to set the
                // header.
                history.push("/")
                loadDirectory(history[0])
            }
        }
    }

    private val onConfirmClick = View.OnClickListener {
        val editorPrefs = prefs.edit()
        // Saves the top of the stack, the directory now shown. Confirming at the root stores "/".
        editorPrefs.putString(prefKey, history[history.size - 1]).apply()
        finish()
    }

    private val onCancelClick = View.OnClickListener { finish() }

    private val onBackClick = View.OnClickListener {
        try {
            // The root entry is never popped, so the stack cannot empty and later peeks stay
            // valid.
            if (history.size == 1) {
                return@OnClickListener
            }

            history.pop()
            loadDirectory(history.peek())
        } catch (e: Exception) {
        }
    }

    private val onItemClick = View.OnClickListener {
        // This is the position that onBindViewHolder stored when the row was last bound.
        val index = it.tag as Int
        val file = files[index]
        // Rows for plain files do nothing when tapped. Only directories can be entered.
        if (file.isfile) {
            return@OnClickListener
        }

        history.push(files[index].path)
        loadDirectory(history.peek())
    }

    /**
     * Any pause, such as another app coming to the front, closes the selector without saving.
     */
    override fun onPause() {
        super.onPause()
        finish()
    }
}
