/*
 * Gives the player notification its text, tap intent and artwork, reading the manager's
 * currentItem afresh on each call.
 */
package media.notification

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.music.findsong.activity.LoadingActivity
import com.smart.music.tools.songfinder.R

class NotificationContentProvider(private val manager: MusicNotificationManager) : PlayerNotificationManager.MediaDescriptionAdapter {
    /**
     * Null when no item is set; the same artist is also returned as sub text.
     */
    override fun getCurrentContentText(player: Player): CharSequence? {
        return manager.currentItem?.artist
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    override fun createCurrentContentIntent(player: Player): PendingIntent? {
        // Tapping opens LoadingActivity with action action_music_playing.
        val openUI = Intent(manager.context, LoadingActivity::class.java)
        openUI.action = "action_music_playing";
        if (manager.openAudioPlayer) {
            openUI.putExtra("openAudioPlayer", true)
            openUI.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means each call updates one shared PendingIntent
        // instead of adding another.
        return PendingIntent.getActivity(
            manager.context,
            0,
            openUI,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    override fun getCurrentSubText(player: Player): CharSequence? {
        return manager.currentItem?.artist
    }

    override fun getCurrentContentTitle(player: Player): CharSequence {
        // Throws NullPointerException if no item or no name is set, so updateNowPlaying must run
        // before the notification draws.
        return manager.currentItem?.name!!
    }

    override fun getCurrentLargeIcon(
        player: Player,
        callback: PlayerNotificationManager.BitmapCallback
    ): Bitmap? {
        // Loads the item's thumbnailInfo, or the default drawable when that or the item is null.
        val requestBuilder: RequestBuilder<Bitmap> = Glide.with(manager.context).asBitmap()
        val request = requestBuilder
            .load(manager.currentItem?.thumbnailInfo ?: R.drawable.ic_default_music_play)
            .listener(ArtworkLoadListener(callback))
        // Starts the load; the listener passes the bitmap on to the callback
        request.submit()
        // Null means no icon for now; ArtworkLoadListener hands the bitmap to the callback once
        // Glide finishes, and gives nothing on failure.
        return null
    }
}
