package app.obdevan.and.zplayer;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

import java.text.DecimalFormat;

public class LastFmBrowser extends MediaActivity {

    RecyclerView tracksList;
    RecyclerView friendsList;
    ListData tracksData;
    TracksAdapter tracksAdapter;
    FriendsAdapter friendsAdapter;
    ListController controller;
    int smallImageSize;
    int tinyImageSize;
    TracksLoadTask tracksTask;
    FriendsLoadTask friendsTask;
    int tracksPage = 1;
    int friendsPage = 1;
    String username;
    private WPPivotControl pivotControl;
    final DecimalFormat countFormat;
    private final int pageSize = 10;
    int tracksOffset = 0;
    int friendsOffset = 0;
    int tracksPageIndex = 1;
    int friendsPageIndex = 1;
    boolean tracksLoading = false;
    boolean friendsLoading = false;
    boolean hasMoreTracks = true;
    boolean hasMoreFriends = true;
    private InfoLoadTask infoTask;
    boolean infoLoaded = false;
    String savedUsername;

    public LastFmBrowser() {
        countFormat = new DecimalFormat("#,###");
    }

    static boolean setInfoLoaded(LastFmBrowser browser) {
        browser.infoLoaded = true;
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.merge_dual_pivot_recycler);
        hideSearchButton();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            username = extras.getString("user");
            savedUsername = preferences.getString("LASTFM_USER_KEY", null);
        }

        if (username == null) {
            username = preferences.getString("LASTFM_USER_KEY", null);
            savedUsername = null;
        }

        if (username == null) {
            finish();
            return;
        }


        smallImageSize = (int) getResources().getDimension(R.dimen.mainhomesmallpx);
        tinyImageSize = (int) getResources().getDimension(R.dimen.min_tinyimagesize);
        tracksData = new ListData(false);
        controller = new ListController(this);


        pivotControl = (WPPivotControl) findViewById(R.id.mPivot);
        pivotControl.a(0, R.string.friends).a(1, R.string.tracks);
        pivotControl.a(new PivotSelectListener(this));
        Resources resources = getResources();
        final int margin = resources.getDimensionPixelSize(R.dimen.margin_border);
        final LinearLayoutManager tracksLayoutManager = new LinearLayoutManager(this);
        tracksList = (RecyclerView) findViewById(R.id.lay1);
        tracksList.setLayoutManager(tracksLayoutManager);
        tracksList.setHasFixedSize(true);

        tracksList.addItemDecoration(new SpacingDecoration(margin));
        LinearLayoutManager friendsLayoutManager = new LinearLayoutManager(this);

        friendsList = (RecyclerView) findViewById(R.id.lay0);
        friendsList.setLayoutManager(friendsLayoutManager);
        friendsList.setHasFixedSize(true);

        friendsList.addItemDecoration(new SpacingDecoration(margin));
        friendsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tracksList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        setProgressColorOverride(Theme.accentColor);
        showProgressOverlay();
        smallHeaderText.setText(username.toUpperCase());
        homeButton.setVisibility(View.VISIBLE);
        super.bindControls();

        tracksAdapter = new TracksAdapter(this);
        tracksAdapter.setHasStableIds(true);
        tracksList.setAdapter(tracksAdapter);
        friendsAdapter = new FriendsAdapter(this);
        friendsAdapter.setHasStableIds(true);
        friendsList.setAdapter(friendsAdapter);

        infoTask = new InfoLoadTask(this);
        tracksTask = new TracksLoadTask(this);
        friendsTask = new FriendsLoadTask(this);
        tracksTask.execute(tracksPage);
        friendsTask.execute(friendsPageIndex);
        infoTask.execute();

        tracksList.addOnScrollListener(new FriendsScrollListener(this, tracksLayoutManager));
        friendsList.addOnScrollListener(new TracksScrollListener(this, friendsLayoutManager));
    }

    @Override
    public void onDestroy() {
        if (tracksTask != null) {
            tracksTask.cancel(true);
        }
        if (friendsTask != null) {
            friendsTask.cancel(true);
        }
        if (infoTask != null) {
            infoTask.cancel(true);
        }
        tracksData = null;
        if (tracksList != null) {
            tracksList.setAdapter(null);
        }
        if (friendsList != null) {
            friendsList.setAdapter(null);
        }
        tracksAdapter = null;
        friendsAdapter = null;
        if (controller != null) {
            controller.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (controller != null) {
            controller.pause();
        }
    }
}
