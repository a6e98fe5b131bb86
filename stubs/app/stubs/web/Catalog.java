package app.stubs.web;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The small made-up world that the web stand-ins answer from, shared so that one artist, album,
 * podcast or station looks the same on every stand-in service that names it: five artists with
 * two albums of four tracks each, eight podcasts and six radio stations. Every name is invented.
 */
final class Catalog {

    record Artist(int id, String name, String genre, int formed) {
        String mbid() {
            return Catalog.mbid("artist " + name);
        }

        List<Album> albums() {
            List<Album> out = new ArrayList<>();
            for (Album a : ALBUMS) if (a.artist == this) out.add(a);
            return out;
        }

        String bio() {
            List<Album> albums = albums();
            return name + " is a " + genre.toLowerCase(Locale.ROOT) + " group formed in " + formed
                    + ". Its records include " + albums.get(0).title + " (" + albums.get(0).year() + ") and "
                    + albums.get(1).title + " (" + albums.get(1).year() + "), and it tours each year with a"
                    + " changing line-up of friends.";
        }
    }

    record Album(int id, Artist artist, String title, String date, String[] tracks) {
        String year() {
            return date.substring(0, 4);
        }

        String mbid() {
            return Catalog.mbid("release " + artist.name + " " + title);
        }

        /** Track n (from 1) lasts 150 + 23 n seconds more or less, so lengths differ. */
        int seconds(int n) {
            return 150 + (id * 7 + n * 23) % 120;
        }

        String review() {
            return title + " is album number " + (artist.albums().indexOf(this) + 1) + " by " + artist.name
                    + ", released on " + date + ". Its " + tracks.length + " songs open with \"" + tracks[0]
                    + "\" and close with \"" + tracks[tracks.length - 1] + "\", and keep to the "
                    + artist.genre.toLowerCase(Locale.ROOT) + " sound the group is known for, recorded live"
                    + " in one room over a few short days.";
        }
    }

    record Podcast(int id, String name, String author, String genre, String list) {
        String summary() {
            return name + " is a weekly " + genre.toLowerCase(Locale.ROOT) + " show hosted by " + author
                    + ", with a new episode every seven days.";
        }
    }

    /** A station in radio subgenre genreId that plays the artists of genre plays. */
    record Station(int id, String name, int genreId, int bitrate, String plays) {
        /** The track on air now, as {artist, title, album}: its tracks in turn, three minutes each. */
        String[] nowPlaying() {
            List<String[]> list = new ArrayList<>();
            for (Album a : ALBUMS)
                if (a.artist.genre.equals(plays))
                    for (String t : a.tracks) list.add(new String[]{a.artist.name, t, a.title});
            long slot = System.currentTimeMillis() / 180_000L + id;
            return list.get((int) (slot % list.size()));
        }
    }

    /** The first, second and fifth artists and their first albums are those of the host's media library. */
    static final List<Artist> ARTISTS = List.of(
            new Artist(1001, "The Quiet Rooms", "Rock", 2009),
            new Artist(1002, "Ann Vale", "Pop", 2014),
            new Artist(1003, "Lumen Drift", "Electronic", 2011),
            new Artist(1004, "Dusty Meridian", "Country", 2006),
            new Artist(1005, "Milo Ree", "Jazz", 2003));

    static final List<Album> ALBUMS = List.of(
            new Album(2001, ARTISTS.get(0), "Stone Road", "2016-04-08",
                    new String[]{"Stone Road", "Harbour Lights", "Salt in the Wires", "Night Ferry"}),
            new Album(2002, ARTISTS.get(0), "Smoke Signals", "2020-10-23",
                    new String[]{"Smoke Signals", "Low Tide Radio", "Glass Houses", "Northbound"}),
            new Album(2003, ARTISTS.get(1), "Harbour", "2019-05-10",
                    new String[]{"Morning Light", "Low Tide", "Neon Rain", "Only Tonight"}),
            new Album(2004, ARTISTS.get(1), "Postcards", "2021-03-19",
                    new String[]{"Postcards", "Summer Static", "Blue Mile", "Keep the Light On"}),
            new Album(2005, ARTISTS.get(2), "Still Water", "2013-09-13",
                    new String[]{"Still Water", "Fog Bank", "Slow Tides", "Lighthouse Hum"}),
            new Album(2006, ARTISTS.get(2), "Drift Lines", "2019-01-25",
                    new String[]{"Drift Lines", "Undertow", "Signal Buoy", "Morning Haze"}),
            new Album(2007, ARTISTS.get(3), "Gravel Roads", "2010-05-14",
                    new String[]{"Gravel Roads", "Prairie Wind", "Copper Creek", "Long Way Home"}),
            new Album(2008, ARTISTS.get(3), "Lone Star Motel", "2018-08-31",
                    new String[]{"Lone Star Motel", "Dust and Diesel", "Porch Light", "Tumbleweed Waltz"}),
            new Album(2009, ARTISTS.get(4), "Night Shift", "2008-11-07",
                    new String[]{"Blue Hour", "Late Train", "Smoke Rings", "Brass at Midnight"}),
            new Album(2010, ARTISTS.get(4), "Copper Standards", "2015-02-20",
                    new String[]{"Copper Standards", "Rooftop Swing", "Velvet Mute", "Last Call"}));

