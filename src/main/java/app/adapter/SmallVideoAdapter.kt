/*
 * Shows a list of small video rows in a RecyclerView, with native ad slots mixed into the rows and
 * an ad-only placeholder row when the list is empty. onCreateViewHolder looks up each child view
 * by hand and builds the binding. onBindViewHolder fills the title, artist, thumbnail and
 * duration, then either loads the cached uploader avatar or starts a channel request whose
 * SmallAvatarCallback stores the link on the item and fills the row later. Ads need both activity
 * and adId to be set before binding. The items list is shared with SmallAvatarCallback, which
 * checks by identity that a holder still shows its item, and delete changes it on the main scope.
 */
package app.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.Config
import unnamed.PlaylistItemUtils
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import com.soldetec.libads.enums.NativeSize

import app.databinding.ItemVideoSmallBinding
import app.fragment.SearchResultsAdapter
import app.listeners2.MultiActionClickListener
import app.network.YoutubeClient
import app.viewholder.SmallVideoViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ActionClickListener
import unnamed.PlaylistItemUtils as ViewBindingUtils

open class SmallVideoAdapter(@JvmField val listener: SmallVideoAdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read by SmallAvatarCallback, which compares the entry at the holder's position to its item
     * by reference, so replacing an item object makes pending avatar responses for it skip the
     * row.
     */
    var items: MutableList<LocalPlaylistItem>  = mutableListOf()
    /**
     * Main-thread scope, so delete changes items on the same thread that RecyclerView reads them
     * from.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main)
    /**
     * Ads load only when both adId and activity are non-null; otherwise the ad slot is still made
     * visible but nothing is shown in it.
     */
    var adId: String? = null
    var activity: Activity? = null

    /**
     * Only the first item with a matching id is removed. If nothing matches, nothing is removed
     * and no notification is sent. The search, the removal and the notification run together on the
     * main scope, where RecyclerView reads the list.
     */
    fun delete(item: LocalPlaylistItem) {
        uiScope.launch {
            val size = items.size
            // size is read once, but the loop breaks right after its single removal, so the
            // shrinking list is never indexed past its end.
            for (index in 0 until size) {
                val video = items[index]
                if(item.id == video.id){
                    items.removeAt(index)
                    notifyItemRemoved(index)
                    break
                }
            }
        }
    }

    /**
     * An empty list still reports one row, the placeholder that binds only the ad. A non-empty
     * list reports exactly items.size, so ads share rows with videos and add no rows of their own.
     */
    override fun getItemCount(): Int = if(items.isEmpty()) 1 else items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SmallVideoViewHolder
        if (items.isEmpty()) {
            if (!AdManager.instance.isPro) {
                activity?.let { adActivity ->
                    adId?.let { id ->
                        AdManager.instance.show(adActivity, id, holder.binding?.layoutAds,
                            NativeSize.Small)
                    }
                }
                // Hiding the video container leaves the placeholder showing only the ad frame.
                holder.binding?.layoutAds?.visibility = View.VISIBLE
                holder.binding?.containerAllView?.visibility = View.GONE
            }
            // Returning here avoids items[position], which would throw on the empty list.
            return
        }else {
            holder.binding?.containerAllView?.visibility = View.VISIBLE
            // Rows at a multiple of Config.SMALL_VIDEO_AD_INTERVAL get the native ad slot, including row 0;
            // pro users never do. For example, with an interval of 4, rows 0, 4 and 8 show it. An interval
            // of zero would make the modulo throw ArithmeticException.
            if (position % Config.SMALL_VIDEO_AD_INTERVAL.toInt() != 0 || AdManager.instance.isPro) {
                holder.binding?.layoutAds?.visibility = View.GONE
            } else {
                activity?.let {
                    adId?.let { it1 ->
                        AdManager.instance.show(it, it1, holder.binding?.layoutAds, NativeSize.Small)
                    }
                }
                holder.binding?.layoutAds?.visibility = View.VISIBLE
            }
        }

        // The position shouldn't exceed items size, if so we cannot access the items list
        val item = items[position]

        // Set item data
        holder.binding?.apply {
            songTitle.text = item.title
            songArtist.text = item.uploader
            // Falls back from the high to the default to the low thumbnail, and is null when all
            // three are missing.
            var videoThumbnailUrl = item.run { item.thumbnailHighUrl ?: item.thumbnailDefaultUrl ?: item.thumbnailLowUrl }
            if(PlaylistItemUtils.isValidContext(holder.itemView.context))
                holder.itemView.context.run {
                    Glide.with(holder.itemView.context).load(videoThumbnailUrl).into(albumArt)
                }
            songDuration.text = item.duration
        }
        // A non-null link means the avatar is already known, for example stored by an earlier
        // SmallAvatarCallback, so no request is made.
        val uploaderAvatarLink = item.uploaderAvatarLink
        val channelImage = holder.binding?.channelImage
        if (uploaderAvatarLink != null && channelImage != null)
        {
            if(PlaylistItemUtils.isValidContext(holder.itemView.context))
                holder.itemView.context.run {
                    Glide.with(holder.itemView.context).load(uploaderAvatarLink).into(channelImage)
                }
            holder.binding?.tvChannelName?.text = item.uploader

        }else {
            // Each bind without a cached link starts a new request. The callback stores the link
            // on the item, and it only paints the avatar and sets tvChannelName if the holder
            // still shows this same item.
            YoutubeClient.fetchChannelInfo(item.uploaderAvatar, SmallAvatarCallback(holder, item))
        }

        // Handle item clicks
        holder.binding?.containerAllView?.setOnClickListener(
            MultiActionClickListener(
                5,
                this,
                item
            )
        )
        // Both listeners get this adapter and the item bound now, so a recycled row gets new
        // listeners for its new item on its next bind.
        holder.binding?.icMore?.setOnClickListener(
            ActionClickListener(
                8,
                this,
                item
            )
        )
        // Only SearchResultsAdapter instances show the spinner, and only on the last item row.
        // The else branch clears it on recycled holders.
        if(this is SearchResultsAdapter && items.size-1 == position) {
            holder.binding?.progressCircular?.visibility = View.VISIBLE
        } else {
            holder.binding?.progressCircular?.visibility = View.GONE
        }
    }

    /**
     * Builds the binding by hand. Each child is looked up in turn, and missingId is moved to the
     * next id before each lookup, so a lookup that returns null skips the rest of the nested
     * checks and reaches the throw naming that view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_video_small, parent, false)
        // Look up every child view; the id of the first missing one is reported
        var missingId = R.id.albumArt
        val albumArt = ViewBindingUtils.findChildViewById(R.id.albumArt, view) as ImageView?
        if (albumArt != null) {
            missingId = R.id.channel_image
            val channelImage = ViewBindingUtils.findChildViewById(R.id.channel_image, view) as ShapeableImageView?
            if (channelImage != null) {
                missingId = R.id.container_all_view
                val containerAllView = ViewBindingUtils.findChildViewById(R.id.container_all_view, view) as RelativeLayout?
                if (containerAllView != null) {
                    missingId = R.id.container_text
                    // container_text is only checked for presence; it is not passed into the
                    // binding.
                    if ((ViewBindingUtils.findChildViewById(R.id.container_text, view) as LinearLayout?) != null) {
                        missingId = R.id.ic_more
                        val icMore = ViewBindingUtils.findChildViewById(R.id.ic_more, view) as ShapeableImageView?
                        if (icMore != null) {
                            missingId = R.id.layout_ads
                            val layoutAds = ViewBindingUtils.findChildViewById(R.id.layout_ads, view) as FrameLayout?
                            if (layoutAds != null) {
                                missingId = R.id.progress_circular
                                val progressCircular = ViewBindingUtils.findChildViewById(R.id.progress_circular, view) as ProgressBar?
                                if (progressCircular != null) {
                                    missingId = R.id.song_artist
                                    val songArtist = ViewBindingUtils.findChildViewById(R.id.song_artist, view) as TextView?
                                    if (songArtist != null) {
                                        missingId = R.id.song_duration
                                        val songDuration = ViewBindingUtils.findChildViewById(R.id.song_duration, view) as TextView?
                                        if (songDuration != null) {
                                            missingId = R.id.song_title
                                            val songTitle = ViewBindingUtils.findChildViewById(R.id.song_title, view) as TextView?
                                            if (songTitle != null) {
                                                missingId = R.id.tv_channel_name
                                                val tvChannelName = ViewBindingUtils.findChildViewById(R.id.tv_channel_name, view) as TextView?
                                                if (tvChannelName != null) {
                                                    // The layout root must be a LinearLayout; the cast
                                                    // throws ClassCastException otherwise.
                                                    val binding = ItemVideoSmallBinding(view as LinearLayout, albumArt,
                                                        channelImage, containerAllView, icMore, layoutAds, progressCircular,
                                                        songArtist, songDuration, songTitle, tvChannelName)
                                                    return SmallVideoViewHolder(binding)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the package-qualified name of the id, so the message names the
        // missing view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
    /**
     * Callbacks for the owner of the adapter, held in listener, each given a LocalPlaylistItem.
     */
    interface SmallVideoAdapterListener {
        fun onItemClick(video: LocalPlaylistItem)
        fun onMoreClick(video: LocalPlaylistItem)
    }
}
