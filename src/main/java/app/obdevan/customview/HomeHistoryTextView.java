/*
 * Makes HomeImageTextView measure with its own height spec by turning on useFullMeasure in both
 * constructors, instead of being forced square.
 */
package app.obdevan.customview;

import android.content.Context;
import android.util.AttributeSet;

public class HomeHistoryTextView extends HomeImageTextView {

    public HomeHistoryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        useFullMeasure = true;
    }

    public HomeHistoryTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        useFullMeasure = true;
    }
}
