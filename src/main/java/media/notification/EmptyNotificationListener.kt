package media.notification

import android.app.Notification
import android.app.Service
import com.google.android.exoplayer2.ui.PlayerNotificationManager

class EmptyNotificationListener(private val service: Service) : PlayerNotificationManager.NotificationListener {
    /**
     * Passed where a listener is required; both callbacks do nothing.
     */
    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
        service.stopForeground(true)
    }

    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
        service.startForeground(notificationId, notification)
    }
}
