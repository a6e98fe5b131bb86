/*
 * Shows one podcast feed on a two-page pivot: page 0 lists episodes through PodcastListAdapter and
 * page 1 shows feed details through PodcastInfoAdapter. onCreate resolves the feed URL, takes the
 * stored PodcastEntity or builds one from intent extras, wires the header buttons and observes the
 * feed through PodcastManager. Each non-null emission replaces podcastEntity, retitles the screen
 * and unlocks the second tab. The plus button queues a unique PodcastWorkerSingle refresh for the
 * feed, and the filter button opens a sort menu whose choices are kept in the sort fields behind
 * public getters. When the screen finishes, onPause removes a feed that is neither subscribed nor
 * playing.
 */
package app.obdevan.and.zplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.binding.MergePivotRecyclerBinding;
import app.binding.TopbarBinding;
import app.database.PodcastEntity;
import app.dialog.DotsPopupMenu;
import app.media.GridSpacingItemDecoration;
import app.media.FontLoader;
import app.media.PodcastInfoAdapter;
import app.media.PodcastListAdapter;
import app.media.PodcastManager;
import app.media.StringUtils;
import app.media.ThemeColors;
import app.obdevan.customview.AZFilter;
import albumart.ChromaTransform;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.taltelio.android.wp7ui.widget.WPPivotControl;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * Screen for one podcast feed. Page 0 lists the episodes and page 1 shows feed info. The feed URL
 * comes from the "FEEDURL" intent extra, or from the data URL of a VIEW intent. Without that extra, onCreate stops early and feedUrl,
 * podcastEntity and podcastManager stay unset.
 */
public final class PodcastSelected extends BaseActivity {
    /**
     * View binding created in onCreate; every access checks it and raises the Kotlin
     * uninitialized-property error while it is still null.
     */
    private MergePivotRecyclerBinding ui;

    private boolean isLoading;
    /**
     * True when the feed is not stored yet, is marked always-refresh, or has zero stored episodes;
     * exposed through isNewPodcast().
     */
    private boolean isNewPodcast;
    /**
     * Passed as the second argument to removePodcast when onPause drops an unsubscribed feed.
     */
    private boolean saveOnPause;

    public String feedUrl;
    public PodcastEntity podcastEntity;
    public PodcastManager podcastManager;

    /**
     * Pixel size of the mainhomebigpx dimension, read in onCreate and exposed through
     * getImageSize().
     */
    private int imageSize;
    private boolean skipPlayed;
    /**
     * Sort state starts as by date, ascending; only onSortOptionSelected and the public setters
     * change it.
     */
    private boolean sortAscending = true;
    private boolean sortByDate = true;
    private boolean sortByTitle;

