/*
 * Describes queue entries to media session controllers from the manager's current item and a fixed
 * app icon, and turns skip-to-next into a no-op.
 */
package media.notification

import android.graphics.BitmapFactory
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.os.bundleOf
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.smart.music.tools.songfinder.R

class NowPlayingQueueNavigator(
    private val manager: MusicNotificationManager,
    mediaSession: MediaSessionCompat
) : TimelineQueueNavigator(mediaSession) {
    /**
     * Left empty, so a skip-to-next from a session controller does nothing here; the custom next
     * action moves through the queue instead.
     */
    override fun onSkipToNext(player: Player) {
    }

    /**
     * windowIndex is not used: every window gets the current item's description, and the icon is
     * decoded again on each call.
     */
    override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat {
        val bitmap = BitmapFactory.decodeResource(manager.context.resources, R.drawable.ic_music_style)
        val currentItem = manager.currentItem
        // Throws NullPointerException when no item or name is set.
        val title = currentItem?.name!!
        val subTitle = currentItem?.artist

        // Title, artist and icon are also put in the extras under the standard metadata keys.
        return MediaDescriptionCompat.Builder()
            .setTitle(title)
            .setSubtitle(subTitle)
            .setIconBitmap(bitmap)
            .setExtras(bundleOf(
                "android.media.metadata.DISPLAY_ICON" to bitmap,
                "android.media.metadata.TITLE" to title,
                "android.media.metadata.ARTIST" to subTitle
            ))
            .build()
    }
}
