/*
 * Stores video-maker records through Room in the VideoMaker table, which has id and timestamp
 * columns. Inserts go through an adapter and deletes by id go through a shared statement, each in
 * its own transaction. Lookups run a fresh query and return the row or null.
 */
package app.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class VideoMakerDaoImpl implements VideoMakerDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<VideoMakerEntity> __insertionAdapterOfVideoMakerEntity;
    private final EntityDeletionOrUpdateAdapter<VideoMakerEntity> __deletionAdapterOfVideoMakerEntity;
    /**
     * Compiled once and reused by deleteVideoMaker, which acquires it for each call and releases
     * it in finally.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteVideoMaker;

    public VideoMakerDaoImpl(RoomDatabase __db2) {
        this.__db = __db2;
        this.__insertionAdapterOfVideoMakerEntity = new EntityInsertionAdapter<VideoMakerEntity>(__db2) {
     @Override
     public String createQuery() {
         // nullif turns a bound id of 0 into NULL, so an entity left at the default id 0 does not
         // store the literal 0 as its id; OR REPLACE overwrites a row that conflicts on a key.
         return "INSERT OR REPLACE INTO `VideoMaker` (`id`,`timestamp`) VALUES (nullif(?, 0),?)";
     }

     @Override
     public void bind(SupportSQLiteStatement statement, VideoMakerEntity videomakerentity) {
         statement.bindLong(1, videomakerentity.getId());
         statement.bindLong(2, videomakerentity.getTimestamp());
     }
 };
        this.__deletionAdapterOfVideoMakerEntity = new EntityDeletionOrUpdateAdapter<VideoMakerEntity>(__db2) {
     @Override
     public String createQuery() {
         return "DELETE FROM `VideoMaker` WHERE `id` = ?";
     }

     @Override
     public void bind(SupportSQLiteStatement statement, VideoMakerEntity vm) {
         statement.bindLong(1, vm.getId());
     }
 };
        this.__preparedStmtOfDeleteVideoMaker = new SharedSQLiteStatement(__db2) {
     @Override
     public String createQuery() {
         return "DELETE FROM VideoMaker WHERE id=?";
     }
 };
    }

    /**
     * Empty because both columns are plain longs, so no type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertVideoMaker(VideoMakerEntity vmentity) {
        // setTransactionSuccessful() is reached only when the insert returns normally, while
        // endTransaction() in finally always runs.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfVideoMakerEntity.insert(vmentity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public VideoMakerEntity getVideoMaker(long _id) {
        // Both columns are primitives and are read without null checks; a missing column name
        // throws rather than reading a wrong field.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM VideoMaker where id=?", 1);
        acquire.bindLong(1, _id);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(query, "id");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(query, "timestamp");
            if (query.moveToFirst()) {
                return new VideoMakerEntity(query.getLong(_cursorIndexOfId), query.getLong(_cursorIndexOfTimestamp));
            }
            // No row with that id yields null.
            return null;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void deleteVideoMaker(long id) {
        this.__db.assertNotSuspendingTransaction();
        // The statement is bound before beginTransaction() and handed back in finally even when execution throws.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteVideoMaker.acquire();
        acquire.bindLong(1, id);
        this.__db.beginTransaction();
        try {
            // Deleting an id that is not present changes nothing and does not throw.
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteVideoMaker.release(acquire);
        }
    }
}
