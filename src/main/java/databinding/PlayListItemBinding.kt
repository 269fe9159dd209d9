package databinding

import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView

/**
 * Views of item_play_list.
 */
class PlayListItemBinding(
    val root: MaterialCardView,
    val chapterImage: ShapeableImageView,
    val chapterTitle: TextView,
    val ivMore: ImageView,
    val tvCount: TextView
)
