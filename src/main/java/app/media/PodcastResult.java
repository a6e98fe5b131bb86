/*
 * Mutable holder for one podcast search result: collection title and id, artist, genre, track
 * count as text, feed URL, artwork URL and a JSONObject passed in. Fields are set through the full
 * constructor or the setters, and several are readable under two getter names. equals and hashCode
 * cover all eight fields, so two results are equal only when every field matches.
 */
package app.media;

import org.json.JSONObject;

import java.util.Objects;

public final class PodcastResult {
    private String collectionName;
    private String artistName;
    private String primaryGenreName;
    private String trackCount;
    private long collectionId;
    private String feedUrl;
    private String artworkUrl600;

    /**
     * Leaves every reference field null and collectionId at 0, so getters return null until
     * setters are called.
     */
    public PodcastResult() {
        this.collectionName = null;
        this.artistName = null;
        this.primaryGenreName = null;
        this.trackCount = null;
        this.collectionId = 0;
        this.feedUrl = null;
        this.artworkUrl600 = null;
        this.jsonObject = null;
    }

    /**
     * Stores the arguments as given; none is checked for null.
     */
    public PodcastResult(String collectionName, String artistName, String primaryGenreName,
                         String trackCount, long collectionId, String feedUrl, String artworkUrl600,
                         JSONObject jsonObject) {
        this.collectionName = collectionName;
        this.artistName = artistName;
        this.primaryGenreName = primaryGenreName;
        this.trackCount = trackCount;
        this.collectionId = collectionId;
        this.feedUrl = feedUrl;
        this.artworkUrl600 = artworkUrl600;
        this.jsonObject = jsonObject;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getPrimaryGenreName() {
        return primaryGenreName;
    }

    /**
     * The track count is returned exactly as the stored text, without parsing.
     */
    public String getTrackCount() {
        return trackCount;
    }

    public long getCollectionId() {
        return collectionId;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public String getArtworkUrl600() {
        return artworkUrl600;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    /**
     * Declared after the getters but part of equality and hashing like every other field; the
     * class never reads its contents.
     */
    private JSONObject jsonObject;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof makes a null argument return false, and because the class is final no
        // subclass can break symmetry.
        if (!(o instanceof PodcastResult)) {
            return false;
        }
        PodcastResult other = (PodcastResult) o;
        // org.json's JSONObject does not override equals, so the last clause holds only when both
        // results share the same JSONObject instance or both hold null.
        return Objects.equals(collectionName, other.collectionName)
                && Objects.equals(artistName, other.artistName)
                && Objects.equals(primaryGenreName, other.primaryGenreName)
                && Objects.equals(trackCount, other.trackCount)
                && collectionId == other.collectionId
                && Objects.equals(feedUrl, other.feedUrl)
                && Objects.equals(artworkUrl600, other.artworkUrl600)
                && Objects.equals(jsonObject, other.jsonObject);
    }

    @Override
    public int hashCode() {
        // Folds each field in with the usual multiply-by-31 step, counting null as 0, over the
        // same fields equals uses, so equal results hash alike. Because setters change these
        // fields, a result altered while stored in a hash-based set or map stays filed under its
        // old hash.
        int result = collectionName == null ? 0 : collectionName.hashCode();
        result = result * 31 + (artistName == null ? 0 : artistName.hashCode());
        result = result * 31 + (primaryGenreName == null ? 0 : primaryGenreName.hashCode());
        result = result * 31 + (trackCount == null ? 0 : trackCount.hashCode());
        result = result * 31 + Long.hashCode(collectionId);
        result = result * 31 + (feedUrl == null ? 0 : feedUrl.hashCode());
        result = result * 31 + (artworkUrl600 == null ? 0 : artworkUrl600.hashCode());
        result = result * 31 + (jsonObject == null ? 0 : jsonObject.hashCode());
        return result;
    }

    /**
     * This and the next five getters return the same fields as the accessors above under other
     * names.
     */
    public String getArtist() {
        return artistName;
    }

    public String getArtworkUrl() {
        return artworkUrl600;
    }

    public long getCollectionIdentifier() {
        return collectionId;
    }

    public String getCollectionTitle() {
        return collectionName;
    }

    public String getFeedLink() {
        return feedUrl;
    }

    public String getGenre() {
        return primaryGenreName;
    }

    /**
     * Each setter accepts null and changes a field that equals and hashCode read.
     */
    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setArtworkUrl600(String artworkUrl600) {
        this.artworkUrl600 = artworkUrl600;
    }

    public void setCollectionId(long collectionId) {
        this.collectionId = collectionId;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setPrimaryGenreName(String primaryGenreName) {
        this.primaryGenreName = primaryGenreName;
    }

    public void setTrackCount(String trackCount) {
        this.trackCount = trackCount;
    }

    @Override
    public String toString() {
        // Embeds the full text of jsonObject, or null when none is set.
        return "PodcastResult(" +
                "collectionName=" + collectionName +
                ", artistName=" + artistName +
                ", primaryGenreName=" + primaryGenreName +
                ", trackCount=" + trackCount +
                ", collectionId=" + collectionId +
                ", feedUrl=" + feedUrl +
                ", artworkUrl600=" + artworkUrl600 +
                ", jsonObject=" + jsonObject +
                ')';
    }
}
