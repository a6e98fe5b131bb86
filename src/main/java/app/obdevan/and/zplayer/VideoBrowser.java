/*
 * An activity that shows videos on two pivot pages, each a vertical RecyclerView with a
 * VideoListAdapter. The first page's adapter gets no folder, and the second gets a folder path
 * read from preferences. The inflated binding is stored in UiHolder, and the later steps read
 * their views back through UiHolder.getUi().
 */
package app.obdevan.and.zplayer;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

import java.util.Locale;

import app.binding.MergePivotRecyclerBinding;
import app.binding.TopbarBinding;
import app.media.GridSpacingItemDecoration;
import app.media.UiHolder;
import app.media.VideoListAdapter;

/**
 * VideoBrowser - video browser with two pivot pages:
 * 1. All videos
 * 2. Movies (folder taken from preferences)
 */
public final class VideoBrowser extends BaseActivity {

    /* ------------------------------------------------------------------
     *  Lifecycle
     * ------------------------------------------------------------------ */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MergePivotRecyclerBinding binding = MergePivotRecyclerBinding.inflate(getLayoutInflater());
        // The binding is stored before setupContentView, so every later UiHolder.getUi() call in
        // this method returns this layout.
        UiHolder.setUi(binding);
        RelativeLayout root = UiHolder.getUi().getRoot();
        TopbarBinding topbar = UiHolder.getUi().topcontrolbar;
        super.setupContentView(root, topbar);
        super.hideSearchButton();

        WPPivotControl pivot = UiHolder.getUi().pivot;
        // Title order matches the page indices used below: 0 for all videos, 1 for movies.
        pivot.setTabTitles(new String[]{getString(R.string.all), getString(R.string.movies)});
        String videosTitle = getString(R.string.videos);
        Locale locale = Locale.getDefault();
        String videosTitleUpper = videosTitle.toUpperCase(locale);
        setTitle(videosTitleUpper);
        super.setupTouchListeners();

        // Shared spacing
        int spacing = getResources().getDimensionPixelSize(R.dimen.margin_border);

        // --- Page 0: All videos ---
        RecyclerView allVideosList = pivot.getPage(0);
        allVideosList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Both lists get the same decoration, built from the shared border margin.
        allVideosList.addItemDecoration(new GridSpacingItemDecoration(0, spacing));
        // The null second argument is what sets this page apart from the movies page, which passes
        // a folder path.
        VideoListAdapter allVideosAdapter = new VideoListAdapter(this, null);
        allVideosList.setAdapter(allVideosAdapter);

        // --- Page 1: Movies ---
        RecyclerView moviesList = pivot.getPage(1);
        moviesList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        moviesList.addItemDecoration(new GridSpacingItemDecoration(0, spacing));
        // The folder comes from the "editmovies0" preference, falling back to "/Videos/movies"
        // when it is unset.
        VideoListAdapter moviesAdapter = new VideoListAdapter(this, super.getPrefs().getStringPref("editmovies0", "/Videos/movies"));
        moviesList.setAdapter(moviesAdapter);
    }
}
