/*
 * Browses SoundCloud tracks and groups on two pivot pages, each a ListView filled page by page. A
 * PageTask fetches one page from the screen's SoundCloudCache off the main thread; its subclasses
 * set the list's loading flag before the fetch and then, on the main thread, advance the offset,
 * update the has-more flag and append the page to a Rows adapter. Near-end scroll listeners start
 * the next task when no load is running and more may follow. Clicking a track or a group opens
 * SCTrackSelected or SCGroupSelected with the extras those screens read, and a long press on a
 * track shows describeTrack's summary. Rows and PageTask are also the base of SCGroupSelected's
 * lists.
 */
package app.obdevan.and.zplayer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.media.FontLoader;
import app.media.MediaUtils;
import app.media.ThemeColors;

public class SCloudHome extends MediaActivity {
    ////GROUPS
    CloudGroupsAdapter groupAdapter;

    ////!GROUPS
    int selectedIndex = 0;
    private WPPivotControl pivot;
    /////////controls
    private final int pageSize = 30;
    /**
     * One cache for this screen, shared by the tracks and groups tasks.
     */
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
        // get, getString and getInt throw JSONException for a missing key, so one absent field
        // fails the whole summary.
        info.append("Title: ").append(track.get("title"));
        String description = track.getString("description");
        // Descriptions longer than 50 characters are cut to their first 50, e.g. 80 characters
        // become 50; shorter ones pass whole.
        info.append("\nDescription: ").append(description.length() > 50 ? description.substring(0, 50) : description);
        info.append("\nCreated: ").append(track.getString("created_at"));
        String duration = MediaUtils.INSTANCE.formatTime(track.getInt("duration"));
        info.append("\nDuration: ").append(duration);
        info.append("\nwaveform url: ").append(track.getString("waveform_url"));
        // getString returns a numeric count as its text form.
        info.append("\nPlays: ").append(track.getString("playback_count"));
        info.append("\nFavs: ").append(track.getString("favoritings_count"));
        return info.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.scloud_base_pivot);
        setProgressColorOverride(ThemeColors.instance.getAccentColor());
        // The overlay stays until the first tracks result arrives, successful or not, when
        // CloudTracksTask hides it.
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
        pivot.setTabTitles(getString(R.string.tracks), getString(R.string.groups));
        pivot.setPageView(0, tracksList);
        pivot.setPageView(1, groupsList);

        super.bindControls();


        trackAdapter = new CloudTracksAdapter(this);
        tracksList.setAdapter(trackAdapter);
        tracksList.setDividerHeight(0);
        tracksList.setSelector(R.drawable.nothumb);
        tracksList.setOnScrollListener(new CloudTracksScrollListener(this));
        // Each list's first page starts at offset 0.
        new CloudTracksTask(this).execute(trackOffset);
        tracksList.setOnItemClickListener(new CloudTrackClickListener(this));
        tracksList.setOnItemLongClickListener(new CloudTrackLongClickListener(this));

        ///groups
        groupAdapter = new CloudGroupsAdapter(this);
        groupsList.setAdapter(groupAdapter);
        groupsList.setSelector(R.drawable.nothumb);
        groupsList.setDividerHeight(0);
        groupsList.setOnScrollListener(new CloudGroupsScrollListener(this));
        new CloudGroupsTask(this).execute(groupOffset);
        groupsList.setOnItemClickListener(new CloudGroupClickListener(this));
    }

    @Override
    public void onDestroy() {
        // Detaching and nulling the adapters lets task results that arrive later be dropped.
        tracksList.setAdapter(null);
        groupsList.setAdapter(null);
        trackAdapter = null;
        groupAdapter = null;
        super.onDestroy();
    }

    /** Two lines a row, one row per item of the SoundCloud lists loaded so far. */
    abstract static class Rows extends BaseAdapter {
        final MediaActivity screen;
        private final List<JSONObject> items = new ArrayList<>();

        Rows(MediaActivity screen) {
            this.screen = screen;
        }

        abstract String title(JSONObject item);

        abstract String line(JSONObject item);

        /** Appends a loaded page. */
        final void add(JSONArray page) {
            // Items are appended in page order, so list position n is the n-th item loaded;
            // notifying afterwards redraws the list once per page.
            for (int i = 0; i < page.length(); i++) items.add(page.optJSONObject(i));
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public JSONObject getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids come from the item's id field, or 0 when it has none.
            return items.get(position).optLong("id");
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            // A row is built in code only when the ListView has none to reuse; a reused row keeps
            // its two texts and only their contents change.
            if (row == null) {
                final LinearLayout texts = new LinearLayout(screen);
                texts.setOrientation(LinearLayout.VERTICAL);
                final int margin = screen.getResources().getDimensionPixelSize(R.dimen.margin_border);
                // The left padding is twice the border margin, the other sides once.
                texts.setPadding(margin * 2, margin, margin, margin);
                for (int i = 0; i < 2; i++) {
                    final TextView text = new TextView(screen);
                    text.setTypeface(FontLoader.getSecondaryFont());
                    text.setTextColor(i == 0 ? screen.primaryTextColor : screen.secondaryTextColor);
                    // The first text is the larger primary title (17), the second the smaller
                    // secondary line (13).
                    text.setTextSize(i == 0 ? 17 : 13);
                    texts.addView(text);
                }
                row = texts;
            }
            ((TextView) ((ViewGroup) row).getChildAt(0)).setText(title(items.get(position)));
            ((TextView) ((ViewGroup) row).getChildAt(1)).setText(line(items.get(position)));
            return row;
        }
    }

    /** Tracks: the title over the uploader, genre and length. */
    static class CloudTracksAdapter extends Rows {
        CloudTracksAdapter(MediaActivity screen) {
            super(screen);
        }

        @Override
        String title(JSONObject track) {
            return track.optString("title");
        }

        @Override
        String line(JSONObject track) {
            final JSONObject user = track.optJSONObject("user");
            // Without a user object the line starts with the genre, e.g. "Rock · " followed by the
            // formatted duration.
            return (user == null ? "" : user.optString("username") + " \u00b7 ") + track.optString("genre") + " \u00b7 "
                    + MediaUtils.INSTANCE.formatTime(track.optInt("duration"));
        }
    }

    /** Groups: the name over the counts of tracks and members. */
    static final class CloudGroupsAdapter extends Rows {
        CloudGroupsAdapter(SCloudHome home) {
            super(home);
        }

        @Override
        String title(JSONObject group) {
            return group.optString("name");
        }

        @Override
        String line(JSONObject group) {
            // optInt shows missing counts as 0.
            return group.optInt("track_count") + " TRACKS \u00b7 " + group.optInt("members_count") + " MEMBERS";
        }
    }

    /** Fetches one page of a SoundCloud list, from the offset it is given, through the screen's cache. */
    abstract static class PageTask extends AsyncTask<Integer, Void, JSONArray> {
        private final SoundCloudCache cache;
        private final String resource;
        private final int limit;

        PageTask(SoundCloudCache cache, String resource, int limit) {
            this.cache = cache;
            this.resource = resource;
            this.limit = limit;
        }

        @Override
        protected JSONArray doInBackground(Integer... offsets) {
            // Only the first offset is used; the limit is the page size given at construction.
            return cache.page(resource, offsets[0], limit);
        }
    }

    static final class CloudTracksTask extends PageTask {
        private final SCloudHome home;

        CloudTracksTask(SCloudHome home) {
            super(home.loadedCache, "tracks", home.pageSize);
            this.home = home;
        }

        @Override
        protected void onPreExecute() {
            home.tracksLoading = true;
        }

        @Override
        protected void onPostExecute(JSONArray page) {
            home.tracksLoading = false;
            // This also runs for failed fetches, so the overlay shown in onCreate goes away after
            // the first tracks result.
            home.hideProgressOverlay();
            // A null page is a failed fetch: offset and has-more keep their values so the next
            // near-end call asks again; a null adapter means the screen was destroyed.
            if (page == null || home.trackAdapter == null) return;
            home.trackOffset += page.length();
            // has-more stays true only for a full page: 30 of 30 keeps paging, 12 ends it.
            home.tracksHaveMore = page.length() == home.pageSize;
            home.trackAdapter.add(page);
        }
    }

    static final class CloudGroupsTask extends PageTask {
        private final SCloudHome home;

        CloudGroupsTask(SCloudHome home) {
            super(home.loadedCache, "groups", home.pageSize);
            this.home = home;
        }

        @Override
        protected void onPreExecute() {
            home.groupsLoading = true;
        }

        @Override
        protected void onPostExecute(JSONArray page) {
            home.groupsLoading = false;
            // Same bookkeeping as tracks, except the progress overlay is not touched.
            if (page == null || home.groupAdapter == null) return;
            home.groupOffset += page.length();
            home.groupsHaveMore = page.length() == home.pageSize;
            home.groupAdapter.add(page);
        }
    }

    /** Near the end of the tracks the next page loads, one at a time. */
    static final class CloudTracksScrollListener extends NearEndListener {
        private final SCloudHome home;

        CloudTracksScrollListener(SCloudHome home) {
            super(home.prefetchCount);
            this.home = home;
        }

        @Override
        void nearEnd() {
            // execute runs onPreExecute at once on the main thread, so the loading flag is already
            // set when the next scroll event arrives and no second request for the same offset
            // starts.
            if (!home.tracksLoading && home.tracksHaveMore) new CloudTracksTask(home).execute(home.trackOffset);
        }
    }

    static final class CloudGroupsScrollListener extends NearEndListener {
        private final SCloudHome home;

        CloudGroupsScrollListener(SCloudHome home) {
            super(home.prefetchCount);
            this.home = home;
        }

        @Override
        void nearEnd() {
            if (!home.groupsLoading && home.groupsHaveMore) new CloudGroupsTask(home).execute(home.groupOffset);
        }
    }

    /** A track opens its own screen, with the track's data. */
    static final class CloudTrackClickListener implements AdapterView.OnItemClickListener {
        private final SCloudHome home;

        CloudTrackClickListener(SCloudHome home) {
            this.home = home;
        }

        @Override
        public void onItemClick(AdapterView<?> list, View row, int position, long id) {
            final JSONObject track = home.trackAdapter.getItem(position);
            // These extra keys are the ones SCTrackSelected reads; the whole track JSON goes along
            // as text.
            home.startActivity(new Intent(home, SCTrackSelected.class).putExtra("jsonobject", track.toString())
                    .putExtra("title", track.optString("title")).putExtra("genre", track.optString("genre"))
                    .putExtra("waveform_url", track.optString("waveform_url")).putExtra("artwork_url", track.optString("artwork_url")));
        }
    }

    /** A long press tells about the track. */
    static final class CloudTrackLongClickListener implements AdapterView.OnItemLongClickListener {
        private final SCloudHome home;

        CloudTrackLongClickListener(SCloudHome home) {
            this.home = home;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> list, View row, int position, long id) {
            try {
                // A JSONException from a missing field returns false, so the long press is not
                // consumed and no dialog appears.
                new AlertDialog.Builder(home).setMessage(describeTrack(home.trackAdapter.getItem(position)))
                        .setPositiveButton(android.R.string.ok, null).show();
                return true;
            } catch (JSONException e) {
                return false;
            }
        }
    }

    /** A group opens its screen of tracks and members. */
    static final class CloudGroupClickListener implements AdapterView.OnItemClickListener {
        private final SCloudHome home;

        CloudGroupClickListener(SCloudHome home) {
            this.home = home;
        }

        @Override
        public void onItemClick(AdapterView<?> list, View row, int position, long id) {
            final JSONObject group = home.groupAdapter.getItem(position);
            // SCGroupSelected reads groupid and group; a group without an id sends 0.
            home.startActivity(new Intent(home, SCGroupSelected.class).putExtra("groupid", group.optInt("id"))
                    .putExtra("group", group.optString("name")));
        }
    }
}
