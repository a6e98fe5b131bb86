package app.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import u0.f_2;
import u0.g_2;
import u0.l_2;
import w0.b_2;
import w0.c_2;
import x0.k_2;

public final class MediaMetadataDaoImpl implements MediaMetadataDao {
    private final RoomDatabase __db;
    private final g_2<MediaMetadataEntity> __insertionAdapterOfMediaMetadataEntity;
    private final f_2<MediaMetadataEntity> __deletionAdapterOfMediaMetadataEntity;

    public MediaMetadataDaoImpl(RoomDatabase __db2) {
        this.__db = __db2;
        this.__insertionAdapterOfMediaMetadataEntity = new g_2<MediaMetadataEntity>(__db2) {
     @Override
     public String d() {
         // Placeholders follow the column order k, metadata, createdDate. A conflicting row is
         // replaced rather than failing.
         return "INSERT OR REPLACE INTO `media_metadata` (`k`,`metadata`,`createdDate`) VALUES (?,?,?)";
     }

     @Override
     public void g(k_2 statement, MediaMetadataEntity mediametadataentity) {
         if (mediametadataentity.getKey() == null) {
             statement.w(1);
         } else {
             statement.n(1, mediametadataentity.getKey());
         }
         if (mediametadataentity.getMetadata() == null) {
             statement.w(2);
         } else {
             statement.n(2, mediametadataentity.getMetadata());
         }
         statement.O(3, mediametadataentity.getCreatedDate());
     }
 };
        this.__deletionAdapterOfMediaMetadataEntity = new f_2<MediaMetadataEntity>(__db2) {
     @Override
     public String d() {
         return "DELETE FROM `media_metadata` WHERE `k` = ?";
     }

     @Override
     public void g(k_2 statement, MediaMetadataEntity mediametadataentity) {
         // A null key binds NULL, and k = NULL matches no row, so nothing is deleted.
         if (mediametadataentity.getKey() == null) {
             statement.w(1);
         } else {
             statement.n(1, mediametadataentity.getKey());
         }
     }
 };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertMetadata(MediaMetadataEntity mediametadataentity) {
        this.__db.d();
        this.__db.e();
        try {
            this.__insertionAdapterOfMediaMetadataEntity.i(mediametadataentity);
            this.__db.D();
        } finally {
            this.__db.i();
        }
    }

    @Override
    public MediaMetadataEntity getMetadata(String key) {
        MediaMetadataEntity _result;
        // A null key binds NULL, and k = NULL never matches, so the result is null.
        l_2 acquire = l_2.p("SELECT k, metadata, createdDate FROM media_metadata where k = ?", 1);
        if (key == null) {
            acquire.w(1);
        } else {
            acquire.n(1, key);
        }
        this.__db.d();
        Cursor query = c_2.b(this.__db, acquire, false, null);
        try {
            // Columns are selected explicitly in the order k, metadata, createdDate
            if (query.moveToFirst()) {
                String string = null;
                String string2 = query.isNull(0) ? null : query.getString(0);
                if (!query.isNull(1)) {
                    string = query.getString(1);
                }
                _result = new MediaMetadataEntity(string2, string, query.getLong(2));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            query.close();
            acquire.G();
        }
    }

    @Override
    public LiveData<MediaMetadataEntity> observeMetadata(String key) {
        // Unlike getMetadata, this selects all columns, so call() looks each column up by name.
        final l_2 acquire = l_2.p("SELECT * FROM media_metadata where k = ?", 1);
        if (key == null) {
            acquire.w(1);
        } else {
            acquire.n(1, key);
        }
        return this.__db.l().e(new String[]{"media_metadata"}, false, new Callable<MediaMetadataEntity>() {
     @Override
     protected void finalize() {
         acquire.G();
     }

     @Override
     public MediaMetadataEntity call() {
         Cursor query = c_2.b(MediaMetadataDaoImpl.this.__db, acquire, false, null);
         try {
             int columnIndexOrThrow = b_2.e(query, "k");
             int columnIndexOrThrow2 = b_2.e(query, "metadata");
             int columnIndexOrThrow3 = b_2.e(query, "createdDate");
             if (query.moveToFirst()) {
                 return new MediaMetadataEntity(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.getLong(columnIndexOrThrow3));
             }
             return null;
         } finally {
             query.close();
         }
     }
 });
    }
}
