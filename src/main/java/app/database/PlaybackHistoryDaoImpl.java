/*
 * Implements PlaybackHistoryDao with explicitly bound SQL against the PLAYBACKHISTORY table of a
 * Room database. The constructor builds the insert, delete and update adapters and two shared
 * statements once, all tied to the same database. The writes, insertHistory and deleteHistory, run
 * between beginTransaction, setTransactionSuccessful and endTransaction. The one-shot reads
 * acquire a pooled RoomSQLiteQuery, bind it, run it through DBUtil.query and map each cursor row,
 * then close the cursor and release the query. The two observe methods instead hand the query to
 * the invalidation tracker, which reruns it into a LiveData whenever PLAYBACKHISTORY changes.
 */
package app.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import app.library.MostPlayed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class PlaybackHistoryDaoImpl implements PlaybackHistoryDao {
  /**
   * The database that every statement in this class compiles against and every transaction begins
   * and ends on.
   */
  private final RoomDatabase __db;

  /**
   * Used by insertHistory; its SQL and binding are fixed once here and reused for every insert.
   */
  private final EntityInsertionAdapter<PlaybackHistoryEntity> __insertAdapterOfPlaybackHistoryEntity;

  private final EntityDeletionOrUpdateAdapter<PlaybackHistoryEntity> __deleteAdapterOfPlaybackHistoryEntity;

  private final EntityDeletionOrUpdateAdapter<PlaybackHistoryEntity> __updateAdapterOfPlaybackHistoryEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePlaycount;

  private final SharedSQLiteStatement __preparedStmtOfDeleteHistoryFor;

  public PlaybackHistoryDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfPlaybackHistoryEntity = new EntityInsertionAdapter<PlaybackHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id is 0 is written with a
        // NULL id rather than the value 0. OR REPLACE makes a row that clashes on a unique key
        // replace the existing row instead of failing.
        return "INSERT OR REPLACE INTO `PLAYBACKHISTORY` (`id`,`mediaType`,`trackId`,`albumId`,`channelName`,`url`,`playtime`,`playcount`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final PlaybackHistoryEntity value) {
        // Bind positions 1 to 8 follow the column list in createQuery() one for one. Reordering either side
        // alone writes values into the wrong columns. The three String columns bind NULL when
        // their getter returns null, and the numeric columns are always bound as values.
        stmt.bindLong(1, value.getId());
        if (value.getMediaType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMediaType());
        }
        stmt.bindLong(3, value.getTrackId());
        stmt.bindLong(4, value.getAlbumId());
        if (value.getChannelName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChannelName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl());
        }
        stmt.bindLong(7, value.getPlaytime());
        stmt.bindLong(8, value.getPlaycount());
      }
    };
    // Deletes by id alone; none of the entity's other fields are bound.
    this.__deleteAdapterOfPlaybackHistoryEntity = new EntityDeletionOrUpdateAdapter<PlaybackHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PLAYBACKHISTORY` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final PlaybackHistoryEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPlaybackHistoryEntity = new EntityDeletionOrUpdateAdapter<PlaybackHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // All eight columns are set, and the WHERE clause reuses the entity's own id, so the id
        // never changes through this adapter: an entity with id 5 yields SET id = 5 ... WHERE id =
        // 5. OR ABORT makes a constraint clash stop the statement with an error.
        return "UPDATE OR ABORT `PLAYBACKHISTORY` SET `id` = ?,`mediaType` = ?,`trackId` = ?,`albumId` = ?,`channelName` = ?,`url` = ?,`playtime` = ?,`playcount` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final PlaybackHistoryEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getMediaType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMediaType());
        }
        stmt.bindLong(3, value.getTrackId());
        stmt.bindLong(4, value.getAlbumId());
        if (value.getChannelName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChannelName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl());
        }
        stmt.bindLong(7, value.getPlaytime());
        stmt.bindLong(8, value.getPlaycount());
        // The ninth placeholder is the WHERE id, bound from the same getter as the first.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfUpdatePlaycount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders bind in the order playcount, playtime, albumId, trackId, and both keys must
        // match for a row to change.
        return "UPDATE PLAYBACKHISTORY SET playcount=(?), playtime=(?) WHERE albumId = (?) and trackId = ?";
      }
    };
    this.__preparedStmtOfDeleteHistoryFor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row for a track, whatever its albumId.
        return "DELETE FROM PLAYBACKHISTORY WHERE trackId = ?";
      }
    };
  }

  // This DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insertHistory(final PlaybackHistoryEntity history) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // insertAndReturnId gives back the row id the insert produced, and that becomes the method's
      // result.
      long _result = this.__insertAdapterOfPlaybackHistoryEntity.insertAndReturnId(history);
      // Keep this after the insert and before the return. It is skipped when the insert throws,
      // while the endTransaction() call in finally runs either way.
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void deleteHistory(final List<Long> albums) {
    this.__db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM PLAYBACKHISTORY WHERE albumId in (");
    final int _inputSize = albums.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled and bound outside the transaction; only executeUpdateDelete runs
    // inside it.
    final SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : albums) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public long[] getRecentIds(final int count) {
    // Ranks rows by playcount, highest first, and keeps count of them: with five rows and count 3,
    // the three trackIds with the largest playcounts come back. Rows with equal playcount have no
    // set order, and SQLite treats a negative LIMIT as no limit.
    final String _sql = "SELECT trackId FROM PLAYBACKHISTORY ORDER BY playcount DESC LIMIT ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    _statement.bindLong(1, count);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the array up front, so the loop fills it exactly; column 0 is trackId, the
      // only selected column.
      final long[] _result = new long[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        _result[_index] = _cursor.getLong(0);
        _index++;
      }
      return _result;
    } finally {
      _cursor.close();
      // release hands the query back to Room's pool, so neither the query nor its bindings may be
      // used after this line.
      _statement.release();
    }
  }

  @Override
  public List<MostPlayed> getRecent(final int count) {
    // Same ranking and LIMIT rules as getRecentIds, but each row keeps its playcount alongside the
    // trackId.
    final String _sql = "SELECT trackId, playcount FROM PLAYBACKHISTORY ORDER BY playcount DESC LIMIT ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    _statement.bindLong(1, count);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<MostPlayed> _result = new ArrayList<MostPlayed>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final long _item;
        _item = _cursor.getLong(0);
        final long _item_1;
        _item_1 = _cursor.getLong(1);
        final MostPlayed _item_2;
        // MostPlayed takes trackId first and playcount second, matching the SELECT order.
        _item_2 = new MostPlayed(_item,_item_1);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<MostPlayed>> observeRecent(final int count) {
    final String _sql = "SELECT trackId, playcount FROM PLAYBACKHISTORY ORDER BY playcount DESC LIMIT ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    _statement.bindLong(1, count);
    // The tracker reruns call() whenever PLAYBACKHISTORY is written, and false means the query is
    // not wrapped in a transaction. count is bound once here, so a different count needs a new
    // LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[] {"PLAYBACKHISTORY"}, false, new Callable<List<MostPlayed>>() {
      @Override
      public List<MostPlayed> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<MostPlayed> _result = new ArrayList<MostPlayed>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _item;
            _item = _cursor.getLong(0);
            final long _item_1;
            _item_1 = _cursor.getLong(1);
            final MostPlayed _item_2;
            _item_2 = new MostPlayed(_item,_item_1);
            _result.add(_item_2);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement's release() call sits here and not in call()'s finally, because call() may run
      // again and must still find the statement bound.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public PlaybackHistoryEntity getHistory(final long albumId, final long trackId) {
    // Looks up one row by album and track; when nothing matches, the result is null.
    final String _sql = "SELECT * FROM PLAYBACKHISTORY WHERE albumId = (?) and trackId = ?";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    _statement.bindLong(1, albumId);
    _statement.bindLong(2, trackId);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name because the query selects *. A missing column
      // throws here, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPlaytime = CursorUtil.getColumnIndexOrThrow(_cursor, "playtime");
      final int _cursorIndexOfPlaycount = CursorUtil.getColumnIndexOrThrow(_cursor, "playcount");
      final PlaybackHistoryEntity _result;
      // Only the first matching row is read; any further rows with the same album and track are
      // ignored.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpMediaType;
        if (_cursor.isNull(_cursorIndexOfMediaType)) {
          _tmpMediaType = null;
        } else {
          _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
        }
        final long _tmpTrackId;
        _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
        final long _tmpAlbumId;
        _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
        final String _tmpChannelName;
        if (_cursor.isNull(_cursorIndexOfChannelName)) {
          _tmpChannelName = null;
        } else {
          _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final long _tmpPlaytime;
        _tmpPlaytime = _cursor.getLong(_cursorIndexOfPlaytime);
        final long _tmpPlaycount;
        _tmpPlaycount = _cursor.getLong(_cursorIndexOfPlaycount);
        _result = new PlaybackHistoryEntity(_tmpId,_tmpMediaType,_tmpTrackId,_tmpAlbumId,_tmpChannelName,_tmpUrl,_tmpPlaytime,_tmpPlaycount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Long>> observeIds(final int minimum) {
    // Returns the distinct albumIds of rows whose mediaType is MUSIC, highest playtime first.
    // LIMIT 0,? skips no rows and caps the result at the bound value: minimum 10 yields at most
    // ten ids. SQLite matches column names without regard to case, so MediaType and PlayTime reach
    // the mediaType and playtime columns.
    final String _sql = "SELECT distinct albumId FROM PLAYBACKHISTORY WHERE MediaType = 'MUSIC' ORDER BY PlayTime DESC LIMIT 0,?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    _statement.bindLong(1, minimum);
    return __db.getInvalidationTracker().createLiveData(new String[] {"PLAYBACKHISTORY"}, false, new Callable<List<Long>>() {
      @Override
      public List<Long> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // albumId is read as a nullable Long, so a NULL albumId stays in the list as null
            // rather than being dropped.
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
        }
      }

      @Override
      protected void finalize() {
        // The same release rule applies here as in observeRecent.
        _statement.release();
      }
    });
  }
}
