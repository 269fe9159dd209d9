/*
 * Sets the fetched stream's URL as the player's only media item, replacing any earlier one; with
 * no player, nothing happens.
 */
package playback

import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.music.findsong.model.AudioInfo
import com.music.findsong.service.BackgroundModeService

class SetMediaSourceCoroutine(
    private val info: AudioInfo, private val
    service: BackgroundModeService
) {
    fun run() {
        val mediaItem = MediaItem.fromUri(Uri.parse(info.url))
        service.player?.setMediaItem(mediaItem)
    }
}
