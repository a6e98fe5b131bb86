/*
 * Routes each request by path. Search and lookup build JSON records from Catalog entries and trim
 * them to the limit, while image, preview and store-page paths get generated PNG, WAV or HTML
 * built from the same entries.
 */
package app.stubs.web;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the iTunes Search and Lookup API and its album and artist pages (itunes.apple.com),
 * over {@link Catalog}: /search (term, entity album/musicArtist/song/podcast, limit), /lookup (id,
 * entity song/album, limit), /us/album/NAME/idN (div.product-review p), /us/artist/NAME/idN
 * (div.biography p.extra), artwork whose URL carries a "100x100" size token the app rewrites,
 * and song previews.
 */
public final class ItunesStandIn implements StandInWeb.Handler {
    static final String BASE = "https://itunes.apple.com";

    @Override
    public StandInWeb.Response handle(StandInWeb.Request r) throws Exception {
        String path = r.uri.getPath();
        List<String> seg = Serve.segments(r);
        if (path.equals("/search")) return results(search(r));
        if (path.equals("/lookup")) return results(lookup(r));
        if (path.startsWith("/image/")) return Serve.png(seg.get(1) + seg.get(2), Serve.size(path, 100), Serve.size(path, 100));
        // Previews are served as generated WAV audio, whereas the real API's previewUrl points to
        // an AAC (.m4a) clip.
        if (path.startsWith("/preview/")) return Serve.wav(path, 3);
        if (path.startsWith("/us/") && seg.size() == 4 && seg.get(3).startsWith("id")) {
            int id = Serve.intOr(seg.get(3).substring(2), 0);
            Catalog.Album album = Catalog.album(id);
            if (seg.get(1).equals("album") && album != null)
                return Serve.html("<h1>" + Serve.esc(album.title()) + "</h1><div class=\"product-review\"><p>"
                        + Serve.esc(album.review()) + "</p><p>" + Serve.esc(String.join(", ", album.tracks())) + ".</p></div>");
            Catalog.Artist artist = Catalog.artist(id);
            if (seg.get(1).equals("artist") && artist != null)
                return Serve.html("<h1>" + Serve.esc(artist.name()) + "</h1><div class=\"biography\"><p class=\"extra\">"
                        + Serve.esc(artist.bio()) + "</p></div>");
        }
        return Serve.notFound();
    }

    private static StandInWeb.Response results(JSONArray results) throws JSONException {
        return Serve.json(new JSONObject().put("resultCount", results.length()).put("results", results));
    }

    private static JSONArray search(StandInWeb.Request r) throws JSONException {
        String term = r.param("term") == null ? "" : r.param("term");
        String entity = r.param("entity") == null ? "song" : r.param("entity");
        int limit = Serve.intOr(String.valueOf(r.param("limit")), 50);
        JSONArray out = new JSONArray();
        if (entity.equals("podcast")) {
            for (Catalog.Podcast p : Catalog.PODCASTS)
                if (Catalog.matches(term, p.name(), p.author(), p.genre())) out.put(podcast(p));
        } else if (entity.equals("musicArtist")) {
            for (Catalog.Artist a : Catalog.ARTISTS) if (Catalog.matches(term, a.name())) out.put(artist(a));
        } else {
            for (Catalog.Album a : Catalog.ALBUMS) {
                if (entity.equals("album")) {
                    if (Catalog.matches(term, a.title(), a.artist().name())) out.put(album(a));
                } else {
                    for (int n = 1; n <= a.tracks().length; n++)
                        if (Catalog.matches(term, a.tracks()[n - 1], a.artist().name(), a.title())) out.put(song(a, n));
                }
            }
        }
        return limit(out, limit);
    }

