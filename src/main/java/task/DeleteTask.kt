package task

import app.heartbeat.FloatView
import app.network.YoutubeClient
import app.recognition.RecognizerCallback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.Locale
import model.FindState

/**
 * The app's small background jobs, by kind.
 * 9: upload a recorded clip ([a] = WAV file) to the server's /uploadaudio, answering to [b].
 * 10: show a find state ([a]) on the bubble ([b]).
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
            10 -> (b as FloatView).showState(a as FindState)
        }
    }
}
