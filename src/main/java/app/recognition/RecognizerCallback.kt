/*
 * Receives results and failures from AudioRecognizer for a Recognizer and forwards them to its
 * listener, adding fallbacks for failures. A direct result is passed through unchanged. A failure
 * reported after recording stops can retry in one of two ways. It can send the audio to the
 * ACRCloud client, whose JSON passes through AcrCloudResultHandler into AcrCloudCallback. Or it
 * can upload the temp file with FindTask, whose response reaches GoogleSearchCallback. Both nested
 * callbacks carry the original failure code, so a failed fallback reports that code. Every
 * reported outcome sets owner.matched, which stops RecorderCallback from queuing more audio.
 */
package app.recognition

import android.content.Context
import com.music.findsong.model.ModelGoogleSearch
import com.music.findsong.Config
import java.net.URL
import app.network.YoutubeClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import task.FindTask

class RecognizerCallback(val owner: Recognizer) : AudioRecognizer.RecognizerListener {
    /**
     * Handles the upload response. A successful, non-blank result string is sent as both title and
     * artist with no artwork, and anything else fails with the stored code. The temp file is
     * deleted in every case, including a network failure.
     */
    class GoogleSearchCallback(private val owner: Recognizer, private val code: Int) :
        Callback<ModelGoogleSearch> {
        override fun onFailure(call: Call<ModelGoogleSearch>, t: Throwable) {
            Recognizer.finish(owner, code)
            owner.deleteTempFile()
        }

        override fun onResponse(
            call: Call<ModelGoogleSearch>,
            response: Response<ModelGoogleSearch>
        ) {
            val body = response.body()
            val success = response.isSuccessful
            val owner = this@GoogleSearchCallback.owner
            var result = ""
            if (body != null) {
                result = body.result ?: ""
            }
            // A body whose result is null, empty or only whitespace, such as "  ", counts as no
            // match.
            if (!success || body == null || result == null || result.length <= 0 || result.isBlank()) {
                Recognizer.finish(owner, code)
            } else {
                owner.matched.set(true)
                if (owner.listener != null) {
                    owner.listener?.onResult(result, null, result)
                }
                val recognizer = AudioRecognizer.getInstance()
                recognizer?.recorder = null
            }
            owner.deleteTempFile()
        }
    }

    /**
     * Errors from the ACRCloud client are reported with the code of the first failure.
     */
    class AcrCloudCallback(private val owner: Recognizer, private val code: Int) :
        RecognitionCallback {
        /**
         * Reports without artwork, since the ACRCloud handler supplies only a title and an artist.
         */
        override fun onResult(title: String, artist: String) {
            owner.matched.set(true)
            if (owner.listener != null) {
                owner.listener!!.onResult(title, null, artist)
            }
        }

        override fun onError() {
            Recognizer.finish(owner, code)
        }
    }

    /**
     * matched is set before notifying, so RecorderCallback.onAudio stops queuing audio. The
     * recorder is then detached from AudioRecognizer.
     */
    override fun onResult(title: String?, artwork: URL?, artist: String?) {
        owner.matched.set(true)
        if (owner.listener != null) {
            owner.listener!!.onResult(title, artwork, artist)
        }
        val recognizer = AudioRecognizer.getInstance()
        recognizer?.recorder = null
    }

