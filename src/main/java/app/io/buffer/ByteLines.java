/*
 * Helpers over an okio Buffer: a shared table of lowercase hex digit bytes, and reading one line
 * whose terminator position is already known.
 */
package app.io.buffer;

import kotlin.jvm.internal.Intrinsics;

import java.io.EOFException;

import okio.Buffer;

public final class ByteLines {
    private static final byte[] hexDigits = okio._JvmPlatformKt.asUtf8ToByteArray("0123456789abcdef");

    public static final byte[] getHexDigits() {
        return hexDigits;
    }

    public static final String readLine(Buffer source, long newline) throws EOFException {
        String str;
        Intrinsics.checkNotNullParameter(source, "$this$readUtf8Line");
        // newline is the index of the LF; a preceding CR is dropped too, so for bytes a, b, CR, LF
        // with newline 3 this reads "ab" and skips both.
        if (newline > 0 && source.getByte(newline - 1) == ((byte) 13)) {
            str = source.readUtf8(newline - 1);
            source.skip(2L);
        } else {
            str = source.readUtf8(newline);
            source.skip(1L);
        }
        return str;
    }
}
