package app.stubs.web;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Last.fm over {@link Catalog}: the web service API 2.0 in its XML form on
 * ws.audioscrobbler.com (artist.getsimilar/getcorrection/getinfo/gettopalbums/gettoptracks,
 * album.getinfo/getbuylinks, track.getinfo/getcorrection/search, chart.gettopartists/gettoptracks,
 * user.getinfo/getfriends/getrecenttracks,
 * auth.getmobilesession and the scrobbling calls), and the www.last.fm pages the app reads: an
 * artist's or album's +wiki (div.wiki), an artist's +images gallery (ul#pictures / ul.image-list
 * items in div.col-main, div.whittle-pagination for page 2), one picture's page (.the-image img)
 * and the pictures themselves (/i/u/SIZE/KEY.png). Its users log in with their passwords; each
 * one's scrobbles are kept and lead their recent tracks, before the tracks of the artist they play
 * most, one a day.
 */
public final class LastFmStandIn implements StandInWeb.Handler {
    private static final String WWW = "https://www.last.fm";
    private static final int GALLERY = 6, PER_PAGE = 4;
    /** Last.fm dates every wiki and bio; clients parse it. */
    private static final String PUBLISHED = "<published>Mon, 04 Jan 2021 10:00:00 +0000</published>";

    /** A user here: name, password, plays before the scrobbles kept here, the artist played most. */
    private record User(String name, String password, int plays, Catalog.Artist favourite) {
        String session() {
            return Catalog.mbid("session " + name).replace("-", "");
        }
    }

    private static final List<User> USERS = List.of(
            new User("annfan", "harbour", 12000, Catalog.ARTISTS.get(1)),
            new User("harbourwatcher", "lights", 16321, Catalog.ARTISTS.get(0)),
            new User("quietlistener", "still", 20642, Catalog.ARTISTS.get(2)),
            new User("nightshifter", "brass", 24963, Catalog.ARTISTS.get(4)));

    /** Each user's scrobbles, as {artist, track, album, timestamp}, the latest last. */
    private final Map<String, List<String[]>> scrobbles = new ConcurrentHashMap<>();

    @Override
    public StandInWeb.Response handle(StandInWeb.Request r) throws Exception {
        if (r.uri.getHost().equals("ws.audioscrobbler.com")) return api(r);
        List<String> seg = Serve.segments(r);
        if (seg.size() == 4 && seg.get(0).equals("i"))
            return Serve.png(seg.get(3), Serve.size(seg.get(2), 500), Serve.size(seg.get(2), 500));
        if (seg.size() < 3 || !seg.get(0).equals("music")) return Serve.notFound();
        Catalog.Artist artist = Catalog.artist(seg.get(1));
        if (seg.get(2).equals("+wiki") && artist != null)
            return Serve.html("<h1>" + Serve.esc(artist.name()) + "</h1><div class=\"wiki\"><p>" + Serve.esc(artist.bio()) + "</p></div>");
        if (seg.size() == 4 && seg.get(3).equals("+wiki")) {
            // either order of artist and album is found
            Catalog.Album album = Catalog.album(seg.get(1), seg.get(2));
            if (album == null) album = Catalog.album(seg.get(2), seg.get(1));
            if (album != null)
                return Serve.html("<h1>" + Serve.esc(album.title()) + "</h1><div class=\"wiki\"><p>" + Serve.esc(album.review()) + "</p></div>");
        }
        if (artist != null && seg.get(2).equals("+images")) {
            String base = "/music/" + Serve.enc(artist.name()) + "/+images";
            if (seg.size() == 4) {
                String key = seg.get(3);
                return Serve.html("<div class=\"the-image\"><img src=\"" + WWW + "/i/u/0x0/" + Serve.esc(key) + ".png\"></div>");
            }
            int page = Serve.intOr(String.valueOf(r.param("page")), 1);
            StringBuilder html = new StringBuilder("<div class=\"col-main\"><ul id=\"pictures\" class=\"image-list\">");
            for (int n = (page - 1) * PER_PAGE + 1; n <= Math.min(page * PER_PAGE, GALLERY); n++) {
                String key = "a" + artist.id() + "-" + n;
                html.append("<li><a href=\"").append(base).append("/").append(key).append("\"><img src=\"").append(WWW)
                        .append("/i/u/avatar170s/").append(key).append(".png\"></a></li>");
            }
            html.append("</ul></div>");
            if (page * PER_PAGE < GALLERY)
                html.append("<div class=\"whittle-pagination\"><a href=\"").append(base).append("?page=").append(page + 1).append("\">")
                        .append(page + 1).append("</a></div>");
            return Serve.html(html.toString());
        }
        return Serve.notFound();
    }

