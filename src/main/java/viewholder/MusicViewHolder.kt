package viewholder

import androidx.recyclerview.widget.RecyclerView
import databinding.MusicItemBinding

/** A song row of MusicAdapter. */
class MusicViewHolder(val binding: MusicItemBinding?) : RecyclerView.ViewHolder(binding!!.root)
