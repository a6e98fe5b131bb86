package app.callbacks;

import functional.TypedFunction;

/**
 * Callback that takes no arguments and produces a value of type R.
 */
public interface ValueSupplier<R> extends TypedFunction<R> {
    R supply();
}
