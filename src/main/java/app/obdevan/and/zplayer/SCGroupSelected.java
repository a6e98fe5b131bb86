/*
 * Shows one SoundCloud group on two pivot pages, its tracks and its members, with the same paging
 * pattern as SCloudHome. onCreate reads the group's id and name from the intent, wires each list
 * to an adapter and a near-end scroll listener, and starts the first page of each. Each list has
 * its own loading flag, offset and has-more flag: tasks set the flag before fetching and clear it
 * on the main thread, and the scroll listeners read all three to ask for the next page. Both tasks
 * share one SoundCloudCache owned by this screen.
 */
package app.obdevan.and.zplayer;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.ThemeColors;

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

        // Set by CloudGroupClickListener in SCloudHome; both tasks build their resource paths from
        // it, and an absent id reads as 0.
        groupId = getIntent().getExtras().getInt("groupid");
        setProgressColorOverride(ThemeColors.instance.getAccentColor());
        tracksList = (ListView) findViewById(R.id.ListView_tracks);
        tracksList.setFadingEdgeLength(0);
        groupsList = (ListView) findViewById(R.id.ListView_groups);
        groupsList.setFadingEdgeLength(0);
        tracksList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tracksList.setFriction(0.002f);
        groupsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        groupsList.setFriction(0.002f);
        // The group name from the same intent becomes the upper-cased small header.
        smallHeaderText.setText(getIntent().getExtras().getString("group").toUpperCase());
        WPPivotControl pivot = (WPPivotControl) findViewById(R.id.mPivot);
        pivot.setTabTitles(getString(R.string.tracks), getString(R.string.members));
        pivot.setPageView(0, tracksList);
        pivot.setPageView(1, groupsList);

        super.bindControls();


        trackAdapter = new GroupTracksAdapter(this);
        tracksList.setAdapter(trackAdapter);
        tracksList.setDividerHeight(0);
        tracksList.setSelector(R.drawable.nothumb);
        tracksList.setOnScrollListener(new GroupTracksScrollListener(this));
        // The first page starts at offset 0; later pages start from trackOffset as each result
        // advances it.
        new GroupTracksTask(this).execute(trackOffset);

        ///groups
        groupAdapter = new GroupMembersAdapter(this);
        groupsList.setAdapter(groupAdapter);
        groupsList.setSelector(R.drawable.nothumb);
        groupsList.setDividerHeight(0);
        groupsList.setOnScrollListener(new GroupMembersScrollListener(this));
        new GroupMembersTask(this).execute(groupOffset);

    }

    @Override
    public void onDestroy() {
        // Adapters are detached and nulled here, so a task that finishes after destruction sees a
        // null adapter and drops its page.
        tracksList.setAdapter(null);
        groupsList.setAdapter(null);
        trackAdapter = null;
        groupAdapter = null;
        super.onDestroy();
    }

    /** The group's tracks, as the home screen shows tracks. */
    static final class GroupTracksAdapter extends SCloudHome.CloudTracksAdapter {
        GroupTracksAdapter(SCGroupSelected group) {
            super(group);
        }
    }

    /** Members: the name over their tracks and followers. */
    static final class GroupMembersAdapter extends SCloudHome.Rows {
        GroupMembersAdapter(SCGroupSelected group) {
            super(group);
        }

        @Override
        String title(JSONObject user) {
            // optString gives an empty title when the user has no username.
            return user.optString("username");
        }

        @Override
        String line(JSONObject user) {
            // track_count 12 and followers_count 340 give "12 TRACKS · 340 FOLLOWERS"; missing
            // counts show as 0.
            return user.optInt("track_count") + " TRACKS \u00b7 " + user.optInt("followers_count") + " FOLLOWERS";
        }
    }

    static final class GroupTracksTask extends SCloudHome.PageTask {
        private final SCGroupSelected group;

        GroupTracksTask(SCGroupSelected group) {
            // Each run fetches up to pageSize of this group's tracks, starting at the offset
            // passed to execute.
            super(group.loadedCache, "groups/" + group.groupId + "/tracks", group.pageSize);
            this.group = group;
        }

        @Override
        protected void onPreExecute() {
            group.tracksLoading = true;
        }

        @Override
        protected void onPostExecute(JSONArray page) {
            group.tracksLoading = false;
            // A null page is a failed fetch: offset and has-more keep their values, so the next
            // near-end call asks for the same offset again.
            if (page == null || group.trackAdapter == null) return;
            group.trackOffset += page.length();
            // Only a full page means more may follow: with pageSize 30, a page of 30 keeps paging
            // and a page of 12 ends it.
            group.tracksHaveMore = page.length() == group.pageSize;
            group.trackAdapter.add(page);
        }
    }

    static final class GroupMembersTask extends SCloudHome.PageTask {
        private final SCGroupSelected group;

        GroupMembersTask(SCGroupSelected group) {
            // Same as the tracks task, over the group's members, with its own flag and offset.
            super(group.loadedCache, "groups/" + group.groupId + "/members", group.pageSize);
            this.group = group;
        }

        @Override
        protected void onPreExecute() {
            group.groupsLoading = true;
        }

        @Override
        protected void onPostExecute(JSONArray page) {
            group.groupsLoading = false;
            if (page == null || group.groupAdapter == null) return;
            group.groupOffset += page.length();
            group.groupsHaveMore = page.length() == group.pageSize;
            group.groupAdapter.add(page);
        }
    }

    /** Near the end of the tracks the next page loads, one at a time. */
    static final class GroupTracksScrollListener extends NearEndListener {
        private final SCGroupSelected group;

        GroupTracksScrollListener(SCGroupSelected group) {
            super(group.prefetchCount);
            this.group = group;
        }

        @Override
        void nearEnd() {
            // The loading flag keeps a second request from starting while one is running, and
            // has-more stops requests after a short page.
            if (!group.tracksLoading && group.tracksHaveMore) new GroupTracksTask(group).execute(group.trackOffset);
        }
    }

    static final class GroupMembersScrollListener extends NearEndListener {
        private final SCGroupSelected group;

        GroupMembersScrollListener(SCGroupSelected group) {
            super(group.prefetchCount);
            this.group = group;
        }

        @Override
        void nearEnd() {
            // Mirrors the tracks listener for the members list.
            if (!group.groupsLoading && group.groupsHaveMore) new GroupMembersTask(group).execute(group.groupOffset);
        }
    }
}
