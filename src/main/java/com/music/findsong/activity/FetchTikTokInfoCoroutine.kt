/*
 * Sends a TikTok link to the download API and acts on the reply. invoke moves the blocking
 * execute() call onto the IO dispatcher, and fetch turns the reply into info or null. Either way
 * it then hops to the activity's mainScope and posts a DialogDismissRunnable on the main looper.
 * With info, it opens FindSongFromTikTokActivity with the info as JSON and finishes the
 * TikTokActivity; without info, it shows the error string as a toast.
 */
package com.music.findsong.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.music.findsong.FindSongApplication
import com.music.findsong.model.TiktokVideoInfo
import com.music.findsong.rest.TikTokDownloadApiHelper
import com.smart.music.tools.songfinder.R
import app.dialog.DialogDismissRunnable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.gson.Gson
import java.net.HttpURLConnection

class FetchTikTokInfoCoroutine(val url: String, val activity: TikTokActivity) : suspend (CoroutineScope) -> Unit {
    /** Launched as a coroutine by the Java click listener; the request goes out on the IO dispatcher. */
    override suspend fun invoke(scope: CoroutineScope) = withContext(Dispatchers.IO) { fetch() }

    suspend fun fetch() {
        val info: TiktokVideoInfo? = try {
            // If fetchVideoInfo returns null, the !! throws and the catch below turns that into
            // null info.
            val response = TikTokDownloadApiHelper.getApiService().fetchVideoInfo(TikTokDownloadApiHelper.DataPost(url))!!.execute()
            // Only 200 yields info. Any other value, a null body, or an exception gives null.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                response.body()?.apply {
                    // The url of the returned info is overwritten with the link that was sent.
                    url = this@FetchTikTokInfoCoroutine.url
                }
            } else {
                null
            }

        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        if (info != null) {
            activity.mainScope.launch {
                val mainHandler: Handler = Handler(Looper.getMainLooper())
                mainHandler.post(DialogDismissRunnable())
                val intent = Intent(activity, FindSongFromTikTokActivity::class.java).apply {
                    putExtra("tag_tiktok_info", Gson().toJson(info))
                }
                activity.startActivity(intent)
                // Finishing removes the input screen, so back from the result screen does not
                // return to it.
                activity.finish()
            }
        } else {
            activity.mainScope.launch {
                val mainHandler: Handler = Handler(Looper.getMainLooper())
                mainHandler.post(DialogDismissRunnable())
                FindSongApplication.showToast(activity.getString(R.string.error))
            }
        }
    }
}
