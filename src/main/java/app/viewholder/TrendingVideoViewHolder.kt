/*
 * Holds a trending video row's binding; a null binding throws at construction.
 */
package app.viewholder

import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemVideoTrendingBinding

class TrendingVideoViewHolder(val binding: ItemVideoTrendingBinding?) : RecyclerView.ViewHolder(binding!!.root)
