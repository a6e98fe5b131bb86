/*
 * Browses the device's file system one folder at a time, starting at the root folder. The path
 * walked so far is kept in three parallel arrays, pathSegments, pathScrollPositions and
 * pathSelectedPositions, which grow by one when a folder is opened and shrink by one in
 * navigateUp. navigateTo lists a folder, sorts it, builds each entry's HTML details on a thread
 * pool and rebinds fileList through FileAdapter. Clicks open folders or toggle a file's details,
 * back and the title header go up one level, and a long press on a file offers to delete it.
 */
package app.obdevan.and.zplayer;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.FontLoader;
import app.media.ThemeColors;

import com.taltelio.android.wp7ui.widget.WPButtonView2;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.lang3.ArrayUtils;

public class FileBrowser
        extends MediaActivity {

    RecyclerView fileRecycler;
    LinearLayoutManager fileLayoutManager;
    FileAdapter fileAdapter;
    String[] pathSegments;
    WPButtonView2 deleteButton;
    private final String audioFolderName = "audio";
    private final String videoFolderName = "video";
    private final String currentFolderName = ".";
    /**
     * Shared by all pool threads in describeFile. SimpleDateFormat is not thread-safe, so every
     * use is synchronized on it.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("d/M/yyyy h:mm a");

    /**
     * Raw list of FileItem in display order. navigateTo replaces it with a new list, and the
     * adapter and listeners read the field each time, so they always see the current one.
     */
    ArrayList fileList;

    public FileBrowser() {
        super();
    }

    private CustomSeekbar seekBar;



    /**
     * Builds the HTML shown as an entry's details: modification time and path, plus the size for a
     * file. For a folder with children it adds the count of every name f.list() returns. Runs on
     * pool threads, and any exception yields the error_reading_tags string instead.
     */
    private String describeFile(File f, boolean details) {
        String descriptor;
        try {
            String lastModified;
            synchronized (dateFormat) {
                lastModified = dateFormat.format
                        (new Date(f.lastModified()));
            }

            StringBuilder sb = new StringBuilder();

            sb.append("<font color=\"grey\">").
                    append("MODIFIED: ").
                    append("</font>").append(lastModified);

            sb.append("<br>");

            sb.append("<font color=\"grey\">").
                    append("PATH: ").
                    append("</font>").append(f.getPath());

            if (details) {
                String size = Formatter.formatShortFileSize(getApplicationContext(), f.length());

                sb.append("<br>").
                        append("<font color=\"grey\">").
                        append("SIZE: ").
                        append("</font>").
                        append(size);
            } else {
                String[] children = f.list();
                // list() returns null for a folder it cannot read, which isNotEmpty treats like an
                // empty folder, so no count line is added.
                if (ArrayUtils.isNotEmpty(children)) {
                    sb.append("<br>").
                            append("<font color=\"grey\">").
                            append("FOLDERS: ").
                            append("</font>").
                            append(children.length);
                }
            }
            descriptor = sb.toString();

        } catch (Exception e) {
            descriptor = getString(R.string.error_reading_tags);
        }
        return descriptor;
    }

    /**
     * Builds the title as HTML: a grey run of the first letters of each folder between the root
     * and the current one, followed by the current name. For paths /, /storage, /storage/emulated,
     * /storage/emulated/0 and name 0, the loop takes s and e, giving grey \s\e\ followed by 0.
     * With two or fewer segments only a grey backslash precedes the name, which then keeps its
     * case.
     */
    private static String buildPathCrumbs(String[] paths, String currentName) {
        String path;
        int loadingColor = 0x888888;
        // Masks to 24 bits and formats as six upper-case hex digits, giving #888888.
        String formatCode = String.format("#%06X",
                (0xFFFFFF & loadingColor));
        String fontColor = "<font color=\"" + formatCode + "\">";
        StringBuilder sb = new StringBuilder();
        if (paths.length > 2) {
            for (int ix = 1; ix < paths.length - 1; ix++) {
                sb.append("\\")
                        .append(new File(paths[ix]).
                                getName().charAt(0));
            }
            path = fontColor + sb.toString().toLowerCase()
                    + "\\</font>" + currentName.toLowerCase();
        } else path = fontColor + "\\</font>" + currentName;
        // &#60; is the HTML entity for a less-than sign, so the title starts with <.
        path = "&#60;" + path;
        return path;
    }

    /**
     * Describes all entries in parallel on a pool sized to the processor count. Results come back
     * in the order of items because they are collected in submission order. get() blocks the
     * calling thread until each task is done, and an exception in any task surfaces here as
     * ExecutionException.
     */
    private ArrayList loadFileInfos(File[] items) throws InterruptedException, ExecutionException{
        ExecutorService executor = Executors
                .newFixedThreadPool
                        (Runtime.getRuntime().availableProcessors());

        ArrayList<Future<FileItem>> fileTasks = new ArrayList<Future<FileItem>>();

        for (File file : items) {
            Future<FileItem> task = executor.submit(new FileInfoCallable(this, file));
            fileTasks.add(task);
        }
        // shutdown lets the submitted tasks finish while refusing new ones, so the threads end
        // once the folder is described.
        executor.shutdown();

        ArrayList<FileItem> fileInfos = new ArrayList<FileItem>(items.length);

        for (Future<FileItem> task : fileTasks) {
            FileItem fileInfo = task.get();
            fileInfos.add(fileInfo);
        }
        return fileInfos;
    }

    /**
     * Shows the folder at pathname and scrolls to scrollPosition. Callers push or pop pathSegments
     * first, since the title and subtitle are drawn from it. Any exception, including a failed
     * description, finishes the activity.
     */
    private void navigateTo(String pathname, int scrollPosition) {
        try {
            File nextDirectory = new File(pathname);
            // listFiles returns null when pathname is not a readable folder, and the empty array
            // then gives an empty list.
            File[] foldersAndFiles = nextDirectory.listFiles(fileFilter);

            //we need a directory not a file item
            if (foldersAndFiles != null)
                Arrays.sort(foldersAndFiles, new FileNameComparator(this));
            else
                foldersAndFiles = new File[0];

            fileList.clear();
            fileList = loadFileInfos(foldersAndFiles);

            fileAdapter.notifyDataSetChanged();
            fileRecycler.scrollToPosition(scrollPosition);

            String currentPathName = nextDirectory.getName();
            // At the root the title is the my_device string, and every entry starts selected so
            // its details show without a click.
            if (pathSegments.length > 1) {
                titleText.setText(Html.fromHtml(buildPathCrumbs(pathSegments, currentPathName)));
            } else {
                //We are at the top directory
                String allMusicText = this.getString(R.string.my_device);
                titleText.setText(Html.fromHtml(allMusicText));
                for (FileItem fileInfo : ((ArrayList<FileItem>) fileList)) {
                    fileInfo.selected = true;
                }
            }
            // The subtitle shows the full path of the deepest segment, for example
            // /storage/emulated/0.
            currentPathName = pathSegments[pathSegments.length - 1];
            subtitleText.setText(" " + currentPathName);
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Drops the last level of all three arrays and shows the parent at the scroll position saved
     * when it was left. From depth 3, for example, the arrays shrink to 2 and the folder in
     * pathSegments[1] is shown at pathScrollPositions[1]. Callers check for more than one level
     * first.
     */
    final void navigateUp() {
        try {
            String[] temporary = new String[pathSegments.length - 1];
            int[] temporaryLocation = new int[pathSegments.length - 1];
            int[] temporarySelected = new int[pathSegments.length - 1];

            System.arraycopy(pathSegments, 0, temporary, 0, pathSegments.length - 1);
            System.arraycopy(pathScrollPositions, 0, temporaryLocation, 0, pathSegments.length - 1);
            System.arraycopy(pathSelectedPositions, 0, temporarySelected, 0, pathSegments.length - 1);

            pathSegments = temporary;
            pathScrollPositions = temporaryLocation;
            pathSelectedPositions = temporarySelected;
            navigateTo(pathSegments[pathSegments.length - 1],
                    pathScrollPositions[pathSegments.length - 1]);
        } catch (Exception ignored) {
        }
    }

    /**
     * The filter and listeners are created once and shared by every row.
     */
    private final FileFilter fileFilter = new FileEntryFilter(this);

    /**
     * Parallel to pathSegments and kept at the same length. Entry i is filled when a folder is
     * opened from level i.
     */
    int[] pathScrollPositions;
    int[] pathSelectedPositions;
    final  View.OnTouchListener touchListener = new TouchListener(this);
    final  View.OnClickListener clickListener = new FileClickListener(this);
    final  View.OnLongClickListener longClickListener = new FileLongClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.merge_single_recycler);
        hideSearchButton();
        final LinearLayout.LayoutParams wrapLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );

        final WPButtonView2 selectFoodButton = new WPButtonView2(this);
        selectFoodButton.setLayoutParams(wrapLayout);
        selectFoodButton.setText(getString(R.string.options).toUpperCase());
        selectFoodButton.setVisibility(View.INVISIBLE);

        // A single delete button is made here and moved into each new delete dialog.
        deleteButton = new WPButtonView2(this);
        deleteButton.setLayoutParams(wrapLayout);
        deleteButton.setText(getString(R.string.delete_).toUpperCase());
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        smallHeaderText.setText(getString(R.string.file_browser).toUpperCase());
        int size = getResources().getDimensionPixelSize(R.dimen.progl_size);
        seekBar = new CustomSeekbar(getApplicationContext());
        seekBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        seekBar.setIndeterminate(false);
        seekBar.setColor(ThemeColors.instance.getAccentColor());
        titleText = (TextView) findViewById(R.id.TextView_large_header);
        titleText.setTypeface(FontLoader.getPrimaryFont());
        size = getResources().getDimensionPixelSize(R.dimen.mainhomeitemstextsize);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        View.OnClickListener headerClickListener = new HeaderClickListener(this);
        titleText.setOnClickListener(headerClickListener);
        subtitleText = (TextView) findViewById(R.id.TextView_small_alt_header);
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setEllipsize(TextUtils.TruncateAt.START);
        subtitleText.setTypeface(FontLoader.getSecondaryFont());

        super.bindControls();

        subtitleText.setVisibility(View.VISIBLE);
        fileRecycler = (RecyclerView) findViewById(R.id.lay0);
        fileRecycler.setHasFixedSize(true);
        fileLayoutManager = new LinearLayoutManager(this);
        fileRecycler.setLayoutManager(fileLayoutManager);

        fileRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER );
        fileList = new ArrayList();
        fileAdapter = new FileAdapter();
        fileAdapter.setHasStableIds(true);
        fileRecycler.setAdapter(fileAdapter);
        pathSegments = new String[1];
        pathScrollPositions = new int[1];
        pathSelectedPositions = new int[1];
        pathSegments[0] = "/";
        pathScrollPositions[0] = 0;
        navigateTo(pathSegments[0], pathScrollPositions[0]);
    }

    @Override
    public void onDestroy() {
       fileRecycler.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean default_back = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (pathSegments.length == 1) default_back = super.onKeyDown(keyCode, event);
                else navigateUp();
            } catch (Exception e) {
            }
        } else default_back = super.onKeyDown(keyCode, event);
        return default_back;
    }

    /** The file a long press offers to delete, and the dialog that offers it. */
    File deleteTarget;
    android.app.Dialog deleteDialog;

    /** One entry of the folder shown; selected entries show their details. */
    static final class FileItem {
        final File file;
        final CharSequence details;
        boolean selected;

        FileItem(File file, CharSequence details) {
            this.file = file;
            this.details = details;
        }
    }

    /** Reads one entry's details off the main thread. */
    static final class FileInfoCallable implements Callable<FileItem> {
        private final FileBrowser browser;
        private final File file;

        FileInfoCallable(FileBrowser browser, File file) {
            this.browser = browser;
            this.file = file;
        }

        @Override
        public FileItem call() {
            // isFile picks the kind of details: files get a size line, folders a child count.
            return new FileItem(file, Html.fromHtml(browser.describeFile(file, file.isFile())));
        }
    }

    /** Folders first, then by name whatever the case. */
    static final class FileNameComparator implements Comparator<File> {
        FileNameComparator(FileBrowser browser) {}

        @Override
        public int compare(File a, File b) {
            // A folder named zeta, for example, sorts before a file named Alpha. Between two
            // files, alpha comes before Beta regardless of case.
            if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
            return a.getName().compareToIgnoreCase(b.getName());
        }
    }

    /** Readable entries that are not hidden. */
    static final class FileEntryFilter implements FileFilter {
        FileEntryFilter(FileBrowser browser) {}

        @Override
        public boolean accept(File f) {
            return !f.isHidden() && f.canRead();
        }
    }

    /** A folder opens; a file shows or hides its details. */
    static final class FileClickListener implements View.OnClickListener {
        private final FileBrowser browser;

        FileClickListener(FileBrowser browser) { this.browser = browser; }

        @Override
        public void onClick(View v) {
            // The row's tag is its adapter position, set in onBindViewHolder.
            final FileItem item = (FileItem) browser.fileList.get((Integer) v.getTag());
            if (!item.file.isDirectory()) {
                item.selected = !item.selected;
                browser.fileAdapter.notifyDataSetChanged();
                return;
            }
            // Saves where the current level was scrolled and which row opened the child, then
            // grows the three arrays by one. copyOf pads with null and 0, and the new path is
            // written into the last slot. From depth 1, for example, the arrays become length 2
            // and pathSegments[1] holds the opened folder's path.
            final int depth = browser.pathSegments.length;
            browser.pathScrollPositions[depth - 1] = browser.fileLayoutManager.findFirstVisibleItemPosition();
            browser.pathSelectedPositions[depth - 1] = (Integer) v.getTag();
            browser.pathSegments = Arrays.copyOf(browser.pathSegments, depth + 1);
            browser.pathScrollPositions = Arrays.copyOf(browser.pathScrollPositions, depth + 1);
            browser.pathSelectedPositions = Arrays.copyOf(browser.pathSelectedPositions, depth + 1);
            browser.pathSegments[depth] = item.file.getPath();
            // A newly opened folder always starts scrolled to the top.
            browser.navigateTo(item.file.getPath(), 0);
        }
    }

    /** A long press on a file offers to delete it. */
    static final class FileLongClickListener implements View.OnLongClickListener {
        private final FileBrowser browser;

        FileLongClickListener(FileBrowser browser) { this.browser = browser; }

        @Override
        public boolean onLongClick(View v) {
            final FileItem item = (FileItem) browser.fileList.get((Integer) v.getTag());
            // Folders are not offered for deletion; returning false leaves the press unhandled.
            if (item.file.isDirectory()) return false;
            browser.deleteTarget = item.file;
            // A view can have only one parent, so the shared button is taken out of the previous
            // dialog before it becomes this one's content.
            if (browser.deleteButton.getParent() != null)
                ((ViewGroup) browser.deleteButton.getParent()).removeView(browser.deleteButton);
            browser.deleteDialog = new android.app.Dialog(browser);
            browser.deleteDialog.setTitle(item.file.getName());
            browser.deleteDialog.setContentView(browser.deleteButton);
            browser.deleteDialog.show();
            return true;
        }
    }

    /** Deletes the file the long press chose and shows the folder again. */
    static final class DeleteClickListener implements View.OnClickListener {
        private final FileBrowser browser;

        DeleteClickListener(FileBrowser browser) { this.browser = browser; }

        @Override
        public void onClick(View v) {
            // The dialog closes whatever the outcome. A failed delete leaves the list and
            // deleteTarget as they are.
            if (browser.deleteDialog != null) browser.deleteDialog.dismiss();
            if (browser.deleteTarget == null || !browser.deleteTarget.delete()) return;
            browser.deleteTarget = null;
            final int depth = browser.pathSegments.length;
            // Reloads the same folder, reusing the first visible position to keep roughly the
            // current scroll.
            browser.navigateTo(browser.pathSegments[depth - 1], browser.fileLayoutManager.findFirstVisibleItemPosition());
        }
    }

    /** The path header goes one folder up. */
    static final class HeaderClickListener implements View.OnClickListener {
        private final FileBrowser browser;

        HeaderClickListener(FileBrowser browser) { this.browser = browser; }

        @Override
        public void onClick(View v) {
            // Acts only below the root, so navigateUp is never asked to go above it.
            if (browser.pathSegments.length > 1) browser.navigateUp();
        }
    }

    /** The folder's entries: name, and the details of selected entries. */
    final class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() { return fileList.size(); }

        @Override
        public long getItemId(int position) {
            // Path hashes serve as stable ids, matching setHasStableIds in onCreate.
            return ((FileItem) fileList.get(position)).file.getPath().hashCode();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // onBindViewHolder relies on the name at child 0 and the details at child 1.
            final LinearLayout row = new LinearLayout(FileBrowser.this);
            row.setOrientation(LinearLayout.VERTICAL);
            final int pad = getResources().getDimensionPixelSize(R.dimen.margin_border);
            row.setPadding(pad * 2, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final TextView name = new TextView(FileBrowser.this);
            name.setTypeface(FontLoader.getSecondaryFont());
            name.setTextColor(primaryTextColor);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            final TextView details = new TextView(FileBrowser.this);
            details.setTypeface(FontLoader.getSecondaryFont());
            details.setTextColor(secondaryTextColor);
            row.addView(name);
            row.addView(details);
            row.setOnClickListener(clickListener);
            row.setOnLongClickListener(longClickListener);
            row.setOnTouchListener(touchListener);
            return new RecyclerView.ViewHolder(row) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final FileItem item = (FileItem) fileList.get(position);
            final LinearLayout row = (LinearLayout) holder.itemView;
            // The position tag is how the shared click and long-click listeners find the FileItem.
            row.setTag(position);
            ((TextView) row.getChildAt(0)).setText(item.file.getName().isEmpty() ? item.file.getPath() : item.file.getName());
            final TextView details = (TextView) row.getChildAt(1);
            details.setText(item.details);
            // Unselected entries hide their details with GONE, so the row shrinks to the name
            // line.
            details.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        }
    }
}
