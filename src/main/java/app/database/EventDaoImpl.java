/*
 * Keeps event rows in the SQLite table SongKickEventMetroArea through Room and turns them back
 * into SongKickEvent objects. insertAll writes a batch with insert-or-replace inside one
 * transaction. deleteStale then removes every row, in any metro area, whose QD differs from its
 * argument, so calling it with the QD of the batch just written leaves only that batch. getEvents
 * reads one metro area's rows sorted by start date, and getTimestamp reports the largest QD stored
 * for an area. Every query acquires a pooled or shared statement and gives it back in a finally
 * block, so a thrown error does not leak it.
 */
package app.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each overriding method works on the SongKickEventMetroArea table through __db. The
 * column-to-field mapping lives in the adapter's bind for writes and in getEvents for reads, and
 * both must change together with SongKickEvent.
 */
public final class EventDaoImpl implements RadioStationDao {
    /**
     * The Room database that supplies every statement and owns the transactions opened by
     * insertAll and deleteStale.
     */
    private final RoomDatabase __db;

    /**
     * Compiled once per DAO and reused by insertAll; it binds one SongKickEvent into the 23
     * placeholders of an insert-or-replace statement.
     */
    private final EntityInsertionAdapter<SongKickEvent> __insertionAdapterOfSongKickEvent;

