/*
 * Runs podcast maintenance on the IntentService worker thread. A full-refresh intent refreshes
 * each eligible feed and posts new-episode notifications. It then broadcasts the processed feed
 * URLs, queues auto-downloads, deletes played and surplus episode files, clears stale download
 * records and schedules the next refresh. A single-feed intent refreshes one feed and broadcasts
 * just that URL. The notification counters, joined podcast names, feed image URLs and pending
 * download list are fields reset at the start of each full refresh, so successive
 * showDownloadNotification calls in one pass build on each other. onCreate must run first, because
 * it sets the preferences, both system managers and the icon size that later steps read.
 */
package app.obdevan.and.zplayer;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import app.obdevan.customview.PlaceholderDrawable;
import app.obdevan.podcast.RefreshResult;

public class PodcastService extends IntentService {

    /**
     * Tag passed to every AppUtils.log call in this service.
     */
    private final String logTag = "PodcastService";
    /**
     * EpisodeItem objects gathered by downloadEpisodes across all auto-download podcasts and
     * handed to queueEpisodeDownloads in one batch; cleared at the start of each full refresh so a
     * pass never re-queues the previous pass's items.
     */
    private final ArrayList pendingDownloads = new ArrayList();
    /**
     * Feed image URLs in the order their feeds passed the notification check; the combined
     * notification reads only the first four to compose its icon.
     */
    private final List notifiedFeedImages = new ArrayList();

    /**
     * Loads the feed image synchronously, resized to a size-by-size square; this blocks, which is
     * acceptable because callers run on the IntentService worker thread. Any exception during the
     * load yields a fresh transparent bitmap of the same size with the placeholder drawing painted
     * on it instead.
     */
    private Bitmap loadFeedImage(String feedimgurl, int size)
    {
        Bitmap bm = null;
        try
        {
            bm = ImageLoader.with(
                            this.getApplicationContext()
                    ).load(feedimgurl).resize(size, size).get();
        }catch(Exception e)
        {
            bm = Bitmap.createBitmap(size,
                    size, Bitmap.Config.ARGB_8888);

            // Now we have an empty bitmap
            // ..lets make some things to get on it
            // The drawing implements are here
            Canvas canvas = new Canvas(bm);

            // The placeholder is built for the same size, so it covers the whole fallback bitmap.
            PlaceholderDrawable p = new PlaceholderDrawable(size);
            p.draw(canvas);
        }
        return bm;
    }

    /**
     * Number of feeds notified in the current pass; the second one switches the service from a
     * per-feed notification to one combined notification.
     */
    private int notificationCount = 0;
    /**
     * Sum of new-episode counts across notified feeds, shown in the combined notification title.
     */
    private int totalNewEpisodes = 0;

