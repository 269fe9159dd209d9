/*
 * Shows media items in a RecyclerView with a native ad slot at every 16th position.
 * getItemViewType, getItemCount and onBindViewHolder share one layout rule: each group of 16
 * positions is one ad followed by up to 15 items. Because of that rule, onBindViewHolder maps a
 * position back to an item index by subtracting the ads at or before it. Ad rows call
 * AdManager.show with the small native size. Item rows load a thumbnail with Glide, show the
 * formatted duration and report clicks to the listener.
 */
package app.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.music.findsong.model.MediaItem
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import com.soldetec.libads.enums.NativeSize
import itembinding.ItemVideoBinding
import adbinding.ItemAdBinding
import unnamed.PlaylistItemUtils
import holder.ViewHolder
import util.TimeUtils
import java.util.ArrayList

open class MediaListAdapter(@JvmField val listener: OnItemClickListener) :
    RecyclerView.Adapter<ViewHolder>() {

    var items: List<MediaItem> = ArrayList()

    var activity: Activity? = null
    var adUnitId: String? = null

    // Every 16th position (starting at 0) holds a native ad (type 1), the rest are media items (type 3).
    override fun getItemViewType(position: Int): Int {
        if (position % 16 == 0) return 1
        return 3
    }

    override fun getItemCount(): Int {
        // There is one ad per started block of 15 items, plus one that is always at position 0.
        // For 16 items: 15 / 15 = 1, so the count is 1 + 16 + 1 = 18, with ads at 0 and 16. With
        // no items, (0 - 1) / 15 truncates to 0, which gives a single ad row.
        val adCount = (items.size - 1) / 15
        return adCount + items.size + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        when (viewType) {
            1 -> {
                val view = layoutInflater.inflate(R.layout.item_ad, parent, false)
                    ?: throw NullPointerException("rootView")
                return ViewHolder(ItemAdBinding(view as FrameLayout, 4))
            }

            else -> {
                val view = layoutInflater.inflate(R.layout.item_file_video, parent, false)
                // missingId follows the lookup in progress, so the exception names the view that
                // was not found.
                var missingId = R.id.iv
                val thumbnail = PlaylistItemUtils.findChildViewById(R.id.iv, view) as ShapeableImageView?
                if (thumbnail != null) {
                    missingId = R.id.tv_duration
                    val duration = PlaylistItemUtils.findChildViewById(R.id.tv_duration, view) as TextView?
                    if (duration != null) {
                        return ViewHolder(ItemVideoBinding(view as FrameLayout, thumbnail, duration))
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(missingId))
                )
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == 1) {
            // Without an activity, an ad binding or an ad unit id, the ad slot is left empty.
            if (activity == null || holder.adBinding == null || adUnitId == null) return
            AdManager.instance
                .show(activity!!, adUnitId!!, holder.adBinding!!.root as FrameLayout, NativeSize.Small)
        } else {
            // This subtracts the ads at or before this position. Position 17 has 17 / 16 + 1 = 2
            // ads before it, so it shows items[15].
            val index = position - (position / 16 + 1)
            val item = items[index]
            holder.videoBinding?.apply {
                val context = holder.itemView.context
                if (PlaylistItemUtils.isValidContext(context)) {
                    Glide.with(context).load(item.path)
                        .placeholder(R.drawable.ic_default_music_play)
                        .into(thumbnail)
                }
                duration.text = item.duration?.let { TimeUtils.formatDuration(it) }
            }
            holder.itemView.setOnClickListener {
                listener.onItemSelected(item)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemSelected(item: MediaItem)
    }
}
