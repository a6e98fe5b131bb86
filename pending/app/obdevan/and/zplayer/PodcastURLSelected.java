/*
 * Shows the episode list for a feed given as the launching intent's data string. onCreate stores
 * the URL, cancels the notification keyed by its hash, sets up the header and RecyclerView, and
 * starts a FeedLoadTask on the thread-pool executor. onResume starts a task only if none exists,
 * and onDestroy cancels the task and detaches the adapter.
 */
package app.obdevan.and.zplayer;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class PodcastURLSelected extends MediaActivity {


    private RecyclerView episodeList;

    EpisodeAdapter adapter;

    final FeedInfo feedInfo = new FeedInfo(this, (byte) 0);

    private FeedLoadTask loadTask;

    /**
     * Built with this activity; its type is used as it stands.
     */
    final com.b.b.bl loadCallback = new ImageLoadCallback(
            this
    );

    Palette palette;

    int minImageSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(
                R.layout.merge_single_recycler
        );

        // The data string must be present, since the hash and header steps below dereference it at
        // once.
        final String dataString = getIntent().getDataString();

        AppUtils.debug(
                "URL: " + dataString
        );

        feedInfo.feedUrl =
                dataString;


        final NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE
        );

        // Removes the notification whose id is the feed URL's hash.
        notificationManager.cancel(feedInfo.feedUrl.hashCode());


        // Init ui

        setProgressColorOverride(
                AppColors.accent
        );

        showProgressOverlay();

        this.minImageSize = (int) getResources().getDimension(
                R.dimen.min_mainalbumimagesize
        );

        smallHeaderText.setText(
                feedInfo.feedUrl.toUpperCase()
        );

        int margin = getResources().getDimensionPixelSize(R.dimen.margin_border);

        episodeList = (RecyclerView) findViewById(R.id.lay0);
        episodeList.setLayoutManager(new LinearLayoutManager(this));
        episodeList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        episodeList.setHasFixedSize(true);
        episodeList.addItemDecoration(new SpacingItemDecoration(margin));

        titleText = (TextView) findViewById(R.id.TextView_large_header);
        titleText.setTypeface(
                Fonts.header
        );
        titleText.setText(
                R.string.episodes
        );


        super.bindControls();

        // The adapter is kept in a field as well as set on the list.
        episodeList.setAdapter(adapter = new EpisodeAdapter(PodcastURLSelected.this));


        loadTask = new FeedLoadTask(this, (byte) 0);
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // waiting behind them.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroy(){
        if (loadTask != null) {
            // cancel(true) also allows the task's running thread to be interrupted.
            loadTask.cancel(true);
        }

        // Detaching the adapter before teardown releases the list's hold on it.
        episodeList.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();
        // onCreate has already set loadTask, so a normal launch does not start a second task here.
        if(loadTask == null) {
            loadTask = new FeedLoadTask(this, (byte) 0);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private boolean loadingStarted = false;
}
