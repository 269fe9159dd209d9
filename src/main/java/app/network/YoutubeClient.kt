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
    @JvmField val baseUrl: String = "${Config.SERVER_URL}:${Config.SERVER_PORT}/"

    init {
        val logging = HttpLoggingInterceptor()
        // set your desired log level
        logging.level = HttpLoggingInterceptor.Level.BODY
        executor = Executors.newCachedThreadPool()
        val b = OkHttpClient.Builder()
        // install the hostname verifier, resetting C when it changes
        val hostnameVerifier = AllowAllHostnameVerifier()
        b.hostnameVerifier(hostnameVerifier)
        b.addInterceptor(AcceptJsonInterceptor())
        b.addInterceptor(logging)

        client = b.build()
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
        executor.submit { getApi().searchVideos(query.orEmpty()).enqueue(callback!!) }
    }

    fun submitStreamsRequest(videoId: String?, callback: Callback<YouTubeChannel>) {
        executor.submit { getApi().fetchChannelInfo(videoId.orEmpty()).enqueue(callback) }
    }

    fun runCallback(callback: Callback<List<VideoTrendingYoutube>>?) {
        executor.submit { getApi().fetchTrending(Locale.getDefault().country.ifEmpty { "US" }).enqueue(callback!!) }
    }

    fun loadPlaylist(nextPage: NextPage, callback: Callback<VideoSearchResult>) {
        executor.submit { getApi().fetchNextPage(nextPage).enqueue(callback) }
    }
}
