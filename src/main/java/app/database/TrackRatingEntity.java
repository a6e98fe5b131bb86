/*
 * Pairs a track id with an integer rating, with value equality over both fields.
 */
package app.database;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TrackRatingEntity {

    private long trackId;

    private int rating;

    public TrackRatingEntity() {
        // Mask 3 applies both defaults, giving trackId -1 and rating 0.
        this(0L, 0, 3, null);
    }

    public TrackRatingEntity(long trackId, int rating) {
        this.trackId = trackId;
        this.rating = rating;
    }

    // Default-argument constructor: bit 0 of the mask defaults trackId to -1, bit 1 defaults rating to 0
    public TrackRatingEntity(long trackId, int rating, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? -1L : trackId, (mask & 2) != 0 ? 0 : rating);
    }

    public final int getRating() {
        return this.rating;
    }

    public final long getTrackId() {
        return this.trackId;
    }

    /**
     * Equal only when both trackId and rating match, so two ratings of one track with different
     * values are distinct.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TrackRatingEntity)) {
            return false;
        }
        TrackRatingEntity trackrating = (TrackRatingEntity) other;
        if (this.trackId != trackrating.trackId) {
            return false;
        }
        if (this.rating != trackrating.rating) {
            return false;
        }
        return true;
    }
    /**
     * Mixes trackId and rating with the 31 multiplier, consistent with equals.
     */
    public final int hashCode() {
        return (Long.hashCode(this.trackId) * 31) + Integer.hashCode(this.rating);
    }
    public final String toString() {
        return "TrackRatingsEntity(trackId=" + this.trackId + ", rating=" + this.rating + ")";
    }
}
