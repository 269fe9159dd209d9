package testutil

import matcher.AudioMatcher
import org.robolectric.shadows.ShadowAudioRecord
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Random

/** Robolectric's microphone (ShadowAudioRecord) as the find tests feed it. */
object Microphone {
    /** [seconds] s of the catalogue track [videoId] from [offset] s at [volume], with Gaussian noise of [noise]. */
    fun clip(videoId: String, offset: Double = 0.0, noise: Double = 0.0, seconds: Int = 10, volume: Double = 0.7): ShortArray {
        val track = AudioMatcher.readWav(Microphone::class.java.getResourceAsStream("/catalogue/media/$videoId.wav")!!)
        val random = Random(7)
        val start = (offset * 48000).toInt()
        return ShortArray(48000 * seconds) { i ->
            val s = if (start + i < track.size) track[start + i] * volume else 0.0
            (s + random.nextGaussian() * noise).toInt().coerceIn(-32768, 32767).toShort()
        }
    }

    /** The microphone hears [pcm] (PCM16), then silence. */
    fun hear(pcm: ShortArray) {
        val bytes = ByteBuffer.allocate(pcm.size * 2).order(ByteOrder.LITTLE_ENDIAN)
        bytes.asShortBuffer().put(pcm)
        var position = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offset: Int, size: Int, isBlocking: Boolean): Int {
                val n = minOf(size, bytes.capacity() - position).coerceAtLeast(0)
                System.arraycopy(bytes.array(), position, audioData, offset, n)
                java.util.Arrays.fill(audioData, offset + n, offset + size, 0)
                position += n
                return size
            }
        })
    }
}
