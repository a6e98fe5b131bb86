/*
 * Shows podcasts in a three-tab pivot of subscriptions, history and downloads, with each tab a
 * RecyclerView fed by its own adapter. onCreate wires the views and then registers three
 * PodcastManager streams, whose callbacks push each new list into the matching adapter. The
 * header's A–Z button and the ascending and filterEnabled fields are shared state. Taps change
 * them and re-sort the subscription adapter at once, and later subscription updates are sorted the
 * same way before display. Switching tabs fades the header buttons in or out, and the plus button
 * opens the podcast search screen.
 */
package app.obdevan.and.zplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.MergePivotRecyclerBinding;
import app.binding.TopbarBinding;
import app.database.PodcastEntity;
import app.library.Track;
import app.media.EpisodeListAdapter;
import app.media.GridSpacingItemDecoration;
import app.media.PodcastAdapter;
import app.media.PodcastManager;
import app.media.PodcastsAdapter;
import app.media.ThemeColors;
import app.obdevan.customview.AZFilter;
import app.obdevan.customview.PlusButton;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PodcastsList extends BaseActivity {
    /**
     * Set once in onCreate. Until then getUi, and everything that reaches the pivot or header
     * through it, throws.
     */
    public MergePivotRecyclerBinding ui;
    private int mainHomeBigSize;
    public AZFilter azFilter;
    public PlusButton plusButton;
    public PodcastManager podcastManager;
    private PodcastsAdapter subAdapter;
    private PodcastAdapter histAdapter;
    private EpisodeListAdapter downloadedAdapter;
    /**
     * Whether subscriptions are sorted by title. It is false until the filter button is tapped,
     * and a long press clears it again.
     */
    private boolean filterEnabled;
    /**
     * Sort direction, starting false, so the first tap makes it true. A long press leaves it as it
     * is. For example, tap gives true, long press keeps true, and the next tap gives false.
     */
    private boolean ascending;
    /**
     * Starts false and changes only through setFadeEnabled. While it is false, fadeIn does
     * nothing.
     */
    private boolean fadeEnabled;

    /**
     * Throws if read before onCreate has set the field, so the trailing return null is never
     * reached. The other late-set getters below work the same way.
     */
    public final AZFilter getAzFilter() {
        AZFilter aZFilter = this.azFilter;
        if (aZFilter != null) {
            return aZFilter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("azfilter");
        return null;
    }

    public final PlusButton getPlusButton() {
        PlusButton plusButton = this.plusButton;
        if (plusButton != null) {
            return plusButton;
        }
        Intrinsics.throwUninitializedPropertyAccessException("plusbutton");
        return null;
    }

    public final PodcastManager getPodcastManager() {
        PodcastManager podcastManager = this.podcastManager;
        if (podcastManager != null) {
            return podcastManager;
        }
        Intrinsics.throwUninitializedPropertyAccessException("podcastManager");
        return null;
    }

    public final boolean isFilterEnabled() {
        return this.filterEnabled;
    }

    public final MergePivotRecyclerBinding getUi() {
        MergePivotRecyclerBinding mergePivotRecyclerBinding = this.ui;
        if (mergePivotRecyclerBinding != null) {
            return mergePivotRecyclerBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("ui");
        return null;
    }

    public final void setAzFilter(AZFilter aZFilter) {
        Intrinsics.checkNotNullParameter(aZFilter, "<set-?>");
        this.azFilter = aZFilter;
    }

    public final void setPlusButton(PlusButton plusButton) {
        Intrinsics.checkNotNullParameter(plusButton, "<set-?>");
        this.plusButton = plusButton;
    }

    public final void setPodcastManager(PodcastManager podcastManager) {
        Intrinsics.checkNotNullParameter(podcastManager, "<set-?>");
        this.podcastManager = podcastManager;
    }

    public final void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public final void setUi(MergePivotRecyclerBinding mergePivotRecyclerBinding) {
        Intrinsics.checkNotNullParameter(mergePivotRecyclerBinding, "<set-?>");
        this.ui = mergePivotRecyclerBinding;
    }

    /**
     * Acts only when tab 0 is showing, the view is not yet visible and fading is on. Visibility is
     * switched on at the start of the 150 ms ramp. Alpha is not reset first, so a view left at 0
     * by fadeOut ramps from 0 to 1.
     */
    public final void fadeIn(final View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        if (getUi().pivot.getCurrentTab() != 0 || view.getVisibility() == View.VISIBLE || !this.fadeEnabled) {
            return;
        }
        view.animate().alpha(1.0f).setDuration(150L).withStartAction(new Runnable() {
            @Override
            public final void run() {
                PodcastsList.showAtFadeInStart(view);
            }
        }).start();
    }

    private static final void showAtFadeInStart(View view) {
        Intrinsics.checkNotNullParameter(view, "$v");
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Views that are not visible are skipped. The view turns INVISIBLE rather than GONE, and only
     * after the 150 ms fade ends, so it keeps its layout space during and after the fade.
     */
    public final void fadeOut(final View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.animate().alpha(0.0f).setDuration(150L).withEndAction(new Runnable() {
            @Override
            public final void run() {
                PodcastsList.hideAtFadeOutEnd(view);
            }
        }).start();
    }

    private static final void hideAtFadeOutEnd(View view) {
        Intrinsics.checkNotNullParameter(view, "$v");
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        MergePivotRecyclerBinding inflate = MergePivotRecyclerBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        // The binding must be stored before any getUi call below, because getUi throws while ui is
        // null.
        setUi(inflate);
        RelativeLayout root = getUi().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "ui.root");
        TopbarBinding topbarBinding = getUi().topcontrolbar;
        Intrinsics.checkNotNullExpressionValue(topbarBinding, "ui.topcontrolbar");
        super.setupContentView(root, topbarBinding);
        this.mainHomeBigSize = getResources().getDimensionPixelSize(R.dimen.mainhomebigpx);
        AZFilter aZFilter = getUi().header.filterButton;
        Intrinsics.checkNotNullExpressionValue(aZFilter, "ui.headerbar.filterbutton");
        setAzFilter(aZFilter);
        PlusButton plusButton = getUi().header.plusButton;
        Intrinsics.checkNotNullExpressionValue(plusButton, "ui.headerbar.plusbutton");
        setPlusButton(plusButton);
        // The plus button is shown from the start. The A–Z button keeps its inflated visibility
        // until a tab change fades it.
        getPlusButton().setVisibility(View.VISIBLE);
        getPlusButton().setDrawborder(false);
        hideSearchButton();
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        // Built with the application context rather than this activity.
        setPodcastManager(new PodcastManager(applicationContext));
        int minAlbumImageSize = getResources().getDimensionPixelSize(R.dimen.min_mainalbumimagesize);
        String string = getString(R.string.podcasts);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.podcasts)");
        // Upper-casing uses the device's default locale, so the screen title follows that locale's
        // case rules.
        String upperCase = string.toUpperCase(Locale.getDefault());
        Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(locale)");
        setTitle(upperCase);
        // The title order fixes the tab indices: 0 is subscribed, 1 is history and 2 is
        // downloaded. getPage calls and onHeaderClick rely on these numbers.
        getUi().pivot.setTabTitles(new String[]{getString(R.string.subscribed), getString(R.string.history), getString(R.string.downloaded)});
        int borderMargin = getResources().getDimensionPixelSize(R.dimen.margin_border);
        this.subAdapter = new PodcastsAdapter(this);
        RecyclerView page = getUi().pivot.getPage(0);
        // Only the subscriptions page uses ZLinearLayoutManager, which is given the minimum album
        // image size. The other two pages use a plain LinearLayoutManager.
        page.setLayoutManager(new ZLinearLayoutManager(getApplicationContext(), minAlbumImageSize));
        page.addItemDecoration(new GridSpacingItemDecoration(0, borderMargin));
        PodcastsAdapter podcastsAdapter = this.subAdapter;
        // The adapter was assigned just above, so this branch cannot be taken. It only mirrors the
        // late-set getter checks.
        if (podcastsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subadap");
            podcastsAdapter = null;
        }
        page.setAdapter(podcastsAdapter);
        this.histAdapter = new PodcastAdapter(this);
        RecyclerView page2 = getUi().pivot.getPage(1);
        page2.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        page2.addItemDecoration(new GridSpacingItemDecoration(0, borderMargin));
        PodcastAdapter podcastAdapter = this.histAdapter;
        if (podcastAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("histadapter");
            podcastAdapter = null;
        }
        page2.setAdapter(podcastAdapter);
        this.downloadedAdapter = new EpisodeListAdapter(this);
        RecyclerView page3 = getUi().pivot.getPage(2);
        page3.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        page3.addItemDecoration(new GridSpacingItemDecoration(0, borderMargin));
        EpisodeListAdapter episodeListAdapter = this.downloadedAdapter;
        if (episodeListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("downloadedAdapter");
            episodeListAdapter = null;
        }
        page3.setAdapter(episodeListAdapter);
        super.setupTouchListeners();
        // All listeners are attached after the three adapters exist, so any callback that reaches
        // an adapter field finds it set.
        getUi().pivot.addTabChangeListener(tab -> PodcastsList.onHeaderClick(PodcastsList.this, tab));
        getAzFilter().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PodcastsList.onFilterClick(PodcastsList.this, view);
            }
        });
        getAzFilter().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                return PodcastsList.onFilterLongClick(PodcastsList.this, view);
            }
        });
        getPlusButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PodcastsList.onPlusClick(PodcastsList.this, view);
            }
        });
        // Each stream is observed with this activity as owner, and its callback replaces the whole
        // list in one adapter. Subscriptions are converted and optionally sorted first. History
        // and downloads are passed on unchanged.
        getPodcastManager().observePodcasts().observe(this, podcasts -> PodcastsList.onSubscriptionsChanged(PodcastsList.this, podcasts));
        getPodcastManager().observeAllPodcasts().observe(this, history -> PodcastsList.onHistoryChanged(PodcastsList.this, history));
        getPodcastManager().observeDownloads().observe(this, downloads -> PodcastsList.onDownloadsChanged(PodcastsList.this, downloads));
    }

    /**
     * Tab 0 fades the A–Z button in and shows the plus button, first taking it out of minus mode.
     * Any other tab fades both buttons out.
     */
    private static final void onHeaderClick(PodcastsList podcastsList, int tab) {
        Intrinsics.checkNotNullParameter(podcastsList, "this$0");
        if (tab == 0) {
            podcastsList.fadeIn(podcastsList.getAzFilter());
            podcastsList.getPlusButton().setMinus(false);
            podcastsList.showOnPageTabs(podcastsList.getPlusButton(), 1);
            return;
        }
        podcastsList.fadeOut(podcastsList.getAzFilter());
        podcastsList.fadeOut(podcastsList.getPlusButton());
    }

    /**
     * A tap always turns sorting on and flips direction, for example from false to true on the
     * first tap. The adapter is re-sorted at once. The icon squashes to zero height over 125 ms,
     * takes the new state, then grows back, so the arrow changes while it is hidden.
     */
    private static final void onFilterClick(final PodcastsList podcastsList, View view) {
        Intrinsics.checkNotNullParameter(podcastsList, "this$0");
        podcastsList.filterEnabled = true;
        podcastsList.ascending = !podcastsList.ascending;
        podcastsList.getAzFilter().animate().scaleY(0.0f).setDuration(125L).withEndAction(new Runnable() {
            @Override
            public final void run() {
                PodcastsList.updateFilterAfterClick(podcastsList);
            }
        });
        PodcastsAdapter podcastsAdapter = podcastsList.subAdapter;
        if (podcastsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subadap");
            podcastsAdapter = null;
        }
        podcastsAdapter.setFilter(podcastsList.filterEnabled, podcastsList.ascending);
    }

    private static final void updateFilterAfterClick(PodcastsList podcastsList) {
        Intrinsics.checkNotNullParameter(podcastsList, "this$0");
        podcastsList.getAzFilter().setAscending(podcastsList.ascending);
        podcastsList.getAzFilter().setFilterEnabled(podcastsList.filterEnabled);
        podcastsList.getAzFilter().animate().scaleY(1.0f).setDuration(125L);
    }

    /**
     * A long press turns sorting off but keeps the direction, so the next tap flips from it.
     * Returning true consumes the press, so the click listener does not also fire.
     */
    private static final boolean onFilterLongClick(final PodcastsList podcastsList, View view) {
        Intrinsics.checkNotNullParameter(podcastsList, "this$0");
        podcastsList.filterEnabled = false;
        podcastsList.getAzFilter().animate().scaleY(0.0f).setDuration(125L).withEndAction(new Runnable() {
            @Override
            public final void run() {
                PodcastsList.updateFilterAfterLongClick(podcastsList);
            }
        });
        PodcastsAdapter podcastsAdapter = podcastsList.subAdapter;
        if (podcastsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subadap");
            podcastsAdapter = null;
        }
        podcastsAdapter.setFilter(podcastsList.filterEnabled, podcastsList.ascending);
        return true;
    }

    private static final void updateFilterAfterLongClick(PodcastsList podcastsList) {
        Intrinsics.checkNotNullParameter(podcastsList, "this$0");
        podcastsList.getAzFilter().setAscending(podcastsList.ascending);
        podcastsList.getAzFilter().setFilterEnabled(podcastsList.filterEnabled);
        podcastsList.getAzFilter().animate().scaleY(1.0f).setDuration(125L);
    }

    private static final void onPlusClick(PodcastsList podcastsList, View view) {
        Intrinsics.checkNotNullParameter(podcastsList, "this$0");
        // The intent is built from the application context and carries no extras.
        podcastsList.startActivity(new Intent(podcastsList.getApplicationContext(), PodcastSearchResultsPicker.class));
    }

    /**
     * Each element is cast to PodcastEntity, so a list holding anything else throws
     * ClassCastException. Entities become Tracks in order, in a presized list. When sorting is on,
     * they are sorted by title in the current direction before the adapter sees them, so fresh
     * data keeps the order the user chose.
     */
    private static final void onSubscriptionsChanged(PodcastsList podcastsList, List list) {
        Intrinsics.checkNotNullParameter(podcastsList, "this$0");
        Intrinsics.checkNotNullParameter(list, "data");
        List<Track> tracks = new ArrayList<>(list.size());
        for (Object entity : list) {
            tracks.add(Track.companion.fromPodcastEntity((PodcastEntity) entity));
        }

        boolean filterEnabled = podcastsList.filterEnabled;
        PodcastsAdapter podcastsAdapter = null;
        if (filterEnabled) {
            PodcastsAdapter podcastsAdapter2 = podcastsList.subAdapter;
            if (podcastsAdapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("subadap");
                podcastsAdapter2 = null;
            }
            podcastsAdapter2.sortByTitle(tracks, podcastsList.ascending);
        }
        PodcastsAdapter podcastsAdapter3 = podcastsList.subAdapter;
        if (podcastsAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subadap");
        } else {
            podcastsAdapter = podcastsAdapter3;
        }
        podcastsAdapter.setSubscriptions(tracks);
    }

    private static final void onHistoryChanged(PodcastsList podcastsList, List list) {
        Intrinsics.checkNotNullParameter(podcastsList, "this$0");
        PodcastAdapter podcastAdapter = podcastsList.histAdapter;
        if (podcastAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("histadapter");
            podcastAdapter = null;
        }
        // The list is handed over as-is. The check only asserts that it is non-null.
        Intrinsics.checkNotNullExpressionValue(list, "data");
        podcastAdapter.setItems(list);
    }

    private static final void onDownloadsChanged(PodcastsList podcastsList, List list) {
        Intrinsics.checkNotNullParameter(podcastsList, "this$0");
        EpisodeListAdapter episodeListAdapter = podcastsList.downloadedAdapter;
        if (episodeListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("downloadedAdapter");
            episodeListAdapter = null;
        }
        episodeListAdapter.setEpisodes(list);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls return the newest one instead of
        // the one that first started this activity.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels any notification posted under id 525 each time this screen returns to the
        // foreground.
        NotificationManagerCompat.from(getApplicationContext()).cancel(525);
        // Colours are set on every resume so a theme change made elsewhere applies on return. Dark
        // mode uses white at alpha 70 of 255; otherwise dark gray is used.
        int argb = ThemeColors.instance.isDarkMode() ? Color.argb(70, 255, 255, 255) : Color.DKGRAY;
        getAzFilter().setColor(argb);
        // The plus button takes the activity's primary colour, which is also refreshed on every
        // resume.
        getPlusButton().setColor(getPrimaryColor());
    }

    private final void showOnPageTabs(final View view, int i3) {
    // Fades the view in when tab 0 or 1 is showing and does nothing otherwise. Unlike fadeIn, it
    // ignores fadeEnabled and the view's current visibility.
    if (getUi().pivot.getCurrentTab() == 0 || getUi().pivot.getCurrentTab() == 1) {
            view.animate().alpha(1.0f).setDuration(150L).withStartAction(new Runnable() {
            @Override
	    public final void run() {
                PodcastsList.makeVisibleAtStart(view);
		}
	}).start();
    }}

    private static final void makeVisibleAtStart(View view) {
        Intrinsics.checkNotNullParameter(view, "$v");
        view.setVisibility(View.VISIBLE);
    }
}
