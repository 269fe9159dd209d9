// Stand-in for ExoPlayer's VideoFrameReleaseHelper (its vsync fields and display listener are private in ExoPlayer), as
// named by com.applovin.exoplayer2.a.CallbackDispatcher (nothing in the app builds it).
package video

import android.view.Display
import com.google.android.exoplayer2.C

class FrameReleaseHelper {
    @JvmField var vsyncDurationNs: Long = C.TIME_UNSET
    @JvmField var vsyncOffsetNs: Long = C.TIME_UNSET

    class DisplayHelper {
        interface Listener {
            fun onDisplayChanged(display: Display?)
        }
    }
}
