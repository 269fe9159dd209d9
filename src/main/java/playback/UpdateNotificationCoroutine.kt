/*
 * Makes sure a now-playing notification exists, then updates it with the given item.
 * LiteBackgroundModeService instances skip both steps.
 */
package playback

import media.notification.MusicNotificationManager
import com.music.findsong.model.MediaItem
import com.music.findsong.service.BackgroundModeService
import com.music.findsong.service.LiteBackgroundModeService

class UpdateNotificationCoroutine(
    private val service: BackgroundModeService,
    private val item: MediaItem
) {
    fun run() {
        // The notification is a lateinit property; reading it before it is set throws
        val hasNotification = try {
            service.nowPlayingNotification
            true
        } catch (e: UninitializedPropertyAccessException) {
            false
        }
        if (!hasNotification && service !is LiteBackgroundModeService) {
            // Needs service.player to be set. ExoPlayerSetupCoroutine sets it before playback
            // starts; a null player throws here.
            service.nowPlayingNotification = MusicNotificationManager(service, service.player!!)
        }
        if (service !is LiteBackgroundModeService) {
            service.nowPlayingNotification.updateNowPlaying(item)
        }
    }
}
