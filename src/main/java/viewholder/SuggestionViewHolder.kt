/*
 * Holds one ItemSuggestionBinding row; the !! makes a null binding throw.
 */
package viewholder

import androidx.recyclerview.widget.RecyclerView
import binding.ItemSuggestionBinding

class SuggestionViewHolder(val binding: ItemSuggestionBinding?) : RecyclerView.ViewHolder(binding!!.root)
