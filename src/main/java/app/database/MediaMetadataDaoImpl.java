/*
 * Stores key-to-metadata pairs through Room in the media_metadata table, whose rows hold a key k,
 * a metadata string and a createdDate. insertMetadata writes through an insert adapter inside its
 * own transaction. getMetadata runs a one-shot query and returns the matching row or null.
 * observeMetadata wraps the same lookup in LiveData that re-runs whenever the table changes. Null
 * strings are stored and read back as SQL NULL.
 */
package app.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class MediaMetadataDaoImpl implements MediaMetadataDao {
    private final RoomDatabase __db;
    /**
     * INSERT OR REPLACE means a row that conflicts on a key or unique constraint is replaced with
     * the new metadata and createdDate instead of the insert failing.
     */
    private final EntityInsertionAdapter<MediaMetadataEntity> __insertionAdapterOfMediaMetadataEntity;
    private final EntityDeletionOrUpdateAdapter<MediaMetadataEntity> __deletionAdapterOfMediaMetadataEntity;

    public MediaMetadataDaoImpl(RoomDatabase __db2) {
        this.__db = __db2;
        this.__insertionAdapterOfMediaMetadataEntity = new EntityInsertionAdapter<MediaMetadataEntity>(__db2) {
     @Override
     public String createQuery() {
         return "INSERT OR REPLACE INTO `media_metadata` (`k`,`metadata`,`createdDate`) VALUES (?,?,?)";
     }

     @Override
     public void bind(SupportSQLiteStatement statement, MediaMetadataEntity mediametadataentity) {
         if (mediametadataentity.getKey() == null) {
             statement.bindNull(1);
         } else {
             statement.bindString(1, mediametadataentity.getKey());
         }
         if (mediametadataentity.getMetadata() == null) {
             statement.bindNull(2);
         } else {
             statement.bindString(2, mediametadataentity.getMetadata());
         }
         statement.bindLong(3, mediametadataentity.getCreatedDate());
     }
 };
        this.__deletionAdapterOfMediaMetadataEntity = new EntityDeletionOrUpdateAdapter<MediaMetadataEntity>(__db2) {
     @Override
     public String createQuery() {
         return "DELETE FROM `media_metadata` WHERE `k` = ?";
     }

     @Override
     public void bind(SupportSQLiteStatement statement, MediaMetadataEntity mediametadataentity) {
         if (mediametadataentity.getKey() == null) {
             statement.bindNull(1);
         } else {
             statement.bindString(1, mediametadataentity.getKey());
         }
     }
 };
    }

    /**
     * Empty because all columns are plain strings and longs, so no type converters are required.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertMetadata(MediaMetadataEntity mediametadataentity) {
        // The write is committed only if insert returns without throwing; otherwise endTransaction
        // rolls it back.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfMediaMetadataEntity.insert(mediametadataentity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public MediaMetadataEntity getMetadata(String key) {
        MediaMetadataEntity _result;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT k, metadata, createdDate FROM media_metadata where k = ?", 1);
        // A null key binds NULL, and k = NULL matches no row, so the method then returns null.
        if (key == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, key);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Columns are selected explicitly in the order k, metadata, createdDate
            if (query.moveToFirst()) {
                String string = null;
                String string2 = query.isNull(0) ? null : query.getString(0);
                if (!query.isNull(1)) {
                    string = query.getString(1);
                }
                // Only the first matching row is read; with no match the result is null rather
                // than an exception.
                _result = new MediaMetadataEntity(string2, string, query.getLong(2));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public LiveData<MediaMetadataEntity> observeMetadata(String key) {
        // Bound once here and kept for the life of the LiveData, because call() re-runs this same
        // query on every refresh.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM media_metadata where k = ?", 1);
        if (key == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, key);
        }
        // Invalidation is tracked per table, so any write to media_metadata, even for another key,
        // triggers a re-query; false means the query is not wrapped in a transaction.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"media_metadata"}, false, new Callable<MediaMetadataEntity>() {
     @Override
     protected void finalize() {
         acquire.release();
     }

     @Override
     public MediaMetadataEntity call() {
         // Runs on each refresh and closes its own cursor every time, but leaves the bound query
         // intact for the next run.
         Cursor query = DBUtil.query(MediaMetadataDaoImpl.this.__db, acquire, false, null);
         try {
             int _cursorIndexOfK = CursorUtil.getColumnIndexOrThrow(query, "k");
             int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(query, "metadata");
             int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(query, "createdDate");
             if (query.moveToFirst()) {
                 return new MediaMetadataEntity(query.isNull(_cursorIndexOfK) ? null : query.getString(_cursorIndexOfK), query.isNull(_cursorIndexOfMetadata) ? null : query.getString(_cursorIndexOfMetadata), query.getLong(_cursorIndexOfCreatedDate));
             }
             // Emits null while no row has this key.
             return null;
         } finally {
             query.close();
         }
     }
 });
    }
}
