package layouts

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.progressindicator.LinearProgressIndicator

/** Views of activity_loading. */
class ActivityLoadingBinding(
    val root: ConstraintLayout,
    val ivApp: ImageView,
    val progress: LinearProgressIndicator,
    val tvAppName: ImageView,
    val tvLoading: TextView
)
