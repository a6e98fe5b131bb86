package app.data

import app.library.RadioStation
import app.media.ArtistInfoService
import app.media.MediaUtils
import app.media.PlsParser
import app.media.ShoutcastInfo
import org.jsoup.nodes.Element
import org.jsoup.select.Elements
import java.io.IOException

/**
 * Radio stations by what they play, from the Shoutcast directory: its search page finds the
 * stations whose name, genre or artist on air holds the query, its now-playing call
 * (ShoutcastInfo) tells the track each one plays, and its playlist mirror gives the stream.
 */
class StationRepository {

    /**
     * One element per station found for q, with the children station_id, callsign (the station's
     * name), genre, artist and title (of the track on air). Throws when the search page can't be
     * read.
     */
    fun fetchStationElements(q: String): Elements {
        val page = ArtistInfoService.fetchDocument(SEARCH_URL + MediaUtils.urlEncode(q))
            ?: throw IOException("Station search failed for $q")
        val found = Elements()
        for (row in page.select("div.dirlist")) {
            val play = row.select("a.playbutton, a.playbutton1")
            // the play link is tunein.pls?ID
            val id = play.attr("href").substringAfter('?', "")
            if (id.isEmpty()) continue
            val station = RadioStation()
            station.stationId = id.toLong()
            val onAir = ShoutcastInfo.buildTrackInfo(station)
            val e = Element("station")
            e.appendElement("station_id").text(id)
            e.appendElement("callsign").text(play.attr("name"))
            e.appendElement("genre").text(row.select("div.dirtype").text())
            e.appendElement("artist").text(onAir.artist ?: "")
            e.appendElement("title").text(onAir.title ?: "")
            found.add(e)
        }
        return found
    }

    /**
     * The artists on air whose name holds q, each once and at most limit of them, as elements
     * whose text is the name.
     */
    fun searchArtists(q: String, limit: Int): List<Element>? =
        fetchStationElements(q).select("artist")
            .filter { it.text().contains(q.trim(), ignoreCase = true) }
            .distinctBy { it.text().lowercase() }
            .take(limit)

    companion object {
        private const val SEARCH_URL = "http://www.shoutcast.com/Internet-Radio/"

        /**
         * Sets the station's stream to the first entry of its directory playlist (and its name,
         * when unset, to its callsign) and returns it; null when the playlist gives no stream.
         */
        fun resolve(station: RadioStation): RadioStation? {
            val pls = MediaUtils.fetchPlaylist("http://www.shoutcast.com/tunein.pls?" + station.stationId)
            val streams = PlsParser(MediaUtils.downloadText(pls)).parse()
            if (streams == null || streams.size() == 0 || streams.valueAt(0).file.isNullOrEmpty()) return null
            station.stationStreamUrl = streams.valueAt(0).file
            // the directory names a station by its callsign
            if (station.stationName.isNullOrEmpty()) station.stationName = station.callsign
            return station
        }
    }
}
