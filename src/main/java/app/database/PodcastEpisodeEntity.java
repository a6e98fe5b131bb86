/*
 * Holds one podcast episode's feed metadata together with per-user playback and download state, as
 * a mutable value object whose equality depends on every field. Objects come from the full
 * 26-argument constructor, from the mask constructor, which swaps chosen arguments for defaults
 * and then delegates to it, or from the no-argument constructor, which sets every mask bit. In the
 * shown code, feedUrl and mediaUrl are the only fields checked for null, both in the full
 * constructor and in their setters. hashCode dereferences those two fields directly. equals,
 * hashCode and toString each read all fields, so any setter call changes the object's equality and
 * hash.
 */
package app.database;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

/**
 * The class is final, so equals and hashCode cannot be overridden by a subclass. The instanceof
 * check in equals therefore only ever matches instances of this exact type.
 */
public final class PodcastEpisodeEntity {

    /**
     * Numeric key that defaults to 0 when mask bit 1 is set. It is the first field compared in
     * equals and the value that seeds hashCode.
     */
    private long id;

    /**
     * Like every String field except feedUrl and mediaUrl, this one is nullable and defaults to
     * null. equals and hashCode treat null as a distinct value that hashes to 0.
     */
    private String collectionId;
    private String title;
    /**
     * Kept non-null on every path shown here. The full constructor and setFeedUrl reject null, and
     * the mask constructor substitutes an empty string, which lets hashCode call
     * feedUrl.hashCode() with no guard.
     */
    private String feedUrl;
    /**
     * Follows the same non-null rule as feedUrl. Its mask bit is 16, and its default is also an
     * empty string.
     */
    private String mediaUrl;
    /**
     * Text form of a publish date, separate from the long publishedDate field. The two are stored,
     * compared and hashed independently, and nothing in this class keeps them consistent with each
     * other.
     */
    private String publishDate;
    private String description;
    private String subtitle;
    private String summary;
    private String explicit;
    /**
     * Plain long with a default of 0. It is folded into the hash through Long.hashCode, not with a
     * null check.
     */
    private long mediaSize;
    private String mediaType;
    private String mediaDuration;
    private String mediaRating;
    private String author;
    private boolean audio;
    private String downloadLocation;
    private boolean userDownloaded;
    /**
     * This field and the three playback fields after it are stored as raw longs and booleans, with
     * no range or ordering checks between them.
     */
    private long userListenPosition;
    private long userListenDuration;
    private boolean userListenCompleted;
    private long userLastDate;
    private long publishedDate;
    private String owner;
    /**
     * Separate flag from userListenCompleted, and neither setter touches the other. A caller that
     * marks an episode as finished must set each flag its readers rely on.
     */
    private boolean listened;
    private String imageUrl;

    /**
     * Assigns every argument as given, with no copying or trimming. The two URL checks run before
     * any assignment, so a null feed or media URL throws and no object is produced.
     */
    public PodcastEpisodeEntity(
            long id,
            String collectionId,
            String title,
            String feedUrl,
            String mediaUrl,
            String publishDate,
            String description,
            String subtitle,
            String summary,
            String explicit,
            long mediaSize,
            String mediaType,
            String mediaDuration,
            String mediaRating,
            String author,
            boolean audio,
            String downloadLocation,
            boolean userDownloaded,
            long userListenPosition,
            long userListenDuration,
            boolean userListenCompleted,
            long userLastDate,
            long publishedDate,
            String owner,
            boolean listened,
            String imageUrl
    ) {
        // Only feedUrl and mediaUrl pass through Intrinsics.d. These are the same two strings that
        // hashCode uses without a null check.
        Intrinsics.checkNotNullParameter(feedUrl, "feed_url");
        // The check on mediaUrl runs after the one on feedUrl, so when both are null, the error
        // names feed_url.
        Intrinsics.checkNotNullParameter(mediaUrl, "media_url");
        this.id = id;
        this.collectionId = collectionId;
        this.title = title;
        this.feedUrl = feedUrl;
        this.mediaUrl = mediaUrl;
        this.publishDate = publishDate;
        this.description = description;
        this.subtitle = subtitle;
        this.summary = summary;
        this.explicit = explicit;
        this.mediaSize = mediaSize;
        this.mediaType = mediaType;
        this.mediaDuration = mediaDuration;
        this.mediaRating = mediaRating;
        this.author = author;
        this.audio = audio;
        this.downloadLocation = downloadLocation;
        this.userDownloaded = userDownloaded;
        this.userListenPosition = userListenPosition;
        this.userListenDuration = userListenDuration;
        this.userListenCompleted = userListenCompleted;
        this.userLastDate = userLastDate;
        this.publishedDate = publishedDate;
        this.owner = owner;
        this.listened = listened;
        this.imageUrl = imageUrl;
    }

