/*
 * Holds the VIP screen's views and builds them from the layout in one step. inflate creates the
 * view tree and looks up each child by id, so every field is set before the binding is returned.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.smart.music.tools.songfinder.R

/**
 * Views of activity_vip_version (VipVersionActivity).
 */
class ActivityVipVersionBinding(
    val root: View,
    val viewAds1: View,
    val viewAds2: View,
    val containerAll1: View,
    val containerAll2: View,
    val tvPriceOneMonth: TextView,
    val tvPriceOneYear: TextView
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityVipVersionBinding {
            // With a null parent and attachToRoot false, the root comes back with no parent until
            // something adds it.
            val root = inflater.inflate(R.layout.activity_vip_version, null, false)
            // requireViewById throws when an id is absent, so a layout missing one of these views
            // fails here rather than when the field is first used.
            return ActivityVipVersionBinding(
                root,
                root.requireViewById(R.id.view_ads1),
                root.requireViewById(R.id.view_ads2),
                root.requireViewById(R.id.container_all1),
                root.requireViewById(R.id.container_all2),
                root.requireViewById(R.id.tv_price_one_month),
                root.requireViewById(R.id.tv_price_one_year)
            )
        }
    }
}
