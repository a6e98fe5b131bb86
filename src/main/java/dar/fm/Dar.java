package dar.fm;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Client of the on-air lookup service: for a query (a station's callsign, or an artist) it asks
 * the service what is on air now. The service's address is the system property {@code dar.fm.url},
 * by default the real service.
 */
public class Dar {
	public static final String BASE_URL_PROPERTY = "dar.fm.url";
	private static final String DEFAULT_BASE_URL = "http://api.dar.fm/";

	private final String partnerToken;

	public Dar(String partnerToken) {
		this.partnerToken = partnerToken;
	}

	/**
	 * The first station the service lists for the query. Throws FileNotFoundException when the
	 * service lists none.
	 */
	public OnNow onNow(String query) throws Exception {
		String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
		if (!base.endsWith("/")) {
			base += "/";
		}
		URL url = new URL(base + "playlist.php?q=" + URLEncoder.encode(query, "UTF-8")
				+ "&partner_token=" + URLEncoder.encode(partnerToken, "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("On-air lookup failed: HTTP " + connection.getResponseCode());
			}
			try (InputStream in = connection.getInputStream()) {
				DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				// External entities and DTDs read as empty, so a reply can't make the parser open
				// files or addresses.
				builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
				NodeList stations = builder.parse(in)
						.getElementsByTagName("station");
				if (stations.getLength() == 0) {
					throw new FileNotFoundException("Nothing on air for " + query);
				}
				Element station = (Element) stations.item(0);
				OnNow onNow = new OnNow();
				onNow.callsign = text(station, "callsign");
				onNow.genre = text(station, "genre");
				onNow.ubergenre = text(station, "ubergenre");
				onNow.artist = text(station, "artist");
				onNow.title = text(station, "title");
				onNow.album = text(station, "album");
				onNow.showname = text(station, "showname");
				onNow.showhost = text(station, "showhost");
				onNow.showgenre = text(station, "showgenre");
				return onNow;
			}
		} finally {
			connection.disconnect();
		}
	}

	private static String text(Element station, String tag) {
		NodeList nodes = station.getElementsByTagName(tag);
		Node node = nodes.getLength() > 0 ? nodes.item(0) : null;
		return node == null ? "" : node.getTextContent().trim();
	}
}
