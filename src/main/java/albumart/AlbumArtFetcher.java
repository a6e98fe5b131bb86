/*
 * Builds a composite cover for a CompositeDescriptor by tiling up to four album covers that Glide
 * already holds in its cache. Glide calls loadData on a worker thread. loadData checks the name,
 * collects album ids for the descriptor's mode from MediaStore, the app database or PlaylistStore,
 * and loads cached bitmaps one by one. It then passes a PNG stream of the grid to the callback.
 * cancel only raises a flag that the loop checks before each album, and cleanup closes the stream
 * that loadData kept.
 */
package albumart;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.provider.MediaStore;

import app.database.TrackRatingEntity;
import app.library.MostPlayed;
import app.library.Playlist2;
import app.media.MediaUtils;
import app.media.PlaylistStore;
import app.obdevan.and.zplayer.db.AppDatabase;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.request.FutureTarget;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class AlbumArtFetcher implements DataFetcher<InputStream> {
    private final Context context;
    private final CompositeDescriptor model;
    /**
     * Marked volatile because cancel runs on a different thread from loadData; without it, the
     * loop might not see the flag and keep loading covers.
     */
    private volatile boolean cancelled;
    /**
     * Set only when a composite is produced; it stays null on every failure or cancellation path.
     */
    private InputStream stream;

    public AlbumArtFetcher(Context context, CompositeDescriptor model) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(model, "model");
        this.context = context;
        this.model = model;
    }

    /**
     * Reads the cover at the descriptor's square size from cache only, so an album never loaded
     * before gives null instead of a fresh decode. target.get blocks until the lookup ends. The
     * bitmap is copied before the target is cleared, because clearing releases the cached bitmap
     * back to Glide. Any failure, including a cache miss, returns null.
     */
    private final Bitmap loadBitmap(long albumId) {
        Bitmap bitmap = null;
        try {
            RequestBuilder<Bitmap> loadAlbumBitmap = Glide.with(this.context)
                    .asBitmap().load(new AlbumModel(albumId)).onlyRetrieveFromCache(true);
            FutureTarget<Bitmap> target = loadAlbumBitmap.submit(this.model.getSize(), this.model.getSize());
            try {
                bitmap = target.get().copy(Bitmap.Config.ARGB_8888, false);
            } finally {
                Glide.with(this.context).clear(target);
            }
        } catch (Exception ignore) {
        }
        return bitmap;
    }

    private final Set<Long> albumIdsByArtist(String artist) {
        Set<Long> ids = new HashSet<>();
        // Matches the artist column exactly against the cleaned name; a null cursor gives an empty
        // set.
        Cursor c = this.context.getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{"_id"},
                MediaStore.Audio.AlbumColumns.ARTIST + "=?",
                new String[]{artist},
                "minyear DESC"
        );
        if (c == null) return ids;
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    private final Set<Long> albumIdsByGenre(long genreId) {
        Set<Long> ids = new HashSet<>();
        // Reads the album id of each track in the genre. Several tracks from one album collapse
        // into one entry of the set.
        Cursor c = this.context.getContentResolver().query(
                MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                new String[]{MediaStore.Audio.AudioColumns.ALBUM_ID},
                null, null,
                MediaStore.Audio.Media.TITLE_KEY
        );
        try {
            if (c != null) {
                while (c.moveToNext()) {
                    ids.add(c.getLong(0));
                }
            }
        } finally {
            if (c != null) c.close();
        }
        return ids;
    }

    private final Set<Long> albumIdsForSource(long sourceId) {
        Playlist2.PlaylistCompanion companion = Playlist2.companion;
        // Two reserved ids from Playlist2.companion stand for built-in lists. The pending id uses
        // the 20 top-rated tracks and the unsaved id the 20 most recent plays. Any other id is
        // read as a stored playlist.
        long recentId = companion.getPendingId();
        String selection = null;
        if (sourceId == recentId) {
            List<TrackRatingEntity> rows = AppDatabase.getDatabase(this.context)
                    .getTrackRatingsDao().getTopRatedTracks(20);
            // Rows with track ids 5 and 9 give _id IN (5,9). A limit of -1 means the list is never
            // truncated. If the DAO returns null, the selection stays null.
            selection = rows != null
                    ? CollectionsKt.joinToString(rows, ",", "_id IN (", ")", -1, "...", PlaylistIdFormatter.instance)
                    : selection;
            return new PlaylistStore(this.context).queryAlbumIds(selection);

        } else if (sourceId == companion.getUnsavedId()) {
            List<MostPlayed> rows = AppDatabase.getDatabase(this.context)
                    .getPlaybackHistoryDao().getRecent(20);
            selection = rows != null
                    ? CollectionsKt.joinToString(rows, ",", "_id IN (", ")", -1, "...", TopSongIdFormatter.instance)
                    : selection;
            return new PlaylistStore(this.context).queryAlbumIds(selection);

        } else {
            return new PlaylistStore(this.context).getAlbumIds(sourceId);
        }
    }

    private final Set<Long> allAlbumIds() {
        Set<Long> ids = new HashSet<>();
        Cursor c = this.context.getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{"_id"},
                null, null, null
        );
        if (c == null) return ids;
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    // Tiles up to four covers into one square image, then applies the descriptor's alpha.
    private final InputStream composeGrid(List<Bitmap> list) {
        Bitmap bmalpha;
        int a = model.getAlpha();
        int size = this.model.getSize();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.DITHER_FLAG);
        // Covers arrive at size by size. One cover fills the canvas as is. With two, the second is
        // drawn unscaled from the horizontal middle, so its right half falls outside the canvas.
        if (list.size() == 1) {
            canvas.drawBitmap(list.get(0), 0f, 0f, paint);
        } else if (list.size() == 2) {
            canvas.drawBitmap(list.get(0), 0f, 0f, paint);
            canvas.drawBitmap(list.get(1), (float) size / 2.0f, 0f, paint);
        } else if (list.size() == 3) {
            // For three, the matrix halves the first two covers into the left column. preTranslate
            // works before the scale, so translating by size moves down by size/2. The third cover
            // is drawn unscaled from the middle.
            Matrix matrix = new Matrix();
            matrix.preScale(0.5f, 0.5f);
            canvas.drawBitmap(list.get(0), matrix, paint);
            matrix.preTranslate(0f, (float) size);
            canvas.drawBitmap(list.get(1), matrix, paint);
            canvas.drawBitmap(list.get(2), (float) size / 2.0f, 0f, paint);
        } else if (list.size() >= 4) {
            // Only the first four covers are drawn, one per quadrant. With size 512, the
            // successive preTranslate calls put their origins at (0,0), (0,256), (256,256) and
            // (256,0): top-left, bottom-left, bottom-right, then top-right.
            Matrix matrix = new Matrix();
            matrix.preScale(0.5f, 0.5f);
            canvas.drawBitmap(list.get(0), matrix, paint);
            matrix.preTranslate(0f, (float) size);
            canvas.drawBitmap(list.get(1), matrix, paint);
            matrix.preTranslate((float) size, 0f);
            canvas.drawBitmap(list.get(2), matrix, paint);
            matrix.preTranslate(0f, -((float) size));
            canvas.drawBitmap(list.get(3), matrix, paint);
        }
        // Alpha is set only after the grid is built, so it applies once, when the whole grid is
        // copied onto the second bitmap, rather than to each tile. 255 keeps full opacity.
        paint.setAlpha(a);
        bmalpha = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmalpha);
        c.drawBitmap(bitmap, 0f, 0f, paint);
        Intrinsics.checkNotNullExpressionValue(bmalpha, "bmalpha");
        return toPngStream(bmalpha);
    }

    private final InputStream toPngStream(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 is ignored; the whole image is held in memory
        // as a byte array.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return new ByteArrayInputStream(stream.toByteArray());
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        // stream is still null when loadData failed or was cancelled, so there is nothing to
        // close.
        if (this.stream != null) {
            try {
                InputStream inputStream = this.stream;
                Intrinsics.checkNotNull(inputStream);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cancel() {
        // A cover already being loaded still finishes. loadData then returns at its next check
        // without calling the callback.
        this.cancelled = true;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        Intrinsics.checkNotNullParameter(priority, "priority");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Empty names and names containing "unknown" end in the UNKNOWN failure.
        // "various artists" fails with VARIOUS_ARTISTS before any query runs. Lowercasing uses the
        // default locale.
        String name = MediaUtils.cleanTitle(this.model.getName());
        if (name.length() != 0) {
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
        String lowercase = name.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowercase, "this as java.lang.String).toLowerCase(locale)");
        if (!lowercase.contains("unknown")) {
        Locale locale2 = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale2, "getDefault()");
        String lowercase2 = name.toLowerCase(locale2);
        Intrinsics.checkNotNullExpressionValue(lowercase2, "this as java.lang.String).toLowerCase(locale)");
        if (lowercase2.contains("various artists")) {
            callback.onLoadFailed(new Exception("VARIOUS_ARTISTS"));
            return;
        }
            Set<Long> list;
            // PLAYLIST and GENRE parse the raw descriptor name, not the cleaned one, as a numeric
            // id; a non-numeric name throws NumberFormatException out of loadData. A mode with no
            // case here ends in NoWhenBranchMatchedException.
            switch (this.model.getMode()) {
                case ARTIST:
                    list = albumIdsByArtist(name);
                    break;
                case PLAYLIST:
                    list = albumIdsForSource(Long.parseLong(this.model.getName()));
                    break;
                case GENRE:
                    list = albumIdsByGenre(Long.parseLong(this.model.getName()));
                    break;
                case RANDOM:
                    list = allAlbumIds();
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            List<Bitmap> art = new ArrayList<>();
            // Stops once four covers are found. With ten ids where the first two are not cached
            // and the next four are, the loop reads six ids.
            for (long id : list) {
                if (this.cancelled) {
                    return;
                }
                try {
                    Bitmap bm = loadBitmap(id);
                    if (bm != null) art.add(bm);
                } catch (Exception ignore) { }
                if (art.size() >= 4) {
                    break;
                }
            }
            // From one to four covers yields a grid; zero means none of the albums was cached.
            if (art.size() > 0) {
                this.stream = composeGrid(art);
                callback.onDataReady(this.stream);
                return;
            }
            callback.onLoadFailed(new Exception("No images"));
            return;
        }
        }
        callback.onLoadFailed(new Exception("UNKNOWN"));
    }
}
