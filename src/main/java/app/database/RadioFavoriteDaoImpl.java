/*
 * Stores, removes and reads radio station favorites in the RadioFavorite table through Room's
 * blocking APIs. The constructor builds two statement adapters once: an insert-or-replace that
 * binds all eighteen fields by position, and a delete keyed only on stationId. insert() and
 * delete() run those adapters inside a transaction. findFavorite() and getAll() run SELECTs and
 * rebuild each RadioFavorite column by column, undoing bind()'s null handling and its 1/0 boolean
 * encoding. Each of the four DAO methods checks for an active suspending transaction before
 * touching the database, and both readers free their cursor and query in finally.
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

/**
 * Maps RadioFavorite objects to the RadioFavorite table. Reads look up each column by name, and
 * every write runs between __db.beginTransaction() and __db.endTransaction().
 */
public final class RadioFavoriteDaoImpl implements RadioFavoriteDao {
    /**
     * The database that every statement, query and transaction in this class runs on. Both
     * adapters are created from it in the constructor, so they share its connection and
     * transaction state.
     */
    private final RoomDatabase __db;

    /**
     * Created once and reused by every insert() call: Room takes the SQL from createQuery() and
     * fills the placeholders through bind() for each entity it is given.
     */
    private final EntityInsertionAdapter<RadioFavorite> __insertionAdapterOfRadioFavorite;

    /**
     * Used only by delete(), which passes each favorite to handle() to run the DELETE statement
     * defined in the constructor.
     */
    private final EntityDeletionOrUpdateAdapter<RadioFavorite> __deletionAdapterOfRadioFavorite;

