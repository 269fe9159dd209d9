package com.music.findsong.rest

import android.annotation.SuppressLint
import androidx.annotation.Keep
import app.network.AcceptJsonInterceptor
import app.network.AllowAllHostnameVerifier
import com.music.findsong.Config
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.google.gson.GsonBuilder
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

object TikTokDownloadApiHelper {
    private val client: OkHttpClient
    private var apiService: ApiService? = null
    val baseUrlLazy = lazy(BaseUrlProvider)

    fun getApiService(): ApiService {
        if (apiService == null) {
            val gson =
                GsonBuilder().setDateFormat("MMM dd, yyyy HH:mm:ss").create()
            val retrofit = Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrlLazy.value)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            apiService = retrofit.create(ApiService::class.java)
        }
        return apiService!!
    }

    private object BaseUrlProvider : Function0<String> {
        override fun invoke(): String {
            return Config.X + ":" + Config.Y + "/"
        }
    }

    init {
        // Create a trust manager that does not validate certificate chains
        val trustAllCerts = arrayOf<TrustManager>(object : X509TrustManager {
            @SuppressLint("TrustAllX509TrustManager")
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
            }

            @SuppressLint("TrustAllX509TrustManager")
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            }

            override fun getAcceptedIssuers(): Array<X509Certificate> {
                return arrayOf()
            }
        })

        // Install the all-trusting trust manager
        val sslContext = SSLContext.getInstance("SSL")
        sslContext.init(null, trustAllCerts, SecureRandom())

        // Create an ssl socket factory with our all-trusting manager
        val sslSocketFactory = sslContext.socketFactory
        val builder = OkHttpClient.Builder()
        builder.sslSocketFactory(sslSocketFactory, (trustAllCerts[0] as X509TrustManager))
        builder.hostnameVerifier(AllowAllHostnameVerifier())
        builder.addInterceptor(AcceptJsonInterceptor())
        client = builder.build()
    }

    @Keep
    data class DataPost(
        val videoUrl: String
    )
}
