package je

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Views of activity_setting (SettingActivity builds it from the inflated layout).
 */
class ActivityBinding(
    val root: ConstraintLayout,
    val containerFeedback: LinearLayout,
    val containerFloat: LinearLayout,
    val containerPro: LinearLayout,
    val containerShare: LinearLayout,
    val layoutAds: FrameLayout,
    val floatSwitch: SwitchCompat,
    val versionText: TextView
)
