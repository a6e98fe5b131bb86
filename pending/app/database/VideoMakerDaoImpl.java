package app.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

import u0.l_2;
import u0.m_2;
import x0.k_2;

public final class VideoMakerDaoImpl implements VideoMakerDao {
    private final RoomDatabase __db;
    private final u0.g_2<VideoMakerEntity> __insertionAdapterOfVideoMakerEntity;
    private final u0.f_2<VideoMakerEntity> __deletionAdapterOfVideoMakerEntity;
    private final m_2 __preparedStmtOfDeleteVideoMaker;

    public VideoMakerDaoImpl(RoomDatabase __db2) {
        this.__db = __db2;
        this.__insertionAdapterOfVideoMakerEntity = new u0.g_2<VideoMakerEntity>(__db2) {
     @Override
     public String d() {
         // nullif writes an id of 0, the default, as NULL. Any other id is written as given and
         // replaces a conflicting row.
         return "INSERT OR REPLACE INTO `VideoMaker` (`id`,`timestamp`) VALUES (nullif(?, 0),?)";
     }

     @Override
     public void g(k_2 statement, VideoMakerEntity videomakerentity) {
         statement.O(1, videomakerentity.getId());
         statement.O(2, videomakerentity.getTimestamp());
     }
 };
        this.__deletionAdapterOfVideoMakerEntity = new u0.f_2<VideoMakerEntity>(__db2) {
     @Override
     public String d() {
         return "DELETE FROM `VideoMaker` WHERE `id` = ?";
     }

     @Override
     public void g(k_2 statement, VideoMakerEntity vm) {
         statement.O(1, vm.getId());
     }
 };
        this.__preparedStmtOfDeleteVideoMaker = new m_2(__db2) {
     @Override
     public String d() {
         return "DELETE FROM VideoMaker WHERE id=?";
     }
 };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertVideoMaker(VideoMakerEntity vmentity) {
        // D() is reached only when the insert returns normally, while i() in finally always runs.
        this.__db.d();
        this.__db.e();
        try {
            this.__insertionAdapterOfVideoMakerEntity.i(vmentity);
            this.__db.D();
        } finally {
            this.__db.i();
        }
    }

    @Override
    public VideoMakerEntity getVideoMaker(long _id) {
        // Only the first matching row is read, and null is returned when no row has this id.
        l_2 acquire = l_2.p("SELECT * FROM VideoMaker where id=?", 1);
        acquire.O(1, _id);
        this.__db.d();
        Cursor query = w0.c_2.b(this.__db, acquire, false, null);
        try {
            int columnIndexOrThrow = w0.b_2.e(query, "id");
            int columnIndexOrThrow2 = w0.b_2.e(query, "timestamp");
            if (query.moveToFirst()) {
                return new VideoMakerEntity(query.getLong(columnIndexOrThrow), query.getLong(columnIndexOrThrow2));
            }
            return null;
        } finally {
            query.close();
            acquire.G();
        }
    }

    @Override
    public void deleteVideoMaker(long id) {
        this.__db.d();
        // The statement is bound before e() and handed back in finally even when execution throws.
        k_2 acquire = this.__preparedStmtOfDeleteVideoMaker.a();
        acquire.O(1, id);
        this.__db.e();
        try {
            acquire.s();
            this.__db.D();
        } finally {
            this.__db.i();
            this.__preparedStmtOfDeleteVideoMaker.f(acquire);
        }
    }
}
