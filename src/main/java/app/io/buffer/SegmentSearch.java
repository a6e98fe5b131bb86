/*
 * Finds which segment of an okio SegmentedByteString holds a given byte, by binary search over its
 * directory.
 */
package app.io.buffer;

import kotlin.jvm.internal.Intrinsics;

import okio.SegmentedByteString;

public final class SegmentSearch {
    public static final int segmentIndexOf(SegmentedByteString byteString, int pos) {
        Intrinsics.checkNotNullParameter(byteString, "$this$segment");
        // Searches for pos + 1 among the cumulative segment ends: with sizes 4 and 3 (ends 4, 7),
        // pos 3 finds 4 at index 0, and pos 4 misses 5, giving ~(-2) = 1.
        int i = binarySearchInts(byteString.getDirectory$okio(), pos + 1, 0, byteString.getSegments$okio().length);
        int index = i;
        if (i < 0) {
            index = ~i;
        }
        return index;
    }

    public static final int binarySearchInts(int[] array, int value, int fromIndex, int toIndex) {
        Intrinsics.checkNotNullParameter(array, "$this$binarySearch");
        int low = fromIndex;
        int high = toIndex - 1;
        while (low <= high) {
            // The unsigned shift keeps the midpoint correct even if low + high overflows; a miss
            // returns -(insertion point + 1).
            int mid = (low + high) >>> 1;
            int midVal = array[mid];
            if (midVal < value) {
                low = mid + 1;
            } else if (midVal > value) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return -(low + 1);
    }
}
