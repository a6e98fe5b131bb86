package app.obdevan.and.zplayer;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

public class SCGroupSelected extends MediaActivity {
    ////GROUPS
    GroupMembersAdapter groupAdapter;

    ////!GROUPS
    int selectedIndex = 0;
    int groupId;
    /////////controls
    private final int pageSize = 30;
    final SoundCloudCache loadedCache = new SoundCloudCache();
    private ListView tracksList, groupsList;
    boolean tracksLoading = false, groupsLoading = false;

    private final int prefetchCount = 10;
    int trackOffset = 0, trackPage = 1, trackCount = 0;
    boolean tracksHaveMore = true;
    int groupOffset = 0, groupPage = 1, groupCount = 0;
    boolean groupsHaveMore = true;
    GroupTracksAdapter trackAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.scloud_base_pivot);

        groupId = getIntent().getExtras().getInt("groupid");
        setProgressColorOverride(Theme.accentColor);
        tracksList = (ListView) findViewById(R.id.ListView_tracks);
        tracksList.setFadingEdgeLength(0);
        groupsList = (ListView) findViewById(R.id.ListView_groups);
        groupsList.setFadingEdgeLength(0);
        tracksList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tracksList.setFriction(0.002f);
        groupsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        groupsList.setFriction(0.002f);
        smallHeaderText.setText(getIntent().getExtras().getString("group").toUpperCase());
        WPPivotControl pivot = (WPPivotControl) findViewById(R.id.mPivot);
        pivot.a(0, R.string.tracks)
                .a(1, R.string.members);

        super.bindControls();


        trackAdapter = new GroupTracksAdapter(this);
        tracksList.setAdapter(trackAdapter);
        tracksList.setDividerHeight(0);
        tracksList.setSelector(R.drawable.nothumb);
        tracksList.setOnScrollListener(new GroupTracksScrollListener(this));
        new GroupTracksTask(this, (byte) 0).execute(trackOffset);

        ///groups
        groupAdapter = new GroupMembersAdapter(this);
        groupsList.setAdapter(groupAdapter);
        groupsList.setSelector(R.drawable.nothumb);
        groupsList.setDividerHeight(0);
        groupsList.setOnScrollListener(new GroupMembersScrollListener(this));
        new GroupMembersTask(this, (byte) 0).execute(groupOffset);

    }

    @Override
    public void onDestroy() {
        tracksList.setAdapter(null);
        groupsList.setAdapter(null);
        trackAdapter = null;
        groupAdapter = null;
        super.onDestroy();
    }
}
