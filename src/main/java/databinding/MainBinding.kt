/*
 * Binds the main screen's MotionLayout root, its view pager and its bottom navigation, all
 * inflated together by inflate.
 */
package databinding

import android.view.LayoutInflater
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.smart.music.tools.songfinder.R

/** Views of activity_main (MainActivity). */
class MainBinding(
    val motionLayout: MotionLayout,
    val viewPager: ViewPager,
    val bottomNav: BottomNavigationView
) {
    companion object {
        fun inflate(inflater: LayoutInflater): MainBinding {
            // The cast holds only while activity_main's root is a MotionLayout; any other root
            // throws ClassCastException here.
            val root = inflater.inflate(R.layout.activity_main, null, false) as MotionLayout
            // The !! turns a missing view_pager or bottom_nav id into a NullPointerException at
            // inflate time.
            return MainBinding(root, root.findViewById(R.id.view_pager)!!, root.findViewById(R.id.bottom_nav)!!)
        }
    }
}
