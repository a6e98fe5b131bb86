/*
 * A MutableTrack subtype that adds a play count. Equality, hashing and the text form look only at
 * that count, so two favourites with the same count are equal whatever their track data holds.
 */
package app.library;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FavTrack extends MutableTrack {

    private long playcount;

    public FavTrack() {
        // Mask 1 sets bit 0, so playcount defaults to 0.
        this(0, 1, null);
    }

    public FavTrack(long playcount) {
        this.playcount = playcount;
    }

    public FavTrack(long playcount, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : playcount);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FavTrack)) {
            return false;
        }

        return this.playcount == ((FavTrack) obj).playcount;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.playcount);
    }

    @Override
    public String toString() {
        return "FavTrack(playcount=" + this.playcount + ')';
    }

    public final long getPlaycount() {
        return this.playcount;
    }
}
