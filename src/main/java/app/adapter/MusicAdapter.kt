/*
 * Shows a list of songs in a RecyclerView, where each row has a cover, a number, a title, an
 * artist-and-duration line and an optional native ad slot. onCreateViewHolder inflates the row
 * layout and builds a MusicItemBinding by hand, throwing if any child view is absent.
 * onBindViewHolder then fills the row from musicList, or, when the list is empty, turns the single
 * row into an ad-only placeholder. An ad is requested only when activity and adUnitId are both set
 * and the user is not pro. Row taps go back through MusicAdapterListener, and MusicDeleteCoroutine
 * uses mainScope to post its removal notice on the main thread.
 */
package app.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.music.findsong.model.MediaItem
import com.music.findsong.Config
import unnamed.PlaylistItemUtils
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import com.soldetec.libads.enums.NativeSize

import databinding.MusicItemBinding
import viewholder.MusicViewHolder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import unnamed.PlaylistItemUtils as ViewUtils
import util.TimeUtils

class MusicAdapter(@JvmField val listener: MusicAdapterListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Main-thread scope that MusicDeleteCoroutine uses to call notifyItemRemoved after it has
     * already changed musicList.
     */
    val mainScope = CoroutineScope(Dispatchers.Main)
    @JvmField val ioScope = CoroutineScope(Dispatchers.IO)
    /**
     * Both activity and adUnitId must be non-null at bind time for an ad to be requested; if
     * either is null, the ad call is skipped and the slot stays empty.
     */
    var activity: Activity? = null
    var adUnitId: String? = null

    /**
     * Backing data for the rows; code that edits it must notify the adapter itself, as
     * MusicDeleteCoroutine does.
     */
    var musicList: MutableList<MediaItem> = mutableListOf()

    /**
     * An empty list still reports one row so the ad placeholder has a place to appear; three songs
     * give a count of three.
     */
    override fun getItemCount(): Int {
        return if (musicList.size == 0) 1 else musicList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as MusicViewHolder
        // Placeholder path: the only row shows the ad container and hides the song content.
        if (musicList.size == 0) {
            val layoutAds = viewHolder.binding?.layoutAds
            activity?.let { act ->
                adUnitId?.let { id ->
                    if (!AdManager.instance.isPro){
                        AdManager.instance.show(act, id, layoutAds, NativeSize.Small)
                    }
                }
            }
            viewHolder.binding?.layoutAds?.setVisibility(View.VISIBLE)
            viewHolder.binding?.containerAllView?.setVisibility(View.GONE)
        } else {
            // Content must be shown again because a recycled holder may have been the hidden
            // placeholder row.
            viewHolder.binding?.containerAllView?.setVisibility(View.VISIBLE)
            // A native ad is shown on every Config.MUSIC_LIST_AD_INTERVAL-th row
            if (position % Config.MUSIC_LIST_AD_INTERVAL.toInt() == 0 && !AdManager.instance.isPro) {
                // Position 0 qualifies whenever the user is not pro, so the first song row carries
                // an ad; with an interval of 5, rows 0, 5 and 10 would also carry one.
                viewHolder.binding?.layoutAds?.setVisibility(View.VISIBLE)
                val layoutAds = viewHolder.binding?.layoutAds
                activity?.let { act ->
                    adUnitId?.let { id ->
                        AdManager.instance.show(act, id, layoutAds, NativeSize.Small)
                    }
                }
            } else {
                // Hiding the slot matters for recycled holders that showed an ad at an earlier
                // position.
                viewHolder.binding?.layoutAds?.setVisibility(View.GONE)
            }
            val item = musicList[position]
            viewHolder.binding?.title?.text = item.name
            // Numbers are one-based, so position 0 shows 1.
            viewHolder.binding?.number?.setText((position + 1).toString())
            // The artist and the duration formatted by TimeUtils are joined with a bullet
            // separator.
            viewHolder.binding?.artist?.setText(item.artist + " • " + (if (item.duration != null) TimeUtils.formatDuration(item.duration!!) else null))
            viewHolder.binding?.let { binding ->
                if (PlaylistItemUtils.isValidContext(viewHolder.itemView.context)) {
                    Glide.with(viewHolder.itemView.context).load(item.thumbnailInfo)
                        .placeholder(R.drawable.ic_music_style).into(binding.cover)
                }
            }
            // Listeners are set again on every bind so that a recycled row reports the item it now
            // shows, not an earlier one.
            viewHolder.binding?.containerAllView?.setOnClickListener {
                listener.onMusicClick(item)
            }
            viewHolder.binding?.ivMore?.setOnClickListener {
                listener.onMusicMore(item)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_music, parent, false)
        // Looks up every required child; the id of the first missing one is reported
        var missingId = R.id.artist
        val artist = ViewUtils.findChildViewById(R.id.artist, view) as TextView?
        if (artist != null) {
            missingId = R.id.container_all_view
            val containerAllView = ViewUtils.findChildViewById(R.id.container_all_view, view) as LinearLayout?
            if (containerAllView != null) {
                missingId = R.id.cover
                val cover = ViewUtils.findChildViewById(R.id.cover, view) as RoundedImageView?
                if (cover != null) {
                    missingId = R.id.iv_more
                    val ivMore = ViewUtils.findChildViewById(R.id.iv_more, view) as AppCompatImageView?
                    if (ivMore != null) {
                        missingId = R.id.layout_ads
                        val layoutAds = ViewUtils.findChildViewById(R.id.layout_ads, view) as FrameLayout?
                        if (layoutAds != null) {
                            missingId = R.id.number
                            val number = ViewUtils.findChildViewById(R.id.number, view) as TextView?
                            if (number != null) {
                                missingId = R.id.title
                                val title = ViewUtils.findChildViewById(R.id.title, view) as TextView?
                                if (title != null) {
                                    // Reached only when all seven children were found; the root
                                    // must be a ConstraintLayout or the cast throws
                                    // ClassCastException.
                                    val binding = MusicItemBinding(
                                        view as ConstraintLayout,
                                        artist,
                                        containerAllView,
                                        cover,
                                        ivMore,
                                        layoutAds,
                                        number,
                                        title
                                    )
                                    return MusicViewHolder(binding)
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId holds the id of the lookup that returned null; for example, R.id.cover if
        // artist and the container were found but the cover was not.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Callbacks for a tap on the row body and on its more icon; both receive the MediaItem bound
     * to that row.
     */
    interface MusicAdapterListener {
        fun onMusicClick(item: MediaItem)
        fun onMusicMore(item: MediaItem)
    }
}
