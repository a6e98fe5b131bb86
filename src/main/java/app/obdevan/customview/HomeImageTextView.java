/*
 * Makes a TextView's height follow the width spec unless useFullMeasure is set, which subclasses
 * in the package turn on in their constructors.
 */
package app.obdevan.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HomeImageTextView extends TextView {
    /**
     * Package-private so subclasses can set it; when false, the width spec is passed for both
     * dimensions.
     */
    boolean useFullMeasure = false;
    
    public HomeImageTextView (Context context, AttributeSet attrs){
        super(context, attrs);
    }
    public HomeImageTextView (Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(useFullMeasure)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else
            // square: height follows the width spec
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
