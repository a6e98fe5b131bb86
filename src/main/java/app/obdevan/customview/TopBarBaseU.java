/*
 * A LinearLayout whose background every constructor sets from the theme: near-black RGB 18,18,18
 * in dark mode, otherwise mid gray 170,170,170. The color is chosen once, at construction.
 */
package app.obdevan.customview;

import app.media.ThemeColors;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;


public class TopBarBaseU extends LinearLayout {

    public TopBarBaseU(Context context) {
	    super(context);
	    changeBackgroundColor();
    }

    public TopBarBaseU(Context context, AttributeSet attrs) {
	    super(context, attrs);
		changeBackgroundColor();
    }

	public TopBarBaseU(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		changeBackgroundColor();
	}

	private void changeBackgroundColor() {
		this.setBackgroundColor( ThemeColors.instance.isDarkMode() ? Color.rgb(18,18,18) : Color.rgb(170,170,170) );
	}

}
