/*
 * Shows the playlist history as RecyclerView rows, and each row can carry a native ad in its own
 * layout_ads slot. With no playlists the adapter still reports one row, which hides the playlist
 * container and shows only the ad. Otherwise row i binds playlists[i] and shows an ad at
 * intervals. activity and adPlacement must be set before binding for AdManager to fill the slot.
 * Removal runs through removeItem and DeleteHistoryCoroutine, which edit playlists at once and
 * post the notify on mainScope.
 */
package app.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import unnamed.ActionClickListener3
import app.common.IndexedClickListener
import app.databinding.ItemHistoryBinding
import app.viewholder.HistoryViewHolder
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import com.music.findsong.Config
import unnamed.PlaylistItemUtils
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import com.soldetec.libads.enums.NativeSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class HistoryAdapter(@JvmField val listener: HistoryListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface HistoryListener {
        fun onItemClick(playlist : LocalPlaylistWithVideos)
        fun moreItemClick(playlist: LocalPlaylistWithVideos)
    }

    /**
     * Both activity and adPlacement must be non-null for AdManager.show to run; if either is null,
     * the ad slot is still made visible but nothing is requested for it.
     */
    var activity: Activity? = null
    var adPlacement: String? = null
    /**
     * Row positions equal list indices, because ads sit inside a playlist row rather than in rows
     * of their own.
     */
    var playlists = mutableListOf<LocalPlaylistWithVideos>()

    /**
     * DeleteHistoryCoroutine posts its notify through mainScope after changing playlists.
     */
    val mainScope = CoroutineScope(Dispatchers.Main)
    val ioScope = CoroutineScope(Dispatchers.IO)

    // An empty history still shows one row, which holds the ad.
    override fun getItemCount(): Int {
        if (playlists.size == 0) {
            return 1
        }
        return playlists.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val hold = holder as HistoryViewHolder
        // This branch is the single ad-only row that getItemCount reports for an empty list.
        if (playlists.size == 0) {
            val adLayout = hold.binding?.adLayout
            activity?.let { activity ->
                adPlacement?.let { placement ->
                    AdManager.instance.show(activity, placement, adLayout, NativeSize.Small)
                }
            }
            hold.binding?.adLayout?.visibility = View.VISIBLE
            hold.binding?.container?.visibility = View.GONE
        } else {
            hold.binding?.container?.visibility = View.VISIBLE
            // Position 0 always qualifies, because 0 % n == 0. Later rows qualify at multiples of
            // Config.HISTORY_AD_INTERVAL. If it is 0, the modulo throws ArithmeticException. Pro users never see
            // these ads.
            val showAd: Boolean = position % Config.HISTORY_AD_INTERVAL.toInt() == 0
                    && !AdManager.instance.isPro
            // With an interval of 3 and a non-Pro user, rows 0, 3 and 6 show an ad together with
            // their playlist. Both branches set the slot's visibility, because a recycled holder
            // may still have it visible from an earlier row.
            if (showAd) {
                val adLayout = hold.binding?.adLayout
                activity?.let { activity ->
                    adPlacement?.let { placement ->
                        AdManager.instance.show(
                            activity,
                            placement,
                            adLayout,
                            NativeSize.Small
                        )
                    }
                }
                hold.binding?.adLayout?.visibility = View.VISIBLE
            }
            else {
                hold.binding?.adLayout?.visibility = View.GONE
            }
            var historyPosition = position
            val videos: LocalPlaylistWithVideos = playlists[historyPosition]
            // Without a binding no text or image is set, and the safe calls below also skip the
            // click listeners.
            hold.binding?.let {
                val context = hold.itemView.context
                // Glide is called only when PlaylistItemUtils accepts the context; otherwise the
                // thumbnail is left as it was.
                if (PlaylistItemUtils.isValidContext(context)) {
                    Glide.with(context)
                        .load(videos.playlist.thumbnailUrl)
                        .into(it.thumbnail)
                }
                // Both labels come from the video list size: 7 videos give "7" and "7 " followed
                // by the videos string.
                it.count.text = videos.videos.size.toString()
                it.videoCount.text = videos.videos.size.toString() + " " + hold.itemView.context.getString(
                    R.string.videos
                )
                it.title.text = videos.playlist.name
                it.description.text = videos.playlist.artist
            }
            // The container and the card get different listener classes, each holding this adapter
            // and the bound playlist, so a recycled row always acts on its current playlist.
            hold.binding?.container?.setOnClickListener(
                IndexedClickListener(
                    6,
                    this,
                    videos
                )
            )
            hold.binding?.card?.setOnClickListener(
                ActionClickListener3(
                    5,
                    this,
                    videos
                )
            )
        }
    }

    /**
     * Drops the row of this playlist (HistoryFragment calls it after the database delete).
     */
    fun removeItem(videos: LocalPlaylistWithVideos) {
        // run works on the calling thread, so playlists loses the entry before this returns, and
        // only the notify waits for the main thread. If no playlist has the same id, nothing
        // changes.
        DeleteHistoryCoroutine(this, videos).run()
    }

    /**
     * Every row uses item_history. Views are looked up in a fixed order and missingId tracks the
     * current one, so the exception names the first absent ID. The root must be a
     * ConstraintLayout, or the root cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_history, parent, false)
        var missingId = R.id.card_playlist_thumbnail
        val card = PlaylistItemUtils.findChildViewById(R.id.card_playlist_thumbnail, view) as MaterialCardView?
        if (card != null) {
            missingId = R.id.container_all_view
            val container = PlaylistItemUtils.findChildViewById(R.id.container_all_view, view) as ConstraintLayout?
            if (container != null) {
                missingId = R.id.guideline
                val guideline = PlaylistItemUtils.findChildViewById(R.id.guideline, view) as Guideline?
                if (guideline != null) {
                    missingId = R.id.ic_more
                    val more = PlaylistItemUtils.findChildViewById(R.id.ic_more, view) as ShapeableImageView?
                    if (more != null) {
                        missingId = R.id.layout_ads
                        val adLayout = PlaylistItemUtils.findChildViewById(R.id.layout_ads, view) as FrameLayout?
                        if (adLayout != null) {
                            val root = view as ConstraintLayout
                            missingId = R.id.playlist_description
                            val description = PlaylistItemUtils.findChildViewById(R.id.playlist_description, view) as TextView?
                            if (description != null) {
                                missingId = R.id.playlist_thumbnail
                                val thumbnail = PlaylistItemUtils.findChildViewById(R.id.playlist_thumbnail, view) as ImageView?
                                if (thumbnail != null) {
                                    missingId = R.id.playlist_title
                                    val title = PlaylistItemUtils.findChildViewById(R.id.playlist_title, view) as TextView?
                                    if (title != null) {
                                        missingId = R.id.tv_count
                                        val count = PlaylistItemUtils.findChildViewById(R.id.tv_count, view) as TextView?
                                        if (count != null) {
                                            missingId = R.id.video_count
                                            val videoCount = PlaylistItemUtils.findChildViewById(R.id.video_count, view) as TextView?
                                            if (videoCount != null) {
                                                return HistoryViewHolder(
                                                    ItemHistoryBinding(
                                                        root, card, container, guideline, more, adLayout,
                                                        description, thumbnail, title, count, videoCount
                                                    )
                                                )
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
        // This is reached only when a lookup returned null; getResourceName turns the stored ID
        // into its resource name.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
