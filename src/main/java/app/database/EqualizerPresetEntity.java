package app.database;

/**
 * A saved equalizer preset, one row of audio_equalizer_preset. bandLevels holds the level of each
 * band in millibels, comma-separated from the lowest band up, e.g. "300,0,-150,0,300".
 */
public final class EqualizerPresetEntity {

    private final String presetName;

    private final String bandLevels;

    private final long createdTS;

    public EqualizerPresetEntity(String presetName, String bandLevels, long createdTS) {
        this.presetName = presetName;
        this.bandLevels = bandLevels;
        this.createdTS = createdTS;
    }

    public final String getPresetName() {
        return this.presetName;
    }

    public final String getBandLevels() {
        return this.bandLevels;
    }

    public final long getCreatedTS() {
        return this.createdTS;
    }

    public static final class PresetFactory {
        private PresetFactory() {
        }

        /**
         * A preset named name with the given band levels, stamped with the current time.
         */
        public static EqualizerPresetEntity create(String name, short[] levels) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < levels.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(levels[i]);
            }
            return new EqualizerPresetEntity(name, sb.toString(), System.currentTimeMillis());
        }
    }
}
