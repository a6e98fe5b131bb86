/*
 * Scrapes the Last.fm image page of one artist and turns each image on it into a thumbnail and
 * full-size URL pair. fetchImages builds the page URL from the name given at construction and
 * fetches it synchronously through the one OkHttpClient that Companion exposes to every instance.
 * It then walks the parsed HTML from the first main column to its first image list and that list's
 * img tags. Any failure along the way is swallowed, so callers get a possibly partial or empty
 * list instead of an exception.
 */
package app.media;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ArtistImageFetcher {
    public static final Companion companion = new Companion(null);
    /**
     * Static and built once, so every fetcher shares it; connect and read each time out after 16
     * seconds, and both HTTP and HTTPS redirects are followed.
     */
    private static OkHttpClient client = new OkHttpClient.Builder().connectTimeout(16000L, TimeUnit.MILLISECONDS).readTimeout(16000L, TimeUnit.MILLISECONDS).followRedirects(true).followSslRedirects(true).build();
    private final String artistName;

    public ArtistImageFetcher(String artistname) {
        Intrinsics.checkNotNullParameter(artistname, "artistname");
        this.artistName = artistname;
    }

    /**
     * Blocks the calling thread until the page is read or a timeout fails the call. Returns an
     * empty list when the body is null, when the column or image list is absent, or when the
     * request throws.
     */
    public final List<ImageResult> fetchImages() {
        List<ImageResult> images = new ArrayList<>();
        try {
            // Form encoding turns spaces into plus signs, so "Some Band" becomes "Some+Band" in
            // the path.
            Object[] formatArgs = {URLEncoder.encode(this.artistName, "UTF-8")};
            String urlString = String.format("https://www.last.fm/music/%s/+images", Arrays.copyOf(formatArgs, formatArgs.length));
            Intrinsics.checkNotNullExpressionValue(urlString, "format(format, *args)");
            // Sends a desktop browser user-agent in place of OkHttp's default one.
            Request request = new Request.Builder().get().url(urlString).addHeader("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36").build();
            // Each resource is closed after use; a failure is rethrown once the resource is closed
            try (Response response = companion.getClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (body != null) {
                    try (ResponseBody b = body; InputStream byteStream = b.byteStream()) {
                        // The charset is given explicitly and the page URL is passed as the base
                        // URI; only the first matching div is searched.
                        Element column = Jsoup.parse(byteStream, "UTF-8", urlString).select("div.col-main").first();
                        if (column != null) {
                            Element imageList = column.select("ul.image-list").first();
                            if (imageList != null) {
                                Iterator<Element> it = imageList.select("img").iterator();
                                while (it.hasNext()) {
                                    // Jsoup returns an empty string for a tag with no src
                                    // attribute, and that entry is still added.
                                    String img = it.next().attr("src");
                                    // For example, ".../avatar170s/x.jpg" gives the full
                                    // URL ".../0x0/x.jpg". A src without that segment is
                                    // kept unchanged as both URLs.
                                    // Full image URL: the thumbnail's "avatar170s" segment replaced by "0x0"
                                    images.add(new ImageResult(img, img.replace("avatar170s", "0x0")));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On failure the images found so far are returned
        }
        return images;
    }

    /**
     * Value pair of two URLs; the constructor takes the thumbnail first and the full URL second,
     * and equality and hashing cover both.
     */
    public static final class ImageResult {
        private final String full;
        private final String thumb;

        public ImageResult(String thumb, String full) {
            Intrinsics.checkNotNullParameter(thumb, "thumb");
            Intrinsics.checkNotNullParameter(full, "full");
            this.thumb = thumb;
            this.full = full;
        }

        /**
         * The string hash widened to long, so it equals thumb.hashCode() exactly and can be
         * negative.
         */
        public final long getThumbHash() {
            return this.thumb.hashCode();
        }

        public final String getFull() {
            return this.full;
        }

        public final String getThumb() {
            return this.thumb;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ImageResult)) {
                return false;
            }
            ImageResult imageResult = (ImageResult) other;
            if (!Intrinsics.areEqual(this.thumb, imageResult.thumb) || !Intrinsics.areEqual(this.full, imageResult.full)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines both hashes with the usual 31 multiplier, matching the two fields that
            // equals compares.
            return (this.thumb.hashCode() * 31) + this.full.hashCode();
        }

        @Override
        public String toString() {
            return "Result(thumb=" + this.thumb + ", full=" + this.full + ')';
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this only forwards to the private constructor so the
         * static field can be built.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final OkHttpClient getClient() {
            return ArtistImageFetcher.client;
        }
    }
}