    /**
     * Observer for the feed's LiveData, registered at the end of onCreate; it runs on each
     * emission while the activity is at least started.
     */
    private static void onPodcastLoaded(final PodcastSelected activity, final PodcastInfoAdapter reviewAdapter, final PodcastEntity podcast) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(reviewAdapter, "$reviewAdapter");
        // A null emission is ignored, so the entity built in onCreate stays in place until a
        // stored row appears.
        if (podcast != null) {
            MergePivotRecyclerBinding uiVar = activity.ui;
            MergePivotRecyclerBinding mergePivotRecyclerBinding = null;
            if (uiVar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ui");
                uiVar = null;
            }
            // Undoes subscribePodcast, which disables the plus button and dims it to 0.4 alpha;
            // each loaded podcast restores it to enabled and full alpha within 100 ms.
            uiVar.header.plusButton.setEnabled(true);
            MergePivotRecyclerBinding uiVar2 = activity.ui;
            if (uiVar2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ui");
            } else {
                mergePivotRecyclerBinding = uiVar2;
            }
            mergePivotRecyclerBinding.header.plusButton.animate().alpha(1.0f).setDuration(100L);
            activity.setPodcastEntity(podcast);
            // A podcast opened from a VIEW address has its name only now: title and header row
            // follow it.
            activity.setTitle(podcast.getName() != null ? podcast.getName().toUpperCase(Locale.getDefault()) : null);
            // Only row 0 of the episode page is rebound; the other episode rows are left to their
            // adapter.
            mergePivotRecyclerBinding.pivot.getPage(0).getAdapter().notifyItemChanged(0);
            reviewAdapter.refresh();
            activity.showPivotTabs();
        }
    }

    private static void onSubscribeClick(PodcastSelected activity, View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.subscribePodcast();
    }

    /**
     * Tab-change listener: the sort button stays shown only on page 0, because sorting applies to
     * the episode list and not to the info page.
     */
    private static void onFilterVisibilityChanged(PodcastSelected activity, int page) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        MergePivotRecyclerBinding uiVar = null;
        if (page == 0) {
            MergePivotRecyclerBinding uiVar2 = activity.ui;
            if (uiVar2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ui");
            } else {
                uiVar = uiVar2;
            }
            AZFilter filtermenu = uiVar.header.filterButton;
            Intrinsics.checkNotNullExpressionValue(filtermenu, "ui.header.filterButton");
            activity.fadeIn(filtermenu);
            return;
        }
        MergePivotRecyclerBinding uiVar3 = activity.ui;
        if (uiVar3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
        } else {
            uiVar = uiVar3;
        }
        AZFilter filtermenu2 = uiVar.header.filterButton;
        Intrinsics.checkNotNullExpressionValue(filtermenu2, "ui.header.filterButton");
        activity.fadeOut(filtermenu2);
    }

    /**
     * Builds the popup under the filter button with five check entries; picking one runs
     * onSortOptionSelected with the same episode adapter.
     */
    private static void showSortMenu(PodcastSelected activity, PodcastListAdapter episodesAdapter, View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(episodesAdapter, "$episodesAdapter");
        int[] txt = {
            R.string.sort_by_title,
            R.string.sort_by_date,
            R.string.sort_order,
            R.string.sort_asceding,
            R.string.sort_descending
        };
        // Parallel to txt: only entry 2 (sort_order) is true here, and it is also the only entry
        // whose checked state is forced to false below.
        boolean[] def = {
            false,
            false,
            true,
            false,
            false
        };

        // Checked state of each entry; the two direction entries are mutually exclusive.
        boolean[] results = new boolean[5];
        results[0] = activity.sortByTitle;
        results[1] = activity.sortByDate;
        results[2] = false;
        results[3] = activity.sortAscending;
        // Descending is shown checked exactly when ascending is not, so one direction entry is
        // always checked.
        results[4] = results[3] != true;

        MergePivotRecyclerBinding uiVar = activity.ui;
        if (uiVar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            uiVar = null;
        }
        AZFilter filtermenu = uiVar.header.filterButton;
        Intrinsics.checkNotNullExpressionValue(filtermenu, "ui.header.filterButton");
        DotsPopupMenu options = new DotsPopupMenu(activity, filtermenu);
        options.applyTheme(activity.getPlayerMetadata());
        // The lambda receives the tapped entry's view, whose id is the string resource of that
        // entry.
        options.addCheckItems(txt, results, 2, def, v1 -> onSortOptionSelected(activity, episodesAdapter, v1));
        options.setAnimationStyle(-1);
        options.show();
    }

    /**
     * Sort key and direction are independent: title and date replace each other, and ascending and
     * descending only flip sortAscending. For example, choosing sort_by_title while descending
     * gives title order, descending.
     */
    private static void onSortOptionSelected(PodcastSelected activity, PodcastListAdapter episodesAdapter, View v1) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(episodesAdapter, "$episodesAdapter");
        Intrinsics.checkNotNullParameter(v1, "v1");
        switch (v1.getId()) {
            case R.string.sort_asceding:
                activity.sortAscending = true;
                break;
            case R.string.sort_by_date:
                activity.sortByDate = true;
                activity.sortByTitle = false;
                break;
            case R.string.sort_by_title:
                activity.sortByDate = false;
                activity.sortByTitle = true;
                break;
            case R.string.sort_descending:
                activity.sortAscending = false;
                break;
            default:
                break;
        }
        // Runs for every selection, including the sort_order entry, which matches no case and
        // leaves the flags unchanged.
        episodesAdapter.sortEpisodes();
    }

    /**
     * Makes the view visible when the animation starts, so the 250 ms fade from its current alpha
     * to 1 can be seen.
     */
    private void fadeIn(final View v) {
        Runnable runMakeVisible = () -> {
            v.setVisibility(View.VISIBLE);
        };

        v.animate().alpha(1.0f).setDuration(250L)

                .withStartAction(runMakeVisible)
                .start();
    }

    /**
     * Hides the view only after the 250 ms fade to alpha 0 ends; INVISIBLE keeps its place in the
     * header layout.
     */
    private void fadeOut(final View v) {
        Runnable runMakeInvisible = () -> {
            v.setVisibility(View.INVISIBLE);
        };

        v.animate().alpha(0.0f).setDuration(250L)

                .withEndAction(runMakeInvisible)
                .start();
    }

    public final boolean getSortByDate() {
        return this.sortByDate;
    }

    public final void setSortByDate(boolean sortByDate) {
        this.sortByDate = sortByDate;
    }

    public final boolean getSortByTitle() {
        return this.sortByTitle;
    }

    public final void setSortByTitle(boolean sortByTitle) {
        this.sortByTitle = sortByTitle;
    }

    public final boolean getSortAscending() {
        return this.sortAscending;
    }

    public final void setSortAscending(boolean sortAscending) {
        this.sortAscending = sortAscending;
    }

    /**
     * False when no playback service is bound; otherwise asks the service whether this feed URL is
     * playing, which means feedUrl must already be set.
     */
    public final boolean isPlayingPodcast() {
        PlaybackService playbackService = getPlaybackService();
        if (playbackService == null) {
            return false;
        }
        return playbackService.isPlayingFeed(getFeedUrl());
    }

    public final void setSaveOnPause(boolean saveOnPause) {
        this.saveOnPause = saveOnPause;
    }

    public final void setFeedUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.feedUrl = str;
    }

    public final void setPodcastEntity(PodcastEntity podcastEntity) {
        Intrinsics.checkNotNullParameter(podcastEntity, "<set-?>");
        this.podcastEntity = podcastEntity;
    }

    public final void setPodcastManager(PodcastManager podcastManager) {
        Intrinsics.checkNotNullParameter(podcastManager, "<set-?>");
        this.podcastManager = podcastManager;
    }

    /**
     * Called once a podcast has loaded: the second tab, blank since onCreate, gets its title and
     * the pivot accepts swipes and taps again.
     */
    public final void showPivotTabs() {
        MergePivotRecyclerBinding uiVar = this.ui;
        MergePivotRecyclerBinding uiVar2 = null;
        if (uiVar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            uiVar = null;
        }
        uiVar.pivot.setTabTitle(1, R.string.about);
        MergePivotRecyclerBinding uiVar3 = this.ui;
        if (uiVar3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
        } else {
            uiVar2 = uiVar3;
        }
        uiVar2.pivot.unlockInput();
    }

    /**
     * The order matters: the content view and progress indicator are set up before the intent is
     * read, so an intent without a feed URL returns early with the layout shown but no adapters,
     * listeners or observer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MergePivotRecyclerBinding inflate = MergePivotRecyclerBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        this.ui = inflate;
        MergePivotRecyclerBinding uiVar = null;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            inflate = null;
        }
        RelativeLayout root = inflate.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "ui.root");
        MergePivotRecyclerBinding uiVar2 = this.ui;
        if (uiVar2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            uiVar2 = null;
        }
        TopbarBinding topbarBinding = uiVar2.topcontrolbar;
        Intrinsics.checkNotNullExpressionValue(topbarBinding, "ui.topcontrolbar");
        super.setupContentView(root, topbarBinding);
        hideSearchButton();
        showProgress();
        // Also read before any early return, so getImageSize() is valid even without a feed URL.
        this.imageSize = getResources().getDimensionPixelSize(R.dimen.mainhomebigpx);
        Bundle extras = getIntent().getExtras();
        // A feed link opened from elsewhere (a VIEW intent) names the feed by its data URL.
        if (getIntent().getDataString() != null) {
            // The VIEW data URL replaces any FEEDURL extra, and an intent with no extras gets a
            // fresh Bundle to carry it.
            extras = extras == null ? new Bundle() : extras;
            extras.putString("FEEDURL", getIntent().getDataString());
        }
        if (extras == null) {
            return;
        }
        String string = extras.getString("FEEDURL");
        if (string == null) {
            return;
        }
        setFeedUrl(string);
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        setPodcastManager(new PodcastManager(applicationContext));
        // A stored row wins; extras OWNER, GENRE, PODCASTNAME, FEEDIMGURL and COLLECTION_ID fill a
        // new entity only when the feed is not in the database.
        PodcastEntity podcast = getPodcastManager().getPodcast(getFeedUrl());
        if (podcast == null) {
            podcast = new PodcastEntity(getFeedUrl());
            podcast.setOwner(extras.getString("OWNER"));
            podcast.setGenre(extras.getString("GENRE"));
            podcast.setName(extras.getString("PODCASTNAME"));
            podcast.setFeedImageUrl(extras.getString("FEEDIMGURL"));
            podcast.setCollectionId(extras.getString("COLLECTION_ID"));
            this.isNewPodcast = true;
        } else if (podcast.isAlwaysRefresh() || getPodcastManager().countEpisodes(getFeedUrl()) == 0) {
            this.isNewPodcast = true;
        }
        setPodcastEntity(podcast);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        String name = getPodcastEntity().getName();
        // The notification id is the hash of the podcast name, or 0 when the name is null.
        notificationManager.cancel(name == null ? 0 : name.hashCode());
        String name2 = getPodcastEntity().getName();
        setTitle(name2 != null ? name2.toUpperCase(Locale.getDefault()) : null);
        MergePivotRecyclerBinding uiVar3 = this.ui;
        if (uiVar3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            uiVar3 = null;
        }
        TextView textView = uiVar3.header.titleAlt;
        Intrinsics.checkNotNullExpressionValue(textView, "ui.headerbar.TextViewSmallAltHeader");
        setHeaderAlt(textView);
        getHeaderAlt().setVisibility(View.VISIBLE);
        getHeaderAlt().setTypeface(FontLoader.getPrimaryFont());
        int margin = getResources().getDimensionPixelSize(R.dimen.margin_border);
        MergePivotRecyclerBinding uiVar4 = this.ui;
        if (uiVar4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            uiVar4 = null;
        }
        WPPivotControl wPPivotControl2 = uiVar4.pivot;
        // The second tab starts with an empty title and input is locked, so the info page cannot
        // be reached until showPivotTabs runs after the first load.
        String[] strArr = new String[2];
        String string2 = getString(R.string.episodes);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.episodes)");
        strArr[0] = string2;
        strArr[1] = "";
        wPPivotControl2.setTabTitles(strArr);
        MergePivotRecyclerBinding uiVar5 = this.ui;
        if (uiVar5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            uiVar5 = null;
        }
        uiVar5.pivot.lockInput();
        // Held final because the sort menu's click listener needs the same adapter instance.
        final PodcastListAdapter podcastListAdapter = new PodcastListAdapter(this);
        MergePivotRecyclerBinding uiVar6 = this.ui;
        if (uiVar6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            uiVar6 = null;
        }
        RecyclerView rv = uiVar6.pivot.getPage(0);
        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rv.addItemDecoration(new GridSpacingItemDecoration(0, margin));
        rv.setAdapter(podcastListAdapter);
        // Held final because onPodcastLoaded refreshes this adapter on each emission.
        final PodcastInfoAdapter podcastInfoAdapter = new PodcastInfoAdapter(this);
        MergePivotRecyclerBinding uiVar7 = this.ui;
        if (uiVar7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            uiVar7 = null;
        }
        RecyclerView rv2 = uiVar7.pivot.getPage(1);
        rv2.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rv2.addItemDecoration(new GridSpacingItemDecoration(0, margin));
        rv2.setAdapter(podcastInfoAdapter);

        MergePivotRecyclerBinding uiVar8 = this.ui;
        if (uiVar8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            uiVar8 = null;
        }
        uiVar8.header.plusButton.setVisibility(View.VISIBLE);
        MergePivotRecyclerBinding uiVar9 = this.ui;
        if (uiVar9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            uiVar9 = null;
        }
        // The plus button always starts a refresh job for this feed, whether or not it is already
        // subscribed.
        uiVar9.header.plusButton.setOnClickListener(v -> onSubscribeClick(this, v));
        MergePivotRecyclerBinding uiVar10 = this.ui;
        if (uiVar10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            uiVar10 = null;
        }
        uiVar10.header.filterButton.setVisibility(View.VISIBLE);
        MergePivotRecyclerBinding uiVar11 = this.ui;
        if (uiVar11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            uiVar11 = null;
        }
        uiVar11.header.filterButton.setFilterEnabled(true);
        MergePivotRecyclerBinding uiVar12 = this.ui;
        if (uiVar12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            uiVar12 = null;
        }
        WPPivotControl wPPivotControl3 = uiVar12.pivot;
        // Tab changes fade the sort button in on the episode page and out on the info page.
        wPPivotControl3.addTabChangeListener(page -> onFilterVisibilityChanged(this, page));
        MergePivotRecyclerBinding uiVar13 = this.ui;
        if (uiVar13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
        } else {
            uiVar = uiVar13;
        }
        uiVar.header.filterButton.setOnClickListener(v -> showSortMenu(this, podcastListAdapter, v));
        super.setupTouchListeners();
        // Background art loads only when there is a feed image URL and isOtherDataCheckEnabled() is
        // true. The first two entries of getRealScreenSize() are the width and height passed to
        // override.
        if (StringUtils.isNotNullOrEmpty(getPodcastEntity().getFeedImageUrl()) && isOtherDataCheckEnabled()) {
            int[] screenSize = getRealScreenSize();
            RequestBuilder<Bitmap> requestBuilder = Glide.with(this)
                    .asBitmap()
                    .load(getPodcastEntity().getFeedImageUrl())
                    .override(screenSize[0], screenSize[1]);

            // Glide applies the array in order: the image is center-cropped to the screen size
            // first, then ChromaTransform runs on the result, with the bw_images preference
            // defaulting to false.
            @SuppressWarnings("unchecked")
            Transformation<Bitmap>[] transformations = new Transformation[2];
            transformations[0] = new CenterCrop();
            transformations[1] = new ChromaTransform(getBooleanPref(
                "bw_images",
                false));

            requestBuilder
                    .transform(transformations)
                    .into(getBackgroundTarget());
        }
        // The observer is tied to this activity's lifecycle, so emissions stop once it is
        // destroyed.
        getPodcastManager().observePodcast(getFeedUrl()).observe(this, podcastEntity ->
                onPodcastLoaded(this, podcastInfoAdapter, podcastEntity));
    }

    @Override
    public void onPause() {
        // podcastEntity is checked directly because onCreate may have returned before setting it;
        // getFeedUrl and getPodcastManager are safe here since both are set before podcastEntity.
        if (isFinishing() && this.podcastEntity != null && !getPodcastEntity().isSubscribed() && !isPlayingPodcast()) {
            getPodcastManager().removePodcast(getFeedUrl(), this.saveOnPause);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume so that a preference changed on another screen takes effect here;
        // it defaults to true.
        this.skipPlayed = getBooleanPref("PodcastSkipPlayed", true);
        MergePivotRecyclerBinding uiVar = this.ui;
        if (uiVar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            uiVar = null;
        }
        // The sort button is tinted translucent white in dark mode and dark gray otherwise,
        // following the theme each time the screen resumes.
        uiVar.header.filterButton.setColor(ThemeColors.instance.isDarkMode() ? Color.argb(70, 255, 255, 255) : Color.DKGRAY);
    }

    /**
     * The refresh runs in the background and the button stays disabled until the observer receives
     * a podcast; the progress indicator is shown but is not hidden here.
     */
    public final void subscribePodcast() {
        MergePivotRecyclerBinding uiVar = this.ui;
        if (uiVar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            uiVar = null;
        }
        uiVar.header.plusButton.setEnabled(false);
        MergePivotRecyclerBinding uiVar3 = this.ui;
        if (uiVar3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            uiVar3 = null;
        }
        uiVar3.header.plusButton.animate().alpha(0.4f).setDuration(500L);
        showProgress();
        // notify is false, so PodcastWorkerSingle passes false to refreshFeed instead of its
        // default of true.
        Data inputData = new Data.Builder()
            .putString("FEEDURL", getFeedUrl())
            .putBoolean("notify", false)
            .build();

        Intrinsics.checkNotNullExpressionValue(inputData, "Builder()\n            .p\u2026lse)\n            .build()");

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(PodcastWorkerSingle.class)
                .setInputData(inputData)
                .build();


        // The unique work name is the feed URL and the policy is KEEP, so repeated taps while a
        // job for the same feed is still pending or running do not queue a second one.
        WorkManager.getInstance(getApplicationContext())
                .beginUniqueWork(getFeedUrl(),
                        ExistingWorkPolicy.KEEP,
                        workRequest)
            .enqueue();
    }

    /**
     * Throws the Kotlin uninitialized-property error when onCreate returned before a feed URL was
     * found.
     */
    public final String getFeedUrl() {
        String str = this.feedUrl;
        if (str != null) { return str; }
        Intrinsics.throwUninitializedPropertyAccessException("feed_url");
        return null;
    }

    public final int getImageSize() {
        return this.imageSize;
    }

    public final boolean isNewPodcast() {
        return this.isNewPodcast;
    }

    /**
     * Throws the same way when onCreate stopped before setting the entity; onPause checks the
     * field directly to avoid this.
     */
    public final PodcastEntity getPodcastEntity() {
        PodcastEntity podcastEntity = this.podcastEntity;
        if (podcastEntity != null) { return podcastEntity; }
        Intrinsics.throwUninitializedPropertyAccessException("podcastEntity");
        return null;
    }

    public final PodcastManager getPodcastManager() {
        PodcastManager podcastManager = this.podcastManager;
        if (podcastManager != null) { return podcastManager; }
        Intrinsics.throwUninitializedPropertyAccessException("podcastManager");
        return null;
    }

    public final boolean isSkipPlayed() {
        return this.skipPlayed;
    }

    public final boolean isLoading() {
        return this.isLoading;
    }
}