    /**
     * Neither api_key nor api_sig is read or checked, so unsigned calls succeed here, while
     * Last.fm requires an api_key on every call and a signature on authentication and write
     * methods.
     */
    private StandInWeb.Response api(StandInWeb.Request r) {
        String method = String.valueOf(Serve.field(r, "method")).toLowerCase(Locale.ROOT);
        String artistName = Serve.field(r, "artist"), mbid = Serve.field(r, "mbid");
        Catalog.Artist artist = Catalog.artist(artistName);
        if (artist == null && mbid != null) for (Catalog.Artist a : Catalog.ARTISTS) if (a.mbid().equals(mbid)) artist = a;
        String track = Serve.field(r, "track");
        Catalog.Album trackAlbum = Catalog.albumOfTrack(artistName, track);
        // track.getinfo may name the track by its mbid alone
        if (trackAlbum == null && mbid != null) for (Catalog.Album a : Catalog.ALBUMS) for (String t : a.tracks())
            if (Catalog.mbid("recording " + a.artist().name() + " " + t).equals(mbid)) { trackAlbum = a; track = t; }
        int limit = Serve.intOr(String.valueOf(Serve.field(r, "limit")), 50);
        User session = null;
        for (User u : USERS) if (u.session().equals(Serve.field(r, "sk"))) session = u;
        if (session == null && List.of("track.scrobble", "track.love", "track.unlove", "track.updatenowplaying").contains(method))
            return error(9, "Invalid session key - Please re-authenticate");
        StringBuilder x = new StringBuilder();
        switch (method) {
            case "artist.getsimilar", "artist.getcorrection", "artist.getinfo", "artist.gettopalbums", "artist.gettoptracks" -> {
                if (artist == null) return error(6, "The artist you supplied could not be found");
                if (method.equals("artist.getsimilar")) {
                    x.append("<similarartists artist=\"").append(Serve.esc(artist.name())).append("\">");
                    for (Catalog.Artist a : similar(artist).subList(0, Math.min(limit, Catalog.ARTISTS.size() - 1)))
                        x.append("<artist>").append(artistBody(a)).append("<match>")
                                .append(1 - Math.abs(a.formed() - artist.formed()) / 20.0).append("</match></artist>");
                    x.append("</similarartists>");
                } else if (method.equals("artist.getcorrection")) {
                    x.append("<corrections><correction index=\"0\"><artist>").append(artistBody(artist)).append("</artist></correction></corrections>");
                } else if (method.equals("artist.getinfo")) {
                    x.append("<artist>").append(artistBody(artist)).append("<bio>" + PUBLISHED + "<summary>").append(Serve.esc(artist.bio()))
                            .append("</summary><content>").append(Serve.esc(artist.bio())).append("</content></bio></artist>");
                } else if (method.equals("artist.gettopalbums")) {
                    x.append("<topalbums artist=\"").append(Serve.esc(artist.name())).append("\">");
                    int rank = 1;
                    for (Catalog.Album a : artist.albums())
                        x.append("<album rank=\"").append(rank++).append("\">").append(albumBody(a)).append("</album>");
                    x.append("</topalbums>");
                } else {
                    x.append("<toptracks artist=\"").append(Serve.esc(artist.name())).append("\">");
                    int rank = 1;
                    for (Catalog.Album a : artist.albums())
                        for (String t : a.tracks())
                            if (rank <= limit) x.append("<track rank=\"").append(rank++).append("\">").append(trackBody(a, t)).append("</track>");
                    x.append("</toptracks>");
                }
            }
            case "album.getinfo" -> {
                Catalog.Album album = Catalog.album(artistName, Serve.field(r, "album"));
                if (album == null) return error(6, "Album not found");
                x.append("<album>").append(albumBody(album)).append("<releasedate>").append(album.date()).append("</releasedate><tracks>");
                for (int n = 1; n <= album.tracks().length; n++)
                    x.append("<track rank=\"").append(n).append("\">").append(trackBody(album, album.tracks()[n - 1])).append("</track>");
                x.append("</tracks><wiki>" + PUBLISHED + "<summary>").append(Serve.esc(album.review())).append("</summary><content>")
                        .append(Serve.esc(album.review())).append("</content></wiki></album>");
            }
            case "track.getinfo", "track.getcorrection" -> {
                if (trackAlbum == null) return error(6, "Track not found");
                String name = canonical(trackAlbum, track);
                if (method.equals("track.getcorrection"))
                    x.append("<corrections><correction index=\"0\"><track>").append(trackBody(trackAlbum, name))
                            .append("</track></correction></corrections>");
                else
                    x.append("<track>").append(trackBody(trackAlbum, name)).append("<album><title>").append(Serve.esc(trackAlbum.title()))
                            .append("</title>").append(albumBody(trackAlbum))
                            .append("</album><wiki>" + PUBLISHED + "<summary>").append(Serve.esc(wiki(trackAlbum, name))).append("</summary><content>")
                            .append(Serve.esc(wiki(trackAlbum, name))).append("</content></wiki></track>");
            }
            case "track.search" -> {
                x.append("<results><trackmatches>");
                int count = 0;
                for (Catalog.Album a : Catalog.ALBUMS)
                    for (String t : a.tracks())
                        if (count < limit && Catalog.matches(String.valueOf(track), t) && (artistName == null || Catalog.matches(artistName, a.artist().name()))) {
                            x.append("<track>").append(trackBody(a, t)).append("</track>");
                            count++;
                        }
                x.append("</trackmatches></results>");
            }
            // All artists are listed on one page here and the page and limit parameters are
            // ignored, unlike Last.fm, which pages its charts.
            case "chart.gettopartists" -> {
                x.append("<artists page=\"1\" totalPages=\"1\" total=\"").append(Catalog.ARTISTS.size()).append("\">");
                for (Catalog.Artist a : Catalog.ARTISTS) x.append("<artist>").append(artistBody(a)).append("</artist>");
                x.append("</artists>");
            }
            case "chart.gettoptracks" -> {
                x.append("<tracks page=\"1\" totalPages=\"1\">");
                int count = 0;
                for (Catalog.Album a : Catalog.ALBUMS)
                    if (count++ < limit) x.append("<track>").append(trackBody(a, a.tracks()[0])).append("</track>");
                x.append("</tracks>");
            }
            case "auth.getmobilesession" -> {
                // the token a client makes: md5(username + md5(password))
                String name = String.valueOf(Serve.field(r, "username"));
                User user = user(name);
                if (user == null || !md5(name + md5(user.password())).equals(Serve.field(r, "authToken")))
                    return error(4, "Authentication Failed - Invalid username or password");
                x.append("<session><name>").append(user.name()).append("</name><key>").append(user.session())
                        .append("</key><subscriber>0</subscriber></session>");
            }
            case "track.scrobble" -> {
                // one scrobble per timestamp field: timestamp, or timestamp[0], timestamp[1], ...
                int n = new String(r.body, StandardCharsets.UTF_8).split("timestamp", -1).length - 1;
                // Every scrobble is accepted and echoed back as sent, whereas Last.fm can correct
                // names and ignore scrobbles, for example those whose timestamps lie too far in
                // the past or future.
                x.append("<scrobbles accepted=\"").append(n).append("\" ignored=\"0\">");
                for (int i = 0; i < n; i++) {
                    String k = Serve.field(r, "timestamp") != null ? "" : "[" + i + "]";
                    scrobbles.computeIfAbsent(session.name(), u -> new CopyOnWriteArrayList<>()).add(new String[]{Serve.field(r, "artist" + k),
                            Serve.field(r, "track" + k), Objects.toString(Serve.field(r, "album" + k), ""), Serve.field(r, "timestamp" + k)});
                    x.append("<scrobble>").append(scrobbled(r, k)).append("<timestamp>").append(Serve.field(r, "timestamp" + k)).append("</timestamp></scrobble>");
                }
                x.append("</scrobbles>");
            }
            // Loving or unloving a track stores nothing here and just returns an empty ok reply,
            // whereas Last.fm records the track as loved on the user's profile.
            case "track.love", "track.unlove" -> {
            }
            // The now-playing track is echoed but not kept, so user.getrecenttracks never lists a
            // track marked as now playing, as Last.fm does while a track plays.
            case "track.updatenowplaying" -> x.append("<nowplaying>").append(scrobbled(r, "")).append("</nowplaying>");
            case "user.getinfo", "user.getfriends", "user.getrecenttracks" -> {
                User user = user(Serve.field(r, "user"));
                if (user == null) return error(6, "User not found");
                if (method.equals("user.getinfo")) {
                    x.append(userBody(user)).insert(0, "<user>").append("<registered unixtime=\"1262304000\">2010-01-01 00:00</registered></user>");
                } else if (method.equals("user.getfriends")) {
                    x.append("<friends user=\"").append(user.name()).append("\" page=\"1\" perPage=\"50\" totalPages=\"1\" total=\"")
                            .append(USERS.size() - 1).append("\">");
                    for (User u : USERS) if (u != user) x.append("<user>").append(userBody(u)).append("</user>");
                    x.append("</friends>");
                } else {
                    // the user's scrobbles, the latest first, then the favourite's tracks, one a day
                    List<String[]> plays = new ArrayList<>(scrobbles.getOrDefault(user.name(), List.of()));
                    Collections.reverse(plays);
                    long day = 1700000000L;
                    for (Catalog.Album a : user.favourite().albums())
                        for (String t : a.tracks()) plays.add(new String[]{a.artist().name(), t, a.title(), String.valueOf(day -= 86400)});
                    int page = Serve.intOr(String.valueOf(Serve.field(r, "page")), 1), from = Math.min((page - 1) * limit, plays.size());
                    x.append("<recenttracks user=\"").append(user.name()).append("\" page=\"").append(page).append("\" perPage=\"").append(limit)
                            .append("\" totalPages=\"").append((plays.size() + limit - 1) / limit).append("\" total=\"").append(plays.size()).append("\">");
                    for (String[] p : plays.subList(from, Math.min(from + limit, plays.size()))) {
                        Catalog.Album a = Catalog.album(p[0], p[2]);
                        long uts = Long.parseLong(p[3]);
                        x.append("<track><artist>").append(Serve.esc(p[0])).append("</artist><name>").append(Serve.esc(p[1]))
                                .append("</name><album>").append(Serve.esc(p[2])).append("</album><date uts=\"").append(uts)
                                .append("\">").append(new java.text.SimpleDateFormat("d MMM yyyy, HH:mm", Locale.ROOT).format(new java.util.Date(uts * 1000)))
                                .append("</date>").append(a == null ? "" : images("b" + a.id())).append("</track>");
                    }
                    x.append("</recenttracks>");
                }
            }
            case "album.getbuylinks" -> {
                Catalog.Album album = Catalog.album(artistName, Serve.field(r, "album"));
                if (album == null) return error(6, "Album not found");
                x.append("<affiliations><physicals>");
                // each album's own prices: from 9.99 on CD and 18.50 on vinyl, by the album
                int step = album.id() % 4;
                String[][] offers = {{"Record Shop", String.format(Locale.ROOT, "%.2f", 9.99 + step)},
                        {"Vinyl Corner", String.format(Locale.ROOT, "%.2f", 18.5 + 2 * step)}};
                for (String[] o : offers)
                    x.append("<affiliation><supplierName>").append(o[0]).append("</supplierName><price><currency>EUR</currency><amount>").append(o[1])
                            .append("</amount><formatted>\u20ac").append(o[1]).append("</formatted></price><buyLink>https://www.last.fm/affiliate/")
                            .append(album.id()).append("/").append(Serve.enc(o[0])).append("</buyLink></affiliation>");
                x.append("</physicals><downloads><affiliation><supplierName>Download Store</supplierName><buyLink>https://www.last.fm/affiliate/")
                        .append(album.id()).append("/download</buyLink></affiliation></downloads></affiliations>");
            }
            default -> {
                return error(3, "Invalid Method - No method with that name in this package");
            }
        }
        return Serve.xml("<lfm status=\"ok\">" + x + "</lfm>");
    }

