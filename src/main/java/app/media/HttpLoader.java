/*
 * Builds one shared OkHttp client when the class is first loaded and hands it out through a static
 * getter and through the companion, which forwards to that getter.
 */
package app.media;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HttpLoader {

    public static final Companion companion = new Companion(null);

    private static final OkHttpClient client;

    public static final OkHttpClient getClient() {
        return client;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final OkHttpClient getClient() {
            return HttpLoader.getClient();
        }
    }

    static {
        MediaUtils.instance.logDebug("HTTPLoader - OKFactory init()");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        // Both timeouts are 16000 ms (16 seconds), and redirects are followed, including those
        // that switch between HTTP and HTTPS.
        client = builder.connectTimeout(16000, timeUnit).readTimeout(16000, timeUnit).followRedirects(true).followSslRedirects(true).build();
    }
}
