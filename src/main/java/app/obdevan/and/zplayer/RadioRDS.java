/*
 * Gets "now playing" data for a radio stream. For local stations it asks the Dar service by call
 * sign. For other streams it scrapes the stream server's HTML status page. In both cases the
 * result is an RDSData.
 */
package app.obdevan.and.zplayer;

import dar.fm.Dar;
import dar.fm.OnNow;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RadioRDS {

	class RDSData {
		public String streamtitle;
		public String songtitle;
		public String streamgenre;
		public String streamurl;
		
		public String showname;
		public String showgenre;
		public String showhost;
		
		public String bitrate;
		
		public String serverstatus;
		public String currentlisteners;
		
		public String _artist;
		public String _album;
	}
	
	private final String UA = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/31.0.1650.57 Safari/537.36";
	private Dar dar;
	
	public RadioRDS() {
		dar = new Dar("YOUR_DAR_FM_PARTNER_TOKEN");
	}
	
	/**
	 * Strips "/stream" from the URL, loads the server's index.html, and returns the server URL
	 * plus the link in the first row whose cells contain "Stream #". If no row matches, the
	 * original URL is returned.
	 */
	private String getotherurl(String url) throws Exception {
		String serverUrl = url.replaceAll("/stream", "");
		String indexUrl = serverUrl + "/index.html";
		
		Elements trs = Jsoup
				.connect(indexUrl)
				.userAgent(UA)
				.ignoreContentType(true)
				.get()
				.select("tr");
		
		for (Element element : trs) {
			Elements tds = element.select("td");
			if (tds.text().contains("Stream #")) {
				Elements chs = tds.select("a");
				url = serverUrl + "/" + chs.first().attr("href");
				break;
			}
		}
		return url;
	}
	
	/**
	 * Only the four scraped stream fields are copied; the show, bitrate and status fields stay
	 * null.
	 */
	private RDSData getRDSdata(String url) throws Exception {
		RDSData data = new RDSData();
		
		//Resolve "*/stream" urls through the server's index page
		if (url.contains("/stream")) {
			url = getotherurl(url);
		}
		
		RDSData scraped = scrapealt(url);
		
		data.streamtitle=scraped.streamtitle;
		data.songtitle=scraped.songtitle;
		data.streamgenre=scraped.streamgenre;
		data.streamurl=scraped.streamurl;
		data._artist=null;
		data._album=null;

		return data;
	}
	
	public RDSData getRDSdata(String url, boolean localradio, String callsign) throws Exception {
		RDSData data;
		
		if (!localradio) {
			data = getRDSdata(url);
		} else {
			OnNow on = dar.onNow(callsign);
			data = new RDSData();
			// The separator is added only when both parts are present: artist "A" and title ""
			// give "A"; artist "" and title "T" give "T".
			data.songtitle = on.artist + (on.title.length() > 0 ? (on.artist.length() > 0 ? " - " : "") + on.title : "");
			data.streamtitle = on.callsign;
			// Takes the first non-empty genre, trying ubergenre, then genre, then showgenre.
			data.streamgenre = on.ubergenre.length() > 0 ? on.ubergenre : (on.genre.length() > 0 ? on.genre : on.showgenre);
			data.bitrate = null;
			data.streamurl = url;
			data.showname = on.showname;
			data.showgenre = on.showgenre;
			data.showhost = on.showhost;
			data._artist = on.artist;
			data._album = on.album;
		}
		
		return data;
	}
	
	/**
	 * Reads label rows from the status page; the value is the second cell, and a field whose label
	 * is absent stays null.
	 */
	private RDSData scrapealt(String url) throws Exception {
		Elements trs = Jsoup
				.connect(url)
				.userAgent(UA)
				.ignoreContentType(true)
				.get()
				.select("tr");
		RDSData rds = new RDSData();
		for (Element element : trs) {
			Elements tds = element.select("td");
			if (tds.text().contains("Stream Title:")) {
				rds.streamtitle = tds.get(1).text();
			} else if (tds.text().contains("Current Song:")) {
				rds.songtitle = tds.get(1).text();
			} else if (tds.text().contains("Stream Genre:")) {
				rds.streamgenre = tds.get(1).text();
			} else if (tds.text().contains("Stream URL:")) {
				rds.streamurl = tds.get(1).text();
			}
		}
		return rds;
	}
	
}
