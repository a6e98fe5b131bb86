package app.media

/**
 * One episode to download: its feed, its media URL and the podcast's name.
 */
data class DownloadRequest(val feedUrl: String?, val mediaUrl: String?, val podcastName: String?)
