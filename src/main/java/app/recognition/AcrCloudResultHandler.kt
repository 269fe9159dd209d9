/*
 * Parses an ACRCloud recognition result into a title and an artist for a RecognitionCallback, then
 * tears down the client that produced it. Only a status code of 0 with a non-empty metadata.music
 * array leads to onResult. A null response, any other code, a missing music entry or a
 * JSONException leads to onError. Every call ends by clearing the recognizer and then cancelling
 * and releasing the client.
 */
package app.recognition

import android.util.Log
import org.json.JSONException
import org.json.JSONObject

class AcrCloudResultHandler(val listener: RecognitionCallback, val client: com.acrcloud.rec.ACRCloudClient) : com.acrcloud.rec.IACRCloudListener {
    override fun onResult(response: com.acrcloud.rec.ACRCloudResult?) {

        val json = response?.result
        if (response != null && json != null) {
            try {
                val root = JSONObject(json)
                val status = root.getJSONObject("status")
                val statusCode = status.getInt("code")
                if (statusCode == 0) { // success
                    val metadata = root.getJSONObject("metadata")
                    if (metadata.has("music")) {
                        val musicArray = metadata.getJSONArray("music")
                        if (musicArray.length() > 0) {
                            // Only the first music entry and its first artist are used. An empty
                            // artists array makes JSONArray.get throw a JSONException, which is
                            // reported as an error.
                            val music = musicArray[0] as JSONObject
                            val title = music.getString("title")
                            val artistArray = music.getJSONArray("artists")
                            val artistObj = artistArray[0] as JSONObject
                            val artist = artistObj.getString("name")
                            listener.onResult(title, artist)
                        } else listener.onError()
                    } else listener.onError()
                } else {
                    listener.onError()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                listener.onError()
            }
        } else {
            listener.onError()
        }

        // Runs after every outcome. A failure while clearing the recognizer is logged and does not
        // stop cancel() and release().
        Log.d("XXXX", "onCancel")
        try {
            if (client.mRecognizer != null) {
                client.mRecognizer.clear()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        client.cancel()
        client.release()
    }

    override fun onCancel() {

    }
}
