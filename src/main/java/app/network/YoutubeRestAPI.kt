/*
 * Declares the server's Retrofit endpoints for search, trending, paging, audio streams, channel
 * info, audio upload and suggestions. Each method returns an unexecuted Call that the caller
 * enqueues or executes, and Gson maps the JSON bodies to the listed model types.
 */
package app.network

import com.music.findsong.db.obj.VideoTrendingYoutube
import com.music.findsong.db.obj.YouTubeChannel
import com.music.findsong.model.AudioInfo
import com.music.findsong.model.ModelGoogleSearch
import com.music.findsong.model.NextPage
import com.music.findsong.model.VideoSearchResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import okhttp3.MultipartBody

/**
 * Paths that start with a slash resolve from the host root and replace any path in baseUrl. The
 * relative "suggestions" path resolves beneath baseUrl's path instead.
 */
interface YoutubeRestAPI {
    // search videos
    @GET("/api/search")
    @Headers("Content-Type:application/json;charset=UTF-8")
    fun searchVideos(@Query("keyword") keyword: String): Call<VideoSearchResult>

    // trending videos
    @GET("/api/trending")
    @Headers("Content-Type:application/json;charset=UTF-8")
    fun fetchTrending(@Query("location") location: String): Call<List<VideoTrendingYoutube>>

    // next page
    @POST(value = "/nextpage")
    @Headers("Content-Type:application/json;charset=UTF-8")
    fun fetchNextPage(@Body nextPage: NextPage): Call<VideoSearchResult>

    // fetch audio streams from videoId
    @GET("/streams")
    @Headers("Content-Type:application/json;charset=UTF-8")
    fun fetchStreams(@Query("videoId") videoId: String): Call<List<AudioInfo>>

    // get channel info
    @GET(value = "/api/channelInfo")
    @Headers("Content-Type:application/json;charset=UTF-8")
    fun fetchChannelInfo(@Query("channelId") channelId: String): Call<YouTubeChannel>

    /**
     * Sends the audio as one multipart part, with location as a query parameter. It sets no JSON
     * Content-Type because Retrofit supplies the multipart type.
     */
    @Multipart
    @POST("/uploadaudio")
    fun uploadAudio(@Query("location") location:String, @Part audio: MultipartBody.Part): Call<ModelGoogleSearch>

    // get search suggestions
    @GET("suggestions")
    @Headers("Content-Type:application/json;charset=UTF-8")
    fun fetchSuggestions(@Query("query") query: String): Call<List<String>>
}
