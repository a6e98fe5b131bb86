/*
 * Supplies album artwork to Glide as an InputStream for one AlbumModel. loadData first tries the
 * art stored for the album id behind the AlbumArtUris base URI. If there is none, it reads the
 * album and artist names from MediaStore, cleans them, and asks up to four remote sources in turn
 * for an artwork URL, buffering the first download in memory. Albums for which no source gives a
 * URL are recorded in a static 20-entry LRU shared by all instances, so later loads fail with
 * REJECT before any query. cancel only sets a flag that is checked once, and cleanup closes the
 * last stream recorded in the stream field.
 */
package albumart;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.LruCache;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import app.media.ItunesLookup;
import app.media.MediaUtils;
import app.seekbar.AlbumArtUris;
import com.bumptech.glide.load.DataSource;
import de.umass.lastfm.Album;
import de.umass.lastfm.ImageSize;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;

public final class AlbumFetcher implements DataFetcher<InputStream> {

    public static final Companion Companion = new Companion();
    // Album ids for which no artwork could be found; these are rejected right away.
    private static final LruCache<Long, Long> sizeCache = new LruCache<>(20);
    /**
     * Index 0 is the album and index 1 the artist, matching the getString calls after moveToFirst.
     */
    private static final String[] columns = {"album", "artist"};
    private final Context context;
    private final AlbumModel model;
    /**
     * Holds the stream opened from the content resolver, or the network stream on the remote path,
     * so that cleanup can close it.
     */
    private InputStream stream;
    private final int maxSize;
    /**
     * Set by cancel and read once, just before the remote lookups, so a cancel after that point
     * does not stop the download.
     */
    private boolean cancelled;

