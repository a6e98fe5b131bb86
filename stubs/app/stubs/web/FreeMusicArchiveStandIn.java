/*
 * Routes each request by host and path segments. The player host gives the featured curator list,
 * and image and download paths get generated media. Each api/get call builds JSON records from
 * Catalog, keeps the albums that the request's filter parameters allow, and returns one page of
 * them with the totals.
 */
package app.stubs.web;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Stand-in for the Free Music Archive's web API (freemusicarchive.org): api/get/curators, artists,
 * genres, albums and tracks .json, paged (page from 1, limit; total and total_pages) and filtered
 * by curator_handle, artist_id, album_id or genre_handle; its images and track downloads. Also the
 * featured list on the player's own server (player.example/featured/fmafeatured.xml). The
 * curators are {@link Catalog}'s radio stations, each curating the albums of the genre it plays.
 */
public final class FreeMusicArchiveStandIn implements StandInWeb.Handler {
    private static final String SITE = "https://freemusicarchive.org/";

    static String slug(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    /** The featured curators: every other station. */
    static StandInWeb.Response featured() {
        StringBuilder x = new StringBuilder("<featured>");
        for (int i = 0; i < Catalog.STATIONS.size(); i += 2)
            x.append("<curator handle=\"").append(slug(Catalog.STATIONS.get(i).name())).append("\"/>");
        return Serve.xml(x.append("</featured>").toString());
    }

    private static Catalog.Station curator(String handle) {
        for (Catalog.Station s : Catalog.STATIONS) if (slug(s.name()).equals(handle)) return s;
        return null;
    }

    private static Predicate<Catalog.Album> albumFilter(StandInWeb.Request r) {
        String curator = r.param("curator_handle"), artist = r.param("artist_id"), album = r.param("album_id"), genre = r.param("genre_handle");
        Catalog.Station s = curator == null ? null : curator(curator);
        return a -> (curator == null || s != null && s.plays().equals(a.artist().genre()))
                && (artist == null || artist.equals(String.valueOf(a.artist().id())))
                && (album == null || album.equals(String.valueOf(a.id())))
                && (genre == null || genre.equals(slug(a.artist().genre())));
    }

    private static JSONObject album(Catalog.Album a) throws Exception {
        return new JSONObject().put("album_id", String.valueOf(a.id())).put("album_title", a.title())
                .put("album_handle", slug(a.title())).put("artist_id", String.valueOf(a.artist().id()))
                .put("artist_name", a.artist().name()).put("album_date_released", a.date())
                .put("album_tracks", String.valueOf(a.tracks().length)).put("album_information", a.review())
                .put("album_image_file", SITE + "image/album" + a.id() + ".png");
    }

    private static JSONObject track(Catalog.Album a, int n) throws Exception {
        String id = String.valueOf(a.id() * 10 + n);
        return new JSONObject().put("track_id", id).put("track_title", a.tracks()[n - 1]).put("track_number", n)
                .put("artist_id", String.valueOf(a.artist().id())).put("artist_name", a.artist().name())
                .put("album_id", String.valueOf(a.id())).put("album_title", a.title())
                .put("track_duration", a.seconds(n) / 60 + ":" + String.format("%02d", a.seconds(n) % 60))
                .put("track_file", SITE + "music/download/" + id);
    }

    @Override
    public StandInWeb.Response handle(StandInWeb.Request r) throws Exception {
        List<String> seg = Serve.segments(r);
        if (r.uri.getHost().equals("player.example"))
            return r.uri.getPath().equals("/featured/fmafeatured.xml") ? featured() : Serve.notFound();
        if (seg.size() == 2 && seg.get(0).equals("image")) return Serve.png(seg.get(1), 300, 300);
        if (seg.size() == 3 && seg.get(1).equals("download")) return Serve.wav(seg.get(2), 10);
        if (seg.size() != 3 || !seg.get(1).equals("get")) return Serve.notFound();
        List<JSONObject> found = new ArrayList<>();
        Predicate<Catalog.Album> albums = albumFilter(r);
        switch (seg.get(2)) {
            case "curators.json" -> {
                for (Catalog.Station s : Catalog.STATIONS)
                    if (r.param("curator_handle") == null || r.param("curator_handle").equals(slug(s.name())))
                        found.add(new JSONObject().put("curator_id", String.valueOf(s.id())).put("curator_handle", slug(s.name()))
                                .put("curator_title", s.name()).put("curator_tagline", s.plays() + " picks")
                                .put("curator_image_file", SITE + "image/curator" + s.id() + ".png"));
            }
            case "artists.json" -> {
                for (Catalog.Artist a : Catalog.ARTISTS)
                    if (r.param("artist_id") == null || r.param("artist_id").equals(String.valueOf(a.id())))
                        found.add(new JSONObject().put("artist_id", String.valueOf(a.id())).put("artist_name", a.name())
                                .put("artist_handle", slug(a.name())).put("artist_bio", a.bio())
                                .put("artist_active_year_begin", String.valueOf(a.formed()))
                                .put("artist_images", new JSONArray().put(new JSONObject().put("image_file", SITE + "image/artist" + a.id() + ".png"))));
            }
            case "genres.json" -> {
                LinkedHashSet<String> genres = new LinkedHashSet<>();
                for (Catalog.Artist a : Catalog.ARTISTS) genres.add(a.genre());
                for (String g : genres)
                    found.add(new JSONObject().put("genre_id", String.valueOf(found.size() + 1)).put("genre_handle", slug(g)).put("genre_title", g));
            }
            case "albums.json" -> {
                for (Catalog.Album a : Catalog.ALBUMS) if (albums.test(a)) found.add(album(a));
            }
            case "tracks.json" -> {
                for (Catalog.Album a : Catalog.ALBUMS)
                    if (albums.test(a)) for (int n = 1; n <= a.tracks().length; n++) found.add(track(a, n));
            }
            default -> {
                return Serve.notFound();
            }
        }
        int limit = Math.max(1, Serve.intOr(String.valueOf(r.param("limit")), 20)), page = Math.max(1, Serve.intOr(String.valueOf(r.param("page")), 1));
        JSONArray dataset = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) dataset.put(found.get(i));
        return Serve.json(new JSONObject().put("total", found.size()).put("total_pages", (found.size() + limit - 1) / limit)
                .put("page", page).put("limit", limit).put("dataset", dataset));
    }
}
