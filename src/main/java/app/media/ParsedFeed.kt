package app.media

/**
 * One fetch of a podcast feed: the channel's fields and its parsed items. checkedAt is the hour
 * key of the fetch; it is also the id the podcast row and its episodes are stored under, which is
 * what lets a refresh skip podcasts already checked in the current hour.
 */
class ParsedFeed {
    var checkedAt = 0L
    val podcastId: Long
        get() = checkedAt
    val currentTime = System.currentTimeMillis()
    var latestEpisodeTime = 0L
    var artist: String? = null
    var title: String? = null
    var link: String? = null
    var email: String? = null
    var language: String? = null
    var generator: String? = null
    var subtitle: String? = null
    var summary: String? = null
    var category: String? = null
    var copyright: String? = null
    var imageUrl: String? = null
    /** The podcast row and the search screen read the category under this name. */
    val genre: String?
        get() = category
    var ownerId: String? = null
    var keywords: String? = null
    val items = ArrayList<TrackMetadata>()
}
