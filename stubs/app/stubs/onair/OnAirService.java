/*
 * Stand-in for the on-air lookup web service that dar.fm.Dar calls (its playlist.php lookup):
 * a small HTTP server on loopback that answers from its own few stations, each playing its own
 * rotation of songs around the clock, and tells what is on air now for a query.
 */
package app.stubs.onair;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class OnAirService {

	static final class Song {
		final String artist, title, album;
		final int seconds;

		Song(String artist, String title, String album, int seconds) {
			this.artist = artist;
			this.title = title;
			this.album = album;
			this.seconds = seconds;
		}
	}

	static final class Station {
		final String callsign, genre, ubergenre, showname, showhost, showgenre;
		final Song[] rotation;

		Station(String callsign, String genre, String ubergenre, String showname, String showhost,
				String showgenre, Song... rotation) {
			this.callsign = callsign;
			this.genre = genre;
			this.ubergenre = ubergenre;
			this.showname = showname;
			this.showhost = showhost;
			this.showgenre = showgenre;
			this.rotation = rotation;
		}

		/** The song on air at the given second: the rotation loops from second 0. */
		Song songAt(long epochSecond) {
			int length = 0;
			for (Song song : rotation) length += song.seconds;
			long at = epochSecond % length;
			for (Song song : rotation) {
				if (at < song.seconds) return song;
				at -= song.seconds;
			}
			throw new IllegalStateException();
		}

		boolean plays(String key) {
			for (Song song : rotation) {
				if (key.contains(normalize(song.artist))) return true;
			}
			return false;
		}
	}

	static final Station[] STATIONS = {
		new Station("WZPR", "Top 40", "Pop", "Morning Mix", "Sam Reyes", "Pop",
				new Song("Rihanna", "Umbrella", "Good Girl Gone Bad", 275),
				new Song("Adele", "Hello", "25", 295),
				new Song("Rihanna", "Diamonds", "Unapologetic", 225),
				new Song("Daft Punk", "Get Lucky", "Random Access Memories", 369)),
		new Station("KQJZ", "Smooth Jazz", "Jazz", "Late Blue", "Ana Moreno", "Jazz",
				new Song("Miles Davis", "So What", "Kind of Blue", 562),
				new Song("Norah Jones", "Don't Know Why", "Come Away with Me", 186),
				new Song("Dave Brubeck Quartet", "Take Five", "Time Out", 324)),
		new Station("KRCK", "Classic Rock", "Rock", "Drive Time", "Lee Park", "Rock",
				new Song("Queen", "Bohemian Rhapsody", "A Night at the Opera", 354),
				new Song("Fleetwood Mac", "Dreams", "Rumours", 257),
				new Song("Led Zeppelin", "Kashmir", "Physical Graffiti", 508)),
	};

	private final HttpServer server;
	private final Clock clock;

	/** Serves on the given loopback port (0 takes a free one) with "now" read from the clock. */
	public OnAirService(int port, Clock clock) throws IOException {
		this.clock = clock;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/playlist.php", this::playlist);
		server.start();
	}

	/** The address to give Dar through its dar.fm.url setting. */
	public String baseUrl() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	static String normalize(String s) {
		return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
	}

	/**
	 * A station matches a query that holds its callsign; failing that, one whose rotation has an
	 * artist the query names. The answer is what the matched station has on air now.
	 */
	static Station find(String query) {
		String key = normalize(query);
		for (Station station : STATIONS) {
			if (key.contains(normalize(station.callsign))) return station;
		}
		for (Station station : STATIONS) {
			if (station.plays(key)) return station;
		}
		return null;
	}

	private void playlist(HttpExchange exchange) throws IOException {
		Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
		int status = 200;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<playlist>");
		if (params.getOrDefault("partner_token", "").isEmpty()) {
			status = 401;
		} else {
			Station station = find(params.getOrDefault("q", ""));
			if (station != null) {
				Song song = station.songAt(clock.instant().getEpochSecond());
				xml.append("<station>");
				tag(xml, "callsign", station.callsign);
				tag(xml, "genre", station.genre);
				tag(xml, "ubergenre", station.ubergenre);
				tag(xml, "artist", song.artist);
				tag(xml, "title", song.title);
				tag(xml, "album", song.album);
				tag(xml, "showname", station.showname);
				tag(xml, "showhost", station.showhost);
				tag(xml, "showgenre", station.showgenre);
				xml.append("</station>");
			}
		}
		byte[] body = xml.append("</playlist>\n").toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void tag(StringBuilder xml, String name, String value) {
		xml.append('<').append(name).append('>')
				.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append('>');
	}

	private static Map<String, String> params(String rawQuery) {
		Map<String, String> params = new HashMap<>();
		if (rawQuery == null) return params;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/** Starts the stand-in on a free loopback port, points dar.fm.Dar at it and runs dar.fm.TestMain. */
	public static void main(String[] args) throws Exception {
		OnAirService service = new OnAirService(0, Clock.systemUTC());
		System.setProperty(dar.fm.Dar.BASE_URL_PROPERTY, service.baseUrl());
		try {
			dar.fm.TestMain.main(args);
		} finally {
			service.stop();
		}
	}
}
