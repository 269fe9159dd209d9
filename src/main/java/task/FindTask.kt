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
 * Two small jobs of a find, by kind.
 * 9: upload a recorded clip ([value] = WAV file) to the server's /uploadaudio, answering to [receiver].
 * 10: show a find state ([value]) on the bubble ([receiver]).
 */
class FindTask(private val kind: Int, private val value: Any?, private val receiver: Any?) : Runnable {
    override fun run() {
        when (kind) {
            9 -> {
                val file = value as File
                val part = MultipartBody.Part.createFormData(
                    "audio", file.name, RequestBody.create(MediaType.parse("audio/wav"), file))
                YoutubeClient.getApi().uploadAudio(Locale.getDefault().country, part)
                    .enqueue(receiver as RecognizerCallback.GoogleSearchCallback)
            }
            10 -> (receiver as FloatView).showState(value as FindState)
        }
    }
}
