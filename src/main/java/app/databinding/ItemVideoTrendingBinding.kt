/*
 * Inflates one trending video row and resolves its child views once. Whoever keeps the binding can
 * then reuse the fields without repeating lookups.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.smart.music.tools.songfinder.R

/**
 * View binding of R.layout.item_video_trending (a video row with its big native ad slot).
 */
class ItemVideoTrendingBinding private constructor(val root: View) {
    /**
     * Each !! throws during construction if the row layout lacks that id.
     */
    val layoutAds: FrameLayout = root.findViewById(R.id.layout_ads)!!
    val thumbnail: ImageView = root.findViewById(R.id.thumbnail)!!
    val tvTitle: TextView = root.findViewById(R.id.tv_title)!!
    val tvInfo: TextView = root.findViewById(R.id.tv_info)!!
    val tvTime: TextView = root.findViewById(R.id.tv_time)!!
    val channelImage: ImageView = root.findViewById(R.id.channel_image)!!
    val progress: ProgressBar = root.findViewById(R.id.progress)!!
    val icMore: ImageView = root.findViewById(R.id.ic_more)!!

    companion object {
        /**
         * Unlike FragmentTrendingBinding, parent has no default here but may still be null. If a
         * parent is passed with attachToParent false, the root takes its layout params from parent
         * but is not added to it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean = false) =
            ItemVideoTrendingBinding(inflater.inflate(R.layout.item_video_trending, parent, attachToParent))
    }
}
