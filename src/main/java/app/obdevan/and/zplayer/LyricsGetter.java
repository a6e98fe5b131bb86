/*
 * Fetches lyrics from the lyrdb web service in two requests. An artist lookup returns lines that
 * are scanned for the first matching track and artist, and that line's id is then passed to
 * getlyr. Both search overloads need an agent from the constructor or setAgent, or they throw
 * NULL_VALUES. They throw ARTIST_NOT_FOUND when no line matches. They differ only in the second
 * fetch: the first keeps the service's line breaks, while the Jsoup one uses text(), which
 * collapses whitespace.
 */
package app.obdevan.and.zplayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import app.media.MediaUtils;

import org.jsoup.Jsoup;

public class LyricsGetter {
	private final String base = "http://webservices.lyrdb.com/";
	public final String ARTIST_NOT_FOUND = "Artists Not found", NULL_VALUES = "Null values passed";
	private String agent;

	public LyricsGetter() {

	}

	public LyricsGetter(String a) {
		this.agent = a.trim();
	}

	String search(String artist, String track) throws Exception {
		// The no-argument constructor leaves agent null, so search fails here until setAgent is
		// called.
		if (this.agent == null || artist == null || track == null) { throw new Exception(NULL_VALUES); }
		String line, requestUrl = base + "lookup.php?q=" + MediaUtils.INSTANCE.urlEncode(artist) + "&for=artist&agent=" + agent;
		URL url = new URL(requestUrl);
		StringBuilder builder = new StringBuilder();

		BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
		try {
		// each line is "id\track\artist"
		while ((line = reader.readLine()) != null) {
			// The Java literal is the regex \\, matching one backslash, so "123\Song\Artist"
			// splits into id, track and artist; a line with fewer than three fields throws and
			// aborts the search.
			String[] res = line.split("\\\\");
			if (res[1].equalsIgnoreCase(track) && res[2].equalsIgnoreCase(artist)) {
				builder.append(res[0]);
				break;
			}
		}
		} finally {
			reader.close();
		}
		// An empty builder means no line matched both names.
		if (builder.length() < 1) { throw new Exception(ARTIST_NOT_FOUND); }
		requestUrl = base + "getlyr.php?q=" + builder.toString();
		url = new URL(requestUrl);
		builder = new StringBuilder();

		// The second reader appends "\n" after each line, so the lyrics keep their original line
		// breaks.
		reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
		try {
		while ((line = reader.readLine()) != null) {
			builder.append(line).append("\n");
		}
		} finally {
			reader.close();
		}

		// Strips italic tags but keeps their inner text.
		return builder.toString().replaceAll("<i>", "").replaceAll("</i>", "");
	}

	String search(String artist, String track, int variant) throws Exception {
		if (this.agent == null || artist == null || track == null) { throw new Exception(NULL_VALUES); }
		String line, requestUrl = base + "lookup.php?q=" + MediaUtils.INSTANCE.urlEncode(artist) + "&for=artist&agent=" + agent;
		URL url = new URL(requestUrl);
		StringBuilder builder = new StringBuilder();

		BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
		try {
		while ((line = reader.readLine()) != null) {
			String[] res = line.split("\\\\");
			if (res[1].equalsIgnoreCase(track) && res[2].equalsIgnoreCase(artist)) {
				builder.append(res[0]);
				break;
			}
		}
		} finally {
			reader.close();
		}
		if (builder.length() < 1) { throw new Exception(ARTIST_NOT_FOUND); }
		// Jsoup's text() flattens the reply into one line of text before the italic tags are
		// stripped.
		String v = Jsoup.connect(base + "getlyr.php?q=" + builder.toString()).ignoreContentType(true).timeout(8000).get().text();
		return v.replaceAll("<i>", "").replaceAll("</i>", "");
	}

	public void setAgent(String agent) {
		// Trims surrounding spaces before the agent is put into the lookup URL; a null argument
		// throws.
		this.agent = agent.trim();
	}

	@Override
	public String toString() {
		return "LyricsGetter Agent: " + agent + " at base url: " + base;
	}
}
