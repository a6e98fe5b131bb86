package app.callbacks;

import kotlin.Function;

/**
 * No-argument source of R values, also typed as a kotlin.Function.
 */
public interface ValueSupplier<R> extends Function<R> {
    R supply();
}
