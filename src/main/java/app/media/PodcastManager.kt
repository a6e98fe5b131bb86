/*
 * Keeps a local podcast library in step with remote RSS feeds. fetchFeed downloads a feed with
 * OkHttp, parses its channel and item fields with Jsoup (items in parallel) and stores the channel
 * row, and refreshPodcast then inserts new episodes and deletes the ones gone from the feed,
 * matching them by media URL. The companion's refreshAll runs a full pass: notifyEpisodesNewerThan
 * refreshes subscribed feeds and passes one shared RefreshState into showNewEpisodeNotification,
 * then runMaintenance queues auto-downloads and clears local files. Downloads go through the
 * system DownloadManager into a per-podcast folder, and the local path is written to the episode
 * row. The network, database and Glide calls here are synchronous and block the calling thread.
 */
package app.media

import android.app.DownloadManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import app.database.PodcastEntity
import app.database.PodcastEpisodeEntity
import app.dialog.CircleArcDrawable
import app.library.DownloadTask
import app.library.Playable
import app.library.PodcastEpisodeHistory
import app.obdevan.and.zplayer.R
import app.obdevan.and.zplayer.db.AppDatabase
import com.bumptech.glide.Glide
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.safety.Safelist
import org.jsoup.select.Elements
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * Each instance holds the app database and preferences opened from the given context. The
 * companion helpers build a fresh instance for every call, so no state carries over between them
 * apart from the shared HTTP client.
 */
class PodcastManager(private val context: Context) {

