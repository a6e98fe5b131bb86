package app.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import u0.l_2;
import u0.m_2;
import x0.k_2;

public final class EqualizerPresetDaoImpl implements EqualizerPresetDao {
    private final RoomDatabase __db;
    private final u0.g_2<EqualizerPresetEntity> __insertionAdapterOfEqualizerPresetEntity;
    private final m_2 __preparedStmtOfRenamePreset;
    private final m_2 __preparedStmtOfDeletePreset;

    public EqualizerPresetDaoImpl(RoomDatabase __db2) {
        this.__db = __db2;
        this.__insertionAdapterOfEqualizerPresetEntity = new u0.g_2<EqualizerPresetEntity>(__db2) {
     @Override
     public String d() {
         // A conflicting row is replaced instead of failing the insert. Placeholders 1 to 3 follow
         // the column list order.
         return "INSERT OR REPLACE INTO `audio_equalizer_preset` (`presetName`,`bandlevels`,`createdTS`) VALUES (?,?,?)";
     }

     @Override
     public void g(k_2 statement, EqualizerPresetEntity equalizerpresetentity) {
         // A null name or band string is bound as SQL NULL rather than skipped.
         if (equalizerpresetentity.getPresetName() == null) {
             statement.w(1);
         } else {
             statement.n(1, equalizerpresetentity.getPresetName());
         }
         if (equalizerpresetentity.getBandLevels() == null) {
             statement.w(2);
         } else {
             statement.n(2, equalizerpresetentity.getBandLevels());
         }
         statement.O(3, equalizerpresetentity.getCreatedTS());
     }
 };
        this.__preparedStmtOfRenamePreset = new m_2(__db2) {
     @Override
     public String d() {
         // The new name is placeholder 1 and the old name is placeholder 2, and renamePreset binds
         // them in that order.
         return "UPDATE audio_equalizer_preset set presetName=? where presetName=?";
     }
 };
        this.__preparedStmtOfDeletePreset = new m_2(__db2) {
     @Override
     public String d() {
         return "DELETE FROM audio_equalizer_preset where presetName=?";
     }
 };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertPreset(EqualizerPresetEntity equalizerpresetentity) {
        // D() is reached only if the insert returns normally, while i() in finally runs in every
        // case.
        this.__db.d();
        this.__db.e();
        try {
            this.__insertionAdapterOfEqualizerPresetEntity.i(equalizerpresetentity);
            this.__db.D();
        } finally {
            this.__db.i();
        }
    }

    @Override
    public List<EqualizerPresetEntity> getAllPresets() {
        // Newest presets come first. An empty table yields an empty list, never null.
        l_2 acquire = l_2.p("SELECT * FROM audio_equalizer_preset order by createdTS desc", 0);
        this.__db.d();
        Cursor query = w0.c_2.b(this.__db, acquire, false, null);
        try {
            // SELECT * is used, so columns are found by name and their order in the table does not
            // matter.
            int columnIndexOrThrow = w0.b_2.e(query, "presetName");
            int columnIndexOrThrow2 = w0.b_2.e(query, "bandlevels");
            int columnIndexOrThrow3 = w0.b_2.e(query, "createdTS");
            ArrayList<EqualizerPresetEntity> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                String string = null;
                String string2 = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                if (!query.isNull(columnIndexOrThrow2)) {
                    string = query.getString(columnIndexOrThrow2);
                }
                arrayList.add(new EqualizerPresetEntity(string2, string, query.getLong(columnIndexOrThrow3)));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.G();
        }
    }

    @Override
    public void deletePreset(String name) {
        this.__db.d();
        k_2 acquire = this.__preparedStmtOfDeletePreset.a();
        // A null name binds NULL, and presetName=NULL matches no row, so nothing is deleted.
        if (name == null) {
            acquire.w(1);
        } else {
            acquire.n(1, name);
        }
        this.__db.e();
        try {
            acquire.s();
            this.__db.D();
        } finally {
            this.__db.i();
            // The statement is handed back in finally even when execution throws.
            this.__preparedStmtOfDeletePreset.f(acquire);
        }
    }

    @Override
    public void renamePreset(String oldname, String newname) {
        this.__db.d();
        k_2 acquire = this.__preparedStmtOfRenamePreset.a();
        if (newname == null) {
            acquire.w(1);
        } else {
            acquire.n(1, newname);
        }
        if (oldname == null) {
            acquire.w(2);
        } else {
            acquire.n(2, oldname);
        }
        this.__db.e();
        try {
            acquire.s();
            this.__db.D();
        } finally {
            this.__db.i();
            this.__preparedStmtOfRenamePreset.f(acquire);
        }
    }
}
