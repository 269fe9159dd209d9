package app.databinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView

/**
 * Views of item_history.
 */
class ItemHistoryBinding(
    val root: ConstraintLayout,
    val card: MaterialCardView,
    val container: ConstraintLayout,
    val guideline: Guideline,
    val more: ShapeableImageView,
    val adLayout: FrameLayout,
    val description: TextView,
    val thumbnail: ImageView,
    val title: TextView,
    val count: TextView,
    val videoCount: TextView
)