    /** An artist id gives the artist and its albums; an album id, the album and its songs. */
    private static JSONArray lookup(StandInWeb.Request r) throws JSONException {
        int id = Serve.intOr(String.valueOf(r.param("id")), 0);
        String entity = r.param("entity");
        JSONArray out = new JSONArray();
        Catalog.Artist artist = Catalog.artist(id);
        Catalog.Album album = Catalog.album(id);
        Catalog.Podcast podcast = Catalog.podcast(id);
        if (artist != null) {
            out.put(artist(artist));
            if ("album".equals(entity)) for (Catalog.Album a : artist.albums()) out.put(album(a));
        } else if (album != null) {
            out.put(album(album));
            if ("song".equals(entity)) for (int n = 1; n <= album.tracks().length; n++) out.put(song(album, n));
        } else if (podcast != null) {
            out.put(podcast(podcast));
        }
        return limit(out, Serve.intOr(String.valueOf(r.param("limit")), 50));
    }

    private static JSONArray limit(JSONArray in, int limit) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < Math.min(limit, in.length()); i++) out.put(in.get(i));
        return out;
    }

    static String art(String kind, int id) {
        return BASE + "/image/" + kind + "/" + id + "/100x100-75.png";
    }

    private static JSONObject artist(Catalog.Artist a) throws JSONException {
        return new JSONObject().put("wrapperType", "artist").put("artistType", "Artist").put("artistName", a.name())
                .put("artistLinkUrl", BASE + "/us/artist/" + Serve.enc(a.name()) + "/id" + a.id()).put("artistId", a.id())
                .put("primaryGenreName", a.genre());
    }

    private static JSONObject album(Catalog.Album a) throws JSONException {
        return new JSONObject().put("wrapperType", "collection").put("collectionType", "Album")
                .put("artistId", a.artist().id()).put("collectionId", a.id()).put("artistName", a.artist().name())
                .put("collectionName", a.title()).put("collectionCensoredName", a.title())
                .put("collectionViewUrl", BASE + "/us/album/" + Serve.enc(a.title()) + "/id" + a.id())
                .put("artworkUrl100", art("album", a.id())).put("collectionExplicitness", "notExplicit")
                .put("trackCount", a.tracks().length).put("copyright", "\u2117 " + a.year() + " " + a.artist().name())
                .put("releaseDate", a.date() + "T07:00:00Z").put("primaryGenreName", a.artist().genre());
    }

    /**
     * Every song gets the fixed price 0.99 and the explicitness notExplicit here, where the real
     * API reports each track's own price and rating.
     */
    private static JSONObject song(Catalog.Album a, int n) throws JSONException {
        String name = a.tracks()[n - 1];
        int trackId = a.id() * 100 + n;
        return new JSONObject().put("wrapperType", "track").put("kind", "song").put("artistId", a.artist().id())
                .put("collectionId", a.id()).put("trackId", trackId).put("artistName", a.artist().name())
                .put("collectionName", a.title()).put("trackName", name).put("trackCensoredName", name)
                .put("previewUrl", BASE + "/preview/" + trackId + ".wav").put("artworkUrl100", art("album", a.id()))
                .put("trackPrice", 0.99).put("releaseDate", a.date() + "T07:00:00Z").put("trackExplicitness", "notExplicit")
                .put("trackNumber", n).put("trackCount", a.tracks().length).put("trackTimeMillis", a.seconds(n) * 1000L)
                .put("primaryGenreName", a.artist().genre());
    }

    /** A podcast as the search gives it; the featured lists on podcasts.example use it too. */
    static JSONObject podcast(Catalog.Podcast p) throws JSONException {
        return new JSONObject().put("wrapperType", "track").put("kind", "podcast").put("artistId", p.id() + 500)
                .put("collectionId", p.id()).put("trackId", p.id()).put("artistName", p.author())
                .put("collectionName", p.name()).put("collectionCensoredName", p.name()).put("trackName", p.name())
                .put("feedUrl", PodcastsStandIn.feedUrl(p)).put("artworkUrl100", art("podcast", p.id()))
                .put("artworkUrl600", art("podcast", p.id()).replace("100x100", "600x600"))
                .put("collectionExplicitness", "notExplicit").put("trackCount", PodcastsStandIn.EPISODES)
                .put("primaryGenreName", p.genre()).put("releaseDate", Catalog.daysFromToday(0) + "T07:00:00Z");
    }
}
