/*
 * A row for an artist list. The name, id and header flag are fixed at construction, and only
 * sectionFirstPosition can be reassigned later. Equality, hashing and the text form cover all four
 * fields, so two artists match only when every field agrees.
 */
package app.library;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Artist {

    private final long id;
    private final String name;
    private final boolean header;
    private int sectionFirstPosition;

    public Artist(String name, long id, boolean header, int sectionFirstPosition) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.id = id;
        this.header = header;
        this.sectionFirstPosition = sectionFirstPosition;
    }

    // Bits set in mask select the default for the matching argument; the id defaults to the name's hash.
    public Artist(String name, long id, boolean header, int sectionFirstPosition, int mask, DefaultConstructorMarker marker) {
        // Bit 0 is never tested, so name has no default and is always used as passed. When bit 2
        // is set, name.hashCode() runs before the main constructor's null check, so a null name
        // fails here first. The int hash is widened to long and keeps its sign.
        this(name, (mask & 2) != 0 ? name.hashCode() * 1L : id, (mask & 4) != 0 ? false : header, (mask & 8) != 0 ? 0 : sectionFirstPosition);
    }

    public final boolean isHeader() {
        return this.header;
    }

    public final long getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final int getSectionFirstPosition() {
        return this.sectionFirstPosition;
    }

    /**
     * sectionFirstPosition feeds equals and hashCode. Changing it on an artist already held in a
     * hash-based set or map leaves that artist filed under its old hash.
     */
    public final void setSectionFirstPosition(int sectionFirstPosition) {
        this.sectionFirstPosition = sectionFirstPosition;
    }

    @Override
    public boolean equals(Object obj) {
        Artist artist;
        if (obj instanceof Artist) {
            artist = (Artist) obj;
        } else {
            artist = null;
        }
        if (artist == null) {
            return false;
        }
        return Intrinsics.areEqual(this.name, artist.name) && this.id == artist.id && this.header == artist.header && this.sectionFirstPosition == artist.sectionFirstPosition;
    }

    @Override
    public int hashCode() {
        return (((((this.name.hashCode() * 31) + Long.hashCode(this.id)) * 31) + (this.header ? 1 : 0)) * 31) + Integer.hashCode(this.sectionFirstPosition);
    }

    @Override
    public String toString() {
        return "Artist(name=" + this.name + ", id=" + this.id + ", header=" + this.header + ", sectionFirstPosition=" + this.sectionFirstPosition + ')';
    }
}