    /**
     * The client and helpers here are shared by every instance. Most helpers build a
     * PodcastManager on the spot and delegate to it.
     */
    companion object {
        /**
         * Redirects are followed, so fetchFeed sees the final response.
         */
        private val feedClient: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(16000L, TimeUnit.MILLISECONDS)
            .readTimeout(16000L, TimeUnit.MILLISECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build()

        fun onEpisodeDownloaded(context: Context, url: String?, id: String?) {
            // Intentionally empty.
        }

        /**
         * Hands out the same client that fetchFeed uses, so callers share its timeouts and
         * redirect settings.
         */
        fun getHttpClient(): OkHttpClient {
            return feedClient
        }

        /**
         * Writes the playable's listenPosition and duration into the episode row through
         * insertDownloadRecord. Nothing is written when feedUrl or mediaUrl is null.
         */
        fun enqueueDownload(context: Context, playable: Playable) {
            PodcastManager(context).insertDownloadRecord(
                playable.feedUrl,
                playable.mediaUrl,
                playable.listenPosition,
                playable.duration
            )
        }

        /**
         * Refreshes one feed and, if asked, notifies about it. A fresh RefreshState is used for
         * each call, so podcastCount reaches only 1 and the single-podcast notification form is
         * always the one chosen.
         */
        @Throws(InterruptedException::class, ExecutionException::class)
        fun refreshFeed(context: Context, feed: String, notifyUser: Boolean) {
            val manager = PodcastManager(context)
            // A null result here means feed was null, so nothing is notified.
            val info = manager.refreshPodcast(feed) ?: return

            if (notifyUser) {
                // The podcast row is read after the refresh, so the title and image come from the
                // feed that was just stored.
                val podcast = manager.getPodcast(feed) ?: return
                // Exactly one new episode uses the task's path as the message. Any other count
                // uses the generic "new episodes" string.
                val text = if (info.progress == 1) {
                    info.path
                } else {
                    context.getString(R.string.new_episodes_added)
                }
                val result = RefreshState()
                manager.showNewEpisodeNotification(
                    result,
                    podcast.name,
                    podcast.owner,
                    podcast.feedUrl,
                    podcast.feedImageUrl,
                    text,
                    info
                )
            }
        }

        /**
         * Runs a complete pass. Subscribed feeds are refreshed and notified first, and maintenance
         * (auto-download, deletion of completed episodes, cleanup of missing files) comes after,
         * so it sees the episodes that were just inserted.
         */
        fun refreshAll(context: Context) {
            val manager = PodcastManager(context)
            val result = RefreshState()
            manager.notifyEpisodesNewerThan(result, MediaUtils.currentHourKey())
            manager.runMaintenance(result)
        }

        /**
         * The cover of one episode: the image its feed item named, or the feed's own.
         */
        fun getArtPath(context: Context, feedUrl: String?, episodeUrl: String?): String? {
            return AppDatabase.getDatabase(context).podcastEpisodeDao.getEpisode(feedUrl, episodeUrl)?.imageUrl
        }

        /**
         * Looks up the stored URL for the episode through getLocalPath and returns null when there
         * is no row.
         */
        fun getDownloadUrl(context: Context, podcast: String?, path: String?): String? {
            val remoteUrl = AppDatabase.getDatabase(context).podcastEpisodeDao.getLocalPath(podcast, path)
            return remoteUrl?.let {
                // Every "amp;" is removed first, so "x=1&amp;y=2" becomes "x=1&y=2" before any
                // remaining markup is cleaned out.
                Jsoup.clean(MediaUtils.htmlToText(it.replace("amp;".toRegex(), "")), Safelist.none())
                    .replace("&amp;".toRegex(), "&")
            }
        }
    }

    private val database = AppDatabase.getDatabase(context)
    private val preferences = AppPreferences(context)

    /**
     * A null feed URL short-circuits to null without touching the database.
     */
    fun getPodcast(feedUrl: String?): PodcastEntity? {
        if (feedUrl == null) return null
        return database.podcastDao.getPodcast(feedUrl)
    }

    /**
     * Both keys are needed. A null in either one returns null.
     */
    fun getEpisode(feedUrl: String?, episodeUrl: String?): Playable? {
        if (feedUrl == null || episodeUrl == null) {
            return null
        }
        return database.podcastEpisodeDao.getEpisodeInfo(feedUrl, episodeUrl)
    }

    /**
     * Only a null feed URL is rejected here. A null episodeUrl is passed on to the DAO.
     */
    fun getEpisodeRecord(feedUrl: String?, episodeUrl: String?): PodcastEpisodeEntity? {
        if (feedUrl == null) {
            return null
        }
        return database.podcastEpisodeDao.getEpisode(feedUrl, episodeUrl)
    }

    /**
     * Fetches and parses one feed and saves its channel row. If the response is not 2xx or has no
     * body, the feed comes back with only checkedAt set and nothing is saved. Network errors from
     * execute propagate, and parseItems can throw the declared exceptions.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun fetchFeed(feed_url: String, parseItems: Boolean): ParsedFeed {
        val feed = ParsedFeed()
        feed.checkedAt = MediaUtils.currentHourKey()
        // The request sends a desktop-browser user-agent header instead of OkHttp's default one.
        val request = Request.Builder()
            .get()
            .url(feed_url)
            .header(
                "user-agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36"
            )
            .build()
        // use closes the response, and with it the body stream, on every path, including the early
        // returns.
        feedClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return feed
            val body = response.body ?: return feed
            body.byteStream().use { stream ->
                val document = Jsoup.parse(stream, "UTF-8", feed_url)
                parseChannelInfo(document, feed, parseItems)
                // The channel row is saved here even when parseItems is false. refreshPodcast
                // saves it again after inserting the episodes.
                savePodcastFeed(feed_url, feed)
            }
        }
        return feed
    }

    /**
     * Fills the ParsedFeed's channel fields and, when requested, its items. Jsoup's "a|b" selector
     * form matches namespaced tags such as itunes:owner. A missing element leaves a field empty or
     * null and does not throw.
     */
    private fun parseChannelInfo(document: Document, feed: ParsedFeed, parseItems: Boolean) {
        val owner: Element? = document.select("itunes|owner").first()
        // The artist comes from itunes:owner/itunes:name first. When that is null or empty,
        // itunes:author is used instead.
        feed.artist = owner?.select("itunes|name")?.first()?.text()
        if (StringUtils.isNullOrEmpty(feed.artist)) {
            try {
                feed.artist = document.select("itunes|author").first()?.text()
            } catch (ignored: Exception) {
            }
        }
        // A missing title stays null, so the checks for a page that is not a feed see it.
        feed.title = document.select("title").first()?.text()?.let { stripHtml(it) }
        // Only the text of the first link element is taken. A missing link element gives "", not
        // null.
        feed.link = document.select("link").first()?.text() ?: ""
        feed.email = stripHtml(owner?.select("itunes|email")?.first()?.text())
        feed.language = stripHtml(document.select("language").first()?.text())
        feed.generator = stripHtml(document.select("generator").first()?.text())
        feed.subtitle = stripHtml(document.select("itunes|subtitle").first()?.text())
        feed.summary = stripHtml(document.select("itunes|summary").first()?.text())
        // The plain description replaces the itunes summary only when it is longer. For example, a
        // 40-character summary and a 300-character description leave summary set to the
        // description text.
        try {
            val longSummary = document.select("description").first()?.text() ?: ""
            if (StringUtils.isNotNullOrEmpty(longSummary)) {
                val currentSummary = feed.summary
                if (currentSummary == null || currentSummary.length < longSummary.length) {
                    feed.summary = longSummary
                }
            }
        } catch (ignored: Exception) {
        }
        feed.category = stripHtml(document.select("itunes|category").first()?.attr("text"))
        feed.copyright = document.select("copyright").first()?.text()
        feed.imageUrl = document.select("itunes|image").first()?.attr("href")

        if (parseItems) {
            val itemNodes = document.select("item")
            feed.items.addAll(parseItems(itemNodes))
            // latestEpisodeTime is the newest item date, but never below currentTime. For example,
            // an item maximum of 500 and a currentTime of 700 give 700. With no items the maximum
            // counts as 0.
            var latestUpdateTime = feed.items.maxOfOrNull { it.dateAdded } ?: 0L
            feed.latestEpisodeTime = latestUpdateTime.coerceAtLeast(feed.currentTime)
        }
    }

    /**
     * Parses items in parallel on a pool of max(cores, 2) threads, so 1 core gives 2 threads and 8
     * cores give 8. Items with no enclosure are skipped before submission. The results keep feed
     * order because the futures are read in submit order, and a null result is dropped.
     */
    private fun parseItems(items: Elements): ArrayList<TrackMetadata> {
        val cpus = Runtime.getRuntime().availableProcessors()
        val executor = Executors.newFixedThreadPool(cpus.coerceAtLeast(2))
        val itemsList = ArrayList<TrackMetadata>()
        try {
            val tasks = mutableListOf<Future<TrackMetadata?>>()
            for (item in items) {
                if (!item.select("enclosure").isEmpty()) {
                    tasks.add(executor.submit(Callable { parseItem(item) }))
                }
            }
            for (future in tasks) {
                // get blocks until that item is parsed. A failure inside parseItem comes out here
                // as an ExecutionException and stops the loop.
                future.get()?.let { itemsList.add(it) }
            }
        } finally {
            // shutdown in finally releases the pool threads even when a future throws.
            executor.shutdown()
        }
        return itemsList
    }

    /**
     * Maps one RSS item onto a TrackMetadata. The fields are reused under their own names:
     * composer holds the enclosure URL, genre the date text, artist the title, path the duration
     * text, and so on. createEpisodeRecord copies them back out. Returns null only when the item
     * has no enclosure element.
     */
    private fun parseItem(entry: Element): TrackMetadata? {
        val item = TrackMetadata()
        val audioUrl = entry.select("enclosure")
            .first()
            ?.attr("url") ?: return null

        // This URL becomes the episode's mediaUrl, the key refreshPodcast uses to tell new
        // episodes from removed ones.
        item.composer = audioUrl
        val publishDate = entry.select("pubDate").first()?.text()
        // genre starts as the raw pubDate text and keeps it when neither date pattern below
        // parses.
        item.genre = publishDate
        if (publishDate != null) {
            // RFC 822 style with seconds is tried first, then the same pattern without seconds. On
            // success, dateAdded holds epoch milliseconds and genre a locale-formatted day string.
            // If both fail, dateAdded keeps its default.
            val format = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US)
            val prettyFormat = SimpleDateFormat("EEEE, d MMM, yyyy", Locale.getDefault())
            try {
                item.dateAdded = format.parse(publishDate).time
                item.genre = prettyFormat.format(Date(item.dateAdded))
            } catch (ignored: Exception) {
                try {
                    item.dateAdded = SimpleDateFormat(
                        "EEE, d MMM yyyy HH:mm Z",
                        Locale.US
                    ).parse(publishDate).time
                    item.genre = prettyFormat.format(Date(item.dateAdded))
                } catch (ignored: Exception) {
                }
            }
        }
        item.artist = stripHtml(entry.select("title").text())
        item.album = entry.select("itunes|author").text()
        val duration = entry.select("itunes|duration").first()
        if (duration != null) {
            var durationText = duration.text()
            // A bare number is read as seconds and formatted. For example, "1800" becomes
            // 1,800,000 ms before formatTime. Text with a colon, such as "30:00", is kept as is.
            // Non-numeric text without a colon formats as 0.
            if (!durationText.contains(":")) {
                var seconds = 0
                try {
                    seconds = durationText.toInt() * 1000
                } catch (ignored: Exception) {
                }
                durationText = MediaUtils.formatTime(seconds)
            }
            item.path = durationText
        }

        item.mimeType = entry.select("itunes|image").first()?.attr("href")
        // A missing itunes:explicit element is stored as "no".
        item.coverId = entry.select("itunes|explicit").first()?.text() ?: "no"
        // This is the enclosure's length attribute in bytes. With no enclosure the value is -1. A
        // missing or non-numeric attribute reads as "", so toLong throws and the value becomes 0.
        item.duration = try {
            entry.select("enclosure")
                .first()
                ?.attr("length")
                ?.toLong() ?: -1L
        } catch (ignored: Exception) {
            0L
        }
        item.lyricsUrl = entry.select("media|content")
            .select("media|rating")
            .first()
            ?.text() ?: ""
        item.title = entry.select("enclosure")
            .first()
            ?.attr("type") ?: ""
        // isFavorite ends up true unless the enclosure's type mentions "video". For example,
        // "audio/mpeg" gives true and "video/mp4" gives false.
        item.isFavorite = isNotVideo(item.title)
        try {
            item.lyrics = entry.select("itunes|summary").text()
            // The itunes summary is preferred. The description is used only when the summary is
            // empty.
            if (item.lyrics.isNullOrEmpty()) {
                item.lyrics = entry.select("description").text()
            }
            item.lyrics = stripHtml(item.lyrics)
            // artUrl gets a short preview. Text over 180 characters is cut to its first 180. Text
            // of 11 to 180 characters is kept whole. Text of 10 characters or fewer leaves artUrl
            // unset.
            if ((item.lyrics?.length ?: 0) > 180) {
                item.artUrl = item.lyrics?.substring(0, 180)
            } else if ((item.lyrics?.length ?: 0) > 10) {
                item.artUrl = item.lyrics
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // ownText takes only the element's direct text and skips text inside child tags.
        item.subtitle = entry.select("itunes|subtitle").first()?.ownText() ?: ""
        item.sourceUrl = entry.select("description").first()?.ownText()
        return item
    }

    /**
     * Null input, or any failure while lowercasing, counts as not video.
     */
    private fun isNotVideo(value: String?): Boolean {
        if (value == null) {
            return true
        }
        return try {
            !value.lowercase(Locale.getDefault()).contains("video")
        } catch (ignored: Exception) {
            true
        }
    }

    /**
     * Writes the channel row, creating it when no row exists for the URL. A feed with a null title
     * (a page that is not a feed) saves nothing, because the return comes before any field is set.
     */
    private fun savePodcastFeed(feedUrl: String, feed: ParsedFeed) {
        val dao = database.podcastDao
        val entity = dao.getPodcast(feedUrl) ?: PodcastEntity(feedUrl)
        // The row is treated as new when its podcastId is 0. This is decided before podcastId is
        // overwritten below.
        val newPodcast = entity.podcastId == 0L
        var latestUpdateTime = feed.items.maxOfOrNull { it.dateAdded } ?: 0L
        // publishDate uses the same rule as latestEpisodeTime: the newest item date, but never
        // below currentTime.
        val publishDate = latestUpdateTime.coerceAtLeast(feed.currentTime)
        if (feed.title == null) return

        entity.feedUrl = feedUrl
        entity.name = feed.title
        entity.podcastId = feed.podcastId
        entity.publishDate = publishDate
        entity.owner = feed.artist
        entity.language = feed.language
        entity.genre = feed.genre
        entity.ownerId = feed.ownerId
        entity.description = feed.summary
        entity.copyright = feed.copyright
        entity.website = feed.link
        entity.contactInfo = feed.email
        entity.language = feed.language
        entity.feedImageUrl = feed.imageUrl
        entity.keyWords = feed.keywords
        entity.subtitle = feed.subtitle

        // Only new rows get the default settings. Existing rows keep the user's settings, because
        // the assignments above do not touch them.
        if (newPodcast) {
            entity.isDeletePlayed = false
            entity.isHidePlayed = false
            entity.isAutoDownload = false
            entity.isAlwaysRefresh = false
            entity.episodesToKeep = 0L
            dao.insertPodcast(entity)
        } else {
            dao.updatePodcast(entity)
        }
    }

    /**
     * These helpers stamp the current time in milliseconds into one episode or feed column through
     * the named DAO call.
     */
    fun markEpisodeNew(feed: String, mediaUrl: String) {
        database.podcastEpisodeDao.updateQueuePosition(feed, mediaUrl, System.currentTimeMillis())
    }

    fun updateEpisodeTimestamp(feed: String, mediaUrl: String) {
        database.podcastEpisodeDao.updateFileSize(feed, mediaUrl, System.currentTimeMillis())
    }

    fun markPodcastUpdated(feed: String) {
        database.podcastEpisodeDao.updateLastChecked(feed, System.currentTimeMillis())
    }

    fun resetPodcastState(feed: String) {
        database.podcastEpisodeDao.clearEpisodes(feed)
    }

    fun observePodcast(feedurl: String): LiveData<PodcastEntity?> {
        return database.podcastDao.observePodcast(feedurl)
    }

    fun observeEpisodes(feedurl: String): LiveData<List<Playable>?> {
        return database.podcastEpisodeDao.observeEpisodes(feedurl)
    }

    fun observeAllPodcasts(): LiveData<List<PodcastEpisodeHistory>> {
        return database.podcastDao.observePodcastSummaries()
    }

    /**
     * Counters and collections that build up across successive showNewEpisodeNotification calls
     * during one refresh pass. The caller creates one per pass and passes the same instance for
     * every podcast.
     */
    class RefreshState {
        var podcastCount = 0
        var episodeCount = 0
        val text = StringBuilder()
        val links: MutableList<String?> = ArrayList()
        val items: ArrayList<DownloadRequest> = ArrayList()
        private val title: String = "ZPlayer Podcasts"
    }

    /**
     * Jsoup.clean removes every tag and escapes "&" as "&amp;", and the replace turns it back. For
     * example, "<b>Tom &amp; Jerry</b>" becomes "Tom & Jerry". Null input becomes "".
     */
    private fun stripHtml(value: String?): String {
        val safeValue = value ?: ""
        return Jsoup.clean(safeValue, Safelist.none())
            .replace("&amp;".toRegex(), "&")
    }

    /**
     * Flags an existing row as subscribed. If no row changed, the given entity is inserted with a
     * new podcastId. Returns false only for a null URL.
     */
    fun subscribePodcast(feedUrl: String?, podcast: PodcastEntity): Boolean {
        if (feedUrl == null) return false
        if (database.podcastDao.updateSubscribed(feedUrl, true) > 0) {
            MediaUtils.logDebug("YAY YAY YAY YAY YAY YAY YAY YAY YAY YAY")
        } else {
            val dao = database.podcastDao
            podcast.podcastId = MediaUtils.currentHourKey()
            podcast.feedUrl = feedUrl
            podcast.isSubscribed = true
            dao.insertPodcast(podcast)
        }
        return true
    }

    fun observePodcasts(): LiveData<List<PodcastEntity>?> {
        return database.podcastDao.getAllPodcasts()
    }

    /**
     * Cancels the podcast's notification and removes its rows and, optionally, its folder. Returns
     * true even when no podcast or title is stored, in which case nothing is removed.
     */
    fun unsubscribePodcast(feedUrl: String?, removeFiles: Boolean): Boolean {
        if (feedUrl == null) return false

        val item = getPodcast(feedUrl) ?: return true
        val title = item.name ?: return true
        val manager = NotificationManagerCompat.from(context)

        // The notification id is the title's hashCode, the same id the single-podcast notification
        // uses.
        manager.cancel(title.hashCode())
        database.podcastDao.deleteSearchHistory(feedUrl)
        database.podcastEpisodeDao.deleteEpisodesByFeed(feedUrl)
        if (removeFiles) {
            MediaUtils.deletePodcastFolder(context, title)
        }
        return true
    }

    /**
     * Does nothing unless both keys are non-null.
     */
    private fun insertDownloadRecord(feedUrl: String?, episodeUrl: String?, fileSize: Long, queuePosition: Long) {
        if (feedUrl != null && episodeUrl != null) {
            database.podcastEpisodeDao.updateProgress(
                feedUrl,
                episodeUrl,
                fileSize,
                queuePosition,
                System.currentTimeMillis()
            )
        }
    }

    fun updatePodcastSettings(
        feedUrl: String?,
        deletePlayed: Boolean,
        hidePlayed: Boolean,
        autoDownload: Boolean,
        alwaysRefresh: Boolean
    ) {
        // The arguments follow the DAO's parameter order, which differs from this method's:
        // autoDownload comes before alwaysRefresh, and hidePlayed is last.
        database.podcastDao.updateSettings(
            feedUrl,
            deletePlayed,
            autoDownload,
            alwaysRefresh,
            hidePlayed
        )
    }

    fun updateEpisodeTime(feedUrl: String?, episodeUrl: String?) {
        database.podcastEpisodeDao.updatePlayed(feedUrl, episodeUrl, System.currentTimeMillis())
    }

    /**
     * The folder is found by podcast name, while the row update uses the feed URL.
     */
    fun deletePodcast(name: String, feed: String) {
        MediaUtils.deletePodcastFolder(context, name)
        database.podcastEpisodeDao.markAsPlayed(feed)
    }

    fun deleteEpisode(feed: String, mediaUrl: String) {
        val dao = database.podcastEpisodeDao
        // updateLocalPath runs only when the episode row exists.
        if (dao.getEpisode(feed, mediaUrl) != null) {
            dao.updateLocalPath(feed, mediaUrl)
        }
    }

    /**
     * Cancels the notification, optionally deletes the folder, then deletes the podcast row and
     * its episodes. If removeFiles is set and the name is null, the method returns before any row
     * is deleted. Exceptions are printed and not rethrown.
     */
    fun removePodcast(feed: String, removeFiles: Boolean) {
        try {
            val dao = database.podcastDao
            val podcast = dao.getPodcast(feed) ?: return
            NotificationManagerCompat.from(context).cancel(podcast.name.hashCode())
            if (removeFiles) {
                MediaUtils.deletePodcastFolder(context, podcast.name ?: return)
            }

            dao.deletePodcast(podcast)
            database.podcastEpisodeDao.deleteEpisodesByFeed(feed)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Queues one episode with DownloadManager and records the local path. Returns false when there
     * is no external podcasts directory, a key is null, the URL does not start with "http" (https
     * passes), the podcast or episode row is missing, or the URL has no last path segment or the
     * podcast has no name.
     */
    fun downloadEpisode(
        feedUrl: String?,
        episodeUrl: String?,
        autoDownload: Boolean,
        allowMetered: Boolean
    ): Boolean {
        MediaUtils.logDebug("download $feedUrl -> $episodeUrl")

        val storageDirs = context.getExternalFilesDirs(Environment.DIRECTORY_PODCASTS)
        if (storageDirs.isEmpty() || feedUrl == null || episodeUrl == null) {
            return false
        }

        val root = storageDirs[0]
        if (!episodeUrl.startsWith("http")) return false
        val remoteUri = Uri.parse(episodeUrl)
        val podcast = database.podcastDao.getPodcast(feedUrl) ?: return false
        val dao = database.podcastEpisodeDao
        val episode = dao.getEpisode(feedUrl, episodeUrl) ?: return false
        val fileName = remoteUri.lastPathSegment ?: return false
        val folderName = MediaUtils.sanitizeFileName(podcast.name ?: return false)
        // mkdir creates only this one folder, and its result is not checked. An existing folder is
        // fine.
        File(root, folderName).mkdir()

        // File name is the episode title's hash plus the remote file's extension, if it has one
        val extensionStart = fileName.lastIndexOf(".")
        // For example, a URL ending in "ep12.mp3" and a title hashing to -42 give
        // "<folder>/42.mp3". A segment with no dot gives no extension. A null title hashes as 0.
        val localFile = File(
            root,
            folderName + File.separator + Math.abs(episode.title?.hashCode() ?: 0) +
                (if (extensionStart >= 0) fileName.substring(extensionStart) else "")
        )

        // An episode that already has a download location returns success without queuing again.
        if (episode.downloadLocation != null) {
            return true
        }

        // If the target file is already on disk, the path is only recorded and no new download is
        // queued.
        if (!localFile.exists()) {
            val request = DownloadManager.Request(remoteUri)
                .setTitle(episode.title)
                .setDescription(podcast.name)
                .setRequiresCharging(false)
                .setRequiresDeviceIdle(false)
                .setAllowedOverRoaming(false)
                .setAllowedOverMetered(!allowMetered)
                .setDestinationUri(Uri.fromFile(localFile))

            val downloader = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val id = downloader.enqueue(request)
            // The path is recorded as soon as the request is queued, before the download finishes.
            // removeMissingFiles later clears it if the file never appears.
            dao.updateDownloadInfo(feedUrl, episodeUrl, localFile.path, autoDownload)
            return id > 0
        }

        dao.updateDownloadInfo(feedUrl, episodeUrl, localFile.path, autoDownload)
        return true
    }

    fun downloadPlayable(source: Playable?, autoDownload: Boolean): Boolean {
        if (source == null) return false
        val allowMetered = preferences.isDownloadWifi
        return downloadEpisode(source.feedUrl, source.mediaUrl, autoDownload, allowMetered)
    }

    fun observeDownloads(): LiveData<MutableList<PodcastEpisodeHistory>?> {
        return database.podcastEpisodeDao.observeAllEpisodes()
    }

    fun countEpisodes(feed: String): Int {
        return database.podcastEpisodeDao.countEpisodes(feed)
    }

    /**
     * Each step runs in its own try, so a failure in one still lets the later steps run. All three
     * steps work on the same list of subscribed podcasts.
     */
    private fun runMaintenance(result: RefreshState) {
        val podcasts = database.podcastDao.getSubscribedPodcasts()
        try {
            autoDownloadEpisodes(result, podcasts)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            deleteMarkedEpisodes(podcasts)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            removeMissingFiles(podcasts)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For podcasts with auto-download on, the newest episodes are queued and older downloaded
     * files are deleted. Downloads start after every podcast is scanned. The removed episodes'
     * paths are cleared only after that.
     */
    private fun autoDownloadEpisodes(result: RefreshState, podcasts: List<PodcastEntity>) {
        val dao = database.podcastEpisodeDao
        val removedEpisodes = ArrayList<PodcastEpisodeEntity>()
        for (podcast in podcasts.filter { it.isAutoDownload }) {
            // A keep count of 0 is treated as 1 for this pass. The change is made on the in-memory
            // entity only.
            if (podcast.episodesToKeep == 0L) {
                podcast.episodesToKeep = 1L
            }
            var index = 0
            // Episodes are walked in descending publishedDate order. The first episodesToKeep are
            // queued for download. Files of the rest are deleted unless userDownloaded is set.
            for (episode in dao.getEpisodes(podcast.feedUrl).sortedByDescending { it.publishedDate }) {
                // For example, with episodesToKeep 2 and five episodes, indexes 0 and 1 are
                // queued, and 2 to 4 have their files deleted unless the user downloaded them.
                if (index++ < podcast.episodesToKeep) {
                    result.items.add(DownloadRequest(episode.feedUrl, episode.mediaUrl, podcast.name))
                    continue
                }

                if (!episode.isUserDownloaded && deleteEpisodeFile(podcast, episode)) {
                    removedEpisodes.add(episode)
                }
            }
        }

        if (result.items.size > 0) {
            downloadItems(result.items)
        }

        for (episode in removedEpisodes) {
            dao.updateLocalPath(episode.feedUrl, episode.mediaUrl)
        }
    }

    /**
     * Deletes the files of episodes marked as completely listened and clears their stored path. If
     * the file cannot be deleted, the path is kept so a later pass can try again.
     */
    private fun deleteMarkedEpisodes(podcasts: List<PodcastEntity>) {
        val dao = database.podcastEpisodeDao
        for (podcast in podcasts) {
            for (episode in dao.getEpisodes(podcast.feedUrl).filter { it.isUserListenCompleted }) {
                val localPath = episode.downloadLocation ?: continue
                MediaUtils.logDebug("Found episode which can be deleted [${episode.owner} , ${episode.title}]")
                if (!File(localPath).delete()) {
                    continue
                }
                dao.updateLocalPath(podcast.feedUrl, episode.mediaUrl)
            }
        }
    }

    /**
     * Clears the stored path of every episode whose file is no longer on disk, so the path tracks
     * the file system.
     */
    private fun removeMissingFiles(podcasts: List<PodcastEntity>) {
        val dao = database.podcastEpisodeDao
        for (podcast in podcasts) {
            for (episode in dao.getEpisodes(podcast.feedUrl)) {
                val localPath = episode.downloadLocation ?: continue
                try {
                    if (!File(localPath).exists()) {
                        dao.updateLocalPath(episode.feedUrl, episode.mediaUrl)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Every item is queued with autoDownload set to false, using the stored download_wifi
     * preference.
     */
    private fun downloadItems(items: List<DownloadRequest>) {
        MediaUtils.logDebug("download ${items.size} items")
        val allowMetered = preferences.getBooleanPref("download_wifi", false)
        for (item in items) {
            downloadEpisode(item.feedUrl, item.mediaUrl, false, allowMetered)
        }
    }

    /**
     * Returns true only when the file existed and was handed to deletePodcastFile. A missing path,
     * a missing file or an exception gives false.
     */
    private fun deleteEpisodeFile(podcast: PodcastEntity, episode: PodcastEpisodeEntity): Boolean {
        val localPath = episode.downloadLocation ?: return false
        return try {
            if (File(localPath).exists()) {
                MediaUtils.deletePodcastFile(context, localPath)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Fetches the feed and applies it to the episode table. The returned task holds the parsed
     * item count in retryCount, the number of inserted rows in progress, and in isEnabled whether
     * the notification step should fire. Returns null only for a null URL.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun refreshPodcast(podcastUrl: String?): DownloadTask? {
        if (podcastUrl == null) return null
        val downloadTask = DownloadTask()

        // The row is read before fetchFeed, because fetchFeed saves the channel and would
        // otherwise replace the publishDate being compared below.
        val podcast = database.podcastDao.getPodcast(podcastUrl)
        val feed: ParsedFeed = fetchFeed(podcastUrl, true)
        downloadTask.retryCount = feed.items.size
        downloadTask.isEnabled = false
        downloadTask.progress = 0
        val dao = database.podcastEpisodeDao

        if (feed.items.size > 0) {
            // enabled gates the notification in notifyPodcast. It is true only when the
            // publishDate stored before this fetch is earlier than the feed's currentTime. A
            // podcast with no stored row
            // counts as 0.
            downloadTask.isEnabled = (podcast?.publishDate ?: 0L) < feed.currentTime

            // On the first load every item is inserted. The inserts and the channel save share one
            // transaction.
            if (dao.countEpisodes(podcastUrl) == 0) {
                database.runInTransaction(Runnable {
                    for (item in feed.items) {
                        val episode = createEpisodeRecord(item, feed, podcastUrl, true)
                        if (dao.insertEpisode(episode) != -1L) {
                            downloadTask.progress++
                        }
                    }
                    savePodcastFeed(podcastUrl, feed)
                })
            } else {
                // Episodes are matched by media URL. For example, stored [a, b] and remote [b, c]
                // give new [c] and removed [a]. a is deleted and only c is inserted. The deletions
                // run outside the transaction.
                val existingUrls = dao.getEpisodes(podcastUrl).map { it.mediaUrl }
                val remoteUrls = feed.items.map { it.composer }
                val newUrls = remoteUrls.toMutableList()
                newUrls.removeAll(existingUrls)
                val removedUrls = existingUrls.toMutableList()
                removedUrls.removeAll(remoteUrls)
                for (removedUrl in removedUrls) {
                    dao.deleteEpisode(podcastUrl, removedUrl)
                }
                database.runInTransaction(Runnable {
                    for (item in feed.items) {
                        if (newUrls.contains(item.composer)) {
                            val row = createEpisodeRecord(item, feed, podcastUrl, true)
                            // An insert that returns -1 is not counted in progress.
                            if (dao.insertEpisode(row) != -1L) {
                                downloadTask.progress++
                            }
                        }
                    }
                    savePodcastFeed(podcastUrl, feed)
                })
            }
        }
        return downloadTask
    }

    /**
     * Copies the TrackMetadata fields into an episode row. Both calls here pass isNew as true, so
     * each row starts unlistened, not downloaded, with position 0, and with publishedDate set to
     * the parsed epoch time.
     */
    private fun createEpisodeRecord(
        item: TrackMetadata,
        feed: ParsedFeed,
        feedUrl: String,
        isNew: Boolean
    ): PodcastEpisodeEntity {
        val episode = PodcastEpisodeEntity()
        episode.id = feed.podcastId
        episode.title = item.artist
        episode.feedUrl = feedUrl
        episode.publishDate = item.genre
        episode.description = item.sourceUrl
        episode.subtitle = item.subtitle
        episode.summary = item.artUrl
        episode.explicit = item.coverId
        episode.mediaUrl = item.composer
        episode.mediaSize = item.duration
        episode.mediaType = item.title
        episode.mediaDuration = item.path
        episode.mediaRating = item.lyricsUrl
        episode.owner = feed.artist
        episode.author = item.album
        episode.isAudio = item.isFavorite
        // An item without its own image falls back to the feed's image.
        episode.imageUrl = item.mimeType ?: feed.imageUrl

        if (isNew) {
            episode.isListened = false
            episode.isUserDownloaded = false
            episode.downloadLocation = null
            episode.userListenPosition = 0
            episode.isUserListenCompleted = false
            episode.userLastDate = 0
            episode.publishedDate = item.dateAdded
        }

        return episode
    }

    /**
     * Adds one podcast's result to params and posts a notification. The first podcast in a pass
     * gets its own notification, keyed by the title's hashCode. From the second one on, a summary
     * notification lists the titles and shows a cover collage. Returns early when progress is
     * below 1 or the PodcastNotify preference is off.
     */
    fun showNewEpisodeNotification(
        params: RefreshState,
        podcastTitle: String?,
        author: String?,
        feedUrl: String?,
        imageUrl: String?,
        updateText: String?,
        epido: DownloadTask
    ) {
        val notificationObj = PlayerNotification(context)

        val newEpisodes = epido.progress
        val downloadedEpisodes = epido.progress

        if (downloadedEpisodes < 1 || !preferences.getBooleanPref("PodcastNotify", true)) {
            return
        }

        // For example, podcasts A with 3 episodes and B with 2 give podcastCount 2, episodeCount 5
        // and text "A, B" once B is added.
        params.podcastCount++
        params.episodeCount += downloadedEpisodes
        params.text.append(podcastTitle)
        params.links.add(imageUrl)

        var multiple = false
        if (params.podcastCount > 1) {
            multiple = true
        }

        // When the second podcast arrives, cancelNotification runs before the summary is shown. On
        // later podcasts the summary is only replaced.
        if (params.podcastCount == 2) {
            notificationObj.cancelNotification()
        }

        // The request code is the current time in milliseconds cut to an Int, so successive
        // PendingIntents get different codes and are not merged.
        val random: Int = System.currentTimeMillis().toInt()
        // The screens are named, not referenced, so this helper builds without them.
        val mainActivityClass = if (multiple) {
            "app.obdevan.and.zplayer.PodcastsList"
        } else {
            "app.obdevan.and.zplayer.PodcastSelected"
        }
        val viewPodcastIntent = Intent().setClassName(context, mainActivityClass)
        viewPodcastIntent.action = Intent.ACTION_VIEW
        viewPodcastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        if (!multiple) {
            viewPodcastIntent.putExtra("PODCASTNAME", podcastTitle)
            viewPodcastIntent.putExtra("FEEDURL", feedUrl)
            viewPodcastIntent.putExtra("FEEDIMGURL", imageUrl)
        }

        viewPodcastIntent.addCategory(Intent.CATEGORY_DEFAULT)

        val pendingIntent = PendingIntent.getActivity(
            context,
            random,
            viewPodcastIntent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        val iconSize = context.resources.getDimensionPixelSize(
            android.R.dimen.notification_large_icon_height
        )
        val notify: NotificationCompat.Builder =
            notificationObj.createNotificationBuilder(context)
        notify.setContentIntent(pendingIntent)
        if (!multiple) {
            notify.setLargeIcon(loadBitmap(imageUrl, iconSize))
            var msg: String
            // One episode shows updateText, or the generic string when it is null. More episodes
            // show the count in front, for example "3 " followed by updateText.
            if (downloadedEpisodes == 1) {
                msg = updateText ?: context.getString(R.string.new_episodes_added)
            } else {
                msg = downloadedEpisodes.toString() + " " + updateText
            }
            notify.setContentTitle(msg)
            notify.setContentText(podcastTitle)
            notify.setNumber(newEpisodes)
            // Cancelling first, then notifying under the same id, replaces any earlier
            // notification for this podcast.
            notificationObj.cancel(podcastTitle.hashCode())
            notificationObj.notify(
                podcastTitle.hashCode(),
                notify.build()
            )
        } else {
            notify.setLargeIcon(createCoverCollage(params.links, iconSize))
            notify.setContentTitle(params.episodeCount.toString() + " " + context.getString(R.string.new_episodes_added))
            notify.setContentText(params.text)
            notify.setNumber(params.podcastCount)
            notificationObj.showNotification(notify.build())
        }

        // The separator is added after each title, so the next podcast's title is appended as ",
        // B".
        params.text.append(", ")
    }

    /**
     * Refreshes only subscribed podcasts whose podcastId is below checkedAt, and shares one
     * RefreshState across them.
     */
    private fun notifyEpisodesNewerThan(result: RefreshState, checkedAt: Long) {
        val podcasts = database.podcastDao.getSubscribedPodcasts()
        val eligiblePodcasts = podcasts.filter { podcast -> podcast.podcastId < checkedAt }
        for (podcast in eligiblePodcasts) {
            notifyPodcast(result, podcast)
        }
    }

    private fun notifyPodcast(result: RefreshState, podcast: PodcastEntity) {
        // Any failure is printed and swallowed, so one broken feed does not stop the rest of the
        // loop.
        try {
            val info = refreshPodcast(podcast.feedUrl)
            if (info != null && info.isEnabled) {
                val text = if (info.progress == 1) {
                    info.path
                } else {
                    context.getString(R.string.new_episodes_added)
                }
                showNewEpisodeNotification(
                    result,
                    podcast.name,
                    podcast.owner,
                    podcast.feedUrl,
                    podcast.feedImageUrl,
                    text,
                    info
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Glide's get blocks until the image is loaded at size by size. Any failure, including a null
     * URL, returns a gray circle drawn on a blank bitmap of the same size.
     */
    private fun loadBitmap(url: String?, size: Int): Bitmap {
        try {
            return Glide.with(context)
                .asBitmap()
                .load(url)
                .error(CircleArcDrawable(false, 0, 2, null))
                .submit(size, size)
                .get()
        } catch (ignored: Exception) {
            val fallback = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val shape = CircleArcDrawable(true, Color.GRAY)
            shape.draw(Canvas(fallback))
            return fallback
        }
    }

    /**
     * Draws up to four covers onto one size by size bitmap. Two covers put the second at the right
     * half. Three put two half-size covers in the left column and the third at the right half.
     * Four or more fill a 2 by 2 grid from the first four. Fewer than two leave the bitmap blank.
     */
    private fun createCoverCollage(urls: List<String?>, size: Int): Bitmap {
        val collage = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(collage)
        if (urls.size == 2) {
            canvas.drawBitmap(loadBitmap(urls[0], size), 0f, 0f, null)
            canvas.drawBitmap(loadBitmap(urls[1], size), size / 2f, 0f, null)
        } else if (urls.size == 3) {
            canvas.drawBitmap(loadBitmap(urls[0], size / 2), 0f, 0f, null)
            canvas.drawBitmap(loadBitmap(urls[1], size / 2), 0f, size / 2f, null)
            canvas.drawBitmap(loadBitmap(urls[2], size), size / 2f, 0f, null)
        } else if (urls.size >= 4) {
            canvas.drawBitmap(loadBitmap(urls[0], size / 2), 0f, 0f, null)
            canvas.drawBitmap(loadBitmap(urls[1], size / 2), size / 2f, 0f, null)
            canvas.drawBitmap(loadBitmap(urls[2], size / 2), 0f, size / 2f, null)
            canvas.drawBitmap(loadBitmap(urls[3], size / 2), size / 2f, size / 2f, null)
        }
        return collage
    }
}
