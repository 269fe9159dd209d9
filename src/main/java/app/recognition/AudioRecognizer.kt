package app.recognition

import kotlinx.coroutines.runBlocking
import java.net.URL
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Consumes the recorded audio queued by RecorderCallback on its own thread and runs the primary
 * engine (searchShazam) on each clip, reporting to [callback]. One instance for the process.
 */
class AudioRecognizer private constructor() {

    interface RecognizerListener {
        fun onResult(title: String?, artwork: URL?, artist: String?)
        fun onFailure(code: Int)
    }

    var callback: RecognizerListener? = null

    /** The recording that feeds the queue; null once a run has ended. */
    var recorder: Any? = null
    val done = AtomicBoolean(false)
    val queue: BlockingQueue<ByteArray> = LinkedBlockingQueue()

    init {
        Thread({
            while (true) {
                val audio = queue.take()
                val listener = callback ?: continue
                try {
                    runBlocking { searchShazam(audio, DEVELOPER_TOKEN, listener) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    listener.onFailure(-2)
                }
            }
        }, "AudioRecognizer").apply { isDaemon = true }.start()
    }

    companion object {
        /** No ShazamKit developer token ships with the app. */
        private const val DEVELOPER_TOKEN = ""

        @JvmField
        var instance: AudioRecognizer? = AudioRecognizer()

        @JvmStatic
        fun getInstance(): AudioRecognizer? = instance
    }
}
