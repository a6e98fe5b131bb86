/*
 * Holds one VideoMaker row, a numeric id and a timestamp, and compares and hashes it by both
 * values.
 */
package app.database;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VideoMakerEntity {
    private long id;

    private long timestamp;

    public VideoMakerEntity() {
        // Mask 3 applies both defaults: id 0, which the insert turns into NULL through nullif, and
        // the current time in milliseconds as the timestamp.
        this(0L, 0L, 3, null);
    }

    public VideoMakerEntity(long id, long timestamp) {
        this.id = id;
        this.timestamp = timestamp;
    }

    // Default-argument constructor: bit 0 of the mask defaults id to 0, bit 1 defaults timestamp to now
    public VideoMakerEntity(long id, long timestamp, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0L : id, (mask & 2) != 0 ? System.currentTimeMillis() : timestamp);
    }

    public final long getId() {
        return this.id;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Equal only when id and timestamp both match.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VideoMakerEntity)) {
            return false;
        }
        VideoMakerEntity videomakerentity = (VideoMakerEntity) other;
        if (this.id != videomakerentity.id) {
            return false;
        }
        if (this.timestamp != videomakerentity.timestamp) {
            return false;
        }
        return true;
    }
    /**
     * Mixes the same two fields used by equals with the 31 multiplier.
     */
    public final int hashCode() {
        return (Long.hashCode(this.id) * 31) + Long.hashCode(this.timestamp);
    }
    public final String toString() {
        return "VideoMaker(id=" + this.id + ", timestamp=" + this.timestamp + ")";
    }
}
