package databinding

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** Views of activity_find_song_from_video (FindSongFromVideoActivity). */
class FindSongFromVideoBinding(
    val root: ConstraintLayout,
    val containerLoading: LinearLayout,
    val containerNoResult: LinearLayout,
    val convert: TextView,
    val layoutAdsBanner: FrameLayout,
    val layoutAdsNative: FrameLayout,
    val playerTitle: TextView,
    val playerViewsInfo: TextView,
    @JvmField val relatedRecView: RecyclerView,
    val share: TextView,
    val tryAgain: TextView
)
