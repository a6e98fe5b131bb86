/*
 * Two shuffle modes, each storing an int value: 0 for none and 1 for normal. The companion maps an
 * int back to a mode.
 */
package app.media;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ShuffleMode {
    SHUFFLE_NONE(0),
    SHUFFLE_NORMAL(1);

    public static final Companion Companion = new Companion(null);
    private final int value;

    ShuffleMode(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Any value other than 0, including unknown ones, gives SHUFFLE_NORMAL.
         */
        public final ShuffleMode fromValue(int value) {
            return value == 0 ? ShuffleMode.SHUFFLE_NONE : ShuffleMode.SHUFFLE_NORMAL;
        }

    }
}
