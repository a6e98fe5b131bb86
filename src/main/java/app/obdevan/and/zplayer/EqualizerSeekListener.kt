/*
 * Forwards the user's drags on a SeekBar2 to the playback service as one equalizer band's level,
 * converting the bar's zero-based progress back into the band's level range.
 */
package app.obdevan.and.zplayer

import app.seekbar.SeekBar2

class EqualizerSeekListener(private val playbackService: PlaybackService, private val equalizerNum: Short, private val bandLevelRange: ShortArray) : SeekBar2.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar2, progress: Int, fromUser: Boolean) {
        // Changes made from code are not forwarded, so they set no band level.
        if (fromUser) {
            // Progress is offset by bandLevelRange[0]: with bandLevelRange[0] = -1500, progress 1500 sets level 0.
            playbackService.setBandLevel(equalizerNum, (progress + bandLevelRange[0]).toShort())
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar2) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar2) {
    }

}
