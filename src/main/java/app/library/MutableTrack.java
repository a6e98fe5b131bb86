package app.library;

/**
 * A library track as the lists build it from MediaStore rows. id is the MediaStore audio _id.
 */
public class MutableTrack {
    public long id;
    public long addedAt;

    public MutableTrack() {
    }

    public MutableTrack(long id) {
        this.id = id;
    }
}
