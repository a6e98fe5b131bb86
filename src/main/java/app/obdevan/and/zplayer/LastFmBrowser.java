/*
 * Shows a Last.fm user's recent tracks and friends on two pivot pages, with the user's total plays
 * under the header. onCreate picks the user from the intent or the saved preference, builds a
 * RecyclerView per page, and starts three AsyncTasks that call askLastFm and turn the XML answers
 * into rows of title, line and image URL. Each page's loading flag, current page number and
 * has-more state are shared between its load task, the scroll listener that asks for the next
 * page, and the tab listener that reloads an empty page. Tapping a friend opens a new browser for
 * that friend, and onDestroy cancels the tasks and clears the data so late results are dropped.
 */
package app.obdevan.and.zplayer;

import android.content.res.Resources;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.ArtistInfoService;
import app.media.FontLoader;
import app.media.MediaUtils;
import app.media.ThemeColors;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import com.taltelio.android.wp7ui.widget.WPPivotControl;

import java.text.DecimalFormat;

public class LastFmBrowser extends MediaActivity {

    RecyclerView tracksList;
    RecyclerView friendsList;
    /**
     * Rows of the tracks page; onDestroy sets it to null, and TracksLoadTask checks for that
     * before adding rows.
     */
    ListData tracksData;
    TracksAdapter tracksAdapter;
    FriendsAdapter friendsAdapter;
    ListController controller;
    int smallImageSize;
    int tinyImageSize;
    TracksLoadTask tracksTask;
    FriendsLoadTask friendsTask;
    /**
     * Last tracks page loaded; the scroll listener asks for this plus one, and the tab listener
     * reloads this page.
     */
    int tracksPage = 1;
    int friendsPage = 1;
    String username;
    private WPPivotControl pivotControl;
    /**
     * Groups thousands, so 1234567 becomes "1,234,567".
     */
    final DecimalFormat countFormat;
    /**
     * Rows per request, sent as the limit parameter.
     */
    private final int pageSize = 10;
    int tracksOffset = 0;
    int friendsOffset = 0;
    int tracksPageIndex = 1;
    /**
     * Last friends page loaded, used like tracksPage is for tracks.
     */
    int friendsPageIndex = 1;
    /**
     * True from onPreExecute to onPostExecute of a tracks load; while it is set, the listeners do
     * not start another load.
     */
    boolean tracksLoading = false;
    boolean friendsLoading = false;
    boolean hasMoreTracks = true;
    /**
     * Cleared when the last friends page arrives, which stops FriendsScrollListener; tracks use
     * tracksData.complete instead.
     */
    boolean hasMoreFriends = true;
    private InfoLoadTask infoTask;
    boolean infoLoaded = false;
    /**
     * The stored preference user when the browser opened on a user passed in the intent; null when
     * it opened on the stored user.
     */
    String savedUsername;

    public LastFmBrowser() {
        countFormat = new DecimalFormat("#,###");
    }

    /**
     * Marks the info line as loaded and returns the stored value.
     */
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
        // A "user" extra opens the browser on that user and keeps the stored user aside; with no
        // extras or a null extra, the stored user is used and savedUsername stays null.
        if (extras != null) {
            username = extras.getString("user");
            savedUsername = preferences.getString("LASTFM_USER_KEY", null);
        }

        if (username == null) {
            username = preferences.getString("LASTFM_USER_KEY", null);
            savedUsername = null;
        }

        // With no user at all, the screen closes before any view or task is built.
        if (username == null) {
            finish();
            return;
        }


        smallImageSize = (int) getResources().getDimension(R.dimen.mainhomesmallpx);
        tinyImageSize = (int) getResources().getDimension(R.dimen.min_tinyimagesize);
        tracksData = new ListData(false);
        controller = new ListController(this);


        pivotControl = (WPPivotControl) findViewById(R.id.mPivot);
        // Tab 0 is friends and tab 1 is tracks, matching getPage(0) and getPage(1) below.
        pivotControl.setTabTitles(getString(R.string.friends), getString(R.string.tracks));
        pivotControl.addTabChangeListener(new PivotSelectListener(this));
        Resources resources = getResources();
        final int margin = resources.getDimensionPixelSize(R.dimen.margin_border);
        final LinearLayoutManager tracksLayoutManager = new LinearLayoutManager(this);
        tracksList = pivotControl.getPage(1);
        tracksList.setLayoutManager(tracksLayoutManager);
        tracksList.setHasFixedSize(true);

