/*
 * Calls YoutubeClient.fetchTrending against the started BackendServer and records the callback's
 * body and whether it ran on the main looper. Retrofit on Android posts callbacks to the main
 * looper, so the test idles that looper in a polling loop until rows arrive or ten seconds pass.
 * It then checks the thread, the order of the video ids and the first row's author and time text.
 */
package app.network

import android.os.Looper
import backend.BackendServer
import com.music.findsong.db.obj.VideoTrendingYoutube
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Trending for the device's country through the app's client, answered on the main thread. */
@RunWith(RobolectricTestRunner::class)
class YoutubeClientTest {
    @Test
    fun trendingForTheCountryArrivesOnTheMainThread() {
        BackendServer.start()
        var rows: List<VideoTrendingYoutube>? = null
        var onMain = false
        YoutubeClient.fetchTrending(object : Callback<List<VideoTrendingYoutube>> {
            override fun onResponse(call: Call<List<VideoTrendingYoutube>>, response: Response<List<VideoTrendingYoutube>>) {
                onMain = Looper.myLooper() == Looper.getMainLooper()
                rows = response.body()
            }

            // A failed call rethrows its cause inside the callback, so the error is raised while
            // the loop idles the looper, not left as null rows.
            override fun onFailure(call: Call<List<VideoTrendingYoutube>>, t: Throwable) = throw t
        })
        // Each round idles the main looper so a queued callback runs, then sleeps so the
        // background call can finish.
        val end = System.currentTimeMillis() + 10_000
        while (rows == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(onMain)
        // the catalogue's US videos, most viewed first
        assertEquals(listOf("Hb4kT9qLm2A", "Lx7pR2vNc8E", "Sv2nK8hXa6T", "Dq1zW6yHs3K"), rows!!.map { it.videoId })
        assertEquals("Harbor Music", rows!![0].author)
        assertEquals("0:12", rows!![0].timeText)
    }
}