    /**
     * Refreshes every podcast that is due and returns the feed URLs it processed. A podcast is due
     * when it has no episode rows (the LEFT JOIN leaves t2 null) or any episode row has QD below
     * la. GROUP BY FEEDURL yields one row per podcast even when many episodes match.
     */
    private ArrayList pdfr(int la)
    {
        Cursor c = null;
        try {
            // Makes sure the database helper is ready before querying; onCreate also initialises
            // it.
            DbHelper.
                    init(
                            getApplicationContext()
                    );


            // The cutoff is concatenated into the SQL as a plain number rather than bound as an
            // argument.
            c = DbHelper.rawQuery(
                    "SELECT t1.PODCASTNAME, t1.COLLECTION_ID, t1.FEEDIMGURL, t1.FEEDURL, t1.OWNER FROM PODCASTS t1 LEFT JOIN PODCASTEPISODES t2 ON t1.FEEDURL = t2.FEEDURL WHERE t2.FEEDURL IS NULL OR t2.QD < " + la + " GROUP BY t1.FEEDURL",
                    (String[]) null
            );

            // A null or empty cursor skips the loop and reaches the empty-list return below.
            if (c != null && c.getCount() != 0) {
                AppUtils.log(logTag, "ALL PODCASTS ELIGIBLE FOR REFRESH: " + c.getCount());
                ArrayList feedUrls = new ArrayList();
                for (int j = 0; j < c.getCount(); j++) {
                    if (c.moveToPosition(j)) {
                        // Columns follow the SELECT order: 0 name, 1 collection id, 2 image URL, 3
                        // feed URL, 4 owner; text columns are stored encoded and decoded here.
                        String podcastName = AppUtils.decode(c.getString(0));
                        String collectionId = c.getString(1);
                        String feedImageUrl = AppUtils.decode(c.getString(2));
                        String feedUrl = AppUtils.decode(c.getString(3));
                        AppUtils.decode(c.getString(4));
                        try {

                            AppUtils.log(logTag, "JOB " + j + " -> " + podcastName + " -> " + feedUrl);
                            try {
                                // Full (non-fast) refresh of one feed; a failure here is logged by
                                // the inner catch and does not stop the remaining podcasts.
                                RefreshResult result = PodcastUtils.refreshFeed(
                                        getApplicationContext(),
                                        feedUrl,
                                        collectionId,
                                        false
                                );
                                // Only updated feeds reach the notification step, which applies
                                // its own new-episode and preference checks.
                                if (result.updated) {
                                    showDownloadNotification(
                                            podcastName,
                                            feedUrl,
                                            feedImageUrl,
                                            result.newEpisodes == 1 ? result.latestTitle : getString(R.string.new_episodes_added),
                                            result
                                    );
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Added even when the refresh above threw, because the inner catch
                            // swallows that error; the broadcast list therefore holds every due
                            // feed that was read, whatever the refresh outcome.
                            feedUrls.add(feedUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return feedUrls;
            } else if (c != null) {
                AppUtils.log(logTag, "NO PODCASTS ELIGIBLE FOR REFRESH");
            }
        }catch(Exception e){e.printStackTrace();}
        finally {
            // The finally block also runs on the early return above, so the cursor is closed on
            // every path.
            if(c != null)
                c.close();
        }
        // Returned when nothing is due, the cursor is null or the query failed.
        return new ArrayList();
    }

    /**
     * Runs three independent phases: queue auto-downloads, delete finished episodes, verify
     * downloaded files. Each phase has its own catch, which also catches OutOfMemoryError, so a
     * failure in one still lets the later phases run.
     */
    private void downloadEpisodes()
    {
        /* Search for the podcasts we need to check */

        AppUtils.log(logTag, "downloadEpisodes");

        try {
            Cursor p;
            // Check if there are any podcasts set for auto-download and
            // queue them to be downloaded
            if ((p = DbHelper.query(
                    "PODCASTS",
                    null,
                    "AUTO_DOWNLOAD=?",
                    new String[]{"1"},
                    null
            )) != null) {
                // Column indexes are looked up once and reused for every row.
                int c = p.getCount(), kc, fu, pn;
                int keep = -1;
                kc = p.getColumnIndex(
                        "EPISODESTOKEEP"
                );
                fu = p.getColumnIndex(
                        "FEEDURL"
                );

                pn = p.getColumnIndex(
                        "PODCASTNAME"
                );
                for (int i = 0; i < c; i++) {
                    p.moveToPosition(
                            i
                    );
                    keep = p.getInt(
                            kc
                    );

                    // A keep count of 0 is treated as 1, so an auto-download podcast always keeps
                    // at least its newest episode.
                    if (keep == 0) {
                        keep = 1;
                    }

                    String podcastFeedUrl = p.getString(
                            fu
                    );

                    AppUtils.debug("KEEP AMOUNT FOR " + AppUtils.decode(p.getString(pn)) + " -> " + keep);
                    // Episodes of this feed, newest first, so the row index j equals the episode's
                    // age rank.
                    Cursor c1 = DbHelper.query(
                                    "PODCASTS,PODCASTEPISODES",
                                    new String[]{
                                            "PODCASTEPISODES.MEDIAURL",
                                            "PODCASTEPISODES.TITLE",
                                            "PODCASTS.PODCASTNAME",
                                            "PODCASTEPISODES.DOWNLOAD_LOCATION",
                                            "PODCASTEPISODES.USERDOWNLOADED"
                                    },
                                    "PODCASTEPISODES.FEEDURL=? AND PODCASTS.FEEDURL=?",
                                    new String[]{podcastFeedUrl, podcastFeedUrl},
                                    "PODCASTEPISODES.PUBLISHDATETIMESTAMP DESC");

                    int c2 = c1.getCount();

                    // A podcast with no episodes is skipped after closing its cursor.
                    if (c2 <= 0) {
                        c1.close();
                        continue;
                    }

                    for (int j = 0; j < c2; j++) {
                        if (c1.moveToPosition(j)) {
                            // The newest keep episodes are queued and the rest become deletion
                            // candidates; with keep=3 and 10 episodes, rows 0–2 are queued and
                            // rows 3–9 are checked for deletion.
                            if (j < keep) {
                                String podcastName = AppUtils.decode(c1.getString(2));
                                String episodeTitle = AppUtils.decode(c1.getString(1));
                                String mediaUrl = AppUtils.decode(c1.getString(0));
                                AppUtils.log(logTag, "insertintodownqueue: " + episodeTitle);
                                EpisodeItem episodeItem = new EpisodeItem();
                                episodeItem.mediaUrl = mediaUrl;
                                episodeItem.podcastName = podcastName;
                                episodeItem.title = episodeTitle;
                                pendingDownloads.add(episodeItem);

                            } else {

                                // Older episodes are deleted only when USERDOWNLOADED is not 1, so
                                // files the user downloaded personally stay.
                                if (c1.getInt(4) != 1) {
                                    Context context = getApplicationContext();
                                    AppUtils.decode(c1.getString(2));
                                    AppUtils.decode(c1.getString(1));
                                    PodcastUtils.deleteEpisodeFile(
                                            context,
                                            AppUtils.decode(c1.getString(0)),
                                            c1.getString(3)
                                    );
                                }
                            }
                        }
                    }
                    c1.close();

                }
                p.close();
                // Queued once, after every podcast has added its items.
                queueEpisodeDownloads(pendingDownloads);
            }
        }catch(OutOfMemoryError | Exception e){e.printStackTrace(); }
        AppUtils.log(logTag, "downloadeddeletions");

        try{
            // Deletes listened episodes of podcasts that have DELETEPLAYED set.
            deleteFinishedEpisodes();
        }catch(OutOfMemoryError | Exception f){f.printStackTrace();}

        // Continue checks
        // Clear the download info of episodes whose files no longer exist
        AppUtils.log(logTag, "checkdownloadedepisodesreallyexist");
        try {
            // Clears download records whose files are gone.
            verifyDownloadedEpisodes();
        }catch(OutOfMemoryError | Exception g){g.printStackTrace();}

    }

    /**
     * Large-icon height in pixels, read in onCreate; sets both the single-feed icon size and the
     * stitched canvas size.
     */
    private int iconSize;

    /**
     * Podcast names of notified feeds, separated by ", ", used as the combined notification's
     * text.
     */
    private StringBuilder notificationText = new StringBuilder();

    private NotificationManager notificationManager;

    private DownloadManager downloadManager;

    /**
     * Shows or updates the new-episode notification for one refreshed feed. It returns early
     * unless the feed has new episodes and the PodcastNotify preference is true (default false).
     * The first notified feed in a pass gets its own notification, keyed by
     * podcastName.hashCode(), that opens PodcastLinkSelected with that feed's extras. The second
     * and later feeds replace everything with one combined notification, id 525, that opens
     * PodcastsList with a stitched icon.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showDownloadNotification(final String podcastName, final String podcastFeedUrl, final String feedimgurl, final String message, final RefreshResult rr){

        int totalEpisodes = rr.totalEpisodes;
        int newEpisodes = rr.newEpisodes;

        if(newEpisodes <= 0 || !preferences.getBoolean("PodcastNotify", false)){
            return;
        }

        // Counters and lists change only after the checks pass, so skipped feeds don't affect the
        // combined notification.
        notificationCount++;
        totalNewEpisodes += newEpisodes;
        notificationText.append(podcastName);
        notifiedFeedImages.add(feedimgurl);
        boolean multiple = notificationCount > 1;

        // Exactly at the second feed, the per-feed notification posted earlier in this pass is
        // removed; later feeds just overwrite id 525.
        if(notificationCount == 2){
            notificationManager.cancelAll();
        }
        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(PodcastService.this, multiple ? PodcastsList.class : PodcastLinkSelected.class);

        resultIntent.setAction(Intent.ACTION_VIEW);

        resultIntent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Only the single-feed screen receives feed extras; the list screen needs none.
        if(!multiple){
            resultIntent.putExtra("PODCASTNAME", podcastName);
            resultIntent.putExtra("FEEDURL", podcastFeedUrl);
            resultIntent.putExtra("FEEDIMGURL", feedimgurl);
        }
        resultIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // The current time, cast to int, serves as the request code, so each PendingIntent is
        // distinct and does not overwrite an earlier one's extras; FLAG_ONE_SHOT lets it fire
        // once.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                        resultIntent,
                        PendingIntent.FLAG_ONE_SHOT
                );

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                getApplicationContext()
        );

        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setSmallIcon(R.drawable.zpp);
        mBuilder.setOngoing(false);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setColor(Color.parseColor("#005abd"));

        // Lock-screen visibility is set only on Lollipop and later.
        if (AppUtils.isLollipop) {
            mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        Bitmap bm;

        if(multiple){
            final List imageList = notifiedFeedImages;

            final Bitmap stitchBmp = Bitmap.createBitmap(this.iconSize , this.iconSize , Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(stitchBmp);

            // Two feeds: both images are loaded at full size; the second is drawn from the
            // horizontal midpoint, covering the right half. With iconSize 128, the first sits at
            // (0,0) and the second at (64,0).
            if(imageList.size() == 2){

                //First Image
                bm = loadFeedImage((String) imageList.get(0),   this.iconSize);
                canvas.drawBitmap(bm, 0f, 0f, null);
                // Second Image
                bm = loadFeedImage((String)imageList.get(1),  this.iconSize);
                if(bm != null)
                    canvas.drawBitmap(bm, this.iconSize / 2, 0f, null);
            }else if(imageList.size() == 3){
                //First Image
                bm = loadFeedImage((String) imageList.get(0),   this.iconSize / 2);
                canvas.drawBitmap(bm, 0f, 0f, null);
                // Second Image
                bm = loadFeedImage((String)imageList.get(1),  this.iconSize / 2);
                if(bm != null)
                    canvas.drawBitmap(bm, 0f , this.iconSize /2, null);
                // Third Image
                bm = loadFeedImage((String)imageList.get(2),  this.iconSize);
                if(bm != null)
                    canvas.drawBitmap(bm, this.iconSize / 2, 0f, null);
            }else if(imageList.size() >= 4){

                //First Image
                bm = loadFeedImage((String) imageList.get(0),   this.iconSize / 2);
                canvas.drawBitmap(bm, 0f, 0f, null);

                // Second Image
                bm = loadFeedImage((String)imageList.get(1),  this.iconSize / 2);
                if(bm != null)
                    canvas.drawBitmap(bm, this.iconSize /2 , 0f, null);

                // Third Image
                bm = loadFeedImage((String)imageList.get(2),  this.iconSize / 2);
                if(bm != null)
                    canvas.drawBitmap(bm, 0f , this.iconSize /2, null);
                // Fourth Image
                bm = loadFeedImage((String)imageList.get(3),  this.iconSize / 2);
                if(bm != null)
                    canvas.drawBitmap(bm, this.iconSize /2, this.iconSize /2, null);

            }

            mBuilder.setLargeIcon(stitchBmp);
            // The title uses the running total; feeds with 3 and 2 new episodes give "5 " followed
            // by the new-episodes string.
            mBuilder.setContentTitle(
                    this.totalNewEpisodes + " " + getString(R.string.new_episodes_added)
            );
            // The separator is appended only after this call, so the text has no trailing
            // separator when built; after feeds A and B it reads "A, B".
            mBuilder.setContentText(this.notificationText);

            mBuilder.setNumber(
                   notificationCount
            );

            mBuilder.setTicker( null);

            Notification notify = mBuilder.build();

            // A fixed id, so each later feed in the pass updates the same combined notification.
            notificationManager.notify(525, notify);

        }else{
            bm = loadFeedImage(feedimgurl, this.iconSize);
            mBuilder.setLargeIcon(bm);
            // For one new episode the title is the given message, falling back to the new-episodes
            // string when null. For more it is the count plus the message: callers then pass the
            // new-episodes string, so 4 new episodes give "4 " plus that string.
            String finalMark = null;
            if(newEpisodes == 1){
                if(message != null){
                    finalMark = message;
                }else{
                    finalMark = getString(R.string.new_episodes_added);
                }
            }else{
                finalMark = newEpisodes + " " + message;
            }
            mBuilder.setContentTitle(
                    finalMark
            );
            mBuilder.setContentText(
                    podcastName
            );

            // The badge number shows the feed's total episode count, not the new count.
            mBuilder.setNumber(
                    totalEpisodes
            );

            mBuilder.setTicker( null
            );


            notificationManager.cancelAll();
            // Keyed by the podcast name's hash, so another single-feed notification for the same
            // podcast replaces this one.
            notificationManager.notify(
                    podcastName.hashCode(),
                    mBuilder.build()
            );
        }
        // Prepares the separator before the next notified name.
        this.notificationText.append(", ");
    }

    /**
     * Hands each pending episode to the system DownloadManager. Only URLs starting with "http" are
     * considered. The file name is the safe title plus the extension of the URL's last path
     * segment, stored under the public Podcasts directory in a folder named after the safe podcast
     * name. Each item has its own catch: a segment with no "." makes lastIndexOf return -1,
     * substring throws, and only that item is skipped.
     */
    private void queueEpisodeDownloads(final List list)
    {

        // Same base directory as the DownloadManager destination below, so the existence check
        // looks where the download would be written.
        final File storeDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS);


        String mediaurl;

        DownloadManager.Request request = null;

        Iterator it = list.iterator();

        long id;

        while(it.hasNext()){
            EpisodeItem ei = (EpisodeItem) it.next();
            mediaurl = ei.mediaUrl;
            if(!mediaurl.startsWith("http"))
                continue;
            try {
                Uri mediaUri = Uri.parse(mediaurl);

                String lastPathSegment = mediaUri.getLastPathSegment();

                // With title "Ep 5" and a URL ending in show.mp3, the name becomes
                // toSafeFileName("Ep 5") followed by ".mp3".
                lastPathSegment = AppUtils.toSafeFileName(ei.title) + "" +lastPathSegment.substring(
                                lastPathSegment.lastIndexOf("."),
                                lastPathSegment.length()
                        );

                File savePath = new File(
                        storeDirectory,
                        AppUtils.toSafeFileName(ei.podcastName)
                        + File.separator
                        +
                        lastPathSegment
                );

                AppUtils.debug(savePath.getPath() + " exists() -> " + savePath.exists());

                // An already existing file is neither re-downloaded nor re-recorded.
                if (savePath.exists())
                    continue;

                //Now add the item to the downloads list
                request = new DownloadManager.Request(mediaUri);
                request.setTitle(ei.title);
                request.setDescription(AppUtils.decode(ei.podcastName));
                // Downloads are blocked while roaming; Wi-Fi-only is added below when the
                // download_wifi preference is on.
                request.setAllowedOverRoaming(false);
                request.allowScanningByMediaScanner();
                String dstr = savePath.getPath();

                request.setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_PODCASTS
                                + File.separator
                                +
                                AppUtils.toSafeFileName(ei.podcastName),
                        lastPathSegment
                );

                boolean b = false;

                // Records the target path and marks the episode as not user-downloaded, which
                // keeps it eligible for auto-pruning later.
                ContentValues db = new ContentValues();
                db.put("DOWNLOAD_LOCATION", dstr);
                db.put("USERDOWNLOADED", b);

                // The key is re-encoded because MEDIAURL values are stored encoded and the item
                // holds the decoded URL.
                b = (DbHelper.update("PODCASTEPISODES", db, "MEDIAURL=?", new String[]{
                        AppUtils.encode(
                                ei.mediaUrl
                        )
                }) > 0);
                if (preferences.getBoolean("download_wifi", false)) {
                    request.setAllowedNetworkTypes(
                            DownloadManager.Request.NETWORK_WIFI
                    );
                }
                // Enqueued only when a matching episode row was updated, so every started download
                // has a database record; the returned id is passed to trackDownload with its media
                // URL.
                if(b) {
                    id = downloadManager.enqueue(request);

                    AppUtils.trackDownload(
                            getApplicationContext(),
                            id,
                            ei.mediaUrl
                    );
                }
            }catch (Exception e){e.printStackTrace();}
        }
    }



    /**
     * Per podcast, finds episodes whose listening is complete when the podcast has DELETEPLAYED=1.
     * The loop starts at row 1, so one such episode per podcast is left untouched and a single
     * match deletes nothing. Database fields are reset only when a non-empty path exists and
     * File.delete succeeds.
     */
    private static void deleteFinishedEpisodes(){
        Cursor cur = DbHelper.query("PODCASTS",
                new String[]{"FEEDURL", "DELETEPLAYED", "PODCASTNAME"},
                null,
                null,
                null
        );
        if(cur != null){
            int count = cur.getCount();
            for(int i = 0; i < count; i++){
                cur.moveToPosition(i);
                String[] dataFields = new String[]{
                        "PODCASTEPISODES.MEDIAURL",
                        "PODCASTEPISODES.TITLE",
                        "PODCASTS.PODCASTNAME",
                        "PODCASTEPISODES.DOWNLOAD_LOCATION"
                };

                String feedUrl = cur.getString(0);

                String query = "PODCASTEPISODES.FEEDURL=? AND PODCASTS.FEEDURL=? AND PODCASTEPISODES.USERLISTEN_COMPLETED = 1 AND PODCASTS.DELETEPLAYED = 1";
                String[] params = new String[]{feedUrl, feedUrl};

                Cursor cur2 = DbHelper.query("PODCASTS,PODCASTEPISODES",
                        dataFields, query,params, null);
                if(cur2 != null){
                    int c2 = cur2.getCount();
                    if(c2 > 1){
                        for(int j = 1; j < c2; j++){
                            cur2.moveToPosition(j);
                            String downloadLocation = cur2.getString(3);

                            AppUtils.log(
                                    "PodcastService",
                                    "Found episode which can be deleted " + downloadLocation
                            );
                            if(StringUtils.isNotEmpty(downloadLocation)){
                                if(new File(
                                        downloadLocation
                                ).delete()){
                                    AppUtils.log(
                                            "PodcastService",
                                            "Deleted file at: " + downloadLocation
                                    );

                                    ContentValues db = new ContentValues();
                                    db.put("DOWNLOAD_ID", 0);
                                    db.put("DOWNLOAD_LOCATION", "");
                                    db.put("USERDOWNLOADED", false);
                                    // Matches by the raw stored MEDIAURL value, so no re-encoding
                                    // is needed.
                                    DbHelper.update(
                                            "PODCASTEPISODES",
                                            db,
                                            "MEDIAURL=?",
                                            new String[]{
                                                    cur2.getString(0)
                                            }

                                    );
                                }
                            }
                        }
                    }
                    cur2.close();
                }
            }
            cur.close();
        }
    }

    /**
     * Per podcast, rebuilds an EpisodeItem for each episode marked USERDOWNLOADED=1 and asks
     * PodcastUtils for its file. When the file is null or missing, it clears DOWNLOAD_ID,
     * DOWNLOAD_LOCATION and USERDOWNLOADED for that row.
     */
    private static void verifyDownloadedEpisodes(){
        Cursor cur = DbHelper.query("PODCASTS",
                new String[]{"PODCASTNAME", "FEEDURL"},
                null,
                null,
                null
        );
        if(cur != null){
            int count = cur.getCount();
            for(int i = 0; i < count; i++){
                cur.moveToPosition(i);

                Cursor cur2 = DbHelper.query("PODCASTEPISODES",
                        new String[]{"MEDIAURL", "TITLE"},
                        "USERDOWNLOADED = 1 AND FEEDURL=?",
                        new String[]{
                                cur.getString(1)
                        },
                        null
                );
                if(cur2 != null){
                    int c2 = cur2.getCount();
                    for(int j = 0; j < c2; j++){
                        cur2.moveToPosition(j);
                        EpisodeItem ei = new EpisodeItem();
                        ei.mediaUrl = AppUtils.decode(cur2.getString(0));
                        // The podcast name comes from the outer cursor, since the episode query
                        // does not select it.
                        ei.podcastName = AppUtils.decode(cur.getString(0));
                        ei.title = AppUtils.decode(cur2.getString(1));
                        File savePath = PodcastUtils.getEpisodeFile(ei);
                        if(savePath != null && savePath.exists()) {
                            continue;
                        }
                            ContentValues db = new ContentValues();
                            db.put("DOWNLOAD_ID", 0);
                            db.put("DOWNLOAD_LOCATION", "");
                            db.put("USERDOWNLOADED", false);
                            DbHelper.update(
                                    "PODCASTEPISODES",
                                    db,
                                    "MEDIAURL=?",
                                    new String[]{
                                            cur2.getString(0)
                                    }
                            );
                    }
                    cur2.close();
                }
            }
            cur.close();
        }
    }

    /**
     * Default shared preferences, assigned in onCreate and read by the notification, download and
     * scheduling code.
     */
    private SharedPreferences preferences;
    /**
     * Runs before any intent is handled, so every field that onHandleIntent depends on is ready by
     * then.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(
                this.getApplicationContext()
        );
        notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
        downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        // The platform's large-icon height sets the size of single and stitched notification
        // icons.
        iconSize = getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
        DbHelper.init(
                getApplicationContext()
        );
    }

    @Override
    public void onDestroy()
    {

        super.onDestroy();
    }

    /**
     * IntentService uses this name for its worker thread.
     */
    public PodcastService() {
        super("PodcastService");
    }

    /**
     * IntentService handles queued intents one at a time on its worker thread, so per-pass fields
     * are never shared by two intents at once.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {

        if(intent == null)
            return;

        long timestamp = 0;
            String action = intent.getAction();
        if("zplayer.refreshpodcast" == action)
        {
            // Per-pass state is reset because the same service instance can handle several queued
            // intents.
            this.notificationCount = 0;
            this.totalNewEpisodes = 0;
            this.notificationText = new StringBuilder();
            this.notifiedFeedImages.clear();
            this.pendingDownloads.clear();
            // Refresh eligibility uses a cutoff that AppUtils.refreshCutoff derives from the
            // interval setting (default index 2).
            final ArrayList feedUrlList = this.pdfr(
                    AppUtils.refreshCutoff(preferences.getInt("podcast_interval", 2))
            );


            // Tells listeners which feeds were processed; sent before the download phase, which
            // can take longer.
            Intent podcastsUpdateIntent = new Intent(
                    "zplayer.podcastsupdated"
            );

            podcastsUpdateIntent.putStringArrayListExtra(
                    "FEEDURL",feedUrlList
            );
            sendBroadcast(
                    podcastsUpdateIntent
            );
            // Runs after the refresh so newly stored episodes can be queued for auto-download.
            this.downloadEpisodes();
            int pd = 0;

            // Interval index to delay: 0→1 h, 1→3 h, 2→6 h (21,600,000 ms), 3→12 h, 4→24 h
            // (86,400,000 ms, within int range); any other value gives 0, scheduling the next
            // refresh for now.
            switch(preferences.getInt(
                    "podcast_interval",
                    2
            ))
            {
                case 0:
                    pd = 1000 * 60 * 60; //60 mins
                    break;
                case 1:
                    pd = pd = 1000 * 60 * 60 * 3;
                    break;
                case 2:
                    pd = pd = 1000 * 60 * 60 * 6;
                    break;
                case 3:
                    pd = pd = 1000 * 60 * 60 * 12;
                    break;
                case 4:
                    pd = pd = 1000 * 60 * 60 * 24;
                    break;
                default:
                    pd = 0;

            }

            timestamp = System.currentTimeMillis() + pd;
            AppUtils.scheduleNextRefresh(
                    this.getApplicationContext(),
                    timestamp
            );
        }
        else if("zplayer.refreshsinglepodcast" == action)
        {
            // A missing extras bundle or a failing refresh ends in the catch, so no broadcast is
            // sent.
            try {
                Bundle extra = intent.getExtras();
                String collectionId = extra.getString("COLLECTION_ID");
                String podcastName = extra.getString("PODCASTNAME");
                String feedUrl = extra.getString("FEEDURL");
                String feedImgUrl = extra.getString("FEEDIMGURL");
                extra.getString("OWNER");
                // Fast mode is passed to the refresh and suppresses the notification.
                boolean fastMode = extra.getBoolean("fastmode", false);

                RefreshResult refreshResult = PodcastUtils.refreshFeed(
                        this.getApplicationContext(),
                        feedUrl,
                        collectionId,
                        fastMode
                );

                String message = refreshResult.newEpisodes == 1 ? refreshResult.latestTitle : getString(R.string.new_episodes_added);

                if (!fastMode)
                    this.showDownloadNotification(podcastName, feedUrl, feedImgUrl, message, refreshResult);
                // Only this feed's URL is broadcast, with the same action and extra key as the
                // full refresh.
                ArrayList<String> feedUrlList = new ArrayList<>();
                feedUrlList.add(feedUrl);
                sendBroadcast(
                        new Intent(
                                "zplayer.podcastsupdated"
                        ).putStringArrayListExtra(
                                "FEEDURL",
                                feedUrlList
                        )
                );

            }catch(Exception e){e.printStackTrace();}

        }

    }
}
