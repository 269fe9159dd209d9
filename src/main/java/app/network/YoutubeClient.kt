package app.network

import a0.t_2
import androidx.emoji2.text.m_2
import com.applovin.exoplayer2.b.f0_2
import com.music.findsong.Config
import ii.b_2
import nd.j_2
import pi.b0_2
import pi.d_2
import qi.f
import ri.a_2
import wh.r
import wh.v_2
import java.security.cert.X509Certificate
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

object YoutubeClient {
    val executor: ExecutorService
    val client: v_2
    private var api: YoutubeRestAPI? = null
    val baseUrl: String = "${Config.X}:${Config.Y}/"

    init {
        val logging = b_2()
        // set your desired log level
        logging.b = 4
        val trustAllCerts = arrayOf<TrustManager>(object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun getAcceptedIssuers(): Array<X509Certificate> {
                return arrayOf()
            }
        })

// Install the all-trusting trust manager
        val sslContext = SSLContext.getInstance("SSL")
        sslContext.init(null, trustAllCerts, java.security.SecureRandom())
// Create an ssl socket factory with our all-trusting manager
        val sslSocketFactory = sslContext.socketFactory
        executor = Executors.newCachedThreadPool()
        val b = v_2.a_2()
        b.a(sslSocketFactory, (trustAllCerts[0] as X509TrustManager))
        // install the hostname verifier, resetting C when it changes
        val hostnameVerifier = PermissiveHostnameVerifier()
        if (hostnameVerifier != b.t) {
            b.C = null
        }
        b.t = hostnameVerifier
        b.c.add(JsonAcceptInterceptor())
        b.c.add(logging)

        client = v_2(b)
    }

    fun getApi(): YoutubeRestAPI {
        if (api == null) {
            val gsonBuilder = j_2()
            gsonBuilder.g = "MMM dd, yyyy HH:mm:ss"
            val gson = gsonBuilder.a()

            val retrofitBuilder = b0_2.b_2()
            Objects.requireNonNull(client, "client == null")
            retrofitBuilder.b = client
            Objects.requireNonNull(baseUrl, "baseUrl == null")
            val urlBuilder = r.a_2()
            urlBuilder.e(null, baseUrl)
            retrofitBuilder.a(urlBuilder.b())
            retrofitBuilder.d.add(a_2(gson))
            retrofitBuilder.e.add(f())
            api = retrofitBuilder.b().b(YoutubeRestAPI::class.java)
        }
        return api!!
    }

    fun searchAsync(query: String?, callback: d_2?) {
        executor.submit(t_2(8, query, callback))
    }

    fun submitStreamsRequest(videoId: String?, callback: d_2) {
        executor.submit(f0_2(videoId, callback))
    }

    fun runCallback(callback: d_2?) {
        executor.submit(m_2(callback, 14))
    }
}
