/*
 * A LinearLayout used as a top bar whose constructors each set a background colour from the theme.
 * Dark mode gives a near-black grey and light mode a mid grey.
 */
package app.obdevan.customview;

import app.media.ThemeColors;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;


public class TopBarBaseL extends LinearLayout {

    public TopBarBaseL(Context context) {
        super(context);
        applyThemeBackground();
    }

    public TopBarBaseL(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyThemeBackground();
    }

    public TopBarBaseL(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyThemeBackground();
    }

    /**
     * The colour is chosen once, at construction. Changing ThemeColors.instance.isDarkMode() later does not
     * repaint existing bars.
     */
    private void applyThemeBackground() {
        if (ThemeColors.instance.isDarkMode()) {
            // The dark grey is rgb(22, 22, 22) and the light grey is rgb(170, 170, 170).
            setBackgroundColor(Color.rgb(22, 22, 22));
        } else {
            setBackgroundColor(Color.rgb(170, 170, 170));
        }
    }

}
