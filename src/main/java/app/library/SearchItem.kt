package app.library

/**
 * One search hit: a local track, a podcast or a podcast episode. For a podcast, [artist] is its
 * owner; for an episode, its owner, with the podcast's name in [podcastTitle].
 */
class SearchItem : MutableTrack() {
    @JvmField
    var podcastTitle: String? = null
    @JvmField
    var feedUrl: String? = null
    @JvmField
    var imageUrl: String? = null
    @JvmField
    var genre: String? = null
    @JvmField
    var collectionId: String? = null
    @JvmField
    var hasArtwork = false
    var isPodcast = false
    var isEpisode = false
}
