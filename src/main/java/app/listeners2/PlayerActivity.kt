package app.listeners2

import android.os.Bundle
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player

/**
 * A toolbar screen that owns an ExoPlayer. onReady() runs once the player is ready with an item; the
 * player pauses when the screen stops unless keepPlayingInBackground(), and is released in onDestroy.
 */
abstract class PlayerActivity : ToolbarActivity() {
    lateinit var player: ExoPlayer
    private var readyNotified = false

    open fun onReady() {}

    open fun keepPlayingInBackground(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        player = ExoPlayer.Builder(this).build()
        player.addListener(object : Player.Listener {
            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                readyNotified = false
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_READY && !readyNotified) {
                    readyNotified = true
                    onReady()
                }
            }
        })
        super.onCreate(savedInstanceState)
    }

    override fun onStop() {
        super.onStop()
        if (!keepPlayingInBackground()) player.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }
}
