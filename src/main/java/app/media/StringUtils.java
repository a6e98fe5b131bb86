/*
 * Null-tolerant string helpers: exact and case-insensitive equality over any CharSequence,
 * emptiness checks, and a UTF-8 round trip. equalsIgnoreCase checks nulls and lengths and then
 * hands the whole range to regionMatches. regionMatches uses Kotlin's String comparison when both
 * sides are Strings and walks the characters itself otherwise.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.nio.charset.Charset;
import java.util.Locale;

public final class StringUtils {

    private StringUtils() {
    }

    private static boolean regionMatches(CharSequence text, boolean ignoreCase, int thisOffset, CharSequence other, int otherOffset, int length) {
        if ((text instanceof String) && (other instanceof String)) {
            return StringsKt.regionMatches((String) text, thisOffset, (String) other, otherOffset, length, ignoreCase);
        }
        // Characters left in each sequence after its offset; the region must fit inside both.
        int thisLen = text.length() - thisOffset;
        int otherLen = other.length() - otherOffset;
        // A negative offset or length, or a region that runs past either end, gives false; a zero
        // length that fits gives true.
        if (thisOffset >= 0 && otherOffset >= 0 && length >= 0 && thisLen >= length && otherLen >= length) {
            while (true) {
                int remaining = length - 1;
                if (length <= 0) {
                    return true;
                }
                // Both offsets advance together, and remaining counts the characters still to
                // check after this one.
                int thisOffset2 = thisOffset + 1;
                char c1 = text.charAt(thisOffset);
                int otherOffset2 = otherOffset + 1;
                char c2 = other.charAt(otherOffset);
                // Characters that differ are compared by uppercasing under the root locale and, if
                // those differ, by lowercasing the uppercased forms; for example, 'a' and 'A' both
                // uppercase to "A" and match.
                if (c1 != c2) {
                    if (!ignoreCase) {
                        return false;
                    }
                    String s1 = String.valueOf(c1);
                    Locale locale = Locale.ROOT;
                    String upperCase = s1.toUpperCase(locale);
                    Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(Locale.ROOT)");
                    String upperCase2 = String.valueOf(c2).toUpperCase(locale);
                    Intrinsics.checkNotNullExpressionValue(upperCase2, "this as java.lang.String).toUpperCase(Locale.ROOT)");
                    if (!Intrinsics.areEqual(upperCase, upperCase2)) {
                        String lowerCase = upperCase.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                        String lowerCase2 = upperCase2.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lowerCase2, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                        if (!Intrinsics.areEqual(lowerCase, lowerCase2)) {
                            return false;
                        }
                    }
                }
                length = remaining;
                otherOffset = otherOffset2;
                thisOffset = thisOffset2;
            }
        }
        return false;
    }

    public static boolean contentEquals(CharSequence text, CharSequence other) {
        // Covers two nulls, the same object, and equal Strings.
        if (Intrinsics.areEqual(text, other)) {
            return true;
        }
        // Different lengths, or a null on one side only, never count as equal.
        if ((text != null && other != null) && text.length() == other.length()) {
            // Other sequences, such as builders, are compared character by character, because
            // their equals does not compare content.
            if (!(text instanceof String) || !(other instanceof String)) {
                int length = text.length();
                for (int i = 0; i < length; i++) {
                    if (text.charAt(i) != other.charAt(i)) {
                        return false;
                    }
                }
                return true;
            }
            // Both sides are Strings here, so this is String.equals.
            return Intrinsics.areEqual(text, other);
        }
        return false;
    }

    public static boolean equalsIgnoreCase(CharSequence text, CharSequence other) {
        // Two nulls are equal; a null against a non-null is not.
        if (Intrinsics.areEqual(text, other)) {
            return true;
        }
        // Only equal lengths are compared, so a prefix never matches; "Abc" against "aBC" checks
        // three pairs, each equal ignoring case, and returns true.
        if ((text != null && other != null) && text.length() == other.length()) {
            return regionMatches(text, true, 0, other, 0, text.length());
        }
        return false;
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotNullOrEmpty(CharSequence text) {
        return !isNullOrEmpty(text);
    }

    /**
     * Encodes to UTF-8 and decodes back; null stays null, and any characters UTF-8 cannot encode
     * come back as the charset's replacement.
     */
    public static String reencodeUtf8(String src) {
        if (src == null) {
            return null;
        }
        Charset utf8 = Charsets.UTF_8;
        byte[] bytes = src.getBytes(utf8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        return new String(bytes, utf8);
    }
}
