package app.stubs.web;

import java.util.List;

/**
 * Stand-in for the MusicBrainz web pages the app reads for cover art (musicbrainz.org): the
 * release search (search?query=...&amp;type=release: table.tbl rows, the release's title in a
 * bdi inside its link, the artist's in a link with a title) over {@link Catalog}'s albums and
 * their lead singles (first tracks); a release's page (div.cover-art img) and its cover.
 */
public final class MusicBrainzStandIn implements StandInWeb.Handler {
    private static final String BASE = "https://musicbrainz.org";

    @Override
    public StandInWeb.Response handle(StandInWeb.Request r) {
        List<String> seg = Serve.segments(r);
        if (seg.size() == 1 && seg.get(0).equals("search")) {
            String query = r.param("query") == null ? "" : r.param("query");
            StringBuilder rows = new StringBuilder();
            int limit = Serve.intOr(String.valueOf(r.param("limit")), 25), count = 0;
            for (Catalog.Album a : Catalog.ALBUMS)
                for (String title : a.title().equals(a.tracks()[0]) ? new String[]{a.title()} : new String[]{a.title(), a.tracks()[0]}) {
                    // a release whose words and artist's words are all in the query
                    if (count < limit && Catalog.matches(title + " " + a.artist().name(), query)) {
                        String kind = title.equals(a.title()) ? "release " : "single ";
                        rows.append("<tr><td><a href=\"").append(BASE).append("/release/").append(Catalog.mbid(kind + a.artist().name() + " " + title))
                                .append("\"><bdi>").append(Serve.esc(title)).append("</bdi></a></td><td><a href=\"").append(BASE).append("/artist/")
                                .append(a.artist().mbid()).append("\" title=\"").append(Serve.esc(a.artist().name())).append("\"><bdi>")
                                .append(Serve.esc(a.artist().name())).append("</bdi></a></td><td>").append(a.year()).append("</td></tr>");
                        count++;
                    }
                }
            return Serve.html("<table class=\"tbl\"><thead><tr><th>Release</th><th>Artist</th><th>Date</th></tr></thead><tbody>" + rows + "</tbody></table>");
        }
        if (seg.size() >= 2 && seg.get(0).equals("release")) {
            if (seg.size() == 3) return Serve.png(seg.get(1), 500, 500);
            return Serve.html("<div class=\"cover-art\"><img src=\"" + BASE + "/release/" + Serve.esc(seg.get(1)) + "/cover.png\"></div>");
        }
        return Serve.notFound();
    }
}
