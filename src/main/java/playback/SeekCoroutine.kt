/*
 * Prepares the player, playing only when the service is active, then seeks in the current window
 * unless seekPosition is zero.
 */
package playback

import com.music.findsong.service.BackgroundModeService

class SeekCoroutine(private val service: BackgroundModeService, private val seekPosition: Long) {
    fun run() {
        service.player?.apply {
            playWhenReady = service.active
            prepare()
        }
        if (seekPosition != 0L) {
            service.player?.let { it.seekTo(it.currentWindowIndex, seekPosition) }
        }
    }
}
