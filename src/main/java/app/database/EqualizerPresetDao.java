/*
 * Storage operations for named equalizer presets: saving, listing all, deleting and renaming them
 * by name.
 */
package app.database;

import java.util.List;

public interface EqualizerPresetDao {
    void insertPreset(EqualizerPresetEntity equalizerpresetentity);

    List<EqualizerPresetEntity> getAllPresets();
    
    void deletePreset(String name);
    
    void renamePreset(String oldname,String newname);
}
