/*
 * Starts playback of service.currentItem by posting main-thread tasks that update the
 * notification, set an online stream or local path as the source, then prepare and seek. Does
 * nothing when no item is current.
 */
package playback

import app.network.YoutubeClient
import com.music.findsong.service.BackgroundModeService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlayAudioCoroutine(private val service: BackgroundModeService, private val seekPosition: Long) {
    fun run() {
        val item = service.currentItem
        if (item != null) {
            CoroutineScope(Dispatchers.Main).launch {
                UpdateNotificationCoroutine(service,  item).run()
            }
            if (item.isOnline) {
                try {
                    // This is a blocking call, so run() must stay off the main thread; only the
                    // first stream is used, and a null API, null body or empty list sets no
                    // source.
                    YoutubeClient.getApi()?.fetchStreams(item.videoId!!)?.execute()?.body()?.firstOrNull()?.let { stream ->
                        CoroutineScope(Dispatchers.Main).launch {
                            SetMediaSourceCoroutine(
                                stream, service
                            ).run()
                        }
                    }
                } catch (e: Exception) {
                    CoroutineScope(Dispatchers.Main).launch {
                        ShowPlayErrorToastCoroutine(service).run()
                    }
                }
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    SetPathSourceCoroutine(service).run()
                }
            }

            // Main-thread tasks run in posting order, so prepare and seek follow the source task
            // posted above, or run on the old source when none was posted.
            CoroutineScope(Dispatchers.Main).launch {
                SeekCoroutine(service, seekPosition).run()
            }
        }
    }
}
