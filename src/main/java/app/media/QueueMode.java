/*
 * Lists three queue positions, now, next and last, each bound to a fixed int (0, 1 or 2) kept in
 * the value field.
 */
package app.media;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum QueueMode {
    NOW(0),
    NEXT(1),
    LAST(2);

    public static final Companion companion = new Companion(null);
    private final int value;

    private QueueMode(int value) {
        this.value = value;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
