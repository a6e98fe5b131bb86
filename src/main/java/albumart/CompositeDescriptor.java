/*
 * Describes a composite image by name, alpha, size and mode. The defaults are size 600, alpha 80
 * and ARTIST mode. The with*Mode methods change the mode in place and return this for chaining.
 * equals and hashCode use name, alpha and mode but not size, so two descriptors that differ only
 * in size are equal.
 */
package albumart;

import java.util.Objects;

public final class CompositeDescriptor {

    private final String name;
    private final int alpha;
    private int size;
    private Mode mode;

    public enum Mode {
        ARTIST,
        PLAYLIST,
        GENRE,
        RANDOM
    }

    /**
     * The seed becomes its decimal string, so seed 42 gives a descriptor equal to one named "42"
     * with the same alpha and mode.
     */
    public CompositeDescriptor(long seed, int alpha, int size) {
        this(String.valueOf(seed), alpha, size);
    }

    public CompositeDescriptor(String name) {
        this.size = 600;
        this.name = name;
        this.alpha = 80;
        this.mode = Mode.ARTIST;
    }

    public CompositeDescriptor(String name, int alpha, int size) {
        // Set to 600 and then replaced by the argument, so the argument is the final size.
        this.size = 600;
        this.name = name;
        this.alpha = alpha;
        this.size = size;
        this.mode = Mode.ARTIST;
    }

    public final CompositeDescriptor withGenreMode() {
        // Mode is part of equals and hashCode, so changing it on a descriptor already used as a
        // map or cache key changes its hash.
        this.mode = Mode.GENRE;
        return this;
    }

    public final CompositeDescriptor withPlaylistMode() {
        this.mode = Mode.PLAYLIST;
        return this;
    }

    public final CompositeDescriptor withRandomMode() {
        this.mode = Mode.RANDOM;
        return this;
    }

    public final int getAlpha() {
        return this.alpha;
    }

    public final Mode getMode() {
        return this.mode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison; since the class is final, this rejects the same objects as an
        // instanceof test would.
        if (obj == null || !Objects.equals(CompositeDescriptor.class, obj.getClass())) {
            return false;
        }
        CompositeDescriptor compositeDescriptor = (CompositeDescriptor) obj;
        // Size is left out, matching hashCode.
        return this.alpha == compositeDescriptor.alpha && Objects.equals(this.name, compositeDescriptor.name) && this.mode == compositeDescriptor.mode;
    }

    public final String getName() {
        return this.name;
    }

    public final int getSize() {
        return this.size;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.name, Integer.valueOf(this.alpha), this.mode);
    }

    @Override
    public String toString() {
        return "GlideComposite{name='" + this.name + "', alpha=" + this.alpha + ", mode=" + this.mode + "}";
    }

}
