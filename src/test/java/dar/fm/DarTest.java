package dar.fm;

import static org.junit.Assert.assertEquals;

import java.io.FileNotFoundException;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;

import app.stubs.onair.OnAirService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DarTest {
	private OnAirService service;

	@Before
	public void start() throws Exception {
		// At second 300 WZPR's rotation is past its first song (275 s) and in its second.
		service = new OnAirService(0, Clock.fixed(Instant.ofEpochSecond(300), ZoneOffset.UTC));
		System.setProperty(Dar.BASE_URL_PROPERTY, service.baseUrl());
	}

	@After
	public void stop() {
		System.clearProperty(Dar.BASE_URL_PROPERTY);
		service.stop();
	}

	@Test
	public void onNowReadsTheStationTheQueryNames() throws Exception {
		// '#' and '&' in the query must reach the service encoded, not cut the address short.
		OnNow onNow = new Dar("YOUR_PARTNER_ID").onNow("wzpr #1 hits & more");
		assertEquals("WZPR", onNow.callsign);
		assertEquals("Adele", onNow.artist);
		assertEquals("Hello", onNow.title);
		assertEquals("25", onNow.album);
		assertEquals("Pop", onNow.ubergenre);
		assertEquals("Sam Reyes", onNow.showhost);
	}

	@Test(expected = FileNotFoundException.class)
	public void onNowFailsWhenNothingIsOnAirForTheQuery() throws Exception {
		new Dar("YOUR_PARTNER_ID").onNow("no such station");
	}
}
