package dar.fm;

/**
 * What one station has on air now, as the on-air lookup service reports it. A field the service
 * leaves out is the empty string, never null.
 */
public class OnNow {
	public String callsign = "";
	public String genre = "";
	public String ubergenre = "";
	public String artist = "";
	public String title = "";
	public String album = "";
	public String showname = "";
	public String showhost = "";
	public String showgenre = "";
}
