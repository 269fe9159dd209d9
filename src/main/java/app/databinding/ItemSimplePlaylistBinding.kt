package app.databinding

import android.widget.FrameLayout
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView

/**
 * Views of item_simple_playlist.
 */
class ItemSimplePlaylistBinding(
    val root: FrameLayout,
    val image: RoundedImageView,
    val size: TextView,
    val title: TextView
)
