/*
 * Identifies an album-art request by MediaStore album id and size class. equals and hashCode both
 * use the id and the size, so one album at two size classes makes two distinct keys.
 */
package albumart;

import java.util.Objects;

public final class AlbumModel {

    private final long albumId;
    /**
     * Mutable and 0 by default. AlbumFetcher maps 0 to 500-pixel art and any other value to 1200.
     */
    private int size;

    public AlbumModel(long albumId) {
        this.albumId = albumId;
    }

    public final long getAlbumId() {
        return this.albumId;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int i) {
        this.size = i;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof AlbumModel)) {
            return false;
        }
        return this.albumId == ((AlbumModel) obj).albumId && this.size == ((AlbumModel) obj).size;
    }

    @Override
    public int hashCode() {
        return Objects.hash(Long.valueOf(this.albumId), Integer.valueOf(this.size));
    }

    @Override
    public String toString() {
        return "GlideAlbum{albumId=" + this.albumId + ", size=" + this.size + "}";
    }
}
