package playback

import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.music.findsong.service.BackgroundModeService

class SetPathSourceCoroutine(private val service: BackgroundModeService) {
    fun run() {
        // Reads currentItem when it runs, not when the task was posted. With no item or no path,
        // no source is set.
        val mediaItem = MediaItem.fromUri(Uri.parse(service.currentItem?.path ?: return))
        service.player?.setMediaItem(mediaItem)
    }
}
