// Stand-in for ExoPlayer internals the dispatcher com.applovin.exoplayer2.a.CallbackDispatcher names (listener events of
// a player nothing in the app builds): only the types and members it uses.
package player

import com.google.android.exoplayer2.video.VideoSize

interface Player {
    interface Listener {
        fun onMetadataChanged(metadata: Any?) {}
        fun onItemsChanged(items: List<*>) {}
        fun onVideoSizeChanged(videoSize: VideoSize) {}
    }
}

class PlayerInfo(@JvmField val metadata: Any?)
