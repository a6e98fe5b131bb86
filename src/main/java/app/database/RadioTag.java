/*
 * Holds one tagged track, with id, artist, album, track and timestamp, as the object
 * RadioTagDaoImpl stores and rebuilds. equals() and hashCode() cover all five fields, and only
 * artist, track and timestamp have setters. The mask constructor fills in per-argument defaults,
 * and the no-argument constructor relies on it.
 */
package app.database;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

public final class RadioTag {
    private long id;

    private String artist;

    private String album;

    private String track;

    private long timestamp;

    public RadioTag(long id, String artist, String album, String track, long timestamp) {
        this.id = id;
        this.artist = artist;
        this.album = album;
        this.track = track;
        this.timestamp = timestamp;
    }

    public final String getAlbum() {
        return album;
    }

    public final String getArtist() {
        return artist;
    }

    public final long getId() {
        return id;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final String getTrack() {
        return track;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RadioTag)) {
            return false;
        }
        RadioTag that = (RadioTag) other;
        if (id != that.id) {
            return false;
        }
        if (!Intrinsics.areEqual(artist, that.artist)) {
            return false;
        }
        if (!Intrinsics.areEqual(album, that.album)) {
            return false;
        }
        if (!Intrinsics.areEqual(track, that.track)) {
            return false;
        }
        // timestamp counts too, so the same track saved at two different times gives two unequal
        // tags.
        return timestamp == that.timestamp;
    }

    public final void setArtist(String value) {
        artist = value;
    }

    public final void setTimestamp(long value) {
        timestamp = value;
    }

    public final void setTrack(String value) {
        track = value;
    }

    /**
     * Uses the same five fields as equals(), so equal tags hash alike. Changing artist, track or
     * timestamp changes the hash, so a tag must not be mutated while it is a key in a hash-based
     * map or set.
     */
    @Override
    public int hashCode() {
        int hash = Long.hashCode(id);
        hash = hash * 31 + (artist != null ? artist.hashCode() : 0);
        hash = hash * 31 + (album != null ? album.hashCode() : 0);
        hash = hash * 31 + (track != null ? track.hashCode() : 0);
        return hash * 31 + Long.hashCode(timestamp);
    }

    @Override
    public String toString() {
        return "RadioTag(id=" + id + ", artist=" + artist + ", album=" + album + ", track=" + track + ", timestamp=" + timestamp + ")";
    }

    /**
     * Mask 31 is binary 11111, so every default applies: id 0, three nulls and the current time,
     * which replaces the 0L passed for timestamp.
     */
    public RadioTag() {
        this(0L, null, null, null, 0L, 31, null);
    }

    // Each set bit of the mask replaces the matching argument with its default value.
    public RadioTag(long id, String artist, String album, String track, long timestamp, int mask, DefaultConstructorMarker marker) {
        // Example: mask 16 keeps the first four arguments as passed and only swaps timestamp for
        // System.currentTimeMillis().
        this((mask & 1) != 0 ? 0L : id, (mask & 2) != 0 ? null : artist, (mask & 4) != 0 ? null : album, (mask & 8) != 0 ? null : track, (mask & 16) != 0 ? System.currentTimeMillis() : timestamp);
    }
}
