package app.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import u0.f_2;
import u0.g_2;
import u0.l_2;
import w0.b_2;
import w0.c_2;
import x0.k_2;

public final class RadioTagDaoImpl implements RadioTagDao {
    private final RoomDatabase __db;

    private final g_2<RadioTag> __insertionAdapterOfRadioTag;

    private final f_2<RadioTag> __deletionAdapterOfRadioTag;

    public RadioTagDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRadioTag = new g_2<RadioTag>(__db) {
            @Override
            public String d() {
                // nullif(?, 0) sends the default id 0 as NULL, so a tag built with the no-arg
                // constructor is stored without an explicit id. Any other id is written as given.
                return "INSERT OR REPLACE INTO `RadioTag` (`id`,`artist`,`album`,`track`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void g(k_2 statement, RadioTag value) {
                // The raw id is bound here and the SQL does the 0 check, so this stays a plain
                // bind.
                statement.O(1, value.getId());
                if (value.getArtist() == null) {
                    statement.w(2);
                } else {
                    statement.n(2, value.getArtist());
                }
                if (value.getAlbum() == null) {
                    statement.w(3);
                } else {
                    statement.n(3, value.getAlbum());
                }
                if (value.getTrack() == null) {
                    statement.w(4);
                } else {
                    statement.n(4, value.getTrack());
                }
                statement.O(5, value.getTimestamp());
            }
        };
        this.__deletionAdapterOfRadioTag = new f_2<RadioTag>(__db) {
            @Override
            public String d() {
                // Matches on id only. A tag still holding the default id 0 matches only a row
                // whose id is 0.
                return "DELETE FROM `RadioTag` WHERE `id` = ?";
            }

            @Override
            public void g(k_2 statement, RadioTag value) {
                statement.O(1, value.getId());
            }
        };
    }

    @Override
    public void insert(RadioTag RadioTag) {
        // D() is skipped when the adapter call throws. i() in finally matches every e()
        // regardless.
        __db.d();
        __db.e();
        try {
            __insertionAdapterOfRadioTag.i(RadioTag);
            __db.D();
        } finally {
            __db.i();
        }
    }

    @Override
    public void delete(RadioTag RadioTag) {
        // Same e()/D()/i() pattern as insert().
        __db.d();
        __db.e();
        try {
            __deletionAdapterOfRadioTag.h(RadioTag);
            __db.D();
        } finally {
            __db.i();
        }
    }

    @Override
    public RadioTag findByArtistAndTrack(String artist, String track) {
        // "= ?" with a null argument matches nothing, so a null artist or track always yields
        // null.
        final String _sql = "SELECT * FROM RadioTag where artist = ? and track = ?";
        final l_2 _statement = l_2.p(_sql, 2);
        if (artist == null) {
            _statement.w(1);
        } else {
            _statement.n(1, artist);
        }
        if (track == null) {
            _statement.w(2);
        } else {
            _statement.n(2, track);
        }
        __db.d();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            // Columns are found by name, so the column order of SELECT * does not matter.
            final int _cursorIndexOfId = b_2.e(_cursor, "id");
            final int _cursorIndexOfArtist = b_2.e(_cursor, "artist");
            final int _cursorIndexOfAlbum = b_2.e(_cursor, "album");
            final int _cursorIndexOfTrack = b_2.e(_cursor, "track");
            final int _cursorIndexOfTimestamp = b_2.e(_cursor, "timestamp");
            final RadioTag _result;
            // Only the first row is used if several share artist and track. With no ORDER BY,
            // which one is not fixed.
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
                _result = new RadioTag(_tmpId,_tmpArtist,_tmpAlbum,_tmpTrack,_tmpTimestamp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing sits in finally so it runs even if a column read throws.
            _cursor.close();
            _statement.G();
        }
    }

    @Override
    public List<RadioTag> getAll() {
        // Newest first. Ties in timestamp have no fixed order.
        final String _sql = "SELECT * FROM RadioTag order by timestamp desc";
        final l_2 _statement = l_2.p(_sql, 0);
        __db.d();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = b_2.e(_cursor, "id");
            final int _cursorIndexOfArtist = b_2.e(_cursor, "artist");
            final int _cursorIndexOfAlbum = b_2.e(_cursor, "album");
            final int _cursorIndexOfTrack = b_2.e(_cursor, "track");
            final int _cursorIndexOfTimestamp = b_2.e(_cursor, "timestamp");
            // Presized from the row count. An empty table returns an empty list, not null.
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
            _statement.G();
        }
    }

    public static List<Class<?>> e() {
        return Collections.emptyList();
    }
}
