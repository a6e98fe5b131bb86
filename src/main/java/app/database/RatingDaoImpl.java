/*
 * Stores one rating per track in the media_rating table and reads it back four ways. insert
 * overwrites a conflicting row inside its own transaction. The list queries keep only rows rated
 * above zero, so a track rated zero or below drops out of them, while getRatingForTrack still
 * reports its stored value and gives 0 for a track with no row. observeRatedTracks hands out
 * LiveData that Room queries again whenever media_rating changes.
 */
package app.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class RatingDaoImpl implements RatingDao {
    private final RoomDatabase __db;

    /**
     * Compiled once and reused by insert; it binds trackId to placeholder 1 and rating to
     * placeholder 2.
     */
    private final EntityInsertionAdapter<TrackRatingEntity> __insertionAdapterOfTrackRatingEntity;

    public RatingDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        __insertionAdapterOfTrackRatingEntity = new EntityInsertionAdapter<TrackRatingEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a second rating that collides on a key overwrite the first
                // instead of failing.
                return "INSERT OR REPLACE INTO `media_rating` (`trackId`,`rating`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TrackRatingEntity value) {
                stmt.bindLong(1, value.getTrackId());
                stmt.bindLong(2, value.getRating());
            }
        };
    }

    /**
     * Even a single insert runs in a transaction, so a failure rolls it back and the invalidation
     * tracker sees the change only once it commits.
     */
    @Override
    public void insert(final TrackRatingEntity rating) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfTrackRatingEntity.insert(rating);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The query object is acquired once and reused each time call runs again, so it is not
     * released in call's finally block. The false argument means a run is not wrapped in a
     * transaction, and the LiveData runs call again whenever the tracker reports a write to
     * media_rating.
     */
    @Override
    public LiveData<List<TrackRatingEntity>> observeRatedTracks() {
        final String _sql = "SELECT * FROM media_rating where rating > 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __db.getInvalidationTracker().createLiveData(new String[] {"media_rating"}, false, new Callable<List<TrackRatingEntity>>() {
            @Override
            public List<TrackRatingEntity> call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
                    final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
                    final List<TrackRatingEntity> _result = new ArrayList<TrackRatingEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final TrackRatingEntity _item;
                        final long _tmpTrackId;
                        _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
                        final int _tmpRating;
                        _tmpRating = _cursor.getInt(_cursorIndexOfRating);
                        _item = new TrackRatingEntity(_tmpTrackId,_tmpRating);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the query to the pool only when the callable is garbage-collected, which
            // keeps it valid for every run while the LiveData exists.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns at most limit positively rated rows, highest first. Example: ratings 5, 3 and 0 with
     * limit 2 give the 5 and 3 rows, because the 0 row is filtered out before the limit applies.
     * In SQLite a negative limit means no limit and 0 returns nothing; ties come back in no fixed
     * order.
     */
    @Override
    public List<TrackRatingEntity> getTopRatedTracks(final int limit) {
        final String _sql = "SELECT * FROM media_rating where rating > 0 order by rating desc limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, limit);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
            final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
            final List<TrackRatingEntity> _result = new ArrayList<TrackRatingEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TrackRatingEntity _item;
                final long _tmpTrackId;
                _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
                final int _tmpRating;
                _tmpRating = _cursor.getInt(_cursorIndexOfRating);
                _item = new TrackRatingEntity(_tmpTrackId,_tmpRating);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one track's stored rating, or 0 when the track has no row, so an unrated track and
     * one stored with 0 cannot be told apart.
     */
    @Override
    public int getRatingForTrack(final long trackId) {
        final String _sql = "SELECT rating FROM media_rating where trackId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, trackId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Long> getRatedTrackIds() {
        // SQLite matches column names regardless of case, so Rating refers to the rating column;
        // ids come back highest rating first.
        final String _sql = "SELECT trackId FROM media_rating where rating > 0 ORDER BY Rating DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Long _item;
                // A NULL trackId is kept as a null entry rather than skipped, so the list size
                // always equals the number of matched rows.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getLong(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Empty because both columns are plain integers.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
