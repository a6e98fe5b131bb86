/*
 * Pairs a track id with its play count as a value object. Equality needs both numbers to match,
 * and the hash mixes them, so a change in either one alters it.
 */
package app.library;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MostPlayed {

    private long playcount;
    private long trackId;

    public MostPlayed() {
        // Mask 3 defaults both arguments, giving track 0 with count 0.
        this(0, 0, 3, null);
    }

    public MostPlayed(long trackId, long playcount) {
        this.trackId = trackId;
        this.playcount = playcount;
    }

    public MostPlayed(long trackId, long playcount, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : trackId, (mask & 2) != 0 ? 0 : playcount);
    }

    public final long getPlaycount() {
        return this.playcount;
    }

    public final long getTrackId() {
        return this.trackId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MostPlayed)) {
            return false;
        }
        MostPlayed mostPlayed = (MostPlayed) obj;
        return this.trackId == mostPlayed.trackId && this.playcount == mostPlayed.playcount;
    }

    @Override
    public int hashCode() {
        // For small non-negative values Long.hashCode returns the value itself, so track 2 with
        // count 3 hashes to 2 * 31 + 3 = 65.
        return (Long.hashCode(this.trackId) * 31) + Long.hashCode(this.playcount);
    }

    @Override
    public String toString() {
        return "MostPlayed(trackId=" + this.trackId + ", playcount=" + this.playcount + ')';
    }
}
