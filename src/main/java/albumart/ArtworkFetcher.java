/*
 * Loads an artist image for an ArtworkModel as an InputStream. The cleaned artist name keys a
 * static 10-entry LRU of image locations: a URL carried by the model is stored there first, then
 * the cache is read. On a miss, ArtistInfoService is asked for images and the first result's full
 * URL is used, without writing it back to the cache. Paths under /storage are opened as files, and
 * anything else goes to a Glide HttpUrlFetcher that reports to the same callback. cleanup releases
 * both the delegate and any file stream.
 */
package albumart;

import android.content.Context;
import android.util.LruCache;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.media.ArtistImageFetcher;
import app.media.ArtistInfoService;
import app.media.MediaUtils;

public final class ArtworkFetcher implements DataFetcher<InputStream> {

    public static final Companion Companion = new Companion();
    /**
     * Keys are cleaned artist names, and values are URLs or local file paths; the cache holds at
     * most 10 entries.
     */
    private static final LruCache<String, String> urlCache = new LruCache<>(10);
    private final Context context;
    private final ArtworkModel model;
    private InputStream stream;
    /**
     * Set only on the remote path; cleanup forwards to it so the HTTP connection is released.
     */
    private DataFetcher<InputStream> delegate;
    private boolean cancelled;


    public ArtworkFetcher(Context context, ArtworkModel model) {
        this.context = context;
        this.model = model;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        DataFetcher<InputStream> delegate = this.delegate;
        if (delegate != null) {
            delegate.cleanup();
        }
        try {
            InputStream inputStream = this.stream;
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        String artistName = MediaUtils.cleanTitle(this.model.getName());
        if (this.model.getImageUrl() != null) {
            // A URL on the model replaces any earlier entry for the same cleaned name.
            ArtworkFetcher.urlCache.put(artistName, this.model.getImageUrl());
        }
        String topTrackUrl = ArtworkFetcher.urlCache.get(artistName);
        if (topTrackUrl == null) {
            List<ArtistImageFetcher.ImageResult> topTracks = ArtistInfoService.INSTANCE.getArtistImages(this.context, artistName);
            // A null result fails with NOIMG here. An empty list leaves topTrackUrl null and
            // reaches the same NOIMG failure at the end.
            if (topTracks == null) {
                callback.onLoadFailed(new Exception("NOIMG"));
                return;
            }
            if (!topTracks.isEmpty()) {
                topTrackUrl = topTracks.get(0).getFull();
            }
        }
        if (topTrackUrl != null) {
            // Local files are read directly, anything else is downloaded.
            if (topTrackUrl.startsWith("/storage")) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(topTrackUrl);
                    // Kept so that cleanup closes the file stream.
                    this.stream = fileInputStream;
                    callback.onDataReady(fileInputStream);
                    return;
                } catch (Exception e) {
                    callback.onLoadFailed(e);
                    return;
                }
            }
            // A cancel recorded before this point skips the network request.
            if (!this.cancelled) {
                // Stored before loadData runs so that cleanup can reach the delegate.
                this.delegate = new RemoteStreamFetcher(topTrackUrl);
                this.delegate.loadData(priority, callback);
            }
            return;
        }
        callback.onLoadFailed(new Exception("NOIMG"));
    }

    public static final class RemoteStreamFetcher extends HttpUrlFetcher {
        private String tag = "RemoteFetcher";

        public RemoteStreamFetcher(String url) {
            // The string is wrapped as a GlideUrl, and 3000 is the HttpUrlFetcher timeout in
            // milliseconds.
            super(new GlideUrl(url), 3000);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
