package app.stubs.web;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Songkick API 3.0 in its XML form (api.songkick.com): search/artists.xml,
 * search/locations.xml, metro_areas/ID/calendar.xml (per_page, page, totalEntries),
 * artists/ID/calendar.xml and events/ID.xml. Its own three metro areas and six venues host three
 * concerts of each {@link Catalog} artist, the first five days from today.
 */
public final class SongkickStandIn implements StandInWeb.Handler {
    /** id, city, state, country, lat, lng; then two venues: name, street, zip. */
    private static final String[][] METROS = {
            {"9001", "San Diego", "CA", "US", "32.7157", "-117.1611", "The Lantern Room", "12 Harbor Way", "92101", "Pier Nine Hall", "400 Bay Front", "92102"},
            {"9002", "London", "", "UK", "51.5072", "-0.1276", "The Copper Kettle", "8 Mill Lane", "E1 6AN", "Riverside Arena", "1 Wharf Road", "SE1 9PP"},
            {"9003", "Berlin", "", "Germany", "52.5200", "13.4050", "Halle Sieben", "Hofstrasse 7", "10115", "Kellerbar Nord", "Nordufer 21", "13353"}};

    private record Event(int id, Catalog.Artist artist, String[] metro, int venue, String date) {
    }

    private static List<Event> events() {
        List<Event> out = new ArrayList<>();
        for (int i = 0; i < Catalog.ARTISTS.size(); i++)
            for (int j = 0; j < 3; j++)
                out.add(new Event(50000 + i * 10 + j, Catalog.ARTISTS.get(i), METROS[(i + j) % 3], (i + j) % 2,
                        Catalog.daysFromToday(5 + i * 3 + j * 9)));
        out.sort((a, b) -> a.date.compareTo(b.date));
        return out;
    }

    @Override
    public StandInWeb.Response handle(StandInWeb.Request r) {
        // The apikey query parameter is never read, so a request with any key or none gets an
        // answer, unlike Songkick, which refuses a request that lacks a valid key.
        List<String> seg = Serve.segments(r);
        if (seg.size() < 4 || !seg.get(0).equals("api")) return Serve.notFound();
        String query = r.param("query") == null ? "" : r.param("query");
        StringBuilder x = new StringBuilder();
        int total = 0;
        if (seg.get(2).equals("search") && seg.get(3).equals("artists.xml")) {
            for (Catalog.Artist a : Catalog.ARTISTS)
                if (Catalog.matches(query, a.name())) {
                    x.append(artist(a));
                    total++;
                }
        } else if (seg.get(2).equals("search") && seg.get(3).equals("locations.xml")) {
            for (String[] m : METROS)
                if (Catalog.matches(query, m[1], m[2], m[3])) {
                    x.append("<location><city displayName=\"").append(m[1]).append("\" lat=\"").append(m[4]).append("\" lng=\"").append(m[5])
                            .append("\"><country displayName=\"").append(m[3]).append("\"/></city>").append(metro(m)).append("</location>");
                    total++;
                }
        } else if (seg.size() == 5 && seg.get(4).equals("calendar.xml")) {
            // a metro area is named by its id or, as the app's default has it, its city name
            int perPage = Serve.intOr(String.valueOf(r.param("per_page")), 50), page = Serve.intOr(String.valueOf(r.param("page")), 1);
            List<Event> found = new ArrayList<>();
            for (Event e : events())
                if (seg.get(2).equals("metro_areas") ? seg.get(3).equals(e.metro[0]) || seg.get(3).equalsIgnoreCase(e.metro[1])
                        : seg.get(3).equals(String.valueOf(e.artist.id()))) found.add(e);
            total = found.size();
            for (Event e : found.subList(Math.min(total, (page - 1) * perPage), Math.min(total, page * perPage))) x.append(event(e, false));
        } else if (seg.get(2).equals("events")) {
            for (Event e : events())
                if (seg.get(3).equals(e.id + ".xml")) {
                    x.append(event(e, true));
                    total = 1;
                }
            if (total == 0) return Serve.notFound();
        } else {
            return Serve.notFound();
        }
        return Serve.xml("<resultsPage status=\"ok\" page=\"" + Serve.intOr(String.valueOf(r.param("page")), 1) + "\" totalEntries=\""
                + total + "\"><results>" + x + "</results></resultsPage>");
    }

