/*
 * Routes a click to one of thirteen actions, chosen by the id fixed at construction. Each branch
 * casts the target to the type it expects, so a target and id that don't match throw
 * ClassCastException. Branches show notices, open screens, reset track selection, toggle the
 * floating window after an overlay permission check, dismiss dialogs or forward to listeners. Any
 * id outside zero to eleven falls through to the CustomPlayerUi branch.
 */
package unnamed

import android.app.AppOpsManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.view.View
import com.github.appintro.AppIntroBase
import com.google.android.exoplayer2.ui.SettingsControlView
import com.music.findsong.activity.AudioFileSelectActivity
import com.music.findsong.activity.AudioSaveActivity
import com.music.findsong.activity.CutAudioActivity
import com.music.findsong.activity.FindSongFromTikTokActivity
import com.music.findsong.activity.PlayListActivity
import com.music.findsong.activity.SettingActivity
import com.music.findsong.service.FindFloatService
import com.smart.music.tools.songfinder.R
import app.fragment.LocalMusicFragment
import app.fragment.ToolsFragment
import kotlinx.coroutines.launch
import model.FindState
import media.notification.PermissionUtils
import playerui.CustomPlayerUi
import ui.ChoiceDialog
import app.dialog.TryDialog
import ui.ToastUtils
import media.library.AnalyticsLogger
import media.library.FloatSettings
import app.heartbeat.FloatView

// The id selects which view's click action runs on the target.
class ClickHandler(val target: Any, val id: Int) : View.OnClickListener {
    public override fun onClick(view: View) {
        when (id) {
            // Shows the unsupported notice, then runs the fallback coroutine on the fragment's UI
            // scope; once the fragment has no activity, the click does nothing.
            0 -> {
                val fragment = target as PlayerFragment
                val activity = fragment.activity
                if (activity != null) {
                    ToastUtils.show(activity, fragment.getString(R.string.youtube_not_support))
                    fragment.uiScope.launch(block = {
                        YoutubeFallbackCoroutine(fragment, activity).run()
                    })
                }
            }
            1 -> AppIntroBase.onNextButtonClick(target as AppIntroBase, view)
            2 -> {
                // Switches track selection back to automatic.
                val controlView = (target as SettingsControlView.AudioTrackSelectionAdapter).controlView
                val player = controlView.player
                // A control view without a player leaves this click with no effect.
                if (player != null) {
                    val parameters = player.getTrackSelectionParameters()
                    // Clearing overrides of track type 1 and re-enabling that type hands the
                    // choice back to the selector; the settings row at index 1 then shows the auto
                    // label and the popup closes.
                    controlView.player.setTrackSelectionParameters(
                        parameters.buildUpon().clearOverridesOfType(1).setTrackTypeDisabled(1, false).build()
                    )
                    val string = controlView.resources.getString(R.string.exo_track_selection_auto)
                    controlView.settingsAdapter.subTexts[1] = string
                    controlView.settingsWindow.dismiss()
                }
            }
            3 -> (target as CutAudioActivity).onBackPressed()
            4 -> {
                val activity = target as FindSongFromTikTokActivity
                activity.startActivity(Intent(activity, AudioSaveActivity::class.java))
            }
            5 -> (target as PlayListActivity).onItemSelected()
            6 -> {
                val activity = target as SettingActivity
                // Below API 26 only canDrawOverlays decides; from 26 on, an app-ops result of 0
                // for the system alert window also counts as allowed.
                val canDrawOverlays = if (Build.VERSION.SDK_INT < 26) {
                    Settings.canDrawOverlays(activity)
                } else {
                    val manager = activity.getSystemService("appops") as AppOpsManager
                    Settings.canDrawOverlays(activity) ||
                        manager.checkOpNoThrow("android:system_alert_window", Process.myUid(), activity.packageName) == 0
                }
                // Toggles the floating window when overlays are allowed, otherwise asks for the permission.
                if (canDrawOverlays) {
                    // A stored 1 means enabled; the click writes the opposite value and mirrors it
                    // on the switch, e.g. stored 1 becomes 0 and the switch unchecks.
                    val enabled = FloatSettings.getLong(1L, activity, "float_view_enable") == 1L
                    FloatSettings.putLong(if (enabled) 0L else 1L, activity, "float_view_enable")
                    activity.binding.floatSwitch.isChecked = !enabled
                    // The service is started whether the flag was just turned on or off.
                    activity.startService(Intent(activity, FindFloatService::class.java))
                } else {
                    // Any exception from launching the permission screen is caught and ignored;
                    // request code 1001 tags the result.
                    try {
                        activity.startActivityForResult(
                            Intent(
                                "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                Uri.parse("package:" + activity.packageName)
                            ),
                            1001
                        )
                    } catch (e: Exception) {
                    }
                }
            }
            7 -> {
                val dialog = target as TryDialog
                // The confirm callback runs before the dialog is dismissed.
                dialog.callback.onConfirm()
                dialog.dismiss()
            }
            8 -> {
                val dialog = target as ChoiceDialog
                // Unlike the confirm dialog, this one is dismissed first, allowing state loss, and
                // only then is the listener, if set, told of the secondary choice.
                dialog.dismissAllowingStateLoss()
                dialog.listener?.onSecondary()
            }
            9 -> {
                val fragment = target as LocalMusicFragment
                val context = fragment.context
                if (context != null) {
                    // The returned result is not used here; request code 1255 tags the request.
                    PermissionUtils.checkAndRequestPermissions(context, 1255, null)
                }
            }
            10 -> {
                val fragment = target as ToolsFragment
                val activity = fragment.activity
                // The event is logged and the file picker opened only when an activity exists and
                // the permission check returns true.
                if (activity != null && PermissionUtils.checkAndRequestPermissions(activity, 1215, "")) {
                    AnalyticsLogger.logEvent("action_cut_main", "action_cut_main", "action_cut_main")
                    fragment.startActivity(Intent(fragment.activity, AudioFileSelectActivity::class.java))
                }
            }
            11 -> {
                val floatView = target as FloatView
                // While finding, a click collapses the view; in every other state it expands it.
                when (floatView.state) {
                    FindState.FINDING -> floatView.customFloatViewListener.onCollapse()
                    else -> floatView.customFloatViewListener.onExpand()
                }
            }
            else -> {
                // The click goes to the UI's own listener, passing its targetView rather than the
                // clicked view.
                val playerUi = target as CustomPlayerUi
                playerUi.clickListener.onClick(playerUi.targetView)
            }
        }
    }
}
