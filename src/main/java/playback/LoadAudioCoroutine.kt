/*
 * Finds the queue item matching mediaKey, makes it current in the queue, then sets up the player
 * on the main thread.
 */
package playback

import com.music.findsong.service.BackgroundModeService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadAudioCoroutine(
    private val service: BackgroundModeService,
    private val clearQueue: Boolean,
    private val mediaKey: String,
    private val seekPosition: Long
) {
    suspend fun run() {
        val playlist = service.getQueueManager().items.toList()
        // Local items match by path and online items by videoId; with no match, currentItem
        // becomes null and nothing is queued.
        service.currentItem = playlist.find {
            (it.path == mediaKey && !it.isOnline) ||
                    (it.isOnline && it.videoId == mediaKey)
        }
        if (!clearQueue) service.getQueueManager().items.clear()
        service.currentItem?.let { service.getQueueManager().play(it) }

        withContext(Dispatchers.Main) {
            ExoPlayerSetupCoroutine(service, seekPosition).run()
        }
    }
}
