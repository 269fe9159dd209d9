/*
 * Builds a one-item list holding a play or pause RemoteAction; tapping it sends an in-app
 * broadcast that carries the control type.
 */
package app.download

import android.app.Activity
import android.app.PendingIntent
import android.app.RemoteAction
import android.content.Intent
import android.graphics.drawable.Icon
import com.smart.music.tools.songfinder.R
import unnamed.ControlType
import java.util.ArrayList

object MediaControlActions {
    fun buildMediaActions(activity: Activity, isPlaying: Boolean): ArrayList<RemoteAction> {
        val id = if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play
        val controlType = if (isPlaying) ControlType.PAUSE else ControlType.PLAY
        val title: String = activity.getString(R.string.pause)
        val icon = Icon.createWithResource(activity, id)
        // setPackage keeps the broadcast inside this app, so its not-exported receivers get it.
        val intent = Intent(activity.packageName + ".media_control").setPackage(activity.packageName)
        // The code is used both as the PendingIntent request code and as the control_type extra.
        // PendingIntents that differ only in extras would match, so distinct codes are what keep
        // them apart.
        val code = controlType.toRequestCode()
        intent.putExtra("control_type", code)
        // FLAG_IMMUTABLE stops whoever fires the PendingIntent from changing its intent.
        val intentPending = PendingIntent.getBroadcast(
            activity, code, intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        return arrayListOf(RemoteAction(icon, title, title, intentPending))
    }
}
