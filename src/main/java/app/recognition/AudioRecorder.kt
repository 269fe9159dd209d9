package app.recognition

import java.io.File

class AudioRecorder {
    /** What a recording tells the recognizer: failure to start, the clip's file, its audio, its end. */
    interface RecorderListener {
        fun onStartFailed()
        val isMatched: Boolean
        fun onFile(file: File)
        fun onAudio(audio: ByteArray?)
        fun onStop()
    }
}
