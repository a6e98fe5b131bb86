package albumart;

import java.util.Objects;

/**
 * Key for an artist's picture: the artist's name, and the picture's address where the caller
 * already knows it (a web address or a file under /storage).
 */
public final class ArtworkModel {
    private final String name;
    private final String imageUrl;

    public ArtworkModel(String name) {
        this(name, null);
    }

    public ArtworkModel(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ArtworkModel && Objects.equals(name, ((ArtworkModel) obj).name)
                && Objects.equals(imageUrl, ((ArtworkModel) obj).imageUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, imageUrl);
    }

    @Override
    public String toString() {
        return "ArtworkModel{name='" + name + "', imageUrl=" + imageUrl + "}";
    }
}
