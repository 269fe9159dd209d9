/*
 * Lists watched videos as trending-style rows and removes them one at a time. Binding sets the
 * title, uploader and duration text, and loads the thumbnail from the first available of three
 * URLs. The channel avatar comes either from a stored link or from a channel lookup answered in
 * YouTubeChannelCallback. delete drops the matching item, posts the notify on the application's
 * main scope and posts a history-changed event on EventBus.
 */
package app.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import unnamed.PlaylistActionClickListener
import app.databinding.ItemVideoTrendingBinding
import events.NewHistoryEvent as HistoryChangedEvent
import app.listeners2.ActionClickListener
import app.network.YoutubeClient
import app.viewholder.TrendingVideoViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.music.findsong.FindSongApplication
import com.music.findsong.db.obj.LocalPlaylistItem
import unnamed.PlaylistItemUtils
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class HistoryVideoAdapter(@JvmField val listener: HistoryVideoListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface HistoryVideoListener {
        fun onItemClick(playlist : LocalPlaylistItem)
        fun onItemDelete(playlist: LocalPlaylistItem)
    }

    var items: MutableList<LocalPlaylistItem> = ArrayList()

    /**
     * Only the first item with the same id is removed; with no match, the list is unchanged and no
     * event is posted. The event is posted before the queued notify runs.
     */
    fun delete(localPlaylistItem: LocalPlaylistItem) {
        var n = 0
        while (n < items.size) {
            val item = items[n]
            if (localPlaylistItem.id == item.id) {
                items.removeAt(n)
                FindSongApplication.mainScope.launch {
                    notifyItemRemoved(n)
                }
                EventBus.getDefault().post(HistoryChangedEvent())
                break
            }
            ++n
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as TrendingVideoViewHolder
        val searchItem: LocalPlaylistItem = items[position]

        item.binding?.let {
            it.tvTitle.text = searchItem.title
            it.tvInfo.text = searchItem.uploader

            // The high, default and low URLs are tried in that order, and the value is null if all
            // three are absent.
            val thumbnailUrl = searchItem.thumbnailHighUrl
                ?: searchItem.thumbnailDefaultUrl
                ?: searchItem.thumbnailLowUrl

            if (PlaylistItemUtils.isValidContext(item.itemView.context)) {
                item.itemView.context.let { context ->
                    Glide.with(context).load(thumbnailUrl).into(it.thumbnail)
                    // channelImage first gets uploaderAvatar here, and the stored link or the
                    // channel lookup below may then replace it.
                    Glide.with(context).load(searchItem.uploaderAvatar).into(it.channelImage)
                }
            }
            it.tvTime.text = searchItem.duration

            // Glide's into returns a non-null target, so this value is null only when there is no
            // stored link or no avatar view.
            val targetUploaderAvatar = if (searchItem.uploaderAvatarLink != null && it.channelImage != null) {
                val application = FindSongApplication.getInstance()
                val requestManager = Glide.with(application)
                requestManager.asDrawable()
                    .load(searchItem.uploaderAvatarLink)
                    .into(it.channelImage)
            } else {
                null
            }

            // Without a stored avatar link, the avatar comes from the channel lookup.
            if (targetUploaderAvatar == null) {
                YoutubeClient.fetchChannelInfo(
                    searchItem.uploaderAvatar,
                    YouTubeChannelCallback(item, it)
                )
            }
        }

        // Each listener holds this adapter and the bound item, so a recycled row acts on its
        // current item.
        item.itemView.setOnClickListener(ActionClickListener(2, this, searchItem))
        item.binding?.icMore?.setOnClickListener(PlaylistActionClickListener(4, this, searchItem))
    }

    /**
     * Every row shares one view type and one layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TrendingVideoViewHolder(
            ItemVideoTrendingBinding.inflate(
                LayoutInflater.from(parent.context), parent
            )
        )
    }
}
