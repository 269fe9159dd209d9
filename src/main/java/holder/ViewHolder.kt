package holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import adbinding.ItemAdBinding
import itembinding.ItemVideoBinding

/**
 * One holder for MediaListAdapter's two row kinds: an ad row or a video row.
 */
class ViewHolder private constructor(
    view: View,
    val adBinding: ItemAdBinding?,
    val videoBinding: ItemVideoBinding?
) : RecyclerView.ViewHolder(view) {
    constructor(binding: ItemAdBinding) : this(binding.root, binding, null)
    constructor(binding: ItemVideoBinding) : this(binding.root, null, binding)
}
