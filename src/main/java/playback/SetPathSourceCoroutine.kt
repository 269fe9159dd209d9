package playback

import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.music.findsong.service.BackgroundModeService

class SetPathSourceCoroutine(private val service: BackgroundModeService) {
    fun run() {
        // Reads currentItem when it runs, not when the task was posted.
        val mediaItem = MediaItem.fromUri(Uri.parse(service.currentItem?.path))
        service.player?.setMediaItem(mediaItem)
    }
}
