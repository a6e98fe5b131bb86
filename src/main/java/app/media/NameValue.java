/*
 * Pairs a non-null name with a short value; the constructor rejects a null name, and neither field
 * can change afterwards.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Class contains name and value
 */

public final class NameValue {
    @NotNull
    private final String name;
    private final short value;

    public NameValue(@NotNull String name, short value) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.value = value;
    }

    public final short getValue() {
        return value;
    }

    @NotNull
    public final String getName() {
        return name;
    }
}
