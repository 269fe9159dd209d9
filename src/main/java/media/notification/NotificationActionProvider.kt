package media.notification

import app.listeners.f
import android.content.Context
import android.content.Intent
import c8.c1_2
import com.smart.music.tools.songfinder.R
import f0.m_2
import loop.LoopModeOrdinals
import media.library.MusicManager

class NotificationActionProvider(private val manager: MusicNotificationManager) :
    f.b_2 {

    /**
     * Must list every key that the map returned below can contain, including all three loop keys.
     */
    override fun c(player: c1_2): List<String> {
        return arrayListOf(
            "prev",
            "next",
            "loop_off",
            "loop_one",
            "loop_all"
        )
    }

    override fun a(startId: Int, context: Context?): Map<String, m_2> {
        // Only the loop button for the current mode is included, so the map holds three entries.
        // The notification must be rebuilt to reflect a new mode.
        val actions = listOf(
            "prev" to MusicNotificationManager.createAction(manager, R.drawable.ic_prev_outlined, "prev", startId),
            "next" to MusicNotificationManager.createAction(manager, R.drawable.ic_next_outlined, "next", startId),
            when (LoopModeOrdinals.ordinalOf(MusicManager.instance.loopMode)) {
                0 -> {
                    "loop_off" to MusicNotificationManager.createAction(manager, R.drawable.ic_repeat_off, "loop_off", startId)
                }
                1 -> {
                    "loop_all" to MusicNotificationManager.createAction(manager, R.drawable.ic_repeat, "loop_all", startId)
                }
                else -> {
                    "loop_one" to MusicNotificationManager.createAction(manager, R.drawable.ic_repeat_one, "loop_one", startId)
                }
            }
        ).toTypedArray()
        // Keys are unique, so toMap keeps every pair.
        return actions.toMap()
    }

    override fun b(player: c1_2?, action: String, intent: Intent) {
        MusicNotificationManager.handleAction(manager, action)
    }
}