        tracksList.addItemDecoration(new SpacingDecoration(margin));
        LinearLayoutManager friendsLayoutManager = new LinearLayoutManager(this);

        friendsList = pivotControl.getPage(0);
        friendsList.setLayoutManager(friendsLayoutManager);
        friendsList.setHasFixedSize(true);

        friendsList.addItemDecoration(new SpacingDecoration(margin));
        friendsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tracksList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        setProgressColorOverride(ThemeColors.instance.getAccentColor());
        // Both load tasks hide the overlay in onPostExecute, so it stays up until the first of
        // them finishes.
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

        // All three requests start at once, with tracks from tracksPage and friends from
        // friendsPageIndex, both 1 at the start.
        infoTask = new InfoLoadTask(this);
        tracksTask = new TracksLoadTask(this);
        friendsTask = new FriendsLoadTask(this);
        tracksTask.execute(tracksPage);
        friendsTask.execute(friendsPageIndex);
        infoTask.execute();

        tracksList.addOnScrollListener(new TracksScrollListener(this, tracksLayoutManager));
        friendsList.addOnScrollListener(new FriendsScrollListener(this, friendsLayoutManager));
    }

    @Override
    public void onDestroy() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute; the load tasks also
        // check the nulled tracksData and friendsAdapter below before touching rows.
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

    /** The Last.fm API answer for one method about the user, or null. */
    final Document askLastFm(String method, String user, int page) {
        // For method user.getfriends and page 2, this asks for page 2 with limit 10; only the user
        // is URL-encoded, and the method is inserted as given.
        final String url = "http://ws.audioscrobbler.com/2.0/?method=" + method + "&user=" + MediaUtils.urlEncode(user)
                + "&page=" + page + "&limit=" + pageSize + "&api_key=YOUR_LASTFM_API_KEY";
        try {
            final java.io.InputStream in = ArtistInfoService.fetchStream(url);
            // A null stream or any IOException gives null, which every caller treats as no answer;
            // the body is parsed as XML with the URL as its base.
            return in == null ? null : org.jsoup.Jsoup.parse(in, "UTF-8", url, org.jsoup.parser.Parser.xmlParser());
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** A count in a Last.fm answer; 0 when there is none. */
    static int number(String text) {
        // " 42 " gives 42, while "" or "1,234" gives 0; callers pass jsoup text or attr results,
        // which are empty rather than null when absent, so a missing count reads as 0.
        try { return Integer.parseInt(text.trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** The biggest image of a Last.fm item. */
    static String image(Element item) {
        // An empty or absent extralarge image falls back to the last image tag's text, and to null
        // when there is no image tag at all.
        final String mega = item.select("image[size=extralarge]").text();
        return mega.isEmpty() ? item.select("image").last() == null ? null : item.select("image").last().text() : mega;
    }

    /** A page whose list is still empty loads when it comes into view. */
    static final class PivotSelectListener implements com.taltelio.android.wp7ui.widget.WPPivotControl.OnTabChangeListener {
        private final LastFmBrowser browser;

        PivotSelectListener(LastFmBrowser browser) { this.browser = browser; }

        @Override
        public void onTabChanged(int tab) {
            // A page reloads only while its list is empty and nothing is loading, so a failed
            // first load is retried on the next visit to its tab.
            if (tab == 0 && browser.friendsAdapter.data.rows.isEmpty() && !browser.friendsLoading) {
                browser.friendsTask = new FriendsLoadTask(browser);
                browser.friendsTask.execute(browser.friendsPageIndex);
            } else if (tab == 1 && browser.tracksData.rows.isEmpty() && !browser.tracksLoading) {
                browser.tracksTask = new TracksLoadTask(browser);
                browser.tracksTask.execute(browser.tracksPage);
            }
        }
    }

    /** Rows of an image, a title and a line under it. */
    abstract static class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final LastFmBrowser browser;
        /**
         * Each row is {title, line, image URL}; onBindViewHolder reads these three slots.
         */
        final ListData data;
        private final int imageSize;

        RowsAdapter(LastFmBrowser browser, ListData data, int imageSize) {
            this.browser = browser;
            this.data = data;
            this.imageSize = imageSize;
        }

        @Override
        public int getItemCount() { return data.rows.size(); }

        @Override
        public long getItemId(int position) { return (data.rows.get(position)[0] + position).hashCode(); }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Children are found by index: the image at 0 and the text column at 1, with the title
            // at 0 and the second line at 1 inside that column; onBindViewHolder depends on this
            // order.
            final LinearLayout row = new LinearLayout(browser);
            row.setGravity(android.view.Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final ImageView image = new ImageView(browser);
            image.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
            final LinearLayout texts = new LinearLayout(browser);
            texts.setOrientation(LinearLayout.VERTICAL);
            // The gap between image and text is a sixth of the image size, so a 60 px image gets
            // 10 px.
            texts.setPadding(imageSize / 6, 0, 0, 0);
            final TextView title = new TextView(browser);
            title.setTypeface(FontLoader.getSecondaryFont());
            title.setTextColor(browser.primaryTextColor);
            title.setTextSize(17);
            final TextView line = new TextView(browser);
            line.setTypeface(FontLoader.getSecondaryFont());
            line.setTextColor(browser.secondaryTextColor);
            texts.addView(title);
            texts.addView(line);
            row.addView(image);
            row.addView(texts);
            return new RecyclerView.ViewHolder(row) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String[] item = data.rows.get(position);
            final LinearLayout row = (LinearLayout) holder.itemView;
            final LinearLayout texts = (LinearLayout) row.getChildAt(1);
            ((TextView) texts.getChildAt(0)).setText(item[0]);
            ((TextView) texts.getChildAt(1)).setText(item[1]);
            // The title becomes the row tag, which FriendsAdapter reads back as the user to open.
            row.setTag(item[0]);
            // With no URL, the pending load is cancelled and the image cleared, so a recycled row
            // does not show an earlier row's picture.
            if (item[2] != null && !item[2].isEmpty())
                AlbumArtCache.imageLoader.load(item[2]).resize(imageSize, imageSize).centerCrop().into((ImageView) row.getChildAt(0));
            else {
                AlbumArtCache.imageLoader.cancelRequest((ImageView) row.getChildAt(0));
                ((ImageView) row.getChildAt(0)).setImageDrawable(null);
            }
        }
    }

    /** What the user played last: track, artist and album, when. */
    static final class TracksAdapter extends RowsAdapter {
        /**
         * Shares the activity's tracksData, so rows TracksLoadTask adds appear here, drawn at the
         * tiny image size.
         */
        TracksAdapter(LastFmBrowser browser) { super(browser, browser.tracksData, browser.tinyImageSize); }
    }

    /** The user's friends: name and plays; a friend opens the browser on that friend. */
    static final class FriendsAdapter extends RowsAdapter implements View.OnClickListener {
        /**
         * Keeps its own list, which FriendsLoadTask fills through data.rows.
         */
        FriendsAdapter(LastFmBrowser browser) { super(browser, new ListData(false), browser.smallImageSize); }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // One adapter instance serves as the click listener for every row.
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The friend's name comes from the row tag set at bind time.
            browser.startActivity(new Intent(browser, LastFmBrowser.class).putExtra("user", (String) v.getTag()));
        }
    }

    /** Loads one page of the user's recent tracks. */
    static final class TracksLoadTask extends AsyncTask<Integer, Void, Document> {
        private final LastFmBrowser browser;
        private int page;

        TracksLoadTask(LastFmBrowser browser) { this.browser = browser; }

        @Override
        protected void onPreExecute() { browser.tracksLoading = true; }

        @Override
        protected Document doInBackground(Integer... pages) {
            // The page is kept for onPostExecute, which runs on the main thread after this
            // background call.
            page = pages[0];
            return browser.askLastFm("user.getrecenttracks", browser.username, page);
        }

        @Override
        protected void onPostExecute(Document d) {
            browser.tracksLoading = false;
            // The overlay hides even when the load failed.
            browser.hideProgressOverlay();
            // A failed request, or a destroyed activity with tracksData nulled, leaves the page
            // number unchanged, so the next scroll asks for the same page again.
            if (d == null || browser.tracksData == null) return;
            for (Element track : d.select("recenttracks > track"))
                browser.tracksData.rows.add(new String[] { track.select("name").first().text(),
                        track.select("artist").text() + " \u2014 " + track.select("album").text() + "\n" + track.select("date").text(), image(track) });
            browser.tracksPage = page;
            // Page 2 of 5 leaves more to load; page 5 of 5, or a missing totalPages read as 0,
            // ends paging by marking the data complete.
            browser.hasMoreTracks = page < number(d.select("recenttracks").attr("totalPages"));
            browser.tracksData.complete = !browser.hasMoreTracks;
            browser.tracksAdapter.notifyDataSetChanged();
        }
    }

    /** Loads one page of the user's friends. */
    static final class FriendsLoadTask extends AsyncTask<Integer, Void, Document> {
        private final LastFmBrowser browser;
        private int page;

        FriendsLoadTask(LastFmBrowser browser) { this.browser = browser; }

        @Override
        protected void onPreExecute() { browser.friendsLoading = true; }

        @Override
        protected Document doInBackground(Integer... pages) {
            page = pages[0];
            return browser.askLastFm("user.getfriends", browser.username, page);
        }

        @Override
        protected void onPostExecute(Document d) {
            browser.friendsLoading = false;
            browser.hideProgressOverlay();
            // Returns early when the request failed or onDestroy has nulled friendsAdapter.
            if (d == null || browser.friendsAdapter == null) return;
            for (Element user : d.select("friends > user"))
                browser.friendsAdapter.data.rows.add(new String[] { user.select("name").text(),
                        browser.countFormat.format(number(user.select("playcount").text())) + " PLAYS", image(user) });
            browser.friendsPageIndex = page;
            // Page 3 of 3 clears hasMoreFriends, and FriendsScrollListener stops asking after
            // that.
            browser.hasMoreFriends = page < number(d.select("friends").attr("totalPages"));
            browser.friendsAdapter.notifyDataSetChanged();
        }
    }

    /** The user's plays and start, under the header. */
    static final class InfoLoadTask extends AsyncTask<Void, Void, Document> {
        private final LastFmBrowser browser;

        InfoLoadTask(LastFmBrowser browser) { this.browser = browser; }

        @Override
        protected Document doInBackground(Void... none) { return browser.askLastFm("user.getinfo", browser.username, 1); }

        @Override
        protected void onPostExecute(Document d) {
            // Last.fm's error, such as for a user it does not know, shows in place of the plays
            final String error = d == null ? "" : d.select("lfm > error").text();
            // Nothing shows when the request failed, or when the answer has neither an error nor a
            // play count; && binds tighter than || here.
            if (d == null || error.isEmpty() && d.select("user > playcount").isEmpty()) return;
            // The subtitle view is looked up here and shown only once a usable answer arrives.
            browser.subtitleText = (TextView) browser.findViewById(R.id.TextView_small_alt_header);
            browser.subtitleText.setVisibility(View.VISIBLE);
            browser.subtitleText.setText(!error.isEmpty() ? error.toUpperCase() : browser.countFormat.format(number(d.select("user > playcount").text()))
                    + " PLAYS SINCE " + d.select("user > registered").text());
            // infoLoaded is set only for a real play count, not for an error.
            if (error.isEmpty()) setInfoLoaded(browser);
        }
    }

    /** Near the end of the list the next page loads, one at a time. */
    abstract static class NextPageListener extends RecyclerView.OnScrollListener implements Runnable {
        final LastFmBrowser browser;
        private final LinearLayoutManager layoutManager;

        NextPageListener(LastFmBrowser browser, LinearLayoutManager layoutManager) {
            this.browser = browser;
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView list, int dx, int dy) {
            // Fires only on downward scrolls once the last visible row is within two of the end:
            // with 20 rows, reaching position 18 schedules a load.
            if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 2)
                browser.controller.schedule(this, 0);
        }
    }

    static final class TracksScrollListener extends NextPageListener {
        TracksScrollListener(LastFmBrowser browser, LinearLayoutManager layoutManager) { super(browser, layoutManager); }

        @Override
        public void run() {
            // Skips while a load runs or after the last page, so a burst of scroll events starts
            // at most one task.
            if (browser.tracksLoading || browser.tracksData.complete) return;
            browser.tracksTask = new TracksLoadTask(browser);
            // Asks for the page after the last one loaded.
            browser.tracksTask.execute(browser.tracksPage + 1);
        }
    }

    static final class FriendsScrollListener extends NextPageListener {
        FriendsScrollListener(LastFmBrowser browser, LinearLayoutManager layoutManager) { super(browser, layoutManager); }

        @Override
        public void run() {
            // Uses the same guard as tracks, but checks hasMoreFriends.
            if (browser.friendsLoading || !browser.hasMoreFriends) return;
            browser.friendsTask = new FriendsLoadTask(browser);
            browser.friendsTask.execute(browser.friendsPageIndex + 1);
        }
    }
}
