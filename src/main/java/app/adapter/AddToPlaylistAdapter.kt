/*
 * Shows a picker list with a fixed "add to" row at the top and one row per local playlist below
 * it. getItemViewType marks row 0 as type 0 and every other row as type 1. onCreateViewHolder
 * inflates a different layout for each type and checks its child views, and onBindViewHolder reads
 * playlists with a one-row offset. Click handlers receive this adapter, and playlist rows also
 * pass their playlist, so the handlers can reach the public listener. Nothing here notifies
 * RecyclerView when playlists is replaced or edited, so callers must do that themselves.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemAddToBinding
import app.databinding.ItemSimplePlaylistBinding
import app.dialog.AddToLibraryListener
import app.listeners.ClickDispatcher
import app.listeners2.MultiActionClickListener
import app.viewholder.AddToPlaylistViewHolder
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import unnamed.PlaylistItemUtils
import com.smart.music.tools.songfinder.R

class AddToPlaylistAdapter(listener: AddToLibraryListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface AddToPlaylistListener {
        fun onItemClick(playlist: LocalPlaylistWithVideos?)
        fun onAddClick()
    }

    /**
     * The constructor's listener is stored under the nested interface type, so users of this field
     * see only onItemClick and onAddClick.
     */
    @JvmField val listener: AddToPlaylistListener = listener

    var playlists: MutableList<LocalPlaylistWithVideos> = ArrayList()

    // Row 0 is the "add to" entry; the playlists follow it.
    override fun getItemCount(): Int {
        return playlists.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Any position other than 0 is type 1, and onCreateViewHolder treats every type but 0 as a
        // playlist row.
        return if (position == 0) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as AddToPlaylistViewHolder
        if (position == 0) {
            item.itemView.setOnClickListener(ClickDispatcher(
                this,
                12
            ))
        } else {
            // The header takes position 0, so position 3 reads playlists[2].
            val videos = playlists[position - 1]
            val binding = item.binding
            if (binding != null) {
                binding.title.text = videos.playlist.name
                // A playlist with 5 videos shows "5" followed by a space and the videos string.
                binding.size.text = videos.videos.size.toString() + " " + item.itemView.context.getString(R.string.videos)
                val context = item.itemView.context
                if (PlaylistItemUtils.isValidContext(context)) {
                    Glide.with(context)
                        .load(videos.playlist.thumbnailUrl)
                        .placeholder(R.drawable.ic_default_music_play)
                        .into(binding.image)
                }
            }
            // The listener is set on every bind, so a recycled row never keeps the previous
            // playlist in its click handler.
            item.itemView.setOnClickListener(
                MultiActionClickListener(
                    3,
                    this,
                    videos
                )
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_add_to, parent, false)
            // missingId always holds the ID being looked up, so the exception names the first
            // absent view in lookup order.
            var missingId = R.id.cover
            val cover = PlaylistItemUtils.findChildViewById(R.id.cover, view) as RoundedImageView?
            if (cover != null) {
                missingId = R.id.tv_add_to
                val addTo = PlaylistItemUtils.findChildViewById(R.id.tv_add_to, view) as TextView?
                if (addTo != null) {
                    // The inflated root must be a FrameLayout, or this cast throws
                    // ClassCastException.
                    val binding = ItemAddToBinding(view as FrameLayout, cover, addTo)
                    return AddToPlaylistViewHolder(binding)
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_simple_playlist, parent, false)
            var missingId = R.id.iv_image
            val image = PlaylistItemUtils.findChildViewById(R.id.iv_image, view) as RoundedImageView?
            if (image != null) {
                missingId = R.id.tv_size
                val size = PlaylistItemUtils.findChildViewById(R.id.tv_size, view) as TextView?
                if (size != null) {
                    missingId = R.id.tv_title
                    val title = PlaylistItemUtils.findChildViewById(R.id.tv_title, view) as TextView?
                    if (title != null) {
                        val binding = ItemSimplePlaylistBinding(view as FrameLayout, image, size, title)
                        return AddToPlaylistViewHolder(binding)
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }
}