    /** What Last.fm echoes of one scrobble or now-playing (field suffix k: "" or "[i]"), nothing corrected or ignored. */
    private static String scrobbled(StandInWeb.Request r, String k) {
        StringBuilder x = new StringBuilder();
        for (String f : new String[]{"track", "artist", "album", "albumArtist"})
            x.append('<').append(f).append(" corrected=\"0\">").append(Serve.esc(Objects.toString(Serve.field(r, f + k), "")))
                    .append("</").append(f).append('>');
        return x.append("<ignoredMessage code=\"0\"></ignoredMessage>").toString();
    }

    private static StandInWeb.Response error(int code, String message) {
        return StandInWeb.Response.text(400, "text/xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<lfm status=\"failed\"><error code=\"" + code + "\">" + message + "</error></lfm>");
    }

    private static List<Catalog.Artist> similar(Catalog.Artist to) {
        List<Catalog.Artist> out = new ArrayList<>(Catalog.ARTISTS);
        out.remove(to);
        out.sort(Comparator.comparingInt(a -> Math.abs(a.formed() - to.formed())));
        return out;
    }

    private static String canonical(Catalog.Album album, String track) {
        for (String t : album.tracks()) if (t.equalsIgnoreCase(track.trim())) return t;
        return track;
    }

    private static String wiki(Catalog.Album album, String track) {
        return "\"" + track + "\" is a song by " + album.artist().name() + " from the album " + album.title() + " (" + album.year() + ").";
    }