    /**
     * Only stores the database and defines the two adapters as anonymous classes; rows are read or
     * written only when one of the DAO methods is called.
     */
    public RadioFavoriteDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE makes SQLite delete any existing row that conflicts on a primary key
        // or unique column and then insert this one, so saving a station a second time overwrites
        // it instead of failing with a constraint error.
        this.__insertionAdapterOfRadioFavorite = new EntityInsertionAdapter<RadioFavorite>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes bind positions 1 to 18 in bind() below. Adding a column
                // means changing the list, the placeholder count and every later position
                // together.
                return "INSERT OR REPLACE INTO `RadioFavorite` (`stationId`,`language`,`genre`,`radioBand`,`radioDial`,`callSign`,`slogan`,`description`,`contactEmail`,`contactPhone`,`localStation`,`stationName`,`streamURL`,`imageURL`,`websiteURL`,`darStation`,`timestamp`,`encoding`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RadioFavorite value) {
                // stationId is a primitive long, so unlike the text columns it needs no null
                // branch; it is also the value delete() later matches on.
                statement.bindLong(1, value.getStationId());
                // Every nullable text column follows this pattern, so a null getter result is
                // never passed to bindString().
                if (value.getLanguage() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getLanguage());
                }
                if (value.getGenre() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getGenre());
                }
                if (value.getRadioBand() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getRadioBand());
                }
                if (value.getRadioDial() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getRadioDial());
                }
                if (value.getCallSign() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getCallSign());
                }
                if (value.getSlogan() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getSlogan());
                }
                if (value.getDescription() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getDescription());
                }
                if (value.getContactEmail() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getContactEmail());
                }
                if (value.getContactPhone() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getContactPhone());
                }
                // SQLite has no boolean storage type, so localStation is stored as 1 for true and
                // 0 for false; the readers turn it back with a != 0 test.
                final int _tmp = value.isLocalStation() ? 1 : 0;
                statement.bindLong(11, _tmp);
                if (value.getStationName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getStationName());
                }
                if (value.getStreamUrl() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getStreamUrl());
                }
                if (value.getImageUrl() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getImageUrl());
                }
                if (value.getWebsiteUrl() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getWebsiteUrl());
                }
                // darStation uses the same 1/0 encoding at position 16, between websiteURL at 15
                // and timestamp at 17, matching the column list in createQuery().
                final int _tmp_1 = value.isDarStation() ? 1 : 0;
                statement.bindLong(16, _tmp_1);
                // timestamp is bound as a plain long with no conversion; getAll() sorts on this
                // column, so larger values come first in its result.
                statement.bindLong(17, value.getTimestamp());
                // encoding fills position 18, the last of the eighteen placeholders; every
                // position from 1 to 18 is bound exactly once per call.
                if (value.getEncoding() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getEncoding());
                }
            }
        };
        // Deleting needs only the key column, so this adapter binds a single value no matter how
        // many fields RadioFavorite carries.
        this.__deletionAdapterOfRadioFavorite = new EntityDeletionOrUpdateAdapter<RadioFavorite>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `RadioFavorite` WHERE `stationId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RadioFavorite value) {
                // Any two favorites with the same stationId delete the same row, whatever their
                // other fields hold.
                statement.bindLong(1, value.getStationId());
            }
        };
    }

    @Override
    public void insert(RadioFavorite RadioFavorite) {
        // setTransactionSuccessful() is reached only if the adapter call returns without
        // throwing. endTransaction() in the finally block closes every beginTransaction() on both
        // paths.
        __db.assertNotSuspendingTransaction();
        // The assertion above runs before beginTransaction(), so a call Room rejects throws
        // without opening a transaction that would then need to be ended.
        __db.beginTransaction();
        try {
            // The adapter binds through bind() above and executes the INSERT on this thread,
            // inside the transaction just opened.
            __insertionAdapterOfRadioFavorite.insert(RadioFavorite);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(RadioFavorite RadioFavorite) {
        // Same transaction pattern as insert(), so a throwing delete still reaches endTransaction().
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A favorite whose stationId is not in the table passes through handle() without error
            // and leaves the table unchanged, so delete() cannot be used to test whether a
            // favorite existed.
            __deletionAdapterOfRadioFavorite.handle(RadioFavorite);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Looks a favorite up by exact stream URL and returns null when nothing matches. The query has
     * no ORDER BY, so if several rows share a URL, which one is returned is up to SQLite.
     */
    @Override
    public RadioFavorite findFavorite(String streamURL) {
        final String _sql = "SELECT * FROM RadioFavorite where streamURL = ?";
        // The second argument is the number of bind arguments, 1 for the single placeholder; the
        // acquired query object is released in the finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null URL binds SQL NULL, and streamURL = NULL is never true in SQL, so
        // findFavorite(null) always returns null, even when rows store their streamURL as NULL.
        if (streamURL == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, streamURL);
        }
        // Room's check that this blocking call is not made while a suspending transaction is in
        // progress; if the check fails it throws and no query runs.
        __db.assertNotSuspendingTransaction();
        // The try block starts immediately after the cursor is obtained, so a failure in any
        // column lookup or row read still reaches close() in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // All eighteen column positions are resolved by name once, before any row is read, so
            // the table's column order does not matter here; a column missing from the result
            // makes the lookup throw.
            final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "genre");
            final int _cursorIndexOfRadioBand = CursorUtil.getColumnIndexOrThrow(_cursor, "radioBand");
            final int _cursorIndexOfRadioDial = CursorUtil.getColumnIndexOrThrow(_cursor, "radioDial");
            final int _cursorIndexOfCallSign = CursorUtil.getColumnIndexOrThrow(_cursor, "callSign");
            final int _cursorIndexOfSlogan = CursorUtil.getColumnIndexOrThrow(_cursor, "slogan");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfContactEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "contactEmail");
            final int _cursorIndexOfContactPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "contactPhone");
            final int _cursorIndexOfLocalStation = CursorUtil.getColumnIndexOrThrow(_cursor, "localStation");
            final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
            final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamURL");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
            final int _cursorIndexOfWebsiteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "websiteURL");
            final int _cursorIndexOfDarStation = CursorUtil.getColumnIndexOrThrow(_cursor, "darStation");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding");
            final RadioFavorite _result;
            // moveToFirst() is false on an empty result, which makes the method return null; rows
            // after the first are never read.
            if (_cursor.moveToFirst()) {
                final long _tmpStationId;
                // stationId is read with no isNull() check, matching bind(), which always writes
                // it.
                _tmpStationId = _cursor.getLong(_cursorIndexOfStationId);
                final String _tmpLanguage;
                // Each text column is checked with isNull() before getString(), mirroring the null
                // branches in bind(), so a stored NULL comes back as a Java null.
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
                // Example: a stored localStation of 1 reads as true and 0 as false; any other
                // integer, such as 2 or -1, also reads as true, because the test is != 0.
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
                // darStation decodes the same way as localStation.
                _tmpDarStation = _tmp_1 != 0;
                final long _tmpTimestamp;
                // timestamp comes back unchanged as the long written at bind position 17.
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final String _tmpEncoding;
                if (_cursor.isNull(_cursorIndexOfEncoding)) {
                    _tmpEncoding = null;
                } else {
                    _tmpEncoding = _cursor.getString(_cursorIndexOfEncoding);
                }
                // The constructor arguments follow the INSERT's column order. Fourteen of them are
                // Strings, so swapping two would still compile but put values into the wrong
                // fields; this call, both readers and bind() must change together.
                _result = new RadioFavorite(_tmpStationId,_tmpLanguage,_tmpGenre,_tmpRadioBand,_tmpRadioDial,_tmpCallSign,_tmpSlogan,_tmpDescription,_tmpContactEmail,_tmpContactPhone,_tmpLocalStation,_tmpStationName,_tmpStreamUrl,_tmpImageUrl,_tmpWebsiteUrl,_tmpDarStation,_tmpTimestamp,_tmpEncoding);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs whether a row was found, none matched or a read threw; neither the cursor nor
            // the query may be used after this point.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every favorite, newest timestamp first. An empty table gives an empty list rather
     * than null, and rows with equal timestamps come back in an order SQLite chooses.
     */
    @Override
    public List<RadioFavorite> getAll() {
        final String _sql = "SELECT * FROM RadioFavorite order by timestamp desc";
        // 0 bind arguments, because this SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Same guarded read as findFavorite(): assertion first, then a cursor whose close() sits
        // in the finally block right after.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "genre");
            final int _cursorIndexOfRadioBand = CursorUtil.getColumnIndexOrThrow(_cursor, "radioBand");
            final int _cursorIndexOfRadioDial = CursorUtil.getColumnIndexOrThrow(_cursor, "radioDial");
            final int _cursorIndexOfCallSign = CursorUtil.getColumnIndexOrThrow(_cursor, "callSign");
            final int _cursorIndexOfSlogan = CursorUtil.getColumnIndexOrThrow(_cursor, "slogan");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfContactEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "contactEmail");
            final int _cursorIndexOfContactPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "contactPhone");
            final int _cursorIndexOfLocalStation = CursorUtil.getColumnIndexOrThrow(_cursor, "localStation");
            final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
            final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamURL");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
            final int _cursorIndexOfWebsiteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "websiteURL");
            final int _cursorIndexOfDarStation = CursorUtil.getColumnIndexOrThrow(_cursor, "darStation");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding");
            // getCount() presizes the list to the number of rows, so add() in the loop never has
            // to grow it.
            final List<RadioFavorite> _result = new ArrayList<RadioFavorite>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext() lands on row one;
            // with zero rows the loop body never runs.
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
                // Same 1/0 decoding as in findFavorite(): any non-zero value gives true.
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
                // Built with the same argument order as in findFavorite(); the two decoding blocks
                // are separate copies, so a column change has to be made in both.
                _item = new RadioFavorite(_tmpStationId,_tmpLanguage,_tmpGenre,_tmpRadioBand,_tmpRadioDial,_tmpCallSign,_tmpSlogan,_tmpDescription,_tmpContactEmail,_tmpContactPhone,_tmpLocalStation,_tmpStationName,_tmpStreamUrl,_tmpImageUrl,_tmpWebsiteUrl,_tmpDarStation,_tmpTimestamp,_tmpEncoding);
                // Items are added in cursor order, which keeps the newest-first order from the
                // SQL.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Same cleanup as findFavorite, run on every path.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Empty because every column maps directly to a long, a String or a boolean stored as an
     * integer, so no type converter is involved.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
