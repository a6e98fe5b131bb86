package app.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.h0_2;

import app.library.MostPlayed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO over the PLAYBACKHISTORY table. Every synchronous read closes its cursor in finally, so the
 * cursor is closed even when reading a row throws.
 */
public final class PlaybackHistoryDaoImpl implements PlaybackHistoryDao {
  private final h0_2 __db;

  private final u0.g_2<PlaybackHistoryEntity> __insertAdapterOfPlaybackHistoryEntity;

  private final u0.f_2<PlaybackHistoryEntity> __deleteAdapterOfPlaybackHistoryEntity;

  private final u0.f_2<PlaybackHistoryEntity> __updateAdapterOfPlaybackHistoryEntity;

  private final u0.m_2 __preparedStmtOfUpdatePlaycount;

  private final u0.m_2 __preparedStmtOfDeleteHistoryFor;

  public PlaybackHistoryDaoImpl(final h0_2 __db) {
    this.__db = __db;
    this.__insertAdapterOfPlaybackHistoryEntity = new u0.g_2<PlaybackHistoryEntity>(__db) {
      @Override
      public String d() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id is 0 is never written
        // with a literal 0 key. OR REPLACE means a row that collides on a unique key is replaced
        // rather than rejected.
        return "INSERT OR REPLACE INTO `PLAYBACKHISTORY` (`id`,`mediaType`,`trackId`,`albumId`,`channelName`,`url`,`playtime`,`playcount`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void g(final x0.k_2 stmt, final PlaybackHistoryEntity value) {
        // Bind positions 1 to 8 follow the column list in d() one for one. Reordering either side
        // alone writes values into the wrong columns. The three String columns bind NULL when
        // their getter returns null, and the numeric columns are always bound as values.
        stmt.O(1, value.getId());
        if (value.getMediaType() == null) {
          stmt.w(2);
        } else {
          stmt.n(2, value.getMediaType());
        }
        stmt.O(3, value.getTrackId());
        stmt.O(4, value.getAlbumId());
        if (value.getChannelName() == null) {
          stmt.w(5);
        } else {
          stmt.n(5, value.getChannelName());
        }
        if (value.getUrl() == null) {
          stmt.w(6);
        } else {
          stmt.n(6, value.getUrl());
        }
        stmt.O(7, value.getPlaytime());
        stmt.O(8, value.getPlaycount());
      }
    };
    this.__deleteAdapterOfPlaybackHistoryEntity = new u0.f_2<PlaybackHistoryEntity>(__db) {
      @Override
      public String d() {
        return "DELETE FROM `PLAYBACKHISTORY` WHERE `id` = ?";
      }

      @Override
      public void g(final x0.k_2 stmt, final PlaybackHistoryEntity value) {
        stmt.O(1, value.getId());
      }
    };
    this.__updateAdapterOfPlaybackHistoryEntity = new u0.f_2<PlaybackHistoryEntity>(__db) {
      @Override
      public String d() {
        return "UPDATE OR ABORT `PLAYBACKHISTORY` SET `id` = ?,`mediaType` = ?,`trackId` = ?,`albumId` = ?,`channelName` = ?,`url` = ?,`playtime` = ?,`playcount` = ? WHERE `id` = ?";
      }

      @Override
      public void g(final x0.k_2 stmt, final PlaybackHistoryEntity value) {
        stmt.O(1, value.getId());
        if (value.getMediaType() == null) {
          stmt.w(2);
        } else {
          stmt.n(2, value.getMediaType());
        }
        stmt.O(3, value.getTrackId());
        stmt.O(4, value.getAlbumId());
        if (value.getChannelName() == null) {
          stmt.w(5);
        } else {
          stmt.n(5, value.getChannelName());
        }
        if (value.getUrl() == null) {
          stmt.w(6);
        } else {
          stmt.n(6, value.getUrl());
        }
        stmt.O(7, value.getPlaytime());
        stmt.O(8, value.getPlaycount());
        stmt.O(9, value.getId());
      }
    };
    this.__preparedStmtOfUpdatePlaycount = new u0.m_2(__db) {
      @Override
      public String d() {
        return "UPDATE PLAYBACKHISTORY SET playcount=(?), playtime=(?) WHERE albumId = (?) and trackId = ?";
      }
    };
    this.__preparedStmtOfDeleteHistoryFor = new u0.m_2(__db) {
      @Override
      public String d() {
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
    this.__db.d();
    this.__db.e();
    try {
      long _result = this.__insertAdapterOfPlaybackHistoryEntity.j(history);
      // Keep this after the insert and before the return. It is skipped when the insert throws,
      // while the i() call in finally runs either way.
      this.__db.D();
      return _result;
    } finally {
      this.__db.i();
    }
  }

  @Override
  public void deleteHistory(final List<Long> albums) {
    this.__db.d();
    final StringBuilder _stringBuilder = w0.f_2.b();
    _stringBuilder.append("DELETE FROM PLAYBACKHISTORY WHERE albumId in (");
    final int _inputSize = albums.size();
    w0.f_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final x0.k_2 _stmt = this.__db.f(_sql);
    int _argIndex = 1;
    for (Long _item : albums) {
      if (_item == null) {
        _stmt.w(_argIndex);
      } else {
        _stmt.O(_argIndex, _item);
      }
      _argIndex++;
    }
    this.__db.e();
    try {
      _stmt.s();
      this.__db.D();
    } finally {
      this.__db.i();
    }
  }

  @Override
  public long[] getRecentIds(final int count) {
    final String _sql = "SELECT trackId FROM PLAYBACKHISTORY ORDER BY playcount DESC LIMIT ?";
    final int _argCount = 1;
    final u0.l_2 _statement = u0.l_2.p(_sql, _argCount);
    _statement.O(1, count);
    this.__db.d();
    final Cursor _cursor = w0.c_2.b(__db, _statement, false, null);
    try {
      // The array is sized from the cursor's row count before reading, so each row fills exactly
      // one slot.
      final long[] _result = new long[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        _result[_index] = _cursor.getLong(0);
        _index++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.G();
    }
  }

  @Override
  public List<MostPlayed> getRecent(final int count) {
    final String _sql = "SELECT trackId, playcount FROM PLAYBACKHISTORY ORDER BY playcount DESC LIMIT ?";
    final int _argCount = 1;
    final u0.l_2 _statement = u0.l_2.p(_sql, _argCount);
    _statement.O(1, count);
    this.__db.d();
    final Cursor _cursor = w0.c_2.b(__db, _statement, false, null);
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
      _statement.G();
    }
  }

  @Override
  public LiveData<List<MostPlayed>> observeRecent(final int count) {
    final String _sql = "SELECT trackId, playcount FROM PLAYBACKHISTORY ORDER BY playcount DESC LIMIT ?";
    final int _argCount = 1;
    final u0.l_2 _statement = u0.l_2.p(_sql, _argCount);
    _statement.O(1, count);
    return __db.l().e(new String[] {"PLAYBACKHISTORY"}, false, new Callable<List<MostPlayed>>() {
      @Override
      public List<MostPlayed> call() {
        final Cursor _cursor = w0.c_2.b(__db, _statement, false, null);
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

      // The statement's G() call sits here and not in call()'s finally, because call() may run
      // again and must still find the statement bound.
      @Override
      protected void finalize() {
        _statement.G();
      }
    });
  }

  @Override
  public PlaybackHistoryEntity getHistory(final long albumId, final long trackId) {
    final String _sql = "SELECT * FROM PLAYBACKHISTORY WHERE albumId = (?) and trackId = ?";
    final int _argCount = 2;
    final u0.l_2 _statement = u0.l_2.p(_sql, _argCount);
    _statement.O(1, albumId);
    _statement.O(2, trackId);
    this.__db.d();
    final Cursor _cursor = w0.c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = w0.b_2.e(_cursor, "id");
      final int _cursorIndexOfMediaType = w0.b_2.e(_cursor, "mediaType");
      final int _cursorIndexOfTrackId = w0.b_2.e(_cursor, "trackId");
      final int _cursorIndexOfAlbumId = w0.b_2.e(_cursor, "albumId");
      final int _cursorIndexOfChannelName = w0.b_2.e(_cursor, "channelName");
      final int _cursorIndexOfUrl = w0.b_2.e(_cursor, "url");
      final int _cursorIndexOfPlaytime = w0.b_2.e(_cursor, "playtime");
      final int _cursorIndexOfPlaycount = w0.b_2.e(_cursor, "playcount");
      final PlaybackHistoryEntity _result;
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
      _statement.G();
    }
  }

  @Override
  public LiveData<List<Long>> observeIds(final int minimum) {
    final String _sql = "SELECT distinct albumId FROM PLAYBACKHISTORY WHERE MediaType = 'MUSIC' ORDER BY PlayTime DESC LIMIT 0,?";
    final int _argCount = 1;
    final u0.l_2 _statement = u0.l_2.p(_sql, _argCount);
    _statement.O(1, minimum);
    return __db.l().e(new String[] {"PLAYBACKHISTORY"}, false, new Callable<List<Long>>() {
      @Override
      public List<Long> call() {
        final Cursor _cursor = w0.c_2.b(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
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
        _statement.G();
      }
    });
  }
}
