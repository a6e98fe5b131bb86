package app.stubs.web;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SoundCloud web API (api.soundcloud.com) in its JSON form: tracks.json,
 * groups.json, groups/ID/tracks.json and groups/ID/members.json, each paged by limit and offset.
 * Its users are the {@link Catalog} artists, each with its albums' tracks (newest first); three
 * groups of its own gather the artists of two or three genres as members, with their tracks.
 */
public final class SoundCloudStandIn implements StandInWeb.Handler {
    /** id, name, then the genres whose artists are its members. */
    private static final String[][] GROUPS = {{"7001", "Late Night Listening", "Electronic", "Jazz"},
            {"7002", "Open Road", "Rock", "Country"}, {"7003", "Sunday Morning", "Pop", "Jazz", "Country"}};

    @Override
    public StandInWeb.Response handle(StandInWeb.Request r) throws JSONException {
        // No client_id or OAuth token is asked for, so every request is answered, unlike the
        // SoundCloud API, which refuses requests without one.
        List<String> seg = Serve.segments(r);
        String last = seg.isEmpty() ? "" : seg.get(seg.size() - 1).replace(".json", "");
        List<JSONObject> items = new ArrayList<>();
        if (seg.size() == 1 && last.equals("tracks")) {
            for (Catalog.Artist a : Catalog.ARTISTS) items.addAll(tracks(a));
            items.sort((x, y) -> y.optString("created_at").compareTo(x.optString("created_at")));
        } else if (seg.size() == 1 && last.equals("groups")) {
            for (String[] g : GROUPS) items.add(group(g));
        } else if (seg.size() == 3 && seg.get(0).equals("groups") && (last.equals("tracks") || last.equals("members"))) {
            String[] group = null;
            for (String[] g : GROUPS) if (g[0].equals(seg.get(1))) group = g;
            if (group == null) return Serve.notFound();
            for (Catalog.Artist a : members(group)) {
                if (last.equals("members")) items.add(user(a).put("track_count", tracks(a).size()).put("followers_count", 120 * (2024 - a.formed())));
                else items.addAll(tracks(a));
            }
        } else {
            return Serve.notFound();
        }
        int offset = Math.max(0, Serve.intOr(String.valueOf(r.param("offset")), 0));
        int limit = Math.min(Serve.intOr(String.valueOf(r.param("limit")), 50), 200);
        JSONArray out = new JSONArray();
        for (JSONObject o : items.subList(Math.min(offset, items.size()), Math.min(offset + limit, items.size()))) out.put(o);
        return Serve.json(out);
    }

    private static List<Catalog.Artist> members(String[] group) {
        List<Catalog.Artist> out = new ArrayList<>();
        for (Catalog.Artist a : Catalog.ARTISTS)
            for (int i = 2; i < group.length; i++) if (a.genre().equals(group[i])) out.add(a);
        return out;
    }

    private static JSONObject user(Catalog.Artist a) throws JSONException {
        return new JSONObject().put("id", a.id()).put("username", a.name());
    }

    private static JSONObject group(String[] g) throws JSONException {
        List<Catalog.Artist> members = members(g);
        int tracks = 0;
        for (Catalog.Artist a : members) tracks += tracks(a).size();
        return new JSONObject().put("id", Integer.parseInt(g[0])).put("name", g[1]).put("track_count", tracks)
                .put("members_count", members.size()).put("description", "Tracks by the artists the group's " + members.size() + " members like best.");
    }

    /** An artist's tracks, album by album; track n of album A has the id A * 10 + n. */
    private static List<JSONObject> tracks(Catalog.Artist artist) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (Catalog.Album a : artist.albums())
            for (int n = 1; n <= a.tracks().length; n++) {
                int id = a.id() * 10 + n, plays = 1000 + id * 37 % 9000;
                out.add(new JSONObject().put("id", id).put("title", a.tracks()[n - 1]).put("genre", artist.genre())
                        .put("description", "Track " + n + " of " + a.title() + " by " + artist.name() + ", first played live on its " + a.year() + " tour.")
                        .put("created_at", a.date().replace('-', '/') + " 12:00:00 +0000").put("duration", a.seconds(n) * 1000)
                        .put("waveform_url", "https://w1.sndcdn.com/" + id + "_m.png").put("artwork_url", "https://i1.sndcdn.com/artworks-" + id + "-large.jpg")
                        .put("playback_count", plays).put("favoritings_count", plays / 20).put("user", user(artist)));
            }
        return out;
    }
}
