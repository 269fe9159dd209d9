/*
 * Supplies the notification's custom buttons. Each refresh shows prev, next and one loop button
 * picked by the loop mode's ordinal, looked up by key in a map of five prebuilt actions; presses
 * go to MusicNotificationManager.handleAction.
 */
package media.notification

import androidx.core.app.NotificationCompat
import android.content.Context
import android.content.Intent
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.smart.music.tools.songfinder.R
import media.library.MusicManager

class NotificationActionProvider(private val manager: MusicNotificationManager) :
    PlayerNotificationManager.CustomActionReceiver {

    /**
     * Asked on every update: only the loop button for the current mode is shown.
     */
    override fun getCustomActions(player: Player): List<String> {
        // Keys must match those built in createCustomActions. Ordinal 0 gives loop_off, 1 gives
        // loop_all, and any other value gives loop_one.
        return arrayListOf(
            "prev",
            "next",
            when (MusicManager.instance.loopMode.ordinal) {
                0 -> "loop_off"
                1 -> "loop_all"
                else -> "loop_one"
            }
        )
    }

    /**
     * All five share startId as request code; their intent actions differ, so each still gets its
     * own PendingIntent.
     */
    override fun createCustomActions(context: Context, startId: Int): Map<String, NotificationCompat.Action> {
        val actions = listOf(
            "prev" to MusicNotificationManager.createAction(manager, R.drawable.ic_prev_outlined, "prev", startId),
            "next" to MusicNotificationManager.createAction(manager, R.drawable.ic_next_outlined, "next", startId),
            "loop_off" to MusicNotificationManager.createAction(manager, R.drawable.ic_repeat_off, "loop_off", startId),
            "loop_all" to MusicNotificationManager.createAction(manager, R.drawable.ic_repeat, "loop_all", startId),
            "loop_one" to MusicNotificationManager.createAction(manager, R.drawable.ic_repeat_one, "loop_one", startId)
        ).toTypedArray()
        // Keys are unique, so no entry is overwritten when the pairs become the map.
        return actions.toMap()
    }

    /**
     * The intent goes unused; only the action string picks the handler branch.
     */
    override fun onCustomAction(player: Player, action: String, intent: Intent) {
        MusicNotificationManager.handleAction(manager, action)
    }
}
