package media.notification

import app.listeners.f
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import c8.c1_2
import com.bumptech.glide.b_2
import com.bumptech.glide.n_2
import com.music.findsong.activity.LoadingActivity
import com.smart.music.tools.songfinder.R

class NotificationContentProvider(private val manager: MusicNotificationManager) : f.c_2 {
    override fun a(player: c1_2): CharSequence? {
        return manager.currentItem?.artist
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    override fun b(player: c1_2): PendingIntent? {
        val openUI = Intent(manager.context, LoadingActivity::class.java)
        // The fixed action lets LoadingActivity tell a notification launch apart.
        openUI.action = "action_music_playing";
        // openAudioPlayer is a constant true, so the extra and flags are always set.
        if (manager.openAudioPlayer) {
            openUI.putExtra("openAudioPlayer", true)
            openUI.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
        }
        // Request code 0 and FLAG_UPDATE_CURRENT keep one PendingIntent whose extras are
        // refreshed. FLAG_IMMUTABLE is required from Android 12.
        return PendingIntent.getActivity(
            manager.context,
            0,
            openUI,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    override fun d(player: c1_2): CharSequence? {
        return manager.currentItem?.artist
    }

    override fun e(player: c1_2): CharSequence? {
        return manager.currentItem?.name!!
    }

    override fun c(
        player: c1_2,
        callback: f.a_2
    ): Bitmap? {
        val requestBuilder: n_2<Bitmap> = b_2.f(manager.context).g()
        val request = requestBuilder
            .B(manager.currentItem?.thumbnailInfo ?: R.drawable.ic_default_music_play)
            .u(ArtworkLoadListener(callback))
        // Starts the load; the listener passes the bitmap on to the callback
        val target = a5.f<Bitmap>()
        request.z(target, target, request, e5.e_2.b)
        // No bitmap is available yet, so the notification is first shown without artwork.
        return null
    }
}
