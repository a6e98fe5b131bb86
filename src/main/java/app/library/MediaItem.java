/*
 * A mutable list entry for a media link, with a title, a source and flags. Equality and hashing
 * use only timestamp, so two items with the same timestamp are treated as one. The title stays
 * non-null through the field initializer, the constructor check and the setter.
 */
package app.library;

import kotlin.jvm.internal.Intrinsics;

public final class MediaItem {

    private String source;
    private String title = "";
    private boolean starred;
    private String url;
    private boolean downloaded;
    private long expiresAt;
    private long timestamp;
    private int position;

    public MediaItem() {
    }

    public MediaItem(String url, String title, long timestamp, String source) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = "";
        this.url = url;
        this.title = title;
        this.timestamp = timestamp;
        this.source = source;
        // expiresAt is fixed here as timestamp plus 1000, and setTimestamp does not move it. For
        // example, a timestamp of 5000 gives 6000.
        this.expiresAt = timestamp + 1000;
    }

    public final String getSource() {
        return source;
    }

    public final String getUrl() {
        return url;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    /**
     * Changes the value that equals and hashCode use, so an item already stored in a hash-based
     * set or map can no longer be found under its old hash.
     */
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof MediaItem) && ((MediaItem) obj).timestamp == this.timestamp;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(timestamp);
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final void setStarred(boolean starred) {
        this.starred = starred;
    }

    public final boolean isDownloaded() {
        return this.downloaded;
    }

    public final void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /** A section header row that lists put between the items. */
    private boolean header;

    public final boolean isHeader() {
        return header;
    }

    public final void setHeader(boolean header) {
        this.header = header;
    }
}
