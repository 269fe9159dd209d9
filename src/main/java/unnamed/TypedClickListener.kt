/*
 * Runs one of several unrelated click actions, chosen by the integer type and applied to the
 * stored target after casting it. The actions include closing screens, clearing the search box,
 * sharing links as plain text, toggling the floating-window setting, starting a monthly purchase,
 * dismissing dialogs, reloading trending content and opening the video picker after a permission
 * check. Share intents are started from the application instance rather than from an activity.
 */
package unnamed

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import app.billing.BillingHelper
import com.music.findsong.FindSongApplication
import com.music.findsong.activity.AudioPlayerActivity
import com.music.findsong.activity.ExoPlayerActivity
import com.music.findsong.activity.PlayListActivity
import com.music.findsong.activity.SettingActivity
import com.music.findsong.activity.VideoFileSelectActivity
import com.music.findsong.activity.VipVersionActivity
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import com.music.findsong.model.TiktokVideoInfo
import com.music.findsong.service.FindFloatService
import com.smart.music.tools.songfinder.R
import app.dialog.AdResultDialog
import app.dialog.TaskResultDialogFragment
import app.dialog.TryDialog
import billingclient.ProductDetails
import app.fragment.ToolsFragment
import app.fragment.TrendingTabFragment
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import media.notification.PermissionUtils
import search.SearchFragment
import media.library.AnalyticsLogger
import media.library.FloatSettings

/**
 * type selects the branch, and target must be the class that branch casts to, or the cast throws
 * ClassCastException. Any unlisted type falls to else and needs a TrendingTabFragment.
 */
class TypedClickListener(private val target: Any?, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                (target as YouTubePlayer).toggleFullscreen()
            }
            1 -> {
                val searchFragment = target as SearchFragment
                val searchInput = searchFragment.searchInput
                // When the input is present, the text is cleared before updateSearch runs, so the
                // search runs on an empty query.
                if (searchInput != null) {
                    searchInput.text?.clear()
                    searchFragment.updateSearch()
                }
            }
            2 -> {
                (target as AudioPlayerActivity).onBackPressed()
            }
            3 -> {
                (target as ExoPlayerActivity).onBackPressed()
            }
            4 -> {
                (target as TiktokVideoInfo).url?.let { url ->
                    val shareIntent: Intent =
                        Intent().also { intent: Intent ->
                            intent.action = Intent.ACTION_SEND
                            // NEW_TASK is required because the intent is started from the
                            // application context, which is not an activity. A null url skips the
                            // share.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.putExtra(Intent.EXTRA_TEXT, url)
                            intent.type = "text/plain"
                        }
                    ContextCompat.startActivity(FindSongApplication.getInstance(), shareIntent, null)
                }
            }
            5 -> {
                (target as PlayListActivity).onBackPressed()
            }
            6 -> {
                val localPlaylistWithVideos = target as LocalPlaylistWithVideos
                val shareIntent: Intent =
                    Intent(Intent.ACTION_SEND).also { intent: Intent ->
                        intent.action = Intent.ACTION_SEND
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // The link is built from the first video's id, so the playlist must hold
                        // at least one video, or the index throws.
                        intent.putExtra(
                            Intent.EXTRA_TEXT, "https://www.youtube.com/watch?v="
                                    + localPlaylistWithVideos.videos[0].videoId
                        )
                        intent.type = "text/plain"
                    }
                ContextCompat.startActivity(FindSongApplication.getInstance(), shareIntent, null)
            }
            7 -> {
                val settingActivity = target as SettingActivity
                // Below API level O, only Settings.canDrawOverlays is checked. From O on,
                // permission is also granted when the SYSTEM_ALERT_WINDOW app-op is allowed for
                // this uid and package.
                val canDrawOverlays =
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) Settings
                        .canDrawOverlays(
                            settingActivity
                        )
                    else {
                        (settingActivity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager).let {
                            Settings.canDrawOverlays(settingActivity) ||
                                    it.checkOpNoThrow(
                                        AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                                        android.os.Process.myUid(),
                                        settingActivity.packageName
                                    ) == AppOpsManager.MODE_ALLOWED
                        }
                    }
                if (canDrawOverlays) {
                    // The stored value defaults to 1 and is flipped between 1 and 0. The switch
                    // shows the new state: a stored 1 saves 0 and unchecks the switch. The service
                    // is started in both cases.
                    val value: Long = FloatSettings.getLong(1L, settingActivity, "float_view_enable")
                    FloatSettings.putLong(
                        if (value == 1L) 0L else 1L,
                        settingActivity,
                        "float_view_enable"
                    )
                    settingActivity.binding.floatSwitch.isChecked = !(value == 1L)
                    settingActivity.startService(
                        Intent(
                            settingActivity,
                            FindFloatService::class.java
                        )
                    )
                } else {
                    try {
                        // Without the permission, this opens the overlay-permission screen for
                        // this package with request code 1001. Any exception, such as no activity
                        // handling the intent, is silently ignored.
                        settingActivity.startActivityForResult(
                            Intent(
                                "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                Uri.parse("package:" + settingActivity.packageName)
                            ), 1001
                        )
                    } catch (e: Exception) {
                    }
                }
            }
            8 -> {
                val vipVersionActivity = target as VipVersionActivity
                var skuDetails: ProductDetails? = null
                for (it in vipVersionActivity.skuDetailsList) {
                    // The first product whose id equals pro_month_one is used. When none matches,
                    // nothing is launched or logged.
                    if ((it as ProductDetails).productId == vipVersionActivity.getString(R.string.pro_month_one)) {
                        skuDetails = it
                        break
                    }
                }
                skuDetails?.let { skuDetails ->
                    BillingHelper.launchBillingFlow(vipVersionActivity, skuDetails)
                    AnalyticsLogger.logEvent("event_buy_month", "event_buy_month", "event_buy_month")
                }
            }
            // The callback runs before the dialog is dismissed. The cast above also smart-casts
            // target for the dismiss call.
            9 -> {
                (target as TryDialog).callback.onCancel()
                target.dismiss()
            }
            10 -> {
                (target as AdResultDialog).removeSelf()
            }
            11 -> {
                (target as TaskResultDialogFragment).dismissFragment()
            }
            12 -> {
                val toolsFragment = target as ToolsFragment
                toolsFragment.activity?.let {
                    // Request code 1225 tags the permission request. The picker opens and the
                    // event is logged only when the check returns true. If the fragment has no
                    // activity, nothing happens.
                    if (PermissionUtils.checkAndRequestPermissions(it, 1225, "")) {
                        AnalyticsLogger.logEvent("action_video_main", "action_video_main", "action_video_main")
                        toolsFragment.startActivity(Intent(toolsFragment.activity, VideoFileSelectActivity::class.java))
                    }
                }
            }
            else -> {
                (target as TrendingTabFragment).loadTrending()
            }
        }
    }
}
