/*
 * Shows a single podcast in two pivot pages. The first page lists episodes and the second lists
 * podcasts, with reload and filter buttons above them. onCreate reads the podcast's details from
 * the launching intent, builds both lists, loads the header image and registers a broadcast
 * receiver. onDestroy unregisters that receiver and releases both adapters. Each resume re-reads
 * the skip-played preference and refreshes both lists. When the screen is finishing, onPause saves
 * the podcast position.
 */
package app.obdevan.and.zplayer;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import app.obdevan.customview.AZFilter;
import app.obdevan.customview.Reload_Button;
import app.obdevan.data.Podcast;

import com.b.b.bl;
import com.taltelio.android.wp7ui.widget.WPPivotControl;

import org.apache.commons.lang3.StringUtils;

public class PodcastLinkSelected extends MediaActivity
{
    private final bl imageLoadCallback = new ImageLoadCallback(this);
    private final bl imageTargetCallback = new ImageTargetCallback(this);
    private final BroadcastReceiver podcastUpdateReceiver = new PodcastUpdateReceiver(this);
    private RecyclerView secondaryList;
    private PodcastsAdapter secondaryAdapter;
    protected Reload_Button reloadButton;
    protected WPPivotControl pivotControl;
    protected String podcastName;
    protected String feedUrl;
    protected String feedKey;
    protected boolean loading = false;
    protected boolean skipSaveOnPause = false;
    protected boolean loadedOnce = false;
    protected boolean aboutShown = false;
    protected boolean savePlayed = false;
    protected boolean firstPass = true;
    protected boolean autoRefresh = true;
    protected boolean hasError = false;
    protected String imageUrl = "";
    protected String subtitle = "";
    protected String owner = "";
    protected String genre = "";
    protected String description = "";
    protected String author = "";
    protected String collectionId = "";
    protected boolean skipPlayed;

    EpisodesAdapter primaryAdapter;
    RecyclerView primaryList;
    AZFilter filterButton;
    protected Palette palette;

    /**
     * With the view animator, alpha runs from its current value to 1 over 250 ms. Otherwise an
     * AlphaAnimation from 0 to 1 runs for 150 ms, replacing any animation still attached to the
     * view.
     */
    static void fadeIn(PodcastLinkSelected selected, View view)
    {
        if (AppUtils.useViewAnimator)
        {
            view.animate().alpha(1.0F).setDuration(250L).withStartAction(new FadeInStartAction(selected, view)).start();
        }
        else
        {
            AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(150L);
            view.clearAnimation();
            animation.setAnimationListener(new FadeInListener(selected, view));
            view.startAnimation(animation);
        }
    }

    /**
     * The legacy path starts from the view's current alpha, so a half-faded view (alpha 0.4, say)
     * fades on from 0.4 rather than jumping back to fully opaque.
     */
    static void fadeOut(PodcastLinkSelected selected, View view)
    {
        if (AppUtils.useViewAnimator)
        {
            view.animate().alpha(0.0F).setDuration(250L).withEndAction(new FadeOutEndAction(selected, view)).start();
        }
        else
        {
            AlphaAnimation animation = new AlphaAnimation(view.getAlpha(), 0.0F);
            animation.setDuration(150L);
            view.clearAnimation();
            animation.setAnimationListener(new FadeOutListener(selected, view));
            view.startAnimation(animation);
        }
    }

    /**
     * Returns true only when the playback service is bound and its current podcast's name matches
     * podcastName, ignoring case. It returns false when there is no service or no current podcast.
     * It relies on podcastName having been set in onCreate.
     */
    protected final boolean isCurrentPodcastPlaying()
    {
        if (playbackService != null)
        {
            Podcast podcast = playbackService.currentPodcast();
            if (podcast != null)
            {
                return podcastName.equalsIgnoreCase(podcast.name);
            }
        }
        return false;
    }

