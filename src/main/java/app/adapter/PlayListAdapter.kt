/*
 * Lists saved playlists as cards showing a thumbnail, a name and a video count, and forwards taps
 * on a card or its more icon to PlayListAdapterListener. onCreateViewHolder builds a
 * PlayListItemBinding by looking up each required child and throwing if one is absent.
 * onBindViewHolder fills that binding from playLists. deletePlaylist edits playLists right away
 * and posts the matching notifyItemRemoved on the application's main scope.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import unnamed.PlaylistItemUtils
import com.smart.music.tools.songfinder.R

import databinding.PlayListItemBinding
import viewholder.PlayListViewHolder

import unnamed.PlaylistItemUtils as ViewUtils

class PlayListAdapter(@JvmField val listener: PlayListAdapterListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list whose order gives the row positions; the delete and update helpers find rows in
     * it by playlist id.
     */
    var playLists: MutableList<LocalPlaylistWithVideos> = mutableListOf()
    override fun getItemCount(): Int {
        return playLists.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as PlayListViewHolder
        val item = playLists[position]
        // If binding is null, nothing is filled in, but the card still gets its click listener
        // below.
        viewHolder.binding?.let { itemView ->
            if (PlaylistItemUtils.isValidContext(viewHolder.itemView.context)) {
                Glide.with(viewHolder.itemView.context).load(item.playlist.thumbnailUrl).placeholder(R.drawable.ic_default_music_play).into((itemView.chapterImage))
            }
            // The count text is the number of videos, a space, then the videos string resource;
            // three videos give "3 " followed by that resource.
            itemView.tvCount.text = "${item.videos.size} " + viewHolder.itemView.context.getString(R.string.videos);
            itemView.chapterTitle.text = item.playlist.name
        }
        // Listeners capture the item of this bind, so recycled cards report the playlist they now
        // show.
        viewHolder.itemView.setOnClickListener {
            listener.onPlayListClick(item)
        }
        viewHolder.binding?.ivMore?.setOnClickListener {
            listener.onPlayListMore(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_play_list, parent, false)
        // Looks up every required child; the id of the first missing one is reported
        var missingId = R.id.chapter_image
        val chapterImage = ViewUtils.findChildViewById(R.id.chapter_image, view) as ShapeableImageView?
        if (chapterImage != null) {
            missingId = R.id.chapterLL
            // The chapterLL container is checked for presence only and is not kept in the binding.
            if ((ViewUtils.findChildViewById(R.id.chapterLL, view) as LinearLayout?) != null) {
                missingId = R.id.chapter_title
                val chapterTitle = ViewUtils.findChildViewById(R.id.chapter_title, view) as TextView?
                if (chapterTitle != null) {
                    missingId = R.id.iv_more
                    val ivMore = ViewUtils.findChildViewById(R.id.iv_more, view) as ImageView?
                    if (ivMore != null) {
                        missingId = R.id.tv_count
                        val tvCount = ViewUtils.findChildViewById(R.id.tv_count, view) as TextView?
                        if (tvCount != null) {
                            // The root view must be a MaterialCardView, or the cast throws.
                            val binding = PlayListItemBinding(
                                view as MaterialCardView,
                                chapterImage,
                                chapterTitle,
                                ivMore,
                                tvCount
                            )
                            return PlayListViewHolder(binding)
                        }
                    }
                }
            }
        }
        // missingId names the first lookup that failed; for example, R.id.tv_count if the other
        // four children exist.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Drops the card of this playlist (PlayListFragment calls it after the database delete).
     */
    fun deletePlaylist(videos: LocalPlaylistWithVideos) {
        // Runs on the calling thread: the list edit happens at once, and only the notification is
        // posted to the main scope.
        PlayListDeleteCoroutine(this, videos).run()
    }

    interface PlayListAdapterListener {
        fun onPlayListClick(playList: LocalPlaylistWithVideos)
        fun onPlayListMore(playList: LocalPlaylistWithVideos)
    }

}
