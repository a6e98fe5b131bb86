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

/**
 * Maps RadioFavorite objects to the RadioFavorite table. Reads look up each column by name, and
 * every write runs between __db.e() and __db.i().
 */
public final class RadioFavoriteDaoImpl implements RadioFavoriteDao {
    private final RoomDatabase __db;

    private final g_2<RadioFavorite> __insertionAdapterOfRadioFavorite;

    private final f_2<RadioFavorite> __deletionAdapterOfRadioFavorite;

    public RadioFavoriteDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRadioFavorite = new g_2<RadioFavorite>(__db) {
            @Override
            public String d() {
                // The column order here fixes bind positions 1 to 18 in g() below. Adding a column
                // means changing the list, the placeholder count and every later position
                // together.
                return "INSERT OR REPLACE INTO `RadioFavorite` (`stationId`,`language`,`genre`,`radioBand`,`radioDial`,`callSign`,`slogan`,`description`,`contactEmail`,`contactPhone`,`localStation`,`stationName`,`streamURL`,`imageURL`,`websiteURL`,`darStation`,`timestamp`,`encoding`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void g(k_2 statement, RadioFavorite value) {
                // stationId is bound as given, with no nullif, so an id of 0 is written as a
                // literal 0 rather than left for the table to fill.
                statement.O(1, value.getStationId());
                // Every nullable text column follows this pattern, so a null getter result is
                // never passed to n().
                if (value.getLanguage() == null) {
                    statement.w(2);
                } else {
                    statement.n(2, value.getLanguage());
                }
                if (value.getGenre() == null) {
                    statement.w(3);
                } else {
                    statement.n(3, value.getGenre());
                }
                if (value.getRadioBand() == null) {
                    statement.w(4);
                } else {
                    statement.n(4, value.getRadioBand());
                }
                if (value.getRadioDial() == null) {
                    statement.w(5);
                } else {
                    statement.n(5, value.getRadioDial());
                }
                if (value.getCallSign() == null) {
                    statement.w(6);
                } else {
                    statement.n(6, value.getCallSign());
                }
                if (value.getSlogan() == null) {
                    statement.w(7);
                } else {
                    statement.n(7, value.getSlogan());
                }
                if (value.getDescription() == null) {
                    statement.w(8);
                } else {
                    statement.n(8, value.getDescription());
                }
                if (value.getContactEmail() == null) {
                    statement.w(9);
                } else {
                    statement.n(9, value.getContactEmail());
                }
                if (value.getContactPhone() == null) {
                    statement.w(10);
                } else {
                    statement.n(10, value.getContactPhone());
                }
                // Booleans are stored as 1 or 0. The read side treats any nonzero value as true,
                // so a round trip keeps the value.
                final int _tmp = value.isLocalStation() ? 1 : 0;
                statement.O(11, _tmp);
                if (value.getStationName() == null) {
                    statement.w(12);
                } else {
                    statement.n(12, value.getStationName());
                }
                if (value.getStreamUrl() == null) {
                    statement.w(13);
                } else {
                    statement.n(13, value.getStreamUrl());
                }
                if (value.getImageUrl() == null) {
                    statement.w(14);
                } else {
                    statement.n(14, value.getImageUrl());
                }
                if (value.getWebsiteUrl() == null) {
                    statement.w(15);
                } else {
                    statement.n(15, value.getWebsiteUrl());
                }
                // darStation uses the same 1/0 encoding as localStation.
                final int _tmp_1 = value.isDarStation() ? 1 : 0;
                statement.O(16, _tmp_1);
                statement.O(17, value.getTimestamp());
                if (value.getEncoding() == null) {
                    statement.w(18);
                } else {
                    statement.n(18, value.getEncoding());
                }
            }
        };
        this.__deletionAdapterOfRadioFavorite = new f_2<RadioFavorite>(__db) {
            @Override
            public String d() {
                // Only stationId is matched, so the other fields of the passed object do not
                // affect which row is removed.
                return "DELETE FROM `RadioFavorite` WHERE `stationId` = ?";
            }

            @Override
            public void g(k_2 statement, RadioFavorite value) {
                statement.O(1, value.getStationId());
            }
        };
    }

    @Override
    public void insert(RadioFavorite RadioFavorite) {
        // D() is reached only if the adapter call returns without throwing. i() in the finally
        // block closes every e() on both paths.
        __db.d();
        __db.e();
        try {
            __insertionAdapterOfRadioFavorite.i(RadioFavorite);
            __db.D();
        } finally {
            __db.i();
        }
    }

    @Override
    public void delete(RadioFavorite RadioFavorite) {
        // Same e()/D()/i() pattern as insert(), so a throwing delete still reaches i().
        __db.d();
        __db.e();
        try {
            __deletionAdapterOfRadioFavorite.h(RadioFavorite);
            __db.D();
        } finally {
            __db.i();
        }
    }

    @Override
    public RadioFavorite findByCallSign(String streamURL) {
        // Only the first matching row is returned. With no ORDER BY, which duplicate comes first
        // is not fixed.
        final String _sql = "SELECT * FROM RadioFavorite where streamURL = ?";
        final l_2 _statement = l_2.p(_sql, 1);
        // A null argument binds SQL NULL. "= NULL" matches no row, so the method then returns
        // null.
        if (streamURL == null) {
            _statement.w(1);
        } else {
            _statement.n(1, streamURL);
        }
        __db.d();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            // Columns are found by name, so the order SELECT * returns them in does not matter
            // here.
            final int _cursorIndexOfStationId = b_2.e(_cursor, "stationId");
            final int _cursorIndexOfLanguage = b_2.e(_cursor, "language");
            final int _cursorIndexOfGenre = b_2.e(_cursor, "genre");
            final int _cursorIndexOfRadioBand = b_2.e(_cursor, "radioBand");
            final int _cursorIndexOfRadioDial = b_2.e(_cursor, "radioDial");
            final int _cursorIndexOfCallSign = b_2.e(_cursor, "callSign");
            final int _cursorIndexOfSlogan = b_2.e(_cursor, "slogan");
            final int _cursorIndexOfDescription = b_2.e(_cursor, "description");
            final int _cursorIndexOfContactEmail = b_2.e(_cursor, "contactEmail");
            final int _cursorIndexOfContactPhone = b_2.e(_cursor, "contactPhone");
            final int _cursorIndexOfLocalStation = b_2.e(_cursor, "localStation");
            final int _cursorIndexOfStationName = b_2.e(_cursor, "stationName");
            final int _cursorIndexOfStreamUrl = b_2.e(_cursor, "streamURL");
            final int _cursorIndexOfImageUrl = b_2.e(_cursor, "imageURL");
            final int _cursorIndexOfWebsiteUrl = b_2.e(_cursor, "websiteURL");
            final int _cursorIndexOfDarStation = b_2.e(_cursor, "darStation");
            final int _cursorIndexOfTimestamp = b_2.e(_cursor, "timestamp");
            final int _cursorIndexOfEncoding = b_2.e(_cursor, "encoding");
            final RadioFavorite _result;
            // An empty result yields null rather than an exception; callers must check for it.
            if (_cursor.moveToFirst()) {
                final long _tmpStationId;
                // stationId and timestamp are read as longs with no null check, unlike the text
                // columns.
                _tmpStationId = _cursor.getLong(_cursorIndexOfStationId);
                final String _tmpLanguage;
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                    _tmpLanguage = null;
                } else {
                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                }
                final String _tmpGenre;
                if (_cursor.isNull(_cursorIndexOfGenre)) {
                    _tmpGenre = null;
                } else {
                    _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
                }
                final String _tmpRadioBand;
                if (_cursor.isNull(_cursorIndexOfRadioBand)) {
                    _tmpRadioBand = null;
                } else {
                    _tmpRadioBand = _cursor.getString(_cursorIndexOfRadioBand);
                }
                final String _tmpRadioDial;
                if (_cursor.isNull(_cursorIndexOfRadioDial)) {
                    _tmpRadioDial = null;
                } else {
                    _tmpRadioDial = _cursor.getString(_cursorIndexOfRadioDial);
                }
                final String _tmpCallSign;
                if (_cursor.isNull(_cursorIndexOfCallSign)) {
                    _tmpCallSign = null;
                } else {
                    _tmpCallSign = _cursor.getString(_cursorIndexOfCallSign);
                }
                final String _tmpSlogan;
                if (_cursor.isNull(_cursorIndexOfSlogan)) {
                    _tmpSlogan = null;
                } else {
                    _tmpSlogan = _cursor.getString(_cursorIndexOfSlogan);
                }
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                final String _tmpContactEmail;
                if (_cursor.isNull(_cursorIndexOfContactEmail)) {
                    _tmpContactEmail = null;
                } else {
                    _tmpContactEmail = _cursor.getString(_cursorIndexOfContactEmail);
                }
                final String _tmpContactPhone;
                if (_cursor.isNull(_cursorIndexOfContactPhone)) {
                    _tmpContactPhone = null;
                } else {
                    _tmpContactPhone = _cursor.getString(_cursorIndexOfContactPhone);
                }
                final boolean _tmpLocalStation;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfLocalStation);
                // Any nonzero stored value reads as true, not just 1.
                _tmpLocalStation = _tmp != 0;
                final String _tmpStationName;
                if (_cursor.isNull(_cursorIndexOfStationName)) {
                    _tmpStationName = null;
                } else {
                    _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
                }
                final String _tmpStreamUrl;
                if (_cursor.isNull(_cursorIndexOfStreamUrl)) {
                    _tmpStreamUrl = null;
                } else {
                    _tmpStreamUrl = _cursor.getString(_cursorIndexOfStreamUrl);
                }
                final String _tmpImageUrl;
                if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                    _tmpImageUrl = null;
                } else {
                    _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                }
                final String _tmpWebsiteUrl;
                if (_cursor.isNull(_cursorIndexOfWebsiteUrl)) {
                    _tmpWebsiteUrl = null;
                } else {
                    _tmpWebsiteUrl = _cursor.getString(_cursorIndexOfWebsiteUrl);
                }
                final boolean _tmpDarStation;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDarStation);
                _tmpDarStation = _tmp_1 != 0;
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final String _tmpEncoding;
                if (_cursor.isNull(_cursorIndexOfEncoding)) {
                    _tmpEncoding = null;
                } else {
                    _tmpEncoding = _cursor.getString(_cursorIndexOfEncoding);
                }
                // Arguments follow the same 18-column order used by the insert binding.
                _result = new RadioFavorite(_tmpStationId,_tmpLanguage,_tmpGenre,_tmpRadioBand,_tmpRadioDial,_tmpCallSign,_tmpSlogan,_tmpDescription,_tmpContactEmail,_tmpContactPhone,_tmpLocalStation,_tmpStationName,_tmpStreamUrl,_tmpImageUrl,_tmpWebsiteUrl,_tmpDarStation,_tmpTimestamp,_tmpEncoding);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Both calls sit in finally, so they run even when a column read throws.
            _cursor.close();
            _statement.G();
        }
    }

    @Override
    public List<RadioFavorite> getAll() {
        // Newest first by timestamp. Rows with equal timestamps have no fixed relative order.
        final String _sql = "SELECT * FROM RadioFavorite order by timestamp desc";
        final l_2 _statement = l_2.p(_sql, 0);
        __db.d();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfStationId = b_2.e(_cursor, "stationId");
            final int _cursorIndexOfLanguage = b_2.e(_cursor, "language");
            final int _cursorIndexOfGenre = b_2.e(_cursor, "genre");
            final int _cursorIndexOfRadioBand = b_2.e(_cursor, "radioBand");
            final int _cursorIndexOfRadioDial = b_2.e(_cursor, "radioDial");
            final int _cursorIndexOfCallSign = b_2.e(_cursor, "callSign");
            final int _cursorIndexOfSlogan = b_2.e(_cursor, "slogan");
            final int _cursorIndexOfDescription = b_2.e(_cursor, "description");
            final int _cursorIndexOfContactEmail = b_2.e(_cursor, "contactEmail");
            final int _cursorIndexOfContactPhone = b_2.e(_cursor, "contactPhone");
            final int _cursorIndexOfLocalStation = b_2.e(_cursor, "localStation");
            final int _cursorIndexOfStationName = b_2.e(_cursor, "stationName");
            final int _cursorIndexOfStreamUrl = b_2.e(_cursor, "streamURL");
            final int _cursorIndexOfImageUrl = b_2.e(_cursor, "imageURL");
            final int _cursorIndexOfWebsiteUrl = b_2.e(_cursor, "websiteURL");
            final int _cursorIndexOfDarStation = b_2.e(_cursor, "darStation");
            final int _cursorIndexOfTimestamp = b_2.e(_cursor, "timestamp");
            final int _cursorIndexOfEncoding = b_2.e(_cursor, "encoding");
            // Sized from the row count so the list does not grow while filling.
            final List<RadioFavorite> _result = new ArrayList<RadioFavorite>(_cursor.getCount());
            // Starting before the first row, moveToNext visits every row. An empty table yields an
            // empty list, never null.
            while (_cursor.moveToNext()) {
                final RadioFavorite _item;
                final long _tmpStationId;
                _tmpStationId = _cursor.getLong(_cursorIndexOfStationId);
                final String _tmpLanguage;
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                    _tmpLanguage = null;
                } else {
                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                }
                final String _tmpGenre;
                if (_cursor.isNull(_cursorIndexOfGenre)) {
                    _tmpGenre = null;
                } else {
                    _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
                }
                final String _tmpRadioBand;
                if (_cursor.isNull(_cursorIndexOfRadioBand)) {
                    _tmpRadioBand = null;
                } else {
                    _tmpRadioBand = _cursor.getString(_cursorIndexOfRadioBand);
                }
                final String _tmpRadioDial;
                if (_cursor.isNull(_cursorIndexOfRadioDial)) {
                    _tmpRadioDial = null;
                } else {
                    _tmpRadioDial = _cursor.getString(_cursorIndexOfRadioDial);
                }
                final String _tmpCallSign;
                if (_cursor.isNull(_cursorIndexOfCallSign)) {
                    _tmpCallSign = null;
                } else {
                    _tmpCallSign = _cursor.getString(_cursorIndexOfCallSign);
                }
                final String _tmpSlogan;
                if (_cursor.isNull(_cursorIndexOfSlogan)) {
                    _tmpSlogan = null;
                } else {
                    _tmpSlogan = _cursor.getString(_cursorIndexOfSlogan);
                }
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                final String _tmpContactEmail;
                if (_cursor.isNull(_cursorIndexOfContactEmail)) {
                    _tmpContactEmail = null;
                } else {
                    _tmpContactEmail = _cursor.getString(_cursorIndexOfContactEmail);
                }
                final String _tmpContactPhone;
                if (_cursor.isNull(_cursorIndexOfContactPhone)) {
                    _tmpContactPhone = null;
                } else {
                    _tmpContactPhone = _cursor.getString(_cursorIndexOfContactPhone);
                }
                final boolean _tmpLocalStation;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfLocalStation);
                _tmpLocalStation = _tmp != 0;
                final String _tmpStationName;
                if (_cursor.isNull(_cursorIndexOfStationName)) {
                    _tmpStationName = null;
                } else {
                    _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
                }
                final String _tmpStreamUrl;
                if (_cursor.isNull(_cursorIndexOfStreamUrl)) {
                    _tmpStreamUrl = null;
                } else {
                    _tmpStreamUrl = _cursor.getString(_cursorIndexOfStreamUrl);
                }
                final String _tmpImageUrl;
                if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                    _tmpImageUrl = null;
                } else {
                    _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                }
                final String _tmpWebsiteUrl;
                if (_cursor.isNull(_cursorIndexOfWebsiteUrl)) {
                    _tmpWebsiteUrl = null;
                } else {
                    _tmpWebsiteUrl = _cursor.getString(_cursorIndexOfWebsiteUrl);
                }
                final boolean _tmpDarStation;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDarStation);
                _tmpDarStation = _tmp_1 != 0;
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final String _tmpEncoding;
                if (_cursor.isNull(_cursorIndexOfEncoding)) {
                    _tmpEncoding = null;
                } else {
                    _tmpEncoding = _cursor.getString(_cursorIndexOfEncoding);
                }
                _item = new RadioFavorite(_tmpStationId,_tmpLanguage,_tmpGenre,_tmpRadioBand,_tmpRadioDial,_tmpCallSign,_tmpSlogan,_tmpDescription,_tmpContactEmail,_tmpContactPhone,_tmpLocalStation,_tmpStationName,_tmpStreamUrl,_tmpImageUrl,_tmpWebsiteUrl,_tmpDarStation,_tmpTimestamp,_tmpEncoding);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Same cleanup as findByCallSign, run on every path.
            _cursor.close();
            _statement.G();
        }
    }

    public static List<Class<?>> e() {
        return Collections.emptyList();
    }
}
