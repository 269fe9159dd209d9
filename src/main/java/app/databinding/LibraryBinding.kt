package app.databinding

import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * Views of fragment_library.
 */
class LibraryBinding(
    val root: MotionLayout,
    val header: TextView,
    val motionContainer: MotionLayout,
    val tabLayout: TabLayout,
    val viewPager: ViewPager
)
