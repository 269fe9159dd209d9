package app.recognition

import com.music.findsong.FindSongApplication
import com.music.findsong.Config

/**
 * Each invoke builds a new config. Its handler reports to callback, then calls a() and f() on
 * client.
 */
class ConfigFactory(val callback: RecognitionCallback, val client: j3.a_2) : () -> Any {
    override fun invoke(): Any {
        val config = j3.b_2()
        config.n = FindSongApplication.getInstance()
        config.a = Config.J
        config.b = Config.K
        config.c = Config.L
        val k = config.k
        // 48000 equals the sample rate AudioCapture records at.
        k.b = 48000
        k.a = 1
        config.d = ShazamResponseHandler(callback, client)
        return config
    }
}
