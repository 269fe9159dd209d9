/*
 * Holds one PlayListItemBinding row; the !! makes a null binding throw.
 */
package viewholder

import androidx.recyclerview.widget.RecyclerView
import databinding.PlayListItemBinding

class PlayListViewHolder(val binding: PlayListItemBinding?) : RecyclerView.ViewHolder(binding!!.root)
