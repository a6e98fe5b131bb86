/*
 * Looks up album and artist descriptions, track wikis, artist images and similar artists from web
 * sources, and caches each result in the app database's metadata table under a key made of a type
 * prefix plus the artist, album or track names. Each public lookup reads its cached row first and
 * returns it when present; only on a miss does it fetch, through fetchDocument, the Last.fm client
 * calls or ItunesLookup, and then write a row. Several lookups write a row with null metadata when
 * the fetched text is missing or too short, so later calls are answered from that row without
 * fetching again. The image list is the only cached entry here that expires. fetchDocument,
 * fetchStream and postDocument share HttpLoader's client and a fixed browser-style user-agent
 * header, and they turn IO failures into null.
 */
package app.media;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import app.obdevan.and.zplayer.R;
import app.obdevan.and.zplayer.db.AppDatabase;
import app.database.MediaMetadataEntity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.umass.lastfm.Artist;
import de.umass.lastfm.MusicEntry;
import de.umass.lastfm.Track;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.IOUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Collections;
import java.util.Locale;

public final class ArtistInfoService {
    /**
     * Single shared instance; the constructor is private, so callers reach the instance methods
     * through INSTANCE.
     */
    public static final ArtistInfoService INSTANCE = new ArtistInfoService();
    /**
     * These prefixes keep the kinds of entries apart in the one metadata table; for example, the
     * biography for an artist encoded as X is stored under arik_X, while its image URL is stored
     * under aimk_X.
     */
    private static String artPrefix = "arik_";
    private static String trackPrefix = "trik_";
    private static String albumPrefix = "albik_";
    private static String similarPrefix = "arsk_";
    private static String imagePrefix = "aimk_";
    private static String imageListPrefix = "aimlistk_";

    private ArtistInfoService() {
    }

