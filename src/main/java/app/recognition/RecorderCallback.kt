/*
 * Feeds AudioRecorder events into a Recognizer: it keeps the latest file and audio, and marks
 * recording as stopped. It puts audio into AudioRecognizer's queue only while no outcome has been
 * reported and that recognizer has a recorder and is not done.
 */
package app.recognition

import java.io.File

class RecorderCallback(val owner: Recognizer) : AudioRecorder.RecorderListener {
    override fun onStartFailed() {
        owner.matched.set(true)
        if (owner.listener != null) {
            // A failed start is reported as code -3.
            owner.listener!!.onFailure(-3)
        }
    }

    override val isMatched: Boolean
        get() = owner.matched.get()

    override fun onFile(file: File) {
        owner.tempFile = file
    }

    override fun onAudio(audio: ByteArray?) {
        owner.audioData = audio
        if (owner.matched.get()) return
        if (audio == null) return
        val recognizer = AudioRecognizer.getInstance()
        if (recognizer != null && recognizer.recorder != null && !recognizer.done.get()) {
            try {
                recognizer.queue.put(audio)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    override fun onStop() {
        owner.recording.set(true)
    }

}
