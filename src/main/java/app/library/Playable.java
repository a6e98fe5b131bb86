/*
 * A common mutable model for entries that carry track, album, stream, podcast-feed and local-file
 * fields, plus playback progress. The kind field decides which fields act as identity in equals
 * and hashCode, so changing kind or an identity field on a stored entry changes how it compares.
 * deepCopy makes a copy through a Gson round trip keyed by the serialized names, and clone makes a
 * field-by-field copy. PlayableFactory builds entries from a MutableTrack.
 */
package app.library;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import java.io.File;
import java.util.Objects;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shared model for playable entries. kind selects how equality and hashing work: kind 0 by mediaId,
 * kind 1 by mediaUrl and feedUrl. Any other kind uses kind with duration in both equals and
 * hashCode.
 */
public class Playable implements Cloneable {

    /**
     * A single shared factory instance. The factory's only public constructor takes a marker
     * argument, and passing null is enough.
     */
    public static final PlayableFactory FACTORY = new PlayableFactory(null);
    // QueueManager saves queues as Gson JSON, so a renamed field keeps its stored key through
    // @SerializedName.
    private int kind;
    private long id;
    /**
     * Serialized names must stay unique across the class. "title" here and "summary" on feedUrl
     * are held by fields with other Java names, and Gson refuses to build an adapter when two
     * fields map to one JSON key.
     */
    @SerializedName("title")
    private String streamLogTitle;
    private String artist;
    private String streamUrl;
    private String filePath;
    private boolean available;
    @SerializedName("local")
    private boolean pinned;
    @SerializedName("saved")
    private boolean audio;
    private boolean favorite;
    private boolean explicit;
    @SerializedName("coverUrl")
    private String title;
    @SerializedName("sizeBytes")
    private long listenPosition;
    /**
     * Saved JSON stores duration under "position" and listenPosition under "sizeBytes". If either
     * annotation changes, entries saved under the old key load with 0 in that field, because Gson
     * leaves a field with no matching key at its constructor default.
     */
    @SerializedName("position")
    private long duration;
    private long albumId;
    private String album;
    private String genre;
    @SerializedName("bitrate")
    private int cursorIndex;
    @SerializedName("playCount")
    private long publishedDate;
    private String localPath;
    @SerializedName("thumbnailUrl")
    private String summary;
    @SerializedName("previewUrl")
    private String owner;
    private String imageUrl;
    @SerializedName("subtitle")
    private String mediaUrl;
    private String description;
    @SerializedName("summary")
    private String feedUrl;
    @SerializedName("language")
    private String podcastName;
    @SerializedName("releaseTime")
    private long mediaSize;
    @SerializedName("hidden")
    private boolean completed;
    @SerializedName("order")
    private long mediaId;
    private long lastPlayed;
    @SerializedName("playable")
    private boolean listened;
    private long modifiedAt;

    public Playable() {
        // Mask -1 has all 32 bits set, so every argument takes its default: zeros, false and
        // nulls, except cursorIndex, which becomes -2.
        this(0, false, 0L, false, 0, 0L, 0L, 0L, 0L, 0L, null, null, null, null, null, null, null, null, null, null, null, null, null, 0L, false, false, false, 0L, 0L, null, false, false, -1, null);
    }

    /**
     * Assigns every argument as given, with no checks. imageUrl is not a parameter, so it is null
     * after construction until setImageUrl or a Gson load fills it.
     */
    public Playable(int kind, boolean available, long id, boolean pinned, int cursorIndex, long listenPosition, long duration, long modifiedAt, long albumId, long mediaId, String streamLogTitle, String artist, String album, String genre, String title, String summary, String streamUrl, String filePath, String mediaUrl, String description, String feedUrl, String owner, String podcastName, long lastPlayed, boolean audio, boolean listened, boolean completed, long publishedDate, long mediaSize, String localPath, boolean favorite, boolean explicit) {
        this.kind = kind;
        this.available = available;
        this.id = id;
        this.pinned = pinned;
        this.cursorIndex = cursorIndex;
        this.listenPosition = listenPosition;
        this.duration = duration;
        this.modifiedAt = modifiedAt;
        this.albumId = albumId;
        this.mediaId = mediaId;
        this.streamLogTitle = streamLogTitle;
        this.artist = artist;
        this.album = album;
        this.genre = genre;
        this.title = title;
        this.summary = summary;
        this.streamUrl = streamUrl;
        this.filePath = filePath;
        this.mediaUrl = mediaUrl;
        this.description = description;
        this.feedUrl = feedUrl;
        this.owner = owner;
        this.podcastName = podcastName;
        this.lastPlayed = lastPlayed;
        this.audio = audio;
        this.listened = listened;
        this.completed = completed;
        this.publishedDate = publishedDate;
        this.mediaSize = mediaSize;
        this.localPath = localPath;
        this.favorite = favorite;
        this.explicit = explicit;
    }

