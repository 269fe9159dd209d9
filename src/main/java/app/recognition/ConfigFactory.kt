package app.recognition

import com.music.findsong.FindSongApplication
import com.music.findsong.Config

/**
 * Each invoke builds a new config. Its handler reports to callback, then cancels and releases the
 * client.
 */
class ConfigFactory(val callback: RecognitionCallback, val client: com.acrcloud.rec.ACRCloudClient) : () -> Any {
    override fun invoke(): Any {
        val config = com.acrcloud.rec.ACRCloudConfig()
        config.context = FindSongApplication.getInstance()
        config.host = Config.ACR_HOST
        config.accessKey = Config.ACR_ACCESS_KEY
        config.accessSecret = Config.ACR_ACCESS_SECRET
        val recorderConfig = config.recorderConfig
        // 48000 equals the sample rate AudioCapture records at.
        recorderConfig.rate = 48000
        recorderConfig.channels = 1
        config.acrcloudListener = AcrCloudResultHandler(callback, client)
        return config
    }
}
