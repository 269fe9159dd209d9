package app.recognition

import com.onesignal.f3_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import java.util.Locale

suspend fun searchShazam(audio: ByteArray, mode: String, listener: AudioRecognizer.RecognizerListener) {
    val generatorResult = withContext(Dispatchers.Default, w2.b_2(1, null))
    // The cast assumes the b_2 result variant; any other variant throws ClassCastException.
    val fingerprint = (generatorResult as tf.k_2.b_2<*>).a as tf.m_2
    // The whole buffer is fed at once, stamped with the current time.
    fingerprint.b(audio, audio.size, System.currentTimeMillis())

    val signature = fingerprint.a()
    val developerToken = tf.b_2(mode)
    val catalog = tf.h_2({ developerToken }, Locale.getDefault())
    val sessionResult = x2.b_2.c.a(catalog, f3_2())
    val session = (sessionResult as tf.k_2.b_2<*>).a as tf.g_2
    val result = session.a(signature)

    handleSearchResult(result, listener)
}

private fun handleSearchResult(result: tf.d_2, listener: AudioRecognizer.RecognizerListener) {
    when (result) {
        is tf.d_2.b_2 -> {
            // Every match is reported, so the listener may receive several onResult calls. Null
            // titles or artists pass through.
            for (match in result.a) {
                val metaData = match.a
                val title = metaData["sh_title"]?.toString()
                val artist = metaData["sh_artist"]?.toString()

                var albumArtUrl: URL? = null
                val albumArtUrlString = metaData["sh_artworkURL"]?.toString()

                if (albumArtUrlString != null) {
                    // A malformed artwork URL yields null artwork instead of a failure.
                    val result = runCatching { URL(albumArtUrlString) }
                    if (result.isSuccess)
                        albumArtUrl = result.getOrNull()
                }

                listener.onResult(
                    title,
                    albumArtUrl,
                    artist
                )
            }
        }

        is tf.d_2.c_2 -> {
            // No match is reported as code -1; errors use the ordinal of descriptor.c.
            listener.onFailure(-1)
        }

        is tf.d_2.a_2 -> {
            val descriptor = result.a

            listener.onFailure(descriptor.c.ordinal)
        }
    }
}
