/*
 * Checks that RadioRDS takes a local station's now-playing song, genre and show from the on-air
 * lookup. An OnAirService on a fixed clock answers the lookup at its address, set as the Dar base
 * URL system property for the call; finally clears that property and stops the service so later
 * tests see neither.
 */
package app.obdevan.and.zplayer;

import static org.junit.Assert.assertEquals;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;

import app.stubs.onair.OnAirService;
import dar.fm.Dar;

import org.junit.Test;

public class RadioRDSTest {
	@Test
	public void localStationNowPlayingComesFromTheOnAirLookup() throws Exception {
		// At second 500 KQJZ is still in its first song, Miles Davis's "So What" (562 s).
		OnAirService service = new OnAirService(0, Clock.fixed(Instant.ofEpochSecond(500), ZoneOffset.UTC));
		System.setProperty(Dar.BASE_URL_PROPERTY, service.baseUrl());
		try {
			RadioRDS.RDSData data = new RadioRDS().getRDSdata("http://stream.example/kqjz", true, "KQJZ");
			assertEquals("Miles Davis - So What", data.songtitle);
			assertEquals("KQJZ", data.streamtitle);
			assertEquals("Jazz", data.streamgenre);
			assertEquals("Late Blue", data.showname);
		} finally {
			System.clearProperty(Dar.BASE_URL_PROPERTY);
			service.stop();
		}
	}
}
