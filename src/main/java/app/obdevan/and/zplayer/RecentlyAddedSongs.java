/*
 * Screen listing recently added songs in a single-tab pivot, using the same merged
 * pivot-and-recycler layout as PodcastsList. onCreate inflates it and hands the root and top bar
 * to BaseActivity. It titles the screen with the upper-cased playlist string. It then fills the
 * one page with a vertical list spaced by the border margin and backed by
 * RecentlyAddedSongsAdapter. The binding is kept only in a local variable, so no other method
 * reaches these views.
 */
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

import kotlin.jvm.internal.Intrinsics;

public final class RecentlyAddedSongs extends BaseActivity {
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final MergePivotRecyclerBinding inflate = MergePivotRecyclerBinding.inflate(this.getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        final RelativeLayout root = inflate.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "ui.root");
        final TopbarBinding topbarBinding = inflate.topcontrolbar;
        Intrinsics.checkNotNullExpressionValue(topbarBinding, "ui.topcontrolbar");
        super.setupContentView(root, topbarBinding);
        final String string = this.getString(R.string.playlist);
	Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.playlist)");
        final String upperCase = string.toUpperCase(Locale.getDefault());
        Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(locale)");
        this.setTitle(upperCase);
        super.setupTouchListeners();
        inflate.pivot.setTabTitles(new String[] { this.getString(R.string.recently_added) });
        final RecyclerView page = inflate.pivot.getPage(0);
        page.setLayoutManager(new LinearLayoutManager(this));
	page.addItemDecoration(new GridSpacingItemDecoration(0, page.getResources().getDimensionPixelSize(R.dimen.margin_border)));
        page.setAdapter(new RecentlyAddedSongsAdapter(this));
    }
}
