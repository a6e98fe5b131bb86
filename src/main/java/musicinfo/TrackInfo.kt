package musicinfo

import de.umass.lastfm.Caller
import de.umass.util.StringUtilities

/** A track's Last.fm info (track.getInfo): the title of the album it is on and its wiki summary. */
class TrackInfo(val albumName: String?, val summary: String?) {
    companion object {
        /**
         * Looks the track up by its mbid, or else by artist and track name. Null when either name is
         * missing or Last.fm answers with an error.
         */
        fun fetch(artist: String?, trackOrMbid: String?, apiKey: String): TrackInfo? {
            val params = HashMap<String, String>()
            if (StringUtilities.isMbid(trackOrMbid)) {
                params["mbid"] = trackOrMbid!!
            } else {
                params["artist"] = artist ?: return null
                params["track"] = trackOrMbid ?: return null
            }
            val result = Caller.getInstance().call("track.getInfo", apiKey, params)
            if (!result.isSuccessful) return null
            val track = result.contentElement
            return TrackInfo(track.getChild("album")?.getChildText("title"), track.getChild("wiki")?.getChildText("summary"))
        }
    }
}
