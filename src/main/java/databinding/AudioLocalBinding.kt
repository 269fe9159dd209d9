package databinding

import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Views of activity_audio_local (AudioFileSelectActivity, AudioSaveActivity), looked up by the screen itself.
 */
class AudioLocalBinding(
    val root: ConstraintLayout,
    val layoutAds: FrameLayout,
    val noContent: TextView,
    val recyclerView: RecyclerView
)
