package app.obdevan.and.zplayer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltelio.android.wp7ui.widget.WPButtonView2;

import java.io.File;
import java.io.FileFilter;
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
    final SimpleDateFormat dateFormat = new SimpleDateFormat("d/M/yyyy h:mm a");

    ArrayList fileList;

    public FileBrowser() {
        super();
    }

    private CustomSeekbar seekBar;



    private String describeFile(File f, boolean details) {
        String descriptor;
        try {
            String lastModified = dateFormat.format
                    (new Date(f.lastModified()));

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

    private static String buildPathCrumbs(String[] paths, String currentName) {
        String path;
        int loadingColor = 0x888888;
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
        path = "&#60;" + path;
        return path;
    }

    private ArrayList loadFileInfos(File[] items) throws InterruptedException, ExecutionException{
        ExecutorService executor = Executors
                .newFixedThreadPool
                        (Runtime.getRuntime().availableProcessors());

        ArrayList<Future<FileItem>> fileTasks = new ArrayList<Future<FileItem>>();

        for (File file : items) {
            Future<FileItem> task = executor.submit(new FileInfoCallable(this, file));
            fileTasks.add(task);
        }
        executor.shutdown();

        ArrayList<FileItem> fileInfos = new ArrayList<FileItem>(items.length);

        for (Future<FileItem> task : fileTasks) {
            FileItem fileInfo = task.get();
            fileInfos.add(fileInfo);
        }
        return fileInfos;
    }

    private void navigateTo(String pathname, int scrollPosition) {
        try {
            File nextDirectory = new File(pathname);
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
            currentPathName = pathSegments[pathSegments.length - 1];
            subtitleText.setText(" " + currentPathName);
        } catch (Exception e) {
            finish();
        }
    }

    final void navigateUp() {
        try {
            String[] temporary = new String[pathSegments.length - 1];
            int[] temporaryLocation = new int[pathSegments.length - 1];
            int[] tempLoc2 = new int[pathSegments.length - 1];

            System.arraycopy(pathSegments, 0, temporary, 0, pathSegments.length - 1);
            System.arraycopy(pathScrollPositions, 0, temporaryLocation, 0, pathSegments.length - 1);
            System.arraycopy(pathSelectedPositions, 0, tempLoc2, 0, pathSegments.length - 1);

            pathSegments = temporary;
            pathScrollPositions = temporaryLocation;
            pathSelectedPositions = tempLoc2;
            navigateTo(pathSegments[pathSegments.length - 1],
                    pathScrollPositions[pathSegments.length - 1]);
        } catch (Exception ignored) {
        }
    }

    private final FileFilter fileFilter = new FileEntryFilter(this);

    int[] pathScrollPositions;
    int[] pathSelectedPositions;
    final  View.OnTouchListener touchListener2 = new PathTouchListener(this);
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

        deleteButton = new WPButtonView2(this);
        deleteButton.setLayoutParams(wrapLayout);
        deleteButton.setText(getString(R.string.delete_).toUpperCase());
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        smallHeaderText.setText(getString(R.string.file_browser).toUpperCase());
        int size = getResources().getDimensionPixelSize(R.dimen.progl_size);
        seekBar = new CustomSeekbar(getApplicationContext());
        seekBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        seekBar.setSeekable(false);
        seekBar.setProgressColor(Theme.progressColor());
        titleText = (TextView) findViewById(R.id.TextView_large_header);
        titleText.setTypeface(AppFonts.primary);
        size = getResources().getDimensionPixelSize(R.dimen.mainhomeitemstextsize);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        View.OnClickListener headerClickListener = new HeaderClickListener(this);
        titleText.setOnClickListener(headerClickListener);
        subtitleText = (TextView) findViewById(R.id.TextView_small_alt_header);
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setEllipsize(TextUtils.TruncateAt.START);
        subtitleText.setTypeface(AppFonts.secondary);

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
}
