package app.adapter

import app.databinding.ItemVideoTrendingBinding
import app.viewholder.TrendingVideoViewHolder
import com.bumptech.glide.Glide
import com.music.findsong.FindSongApplication
import com.music.findsong.db.obj.YouTubeChannel
import unnamed.PlaylistItemUtils
import pi.a0_2
import pi.b_2
import pi.d_2

/**
 * Loads the channel avatar into the binding captured when the request was made.
 */
class YouTubeChannelCallback(
    val holder: TrendingVideoViewHolder,
    val binding: ItemVideoTrendingBinding
    ) : d_2<YouTubeChannel> {

    override fun b(call: b_2<YouTubeChannel>, response: a0_2<YouTubeChannel>) {
        // The avatar loads only when response.a() is true, body b is non-null, and the holder's
        // current binding has an avatar view.
        if (response.a()) {
            response.b?.let { youTubeChannel ->
                holder.binding?.let { item ->
                    if (item.avatar != null) {
                        val uploaderImageUrl: String? = PlaylistItemUtils.avatarOf(youTubeChannel)
                        val app = FindSongApplication.getInstance()
                        Glide.c(app).f(app)
                            .load(uploaderImageUrl)
                            .into(binding.avatar)
                    }
                }
            }
        }
    }

    /**
     * A failed request changes nothing on the row.
     */
    override fun a(call: b_2<YouTubeChannel>, t: Throwable) {

    }
}