    public final void showAbout()
    {
        pivotControl.e(R.string.about);
        pivotControl.b();
    }

    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        super.initLayout(R.layout.merge_dual_pivot_recycler);
        hideSearchButton();
        // The intent must carry extras; without them the getString calls below throw a
        // NullPointerException.
        Bundle localBundle = getIntent().getExtras();
        this.podcastName = localBundle.getString("PODCASTNAME");
        this.feedUrl = localBundle.getString("FEEDURL");
        // Derived from the feed URL and used as the key when onPause saves the position.
        this.feedKey = AppUtils.feedKey(this.feedUrl);
        this.imageUrl = localBundle.getString("FEEDIMGURL");
        this.collectionId = localBundle.getString("COLLECTION_ID");
        this.owner = localBundle.getString("OWNER");
        this.genre = localBundle.getString("GENRE");
        ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).cancel(this.podcastName.hashCode());
        this.setProgressColorOverride(Theme.themeColor);
        this.smallHeaderText.setText(this.podcastName.toUpperCase());
        this.subtitleText = (TextView) this.findViewById(R.id.TextView_small_alt_header);
        this.subtitleText.setVisibility(View.VISIBLE);
        this.subtitleText.setTypeface(AppFonts.secondaryTypeface);

        // One spacing value is shared by the decorations of both lists.
        final int marginBorder = getResources().getDimensionPixelSize(R.dimen.margin_border);

        primaryList = (RecyclerView) findViewById(R.id.lay0);
        primaryList.setLayoutManager(new LinearLayoutManager(this));
        primaryList.setHasFixedSize(true);
        primaryList.addItemDecoration(new SpacingDecoration(marginBorder));
        primaryAdapter = new EpisodesAdapter(this);
        // Stable ids must be set before setAdapter, because RecyclerView.Adapter throws once the
        // adapter has observers.
        primaryAdapter.setHasStableIds(true);
        primaryList.setAdapter(primaryAdapter);

        secondaryList = (RecyclerView) findViewById(R.id.lay1);
        secondaryList.setLayoutManager(new LinearLayoutManager(this));
        secondaryList.setHasFixedSize(true);
        secondaryList.addItemDecoration(new SpacingDecoration(marginBorder));
        secondaryAdapter = new PodcastsAdapter(this);
        secondaryAdapter.setHasStableIds(true);
        secondaryList.setAdapter(secondaryAdapter);

        // Turns off the over-scroll edge effect on both lists.
        primaryList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        secondaryList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        pivotControl = (WPPivotControl) findViewById(R.id.mPivot);
        pivotControl.a(0, R.string.episodes).
                a(1, "");
        pivotControl.a();
        reloadButton = (Reload_Button) findViewById(R.id.reloadbutton);
        reloadButton.setVisibility(View.VISIBLE);
        // The reload button is visible but starts disabled.
        reloadButton.setEnabled(false);
        reloadButton.setOnClickListener(new ReloadClickListener(this));
        filterButton = (AZFilter) findViewById(R.id.filterbutton);
        filterButton.setVisibility(View.VISIBLE);
        filterButton.setActive(true);

        pivotControl.a(new PivotSelectListener(this));
        pivotControl.a(new PivotTabListener(this));

        filterButton.setOnClickListener(new FilterClickListener(this));

        // Starts loading the episode list before bindControls runs.
        primaryAdapter.load();

        super.bindControls();

        // isNotEmpty also rejects null, which getString returns when FEEDIMGURL is absent. When
        // "otherdata_check" is true (the default), the image is scaled to the screen's width and
        // height, with options taken from "bw_images". Otherwise a square of the minimum
        // album-image size is requested and delivered to imageTargetCallback.
        if (StringUtils.isNotEmpty(imageUrl))
        {
            if (preferences.getBoolean("otherdata_check", true))
            {
                int[] screenSize = getScreenSize();
                ImageLoader.loadImage(this.imageUrl, this.imageLoadCallback, screenSize[0], screenSize[1],
                        new ImageOptions(preferences.getBoolean("bw_images", false), 60));
            }
            else
            {
                final int size = getResources().getDimensionPixelSize(R.dimen.min_mainalbumimagesize);
                ImageLoader.loader.a(imageUrl).a(size, size).a(this.imageTargetCallback);
            }

        }

        // Both actions go to the same receiver. It must be unregistered in onDestroy to pair with
        // this registration.
        IntentFilter filter = new IntentFilter("zplayer.podcastsupdated");
        filter.addAction("zplayer.episodecompletted");
        this.registerReceiver(podcastUpdateReceiver, filter);
    }

    @Override
    public void onDestroy()
    {
        // Releases both adapters, detaches them from their lists and drops the list references
        // before the superclass tears the activity down.
        this.unregisterReceiver(podcastUpdateReceiver);
        primaryAdapter.release();
        secondaryAdapter.release();
        primaryList.setAdapter(null);
        primaryList = null;
        secondaryList.setAdapter(null);
        secondaryList = null;
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        // The position is saved only when the activity is finishing, saving is not suppressed, and
        // this podcast is not the one currently playing. Exceptions are printed and swallowed so
        // that super.onPause still runs, as Android requires.
        try
        {
            boolean currentlyPlaying = isCurrentPodcastPlaying();
            if (this.isFinishing() && !skipSaveOnPause && !currentlyPlaying)
            {
                AppUtils.savePodcastPosition(getApplicationContext(), this.podcastName, this.feedKey, savePlayed);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-read on every resume so a changed preference takes effect; it defaults to true.
        skipPlayed = preferences.getBoolean("PodcastSkipPlayed", true);
        // The filter icon is translucent white (alpha 70) on the dark theme and dark gray
        // otherwise.
        filterButton.setIconColor((Theme.darkTheme) ? Color.argb(70, 255, 255, 255) : Color.DKGRAY);
        // Both lists are refreshed each time the screen returns to the foreground.
        primaryAdapter.refresh();
        secondaryAdapter.refresh();
    }
}