    private static String images(String key) {
        StringBuilder x = new StringBuilder();
        String[][] sizes = {{"small", "34s"}, {"medium", "64s"}, {"large", "174s"}, {"extralarge", "300x300"}, {"mega", "500x500"}};
        for (String[] s : sizes)
            x.append("<image size=\"").append(s[0]).append("\">").append(WWW).append("/i/u/").append(s[1]).append("/").append(key).append(".png</image>");
        return x.toString();
    }

    private static String artistBody(Catalog.Artist a) {
        return "<name>" + Serve.esc(a.name()) + "</name><mbid>" + a.mbid() + "</mbid><url>" + WWW + "/music/" + Serve.enc(a.name())
                + "</url><listeners>" + (a.id() * 37 % 9000 + 1000) + "</listeners>" + images("a" + a.id() + "-1");
    }

    private static String albumBody(Catalog.Album a) {
        return "<name>" + Serve.esc(a.title()) + "</name><artist>" + artistBody(a.artist()) + "</artist><mbid>" + a.mbid()
                + "</mbid><url>" + WWW + "/music/" + Serve.enc(a.artist().name()) + "/" + Serve.enc(a.title()) + "</url><playcount>"
                + (a.id() * 53 % 50000) + "</playcount>" + images("b" + a.id());
    }

