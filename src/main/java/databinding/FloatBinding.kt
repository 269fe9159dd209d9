package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView

/**
 * Views of layout_custom_float (the floating bubble, FloatView, which looks them up itself).
 */
class FloatBinding(
    val root: LinearLayout,
    val btnFind: View,
    val containerMainButton: View,
    val iconFloat: ImageView,
    val ivHome: View,
    val ivLeftButton: View,
    val ivMin: View,
    val ivRightButton: View,
    val lotteProgressBar: LottieAnimationView,
    val main: View,
    val tvProgress: TextView,
    val tvState: TextView
)