    /**
     * The whole stream is parsed as UTF-8 HTML before try-with-resources closes the body and
     * response, so the returned Document does not depend on the connection. The URL is the base
     * for relative links. A null URL, a missing body or an IOException gives null, while other
     * runtime exceptions reach the caller.
     */
    public static final Document fetchDocument(String url) {
        if (url == null) {
            return null;
        }
        Request request = new Request.Builder().get().url(url).addHeader("user-agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36")
                .build();
        try (Response response = HttpLoader.getClient().newCall(request).execute()) {
            try (ResponseBody body = response.body()) {
                if (body == null) {
                    return null;
                }
                try (InputStream in = body.byteStream()) {
                    if (in == null) {
                        return null;
                    }
                    return Jsoup.parse(in, "UTF-8", url);
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The whole body is copied into memory with IOUtils.copy, so the returned stream stays
     * readable after the response is closed, and a large body is held fully in memory.
     */
    public static final InputStream fetchStream(String url) {
        if (url == null) {
            return null;
        }
        Request request = new Request.Builder().get().url(url).addHeader("user-agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36")
                .build();
        try (Response response = HttpLoader.getClient().newCall(request).execute()) {
            try (ResponseBody body = response.body()) {
                if (body == null) {
                    return null;
                }
                try (InputStream in = body.byteStream()) {
                    if (in == null) {
                        return null;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    IOUtils.copy(in, baos);
                    return new ByteArrayInputStream(baos.toByteArray());
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Each artist element supplies its name text and the text of its image child whose size
     * attribute is mega, parsed with Jsoup's HTML parser. A null input gives an empty immutable
     * list, which is what a cached row with null metadata turns into.
     */
    private final List<SimilarArtist> parseSimilarArtists(String xml) {
        if (xml == null) {
            return Collections.emptyList();
        }
        List<SimilarArtist> artists = new ArrayList<SimilarArtist>();
        for (Element element : Jsoup.parse(xml).select("artist")) {
            SimilarArtist item = new SimilarArtist();
            item.setName(element.select("name").text());
            item.setImage(element.select("image[size=mega]").text());
            String name = item.getName();
            // The hash is the name's String.hashCode, so two entries with the same name get the
            // same hash.
            item.setHash(name == null ? 0 : name.hashCode());
            artists.add(item);
        }
        return artists;
    }

    /**
     * Returns album description HTML from the cache, or on a miss from the Last.fm album wiki page
     * in the current language code, falling back to ItunesLookup's album review, and caches the
     * outcome.
     */
    public final String getWikiText(Context context, String artist, String album, String releaseDate) {
        if (artist == null) {
            return null;
        }
        if (album == null) {
            return null;
        }
        Locale locale = Locale.getDefault();
        String lowerCase = artist.toLowerCase(locale);
        // An artist name containing "unknown" in any letter case is rejected before the cache or
        // network is touched.
        if (lowerCase.contains("unknown")) {
            return null;
        }
        String artist2 = MediaUtils.cleanTitle(artist);
        String album2 = MediaUtils.cleanTitle(album);
        String artist3 = MediaUtils.urlEncode(artist2);
        String album3 = MediaUtils.urlEncode(album2);
        // The key joins the prefix, encoded album, encoded artist and the release date, or nothing
        // when the date is null; for encoded album A and artist B with no date, the key is
        // albik_AB. Each release date gets its own entry.
        String key = albumPrefix + album3 + artist3 + (releaseDate == null ? "" : releaseDate);
        MediaMetadataEntity wikiKv = AppDatabase.getDatabase(context).getMediaMetadataDao().getMetadata(key);
        // A row is returned as it is even when its metadata is null, so a failed lookup is not
        // retried.
        if (wikiKv != null) {
            return wikiKv.getMetadata();
        }
        String text = null;
        try {
            StringBuilder url = new StringBuilder();
            url.append("http://www.last.fm/music/");
            url.append(artist3);
            url.append(File.separator);
            url.append(album3);
            url.append("/+wiki?setlang=");
            url.append(Language.instance.getCurrentCode());
            Document document = fetchDocument(url.toString());
            Elements wikiDiv;
            if (document == null) {
                wikiDiv = null;
            } else {
                wikiDiv = document.select("div.wiki");
            }
            if (wikiDiv != null) {
                // The length test uses the visible text, but the value kept is the div's HTML
                // markup.
                if (wikiDiv.text().length() > 100) {
                    text = wikiDiv.html();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (text == null) {
            // ItunesLookup runs only when Last.fm gave nothing usable, including when an exception
            // was caught above.
            text = new ItunesLookup().getAlbumReview(artist2, album2, releaseDate);
        }
        // Text must be longer than 200 characters and contain neither "the wiki" nor "last.fm".
        // For example, a 150-character wiki passes the 100-character check above but is cached as
        // null here.
        if (text == null || text.length() <= 200 || text.contains("the wiki") || text.contains("last.fm")) {
            wikiKv = new MediaMetadataEntity(key, (String) null);
        } else {
            wikiKv = new MediaMetadataEntity(key, text);
        }
        AppDatabase.getDatabase(context).getMediaMetadataDao().insertMetadata(wikiKv);
        return wikiKv.getMetadata();
    }

    /**
     * The key uses the encoded raw artist name, while the lookups use the cleaned name, which
     * Last.fm's correction may replace.
     */
    public final Spanned getBiography(Context context, String artist, String album) {
        if (artist == null) {
            return null;
        }
        String name = MediaUtils.urlEncode(artist);
        String key = artPrefix + name;
        MediaMetadataEntity artKv = AppDatabase.getDatabase(context).getMediaMetadataDao().getMetadata(key);
        if (artKv != null) {
            return MediaUtils.instance.parseHtml(artKv.getMetadata());
        }
        try {
            String artist2 = MediaUtils.cleanTitle(artist);
            String text = null;
            try {
                // A correction with a name replaces the cleaned name for both the wiki page and
                // the ItunesLookup fallback.
                MusicEntry correction = Artist.getCorrection(artist2, "YOUR_LASTFM_API_KEY");
                if ((correction == null ? null : correction.getName()) != null) {
                    artist2 = correction.getName();
                }
                Document document = fetchDocument("http://www.last.fm/music/" + MediaUtils.urlEncode(artist2) + "/+wiki?setlang=" + Language.instance.getCurrentCode());
                if (document != null) {
                    Elements wiki = document.select("div.wiki");
                    if (wiki.text().length() > 60) {
                        text = wiki.html();
                    }
                }
            } catch (Exception e) {
                // Any failure in the correction or the fetch leaves text null, so the ItunesLookup
                // fallback still runs.
                text = null;
            }
            if (artist2 == null) {
                return null;
            }
            // A null album ends the call here, after the web request but before any row is
            // written, so nothing is cached.
            if (album == null) {
                return null;
            }
            if (text == null) {
                text = new ItunesLookup().getArtistBio(artist2, MediaUtils.cleanTitle(album));
            }
            // Biographies of 50 characters or fewer are cached as null. That first call returns
            // the no_biography_data_found string, and later calls take the cached-row path above
            // instead.
            if (text == null || text.length() <= 50) {
                artKv = new MediaMetadataEntity(key, (String) null);
            } else {
                artKv = new MediaMetadataEntity(key, text);
            }
            AppDatabase.getDatabase(context).getMediaMetadataDao().insertMetadata(artKv);
            if (artKv.getMetadata() != null) {
                return MediaUtils.instance.parseHtml(artKv.getMetadata());
            }
            return new SpannableString(context.getString(R.string.no_biography_data_found));
        } catch (Exception e) {
        }
        // Any exception in the lookup, the cache write or the string lookup ends here with null.
        return null;
    }

    /**
     * Returns the artist's image results from a cached JSON list, or from ArtistImageFetcher when
     * there is no row or the row is too old.
     */
    public final List<ArtistImageFetcher.ImageResult> getArtistImages(Context context, String artist) {
        if (artist == null) {
            return null;
        }
        String name = MediaUtils.urlEncode(artist);
        String key = imageListPrefix + name;
        Gson gson = new GsonBuilder().create();
        MediaMetadataEntity kv = AppDatabase.getDatabase(context).getMediaMetadataDao().getMetadata(key);
        List<ArtistImageFetcher.ImageResult> result = null;
        if (kv != null) {
            LocalDateTime entityTime = LocalDateTime.ofInstant(new Date(kv.getCreatedDate()).toInstant(), ZoneId.systemDefault());
            // Duration.toDays truncates, so a row 47 hours old counts as 1 day and is reused,
            // while one 48 hours old counts as 2 and is fetched again. The age comes from the
            // row's getCreatedDate.
            Duration duration = Duration.between(entityTime, LocalDateTime.now());
            // cached lists are reused for two days
            if (duration.toDays() < 2) {
                Type type = new ArtistListTypeToken().getType();
                // ArtistListTypeToken gives Gson the full list type, so the elements come back as
                // ImageResult objects.
                return (List) gson.fromJson(kv.getMetadata(), type);
            }
        }
        try {
            ArtistImageFetcher fetcher = new ArtistImageFetcher(artist);
            List<ArtistImageFetcher.ImageResult> images = fetcher.fetchImages();
            // The fetched list is serialized and written under the same key, even when it is
            // empty.
            String json = gson.toJson(images);
            MediaMetadataEntity newKv = new MediaMetadataEntity(key, json);
            AppDatabase.getDatabase(context).getMediaMetadataDao().insertMetadata(newKv);
            result = images;
        } catch (Exception e) {
            // On failure the result stays null and nothing is written, so the next call fetches
            // again.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the value written by storeImageUrl. When no row exists the string "1" is returned, and
     * a stored null comes back as null.
     */
    public final String getStoredImageUrl(Context context, String artist) {
        if (artist == null) {
            return null;
        }
        String name = MediaUtils.urlEncode(artist);
        String key = imagePrefix + name;
        MediaMetadataEntity artKv = AppDatabase.getDatabase(context).getMediaMetadataDao().getMetadata(key);
        if (artKv != null) {
            return artKv.getMetadata();
        }
        return "1";
    }

    /**
     * Returns similar artists from cached XML or from the artist.getsimilar web call. The key
     * omits limit, so a cached list keeps the size of the first request.
     */
    public final List<SimilarArtist> getSimilarArtists(Context context, String artist, int limit) {
        String document;
        if (artist == null) {
            return null;
        }
        try {
            String name = MediaUtils.urlEncode(artist);
            String key = similarPrefix + name;
            MediaMetadataEntity artKv = AppDatabase.getDatabase(context).getMediaMetadataDao().getMetadata(key);
            if (artKv != null) {
                return parseSimilarArtists(artKv.getMetadata());
            }
            try {
                Document similar = fetchDocument("http://ws.audioscrobbler.com/2.0/?method=artist.getsimilar&artist=" + name + "&api_key=" + "YOUR_LASTFM_API_KEY" + "&autocorrect=1&limit=" + limit);
                if (similar == null) {
                    // When the page could not be fetched, null is returned and no row is written,
                    // so the next call tries again.
                    return null;
                }
                document = similar.outerHtml();
            } catch (Exception e) {
                e.printStackTrace();
                // An exception here instead caches a null row, which later parses to an empty
                // list.
                document = null;
            }
            MediaMetadataEntity similarKv = new MediaMetadataEntity(key, document);
            AppDatabase.getDatabase(context).getMediaMetadataDao().insertMetadata(similarKv);
            return parseSimilarArtists(similarKv.getMetadata());
        } catch (Exception e) {
            // Any other exception, database failures included, gives null.
            return null;
        }
    }

    /**
     * Returns track wiki text. A null artist or track, or either name containing "unknown", gives
     * null. The key joins trik_ with the cleaned artist and track names, which are not
     * URL-encoded.
     */
    public final String getTrackWiki(Context context, String artist, String track) {
        String wiki = null;
        if (artist != null) {
            Locale locale = Locale.getDefault();
            String lowerCase = artist.toLowerCase(locale);
            if (!lowerCase.contains("unknown")) {
                if (track == null) {
                    return null;
                }
                Locale locale2 = Locale.getDefault();
                String lowerCase2 = track.toLowerCase(locale2);
                if (lowerCase2.contains("unknown")) {
                    return null;
                }
                String trackn = MediaUtils.cleanTitle(track);
                String cleanedArtist = MediaUtils.cleanTitle(artist);
                String key = trackPrefix + cleanedArtist + trackn;
                MediaMetadataEntity trackKv = AppDatabase.getDatabase(context).getMediaMetadataDao().getMetadata(key);
                if (trackKv != null) {
                    return trackKv.getMetadata();
                }
                try {
                                        // A corrected name replaces the cleaned title only in the
                                        // getInfo call, and the cache key keeps the cleaned title.
                                        MusicEntry correction = Track.getCorrection(cleanedArtist, trackn, "YOUR_LASTFM_API_KEY");
                    String name = null;
                    if (correction != null) {
                        name = correction.getName();
                    }
                    MusicEntry info = Track.getInfo(cleanedArtist, name == null ? trackn : name, "YOUR_LASTFM_API_KEY");
                    if (info != null) {
                        wiki = info.getWikiText();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors return null without writing a row, so the track is looked up again on
                    // the next call.
                    return null;
                }
                // Wikis of 20 characters or fewer are cached as null.
                if (wiki == null || wiki.length() <= 20) {
                    trackKv = new MediaMetadataEntity(key, (String) null);
                } else {
                    trackKv = new MediaMetadataEntity(key, wiki);
                }
                AppDatabase.getDatabase(context).getMediaMetadataDao().insertMetadata(trackKv);
                return trackKv.getMetadata();
            }
        }
        return null;
    }

    /**
     * POST form of fetchDocument with the same header and the same null results for a null URL, a
     * missing body or an IOException; the caller supplies the request body.
     */
    public final Document postDocument(String url, RequestBody requestBody) {
        if (url == null) {
            return null;
        }
        Request request = new Request.Builder().post(requestBody).url(url).addHeader("user-agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36")
                .build();
        try (Response response = HttpLoader.getClient().newCall(request).execute()) {
            try (ResponseBody body = response.body()) {
                if (body == null) {
                    return null;
                }
                try (InputStream in = body.byteStream()) {
                    return Jsoup.parse(in, "UTF-8", url);
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Updates only the metadata of an existing row, so that row's other fields are kept. It shares
     * its key with getStoredImageUrl.
     */
    public final void storeImageUrl(Context context, String artist, String imageUrl) {
        if (artist == null) {
            return;
        }
        String artist2 = MediaUtils.urlEncode(artist);
        String key = imagePrefix + artist2;
        MediaMetadataEntity artKv = AppDatabase.getDatabase(context).getMediaMetadataDao().getMetadata(key);
        // With no existing row, a new entity is built from the key and URL.
        if (artKv == null) {
            artKv = new MediaMetadataEntity(key, imageUrl);
        } else {
            artKv.setMetadata(imageUrl);
        }
        AppDatabase.getDatabase(context).getMediaMetadataDao().insertMetadata(artKv);
    }

    public static final class SimilarArtist {
        private String name;
        private String image;
        private int hash;

        public final String getName() {
            return this.name;
        }

        public final int getHash() {
            return this.hash;
        }

        public final String getImage() {
            return this.image;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setHash(int hash) {
            this.hash = hash;
        }

        public final void setImage(String image) {
            this.image = image;
        }
    }
}
