package app.callbacks;

import functional.TypedFunction;

/**
 * Callback that maps one P1 argument to a result of type R.
 */
public interface ValueMapper<P1, R> extends TypedFunction<R> {
    R apply(P1 t1);
}