    // Bits set in mask select the default for the matching argument.
    public Playable(int kind, boolean available, long id, boolean pinned, int cursorIndex, long listenPosition, long duration, long modifiedAt, long albumId, long mediaId, String streamLogTitle, String artist, String album, String genre, String title, String summary, String streamUrl, String filePath, String mediaUrl, String description, String feedUrl, String owner, String podcastName, long lastPlayed, boolean audio, boolean listened, boolean completed, long publishedDate, long mediaSize, String localPath, boolean favorite, boolean explicit, int mask, DefaultConstructorMarker marker) {
        // Bit n stands for argument n in order, from kind at bit 0 up to explicit at bit 31, which
        // is Integer.MIN_VALUE. For example, a mask of 16 alone resets only cursorIndex, to -2.
        this((mask & 1) != 0 ? 0 : kind, (mask & 2) != 0 ? false : available, (mask & 4) != 0 ? 0L : id, (mask & 8) != 0 ? false : pinned, (mask & 16) != 0 ? -2 : cursorIndex, (mask & 32) != 0 ? 0L : listenPosition, (mask & 64) != 0 ? 0L : duration, (mask & 128) != 0 ? 0L : modifiedAt, (mask & 256) != 0 ? 0L : albumId, (mask & 512) != 0 ? 0L : mediaId, (mask & 1024) != 0 ? null : streamLogTitle, (mask & 2048) != 0 ? null : artist, (mask & 4096) != 0 ? null : album, (mask & 8192) != 0 ? null : genre, (mask & 16384) != 0 ? null : title, (32768 & mask) != 0 ? null : summary, (65536 & mask) != 0 ? null : streamUrl, (131072 & mask) != 0 ? null : filePath, (262144 & mask) != 0 ? null : mediaUrl, (524288 & mask) != 0 ? null : description, (1048576 & mask) != 0 ? null : feedUrl, (2097152 & mask) != 0 ? null : owner, (4194304 & mask) != 0 ? null : podcastName, (8388608 & mask) != 0 ? 0L : lastPlayed, (16777216 & mask) != 0 ? false : audio, (33554432 & mask) != 0 ? false : listened, (67108864 & mask) != 0 ? false : completed, (134217728 & mask) != 0 ? 0L : publishedDate, (268435456 & mask) != 0 ? 0L : mediaSize, (536870912 & mask) != 0 ? null : localPath, (1073741824 & mask) != 0 ? false : favorite, (mask & Integer.MIN_VALUE) != 0 ? false : explicit);
    }

    public final int getKind() {
        return this.kind;
    }

    /**
     * Switches which fields equals and hashCode read. RadioStation sets kind to 2 through this
     * call in its constructor.
     */
    public final void setKind(int kind) {
        this.kind = kind;
    }

    public final boolean isAvailable() {
        return available;
    }

    public final void setAvailable(boolean available) {
        this.available = available;
    }

    public final long getId() {
        return id;
    }

    /**
     * id plays no part in equals or hashCode for any kind, so two entries with different ids can
     * still be equal.
     */
    public final void setId(long id) {
        this.id = id;
    }

