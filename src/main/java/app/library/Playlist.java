/*
 * A list row that adds only a mutable name, which starts null, at index 0 and unselected.
 */
package app.library;

public final class Playlist extends Row {

    private String name;

    public Playlist() {
        super(0, false, 3, null);
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
