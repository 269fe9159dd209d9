package databinding

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * View binding of R.layout.fragment_music_trending (the plain trending list, base of the search results).
 */
class FragmentTrendingBinding(
    val root: ConstraintLayout,
    val containerNoResult: LinearLayout,
    val layoutAds: FrameLayout,
    val noContent: TextView,
    val prLoading: ProgressBar,
    val rcvTrending: RecyclerView,
    val tvTryAgain: TextView
)