    public final boolean isPinned() {
        return this.pinned;
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public final int getCursorIndex() {
        return cursorIndex;
    }

    public final void setCursorIndex(int cursorIndex) {
        this.cursorIndex = cursorIndex;
    }

    public final long getListenPosition() {
        return this.listenPosition;
    }

    public final void setListenPosition(long listenPosition) {
        this.listenPosition = listenPosition;
    }

    public final long getDuration() {
        return duration;
    }

    /**
     * For kinds other than 0 and 1, duration takes part in equality and the hash, so changing it
     * moves a stored entry's hash.
     */
    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setModifiedAt(long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public final long getAlbumId() {
        return this.albumId;
    }

    public final void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public final long getMediaId() {
        return mediaId;
    }

    /**
     * mediaId is the identity for kind 0, so set it before the entry goes into any hash-based
     * collection.
     */
    public final void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public final String getStreamLogTitle() {
        return this.streamLogTitle;
    }

    public final void setStreamLogTitle(String streamLogTitle) {
        this.streamLogTitle = streamLogTitle;
    }

    public final String getArtist() {
        return this.artist;
    }

    public final void setArtist(String artist) {
        this.artist = artist;
    }

    public final String getAlbum() {
        return this.album;
    }

    public final void setAlbum(String album) {
        this.album = album;
    }

    public final void setGenre(String genre) {
        this.genre = genre;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getStreamUrl() {
        return this.streamUrl;
    }

    public final void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final String getMediaUrl() {
        return this.mediaUrl;
    }

    /**
     * Together with feedUrl, this forms the kind 1 identity and hash.
     */
    public final void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getFeedUrl() {
        return this.feedUrl;
    }

    public final void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public final String getOwner() {
        return this.owner;
    }

    public final void setOwner(String owner) {
        this.owner = owner;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getPodcastName() {
        return this.podcastName;
    }

    public final void setPodcastName(String podcastName) {
        this.podcastName = podcastName;
    }

    public final void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public final boolean isCompleted() {
        return this.completed;
    }

    public final void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public final boolean isListened() {
        return this.listened;
    }

    public final void setListened(boolean listened) {
        this.listened = listened;
    }

    public final boolean isAudio() {
        return this.audio;
    }

    public final void setAudio(boolean audio) {
        this.audio = audio;
    }

    public final long getPublishedDate() {
        return publishedDate;
    }

    public final void setPublishedDate(long publishedDate) {
        this.publishedDate = publishedDate;
    }

    public final boolean isFavorite() {
        return this.favorite;
    }

    public final void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public final boolean isExplicit() {
        return this.explicit;
    }

    public final String getLocalPath() {
        return this.localPath;
    }

    public final void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public final boolean isDownloaded() {
        // Asks the file system on every call, so the answer changes as the file appears or
        // disappears. A null localPath returns false without touching the disk, and a relative
        // path resolves against the process working directory.
        String path = this.localPath;
        return path != null && new File(path).exists();
    }

    // Copies through a JSON round trip.
    public final Playable deepCopy() {
        // Both directions use Playable.class, so the copy is always a plain Playable: a
        // RadioStation comes back without its station fields, though kind keeps its value. Gson
        // builds the object through the no-argument constructor and then writes the stored fields
        // over it, keyed by their serialized names.
        Object fromJson = new Gson().fromJson(new Gson().toJson(this, Playable.class), Playable.class);
        // Gson returns null only for JSON null, which serializing a live object does not produce.
        // This check turns that case into an exception.
        Intrinsics.checkNotNullExpressionValue(fromJson, "Gson().fromJson(x, Playable::class.java)");
        return (Playable) fromJson;
    }

    /**
     * Stateless; all its work is done in fromTrack.
     */
    public static final class PlayableFactory {

        private PlayableFactory() {
        }

        public PlayableFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds a kind 0 entry with every other field defaulted (cursorIndex -2); only mediaId (the
         * track's media id) and albumId are taken from the track.
         */
        public final Playable fromTrack(MutableTrack track) {
            Intrinsics.checkNotNullParameter(track, "track");
            // Mask -1 defaults every argument, the same as Playable().
            Playable playable = new Playable(0, false, 0L, false, 0, 0L, 0L, 0L, 0L, 0L, null, null, null, null, null, null, null, null, null, null, null, null, null, 0L, false, false, false, 0L, 0L, null, false, false, -1, null);
            // The default already gives kind 0. Setting it here keeps the entry on mediaId-based
            // equality regardless of the defaults.
            playable.setKind(0);
            // Reads the track's fields directly. No other track data, such as titles or paths, is
            // copied.
            playable.setMediaId(track.id);
            playable.setAlbumId(track.albumId);
            return playable;
        }
    }

    // What counts as the same item depends on the other item's kind.
    @Override
    public boolean equals(Object obj) {
        boolean result;
        // null and non-Playable objects return false here, before any field is read.
        if (!(obj instanceof Playable)) {
            return false;
        }
        Playable playable = (Playable) obj;
        // The branch is chosen by obj's kind, not this object's. For example, with both mediaIds
        // at 0, a kind 2 station equals a kind 0 entry, yet the entry does not equal the station,
        // because that call compares kind 0 with kind 2.
        int otherKind = playable.kind;
        if (otherKind == 0) {
            // Compares mediaId alone without checking this item's own kind, so equals can answer
            // differently when the two objects swap places.
            result = this.mediaId == playable.mediaId;
        } else if (otherKind != 1) {
            // Duration, not id, is compared here.
            result = this.kind == otherKind && this.duration == playable.duration;
        } else {
            // A null mediaUrl or feedUrl matches only another null.
            result = Intrinsics.areEqual(this.mediaUrl, playable.mediaUrl) && Intrinsics.areEqual(this.feedUrl, playable.feedUrl);
        }
        return result;
    }

    @Override
    public int hashCode() {
        int kind = this.kind;
        // The branch is chosen by this object's own kind. Worked values: kind 0 with mediaId 5
        // gives 5; kind 1 with both URLs null gives Objects.hash(null, null) = 961; kind 2 with
        // duration 0 gives 31 * (31 + 2) + 0 = 1023.
        return kind != 0 ? kind != 1 ? Objects.hash(Integer.valueOf(kind), Long.valueOf(this.duration)) : Objects.hash(this.mediaUrl, this.feedUrl) : Long.hashCode(this.mediaId);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies field by field. Every Playable field is a primitive or a String, but
        // a subclass's object references, such as RadioStation's rdsData, end up shared by the
        // original and the clone.
        return super.clone();
    }
}
