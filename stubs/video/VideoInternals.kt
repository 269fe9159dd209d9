// Stand-in for ExoPlayer video internals named by com.applovin.exoplayer2.a.CallbackDispatcher (nothing in the app builds them).
package video

import android.view.Display

class VideoSize(@JvmField val width: Int, @JvmField val height: Int)

class FrameReleaseHelper {
    @JvmField var vsyncDurationNs: Long = -9223372036854775807L
    @JvmField var vsyncOffsetNs: Long = -9223372036854775807L

    class DisplayHelper {
        interface Listener {
            fun onDisplayChanged(refreshRate: Display?)
        }
    }
}
