/*
 * Records a fixed length of mono 16-bit PCM at 48000 Hz and returns it as one byte array. fixNoise
 * selects the unprocessed microphone source instead of the voice-recognition one. The call blocks
 * until the buffer is full, reading in chunks of the minimum buffer size. It releases the
 * AudioRecord both on success and on a read failure.
 */
package app.recognition

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioFormat.CHANNEL_IN_MONO
import android.media.AudioFormat.ENCODING_PCM_16BIT
import android.media.AudioRecord
import android.media.MediaRecorder
import java.nio.ByteBuffer

object AudioCapture {
    @SuppressLint("MissingPermission")
    fun captureAudio(durationSec: Long, fixNoise: Boolean): ByteArray {
        val audioSource = if (fixNoise) MediaRecorder.AudioSource.UNPROCESSED
        else MediaRecorder.AudioSource.VOICE_RECOGNITION
        val format = AudioFormat.Builder().setChannelMask(CHANNEL_IN_MONO).setEncoding(ENCODING_PCM_16BIT).setSampleRate(48000).build()
        val record = AudioRecord.Builder().setAudioSource(audioSource).setAudioFormat(format).build()
        val sampleRate = format.sampleRate
        if (format.encoding != ENCODING_PCM_16BIT) throw IllegalArgumentException("Unsupported encoding")
        // Ten seconds gives 48000 * 2 * 10 = 960000 bytes, which is exactly the size of the
        // returned array.
        val totalBytes = (sampleRate * 2 * durationSec).toInt() // 2 bytes per 16-bit sample
        val storage = ByteBuffer.allocate(totalBytes)

        val bufferSize = AudioRecord.getMinBufferSize(sampleRate, CHANNEL_IN_MONO, ENCODING_PCM_16BIT)
        record.startRecording()

        val tmp = ByteArray(bufferSize)
        while (storage.remaining() > 0) {
            val read = record.read(tmp, 0, tmp.size)
            // A negative count is an error code (e.g. ERROR_INVALID_OPERATION, ERROR_DEAD_OBJECT):
            // no more audio will come, so the capture fails instead of waiting for it.
            if (read < 0) {
                record.release()
                throw IllegalStateException("AudioRecord.read returned $read")
            }
            val accepted = tmp.sliceArray(0 until read)
            // The last chunk is cut to the space left, so a 4000-byte read with 1000 bytes free
            // stores 1000 bytes and ends the loop. A read of 0 bytes simply loops again.
            if (accepted.size > storage.capacity() - storage.position()) storage.put(accepted, 0, storage.capacity() - storage.position())
            else storage.put(accepted)
        }

        record.release()
        return storage.array()
    }
}
