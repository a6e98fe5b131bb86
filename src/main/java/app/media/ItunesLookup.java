/*
 * Looks up album, track, artwork, review and artist-biography data from the iTunes search and
 * lookup web services and returns it as three plain value types. Public lookup methods take artist
 * and album names or a collection id and resolve missing ids through private search helpers. They
 * then either parse a lookup JSON response into AlbumData or a RelatedAlbum list, or fetch an
 * iTunes web page and pull paragraphs out of its HTML with jsoup selectors. Network access goes
 * through ArtistInfoService, and JSON bodies are read as UTF-8, with their "results" array driving
 * every parser. The public lookup methods catch exceptions and return null rather than throwing,
 * so callers must treat null as "nothing found or request failed".
 */
package app.media;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import org.apache.commons.io.IOUtils;

/**
 * The instance holds only constant strings, so no state is carried from one lookup to the next and
 * calls need no particular order.
 */
public final class ItunesLookup {
    /**
     * Keys and values matched against the JSON result objects; wrapperType separates "collection"
     * entries, which feed album fields, from "track" entries, which become BunchTrack objects.
     */
    private final String trackKind = "track";
    private final String wrapperTypeKey = "wrapperType";
    private final String collectionKind = "collection";
    private final String artistIdKey = "artistId";
    private final String collectionIdKey = "collectionId";
    private final String artistNameKey = "artistName";
    /**
     * Query suffixes capping result counts: 35 for artist-id searches and related-album lookups,
     * 50 for album and collection-id searches.
     */
    private final String limit35Query = "&limit=35";
    private final String limit50Query = "&limit=50";
    /**
     * Lookup endpoint prefix; callers append an id and then further query parameters such as
     * "&entity=song".
     */
    private final String lookupUrl = "https://itunes.apple.com/lookup?id=";
    private final String resultsKey = "results";
    private final String artworkUrlKey = "artworkUrl100";
    private final String releaseDateKey = "releaseDate";
    private final String previewUrlKey = "previewUrl";
    private final String collectionExplicitnessKey = "collectionExplicitness";
    private final String collectionNameKey = "collectionName";

    /**
     * Summary of one album, filled by findRelatedAlbums; there releaseDate holds only the part
     * before the first hyphen, imgurl holds the 450x450 artwork URL, and collectionid 0 means the
     * id could not be parsed.
     */
    public static final class RelatedAlbum {
        private String album;
        private String artist;
        private String imgurl;
        private String releaseDate;
        private String explicitness;
        private long collectionid;

        public RelatedAlbum(String album, String artist, String imgurl, String releaseDate, String explicitness, long collectionid) {
            super();
            this.album = album;
            this.artist = artist;
            this.imgurl = imgurl;
            this.releaseDate = releaseDate;
            this.explicitness = explicitness;
            this.collectionid = collectionid;
        }

        /**
         * Every text field starts null and the id 0, because findRelatedAlbums fills the fields
         * one by one through the setters and may leave optional ones unset.
         */
        public RelatedAlbum() {
            this(null, null, null, null, null, 0);
        }

        public String getAlbum() {
            return album;
        }

        public void setAlbum(String album) {
            this.album = album;
        }

