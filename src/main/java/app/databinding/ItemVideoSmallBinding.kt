package app.databinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView

/**
 * View binding of R.layout.item_video_small (a search result row with its small native ad slot).
 */
class ItemVideoSmallBinding(
    val root: LinearLayout,
    val albumArt: ImageView,
    val channelImage: ShapeableImageView,
    val containerAllView: RelativeLayout,
    val icMore: ShapeableImageView,
    val layoutAds: FrameLayout,
    val progressCircular: ProgressBar,
    val songArtist: TextView,
    val songDuration: TextView,
    val songTitle: TextView,
    val tvChannelName: TextView
)
