package app.databinding

import android.widget.FrameLayout
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView

/**
 * Views of item_add_to.
 */
class ItemAddToBinding(val root: FrameLayout, val cover: RoundedImageView, val tvAddTo: TextView)
