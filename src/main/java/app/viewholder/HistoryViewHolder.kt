/*
 * Holds a history row's binding; a null binding throws at construction.
 */
package app.viewholder

import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemHistoryBinding

class HistoryViewHolder(val binding: ItemHistoryBinding?) : RecyclerView.ViewHolder(binding!!.root)
