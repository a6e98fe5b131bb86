/*
 * A RelativeLayout that declares only the three-argument constructor and adds nothing else.
 */
package com.taltelio.android.wp7ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class StatusBarView extends RelativeLayout {

	public StatusBarView(Context context, AttributeSet attrs, int defStyle) {
		
		super(context,attrs,defStyle);
	}
}
