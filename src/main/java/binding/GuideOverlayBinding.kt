package binding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat

/** Views of activity_guide_overlay. */
class GuideOverlayBinding(
    val root: FrameLayout,
    val closeLayout: RelativeLayout,
    val dialogMsg: TextView,
    val handImage: ImageView,
    val swLocker: SwitchCompat
)
