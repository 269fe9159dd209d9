/*
 * A Glide target that, when the bitmap loads, sets it as the large icon and reposts notification
 * 1245 from the same builder.
 */
package playback

import android.app.Notification
import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.music.findsong.service.FindFloatService

// Shows the loaded bitmap as the notification's large icon
class NotificationIconTarget(private val builder: Notification.Builder, private val service: FindFloatService) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        builder.setLargeIcon(resource)
        // Reusing the id replaces the shown notification instead of adding another.
        service.notificationManagerLazy.value.notify(1245, builder.build())
    }
}