    public AlbumFetcher(Context context, AlbumModel model) {
        this.context = context;
        this.model = model;
        // Size class 0 asks for 500-pixel art and any other value for 1200. For example, size 1
        // gives 1200, which is passed to the iTunes lookup and written into the Last.fm URL as
        // "1200x1200".
        this.maxSize = model.getSize() == 0 ? 500 : 1200;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        try {
            InputStream inputStream = this.stream;
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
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
        Exception error;
        // A negative id fails at once, without touching the content resolver or the reject cache.
        if (this.model.getAlbumId() < 0) {
            error = new Exception("INVALID ALBUM");
        } else {
            Uri albumArtUri = ContentUris.withAppendedId(AlbumArtUris.instance.getAlbumArtUri(), this.model.getAlbumId());
            try {
                // If opening throws or returns null, the exception is discarded and the MediaStore
                // lookup runs instead.
                InputStream inputStream = this.context.getContentResolver().openInputStream(albumArtUri);
                this.stream = inputStream;
                if (inputStream != null) {
                    callback.onDataReady(inputStream);
                    return;
                }
            } catch (Exception unused) {
            }
            // Only presence in the reject cache matters; a hit skips the MediaStore query and
            // every remote lookup.
            if (sizeCache.get(Long.valueOf(this.model.getAlbumId())) != null) {
                error = new Exception("REJECT");
            } else {
                // Selects the tracks with this album id; only the first row's names are used.
                Cursor cursorQuery = this.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, "album_id=?", new String[]{String.valueOf(this.model.getAlbumId())}, null);
                String artist = "";
                String album;
                try {
                    if (cursorQuery != null && cursorQuery.moveToFirst()) {
                        artist = cursorQuery.getString(1);
                        album = cursorQuery.getString(0);
                    } else {
                        // No track for the id fails with NOT FOUND, and the id is not added to the
                        // reject cache.
                        callback.onLoadFailed(new Exception("NOT FOUND"));
                        CloseableKt.closeFinally(cursorQuery, null);
                        return;
                    }
                } catch (Throwable e1) {
                    // Closes the cursor, attaching the failure, then rethrows it to the caller.
                    CloseableKt.closeFinally(cursorQuery, e1);
                    throw e1;
                }
                CloseableKt.closeFinally(cursorQuery, null);
                // The match is case-sensitive, so a name such as "<unknown>" skips the lookups and
                // fails with UNKNOWN, but "Unknown" does not. This case is not added to the reject
                // cache, so MediaStore is queried again next time.
                if (!artist.contains("unknown") && !album.contains("unknown")) {
                    String cleanArtist = MediaUtils.cleanTitle(artist);
                    if (cleanArtist == null) {
                        return;
                    }
                    String cleanAlbum = MediaUtils.cleanTitle(album);
                    if (cleanAlbum == null) {
                        return;
                    }
                    if (this.cancelled) {
                        return;
                    }
                    // Try each artwork source in turn until one yields a URL.
                    String url = null;
                    try {
                        // Each source's exceptions are swallowed, so a failing source just leaves
                        // url null and the next one is tried.
                        url = new ItunesLookup().getArtworkUrl(cleanArtist, cleanAlbum, this.maxSize);
                    } catch (Exception unused) {
                    }
                    if (url == null) {
                        try {
                            Album imageHolder = Album.getInfo(cleanArtist, cleanAlbum, "YOUR_API_KEY");
                            // Last.fm's largest image size is used, and a null album result leaves
                            // url null.
                            url = imageHolder == null ? null : imageHolder.getImageURL(ImageSize.MEGA);
                            if (url != null) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(this.maxSize);
                                sb.append('x');
                                sb.append(this.maxSize);
                                // Rewrites a 300x300 size segment to the wanted size, for example
                                // "500x500" when maxSize is 500. URLs without that substring pass
                                // through unchanged.
                                url = url.replace("300x300", sb.toString());
                            }
                        } catch (Exception unused) {
                        }
                    }
                    if (url == null) {
                        try {
                            url = MediaUtils.INSTANCE.getCoverArtUrl(cleanArtist, cleanAlbum);
                        } catch (Exception unused) {
                        }
                    }
                    if (url == null) {
                        try {
                            url = MediaUtils.INSTANCE.fetchAlbumArtUrl(cleanArtist, cleanAlbum);
                        } catch (Exception unused) {
                        }
                    }
                    // An empty string counts as no URL and ends in the reject cache like a null
                    // one.
                    if (url != null && url.length() != 0) {
                        InputStream inputStream;
                        try {
                            // A failure to open the connection is reported directly, and the album
                            // is not added to the reject cache, so a later load tries again.
                            inputStream = new URL(url).openStream();
                        } catch (Exception e2) {
                            callback.onLoadFailed(e2);
                            return;
                        }
                        try {
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            // The whole response is copied into memory in 8192-byte chunks, so
                            // Glide gets a ByteArrayInputStream that does not depend on the open
                            // connection.
                            ByteStreamsKt.copyTo(inputStream, byteArrayOutputStream, 8192);
                            ByteArrayInputStream remoteStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                            this.stream = inputStream;
                            callback.onDataReady(remoteStream);
                        } catch (Throwable e2) {
                            try {
                                CloseableKt.closeFinally(inputStream, e2);
                                throw e2;
                            } catch (Exception e3) {
                                callback.onLoadFailed(e3);
                                return;
                            }
                        }
                        try {
                            // The network stream is closed after buffering, and any exception from
                            // closing is ignored.
                            CloseableKt.closeFinally(inputStream, null);
                        } catch (Exception e2) {
                        }
                        return;
                    }
                    // The id serves as both key and value. Once more than 20 albums are rejected,
                    // the least recently used entry is evicted, and that album is looked up again.
                    sizeCache.put(Long.valueOf(this.model.getAlbumId()), Long.valueOf(this.model.getAlbumId()));
                    error = new Exception("No image: " + this.model.getAlbumId());
                } else {
                    error = new Exception("UNKNOWN");
                }
            }
        }
        // The one failure exit for INVALID ALBUM, REJECT, UNKNOWN and No image.
        callback.onLoadFailed(error);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
