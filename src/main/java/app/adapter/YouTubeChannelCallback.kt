/*
 * Loads a channel's avatar into a video row when the asynchronous Retrofit channel lookup answers.
 */
package app.adapter

import app.databinding.ItemVideoTrendingBinding
import app.viewholder.TrendingVideoViewHolder
import com.bumptech.glide.Glide
import com.music.findsong.FindSongApplication
import com.music.findsong.db.obj.YouTubeChannel
import unnamed.PlaylistItemUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class YouTubeChannelCallback(
    val holder: TrendingVideoViewHolder,
    val binding: ItemVideoTrendingBinding
    ) : Callback<YouTubeChannel> {

    override fun onResponse(call: Call<YouTubeChannel>, response: Response<YouTubeChannel>) {
        // The avatar loads only when the call succeeds with a non-null body, and the holder's
        // current binding has an avatar view.
        if (response.isSuccessful) {
            response.body()?.let { youTubeChannel ->
                holder.binding?.let { item ->
                    if (item.channelImage != null) {
                        // PlaylistItemUtils.avatarOf picks the URL from the channel, and the load
                        // targets the binding captured when the request was made.
                        val uploaderImageUrl: String? = PlaylistItemUtils.avatarOf(youTubeChannel)
                        val app = FindSongApplication.getInstance()
                        // Loading through the application context ties the request to the
                        // application's lifecycle rather than to a screen.
                        Glide.with(app)
                            .load(uploaderImageUrl)
                            .into(binding.channelImage)
                    }
                }
            }
        }
    }

    /**
     * Failed lookups are ignored, and the avatar stays as it was.
     */
    override fun onFailure(call: Call<YouTubeChannel>, t: Throwable) {

    }
}
