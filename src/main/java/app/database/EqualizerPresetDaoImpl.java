/*
 * Stores equalizer presets through Room in the audio_equalizer_preset table. Each row holds a
 * preset name, a band-levels string and a creation timestamp. The constructor builds one insert
 * adapter and two shared statements, one for delete and one for rename, which the matching methods
 * reuse. Each write runs in its own transaction and is committed only when its statement returns
 * normally. Reads run a fresh query, and its cursor and query object are freed in finally.
 */
package app.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class EqualizerPresetDaoImpl implements EqualizerPresetDao {
    private final RoomDatabase __db;
    /**
     * Binds a preset's name, band levels and timestamp to an INSERT OR REPLACE, so a row that
     * collides on a key or unique constraint is overwritten instead of the insert failing.
     */
    private final EntityInsertionAdapter<EqualizerPresetEntity> __insertionAdapterOfEqualizerPresetEntity;
    private final SharedSQLiteStatement __preparedStmtOfRenamePreset;
    private final SharedSQLiteStatement __preparedStmtOfDeletePreset;

    public EqualizerPresetDaoImpl(RoomDatabase __db2) {
        this.__db = __db2;
        this.__insertionAdapterOfEqualizerPresetEntity = new EntityInsertionAdapter<EqualizerPresetEntity>(__db2) {
     @Override
     public String createQuery() {
         return "INSERT OR REPLACE INTO `audio_equalizer_preset` (`presetName`,`bandlevels`,`createdTS`) VALUES (?,?,?)";
     }

     @Override
     public void bind(SupportSQLiteStatement statement, EqualizerPresetEntity equalizerpresetentity) {
         // A null name or band-levels string is stored as SQL NULL; the timestamp is a primitive
         // and is always bound as a number.
         if (equalizerpresetentity.getPresetName() == null) {
             statement.bindNull(1);
         } else {
             statement.bindString(1, equalizerpresetentity.getPresetName());
         }
         if (equalizerpresetentity.getBandLevels() == null) {
             statement.bindNull(2);
         } else {
             statement.bindString(2, equalizerpresetentity.getBandLevels());
         }
         statement.bindLong(3, equalizerpresetentity.getCreatedTS());
     }
 };
        this.__preparedStmtOfRenamePreset = new SharedSQLiteStatement(__db2) {
     @Override
     public String createQuery() {
         return "UPDATE audio_equalizer_preset set presetName=? where presetName=?";
     }
 };
        this.__preparedStmtOfDeletePreset = new SharedSQLiteStatement(__db2) {
     @Override
     public String createQuery() {
         return "DELETE FROM audio_equalizer_preset where presetName=?";
     }
 };
    }

    /**
     * Empty because every column maps directly to a String or a long, so Room needs no type
     * converters here.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertPreset(EqualizerPresetEntity equalizerpresetentity) {
        // setTransactionSuccessful() is reached only if the insert returns normally, while
        // endTransaction() in finally runs in every case.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfEqualizerPresetEntity.insert(equalizerpresetentity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<EqualizerPresetEntity> getAllPresets() {
        // Sorted by createdTS descending, so the newest preset comes first; the query has no
        // parameters, hence the argument count of 0.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM audio_equalizer_preset order by createdTS desc", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Columns are looked up by name because SELECT * fixes no positions; a missing column
            // throws instead of silently reading the wrong field.
            int _cursorIndexOfPresetName = CursorUtil.getColumnIndexOrThrow(query, "presetName");
            int _cursorIndexOfBandlevels = CursorUtil.getColumnIndexOrThrow(query, "bandlevels");
            int _cursorIndexOfCreatedTS = CursorUtil.getColumnIndexOrThrow(query, "createdTS");
            // Presized from the row count; an empty table gives an empty list, never null.
            ArrayList<EqualizerPresetEntity> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                String string = null;
                String string2 = query.isNull(_cursorIndexOfPresetName) ? null : query.getString(_cursorIndexOfPresetName);
                if (!query.isNull(_cursorIndexOfBandlevels)) {
                    string = query.getString(_cursorIndexOfBandlevels);
                }
                arrayList.add(new EqualizerPresetEntity(string2, string, query.getLong(_cursorIndexOfCreatedTS)));
            }
            return arrayList;
        } finally {
            // Runs even if reading a row throws, returning the pooled query object for reuse.
            query.close();
            acquire.release();
        }
    }

    @Override
    public void deletePreset(String name) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeletePreset.acquire();
        // A null name is bound as NULL, and presetName = NULL is never true in SQL, so nothing is
        // deleted.
        if (name == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, name);
        }
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeletePreset.release(acquire);
        }
    }

    @Override
    public void renamePreset(String oldname, String newname) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfRenamePreset.acquire();
        // The binding order is the reverse of the parameters: newname fills the SET placeholder
        // (1) and oldname the WHERE placeholder (2). For example, renamePreset("Rock", "Live")
        // sets presetName to 'Live' where it was 'Rock'.
        if (newname == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, newname);
        }
        if (oldname == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, oldname);
        }
        this.__db.beginTransaction();
        try {
            // Renames every row named oldname; when none match, including a null oldname, the call
            // changes nothing.
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfRenamePreset.release(acquire);
        }
    }
}
