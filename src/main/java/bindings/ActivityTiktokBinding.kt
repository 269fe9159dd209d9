package bindings

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * Views of activity_tiktok (TikTokActivity), bound by the activity itself.
 */
class ActivityTiktokBinding(
    val root: ScrollView,
    @JvmField val editQuery: EditText,
    val layoutAds: FrameLayout,
    val openTiktok: TextView,
    val start: TextView
)
