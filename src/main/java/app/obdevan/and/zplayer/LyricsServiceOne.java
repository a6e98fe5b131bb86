package app.obdevan.and.zplayer;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class LyricsServiceOne {
	/**
	 * The .* parts are greedy, so on one line everything from the first "<a" to the last "</a>" is
	 * removed, not just each link.
	 */
	private final String all = "<br>|<a.*>.*</a>|<br>|<img.*>.*</img>|<script.*>.*</script>|<h.>.*</h.>";
	private final Pattern patt = Pattern.compile(all, Pattern.CASE_INSENSITIVE);
	/**
	 * One matcher is shared and reset per call, so calls on the same instance must not overlap.
	 */
	private final Matcher matcher = patt.matcher("");

	/**
	 * Search lyricsreg.com for lyrics and return html
	 * 
	 * @param artist
	 *            artist name
	 * @param track
	 *            track name
	 * @return the page's main content with line breaks, links, images, scripts
	 *         and headings removed, or null on failure
	 */
	String search(String artist, String track) {
		try {
			if (artist==null||track==null) throw new Exception("null values passed");
			String base = "http://www.lyricsreg.com/lyrics/";
			String surl = URLEncoder.encode(artist.trim(), "UTF-8");
			String turl = URLEncoder.encode(track.trim(), "UTF-8");
			String pageUrl = base + surl + "/" + turl;
			Document doc = Jsoup.connect(pageUrl).ignoreContentType(true).get();
			Elements ele = doc.select("div#content").select("div#main");
			matcher.reset(ele.html());
			return matcher.replaceAll("");
		} catch (Exception ex) {
		}
		return null;
	}
}