    static final List<Podcast> PODCASTS = List.of(
            new Podcast(3001, "Byte Garden", "Ada Finch", "Technology", "npr"),
            new Podcast(3002, "Circuit Notes", "Tomas Reed", "Technology", "bbc"),
            new Podcast(3003, "Open Tab", "Lena Ortiz", "Technology", "nyt"),
            new Podcast(3004, "Liner Notes Hour", "Sam Kiley", "Music", "themachine"),
            new Podcast(3005, "B-Side Stories", "Noor Haddad", "Music", "npr"),
            new Podcast(3006, "Soundcheck Diaries", "Jo Brandt", "Music", "bbc"),
            new Podcast(3007, "Old Maps", "Elias Moor", "History", "nyt"),
            new Podcast(3008, "Footnotes of Time", "Ruth Calder", "History", "themachine"));

    /** Radio genres: top genres 1..3; subgenre ids are the top id times ten plus a digit. */
    static final String[][] GENRES = {{"1", "Rock"}, {"2", "Jazz"}, {"3", "Electronic"},
            {"11", "Indie Rock"}, {"12", "Americana"}, {"21", "Smooth Jazz"}, {"31", "Ambient"}, {"32", "Pop"}};

    static final List<Station> STATIONS = List.of(
            new Station(4001, "Lantern FM", 11, 128, "Rock"),
            new Station(4002, "Porch Light Radio", 12, 192, "Country"),
            new Station(4003, "Copper Lounge", 21, 128, "Jazz"),
            new Station(4004, "Late Train Jazz", 21, 64, "Jazz"),
            new Station(4005, "Fog Bank Ambient", 31, 96, "Electronic"),
            new Station(4006, "Velvet Pop", 32, 128, "Pop"));

    private Catalog() {
    }

    static String genreName(int id) {
        for (String[] g : GENRES) if (g[0].equals(String.valueOf(id))) return g[1];
        return null;
    }

    /** A stable made-up MusicBrainz-style id. */
    static String mbid(String key) {
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
    }

    static Artist artist(String name) {
        for (Artist a : ARTISTS) if (a.name.equalsIgnoreCase(name == null ? "" : name.trim())) return a;
        return null;
    }

    static Artist artist(int id) {
        for (Artist a : ARTISTS) if (a.id == id) return a;
        return null;
    }

    static Album album(String artist, String title) {
        for (Album a : ALBUMS)
            if (a.title.equalsIgnoreCase(title == null ? "" : title.trim()) && (artist == null || a.artist.name.equalsIgnoreCase(artist.trim())))
                return a;
        return null;
    }

    static Album album(int id) {
        for (Album a : ALBUMS) if (a.id == id) return a;
        return null;
    }

    /** The album holding a track of this title by this artist, or null. */
    static Album albumOfTrack(String artist, String track) {
        for (Album a : ALBUMS)
            if (a.artist.name.equalsIgnoreCase(artist == null ? "" : artist.trim()))
                for (String t : a.tracks) if (t.equalsIgnoreCase(track == null ? "" : track.trim())) return a;
        return null;
    }

    static Podcast podcast(int id) {
        for (Podcast p : PODCASTS) if (p.id == id) return p;
        return null;
    }

    static Station station(long id) {
        for (Station s : STATIONS) if (s.id == id) return s;
        return null;
    }

    /** Lyrics made from the track's own words: four lines, a chorus and the album's name. */
    static String[] lyrics(Album album, String track) {
        return new String[]{track + ", " + track.toLowerCase(Locale.ROOT),
                "we sang it all the way from " + album.title,
                "and " + album.artist.name + " kept the time",
                track + " (once more)"};
    }

    /** Whether every word of the search text is found in one of the fields (any case). */
    static boolean matches(String query, String... fields) {
        String hay = String.join(" ", fields).toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).split("[\\s+]+"))
            if (!word.isEmpty() && !hay.contains(word)) return false;
        return true;
    }

    /** A date the given number of days from today, as yyyy-MM-dd. */
    static String daysFromToday(int days) {
        return LocalDate.now().plusDays(days).toString();
    }
}
