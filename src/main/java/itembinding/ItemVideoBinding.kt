package itembinding

import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView

/**
 * Views of item_file_video.
 */
class ItemVideoBinding(val root: FrameLayout, val thumbnail: ShapeableImageView, val duration: TextView)
