package app.base;

import core.Component;
import core.Feature;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Only the marker constructor is public. It forwards to the private one.
 */
public abstract class BaseDialog extends Component implements Feature {

    private BaseDialog() {
    }

    public BaseDialog(DefaultConstructorMarker marker) {
        this();
    }
}
