/*
 * Inflates the rate-us dialog layout and bundles its close button and five star views.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.smart.music.tools.songfinder.R

/**
 * Views of dialog_rate_us (RateUsDialog): the close button and the five stars.
 */
class RateUsBinding(
    val root: View,
    val ivClose: View,
    val starOne: View,
    val starTwp: View,
    val starThree: View,
    val starFour: View,
    val starFive: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RateUsBinding {
            val root = inflater.inflate(R.layout.dialog_rate_us, parent, attachToParent)
            // requireViewById throws IllegalArgumentException for a missing id, so a broken layout
            // fails here rather than at a later click. View.requireViewById needs API 28 or
            // higher.
            return RateUsBinding(
                root,
                root.requireViewById(R.id.iv_close),
                root.requireViewById(R.id.star_one),
                root.requireViewById(R.id.star_twp),
                root.requireViewById(R.id.star_three),
                root.requireViewById(R.id.star_four),
                root.requireViewById(R.id.star_five)
            )
        }
    }
}