    public final void setAudio(boolean audio) {
        this.audio = audio;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setDownloadLocation(String downloadLocation) {
        this.downloadLocation = downloadLocation;
    }

    public final void setExplicit(String explicit) {
        this.explicit = explicit;
    }

    /**
     * A null argument throws from the check below, and the previous feedUrl stays unchanged. The
     * assignment is never reached.
     */
    public final void setFeedUrl(String feedUrl) {
        // This gives feedUrl the same Intrinsics.d treatment as the constructor, so the field stays in
        // the form hashCode expects.
        Intrinsics.checkNotNullParameter(feedUrl, "<set-?>");
        this.feedUrl = feedUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setListened(boolean listened) {
        this.listened = listened;
    }

    public final void setMediaDuration(String mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public final void setMediaRating(String mediaRating) {
        this.mediaRating = mediaRating;
    }

    /**
     * Zero and negative sizes are stored without complaint. No validation is applied.
     */
    public final void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public final void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * As with setFeedUrl, a null argument throws before the field is written, so the object keeps
     * its earlier non-null mediaUrl.
     */
    public final void setMediaUrl(String mediaUrl) {
        // This gives mediaUrl the same Intrinsics.d treatment as the constructor, so the field stays in
        // the form hashCode expects.
        Intrinsics.checkNotNullParameter(mediaUrl, "<set-?>");
        this.mediaUrl = mediaUrl;
    }

    public final void setOwner(String owner) {
        this.owner = owner;
    }

    public final void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    /**
     * Changes only the long date; the publishDate text is left as it was. Both fields take part in
     * equals, so updating one alone still makes the object unequal to its old state.
     */
    public final void setPublishedDate(long publishedDate) {
        this.publishedDate = publishedDate;
    }

    /**
     * id is the first value hashCode mixes in. Changing it while the object is held in a HashSet
     * or used as a HashMap key moves it to another bucket, and lookups with it then fail.
     */
    public final void setId(long id) {
        this.id = id;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setUserDownloaded(boolean userDownloaded) {
        this.userDownloaded = userDownloaded;
    }

    public final void setUserLastDate(long userLastDate) {
        this.userLastDate = userLastDate;
    }

    public final void setUserListenCompleted(boolean userListenCompleted) {
        this.userListenCompleted = userListenCompleted;
    }

    /**
     * Stored without comparison to userListenDuration, so a position beyond the duration, or a
     * negative one, is kept as given.
     */
    public final void setUserListenPosition(long userListenPosition) {
        this.userListenPosition = userListenPosition;
    }

    public final boolean isAudio() {
        return this.audio;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final String getCollectionId() {
        return this.collectionId;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getDownloadLocation() {
        return this.downloadLocation;
    }

    public final String getExplicit() {
        return this.explicit;
    }

    /**
     * Never null for instances built through the constructors and setters shown here, but it may
     * be an empty string when the value was defaulted.
     */
    public final String getFeedUrl() {
        return this.feedUrl;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final boolean isListened() {
        return this.listened;
    }

    public final String getMediaDuration() {
        return this.mediaDuration;
    }

    public final String getMediaRating() {
        return this.mediaRating;
    }

    public final long getMediaSize() {
        return this.mediaSize;
    }

    public final String getMediaType() {
        return this.mediaType;
    }

    /**
     * Same guarantee as getFeedUrl: non-null, possibly empty.
     */
    public final String getMediaUrl() {
        return this.mediaUrl;
    }

    public final String getOwner() {
        return this.owner;
    }

    public final String getPublishDate() {
        return this.publishDate;
    }

    public final long getPublishedDate() {
        return this.publishedDate;
    }

    public final long getId() {
        return this.id;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isUserDownloaded() {
        return this.userDownloaded;
    }

    public final long getUserLastDate() {
        return this.userLastDate;
    }

    public final boolean isUserListenCompleted() {
        return this.userListenCompleted;
    }

    public final long getUserListenDuration() {
        return this.userListenDuration;
    }

    public final long getUserListenPosition() {
        return this.userListenPosition;
    }

    /**
     * Mask 67108863 is 2^26 - 1, so all 26 bits are set and every placeholder argument is
     * discarded. Numbers become 0, booleans false, feedUrl and mediaUrl empty strings, and every
     * other string null. The null marker serves only to select the mask overload.
     */
    public PodcastEpisodeEntity() {
        this(0, (String) null, (String) null, (String) null, (String) null, (String) null, (String) null, (String) null, (String) null, (String) null, 0, (String) null, (String) null, (String) null, (String) null, false, (String) null, false, 0, 0, false, 0, 0, (String) null, false, (String) null, 67108863, (DefaultConstructorMarker) null);
    }

    // Each bit set in mask replaces the matching argument with its default value.
    public PodcastEpisodeEntity(long id, String collectionId, String title, String feedUrl, String mediaUrl, String publishDate, String description, String subtitle, String summary, String explicit, long mediaSize, String mediaType, String mediaDuration, String mediaRating, String author, boolean audio, String downloadLocation, boolean userDownloaded, long userListenPosition, long userListenDuration, boolean userListenCompleted, long userLastDate, long publishedDate, String owner, boolean listened, String imageUrl, int mask, DefaultConstructorMarker marker) {
        // Bit k, with value 2^k, maps to the k-th parameter, counting from zero at id. For
        // example, mask 24 = 8 + 16 resets only feedUrl and mediaUrl to empty strings and keeps
        // every other argument. The marker is never read. Because the URL defaults are empty
        // strings, the null checks in the delegated constructor pass.
        this((mask & 1) != 0 ? 0L : id,
                (mask & 2) != 0 ? null : collectionId,
                (mask & 4) != 0 ? null : title,
                (mask & 8) != 0 ? "" : feedUrl,
                (mask & 16) != 0 ? "" : mediaUrl,
                (mask & 32) != 0 ? null : publishDate,
                (mask & 64) != 0 ? null : description,
                (mask & 128) != 0 ? null : subtitle,
                (mask & 256) != 0 ? null : summary,
                (mask & 512) != 0 ? null : explicit,
                (mask & 1024) != 0 ? 0L : mediaSize,
                (mask & 2048) != 0 ? null : mediaType,
                (mask & 4096) != 0 ? null : mediaDuration,
                (mask & 8192) != 0 ? null : mediaRating,
                (mask & 16384) != 0 ? null : author,
                (mask & 32768) != 0 ? false : audio,
                (mask & 65536) != 0 ? null : downloadLocation,
                (mask & 131072) != 0 ? false : userDownloaded,
                (mask & 262144) != 0 ? 0L : userListenPosition,
                (mask & 524288) != 0 ? 0L : userListenDuration,
                (mask & 1048576) != 0 ? false : userListenCompleted,
                (mask & 2097152) != 0 ? 0L : userLastDate,
                (mask & 4194304) != 0 ? 0L : publishedDate,
                (mask & 8388608) != 0 ? null : owner,
                (mask & 16777216) != 0 ? false : listened,
                (mask & 33554432) != 0 ? null : imageUrl);
    }

    /**
     * Compares fields in declaration order and returns false at the first mismatch. Strings go
     * through Intrinsics.areEqual, which treats two nulls as equal and otherwise calls equals;
     * longs and booleans use !=. Two default-constructed objects compare equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PodcastEpisodeEntity)) {
            // A null argument also ends here, because null is never an instance of any type.
            return false;
        } else {
            PodcastEpisodeEntity that = (PodcastEpisodeEntity)other;
            // With id checked first, objects with different keys are rejected after one long
            // comparison, before any string is examined.
            if (this.id != that.id) {
                return false;
            } else if (!Intrinsics.areEqual(this.collectionId, that.collectionId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, that.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.feedUrl, that.feedUrl)) {
                return false;
            } else if (!Intrinsics.areEqual(this.mediaUrl, that.mediaUrl)) {
                return false;
            } else if (!Intrinsics.areEqual(this.publishDate, that.publishDate)) {
                return false;
            } else if (!Intrinsics.areEqual(this.description, that.description)) {
                return false;
            } else if (!Intrinsics.areEqual(this.subtitle, that.subtitle)) {
                return false;
            } else if (!Intrinsics.areEqual(this.summary, that.summary)) {
                return false;
            } else if (!Intrinsics.areEqual(this.explicit, that.explicit)) {
                return false;
            } else if (this.mediaSize != that.mediaSize) {
                return false;
            } else if (!Intrinsics.areEqual(this.mediaType, that.mediaType)) {
                return false;
            } else if (!Intrinsics.areEqual(this.mediaDuration, that.mediaDuration)) {
                return false;
            } else if (!Intrinsics.areEqual(this.mediaRating, that.mediaRating)) {
                return false;
            } else if (!Intrinsics.areEqual(this.author, that.author)) {
                return false;
            } else if (this.audio != that.audio) {
                return false;
            } else if (!Intrinsics.areEqual(this.downloadLocation, that.downloadLocation)) {
                return false;
            } else if (this.userDownloaded != that.userDownloaded) {
                return false;
            } else if (this.userListenPosition != that.userListenPosition) {
                return false;
            } else if (this.userListenDuration != that.userListenDuration) {
                return false;
            } else if (this.userListenCompleted != that.userListenCompleted) {
                return false;
            } else if (this.userLastDate != that.userLastDate) {
                return false;
            } else if (this.publishedDate != that.publishedDate) {
                return false;
            } else if (!Intrinsics.areEqual(this.owner, that.owner)) {
                return false;
            } else if (this.listened != that.listened) {
                return false;
            } else {
                // The last field's comparison result is returned directly. Reaching this point
                // means all 25 earlier fields matched.
                return Intrinsics.areEqual(this.imageUrl, that.imageUrl);
            }
        }
    }

    /**
     * Folds every field in the same order as equals, multiplying by 31 after each one; int
     * overflow wraps silently. Long.hashCode XORs the high and low 32 bits. Example: id 5 gives 5
     * * 31 = 155, and a null collectionId then gives (155 + 0) * 31 = 4805.
     */
    @Override
    public int hashCode() {
        // Booleans contribute 1 or 0.
        int result = Long.hashCode(this.id) * 31;
        result = (result + (this.collectionId == null ? 0 : this.collectionId.hashCode())) * 31;
        // Both URL fields are hashed without null guards, which relies on the non-null rule kept
        // by the constructor and setters. For a default object both are empty strings, and each
        // contributes 0.
        result = (((result + (this.title == null ? 0 : this.title.hashCode())) * 31 + this.feedUrl.hashCode()) * 31 + this.mediaUrl.hashCode()) * 31;
        result = (result + (this.publishDate == null ? 0 : this.publishDate.hashCode())) * 31;
        result = (result + (this.description == null ? 0 : this.description.hashCode())) * 31;
        result = (result + (this.subtitle == null ? 0 : this.subtitle.hashCode())) * 31;
        result = (result + (this.summary == null ? 0 : this.summary.hashCode())) * 31;
        // mediaSize is folded into the same expression as explicit. The multiply-by-31 pattern
        // continues unbroken across fields.
        result = ((result + (this.explicit == null ? 0 : this.explicit.hashCode())) * 31 + Long.hashCode(this.mediaSize)) * 31;
        result = (result + (this.mediaType == null ? 0 : this.mediaType.hashCode())) * 31;
        result = (result + (this.mediaDuration == null ? 0 : this.mediaDuration.hashCode())) * 31;
        result = (result + (this.mediaRating == null ? 0 : this.mediaRating.hashCode())) * 31;
        result = (result + (this.author == null ? 0 : this.author.hashCode())) * 31;
        result = (result + (this.audio ? 1 : 0)) * 31;
        result = (result + (this.downloadLocation == null ? 0 : this.downloadLocation.hashCode())) * 31;
        // Two longs and a boolean share one expression here. The order still matches their
        // declaration, so equal objects produce equal hashes.
        result = (((result + (this.userDownloaded ? 1 : 0)) * 31 + Long.hashCode(this.userListenPosition)) * 31 + Long.hashCode(this.userListenDuration)) * 31;
        result = (((result + (this.userListenCompleted ? 1 : 0)) * 31 + Long.hashCode(this.userLastDate)) * 31 + Long.hashCode(this.publishedDate)) * 31;
        result = (result + (this.owner == null ? 0 : this.owner.hashCode())) * 31;
        result = (result + (this.listened ? 1 : 0)) * 31;
        // The final field is added without a trailing multiply. The sum is returned as is and may
        // be negative after overflow.
        return result + (this.imageUrl == null ? 0 : this.imageUrl.hashCode());
    }

    /**
     * Labels mostly use snake_case forms such as feed_url and media_url, not the Java field names,
     * and id is printed under the label qd. Null fields print as the word null.
     */
    @Override
    public String toString() {
        return "PodcastEpisodeEntity(qd=" + this.id + ", collection_id=" + this.collectionId + ", title=" + this.title + ", feed_url=" + this.feedUrl + ", media_url=" + this.mediaUrl + ", publish_date=" + this.publishDate + ", description=" + this.description + ", subtitle=" + this.subtitle + ", summary=" + this.summary + ", explicit=" + this.explicit + ", media_size=" + this.mediaSize + ", media_type=" + this.mediaType + ", media_duration=" + this.mediaDuration + ", media_rating=" + this.mediaRating + ", author=" + this.author + ", audio=" + this.audio + ", download_location=" + this.downloadLocation + ", user_downloaded=" + this.userDownloaded + ", user_listen_position=" + this.userListenPosition + ", user_listen_duration=" + this.userListenDuration + ", user_listen_completed=" + this.userListenCompleted + ", user_last_date=" + this.userLastDate + ", published_date=" + this.publishedDate + ", owner=" + this.owner + ", listened=" + this.listened + ", image_url=" + this.imageUrl + ")";
    }
}
