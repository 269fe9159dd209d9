package app.fragment

import android.content.Intent
import android.view.View
import com.music.findsong.activity.TikTokActivity
import com.smart.music.tools.songfinder.R
import media.library.AnalyticsLogger
import media.notification.PermissionUtils
import pub.devrel.easypermissions.EasyPermissions

/**
 * The Tools tab's TikTok button: asks for the microphone first (request 1205, which ToolsFragment
 * replays as this click), then opens the TikTok link screen.
 */
class ToolsClickListener(private val fragment: ToolsFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val activity = fragment.activity ?: return
        val permissions = PermissionUtils.AUDIO_PERMISSIONS.copyOf(1).requireNoNulls()
        if (!EasyPermissions.hasPermissions(activity, *permissions)) {
            EasyPermissions.requestPermissions(
                activity, activity.getString(R.string.required_permissions_audio), 1205, *permissions)
            return
        }
        AnalyticsLogger.logEvent("action_tt_main", "action_tt_main", "action_tt_main")
        fragment.startActivity(Intent(activity, TikTokActivity::class.java))
    }
}
