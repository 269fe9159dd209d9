package databinding

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Views of activity_find_from_tiktok (FindSongFromTikTokActivity), bound by the activity itself.
 */
class ActivityFindFromTiktokBinding(
    val root: ConstraintLayout,
    val containerLoading: LinearLayout,
    val containerNoResult: LinearLayout,
    val layoutAdsBanner: FrameLayout,
    val layoutAdsNative: FrameLayout,
    val playerTitle: TextView,
    val playerViewsInfo: TextView,
    @JvmField val relatedRecView: RecyclerView,
    val share: TextView,
    val tvSaveAudio: TextView,
    val tvSaveVideo: TextView,
    val tvTryAgain: TextView
)
