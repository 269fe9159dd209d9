package viewholder

import androidx.recyclerview.widget.RecyclerView
import binding.ItemVideoBinding

class SuggestionViewHolder(val binding: ItemVideoBinding?) : RecyclerView.ViewHolder(binding!!.root)
