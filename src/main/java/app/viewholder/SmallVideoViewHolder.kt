/*
 * Holds a small video row's binding; a null binding throws at construction.
 */
package app.viewholder

import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemVideoSmallBinding

class SmallVideoViewHolder(val binding: ItemVideoSmallBinding?) : RecyclerView.ViewHolder(binding!!.root)
