/*
 * Holds one shared OkHttp client and one thread pool, and builds the YoutubeRestAPI service for
 * the configured server host and port. The object's initializer builds the client once. getApi
 * creates the Retrofit service on its first call and returns the cached instance after that. Each
 * async method submits a task to the pool that gets the service, creates a call and enqueues it,
 * and results reach the given callback through the main looper.
 */
package app.network

import android.os.Handler
import android.os.Looper
import com.music.findsong.Config
import okhttp3.logging.HttpLoggingInterceptor
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.Callback
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import java.util.Locale
import java.util.Objects
import com.music.findsong.db.obj.VideoTrendingYoutube
import com.music.findsong.db.obj.YouTubeChannel
import com.music.findsong.model.NextPage
import com.music.findsong.model.VideoSearchResult
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object YoutubeClient {
    val executor: ExecutorService
    val client: OkHttpClient
    private var api: YoutubeRestAPI? = null
    /**
     * For example, SERVER_URL, then ":", then SERVER_PORT, then "/". Retrofit rejects a base URL
     * that does not end in a slash.
     */
    @JvmField val baseUrl: String = "${Config.SERVER_URL}:${Config.SERVER_PORT}/"

    init {
        val logging = HttpLoggingInterceptor()
        // set your desired log level
        logging.level = HttpLoggingInterceptor.Level.BODY
        // A cached pool reuses idle threads and creates new ones when all are busy.
        executor = Executors.newCachedThreadPool()
        val builder = OkHttpClient.Builder()
        // install the hostname verifier
        val hostnameVerifier = DefaultHostnameVerifier()
        builder.hostnameVerifier(hostnameVerifier)
        builder.addInterceptor(AcceptJsonInterceptor())
        // Interceptors run in the order added, so the logger sees each request after
        // AcceptJsonInterceptor has handled it.
        builder.addInterceptor(logging)

        client = builder.build()
    }

    fun getApi(): YoutubeRestAPI {
        if (api == null) {
            val gsonBuilder = GsonBuilder()
            gsonBuilder.setDateFormat("MMM dd, yyyy HH:mm:ss")
            val gson = gsonBuilder.create()

            val retrofitBuilder = Retrofit.Builder()
            Objects.requireNonNull(client, "client == null")
            retrofitBuilder.client(client)
            Objects.requireNonNull(baseUrl, "baseUrl == null")
            retrofitBuilder.baseUrl(HttpUrl.get(baseUrl))
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson))
            // On a device Retrofit answers on the main thread by itself; the app touches views in its callbacks.
            retrofitBuilder.callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            api = retrofitBuilder.build().create(YoutubeRestAPI::class.java)
        }
        return api!!
    }

    fun searchAsync(query: String?, callback: Callback<VideoSearchResult>?) {
        // A null query is sent as an empty keyword.
        executor.submit { getApi().searchVideos(query.orEmpty()).enqueue(callback!!) }
    }

    fun fetchChannelInfo(channelId: String?, callback: Callback<YouTubeChannel>) {
        executor.submit { getApi().fetchChannelInfo(channelId.orEmpty()).enqueue(callback) }
    }

    fun fetchTrending(callback: Callback<List<VideoTrendingYoutube>>?) {
        // Sends the default locale's country code as the location, or "US" when the locale has no
        // country.
        executor.submit { getApi().fetchTrending(Locale.getDefault().country.ifEmpty { "US" }).enqueue(callback!!) }
    }

    fun fetchNextPage(nextPage: NextPage, callback: Callback<VideoSearchResult>) {
        executor.submit { getApi().fetchNextPage(nextPage).enqueue(callback) }
    }
}
