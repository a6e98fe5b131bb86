package app.stubs.web;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the internet radio directory over {@link Catalog}'s genres and stations: the
 * radio service's JSON API (api.radio-service.example/zplayer: radiogenre, radiogenre/ID,
 * radiogenre/ID/stationlist) with each station's PLS playlist, stream, logo and site; the Shoutcast
 * directory's now-playing call (directory.shoutcast.com/Player/GetCurrentTrack, form field
 * stationID) and its search page (www.shoutcast.com/Internet-Radio/QUERY, div.dirlist rows),
 * which finds stations by name, genre or the artist on air.
 */
public final class RadioStandIn implements StandInWeb.Handler {
    static final String BASE = "https://api.radio-service.example/zplayer";

    @Override
    public StandInWeb.Response handle(StandInWeb.Request r) throws Exception {
        String host = r.uri.getHost();
        List<String> seg = Serve.segments(r);
        if (host.equals("directory.shoutcast.com")) {
            Catalog.Station s = Catalog.station(Serve.intOr(String.valueOf(Serve.field(r, "stationID")), 0));
            if (s == null || !r.uri.getPath().equals("/Player/GetCurrentTrack")) return Serve.notFound();
            String[] now = s.nowPlaying();
            return Serve.json(new JSONObject().put("Station", new JSONObject().put("ID", s.id()).put("Name", s.name())
                    .put("CurrentTrack", now[0] + " - " + now[1]).put("Genre", Catalog.genreName(s.genreId()))
                    .put("StreamUrl", BASE + "/stream/" + s.id()).put("Bitrate", String.valueOf(s.bitrate()))
                    .put("Listeners", String.valueOf(s.id() % 300 + 12))));
        }
        if (host.equals("www.shoutcast.com")) {
            if (seg.size() != 2 || !seg.get(0).equals("Internet-Radio")) return Serve.notFound();
            StringBuilder html = new StringBuilder();
            for (Catalog.Station s : Catalog.STATIONS)
                if (Catalog.matches(seg.get(1), s.name(), Catalog.genreName(s.genreId()), s.nowPlaying()[0]))
                    html.append("<div class=\"dirlist\"><a class=\"playbutton\" name=\"").append(Serve.esc(s.name()))
                            .append("\" href=\"http://www.shoutcast.com/tunein.pls?").append(s.id()).append("\">Play</a><div class=\"dirtype\">")
                            .append(Catalog.genreName(s.genreId())).append(" WAV</div><div class=\"dirbitrate\">").append(s.bitrate())
                            .append("</div><a class=\"div_website\" href=\"").append(BASE).append("/site/").append(s.id()).append("\">site</a></div>");
            return Serve.html(html.toString());
        }
        String path = r.uri.getPath();
        if (!path.startsWith("/zplayer/")) return Serve.notFound();
        String last = seg.get(seg.size() - 1);
        int id = Serve.intOr(last.replaceAll("\\..*", ""), 0);
        Catalog.Station station = Catalog.station(id);
        switch (seg.get(1)) {
            case "radiogenre" -> {
                JSONArray out = new JSONArray();
                if (seg.size() == 2) {
                    for (String[] g : Catalog.GENRES) if (g[0].length() == 1) out.put(new JSONObject().put("id", Integer.parseInt(g[0])).put("name", g[1]));
                } else if (seg.size() == 3) {
                    for (String[] g : Catalog.GENRES)
                        if (g[0].length() == 2 && g[0].startsWith(seg.get(2))) out.put(new JSONObject().put("id", Integer.parseInt(g[0])).put("name", g[1]));
                } else {
                    // a top genre's list holds its subgenres' stations
                    for (Catalog.Station s : Catalog.STATIONS)
                        if (String.valueOf(s.genreId()).equals(seg.get(2)) || String.valueOf(s.genreId() / 10).equals(seg.get(2)))
                            out.put(new JSONObject().put("id", s.id()).put("mt", "audio").put("ct", "audio/wav")
                                    .put("br", String.valueOf(s.bitrate())).put("name", s.name()).put("logo", BASE + "/logo/" + s.id() + ".png")
                                    .put("genre", Catalog.genreName(s.genreId())).put("pls", BASE + "/station/" + s.id() + ".pls"));
                }
                return Serve.json(out);
            }
            case "station" -> {
                if (station == null) return Serve.notFound();
                return StandInWeb.Response.text(200, "audio/x-scpls", "[playlist]\nnumberofentries=1\nFile1=" + BASE + "/stream/" + id
                        + "\nTitle1=" + station.name() + "\nLength1=-1\nVersion=2\n");
            }
            case "stream" -> {
                // The stream is a finite five-second WAV tone keyed by the station name. A live
                // internet radio stream keeps sending audio until the client stops, which is what
                // the playlist's Length1=-1 entry signals.
                return station == null ? Serve.notFound() : Serve.wav(station.name(), 5);
            }
            case "logo" -> {
                return station == null ? Serve.notFound() : Serve.png(station.name(), 128, 128);
            }
            case "site" -> {
                return station == null ? Serve.notFound() : Serve.html("<h1>" + Serve.esc(station.name()) + "</h1>");
            }
            default -> {
                return Serve.notFound();
            }
        }
    }

    /** The PLS address for a station found by the Shoutcast search, as player.example's mirror tells it. */
    static String plsUrl(int stationId) {
        return Catalog.station(stationId) == null ? null : BASE + "/station/" + stationId + ".pls";
    }
}
