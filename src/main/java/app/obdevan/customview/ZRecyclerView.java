/*
 * Adds nothing to RecyclerView beyond the constructor that layout inflation calls with an
 * AttributeSet.
 */
package app.obdevan.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public final class ZRecyclerView extends RecyclerView {

    public ZRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
