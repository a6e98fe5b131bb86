package app.stubs.web;

import java.util.List;

/**
 * Stand-in for the two lyrics sites the app reads, over {@link Catalog}'s tracks and the lyrics
 * it makes for them: www.lyricsreg.com/lyrics/ARTIST/TRACK (the text in div#content div#main) and
 * webservices.lyrdb.com (lookup.php?q=ARTIST&amp;for=artist: one "id\track\artist" line per track;
 * getlyr.php?q=ID: the lyrics as plain lines).
 */
public final class LyricsStandIn implements StandInWeb.Handler {
    @Override
    public StandInWeb.Response handle(StandInWeb.Request r) {
        List<String> seg = Serve.segments(r);
        if (r.uri.getHost().equals("www.lyricsreg.com")) {
            Catalog.Album album = seg.size() == 3 ? Catalog.albumOfTrack(seg.get(1), seg.get(2)) : null;
            if (album == null) return Serve.notFound();
            StringBuilder html = new StringBuilder("<div id=\"content\"><div id=\"main\"><h2>").append(Serve.esc(seg.get(2))).append("</h2>");
            for (String line : Catalog.lyrics(album, seg.get(2))) html.append("<p>").append(Serve.esc(line)).append("</p>");
            return Serve.html(html.append("</div></div>").toString());
        }
        String q = r.param("q") == null ? "" : r.param("q");
        StringBuilder out = new StringBuilder();
        if (r.uri.getPath().equals("/lookup.php")) {
            for (Catalog.Album a : Catalog.ALBUMS)
                if (a.artist().name().equalsIgnoreCase(q.trim()))
                    for (int n = 1; n <= a.tracks().length; n++)
                        out.append(a.id() * 100 + n).append('\\').append(a.tracks()[n - 1]).append('\\').append(a.artist().name()).append('\n');
            return Serve.text(out.toString());
        }
        if (r.uri.getPath().equals("/getlyr.php")) {
            int id = Serve.intOr(q, 0);
            Catalog.Album album = Catalog.album(id / 100);
            if (album == null || id % 100 < 1 || id % 100 > album.tracks().length) return Serve.notFound();
            for (String line : Catalog.lyrics(album, album.tracks()[id % 100 - 1])) out.append(line).append('\n');
            return Serve.text(out.toString());
        }
        return Serve.notFound();
    }
}