    /**
     * Fallback only runs after recording has stopped; failures arriving earlier are dropped. When
     * Config.ACR_ON_NO_MATCH is set, raw audio goes to the ACRCloud client. Otherwise the temp file is uploaded when
     * Config.UPLOAD_ON_NO_MATCH is set, and in every other case the failure is reported directly.
     */
    override fun onFailure(code: Int) {
        if (owner.recording.get()) {
            if (Config.ACR_ON_NO_MATCH) {
                // audioData is the last array passed to RecorderCallback.onAudio, which keeps
                // storing it even after a match.
                val audioData = owner.audioData
                if (audioData != null) {
                    val callback = AcrCloudCallback(owner, code)
                    val client = com.acrcloud.rec.ACRCloudClient()
                    // lazy only wraps the factory: reading value builds the config at once, with
                    // its handler bound to callback and to this client.
                    val managed = lazy(ConfigFactory(callback, client))
                    val config = managed.value as com.acrcloud.rec.ACRCloudConfig?
                    var started = false
                    // started becomes true only when config is non-null and either recogtype is
                    // not 4 or dbPath is set.
                    synchronized(client) {
                        if (config != null) {
                            // Releases a client already marked as initialized before its config is
                            // replaced.
                            if (client.mIsInit) {
                                client.release()
                            }
                            // 16 has one set bit, so this sets 1 channel, the same mono value
                            // ConfigFactory already set.
                            config.recorderConfig.channels = Integer.bitCount(16)
                            com.acrcloud.rec.utils.ACRCloudLogger.logDir = config.logDir
                            client.mConfig = config
                            client.mConfigCopy = config.clone()
                            // A non-empty auto key, secret or host overrides only the clone; config
                            // keeps its own values.
                            if (config.accessKeyAuto != null && config.accessKeyAuto != "") {
                                client.mConfigCopy.accessKey = config.accessKeyAuto
                            }
                            if (config.accessSecretAuto != null && config.accessSecretAuto != "") {
                                client.mConfigCopy.accessSecret = config.accessSecretAuto
                            }
                            if (config.hostAuto != null && config.hostAuto != "") {
                                client.mConfigCopy.host = config.hostAuto
                            }
                            // The id is cached in the "acrcloud" preferences under "id".
                            // getDeviceId() is called only when it is missing, and an empty result is
                            // not stored.
                            var userID: String? = ""
                            try {
                                val context: Context? = client.mConfig.context
                                if (context != null) {
                                    val sp =
                                        context.getSharedPreferences("acrcloud", Context.MODE_PRIVATE)
                                    userID = sp.getString("id", "")
                                    try {
                                        if (userID.isNullOrEmpty()) {
                                            userID = client.getDeviceId()
                                            if (!userID.isNullOrEmpty()) {
                                                val e = sp.edit()
                                                e.putString("id", userID)
                                                // commit() writes synchronously while the client's
                                                // lock is held.
                                                e.commit()
                                            }
                                        }
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } catch (e2: java.lang.Exception) {
                                e2.printStackTrace()
                            }
                            // userID stays empty when there is no context or the preference lookup
                            // throws. It becomes null when getDeviceId() returns null.
                            client.mUserId = userID
                            if (config.isDebug) {
                                client.enableDebugLog()
                            }
                            val recogtype = client.mConfig.recognizerType
                            if (recogtype != 4 || client.mConfig.dbPath != null) {
                                // Type 1 gets the remote recognizer; any other accepted type,
                                // including 4 with a dbPath, gets the local one.
                                if (recogtype == 1) {
                                    client.mRecognizer = com.acrcloud.rec.recognizer.ACRCloudRecognizerRemoteImpl(config, client)
                                } else {
                                    client.mRecognizer = com.acrcloud.rec.recognizer.ACRCloudRecognizerLocalImpl(config, client)
                                }
                                if (config.logDir != null && config.logDir != "") {
                                    com.acrcloud.rec.utils.ACRCloudLogger.logDir = config.logDir
                                }
                                // Pre-recording starts only when a reserved record buffer is
                                // configured.
                                if (client.mConfig.recorderConfig.reservedRecordBufferMS > 0) {
                                    client.startPreRecord()
                                }
                                client.mIsInit = true
                                started = true
                            }
                        }
                    }
                    if (started) {
                        // Audio is handed over only for type 1. An exception there is logged and
                        // startRecognize() still runs.
                        if (client.mConfig.recognizerType == 1 && client.mRecognizer != null) {
                            try {
                                client.mRecognizer.recognize(audioData)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        client.startRecognize()
                    } else {
                        // Initialization did not happen, so the original failure code is reported
                        // through finish.
                        callback.onError()
                    }
                } else {
                    // Without captured audio there is nothing to send, so the failure is reported
                    // as it is.
                    Recognizer.finish(owner, code)
                }
            } else {
                val file = owner.tempFile
                if (file != null && Config.UPLOAD_ON_NO_MATCH) {
                    val callback = GoogleSearchCallback(owner, code)
                    // The upload runs on YoutubeClient.executor, and GoogleSearchCallback deletes
                    // the temp file once it answers.
                    val task = FindTask(9, file, callback)
                    YoutubeClient.executor.submit(task)
                } else {
                    Recognizer.finish(owner, code)
                }
            }
        }
    }
}