    private static String metro(String[] m) {
        return "<metroArea id=\"" + m[0] + "\" displayName=\"" + m[1] + "\" lat=\"" + m[4] + "\" lng=\"" + m[5] + "\" uri=\"https://www.songkick.com/metro-areas/"
                + m[0] + "\">" + (m[2].isEmpty() ? "" : "<state displayName=\"" + m[2] + "\"/>") + "<country displayName=\"" + m[3] + "\"/></metroArea>";
    }

    private static String artist(Catalog.Artist a) {
        String until = "";
        for (Event e : events()) if (e.artist == a) until = e.date;
        return "<artist id=\"" + a.id() + "\" displayName=\"" + Serve.esc(a.name()) + "\" uri=\"https://www.songkick.com/artists/" + a.id()
                + "\" onTourUntil=\"" + until + "\"><identifier mbid=\"" + a.mbid() + "\"/></artist>";
    }

    /** An event; details add the venue's street, zip, website and capacity. */
    private static String event(Event e, boolean details) {
        String[] m = e.metro;
        String venue = m[6 + e.venue * 3];
        double lat = Double.parseDouble(m[4]) + 0.01 * (e.venue + 1), lng = Double.parseDouble(m[5]) - 0.01 * (e.venue + 1);
        String title = e.artist.name() + " at " + venue + " (" + e.date + ")";
        StringBuilder x = new StringBuilder("<event id=\"").append(e.id).append("\" type=\"Concert\" status=\"ok\" displayName=\"")
                .append(Serve.esc(title)).append("\" uri=\"https://www.songkick.com/concerts/").append(e.id).append("\" popularity=\"0.0")
                .append(e.id % 97).append("\" ageRestriction=\"\"><start date=\"").append(e.date).append("\" time=\"20:00:00\" datetime=\"")
                .append(e.date).append("T20:00:00+0000\"/><performance id=\"").append(e.id * 10).append("\" displayName=\"")
                .append(Serve.esc(e.artist.name())).append("\" billing=\"headline\" billingIndex=\"1\">").append(artist(e.artist)).append("</performance>");
        // the next artist in the catalogue opens
        Catalog.Artist support = Catalog.ARTISTS.get((Catalog.ARTISTS.indexOf(e.artist) + 1) % Catalog.ARTISTS.size());
        x.append("<performance id=\"").append(e.id * 10 + 1).append("\" displayName=\"").append(Serve.esc(support.name()))
                .append("\" billing=\"support\" billingIndex=\"2\">").append(artist(support)).append("</performance>");
        x.append("<venue id=\"").append(m[0]).append(e.venue).append("\" displayName=\"").append(Serve.esc(venue)).append("\" lat=\"")
                .append(String.format(Locale.ROOT, "%.4f", lat)).append("\" lng=\"").append(String.format(Locale.ROOT, "%.4f", lng))
                .append("\" uri=\"https://www.songkick.com/venues/").append(m[0]).append(e.venue).append("\">");
        if (details)
            x.append("<street>").append(Serve.esc(m[7 + e.venue * 3])).append("</street><zip>").append(m[8 + e.venue * 3])
                    .append("</zip><website>https://venues.example/").append(m[0]).append(e.venue).append("</website><capacity>")
                    .append(400 + 300 * e.venue).append("</capacity>");
        x.append(metro(m)).append("</venue><location city=\"").append(m[1]).append(m[2].isEmpty() ? "" : ", " + m[2]).append(", ")
                .append(m[3]).append("\" lat=\"").append(String.format(Locale.ROOT, "%.4f", lat)).append("\" lng=\"")
                .append(String.format(Locale.ROOT, "%.4f", lng)).append("\"/></event>");
        return x.toString();
    }
}
