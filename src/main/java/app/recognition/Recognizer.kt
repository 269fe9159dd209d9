/*
 * Holds the state shared by one recognition run: the listener, the recorded temp file, the raw
 * audio and two flags. matched starts true and is set again on every reported outcome. recording
 * turns true once recording stops.
 */
package app.recognition

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class Recognizer {
    var listener: AudioRecognizer.RecognizerListener? = null
    var tempFile: File? = null
    var audioData: ByteArray? = null
    val matched = AtomicBoolean(true)
    val recording = AtomicBoolean(false)

    companion object {
        @JvmField
        val executor: ExecutorService = Executors.newSingleThreadExecutor()

        var instance: Recognizer? = null
        // Reports code as a failure and detaches the recorder from AudioRecognizer.
        fun finish(owner: Recognizer, code: Int) {
            owner.matched.set(true)
            if (owner.listener != null) {
                owner.listener!!.onFailure(code)
            }
            val recognizer = AudioRecognizer.getInstance()
            recognizer?.recorder = null
        }
    }

    fun deleteTempFile() {
        if (tempFile == null) {
            return
        }
        if (tempFile!!.exists()) {
            tempFile!!.delete()
        }
        tempFile = null
    }
}
