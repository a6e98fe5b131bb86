package app.host

import android.media.AudioTrack
import android.media.audiofx.AudioEffect
import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.Virtualizer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioEffect
import org.robolectric.shadows.ShadowAudioTrack
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Optional

/**
 * The device's audio output: Robolectric's AudioTrack counts every frame played as soon as it is
 * written, so a song would be over as soon as it is loaded. Here the play head moves only while
 * the track plays, at the track's sample rate, up to what was written, as a device's does.
 */
@Implements(AudioTrack::class)
class HostAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    private var played = 0L
    private var last = 0L

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        val now = System.nanoTime()
        if (track.playState == AudioTrack.PLAYSTATE_PLAYING && last != 0L) played += (now - last) * track.sampleRate / 1_000_000_000L
        last = now
        played = minOf(played, super.getPlaybackHeadPosition().toLong())
        return played.toInt()
    }

    @Implementation
    override fun flush() {
        super.flush()
        played = 0L
    }
}

/**
 * The device's audio effects (bass boost, virtualizer, reverb): a parameter never set reads as
 * zero of the size asked for, where Robolectric's always gives four bytes; bass boost and
 * virtualizer take a strength, as on a device that supports it.
 */
@Implements(AudioEffect::class)
open class HostAudioEffect : ShadowAudioEffect() {
    @RealObject
    private lateinit var effect: AudioEffect
    private var asked = 0

    @Implementation
    override fun native_getParameter(psize: Int, param: ByteArray, vsize: Int, value: ByteArray): Int {
        asked = vsize
        return super.native_getParameter(psize, param, vsize, value)
    }

    override fun getDefaultParameter(param: ByteBuffer): Optional<ByteBuffer> =
        if ((effect is BassBoost || effect is Virtualizer) && param.order(ByteOrder.nativeOrder()).getInt(0) == BassBoost.PARAM_STRENGTH_SUPPORTED)
            Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(0, 1))
        else super.getDefaultParameter(param).or { Optional.of(ByteBuffer.wrap(ByteArray(asked))) }
}

/**
 * The device's equalizer: five bands from 60 Hz to 14 kHz, each -15 to +15 dB and flat until
 * set, and a platform's presets, which set the bands when chosen; its properties are its current
 * preset and band levels.
 */
@Implements(Equalizer::class)
class HostEqualizer : HostAudioEffect() {
    @RealObject
    private lateinit var eq: Equalizer

    override fun getDefaultParameter(param: ByteBuffer): Optional<ByteBuffer> {
        val p = param.order(ByteOrder.nativeOrder())
        val out = ByteBuffer.allocate(4 + 2 * CENTERS.size).order(ByteOrder.nativeOrder())
        when (p.getInt(0)) {
            0 -> out.putShort(CENTERS.size.toShort())
            1 -> out.putShort(-1500).putShort(1500)
            3 -> out.putInt(CENTERS[p.getInt(4)])
            7 -> out.putShort(PRESETS.size.toShort())
            8 -> return Optional.of(ByteBuffer.wrap(PRESETS[p.getInt(4)].first.toByteArray().copyOf(32)))
            9 -> out.putShort(eq.currentPreset).putShort(CENTERS.size.toShort()).apply {
                for (band in CENTERS.indices) putShort(eq.getBandLevel(band.toShort()))
            }
            else -> return super.getDefaultParameter(param)
        }
        return Optional.of(ByteBuffer.wrap(out.array(), 0, out.position()).slice())
    }

    @Implementation
    override fun native_setParameter(psize: Int, param: ByteArray, vsize: Int, value: ByteArray): Int {
        val values = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder())
        when (ByteBuffer.wrap(param).order(ByteOrder.nativeOrder()).getInt(0)) {
            6 -> PRESETS[values.getShort(0).toInt()].second.forEachIndexed { band, level -> eq.setBandLevel(band.toShort(), level) }
            9 -> {
                for (band in CENTERS.indices) eq.setBandLevel(band.toShort(), values.getShort(4 + 2 * band))
                return 0
            }
        }
        return super.native_setParameter(psize, param, vsize, value)
    }

    private companion object {
        /** Centre frequencies in milliHertz. */
        val CENTERS = intArrayOf(60_000, 230_000, 910_000, 3_600_000, 14_000_000)
        /** Name and band levels in millibels. */
        val PRESETS = listOf(
            "Normal" to shortArrayOf(300, 0, 0, 0, 300),
            "Classical" to shortArrayOf(500, 300, -200, 400, 400),
            "Dance" to shortArrayOf(600, 0, 200, 400, 100),
            "Flat" to shortArrayOf(0, 0, 0, 0, 0),
            "Rock" to shortArrayOf(500, 300, -100, 300, 500),
        )
    }
}
