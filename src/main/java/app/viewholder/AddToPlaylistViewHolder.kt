package app.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemAddToBinding
import app.databinding.ItemSimplePlaylistBinding

/**
 * Row 0 ("add to") has no playlist binding; playlist rows keep theirs in binding.
 */
class AddToPlaylistViewHolder private constructor(view: View, val binding: ItemSimplePlaylistBinding?) :
    RecyclerView.ViewHolder(view) {
    constructor(binding: ItemAddToBinding) : this(binding.root, null)
    constructor(binding: ItemSimplePlaylistBinding) : this(binding.root, binding)
}
