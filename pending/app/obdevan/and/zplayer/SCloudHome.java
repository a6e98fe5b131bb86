package app.obdevan.and.zplayer;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

import org.json.JSONException;
import org.json.JSONObject;

public class SCloudHome extends MediaActivity {
    ////GROUPS
    CloudGroupsAdapter groupAdapter;

    ////!GROUPS
    int selectedIndex = 0;
    private WPPivotControl pivot;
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

    CloudTracksAdapter trackAdapter;

    // Builds a short multi-line summary of a track's JSON data
    static String describeTrack(JSONObject track) throws JSONException {
        StringBuilder info = new StringBuilder();
        info.append("Title: ").append(track.get("title"));
        String description = track.getString("description");
        info.append("\nDescription: ").append(description.length() > 50 ? description.substring(0, 50) : description);
        info.append("\nCreated: ").append(track.getString("created_at"));
        String duration = AppUtils.formatDuration(track.getInt("duration"));
        info.append("\nDuration: ").append(duration);
        info.append("\nwaveform url: ").append(track.getString("waveform_url"));
        info.append("\nPlays: ").append(track.getString("playback_count"));
        info.append("\nFavs: ").append(track.getString("favoritings_count"));
        return info.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.scloud_base_pivot);
        setProgressColorOverride(Theme.accentColor);
        showProgressOverlay();
        tracksList = (ListView) findViewById(R.id.ListView_tracks);
        tracksList.setFadingEdgeLength(0);
        groupsList = (ListView) findViewById(R.id.ListView_groups);
        groupsList.setFadingEdgeLength(0);
        tracksList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tracksList.setFriction(0.002f);
        groupsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        groupsList.setFriction(0.002f);
        smallHeaderText.setText(getString(R.string.sound_cloud_browser).toUpperCase());
        pivot = (WPPivotControl) findViewById(R.id.mPivot);
        pivot.a(0, R.string.tracks)
                .a(1, R.string.groups);

        super.bindControls();


        trackAdapter = new CloudTracksAdapter(this);
        tracksList.setAdapter(trackAdapter);
        tracksList.setDividerHeight(0);
        tracksList.setSelector(R.drawable.nothumb);
        tracksList.setOnScrollListener(new CloudTracksScrollListener(this));
        new CloudTracksTask(this, (byte) 0).execute(trackOffset);
        tracksList.setOnItemClickListener(new CloudTrackClickListener(this));
        tracksList.setOnItemLongClickListener(new CloudTrackLongClickListener(this));

        ///groups
        groupAdapter = new CloudGroupsAdapter(this);
        groupsList.setAdapter(groupAdapter);
        groupsList.setSelector(R.drawable.nothumb);
        groupsList.setDividerHeight(0);
        groupsList.setOnScrollListener(new CloudGroupsScrollListener(this));
        new CloudGroupsTask(this, (byte) 0).execute(groupOffset);
        groupsList.setOnItemClickListener(new CloudGroupClickListener(this));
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
