package task

import app.network.YoutubeClient
import app.recognition.RecognizerCallback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.Locale

/**
 * The app's small background jobs, by kind.
 * 9: upload a recorded clip ([a] = WAV file) to the server's /uploadaudio, answering to [b].
 */
class DeleteTask(private val kind: Int, private val a: Any?, private val b: Any?) : Runnable {
    override fun run() {
        when (kind) {
            9 -> {
                val file = a as File
                val part = MultipartBody.Part.createFormData(
                    "audio", file.name, RequestBody.create(MediaType.parse("audio/wav"), file))
                YoutubeClient.getApi().uploadAudio(Locale.getDefault().country, part)
                    .enqueue(b as RecognizerCallback.GoogleSearchCallback)
            }
        }
    }
}
