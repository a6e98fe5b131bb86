/*
 * Small UTF-8 and hex helpers for okio types. The main routine walks a UTF-8 byte array code point
 * by code point, adding 1 to a UTF-16 offset for code points below 65536 and 2 for larger ones,
 * and stops at the requested code point; an inner loop consumes runs of ASCII bytes quickly. Hex
 * digits are parsed in either case, and writeTo copies a slice of a ByteString's bytes into a
 * Buffer.
 */
package app.io.buffer;

import kotlin.jvm.internal.Intrinsics;

import okio.Buffer;
import okio.ByteString;

public final class Utf8Codec {
    /**
     * Lowercase hex digits for values 0 to 15; getHexChars hands out this same array instance.
     */
    private static final char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static final char[] getHexChars() {
        return hexChars;
    }

    public static final int byteToCharIndex(byte[] bytes, int byteIndex) {
        return utf8ByteToCharOffset(bytes, byteIndex);
    }

    public static final int hexDigitValue(char c) {
        return parseHexDigit(c);
    }

    /**
     * offset and byteCount index the ByteString's own data, not the buffer.
     */
    public static final void writeTo(ByteString byteString, Buffer buffer, int offset, int byteCount) {
        Intrinsics.checkNotNullParameter(byteString, "$this$commonWrite");
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        buffer.write(byteString.getData$okio(), offset, byteCount);
    }

