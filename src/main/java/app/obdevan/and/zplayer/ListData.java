package app.obdevan.and.zplayer;

import java.util.ArrayList;

/** The rows one list of an older screen shows, each {title, subtitle, image address}. */
final class ListData {
	final ArrayList<String[]> rows = new ArrayList<String[]>();
	/** No more rows to load. */
	boolean complete;

	ListData(boolean complete) {
		this.complete = complete;
	}
}
