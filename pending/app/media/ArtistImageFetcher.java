package app.media;

import b7.g_2;

import c8.h_2;

import g7.a0_2;
import g7.c0_2;
import g7.d0_2;
import g7.y_2;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import q6.a_2;

import t6.i_2;

import z7.c_2;

public final class ArtistImageFetcher {
    public static final Companion companion = new Companion(null);
    /**
     * Built once and shared by every fetcher, so both 16000 ms limits apply to every request made
     * here.
     */
    private static y_2 client = new y_2.a_2().b(16000L, TimeUnit.MILLISECONDS).I(16000L, TimeUnit.MILLISECONDS).c(true).d(true).a();
    private final String artistName;

    public ArtistImageFetcher(String artistname) {
        i_2.d(artistname, "artistname");
        this.artistName = artistname;
    }

    /**
     * Returns thumbnail and full URL pairs in page order and never returns null. An Error other
     * than an Exception is not caught and propagates.
     */
    public final List<ImageResult> fetchImages() {
        List<ImageResult> images = new ArrayList<>();
        try {
            // The name is URL-encoded so that it fills a single path segment, for example "Daft
            // Punk" becomes "Daft+Punk".
            Object[] formatArgs = {URLEncoder.encode(this.artistName, "UTF-8")};
            String urlString = String.format("https://www.last.fm/music/%s/+images", Arrays.copyOf(formatArgs, formatArgs.length));
            i_2.c(urlString, "format(format, *args)");
            a0_2 request = new a0_2.a_2().c().j(urlString).a("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36").b();
            c0_2 response = companion.getClient().u(request).c();
            // Each resource is closed after use; a failure is rethrown once the resource is closed
            try {
                d0_2 body = response.c();
                if (body != null) {
                    try {
                        InputStream byteStream = body.c();
                        if (byteStream != null) {
                            try {
                                // Walks div.col-main, then ul.image-list, then each img. A missing
                                // level leaves the list empty rather than failing.
                                h_2 column = c_2.d(byteStream, "UTF-8", urlString).F0("div.col-main").e();
                                if (column != null) {
                                    h_2 imageList = column.F0("ul.image-list").e();
                                    if (imageList != null) {
                                        Iterator<h_2> it = imageList.F0("img").iterator();
                                        while (it.hasNext()) {
                                            String img = it.next().e("src");
                                            // For example, ".../avatar170s/x.jpg" gives the full
                                            // URL ".../0x0/x.jpg". A src without that segment is
                                            // kept unchanged as both URLs.
                                            i_2.c(img, "img");
                                            // Full image URL: the thumbnail's "avatar170s" segment replaced by "0x0"
                                            images.add(new ImageResult(img, g_2.x(img, "avatar170s", "0x0", false, 4, null)));
                                        }
                                    }
                                }
                            } catch (Throwable streamError) {
                                a_2.a(byteStream, streamError);
                                throw streamError;
                            }
                            a_2.a(byteStream, null);
                        }
                    } catch (Throwable bodyError) {
                        a_2.a(body, bodyError);
                        throw bodyError;
                    }
                    a_2.a(body, null);
                }
            } catch (Throwable responseError) {
                a_2.a(response, responseError);
                throw responseError;
            }
            a_2.a(response, null);
        } catch (Exception e) {
            // On failure the images found so far are returned
        }
        return images;
    }

    public static final class ImageResult {
        private final String full;
        private final String thumb;

        /**
         * Arguments are thumb first and full second, matching the order fetchImages passes them.
         */
        public ImageResult(String thumb, String full) {
            i_2.d(thumb, "thumb");
            i_2.d(full, "full");
            this.thumb = thumb;
            this.full = full;
        }

        /**
         * Only the thumbnail URL is hashed, so results that share a thumb but differ in full give
         * the same value. It is widened from int, so it stays within int range.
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
            if (!i_2.a(this.thumb, imageResult.thumb) || !i_2.a(this.full, imageResult.full)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal results always hash alike.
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
         * The argument is ignored; this constructor only delegates to the private one.
         */
        public Companion(t6.g_2 marker) {
            this();
        }

        public final y_2 getClient() {
            return ArtistImageFetcher.client;
        }
    }
}
