package recognition

import app.recognition.AudioCapture
import app.recognition.AudioRecognizer
import app.recognition.AudioRecorder
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * One recording of [durationSec] seconds from the microphone: the clip goes to [callback] as a WAV
 * file (for the upload fallback), then the end of recording, then the audio for the recognizer.
 * A recorder that cannot start is reported through onStartFailed().
 */
class RecorderTask(val durationSec: Int, val fixNoise: Boolean) : Runnable {
    var callback: AudioRecorder.RecorderListener? = null

    override fun run() {
        val listener = callback ?: return
        AudioRecognizer.getInstance()?.recorder = this
        val audio = try {
            AudioCapture.captureAudio(durationSec.toLong(), fixNoise)
        } catch (e: Exception) {
            e.printStackTrace()
            listener.onStartFailed()
            return
        }
        try {
            val file = File.createTempFile("find_song", ".wav")
            file.writeBytes(wavHeader(audio.size) + audio)
            listener.onFile(file)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        listener.onStop()
        listener.onAudio(audio)
    }

    /** RIFF header of 48 kHz mono PCM16. */
    private fun wavHeader(dataSize: Int): ByteArray = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + dataSize).put("WAVE".toByteArray())
        .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(48000).putInt(48000 * 2)
        .putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(dataSize).array()
}
