package layouts

import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** Views of activity_video_local (VideoFileSelectActivity). */
class ActivityVideoLocalBinding(
    val root: ConstraintLayout,
    val layoutAds: FrameLayout,
    val emptyText: TextView,
    val recyclerView: RecyclerView
)
