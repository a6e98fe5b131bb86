/*
 * Shows the saved lyric files as a list of details. On creation it sets up the header and a
 * one-column list, then LyricsLoader scans the lyrics folder on a background thread, keeps only
 * files with the ".zpl" extension and the "####" separator, sorts them and hands the list to the
 * activity on the UI thread. LyricsAdapter shows no rows until then, afterwards one HTML-formatted
 * row per file built by getLyricsDetails, or a single notice row when no file matched.
 */
package app.obdevan.and.zplayer;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.os.Environment;
import android.text.Html;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import app.media.FontLoader;

import java.io.File;
import java.util.ArrayList;

public class MeWantLyrics extends MediaActivity {
    /**
     * Used by the loader's filter and by split in getLyricsDetails; split treats it as a regular
     * expression, and it has no special characters.
     */
    private final String separator = "####";
    private final String extension = ".zpl";
    private RecyclerView lyricsList;
    LyricsAdapter lyricsAdapter;
    /**
     * Stays null until the loader delivers a list, so the adapter must not read it before
     * lyricsLoaded is true.
     */
    ArrayList lyricFiles;
    boolean lyricsLoaded = false;

    // lyrics files are named "artist####track.ext"
    String getLyricsDetails(File file) {
        String details;
        try {
            // A file named "Artist####Song.zpl" splits into "Artist" and "Song.zpl", giving
            // ARTIST: Artist and TRACK: Song.
            String[] parts = file.getName().split(separator);
            StringBuilder builder = new StringBuilder();
            builder.append("<br><font color=\"grey\">").append("ARTIST: ").append("</font>").append(parts[0]);
            builder.append("<br><font color=\"grey\">").append("TRACK: ").append("</font>")
                    .append(parts[1].substring(0, parts[1].lastIndexOf(".")));
            builder.append("<br>");
            builder.append("<br><font color=\"grey\">").append("FILE PROPERTIES:").append("</font>");
            builder.append("<br><font color=\"grey\">").append("PATH: ").append("</font>").append(file.getPath());
            String size = Formatter.formatShortFileSize(getApplicationContext(), file.length());
            builder.append("<br><font color=\"grey\">").append("SIZE: ").append("</font>").append(size);
            details = builder.toString();
        } catch (Exception e) {
            details = getString(R.string.error_reading_tags);
        }
        return details;
    }

    @Override
    public void onCreate(Bundle savedInstancesState) {
        super.onCreate(savedInstancesState);
        super.initLayout(R.layout.merge_single_recycler);
        hideSearchButton();
        smallHeaderText.setText(getString(R.string.lyrics_manager).toUpperCase());
        titleText = ((TextView) findViewById(R.id.TextView_large_header));
        titleText.setTypeface(FontLoader.getPrimaryFont());
        titleText.setText(getString(R.string.track_lyrics).toLowerCase());
        super.bindControls();
        lyricsList = ((RecyclerView) findViewById(R.id.lay0));
        lyricsList.setLayoutManager(new LinearLayoutManager(this));
        lyricsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lyricsAdapter = new LyricsAdapter(this);
        lyricsList.setAdapter(lyricsAdapter);
        // The constructor starts its own thread, so creating the loader is enough to begin the
        // scan.
        new LyricsLoader(this);
    }

    /** Where saved lyrics live, beside the app's other data on external storage. */
    static File lyricsFolder() {
        return new File(Environment.getExternalStorageDirectory(), "/data/zplayer/lyrics");
    }

    /** Lists the saved lyric files off the main thread, then shows them. */
    static final class LyricsLoader implements Runnable {
        private final MeWantLyrics activity;

        LyricsLoader(MeWantLyrics activity) {
            this.activity = activity;
            new Thread(this).start();
        }

        @Override
        public void run() {
            final ArrayList<File> found = new ArrayList<File>();
            // listFiles returns null when the folder is missing or cannot be read; the list then
            // stays empty and the adapter shows the notice.
            final File[] files = lyricsFolder().listFiles();
            if (files != null)
                for (File f : files)
                    if (f.isFile() && f.getName().endsWith(activity.extension) && f.getName().contains(activity.separator))
                        found.add(f);
            // File comparison is by path name, and all the files share one folder, so the list is
            // ordered by name: by artist first, then by track.
            java.util.Collections.sort(found);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both fields are set on the UI thread before notifying the adapter, so the
                    // adapter never sees lyricsLoaded true with a null list.
                    activity.lyricFiles = found;
                    activity.lyricsLoaded = true;
                    activity.lyricsAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /** One row per saved lyric file with its details; a notice when there is none. */
    static final class LyricsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final MeWantLyrics activity;

        LyricsAdapter(MeWantLyrics activity) { this.activity = activity; }

        @Override
        public int getItemCount() {
            // Before the scan finishes the list shows nothing rather than the empty notice.
            if (!activity.lyricsLoaded) return 0;
            // An empty result still reports one row, which onBindViewHolder fills with the notice;
            // for example, 0 files gives 1 row and 3 files give 3 rows.
            return Math.max(1, activity.lyricFiles.size());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final TextView row = new TextView(activity);
            final int pad = activity.getResources().getDimensionPixelSize(R.dimen.margin_border);
            // The left padding is twice the border margin, and the other sides use the margin
            // once.
            row.setPadding(pad * 2, pad, pad, pad);
            row.setTypeface(FontLoader.getSecondaryFont());
            row.setTextColor(activity.primaryTextColor);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the plain
            // TextView.
            return new RecyclerView.ViewHolder(row) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final TextView row = (TextView) holder.itemView;
            // When no file matched, the single row shows the notice; otherwise the row at each
            // position shows the details of the file at that position.
            if (activity.lyricFiles.isEmpty()) row.setText(R.string.no_data_available);
            else row.setText(Html.fromHtml(activity.getLyricsDetails((File) activity.lyricFiles.get(position))));
        }
    }
}