        public String getArtist() {
            return artist;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public String getImageUrl() {
            return imgurl;
        }

        public void setImageUrl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getReleaseDate() {
            return releaseDate;
        }

        public void setReleaseDate(String releaseDate) {
            this.releaseDate = releaseDate;
        }

        public String getExplicitness() {
            return explicitness;
        }

        public void setExplicitness(String explicitness) {
            this.explicitness = explicitness;
        }

        public long getCollectionId() {
            return collectionid;
        }

        public void setCollectionId(long collectionid) {
            this.collectionid = collectionid;
        }

        /**
         * Equality covers all six fields, and two null text fields count as equal through
         * Objects.equals.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof RelatedAlbum)) return false;
            RelatedAlbum other = (RelatedAlbum) o;
            return Objects.equals(album, other.album) && Objects.equals(artist, other.artist) &&
                    Objects.equals(imgurl, other.imgurl) && Objects.equals(releaseDate, other.releaseDate) &&
                    Objects.equals(explicitness, other.explicitness) && collectionid == other.collectionid;
        }

        @Override
        public int hashCode() {
            // Combines the same six fields as equals with the multiply-by-31 scheme, so equal
            // objects give equal hash codes; Long.hashCode folds the 64-bit id into an int.
            int result = Objects.hashCode(album);
            result = 31 * result + Objects.hashCode(artist);
            result = 31 * result + Objects.hashCode(imgurl);
            result = 31 * result + Objects.hashCode(releaseDate);
            result = 31 * result + Objects.hashCode(explicitness);
            result = 31 * result + Long.hashCode(collectionid);
            return result;
        }

        @Override
        public String toString() {
            return "RelatedAlbum(album=" + album + ", artist=" + artist + ", imgurl=" + imgurl + ", releaseDate=" +
                    releaseDate + ", explicitness=" + explicitness + ", collectionid=" + collectionid + ")";
        }
    }

    /**
     * One song of an album, built by loadAlbum; trackNumber is kept as text, and the numeric id is
     * derived from it.
     */
    public static final class BunchTrack {
        private String trackCensoredName;
        private String artistName;
        private String previewurl;
        private String trackNumber;
        private String trackExplicitness;
        private String trackPrice;
        private long trackTimeMillis;
        private long id;

        /**
         * All fields start null or 0 because loadAlbum sets each one separately and leaves
         * optional ones unset when the JSON lacks them.
         */
        public BunchTrack() {
            this(null, null, null, null, null, null, 0, 0);
        }

        public BunchTrack(String trackCensoredName, String artistName, String previewurl, String trackNumber, String trackExplicitness, String trackPrice, long trackTimeMillis, long id) {
            this.trackCensoredName = trackCensoredName;
            this.artistName = artistName;
            this.previewurl = previewurl;
            this.trackNumber = trackNumber;
            this.trackExplicitness = trackExplicitness;
            this.trackPrice = trackPrice;
            this.trackTimeMillis = trackTimeMillis;
            this.id = id;
        }

        public String getTrackCensoredName() {
            return trackCensoredName;
        }

        public void setTrackCensoredName(String trackCensoredName) {
            this.trackCensoredName = trackCensoredName;
        }

        public String getArtistName() {
            return artistName;
        }

        public void setArtistName(String artistName) {
            this.artistName = artistName;
        }

        public String getPreviewUrl() {
            return previewurl;
        }

        public void setPreviewUrl(String previewurl) {
            this.previewurl = previewurl;
        }

        public String getTrackNumber() {
            return trackNumber;
        }

        public void setTrackNumber(String trackNumber) {
            this.trackNumber = trackNumber;
        }

        /**
         * trackExplicitness and trackPrice have setters but no getters here; they still take part
         * in equals and hashCode.
         */
        public void setTrackExplicitness(String trackExplicitness) {
            this.trackExplicitness = trackExplicitness;
        }

        public void setTrackPrice(String trackPrice) {
            this.trackPrice = trackPrice;
        }

        public long getTrackTimeMillis() {
            return trackTimeMillis;
        }

        public void setTrackTimeMillis(long trackTimeMillis) {
            this.trackTimeMillis = trackTimeMillis;
        }

        public long getTrackId() {
            return id;
        }

        public void setTrackId(long id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof BunchTrack)) return false;
            BunchTrack other = (BunchTrack) o;
            // Compares all eight fields, text ones null-tolerantly through Objects.equals.
            return Objects.equals(trackCensoredName, other.trackCensoredName) &&
                    Objects.equals(artistName, other.artistName) && Objects.equals(previewurl, other.previewurl) &&
                    Objects.equals(trackNumber, other.trackNumber) &&
                    Objects.equals(trackExplicitness, other.trackExplicitness) &&
                    Objects.equals(trackPrice, other.trackPrice) && trackTimeMillis == other.trackTimeMillis &&
                    id == other.id;
        }

