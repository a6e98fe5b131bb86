/*
 * Looks up album art, an artist's albums, an album's track listing and single-track preview URLs
 * from the iTunes Search and Lookup web services. Each public method chains two requests. A search
 * (getArray, which appends a query to base) finds an artist id or album collection id by
 * case-insensitive name match. A lookup (getNoBaseArray on look plus that id) then fetches the
 * details, which are parsed into the inner holders BunchAlbum, AlbumData and BunchTrack. Every
 * public method catches any exception and returns null, so a network error, a missing match and
 * malformed JSON look the same to the caller.
 */
package app.obdevan.and.zplayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class ItunesSearch {

	/**
	 * Queries passed to getArray start with "&" and are appended straight after base, while look
	 * takes a bare id; LIMIT caps searches at 25 results and HILIMIT at 35.
	 */
	private final String base = "https://itunes.apple.com/search?parameterkeyvalue", look = "https://itunes.apple.com/lookup?id=",
			LIMIT = "&limit=25", HILIMIT = "&limit=35";

	/**
	 * JSON key names read from the service's result objects; each field holds the string of its
	 * own name.
	 */
	private final String artistName = "artistName", trackNumber = "trackNumber", trackName = "trackName",
			releaseDate = "releaseDate", copyright = "copyright", previewUrl = "previewUrl",
			collection = "collection", collectionName = "collectionName", wrapperType = "wrapperType",
			track = "track", trackCensoredName = "trackCensoredName", trackTimeMillis = "trackTimeMillis",
			trackPrice = "trackPrice", trackExplicitness = "trackExplicitness", primaryGenreName = "primaryGenreName",
			collectionExplicitness = "collectionExplicitness", results = "results", explicit = "explicit",
			collectionCensoredName = "collectionCensoredName", artistId = "artistId";

	/**
	 * Takes artist then album, but getAlbumCollectionID takes them in the reverse order; returns a
	 * 600x600 artwork URL, or null if any step fails.
	 */
	public String getAlbumArt(String art, String alb) {
		String artUrl = null;
		try {
			artUrl = getAlbumArtUrl(getAlbumCollectionID(alb, art));
		} catch (Exception ex) {

		}
		return artUrl;
	}

	/**
	 * Returns the artwork of the first lookup entry whose wrapperType is "collection", or null if
	 * there is none.
	 */
	private String getAlbumArtUrl(String id) throws Exception {
		JSONObject item;
		String url = look + id;
		JSONArray arr = getNoBaseArray(url);
		for (int i = 0; i < arr.length(); i++) {
			item = arr.getJSONObject(i);
			if (item.getString("wrapperType").equalsIgnoreCase("collection")) {
				String resid = item.getString("artworkUrl100");
				return upscaleImgDL(resid);

			}
		}
		return null;
	}

	/**
	 * Only the first 25 album results are scanned; the first whose artistName equals art, ignoring
	 * case, wins. A result missing artistName makes getString throw and aborts the whole search.
	 */
	private String getAlbumCollectionID(String alb, String art) throws Exception {
		JSONObject item;
		String query = "&term=" + UTL.enco(alb) + "&entity=album&media=music" + LIMIT;
		JSONArray arr = getArray(query);
		for (int i = 0; i < arr.length(); i++) {
			item = arr.getJSONObject(i);
			String anam = item.getString(artistName);
			if (anam.equalsIgnoreCase(art)) {
				String resid = item.getString("collectionId");
				return resid;
			}
		}
		return null;
	}

	public BunchAlbum[] getAlbumsByArtist(String art) {
		BunchAlbum[] albums = null;
		try {
			// Resolves the artist id through an artist search, then lists that artist's albums.
			albums = getAlbumsByArtistID(getArtistID(art), art);
		} catch (Exception ex) {

		}
		return albums;
	}

	public BunchAlbum[] getAlbumsByArtist(String art, String alb) {
		BunchAlbum[] albums = null;
		try {
			// Resolves the artist id through an album search that must match both the artist and
			// the album name.
			albums = getAlbumsByArtistID(getArtistID(art, alb), art);
		} catch (Exception ex) {

		}
		return albums;
	}

	private BunchAlbum[] getAlbumsByArtistID(String id, String art) throws Exception {
		JSONObject item;
		// Albums come back in best-seller order, up to 35 entries.
		String url = look + id + "&entity=album&sort=bestSellers" + HILIMIT;
		JSONArray arr = getNoBaseArray(url);
		// The first pass counts matches to size the array exactly and the second fills it, so both
		// passes must use the same filter or set overruns the array or leaves null slots.
		int count = 0, set = 0;
		for (int i = 0; i < arr.length(); i++) {
			item = arr.getJSONObject(i);
			// Only collection entries credited to exactly art (ignoring case) are kept; entries
			// under any other artistName are dropped.
			if (item.getString(wrapperType).equalsIgnoreCase("collection") && item.getString(artistName).equalsIgnoreCase(art)) {
				count++;
			}
		}
		BunchAlbum[] btr = new BunchAlbum[count];
		for (int i = 0; i < arr.length(); i++) {
			item = arr.getJSONObject(i);
			if (item.getString(wrapperType).equalsIgnoreCase("collection") && item.getString(artistName).equalsIgnoreCase(art)) {
				BunchAlbum bt = new BunchAlbum();
				bt.artist = item.getString(artistName);
				bt.album = item.getString(collectionName);
				// Each optional field has its own try, so a missing key leaves just that field
				// null and the album is still added.
				try {
					bt.imgurl = upscaleImg(item.getString("artworkUrl100"));
				} catch (Exception ex) {

				}
				try {
					// Keeps the text before the first "-", e.g. "2011-05-23T07:00:00Z" becomes
					// "2011".
					bt.releaseDate = trimDate(item.getString(releaseDate));
				} catch (Exception ex) {

				}
				try {
					bt.explicitness = item.getString(collectionExplicitness);
				} catch (Exception ex) {

				}
				btr[set++] = bt;
			}
		}

		return btr;
	}

	public AlbumData getAlbumTracks(String art, String alb) {
		AlbumData data = null;
		try {
			data = getTracksPreviews(getAlbumCollectionID(alb, art));
		} catch (Exception ex) {

		}
		return data;
	}

	private JSONArray getArray(String query) throws Exception {
		// ignoreContentType lets Jsoup accept the JSON response; text() gives the body as plain
		// text for JSONObject, and a reply without "results" throws.
		String v = Jsoup.connect(base + query).ignoreContentType(true).timeout(8000).get().text();
		JSONObject obj = new JSONObject(v);
		return obj.getJSONArray(results);
	}

	/**
	 * Returns the artistId of the first artist result whose name equals art, ignoring case, or
	 * null.
	 */
	private String getArtistID(String art) throws Exception {
		String encart = UTL.enco(art);
		String query = "&term=" + encart + "&entity=musicArtist&media=music" + LIMIT;
		JSONArray arr = getArray(query);
		JSONObject item;
		for (int i = 0; i < arr.length(); i++) {
			item = arr.getJSONObject(i);
			String anam = item.getString(artistName);
			if (anam.equalsIgnoreCase(art)) {
				String id = item.getString(artistId);
				return id;
			}
		}
		return null;
	}

	private String getArtistID(String art, String alb) throws Exception {
		String encalb = UTL.enco(alb);
		String query = "&term=" + encalb + "&entity=album&media=music" + HILIMIT;
		JSONArray arr = getArray(query);
		JSONObject item;
		for (int i = 0; i < arr.length(); i++) {
			item = arr.getJSONObject(i);
			String anam = item.getString(artistName);
			if (anam.equalsIgnoreCase(art) && item.getString(collectionName).equalsIgnoreCase(alb)) {
				String id = item.getString(artistId);
				return id;
			}
		}
		return null;
	}

	/**
	 * Same as getArray, but takes a full URL instead of appending to base.
	 */
	private JSONArray getNoBaseArray(String url) throws Exception {
		String v = Jsoup.connect(url).ignoreContentType(true).timeout(8000).get().text();
		JSONObject obj = new JSONObject(v);
		return obj.getJSONArray(results);
	}

	/**
	 * A song lookup returns the album's collection entry plus one entry per track. Tracks are
	 * counted first to size the array, then one pass fills the album fields from the collection
	 * entry and a BunchTrack from each track entry.
	 */
	private AlbumData getTracksPreviews(String id) throws Exception {
		JSONObject item;
		BunchTrack bt;
		String url = look + id + "&entity=song";
		AlbumData adata = new AlbumData();
		JSONArray arr = getNoBaseArray(url);
		int count = 0, set = 0;
		for (int i = 0; i < arr.length(); i++) {
			item = arr.getJSONObject(i);
			if (item.getString(wrapperType).equalsIgnoreCase("track")) {
				count++;
			}
		}
		BunchTrack[] btr = new BunchTrack[count];
		for (int i = 0; i < arr.length(); i++) {
			item = arr.getJSONObject(i);
			// The count above tests the literal "track" and the branch below tests the track
			// field, which holds the same value, so the array is filled exactly.
			if (item.getString(wrapperType).equalsIgnoreCase(collection)) {
				try {
					adata.releaseDate = item.getString(releaseDate);
					// If the date has no "-", indexOf returns -1 and substring throws; the catch
					// then leaves releaseDate set but releaseYear null.
					adata.releaseYear = adata.releaseDate.substring(0, adata.releaseDate.indexOf("-"));
				} catch (Exception ex) {

				}
				try {
					adata.collectionCensoredName = item.getString(collectionCensoredName);
				} catch (Exception ex) {

				}
				try {
					adata.copyright = item.getString(copyright);
				} catch (Exception ex) {

				}
				try {
					adata.primaryGenreName = item.getString(primaryGenreName);
				} catch (Exception ex) {

				}
				try {
					adata.collectionExplicitness = item.getString(collectionExplicitness);
				} catch (Exception ex) {

				}
			} else if (item.getString(wrapperType).equalsIgnoreCase(track)) {
				bt = new BunchTrack();
				// These two reads are not guarded, so a track missing either key throws out of the
				// method and getAlbumTracks returns null for the whole album.
				bt.artistName = item.getString(artistName);
				bt.trackCensoredName = item.getString(trackCensoredName);
				try {
					bt.trackPrice = item.getString(trackPrice);
				} catch (Exception ex) {

				}
				try {
					bt.trackExplicitness = item.getString(trackExplicitness);
				} catch (Exception ex) {

				}
				try {
					// Stays 0 when the key is missing or not an int.
					bt.trackTimeMillis = item.getInt(trackTimeMillis);
				} catch (Exception ex) {

				}
				try {
					bt.previewurl = item.getString(previewUrl);
				} catch (Exception ex) {

				}
				try {
					bt.trackNumber = item.getString(trackNumber);
				} catch (Exception ex) {

				}
				btr[set++] = bt;
			}
		}
		adata.tracks = btr;
		return adata;
	}

	public String mediaPreviewSearch(String art, String alb, String tck) {
		String previewUrl = null;
		try {
			previewUrl = searchTrackPreview(getAlbumCollectionID(alb, art), tck);
		} catch (Exception ex) {

		}
		return previewUrl;
	}

	/**
	 * Returns the preview URL of the first track whose trackName equals trk, ignoring case, or
	 * null.
	 */
	private String searchTrackPreview(String id, String trk) throws Exception {
		JSONObject item;
		String url = look + id + "&entity=song";
		JSONArray arr = getNoBaseArray(url);
		for (int i = 0; i < arr.length(); i++) {
			item = arr.getJSONObject(i);
			if (item.getString(wrapperType).equalsIgnoreCase(track)) {
				String tnam = item.getString(trackName);
				if (tnam != null) {
					if (tnam.equalsIgnoreCase(trk)) {
						return item.getString(previewUrl);
					}
				}
			}
		}
		return null;
	}

	private String trimDate(String raw) {
		return raw.substring(0, raw.indexOf("-"));
	}

	private String upscaleImg(String raw) {
		// Rewrites the size part of the artwork URL, e.g. ".../100x100-75.jpg" becomes
		// ".../450x450-75.jpg"; a URL without that text is returned unchanged.
		return raw.replaceAll("100x100-75", "450x450-75");
	}

	private String upscaleImgDL(String raw) {
		// Same rewrite at 600x600, used for the single artwork fetched by getAlbumArt.
		return raw.replaceAll("100x100-75", "600x600-75");
	}

	/**
	 * One track from a song lookup; fields read with getString stay null when missing.
	 */
	class BunchTrack {
		String artistName;
		String previewurl;
		String trackCensoredName;
		String trackExplicitness;
		String trackNumber;
		String trackPrice;
		int trackTimeMillis;
	}

	/**
	 * Album-level fields plus its tracks, in lookup order.
	 */
	class AlbumData {
		String releaseYear;
		String releaseDate;
		String primaryGenreName;
		BunchTrack[] tracks;
		String collectionCensoredName;
		String copyright;
		String collectionExplicitness;
	}

	/**
	 * One album row; collectionid is declared but never filled in by the code above.
	 */
	class BunchAlbum {
		String collectionid, artist, album, imgurl, releaseDate, explicitness;
	}
}
