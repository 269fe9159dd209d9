package adbinding

import android.widget.FrameLayout

/**
 * item_ad: the frame is itself the ad container. The second argument is the row's view type tag.
 */
class ItemAdBinding(val root: FrameLayout, val type: Int)
