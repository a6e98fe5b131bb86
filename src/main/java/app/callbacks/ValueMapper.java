/*
 * One-argument mapping from P1 to R, also typed as a kotlin.Function.
 */
package app.callbacks;

import kotlin.Function;

public interface ValueMapper<P1, R> extends Function<R> {
    R apply(P1 t1);
}
