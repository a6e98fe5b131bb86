package app.media

import app.database.EqualizerPresetDao
import app.obdevan.and.zplayer.PlaybackService

/**
 * The equalizer presets the preset screen lists: the user's saved presets (editable, from Room)
 * first, then the device's own. Holds the band count and level range of the service's equalizer
 * that the screen's bars are scaled by.
 */
class EqPresetStore {
    private val presets: MutableList<EqPreset> = ArrayList()
    private var range: ShortArray = ShortArray(2)
    private var bands = 0

    /**
     * Saved presets get ids from 1000 up so they never meet the device's preset numbers. Their
     * bands are the levels shifted to 0..max for the graph; bandsToApply keeps the levels.
     */
    fun load(dao: EqualizerPresetDao, service: PlaybackService) {
        range = service.getBandLevelRange()
        bands = service.getNumberOfBands().toInt()
        presets.clear()
        for ((i, entity) in dao.allPresets.withIndex()) {
            val levels = entity.bandLevels.split(",").filter { it.isNotBlank() }.map { it.trim().toShort() }.toShortArray()
            val shifted = ShortArray(levels.size) { (levels[it] - range[0]).toShort() }
            presets.add(EqPreset(1000 + i, entity.presetName, true, shifted, levels, range))
        }
        presets.addAll(service.getEqualizerPresets())
    }

    fun presets(): List<EqPreset> = presets

    fun presetCount(): Int = presets.size

    fun bandCount(): Int = bands

    /** Lowest band level in millibels, e.g. -1500. */
    fun minLevel(): Int = range[0].toInt()

    /** What a level adds to become bar progress: with -1500..1500, level 0 is progress 1500. */
    fun progressOffset(): Int = -range[0]
}
