/*
 * Shows trending videos in a RecyclerView, one row per video, with a big native ad slot in the
 * rows at positions 0, 8, 16 and so on for non-pro users. Binding fills the title, a combined
 * author, views and published line, the thumbnail and the duration text. It then either loads the
 * cached author avatar or starts a channel request through TrendingAvatarCallback, which stores
 * the link on the video. Subclasses turn on the last-row spinner through hasLoadMore.
 */
package app.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.music.findsong.db.obj.VideoTrendingYoutube
import unnamed.PlaylistItemUtils
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import com.soldetec.libads.enums.NativeSize

import app.databinding.ItemVideoTrendingBinding
import app.listeners2.ActionClickListener
import app.network.YoutubeClient
import util.TimeUtils
import app.viewholder.TrendingVideoViewHolder
import unnamed.ActionClickListener3

open class TrendingVideoAdapter(@JvmField val listener: TrendingVideoAdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items = mutableListOf<VideoTrendingYoutube>()
    var adId: String? = null
    var activity: Activity? = null

    /**
     * Subclasses return true to show the progress spinner on the last row while more results can
     * load.
     */
    open fun hasLoadMore() : Boolean = false

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as TrendingVideoViewHolder
        // The ad slot is part of the video row, so position counts videos: rows 0, 8 and 16 show
        // it. Every other row hides it because holders are reused.
        if (position % 8 == 0) { // Ad every 8 items
            if(!AdManager.instance.isPro){
                activity?.let {
                    adId?.let { it1 ->
                        AdManager.instance.show(it, it1, holder.binding?.layoutAds,
                            NativeSize.Big, R.layout.admob_custom_native_big,
                            R.layout.shimmer_custom_native_big)
                    }
                }
                holder.binding?.layoutAds?.visibility = View.VISIBLE

            }else {
                holder.binding?.layoutAds?.visibility = View.GONE
            }
        } else {
            holder.binding?.layoutAds?.visibility = View.GONE
        }
        val videoItem = items[position]
        holder.binding?.tvTitle?.text = videoItem.title
        // A view count of 0 shows as an empty string and a published value of -1 as N/A. Otherwise
        // the formatted count and publishedText fill the string's slots after the author.
        holder.binding?.tvInfo?.text = holder.itemView.context.getString(R.string.trending_views, videoItem.author, if(videoItem.viewCount == 0L) "" else TimeUtils.formatCount(videoItem.viewCount), if(videoItem.published == -1L ) "N/A" else videoItem.publishedText)
        holder.binding?.thumbnail?.let { Glide.with(holder.itemView).load(PlaylistItemUtils.thumbnailOf(videoItem)).into(it) }
        holder.binding?.tvTime?.text = videoItem.timeText
        val linkAuthorUrl = videoItem.linkAuthorUrl
        val channelImage = holder.binding?.channelImage
        if (linkAuthorUrl != null && channelImage != null)
        {
            if(PlaylistItemUtils.isValidContext(holder.itemView.context))
                holder.itemView.context.run {
                    Glide.with(holder.itemView.context).load(linkAuthorUrl).into(channelImage)
                }

        }else {
            // Runs on every bind while linkAuthorUrl is null, including after failed requests.
            YoutubeClient.fetchChannelInfo(videoItem.authorId, TrendingAvatarCallback(holder, videoItem))
        }
        // The else branch clears the spinner on reused holders.
        if(hasLoadMore() && items.size-1 == position) {
            holder.binding?.progress?.visibility = View.VISIBLE
        } else {
            holder.binding?.progress?.visibility = View.GONE
        }
        holder.itemView.setOnClickListener(ActionClickListener(4, this, videoItem))
        holder.binding?.icMore?.setOnClickListener(ActionClickListener3(7, this, videoItem))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return TrendingVideoViewHolder(ItemVideoTrendingBinding.inflate(inflater, parent))
    }

    interface TrendingVideoAdapterListener {
        fun onVideoClick(video: VideoTrendingYoutube)
        fun onMoreClick(video: VideoTrendingYoutube)
    }

}
