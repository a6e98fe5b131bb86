/*
 * Builds now-playing RadioRdsData for a radio station from one of two sources. Stations flagged as
 * Dar get a fresh RadioRdsData filled from the Dar client's onNow answer. Other stations have
 * their current-track JSON fetched by a form POST through ArtistInfoService, and
 * fillStationFromJson parses it into the station's own rdsData. Fetch or parse failures are
 * printed, and whatever rdsData the station already held is returned.
 */
package app.media

import app.library.RadioRdsData
import app.library.RadioStation

import okhttp3.FormBody

import org.json.JSONObject

import dar.fm.Dar

import java.io.UnsupportedEncodingException

class ShoutcastInfo {
	companion object {
		@Throws(UnsupportedEncodingException::class)
		fun buildTrackInfo(station: RadioStation): RadioRdsData {
			return if (!station.isDarStation) {
				fillStationFromJson(station)
			} else {
				val onNow = Dar("YOUR_DAR_FM_PARTNER_TOKEN").onNow(station.callsign)
				val rdsData = RadioRdsData()
				// Joins with " - " only when both parts are present: artist "A" and title "B" give
				// "A - B", and an empty title leaves the artist alone.
				val artistTitle = onNow.artist + if (StringUtils.isNotNullOrEmpty(onNow.title)) {
					(if (StringUtils.isNotNullOrEmpty(onNow.artist)) " - " else "") + onNow.title
				} else ""
				rdsData.setSongTitle(artistTitle)
				rdsData.setStreamTitle(onNow.callsign)
				// The genre falls back from genre to ubergenre, then to showgenre.
				rdsData.setStreamGenre(when {
					StringUtils.isNotNullOrEmpty(onNow.genre) -> onNow.genre
					StringUtils.isNotNullOrEmpty(onNow.ubergenre) -> onNow.ubergenre
					else -> onNow.showgenre
				})
				rdsData.setStreamUrl(station.getStationStreamUrl())
				rdsData.setShowName(onNow.showname)
				rdsData.setShowGenre(onNow.showgenre)
				rdsData.setShowHost(onNow.showhost)
				rdsData.setTitle(onNow.title)
				rdsData.setArtist(onNow.artist)
				rdsData.setAlbum(onNow.album)
				MediaUtils.logDebug("OnNow -> $onNow")
				rdsData
			}
		}

		private fun fillStationFromJson(station: RadioStation): RadioRdsData {
			// A null fetch returns station.rdsData unchanged.
			val jsonString = fetchCurrentTrackJson(station.getStationId())
				?: return station.rdsData
			return fillStationFromJson(station, jsonString)
		}

		/** Fills station.rdsData from the directory's current-track answer, as RadioMetadataWorker broadcasts it. */
		fun fillStationFromJson(station: RadioStation, jsonString: String): RadioRdsData {
			try {
				// Bad JSON or a missing "Station" object lands in the catch, and fields already
				// set before the failure stay in place.
				val json = JSONObject(jsonString).getJSONObject("Station")
				station.rdsData.setStreamTitle(getStringOrNull(json, "Name"))
				station.rdsData.setSongTitle(getStringOrNull(json, "CurrentTrack"))
				station.rdsData.setStreamGenre(getStringOrNull(json, "Genre"))
				station.rdsData.setStreamUrl(getStringOrNull(json, "StreamUrl"))
				station.rdsData.setBitrate(getStringOrNull(json, "Bitrate"))
				station.rdsData.setCurrentListeners(getStringOrNull(json, "Listeners"))
				val songTitle = getStringOrNull(json, "CurrentTrack")
				if (songTitle != null) {
					// the current track is given as "artist - title"
					val metadata = songTitle.split("-")
					// Only a single hyphen splits into artist and title; "A - B - C" gives three
					// parts, so the whole string becomes the title and the artist is left as it
					// was.
					if (metadata.size == 2) {
						station.rdsData.setTitle(metadata[1].trim { it <= ' ' })
						station.rdsData.setArtist(metadata[0].trim { it <= ' ' })
					} else {
						station.rdsData.setTitle(songTitle)
					}
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
			return station.rdsData
		}

		/**
		 * A missing key prints the stack trace and yields null instead of throwing.
		 */
		fun getStringOrNull(json: JSONObject, key: String?): String? {
			return try {
				json.getString(key)
			} catch (e: Exception) {
				e.printStackTrace()
				null
			}
		}

		/**
		 * Sends the id as the form field "stationID" and returns the response text, or null on any
		 * exception.
		 */
		fun fetchCurrentTrackJson(stationId: Long): String? {
			return try {
				val body = FormBody.Builder()
					.add("stationID", stationId.toString())
					.build()
				ArtistInfoService.INSTANCE
					.postDocument("https://directory.shoutcast.com/Player/GetCurrentTrack", body)?.text()
			} catch (e: Exception) {
				e.printStackTrace()
				null
			}
		}
	}
}
