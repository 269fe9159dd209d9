/*
 * Paints a trending row's channel avatar when the channel request returns, and stores the link on
 * the video so later binds skip the request. Unsuccessful or failed responses and empty bodies
 * change nothing.
 */
package app.adapter

import com.bumptech.glide.Glide
import com.music.findsong.db.obj.VideoTrendingYoutube
import com.music.findsong.db.obj.YouTubeChannel
import unnamed.PlaylistItemUtils

import app.viewholder.TrendingVideoViewHolder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TrendingAvatarCallback(private val holder: TrendingVideoViewHolder, private val video: VideoTrendingYoutube) :
    Callback<YouTubeChannel> {
    override fun onResponse(call: Call<YouTubeChannel>, response: Response<YouTubeChannel>) {
        if (response.isSuccessful()) {
            // A successful request
            val channel = response.body()
            if (channel != null) {
                holder.binding?.let {
                    // The inner it is the channel image view, the target Glide loads into below.
                    it.channelImage?.let {
                        val linkUrl = PlaylistItemUtils.avatarOf(channel)
                        // Stored before the recycle check, so even a response for a rebound holder
                        // still saves the link for the video's next bind.
                        video.linkAuthorUrl = linkUrl
                        // A holder recycled for another video meanwhile is left to that video's bind.
                        if ((holder.bindingAdapter as? TrendingVideoAdapter)?.items?.getOrNull(holder.bindingAdapterPosition) !== video) return
                        if(PlaylistItemUtils.isValidContext(holder.itemView.context))
                            holder.itemView.context.run {
                                Glide.with(holder.itemView.context).load(linkUrl).into(it)
                            }
                    }
                }
            }

        }

    }

    /**
     * Nothing is stored on failure, so the next bind of this video finds linkAuthorUrl null and
     * requests again.
     */
    override fun onFailure(call: Call<YouTubeChannel>, t: Throwable) {
        // An async call has failed
    }
}