        @Override
        public int hashCode() {
            int result = Objects.hashCode(trackCensoredName);
            result = 31 * result + Objects.hashCode(artistName);
            result = 31 * result + Objects.hashCode(previewurl);
            result = 31 * result + Objects.hashCode(trackNumber);
            result = 31 * result + Objects.hashCode(trackExplicitness);
            result = 31 * result + Objects.hashCode(trackPrice);
            result = 31 * result + Long.hashCode(trackTimeMillis);
            result = 31 * result + Long.hashCode(id);
            return result;
        }

        @Override
        public String toString() {
            return "BunchTrack(trackCensoredName=" + trackCensoredName + ", artistName=" + artistName + ", previewurl=" + previewurl + ", trackNumber=" + trackNumber + ", trackExplicitness=" + trackExplicitness + ", trackPrice=" + trackPrice + ", trackTimeMillis=" + trackTimeMillis + ", id=" + id + ")";
        }
    }

    /**
     * Album details plus its ordered track list, produced by loadAlbum from one lookup response.
     */
    public static final class AlbumData {
        /**
         * The list reference is fixed at construction, but its contents can change: getTracks
         * hands out this same list, and loadAlbum appends to it.
         */
        private final ArrayList<BunchTrack> tracks;
        private String releaseDate;
        private String releaseYear;
        private String copyright;
        private String primaryGenreName;
        private String collectionExplicitness;
        private String collectionCensoredName;
        private String collectionViewUrl;
        private String artworkUrl100;

        public AlbumData(ArrayList<BunchTrack> tracks, String releaseDate, String releaseYear, String copyright, String primaryGenreName, String collectionExplicitness, String collectionCensoredName, String collectionViewUrl, String artworkUrl100) {
            this.tracks = tracks;
            this.releaseDate = releaseDate;
            this.releaseYear = releaseYear;
            this.copyright = copyright;
            this.primaryGenreName = primaryGenreName;
            this.collectionExplicitness = collectionExplicitness;
            this.collectionCensoredName = collectionCensoredName;
            this.collectionViewUrl = collectionViewUrl;
            this.artworkUrl100 = artworkUrl100;
        }

        /**
         * Starts with an empty, mutable track list so loadAlbum can append through getTracks().
         */
        public AlbumData() {
            this(new ArrayList<BunchTrack>(), null, null, null, null, null, null, null, null);
        }

        public ArrayList<BunchTrack> getTracks() {
            return tracks;
        }

        public String getReleaseDate() {
            return releaseDate;
        }

        public void setReleaseDate(String releaseDate) {
            this.releaseDate = releaseDate;
        }

        public String getReleaseYear() {
            return releaseYear;
        }

        public void setReleaseYear(String releaseYear) {
            this.releaseYear = releaseYear;
        }

        public String getCopyright() {
            return copyright;
        }

        public void setCopyright(String copyright) {
            this.copyright = copyright;
        }

        public String getCollectionCensoredName() {
            return collectionCensoredName;
        }

        public void setCollectionCensoredName(String collectionCensoredName) {
            this.collectionCensoredName = collectionCensoredName;
        }

        public void setPrimaryGenreName(String primaryGenreName) {
            this.primaryGenreName = primaryGenreName;
        }

        public void setCollectionExplicitness(String collectionExplicitness) {
            this.collectionExplicitness = collectionExplicitness;
        }

        public void setCollectionViewUrl(String collectionViewUrl) {
            this.collectionViewUrl = collectionViewUrl;
        }

