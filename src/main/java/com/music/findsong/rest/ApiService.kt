/*
 * Declares the Retrofit calls for fetching a list of ad configurations and for posting a video URL
 * to get its info. Both paths start with a slash, so Retrofit resolves them from the root of the
 * base URL's host.
 */
package com.music.findsong.rest

import com.music.findsong.model.TiktokVideoInfo
import com.music.findsong.rest.TikTokDownloadApiHelper.DataPost
import com.soldetec.libads.model.AdModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface ApiService {
    @Headers("Content-Type:application/json;charset=UTF-8")
    @GET(value = "/getConfig")
    fun getAdConfig(): Call<List<AdModel>>

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST(value = "/url")
    fun fetchVideoInfo(@Body dataPost: DataPost?): Call<TiktokVideoInfo?>?
}
