package app.obdevan.and.zplayer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the saved lyric files and shows details for each.
 */
public class MeWantLyrics extends MediaActivity {
    private final String separator = "####";
    private final String extension = ".zpl";
    private RecyclerView lyricsList;
    LyricsAdapter lyricsAdapter;
    ArrayList lyricFiles;
    boolean lyricsLoaded = false;

    // lyrics files are named "artist####track.ext"
    String getLyricsDetails(File file) {
        String details;
        try {
            // Example: "Artist####Song.zpl" gives artist "Artist" and track "Song". A name without
            // the separator or without a dot throws, and the catch returns the error string.
            String[] parts = file.getName().split(separator);
            StringBuilder builder = new StringBuilder();
            // The result is an HTML fragment with grey labels.
            builder.append("<br><font color=\"grey\">").append("ARTIST: ").append("</font>").append(parts[0]);
            builder.append("<br><font color=\"grey\">").append("TRACK: ").append("</font>")
                    .append(parts[1].substring(0, parts[1].lastIndexOf(".")));
            builder.append("<br>");
            builder.append("<br><font color=\"grey\">").append("FILE PROPERTIES:").append("</font>");
            builder.append("<br><font color=\"grey\">").append("PATH: ").append("</font>").append(file.getPath());
            // Sizes are short, locale-formatted units, e.g. "12 kB".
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
        // initLayout must run before any findViewById, and bindControls after the headers are set.
        super.initLayout(R.layout.merge_single_recycler);
        hideSearchButton();
        smallHeaderText.setText(getString(R.string.lyrics_manager).toUpperCase());
        titleText = ((TextView) findViewById(R.id.TextView_large_header));
        titleText.setTypeface(AppFonts.typeface);
        titleText.setText(getString(R.string.track_lyrics).toLowerCase());
        super.bindControls();
        lyricsList = ((RecyclerView) findViewById(R.id.lay0));
        lyricsList.setLayoutManager(new LinearLayoutManager(this));
        lyricsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lyricsAdapter = new LyricsAdapter(this);
        lyricsList.setAdapter(lyricsAdapter);
        new LyricsLoader(this);
    }
}