    // Walks the UTF-8 code points and returns the UTF-16 offset of code point number byteIndex,
    // or -1 when a malformed sequence or a disallowed control character comes first.
    private static final int utf8ByteToCharOffset(byte[] bytes, int byteIndex) {
        // An empty array, or a target past the last code point of accepted input, returns the full
        // UTF-16 length.
        int byteCount = bytes.length;
        int index = 0;
        int charOffset = 0;
        int charCount = 0;
        outer:
        while (index < byteCount) {
            byte b = bytes[index];
            int nextCharCount;
            if (b >= 0) {
                nextCharCount = charCount + 1;
                // The target check comes before validation, so a code point's offset is returned
                // as long as everything before it was accepted, even if that code point itself
                // would be rejected.
                if (charCount == byteIndex) {
                    return charOffset;
                }
                // Rejects C0 controls other than LF and CR, DEL and the C1 range 127 to 159, and
                // U+FFFD.
                if (b != 10 && b != 13 && (0 <= b && b < 32 || 127 <= b && b < 160) || b == 65533) {
                    return -1;
                }
                charOffset += b < 65536 ? 1 : 2;
                index++;
                // consume a run of ASCII bytes before going back to the outer loop
                while (true) {
                    charCount = nextCharCount;
                    if (index >= byteCount || bytes[index] < 0) {
                        continue outer;
                    }
                    int nextIndex = index + 1;
                    byte ascii = bytes[index];
                    nextCharCount = charCount + 1;
                    if (charCount == byteIndex) {
                        return charOffset;
                    }
                    if (ascii != 10 && ascii != 13 && (0 <= ascii && ascii < 32 || 127 <= ascii && ascii < 160) || ascii == 65533) {
                        return -1;
                    }
                    charOffset += ascii < 65536 ? 1 : 2;
                    index = nextIndex;
                }
            }
            // Leading bytes are signed, so 110xxxxx shifted right by 5 is -2, as are 1110xxxx by 4
            // and 11110xxx by 3; continuation and other bytes fall to the final else.
            if (b >> 5 == -2) {
                // A sequence cut off by the end of the array is an error unless it is the target.
                if (byteCount <= index + 1) {
                    if (charCount == byteIndex) {
                        return charOffset;
                    }
                    return -1;
                }
                byte first = bytes[index];
                byte second = bytes[index + 1];
                // Each continuation byte must have the form 10xxxxxx.
                if ((second & 192) != 128) {
                    if (charCount == byteIndex) {
                        return charOffset;
                    }
                    return -1;
                }
                // XOR with 3968 cancels the sign-extended prefix bits: bytes C3 A9 give 0xF69 ^
                // 0xF80 = 0xE9, that is 233.
                int codePoint = ((first << 6) ^ second) ^ 3968;
                // Values below 128 are overlong two-byte forms of ASCII and are rejected.
                if (codePoint < 128) {
                    if (charCount == byteIndex) {
                        return charOffset;
                    }
                    return -1;
                }
                nextCharCount = charCount + 1;
                if (charCount == byteIndex) {
                    return charOffset;
                }
                if (codePoint != 10 && codePoint != 13 && (0 <= codePoint && codePoint < 32 || 127 <= codePoint && codePoint < 160) || codePoint == 65533) {
                    return -1;
                }
                charOffset += codePoint < 65536 ? 1 : 2;
                index += 2;
            } else if (b >> 4 == -2) {
                if (byteCount <= index + 2) {
                    if (charCount == byteIndex) {
                        return charOffset;
                    }
                    return -1;
                }
                byte first = bytes[index];
                byte second = bytes[index + 1];
                if ((second & 192) != 128) {
                    if (charCount == byteIndex) {
                        return charOffset;
                    }
                    return -1;
                }
                byte third = bytes[index + 2];
                if ((third & 192) != 128) {
                    if (charCount == byteIndex) {
                        return charOffset;
                    }
                    return -1;
                }
                int codePoint = (((first << 12) ^ (second << 6)) ^ third) ^ -123008;
                // Below 2048 is an overlong form and 55296 to 57343 are surrogate code points;
                // both are rejected.
                if (codePoint < 2048) {
                    if (charCount == byteIndex) {
                        return charOffset;
                    }
                    return -1;
                } else if (55296 <= codePoint && codePoint < 57344) {
                    if (charCount == byteIndex) {
                        return charOffset;
                    }
                    return -1;
                }
                nextCharCount = charCount + 1;
                if (charCount == byteIndex) {
                    return charOffset;
                }
                if (codePoint != 10 && codePoint != 13 && (0 <= codePoint && codePoint < 32 || 127 <= codePoint && codePoint < 160) || codePoint == 65533) {
                    return -1;
                }
                charOffset += codePoint < 65536 ? 1 : 2;
                index += 3;
            } else if (b >> 3 == -2) {
                if (byteCount <= index + 3) {
                    if (charCount == byteIndex) {
                        return charOffset;
                    }
                    return -1;
                }
                byte first = bytes[index];
                byte second = bytes[index + 1];
                if ((second & 192) != 128) {
                    if (charCount == byteIndex) {
                        return charOffset;
                    }
                    return -1;
                }
                byte third = bytes[index + 2];
                if ((third & 192) != 128) {
                    if (charCount == byteIndex) {
                        return charOffset;
                    }
                    return -1;
                }
                byte fourth = bytes[index + 3];
                if ((fourth & 192) != 128) {
                    if (charCount == byteIndex) {
                        return charOffset;
                    }
                    return -1;
                }
                int codePoint = ((((first << 18) ^ (second << 12)) ^ (third << 6)) ^ fourth) ^ 3678080;
                // A four-byte value must lie from 65536 to 1114111 and outside the surrogates.
                if (codePoint > 1114111) {
                    if (charCount == byteIndex) {
                        return charOffset;
                    }
                    return -1;
                } else if (55296 <= codePoint && codePoint < 57344) {
                    if (charCount == byteIndex) {
                        return charOffset;
                    }
                    return -1;
                } else if (codePoint < 65536) {
                    if (charCount == byteIndex) {
                        return charOffset;
                    }
                    return -1;
                }
                nextCharCount = charCount + 1;
                if (charCount == byteIndex) {
                    return charOffset;
                }
                if (codePoint != 10 && codePoint != 13 && (0 <= codePoint && codePoint < 32 || 127 <= codePoint && codePoint < 160) || codePoint == 65533) {
                    return -1;
                }
                // Four-byte code points reaching here are 65536 or more, so they add 2, a
                // surrogate pair in UTF-16: for a, one four-byte code point, then b, asking for
                // code point 2 returns 1 + 2 = 3.
                charOffset += codePoint < 65536 ? 1 : 2;
                index += 4;
            } else {
                if (charCount == byteIndex) {
                    return charOffset;
                }
                return -1;
            }
            charCount = nextCharCount;
        }
        return charOffset;
    }

    private static final int parseHexDigit(char c) {
        int value;
        // ':' follows '9' and 'g' follows 'f', so the accepted ranges are 0-9, a-f and A-F; e.g.
        // 'c' gives 12 and 'G' throws.
        if ('0' <= c && c < ':') {
            value = c - '0';
        } else {
            if ('a' <= c && c < 'g') {
                value = (c - 'a') + 10;
            } else {
                if ('A' <= c && c < 'G') {
                    value = (c - 'A') + 10;
                } else {
                    throw new IllegalArgumentException("Unexpected hex digit: " + c);
                }
            }
        }
        return value;
    }
}
