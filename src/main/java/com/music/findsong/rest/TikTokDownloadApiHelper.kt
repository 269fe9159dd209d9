/*
 * Builds one shared OkHttpClient when the object initializes, then creates the Retrofit ApiService
 * on first use. The base URL is Config's server URL, a colon, the port and a trailing slash, and a
 * lazy computes it only once.
 */
package com.music.findsong.rest

import androidx.annotation.Keep
import app.network.AcceptJsonInterceptor
import app.network.DefaultHostnameVerifier
import com.music.findsong.Config
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.google.gson.GsonBuilder

object TikTokDownloadApiHelper {
    private val client: OkHttpClient
    private var apiService: ApiService? = null
    val baseUrlLazy = lazy(BaseUrlProvider)

    /**
     * Later calls return the cached instance, so the base URL and the Gson date pattern stay fixed
     * after the first call.
     */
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
            return Config.SERVER_URL + ":" + Config.SERVER_PORT + "/"
        }
    }

    init {
        val builder = OkHttpClient.Builder()
        builder.hostnameVerifier(DefaultHostnameVerifier())
        builder.addInterceptor(AcceptJsonInterceptor())
        client = builder.build()
    }

    /**
     * Request body for fetchVideoInfo, which the Gson converter sends as a JSON object with one
     * videoUrl field.
     */
    @Keep
    data class DataPost(
        val videoUrl: String
    )
}
