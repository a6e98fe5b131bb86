/*
 * A genre identified by a numeric id, with an optional title. Equality and hashing use only the
 * id, so two genres with the same id and different titles count as one.
 */
package app.library;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Genre {

    private long id;
    private String title;

    public Genre() {
        // Mask 3 defaults both arguments, giving id 0 and a null title.
        this(0, null, 3, null);
    }

    public Genre(long id, String title) {
        this.id = id;
        this.title = title;
    }

    public Genre(long id, String title, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : id, (mask & 2) != 0 ? null : title);
    }

    public final long getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Genre) && ((Genre) obj).id == this.id;
    }

    @Override
    public int hashCode() {
        // Only id contributes, matching equals.
        return Long.hashCode(this.id);
    }

    @Override
    public String toString() {
        return "Genre(id=" + this.id + ", title=" + this.title + ')';
    }
}
