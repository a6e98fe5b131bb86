package app.obdevan.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The date line of a day header in the events list (events_header_day_row); its colour is set by
 * the list.
 */
public class EventDate extends TextView {

	public EventDate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
