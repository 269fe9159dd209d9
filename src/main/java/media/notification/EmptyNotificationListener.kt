package media.notification

import android.app.Notification
import android.app.Service
import com.google.android.exoplayer2.ui.PlayerNotificationManager

class EmptyNotificationListener(private val service: Service) : PlayerNotificationManager.NotificationListener {
    /**
     * Puts the service in the foreground when the notification is posted, and out of it on cancel.
     */
    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
        service.stopForeground(true)
    }

    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
        service.startForeground(notificationId, notification)
    }
}
