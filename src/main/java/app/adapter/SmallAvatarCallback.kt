package app.adapter

import com.bumptech.glide.Glide
import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.db.obj.YouTubeChannel
import unnamed.PlaylistItemUtils

import app.viewholder.SmallVideoViewHolder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fills a row's channel avatar and name when the channel request returns, if the holder still shows
 * the item. Failed or unsuccessful responses, and empty bodies, leave the row unchanged.
 */
class SmallAvatarCallback(private val holder: SmallVideoViewHolder, private val item: LocalPlaylistItem) :
    Callback<YouTubeChannel> {
    override fun onResponse(call: Call<YouTubeChannel>, response: Response<YouTubeChannel>) {
        if (response.isSuccessful()) {
            // A successful request
            val channel = response.body()
            if (channel != null) {
                holder.binding?.let { binding ->
                    binding.channelImage.let {
                        val linkUrl = PlaylistItemUtils.avatarOf(channel)
                        // The link is stored on the item so that later binds load it directly
                        // instead of requesting again.
                        item.uploaderAvatarLink = linkUrl
                        // A holder recycled for another item meanwhile is left to that item's bind.
                        if ((holder.bindingAdapter as? SmallVideoAdapter)?.items?.getOrNull(holder.bindingAdapterPosition) !== item) return
                        if(PlaylistItemUtils.isValidContext(holder.itemView.context))
                            holder.itemView.context.run {
                                Glide.with(holder.itemView.context).load(linkUrl).into(it)
                            }
                        binding.tvChannelName.text = item.uploader
                    }
                }
            }

        }

    }

    override fun onFailure(call: Call<YouTubeChannel>, t: Throwable) {
        // An async call has failed
    }
}