    /**
     * Shared compiled DELETE used by deleteStale; acquire hands the statement out and release must
     * follow so later calls can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteNotQD;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByQD;

    public EventDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Built in the constructor rather than per call, so the INSERT is compiled once and reused
        // for every row of every batch.
        __insertionAdapterOfSongKickEvent = new EntityInsertionAdapter<SongKickEvent>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a new row that collides with an existing row on a unique or
                // primary key deletes that row first and then inserts, so writing an event again
                // overwrites it instead of failing. The column list fixes placeholder positions:
                // placeholder N takes the Nth listed column.
                return "INSERT OR REPLACE INTO `SongKickEventMetroArea` (`eventId`,`QD`,`metroAreaId`,`eventDisplayName`,`eventStartDate`,`eventStartTime`,`eventPopularity`,`eventAgeRestriction`,`eventType`,`eventUri`,`eventEnded`,`locationLatitude`,`locationLongitude`,`locationCity`,`locationImageURL`,`venueDisplayName`,`venueId`,`venueFormatted`,`status`,`performer1`,`performer2`,`performer3`,`performer4`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                                                 SongKickEvent value) {
                // eventId, QD and venueId are primitive longs, so they are bound directly with no
                // null branch.
                stmt.bindLong(1, value.getEventId());
                stmt.bindLong(2, value.getQD());
                // A missing string is stored as SQL NULL, and getEvents reads it back as
                // null.
                if (value.getMetroAreaId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMetroAreaId());
                }
                if (value.getEventDisplayName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getEventDisplayName());
                }
                if (value.getEventStartDate() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getEventStartDate());
                }
                if (value.getEventStartTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getEventStartTime());
                }
                if (value.getEventPopularity() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getEventPopularity());
                }
                if (value.getEventAgeRestriction() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getEventAgeRestriction());
                }
                if (value.getEventType() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getEventType());
                }
                if (value.getEventUri() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getEventUri());
                }
                // The boolean is stored as 1 or 0, and getEvents treats any nonzero value as
                // true.
                final int _tmp;
                _tmp = value.getEventEnded() ? 1 : 0;
                stmt.bindLong(11, _tmp);
                if (value.getLocationLatitude() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getLocationLatitude());
                }
                if (value.getLocationLongitude() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getLocationLongitude());
                }
                if (value.getLocationCity() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getLocationCity());
                }
                if (value.getLocationImageURL() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getLocationImageURL());
                }
                if (value.getVenueDisplayName() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getVenueDisplayName());
                }
                // venueId is placeholder 17, between venueDisplayName and venueFormatted, matching
                // its place in the column list.
                stmt.bindLong(17, value.getVenueId());
                if (value.getVenueFormatted() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getVenueFormatted());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getStatus());
                }
                if (value.getPerformer1() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getPerformer1());
                }
                if (value.getPerformer2() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getPerformer2());
                }
                if (value.getPerformer3() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getPerformer3());
                }
                if (value.getPerformer4() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getPerformer4());
                }
            }
        };
        // Keeps rows whose QD equals the bound value and deletes all others; with no metroAreaId
        // condition it acts on the whole table.
        this.__preparedStmtOfDeleteNotQD = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM SongKickEventMetroArea where QD != ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByQD = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM SongKickEventMetroArea where QD = ?";
                return _query;
            }
        };
    }

    /**
     * Inserts the whole list in one transaction. If any row fails, setTransactionSuccessful is
     * skipped and endTransaction rolls back every row of the batch, so a partial batch is never
     * committed. An empty list commits an empty transaction and changes nothing.
     */
    @Override
    public void insertAll(final List<SongKickEvent> events) {
        // Room's guard against running this blocking call inside a suspending transaction; it
        // throws in that case.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSongKickEvent.insert(events);
            // Marking success before endTransaction is what makes endTransaction commit rather
            // than roll back.
            __db.setTransactionSuccessful();
        } finally {
            // Placed in finally so the transaction is closed on both success and exception.
            __db.endTransaction();
        }
    }

    /**
     * Deletes every row whose QD is not equal to the argument. Example: with rows tagged QD 100,
     * 100 and 200, deleteStale(200) removes the two rows tagged 100 and keeps the 200 row. A QD
     * that no row carries empties the table.
     */
    @Override
    public void deleteStale(final long QD) {
        __db.assertNotSuspendingTransaction();
        // Bound before the transaction starts; this is the shared compiled statement, so it must
        // be released on every path.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteNotQD.acquire();
        _stmt.bindLong(1, QD);
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of removed rows, which is discarded here.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction in the finally block, so the shared statement is
            // returned even if the delete threw.
            __preparedStmtOfDeleteNotQD.release(_stmt);
        }
    }

    /**
     * Returns every row whose metroAreaId equals the argument as new SongKickEvent objects,
     * ascending by eventStartDate. That column is text, so the order is string order. It matches
     * start order only when every stored value uses a fixed-width, largest-unit-first format. An
     * area with no rows gives an empty list.
     */
    @Override
    public List<SongKickEvent> getEvents(final String metroAreaId) {
        final String _sql = "SELECT * FROM SongKickEventMetroArea where metroAreaId = ? ORDER BY eventStartDate ASC";
        // Takes a query object from Room's pool with room for one argument; it goes back to the
        // pool in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // SQL evaluates NULL = NULL as unknown rather than true, so binding null here selects
        // nothing and the method returns an empty list.
        if (metroAreaId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, metroAreaId);
        }
        __db.assertNotSuspendingTransaction();
        // false leaves the cursor uncopied and null passes no cancellation signal; this method
        // alone is responsible for closing the cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name, so the mapping does not depend on the
            // table's column order, and a missing column throws instead of reading the wrong one.
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
            final int _cursorIndexOfQD = CursorUtil.getColumnIndexOrThrow(_cursor, "QD");
            final int _cursorIndexOfMetroAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "metroAreaId");
            final int _cursorIndexOfEventDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDisplayName");
            final int _cursorIndexOfEventStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "eventStartDate");
            final int _cursorIndexOfEventStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventStartTime");
            final int _cursorIndexOfEventPopularity = CursorUtil.getColumnIndexOrThrow(_cursor, "eventPopularity");
            final int _cursorIndexOfEventAgeRestriction = CursorUtil.getColumnIndexOrThrow(_cursor, "eventAgeRestriction");
            final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
            final int _cursorIndexOfEventUri = CursorUtil.getColumnIndexOrThrow(_cursor, "eventUri");
            final int _cursorIndexOfEventEnded = CursorUtil.getColumnIndexOrThrow(_cursor, "eventEnded");
            final int _cursorIndexOfLocationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLatitude");
            final int _cursorIndexOfLocationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLongitude");
            final int _cursorIndexOfLocationCity = CursorUtil.getColumnIndexOrThrow(_cursor, "locationCity");
            final int _cursorIndexOfLocationImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "locationImageURL");
            final int _cursorIndexOfVenueDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "venueDisplayName");
            final int _cursorIndexOfVenueId = CursorUtil.getColumnIndexOrThrow(_cursor, "venueId");
            final int _cursorIndexOfVenueFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "venueFormatted");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfPerformer1 = CursorUtil.getColumnIndexOrThrow(_cursor, "performer1");
            final int _cursorIndexOfPerformer2 = CursorUtil.getColumnIndexOrThrow(_cursor, "performer2");
            final int _cursorIndexOfPerformer3 = CursorUtil.getColumnIndexOrThrow(_cursor, "performer3");
            final int _cursorIndexOfPerformer4 = CursorUtil.getColumnIndexOrThrow(_cursor, "performer4");
            // getCount presizes the list to the number of matched rows.
            final List<SongKickEvent> _result = new ArrayList<SongKickEvent>(_cursor.getCount());
            // The cursor starts before the first row, so the loop visits each row once and does
            // nothing for an empty result.
            while(_cursor.moveToNext()) {
                final SongKickEvent _item;
                final long _tmpEventId;
                _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
                final long _tmpQD;
                _tmpQD = _cursor.getLong(_cursorIndexOfQD);
                final String _tmpMetroAreaId;
                // Each text column is checked with isNull first, so a stored NULL becomes a Java
                // null rather than whatever getString would give.
                if (_cursor.isNull(_cursorIndexOfMetroAreaId)) {
                    _tmpMetroAreaId = null;
                } else {
                    _tmpMetroAreaId = _cursor.getString(_cursorIndexOfMetroAreaId);
                }
                final String _tmpEventDisplayName;
                if (_cursor.isNull(_cursorIndexOfEventDisplayName)) {
                    _tmpEventDisplayName = null;
                } else {
                    _tmpEventDisplayName = _cursor.getString(_cursorIndexOfEventDisplayName);
                }
                final String _tmpEventStartDate;
                if (_cursor.isNull(_cursorIndexOfEventStartDate)) {
                    _tmpEventStartDate = null;
                } else {
                    _tmpEventStartDate = _cursor.getString(_cursorIndexOfEventStartDate);
                }
                final String _tmpEventStartTime;
                if (_cursor.isNull(_cursorIndexOfEventStartTime)) {
                    _tmpEventStartTime = null;
                } else {
                    _tmpEventStartTime = _cursor.getString(_cursorIndexOfEventStartTime);
                }
                final String _tmpEventPopularity;
                if (_cursor.isNull(_cursorIndexOfEventPopularity)) {
                    _tmpEventPopularity = null;
                } else {
                    _tmpEventPopularity = _cursor.getString(_cursorIndexOfEventPopularity);
                }
                final String _tmpEventAgeRestriction;
                if (_cursor.isNull(_cursorIndexOfEventAgeRestriction)) {
                    _tmpEventAgeRestriction = null;
                } else {
                    _tmpEventAgeRestriction = _cursor.getString(_cursorIndexOfEventAgeRestriction);
                }
                final String _tmpEventType;
                if (_cursor.isNull(_cursorIndexOfEventType)) {
                    _tmpEventType = null;
                } else {
                    _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
                }
                final String _tmpEventUri;
                if (_cursor.isNull(_cursorIndexOfEventUri)) {
                    _tmpEventUri = null;
                } else {
                    _tmpEventUri = _cursor.getString(_cursorIndexOfEventUri);
                }
                final boolean _tmpEventEnded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEventEnded);
                _tmpEventEnded = _tmp != 0;
                final String _tmpLocationLatitude;
                if (_cursor.isNull(_cursorIndexOfLocationLatitude)) {
                    _tmpLocationLatitude = null;
                } else {
                    _tmpLocationLatitude = _cursor.getString(_cursorIndexOfLocationLatitude);
                }
                final String _tmpLocationLongitude;
                if (_cursor.isNull(_cursorIndexOfLocationLongitude)) {
                    _tmpLocationLongitude = null;
                } else {
                    _tmpLocationLongitude = _cursor.getString(_cursorIndexOfLocationLongitude);
                }
                final String _tmpLocationCity;
                if (_cursor.isNull(_cursorIndexOfLocationCity)) {
                    _tmpLocationCity = null;
                } else {
                    _tmpLocationCity = _cursor.getString(_cursorIndexOfLocationCity);
                }
                final String _tmpLocationImageURL;
                if (_cursor.isNull(_cursorIndexOfLocationImageURL)) {
                    _tmpLocationImageURL = null;
                } else {
                    _tmpLocationImageURL = _cursor.getString(_cursorIndexOfLocationImageURL);
                }
                final String _tmpVenueDisplayName;
                if (_cursor.isNull(_cursorIndexOfVenueDisplayName)) {
                    _tmpVenueDisplayName = null;
                } else {
                    _tmpVenueDisplayName = _cursor.getString(_cursorIndexOfVenueDisplayName);
                }
                final long _tmpVenueId;
                _tmpVenueId = _cursor.getLong(_cursorIndexOfVenueId);
                final String _tmpVenueFormatted;
                if (_cursor.isNull(_cursorIndexOfVenueFormatted)) {
                    _tmpVenueFormatted = null;
                } else {
                    _tmpVenueFormatted = _cursor.getString(_cursorIndexOfVenueFormatted);
                }
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                final String _tmpPerformer1;
                if (_cursor.isNull(_cursorIndexOfPerformer1)) {
                    _tmpPerformer1 = null;
                } else {
                    _tmpPerformer1 = _cursor.getString(_cursorIndexOfPerformer1);
                }
                final String _tmpPerformer2;
                if (_cursor.isNull(_cursorIndexOfPerformer2)) {
                    _tmpPerformer2 = null;
                } else {
                    _tmpPerformer2 = _cursor.getString(_cursorIndexOfPerformer2);
                }
                final String _tmpPerformer3;
                if (_cursor.isNull(_cursorIndexOfPerformer3)) {
                    _tmpPerformer3 = null;
                } else {
                    _tmpPerformer3 = _cursor.getString(_cursorIndexOfPerformer3);
                }
                final String _tmpPerformer4;
                if (_cursor.isNull(_cursorIndexOfPerformer4)) {
                    _tmpPerformer4 = null;
                } else {
                    _tmpPerformer4 = _cursor.getString(_cursorIndexOfPerformer4);
                }
                // Arguments follow the SongKickEvent constructor's parameter order, which puts
                // locationImageURL after locationCity. A swap here would silently move one string
                // field into another.
                _item = new SongKickEvent(_tmpEventId,_tmpQD,_tmpMetroAreaId,_tmpEventDisplayName,_tmpEventStartDate,_tmpEventStartTime,_tmpEventPopularity,_tmpEventAgeRestriction,_tmpEventType,_tmpEventUri,_tmpEventEnded,_tmpLocationLatitude,_tmpLocationLongitude,_tmpLocationCity,_tmpLocationImageURL,_tmpVenueDisplayName,_tmpVenueId,_tmpVenueFormatted,_tmpStatus,_tmpPerformer1,_tmpPerformer2,_tmpPerformer3,_tmpPerformer4);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor before releasing the query returns both resources even when row
            // mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the largest QD among one metro area's rows, or null when the area has none. Example:
     * rows for an area tagged QD 100 and 200 give 200. MAX over no matching rows still yields one
     * row whose value is NULL, which the isNull check turns into null, so callers must handle a
     * null Long.
     */
    @Override
    public Long getTimestamp(final String metroAreaId) {
        final String _sql = "SELECT MAX(QD) FROM SongKickEventMetroArea where metroAreaId = ? ORDER BY eventStartDate ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As in getEvents, a null metroAreaId matches no row, so the result is null.
        if (metroAreaId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, metroAreaId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final Long _result;
            // An aggregate query returns a single row, so moveToFirst normally succeeds; the else
            // branch covers a cursor with no rows.
            if (_cursor.moveToFirst()) {
                final Long _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(0);
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Empty because every column maps to a long, boolean or String that Room stores without a type
     * converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