        public void setArtworkUrl100(String artworkUrl100) {
            this.artworkUrl100 = artworkUrl100;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof AlbumData)) return false;
            AlbumData other = (AlbumData) o;
            // Track lists compare element by element through BunchTrack.equals, so the same tracks
            // in a different order are not equal.
            return Objects.equals(tracks, other.tracks) && Objects.equals(releaseDate, other.releaseDate) &&
                    Objects.equals(releaseYear, other.releaseYear) && Objects.equals(copyright, other.copyright) &&
                    Objects.equals(primaryGenreName, other.primaryGenreName) &&
                    Objects.equals(collectionExplicitness, other.collectionExplicitness) &&
                    Objects.equals(collectionCensoredName, other.collectionCensoredName) &&
                    Objects.equals(collectionViewUrl, other.collectionViewUrl) &&
                    Objects.equals(artworkUrl100, other.artworkUrl100);
        }

        @Override
        public int hashCode() {
            // tracks must be non-null here, since it is dereferenced directly; the no-argument
            // constructor always supplies a list, while the full constructor passes its argument
            // through unchanged.
            int result = tracks.hashCode();
            result = 31 * result + Objects.hashCode(releaseDate);
            result = 31 * result + Objects.hashCode(releaseYear);
            result = 31 * result + Objects.hashCode(copyright);
            result = 31 * result + Objects.hashCode(primaryGenreName);
            result = 31 * result + Objects.hashCode(collectionExplicitness);
            result = 31 * result + Objects.hashCode(collectionCensoredName);
            result = 31 * result + Objects.hashCode(collectionViewUrl);
            result = 31 * result + Objects.hashCode(artworkUrl100);
            return result;
        }

        @Override
        public String toString() {
            return "AlbumData(tracks=" + tracks + ", releaseDate=" + releaseDate + ", releaseYear=" + releaseYear + ", copyright=" + copyright + ", primaryGenreName=" + primaryGenreName + ", collectionExplicitness=" + collectionExplicitness + ", collectionCensoredName=" + collectionCensoredName + ", collectionViewUrl=" + collectionViewUrl + ", artworkUrl100=" + artworkUrl100 + ")";
        }
    }

    /**
     * Returns the text before the first hyphen, so "YYYY-MM-DD" gives "YYYY". With no hyphen
     * indexOf gives -1 and substring throws StringIndexOutOfBoundsException, which
     * findRelatedAlbums catches, leaving the date unset.
     */
    private String extractYear(String dstr) {
        return dstr.substring(0, dstr.indexOf("-"));
    }

    /**
     * A null search result gives null; otherwise the artworkUrl100 value is resized, and a missing
     * key throws JSONException up to getArtworkUrl.
     */
    private String artworkUrlOf(JSONObject ob, int sz) throws JSONException {
        return ob != null ? resizeArtwork(ob.getString(artworkUrlKey), sz) : null;
    }

    /**
     * Replaces every "100x100" in the URL with the requested size, so sz 600 turns
     * ".../100x100bb.jpg" into ".../600x600bb.jpg"; a URL without that text comes back unchanged.
     */
    private String resizeArtwork(String url, int sz) {
        return url.replace("100x100", sz + "x" + sz);
    }

    /**
     * Same substitution as resizeArtwork with a fixed 450x450 size, used for related-album images.
     */
    private String upscaleArtwork(String url) {
        return url.replace("100x100", "450x450");
    }

    /**
     * Appends the terms to a fixed search URL, reads the whole response as UTF-8 and returns its
     * "results" array, or null when no stream is obtained. Unlike fetchResults, a malformed body
     * or a missing "results" key throws JSONException to the caller.
     */
    private JSONArray searchResults(String terms) throws IOException, JSONException {
        final InputStream i = ArtistInfoService.fetchStream("https://itunes.apple.com/search?parameterkey" + "value" +
                terms);
        if (i == null) return null;
        // try-with-resources closes the stream even when reading or parsing fails.
        try (InputStream in = i) {
            final String js = IOUtils.toString(in, StandardCharsets.UTF_8);
            if (js != null) {
                return new JSONObject(js).getJSONArray(resultsKey);
            } else return null;
        }
    }

    /**
     * Builds an AlbumData from a lookup of the collection id together with its songs. Null or "0"
     * is rejected before any request; 0 is the id findRelatedAlbums stores when it cannot parse
     * one.
     */
    private AlbumData loadAlbum(String collectionId) throws IOException, JSONException {
        if (collectionId == null || collectionId.equals("0")) return null;
        JSONArray results = fetchResults(lookupUrl + collectionId + "&entity=song");
        if (results == null) return null;
        // The first pass only counts track entries so the list gets its exact capacity; a missing
        // wrapperType key throws JSONException here and aborts the whole load.
        int ntracks = 0;
        for (int x = 0, sz = results.length(); x < sz; x++) {
            JSONObject ob = results.getJSONObject(x);
            String wrapperType = ob.getString(wrapperTypeKey);
            if (StringUtils.equalsIgnoreCase(wrapperType, trackKind)) ntracks++;
        }
        AlbumData album = new AlbumData();
        ArrayList<BunchTrack> tracks = new ArrayList<>(ntracks);
        for (int x = 0, sz = results.length(); x < sz; x++) {
            JSONObject ob = results.getJSONObject(x);
            String resultType = ob.getString(wrapperTypeKey);
            // Each collection field is read in its own try, so a missing or wrongly typed key
            // loses only that field; a later collection entry would overwrite the values it
            // contains.
            if (StringUtils.equalsIgnoreCase(resultType, collectionKind)) {
                try {
                    // The date is stored before the year is cut from it, so a date without a
                    // hyphen keeps releaseDate while releaseYear stays null.
                    album.setReleaseDate(ob.getString("releaseDate"));
                    String date = album.getReleaseDate();
                    if (date != null) album.setReleaseYear(date.substring(0, date.indexOf("-")));
                } catch (Exception skip) {
                }
                try {
                    album.setArtworkUrl100(ob.getString(artworkUrlKey));
                } catch (Exception skip) {
                }
                try {
                    album.setCollectionViewUrl(ob.getString("collectionViewUrl"));
                } catch (Exception skip) {
                }
                try {
                    album.setCollectionCensoredName(ob.getString("collectionCensoredName"));
                } catch (Exception skip) {
                }
                try {
                    album.setCopyright(ob.getString("copyright"));
                } catch (Exception skip) {
                }
                try {
                    album.setPrimaryGenreName(ob.getString("primaryGenreName"));
                } catch (Exception skip) {
                }
                try {
                    album.setCollectionExplicitness(ob.getString("collectionExplicitness"));
                } catch (Exception skip) {
                }
            } else if (StringUtils.equalsIgnoreCase(resultType, trackKind)) {
                BunchTrack track = new BunchTrack();
                // artistName and trackCensoredName are read outside any try; a track entry lacking
                // either throws JSONException, and getAlbum or findAlbumByArtist then return null
                // for the whole album.
                track.setArtistName(ob.getString(artistNameKey));
                track.setTrackCensoredName(ob.getString("trackCensoredName"));
                try {
                    track.setTrackPrice(ob.getString("trackPrice"));
                } catch (Exception skip) {
                }
                try {
                    track.setTrackExplicitness(ob.getString("trackExplicitness"));
                } catch (Exception skip) {
                }
                try {
                    track.setTrackTimeMillis(ob.getLong("trackTimeMillis"));
                } catch (Exception skip) {
                }
                try {
                    track.setPreviewUrl(ob.getString(previewUrlKey));
                } catch (Exception skip) {
                }
                try {
                    track.setTrackNumber(ob.getString("trackNumber"));
                } catch (Exception skip) {
                }
                // the track number serves as id; without one the current time is used
                try {
                    String num = track.getTrackNumber();
                    // For example, trackNumber "7" gives id 7; a null or non-numeric number makes
                    // parseLong throw, and the fallback is the current epoch time in milliseconds.
                    track.setTrackId(Long.parseLong(num));
                } catch (Exception skip) {
                    track.setTrackId(System.currentTimeMillis());
                }
                // Tracks keep the order in which they appear in the response.
                tracks.add(track);
            }
        }
        // Copies the collected tracks into the album's own list, which the no-argument constructor
        // created empty.
        album.getTracks().addAll(tracks);
        return album;
    }

    /**
     * Takes a full URL, not search terms, and returns the "results" array. Parse errors are
     * swallowed, so a non-JSON body or a missing key gives null, as does a missing stream; I/O
     * errors while reading still propagate as IOException.
     */
    private JSONArray fetchResults(String terms) throws IOException {
        JSONArray results = null;
        InputStream i = ArtistInfoService.fetchStream(terms);
        if (i == null) return null;
        try (InputStream in = i) {
            String js = IOUtils.toString(in, StandardCharsets.UTF_8);
            try {
                results = new JSONObject(js).getJSONArray(resultsKey);
            } catch (Exception e) {
            }
        }
        return results;
    }

    /**
     * Searches albums by title, up to 35 results, and returns the artistId of the first result
     * whose artist name and album name both match the given ones under
     * StringUtils.equalsIgnoreCase. Returns null when the search yields nothing or nothing
     * matches.
     */
    private String findArtistId(String artist, String album) throws IOException, JSONException {
        String terms = "&term=" + MediaUtils.urlEncode(album) + "&entity=album&media=music" + limit35Query;
        JSONArray results = searchResults(terms);
        if (results != null) {
            for (int x = 0, sz = results.length(); x < sz; x++) {
                JSONObject ob = results.getJSONObject(x);
                if (StringUtils.equalsIgnoreCase(ob.getString(artistNameKey), artist) && StringUtils.equalsIgnoreCase(ob.getString(collectionNameKey), album))
                    return ob.getString(artistIdKey);
            }
        }
        return null;
    }

    /**
     * Runs the same search as findCollectionId but returns the whole first entry whose artist name
     * matches. The album title is not compared, so search order decides between several albums by
     * that artist, and a null album throws NullPointerException at trim.
     */
    private JSONObject findAlbum(String album, String artist) throws IOException, JSONException {
        String terms = "&term=" + MediaUtils.urlEncode(album.trim()) + "&entity=album&media=music" + limit50Query;
        JSONArray results = searchResults(terms);
        if (results != null) {
            for (int x = 0, sz = results.length(); x < sz; x++) {
                JSONObject ob = results.getJSONObject(x);
                if (StringUtils.equalsIgnoreCase(ob.getString(artistNameKey), artist)) return ob;
            }
        }
        return null;
    }

    /**
     * Returns the collectionId of the first album search result by the given artist, searching the
     * trimmed title with up to 50 results; null when nothing matches or the search returns
     * nothing.
     */
    private String findCollectionId(String album, String artist) throws IOException, JSONException {
        String terms = "&term=" + MediaUtils.urlEncode(album.trim()) + "&entity=album&media=music" + limit50Query;
        JSONArray results = searchResults(terms);
        if (results != null) {
            for (int x = 0, sz = results.length(); x < sz; x++) {
                JSONObject ob = results.getJSONObject(x);
                if (StringUtils.equalsIgnoreCase(ob.getString(artistNameKey), artist))
                    return ob.getString(collectionIdKey);
            }
        }
        return null;
    }

    /**
     * Looks up the artist id's albums sorted by best sellers, up to 35. Only collection entries
     * whose artist name matches are kept, so entries of other wrapper types are skipped. Returns
     * null when the fetch fails and an empty list when nothing matches.
     */
    private List<RelatedAlbum> findRelatedAlbums(String id, String artist) throws IOException, JSONException {
        JSONArray results = fetchResults(lookupUrl + id + "&entity=album&sort=bestSellers" + limit35Query);
        if (results == null) return null;
        List<RelatedAlbum> albums = new ArrayList<>();
        for (int x = 0, sz = results.length(); x < sz; x++) {
            JSONObject ob = results.getJSONObject(x);
            String resultType = ob.getString(wrapperTypeKey);
            if (StringUtils.equalsIgnoreCase(resultType, collectionKind) && StringUtils.equalsIgnoreCase(ob.getString(artistNameKey), artist)) {
                RelatedAlbum bundle = new RelatedAlbum();
                bundle.setArtist(ob.getString(artistNameKey));
                bundle.setAlbum(ob.getString(collectionNameKey));
                try {
                    // A missing artwork key prints the stack trace, but the album is still added,
                    // without an image.
                    bundle.setImageUrl(upscaleArtwork(ob.getString(artworkUrlKey)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    bundle.setReleaseDate(extractYear(ob.getString(releaseDateKey)));
                } catch (Exception ignored) {
                }
                try {
                    bundle.setExplicitness(ob.getString(collectionExplicitnessKey));
                } catch (Exception skip) {
                }
                try {
                    // collectionId is read as text and parsed; on failure 0 is stored, which
                    // getAlbum and loadAlbum both reject, so such an entry cannot be expanded into
                    // its tracks.
                    bundle.setCollectionId(Long.parseLong(ob.getString(collectionIdKey)));
                } catch (Exception skip) {
                    bundle.setCollectionId(0L);
                }
                albums.add(bundle);
            }
        }
        return albums;
    }

    /**
     * Returns the review from the album's iTunes web page as HTML fragments, resolving the
     * collection id by artist and album name first when none is given. Any exception yields null.
     */
    public String getAlbumReview(String artist, String album, String collectionId) {
        try {
            if (collectionId == null) {
                collectionId = findCollectionId(album, artist);
                if (collectionId == null) return null;
            }
            // The album page URL is built from the encoded album name and the collection id.
            final Document doc = ArtistInfoService.fetchDocument("https://itunes.apple" +
                    ".com/us/album/" + MediaUtils.urlEncode(album) + "/id" + collectionId);
            if (doc == null) return null;
            // Takes every p inside div.product-review and joins their inner HTML with "<br><br>"
            // only between entries, so paragraphs a, b, c give "a<br><br>b<br><br>c". A page
            // without such paragraphs yields an empty string, not null.
            final List<Element> paras = doc.select("div.product-review").select(
                    "p");
            StringBuilder buf = new StringBuilder();
            for (int x = 0, sz = paras.size(); x < sz; x++) {
                final Element en = paras.get(x);
                buf.append(en.html());
                if (x < sz - 1) buf.append("<br><br>");
            }
            return buf.toString();
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Only positive ids are looked up; 0 and negative values give null without a request, and
     * errors are printed and turned into null.
     */
    public AlbumData getAlbum(long collectionid) {
        if (collectionid > 0L) {
            try {
                return loadAlbum(String.valueOf(collectionid));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Resolves the collection id by name, then loads it; when no album matches, the null id makes
     * loadAlbum return null.
     */
    public AlbumData findAlbumByArtist(String artist, String album) {
        if (artist != null && album != null) {
            try {
                final String collectionId = findCollectionId(album, artist);
                return loadAlbum(collectionId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns a square artwork URL with sz pixels per side for the first album search result by
     * the artist; null when none is found or on any error.
     */
    public String getArtworkUrl(String artist, String album, int sz) {
        String url = null;
        try {
            final JSONObject ob = findAlbum(album, artist);
            url = artworkUrlOf(ob, sz);
        } catch (Exception ignored) {
        }
        return url;
    }

    /**
     * Chains findArtistId and findRelatedAlbums; gives null when either name is null, when the
     * lookup fetch fails, or on any error.
     */
    public List<RelatedAlbum> getRelatedAlbums(String artist, String album) {
        if (artist != null && album != null) {
            try {
                final String artistId = findArtistId(artist, album);
                return findRelatedAlbums(artistId, artist);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Finds the artist id through an album search, fetches the artist page and joins the p.extra
     * paragraphs inside div.biography the same way getAlbumReview does. Returns null when a name
     * is missing, no id matches, the page cannot be fetched or anything throws, and an empty
     * string when the page has no such paragraphs.
     */
    public String getArtistBio(String artist, String album) {
        try {
            if (artist != null && album != null) {
                final String aid = findArtistId(artist, album);
                if (aid == null) return null;
                final Document doc = ArtistInfoService.fetchDocument("https://itunes.apple" +
                        ".com/us/artist/" + MediaUtils.urlEncode(artist) + "/id" + aid +
                        "#fullText");
                if (doc == null) return null;
                final List<Element> paras =
                        doc.select("div.biography").select("p.extra");
                StringBuilder buf = new StringBuilder();
                for (int x = 0, sz = paras.size(); x < sz; x++) {
                    final Element en = paras.get(x);
                    buf.append(en.html());
                    if (x < sz - 1) buf.append("<br><br>");
                }
                return buf.toString();
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
