package media.notification

import android.graphics.BitmapFactory
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import c8.c1_2
import com.smart.music.tools.songfinder.R
import unnamed.x_2

class NowPlayingDescriptionAdapter(
    private val manager: MusicNotificationManager,
    mediaSession: MediaSessionCompat
) : h8.b_2(mediaSession) {
    override fun g(player: c1_2) {
    }

    override fun i(player: c1_2): MediaDescriptionCompat {
        // Decodes the bundled icon on every call and uses the same bitmap for both the description
        // icon and the extras' DISPLAY_ICON entry.
        val bitmap = BitmapFactory.decodeResource(manager.context.resources, R.drawable.ic_music_style)
        val currentItem = manager.currentItem
        // Requires currentItem and its name to be set; the !! throws otherwise.
        val title = currentItem?.name!!
        val subTitle = currentItem?.artist

        return MediaDescriptionCompat(
            null,
            title,
            subTitle,
            null,
            bitmap,
            null,
            x_2.K(
                "android.media.metadata.DISPLAY_ICON" to bitmap,
                "android.media.metadata.TITLE" to title,
                "android.media.metadata.ARTIST" to subTitle
            ),
            null
        )
    }
}
