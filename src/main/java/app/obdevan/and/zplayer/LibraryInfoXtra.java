/*
 * Shows a library summary: counts of music tracks, albums, artists, playlists and videos from the
 * MediaStore, then the free and total space of each readable, writable entry at the file system
 * root. onCreate runs all queries and the root scan on the calling thread. It builds one styled
 * text with the counts enlarged and in the accent color, and stores the text and the roots in
 * fields. StorageAdapter then shows that text as the first row and one row per stored root.
 */
package app.obdevan.and.zplayer;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.ViewGroup;

import app.media.FontLoader;
import app.media.ThemeColors;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class LibraryInfoXtra extends MediaActivity {

    private RecyclerView list;
    SpannableString summary;

    /**
     * StorageInfo entries in the order listFiles returned them; StorageAdapter reads them at its
     * position minus one.
     */
    final ArrayList storageRoots;

    public LibraryInfoXtra() {
        storageRoots = new ArrayList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.merge_single_recycler);
        this.hideSearchButton();
        smallHeaderText.setText(getString(R.string.library_info).toUpperCase());
        titleText = (TextView) findViewById(R.id.TextView_large_header);
        titleText.setTypeface(FontLoader.getPrimaryFont());
        titleText.setText(getString(R.string.media).toLowerCase());
        super.bindControls();
        list = (RecyclerView) findViewById(R.id.lay0);

        list.setLayoutManager(new LinearLayoutManager(this));
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        int accentColor = ThemeColors.instance.getAccentColor();

        StringBuilder mediaFormat = new StringBuilder();
        DecimalFormat countFormat = new DecimalFormat("#,###");

        String[] ids = {BaseColumns._ID};
        // Only the id column is requested and only the row count is used, and each cursor closes
        // at once; tracks count only rows marked is_music=1.
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ids, "is_music=1", null, null);
        int number_of_tracks = cursor.getCount();
        cursor.close();

        mediaFormat.append(countFormat.format(number_of_tracks)).append(" TRACKS").append('\n');
        ids[0] = BaseColumns._ID;
        Cursor cursor2 = contentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, ids, null, null, null);
        int number_of_albums = cursor2.getCount();
        cursor2.close();

        mediaFormat.append(countFormat.format(number_of_albums)).append(" ALBUMS").append('\n');
        ids[0] = BaseColumns._ID;
        Cursor cursor3 = contentResolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, ids, null, null, null);
        int number_of_artists = cursor3.getCount();
        cursor3.close();
        mediaFormat.append(countFormat.format(number_of_artists)).append(" ARTISTS").append('\n');
        ids[0] = BaseColumns._ID;
        Cursor cursor4 = contentResolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, ids, null, null, null);
        int number_of_playlists = cursor4.getCount();
        cursor4.close();
        mediaFormat.append(countFormat.format(number_of_playlists)).append(" PLAYLISTS").append('\n');
        ids[0] = BaseColumns._ID;
        Cursor cursor5 = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ids, null, null, null);
        int number_of_videos = cursor5.getCount();
        cursor5.close();
        mediaFormat.append(countFormat.format(number_of_videos))
                .append(" VIDEOS");
        // Each number gets the accent color and triple size. Spans run from the end of one label
        // to the start of the next: for "1,200 TRACKS\n80 ALBUMS" the first span is 0 to 5
        // ("1,200") and the second is 12 to 15, covering the newline and "80".
        SpannableString mediaSummary = new SpannableString(mediaFormat);
        mediaSummary.setSpan(new ForegroundColorSpan(accentColor), 0, mediaFormat.indexOf(" TRACKS"),
                0);
        mediaSummary.setSpan(new RelativeSizeSpan(3f), 0, mediaFormat.indexOf(" TRACKS"),
                0);
        // The offsets 7, 7, 8 and 10 are the lengths of " TRACKS", " ALBUMS", " ARTISTS" and "
        // PLAYLISTS".
        mediaSummary.setSpan(new ForegroundColorSpan(accentColor), mediaFormat.indexOf(" TRACKS") + 7,
                mediaFormat.indexOf(" ALBUMS"), 0);
        mediaSummary.setSpan(new RelativeSizeSpan(3f), mediaFormat.indexOf(" TRACKS") + 7,
                mediaFormat.indexOf(" ALBUMS"), 0);
        mediaSummary.setSpan(new ForegroundColorSpan(accentColor), mediaFormat.indexOf(" ALBUMS") + 7,
                mediaFormat.indexOf(" ARTISTS"), 0);
        mediaSummary.setSpan(new RelativeSizeSpan(3f), mediaFormat.indexOf(" ALBUMS") + 7,
                mediaFormat.indexOf(" ARTISTS"), 0);
        mediaSummary.setSpan(new ForegroundColorSpan(accentColor), mediaFormat.indexOf(" ARTISTS") + 8,
                mediaFormat.indexOf(" PLAYLISTS"), 0);
        mediaSummary.setSpan(new RelativeSizeSpan(3f), mediaFormat.indexOf(" ARTISTS") + 8,
                mediaFormat.indexOf(" PLAYLISTS"), 0);
        mediaSummary.setSpan(new ForegroundColorSpan(accentColor), mediaFormat.indexOf(" PLAYLISTS") + 10,
                mediaFormat.indexOf(" VIDEOS"), 0);
        mediaSummary.setSpan(new RelativeSizeSpan(3f), mediaFormat.indexOf(" PLAYLISTS") + 10,
                mediaFormat.indexOf(" VIDEOS"), 0);
        this.summary = mediaSummary;

        // A null listing, as when the root cannot be read, adds no storage rows.
        File[] disks = new File("/").listFiles();

        if (disks != null) {

            for (File disk : disks) {
                // Only entries that can be both read and written are listed.
                if (disk.canRead() && disk.canWrite()) {
                    StorageInfo disk_info = new StorageInfo(this);
                    disk_info.name = disk.getName();
                    disk_info.usableSpace = disk.getUsableSpace();
                    disk_info.totalSpace = disk.getTotalSpace();
                    storageRoots.add(disk_info);
                }
            }
        }

        StorageAdapter storageAdapter = new StorageAdapter(this);

        list.setAdapter(storageAdapter);
    }

    /** One readable and writable root of the file system with its space. */
    static final class StorageInfo {
        String name;
        long usableSpace, totalSpace;

        StorageInfo(LibraryInfoXtra activity) {}
    }

    /** The media counts first, then one row per storage root: its name, free and total space. */
    static final class StorageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LibraryInfoXtra activity;

        StorageAdapter(LibraryInfoXtra activity) { this.activity = activity; }

        /**
         * One summary row plus one per root, so 3 roots give 4 rows.
         */
        @Override
        public int getItemCount() { return 1 + activity.storageRoots.size(); }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final TextView row = new TextView(activity);
            final int pad = activity.getResources().getDimensionPixelSize(R.dimen.margin_border);
            // The left padding is twice the margin; the other sides get the margin once.
            row.setPadding(pad * 2, pad, pad, pad);
            row.setTypeface(FontLoader.getSecondaryFont());
            row.setTextColor(activity.primaryTextColor);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            return new RecyclerView.ViewHolder(row) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final TextView row = (TextView) holder.itemView;
            // Row 0 is the summary text built in onCreate.
            if (position == 0) {
                row.setText(activity.summary);
                return;
            }
            final StorageInfo disk = (StorageInfo) activity.storageRoots.get(position - 1);
            // Shows "/" plus the root name, then the free space, "FREE OF", and the total space,
            // with each size in the short units Formatter produces.
            row.setText(new StringBuilder("/").append(disk.name).append('\n')
                    .append(Formatter.formatShortFileSize(activity, disk.usableSpace)).append(" FREE OF ")
                    .append(Formatter.formatShortFileSize(activity, disk.totalSpace)));
        }
    }
}
