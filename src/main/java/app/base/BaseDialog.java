/*
 * Abstract coroutine main dispatcher that also implements Delay; subclasses reach its private
 * constructor only through the marker constructor.
 */
package app.base;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class BaseDialog extends MainCoroutineDispatcher implements Delay {

    private BaseDialog() {
    }

    public BaseDialog(DefaultConstructorMarker marker) {
        this();
    }
}
