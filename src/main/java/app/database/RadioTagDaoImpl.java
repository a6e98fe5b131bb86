/*
 * Persists RadioTag objects in the RadioTag table through Room's blocking APIs. The constructor
 * builds two statement adapters once: an insert-or-replace that writes a NULL id when the tag's id
 * is 0, and a delete keyed on id alone. insert() and delete() run those adapters inside a
 * transaction, while findByArtistAndTrack() and getAll() run SELECTs and rebuild tags with the
 * five-argument constructor. Each of the four DAO methods checks for an active suspending
 * transaction first, and the readers free their cursor and query in finally.
 */
package app.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class RadioTagDaoImpl implements RadioTagDao {
    /**
     * Shared by both adapters and every query below.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<RadioTag> __insertionAdapterOfRadioTag;

    private final EntityDeletionOrUpdateAdapter<RadioTag> __deletionAdapterOfRadioTag;

    public RadioTagDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRadioTag = new EntityInsertionAdapter<RadioTag>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so a tag built with the default id
                // is written with a NULL id, which SQLite replaces with a generated rowid when id
                // is an INTEGER PRIMARY KEY. A non-zero id is written as given and, through OR
                // REPLACE, overwrites a row with the same id.
                return "INSERT OR REPLACE INTO `RadioTag` (`id`,`artist`,`album`,`track`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RadioTag value) {
                // The raw id is bound even when it is 0; the nullif in the SQL decides what
                // happens to 0.
                statement.bindLong(1, value.getId());
                if (value.getArtist() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getArtist());
                }
                if (value.getAlbum() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getAlbum());
                }
                if (value.getTrack() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getTrack());
                }
                // timestamp is always bound as given; the current-time default comes only from the
                // RadioTag constructors.
                statement.bindLong(5, value.getTimestamp());
            }
        };
        this.__deletionAdapterOfRadioTag = new EntityDeletionOrUpdateAdapter<RadioTag>(__db) {
            @Override
            public String createQuery() {
                // Only id is matched, so artist, album and track on the passed tag make no
                // difference.
                return "DELETE FROM `RadioTag` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RadioTag value) {
                // RadioTag has no id setter and insert() returns nothing, so a tag built with the
                // default id 0 still holds 0 after insert(); to delete it, first read it back with
                // findByArtistAndTrack() or getAll().
                statement.bindLong(1, value.getId());
            }
        };
    }

    @Override
    public void insert(RadioTag RadioTag) {
        // setTransactionSuccessful() is skipped when the adapter call throws. endTransaction() in
        // finally matches every beginTransaction() regardless.
        __db.assertNotSuspendingTransaction();
        // Opened only after the assertion, so a rejected call leaves no transaction to end.
        __db.beginTransaction();
        try {
            __insertionAdapterOfRadioTag.insert(RadioTag);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(RadioTag RadioTag) {
        // Same transaction pattern as insert().
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A tag whose id matches no row leaves the table unchanged, without an error.
            __deletionAdapterOfRadioTag.handle(RadioTag);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Both values must match exactly and album is ignored. Passing null for either binds NULL, and
     * artist = NULL is never true in SQL, so the result is then always null; rows with a stored
     * null artist or track cannot be found here.
     */
    @Override
    public RadioTag findByArtistAndTrack(String artist, String track) {
        final String _sql = "SELECT * FROM RadioTag where artist = ? and track = ?";
        // 2 is the placeholder count: artist at position 1, track at position 2.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (artist == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, artist);
        }
        if (track == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, track);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Resolved by name once, before any row is read; a missing column makes the lookup
            // throw.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
            final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
            final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "track");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final RadioTag _result;
            // Only the first matching row is returned; with duplicates and no ORDER BY, which one
            // comes back is up to SQLite, and no match gives null.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpArtist;
                if (_cursor.isNull(_cursorIndexOfArtist)) {
                    _tmpArtist = null;
                } else {
                    _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
                }
                final String _tmpAlbum;
                if (_cursor.isNull(_cursorIndexOfAlbum)) {
                    _tmpAlbum = null;
                } else {
                    _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
                }
                final String _tmpTrack;
                if (_cursor.isNull(_cursorIndexOfTrack)) {
                    _tmpTrack = null;
                } else {
                    _tmpTrack = _cursor.getString(_cursorIndexOfTrack);
                }
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                // The five-argument constructor keeps the stored timestamp; the mask constructor
                // with bit 16 set would replace it with the current time.
                _result = new RadioTag(_tmpId,_tmpArtist,_tmpAlbum,_tmpTrack,_tmpTimestamp);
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
    public List<RadioTag> getAll() {
        // Newest timestamp first; an empty table gives an empty list, not null.
        final String _sql = "SELECT * FROM RadioTag order by timestamp desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
            final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
            final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "track");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            // Presized from getCount(); the loop adds exactly one tag per row, in cursor order.
            final List<RadioTag> _result = new ArrayList<RadioTag>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RadioTag _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpArtist;
                if (_cursor.isNull(_cursorIndexOfArtist)) {
                    _tmpArtist = null;
                } else {
                    _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
                }
                final String _tmpAlbum;
                if (_cursor.isNull(_cursorIndexOfAlbum)) {
                    _tmpAlbum = null;
                } else {
                    _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
                }
                final String _tmpTrack;
                if (_cursor.isNull(_cursorIndexOfTrack)) {
                    _tmpTrack = null;
                } else {
                    _tmpTrack = _cursor.getString(_cursorIndexOfTrack);
                }
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item = new RadioTag(_tmpId,_tmpArtist,_tmpAlbum,_tmpTrack,_tmpTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Empty because all five columns map straight to long or String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
