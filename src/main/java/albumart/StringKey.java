package albumart;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Objects;

import com.bumptech.glide.load.Key;

public final class StringKey implements Key {
    private final String value;

    public StringKey(String value) {
        this.value = value;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The disk key digests the string's 4-byte hash in a 32-byte buffer, so the trailing
        // 28 zero bytes are digested too.
        ByteBuffer buffer = ByteBuffer.allocate(32);
        // The string's own bytes follow, so strings with equal hash codes still produce different
        // digest input. A null value is digested as 0.
        messageDigest.update(buffer.putInt(value == null ? 0 : value.hashCode()).array());
        if (value != null) {
            messageDigest.update(value.getBytes(Key.CHARSET));
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StringKey) {
            return Objects.equals(this.value, ((StringKey) obj).value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (value == null) {
            return 0;
        }
        return value.hashCode();
    }

}
