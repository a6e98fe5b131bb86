/*
 * Downloads radio genre, subgenre and station lists as JSON arrays from a fixed web endpoint and
 * turns each element into a RadioGenre or RadioStation. fetchJson fetches a URL through
 * ArtistInfoService.fetchStream and parses the whole body as one JSONArray. The three public fetch
 * methods build their URLs from the same base and return an empty list when no stream or body
 * comes back. They differ on failure: fetchSubgenres and fetchStations return null on any
 * exception, while fetchGenres rethrows I/O and JSON errors unchecked. One shared instance is
 * exposed as INSTANCE.
 */
package app.media;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.apache.commons.io.IOUtils;

public final class RadioApi {

    public static final RadioApi INSTANCE;

    private RadioApi() {
    }

    /**
     * Returns null when there is no stream or no text. The stream is closed in the finally block
     * even when JSON parsing throws.
     */
    private JSONArray fetchJson(String url) throws IOException, JSONException {
        InputStream input;
        if (((input = ArtistInfoService.fetchStream(url)) == null)) return null;
        try {
            String str;
            if (((str = IOUtils.toString(input, StandardCharsets.UTF_8)) == null)) return null;
            return new JSONArray(str);
        } finally {
            input.close();
        }
    }

    @SuppressLint("DefaultLocale")
    public List<RadioGenre> fetchSubgenres(int gid) {
        try {
            JSONArray arr;
            ArrayList<RadioGenre> subs;
            // A gid of 12 gives ".../radiogenre/12". The locale is given explicitly so %d always
            // writes ASCII digits.
            if ((arr = fetchJson(String.format(Locale.ROOT, "%s/radiogenre/%d", "https://api.radio-service.example/zplayer", gid))) == null) {
                subs = new ArrayList<>();
            } else {
                // Each element must be an object with an integer "id" and a string "name". One
                // missing key throws, and the catch below turns the whole result into null rather
                // than a partial list.
                final int E = arr.length();
                subs = new ArrayList<>();
                for (int k = 0; k < E; k++) {
                    JSONObject obj = arr.getJSONObject(k);
                    RadioGenre temp = new RadioGenre();
                    temp.setId(obj.getInt("id"));
                    // Subgenre names go through StringUtils.reencodeUtf8, while fetchGenres passes
                    // genre names through MediaUtils.urlDecode instead.
                    temp.setName(StringUtils.reencodeUtf8(obj.getString("name")));
                    subs.add(temp);
                }
            }
            return subs;
        } catch (Exception ignore) {
            return null;
        }
    }

    @SuppressLint("DefaultLocale")
    public List<RadioStation> fetchStations(int gid) {
        List<RadioStation> stations;
        try {
            stations = new ArrayList<>();
            JSONArray arr;
            // A gid of 12 gives ".../radiogenre/12/stationlist".
            if ((arr = fetchJson(String.format(Locale.ROOT, "%s/radiogenre/%d/stationlist", "https://api.radio-service.example/zplayer", gid))) != null) {
                final int E = arr.length();
                for (int k = 0; k < E; k++) {
                    JSONObject obj = arr.getJSONObject(k);
                    RadioStation temp = new RadioStation();
                    // Every field is read with getInt/getLong/getString, so a missing key throws
                    // and the method returns null. "extra" is never read here and stays null from
                    // the no-arg constructor.
                    temp.setId(obj.getLong("id"));
                    temp.setMediaType(obj.getString("mt"));
                    temp.setContentType(obj.getString("ct"));
                    temp.setBitrate(obj.getString("br"));
                    temp.setName(obj.getString("name"));
                    temp.setLogo(obj.getString("logo"));
                    temp.setGenre(obj.getString("genre"));
                    temp.setPlaylistUrl(obj.getString("pls"));
                    stations.add(temp);
                }
            }
        } catch (Exception ignore) {
            stations = null;
        }

        return stations;
    }

    public List<RadioGenre> fetchGenres() {
        try {
            JSONArray arr;
            List<RadioGenre> genres = new ArrayList<>();
            // Only %s is formatted here, so the default locale does not affect the URL.
            if (((arr = fetchJson(String.format("%s/radiogenre", "https://api.radio-service.example/zplayer"))) != null)) {
                final int E = arr.length();
                for (int k = 0; k < E; k++) {
                    JSONObject obj = arr.getJSONObject(k);
                    RadioGenre temp = new RadioGenre();
                    temp.setId(obj.getInt("id"));
                    temp.setName(MediaUtils.urlDecode(obj.getString("name")));
                    genres.add(temp);
                }
            }

            return genres;
        } catch (IOException | JSONException e) {
            // sneakyThrow always throws itself; the throw keyword here only lets the method end
            // without a return.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast is not checked at run time and the original checked exception
        // propagates unchanged.
        throw (T) thrown;
    }

    /**
     * Mutable genre record; the no-arg constructor gives a null name and id 0 until the setters
     * fill them in.
     */
    public static final class RadioGenre {
        private int id;
        private String name;

        public RadioGenre(String name, int id) {
            this.name = name;
            this.id = id;
        }

        public RadioGenre() {
            this(null, 0);
        }

        public final int getId() {return id;}

        public final String getName() {return name;}

        public final void setId(int id) {this.id = id;}

        public final void setName(String name) {this.name = name;}
    }

    /**
     * Mutable station record whose fields hold the JSON values as strings, apart from the numeric
     * id.
     */
    public static final class RadioStation {
        private String bitrate;
        private String contentType;
        private String extra;
        private String genre;
        private long id;
        private String logo;
        private String mediaType;
        private String name;
        private String playlistUrl;

        public RadioStation(String name, String logo, String genre, String playlistUrl, String mediaType, String contentType, String bitrate, String extra, long id) {
            this.name = name;
            this.logo = logo;
            this.genre = genre;
            this.playlistUrl = playlistUrl;
            this.mediaType = mediaType;
            this.contentType = contentType;
            this.bitrate = bitrate;
            this.extra = extra;
            this.id = id;
        }

        public RadioStation() {
            this(null, null, null, null, null, null, null, null, 0L);
        }

        public final String getBitrate() {return bitrate;}

        public final String getGenre() {return genre;}

        public final long getId() {return id;}

        public final String getLogo() {return logo;}

        public final String getName() {return name;}

        public final String getContentType() {return contentType;}

        public final String getPlaylistUrl() {return playlistUrl;}

        public final String getExtra() {return extra;}

        public final void setBitrate(String bitrate) {this.bitrate = bitrate;}

        public final void setGenre(String genre) {this.genre = genre;}

        public final void setId(long id) {this.id = id;}

        public final void setLogo(String logo) {this.logo = logo;}

        public final void setName(String name) {this.name = name;}

        public final void setContentType(String contentType) {this.contentType = contentType;}

        public final void setPlaylistUrl(String playlistUrl) {this.playlistUrl = playlistUrl;}

        public final void setMediaType(String mediaType) {this.mediaType = mediaType;}
    }

    static {
        // The single instance is created once, when the class is initialized.
        INSTANCE = new RadioApi();
    }
}
