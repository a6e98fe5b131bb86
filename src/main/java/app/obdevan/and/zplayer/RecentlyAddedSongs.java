package app.obdevan.and.zplayer;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.MergePivotRecyclerBinding;
import app.binding.TopbarBinding;
import app.media.GridSpacingItemDecoration;
import app.media.RecentlyAddedSongsAdapter;

import java.util.Locale;

/**
 * Single-tab screen listing recently added songs, built on the same pivot and recycler layout as
 * the other list screens.
 */
public final class RecentlyAddedSongs extends BaseActivity {
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final MergePivotRecyclerBinding inflate = MergePivotRecyclerBinding.inflate(this.getLayoutInflater());
        t6.i_2.c(inflate, "inflate(layoutInflater)");
        final RelativeLayout root = inflate.getRoot();
        t6.i_2.c(root, "ui.root");
        final TopbarBinding topbarBinding = inflate.topControlBar;
        t6.i_2.c(topbarBinding, "ui.topcontrolbar");
        super.setupContentView(root, topbarBinding);
        // The window title uses the playlist string, upper-cased with the device locale. The
        // recently-added label appears only as the tab title.
        final String string = this.getString(R.string.playlist);
	t6.i_2.c(string, "getString(R.string.playlist)");
        final String upperCase = string.toUpperCase(Locale.getDefault());
        t6.i_2.c(upperCase, "this as java.lang.String).toUpperCase(locale)");
        this.setTitle(upperCase);
        super.setupTouchListeners();
        inflate.pivot.setTabTitles(new String[] { this.getString(R.string.recently_added) });
        final RecyclerView page = inflate.pivot.getPage(0);
        page.setLayoutManager(new LinearLayoutManager(this));
	// The border margin is read from the page's resources and used as the item spacing.
	page.addItemDecoration(new GridSpacingItemDecoration(0, page.getResources().getDimensionPixelSize(R.dimen.margin_border)));
        page.setAdapter(new RecentlyAddedSongsAdapter(this));
    }
}