    private static String trackBody(Catalog.Album a, String t) {
        int n = List.of(a.tracks()).indexOf(t) + 1;
        return "<name>" + Serve.esc(t) + "</name><duration>" + a.seconds(n) * 1000 + "</duration><mbid>"
                + Catalog.mbid("recording " + a.artist().name() + " " + t) + "</mbid><url>" + WWW + "/music/" + Serve.enc(a.artist().name())
                + "/_/" + Serve.enc(t) + "</url><listeners>" + (a.id() * 31 + n * 17) % 5000 + "</listeners><artist>"
                + artistBody(a.artist()) + "</artist>" + images("b" + a.id());
    }

    /** The user of this name (any case), or null. */
    private static User user(String name) {
        for (User u : USERS) if (u.name().equalsIgnoreCase(String.valueOf(name))) return u;
        return null;
    }

    private String userBody(User u) {
        return "<name>" + u.name() + "</name><realname>" + u.name().substring(0, 1).toUpperCase(Locale.ROOT) + u.name().substring(1)
                + "</realname><url>" + WWW + "/user/" + u.name() + "</url><playcount>"
                + (u.plays() + scrobbles.getOrDefault(u.name(), List.of()).size()) + "</playcount>" + images("u" + Math.abs(u.name().hashCode()));
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5")
                    .digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
