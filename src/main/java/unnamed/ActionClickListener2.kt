/*
 * Handles clicks for many unrelated screens, dialogs and players through one listener, choosing
 * the action from the integer type and casting the stored target to the class that action needs.
 * The actions include toggling fullscreen, opening settings lists, cycling and saving the loop
 * mode, building a fade popup, starting a yearly purchase, dismissing dialogs and popups, and
 * opening the audio-save screen after a permission check. Some branches create further listeners:
 * the fade popup wires its cancel label to a new instance with type 14, so that instance dismisses
 * the popup window this branch opened. The loop-mode branch changes the shared MusicManager state,
 * saves it and then broadcasts an event.
 */
package unnamed

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import app.billing.BillingHelper
import com.google.android.exoplayer2.ui.SettingsControlView
import com.music.findsong.FindSongApplication
import com.music.findsong.activity.AudioPlayerActivity
import com.music.findsong.activity.AudioSaveActivity
import com.music.findsong.activity.CutAudioActivity
import com.music.findsong.activity.ExoPlayerActivity
import com.music.findsong.activity.FindSongFromTikTokActivity
import com.music.findsong.activity.FindSongFromVideoActivity
import com.music.findsong.activity.PlayListActivity
import com.music.findsong.activity.PreviewActivity
import com.music.findsong.activity.SettingActivity
import com.music.findsong.activity.VipVersionActivity
import com.music.findsong.views.FadeProgressBarView
import com.smart.music.tools.songfinder.R
import app.dialog.AdResultDialog
import app.dialog.BottomPopup
import app.dialog.EditPlaylistDialog
import app.dialog.FadeProgressClickListener
import app.dialog.ProgressDialog
import app.dialog.TaskResultDialog
import app.dialog.TaskResultDialogFragment
import events.ChangeLoopModeEvent
import billingclient.ProductDetails
import app.fragment.ToolsFragment
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import of.DefaultPlayerUiController
import media.notification.PermissionUtils
import app.listeners2.PlaylistEditCallback
import app.listeners2.PlayerActivity
import media.library.AnalyticsLogger
import media.library.FloatSettings
import player.LoopMode
import media.library.MusicManager

/**
 * type selects the branch, and target must match that branch's cast. Type 3 has no branch, so it
 * reaches else, which casts to DefaultPlayerUiController.
 */
class ActionClickListener2(private val target: Any?, private val type: Int) : View.OnClickListener {
    /**
     * The clicked view v is used only by type 18, which passes it on to the fragment's action
     * listener. Every other branch acts only on target.
     */
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                (target as YouTubePlayer).toggleFullscreen()
            }
            1 -> {
                SettingsControlView.onSettingsButtonClick(target as SettingsControlView)
            }
            2 -> {
                val viewHolder = target as SettingsControlView.SettingViewHolder
                // The adapter position of the clicked settings row decides which list opens, so
                // the order of rows in the settings adapter must match the 0 and 1 checks below.
                val playbackSpeedIndex = viewHolder.adapterPosition
                val controlView = viewHolder.controlView
                val anchorView =
                    controlView.settingsButton
                // Rows 0 and 1 show the playback-speed or audio-track list under the settings button,
                // which must be non-null there or !! throws. Any other row dismisses the settings window.
                if (playbackSpeedIndex == 0) {
                    controlView.displaySettingsWindow(
                        controlView.playbackSpeedAdapter,
                        anchorView!!
                    )
                } else if (playbackSpeedIndex == 1) {
                    controlView.displaySettingsWindow(
                        controlView.audioTrackSelectionAdapter,
                        anchorView!!
                    )
                } else {
                    controlView.settingsWindow.dismiss()
                }
            }
            4 -> {
                val audioPlayerActivity = target as AudioPlayerActivity
                val musicManager = MusicManager
                // Cycles ALL to SINGLE to NORMAL and back to ALL, and any other mode goes to ALL.
                // For example, a click while SINGLE is active leaves NORMAL.
                when (musicManager.loopMode) {
                    LoopMode.ALL -> {
                        musicManager.loopMode = LoopMode.SINGLE
                    }
                    LoopMode.SINGLE -> {
                        musicManager.loopMode = LoopMode.NORMAL
                    }
                    else -> {
                        musicManager.loopMode = LoopMode.ALL
                    }
                }
                // The new mode is saved by its enum name before the controls are redrawn and
                // before the event is posted, so anything that reads the saved setting already
                // sees the new value.
                FloatSettings.putLoopMode(
                    audioPlayerActivity,
                    musicManager.loopMode.name
                )
                audioPlayerActivity.updateControls()
                // The event carries no data, so subscribers must read MusicManager.loopMode to
                // learn the new mode.
                org.greenrobot.eventbus.EventBus.getDefault().post(ChangeLoopModeEvent())
            }
            5 -> {
                val playerActivity = target as PlayerActivity
                // Only starts playback. A click while already playing does nothing and never
                // pauses.
                if (!playerActivity.player.isPlaying) {
                    playerActivity.player.play()
                }
            }
            6 -> {
                val cutAudioActivity = target as CutAudioActivity
                // Loads the saved fade-in and fade-out values for the two bars, using 0 when
                // nothing is stored.
                val default = FloatSettings.getLong(0L, cutAudioActivity, "fave_in")
                val default2 = FloatSettings.getLong(0L, cutAudioActivity, "fave_out")
                val cancel =
                    cutAudioActivity.resources.getString(R.string.cancel)
                val fade = cutAudioActivity.resources.getString(R.string.fade)
                val finish_label = cutAudioActivity.resources.getString(R.string.finish_label)
                val view = LayoutInflater.from(cutAudioActivity)
                    .inflate(R.layout.dialog_fade_layout, null, false)
                // The same window object is given to both buttons, so cancel and finish each close
                // this one popup.
                val window = BottomPopup.showBottomPopup(view, cutAudioActivity)
                val fadeIn: FadeProgressBarView =
                    view.findViewById(R.id.fade_in)
                fadeIn.setType(0)
                fadeIn.setValue(default)
                val fadeOut: FadeProgressBarView =
                    view.findViewById(R.id.fade_out)
                fadeOut.setType(1)
                fadeOut.setValue(default2)
                val tv_left: TextView = view.findViewById(R.id.tv_left)
                tv_left.setText(cancel)
                val tv_title: TextView = view.findViewById(R.id.tv_title)
                tv_title.setText(fade)
                val tv_right: TextView = view.findViewById(R.id.tv_right)
                tv_right.setText(finish_label)
                // Cancel reuses this class with type 14, which only dismisses the window. Finish
                // goes to FadeProgressClickListener, which gets both bars and the window.
                tv_left.setOnClickListener(ActionClickListener2(window, 14))
                tv_right.setOnClickListener(
                    FadeProgressClickListener(
                        cutAudioActivity,
                        fadeIn,
                        fadeOut,
                        window
                    )
                )
            }
            7 -> {
                val exoPlayerActivity = target as ExoPlayerActivity
                // The flag is read before it is flipped at the end of this branch. True means the
                // screen is leaving fullscreen: orientation goes back to unspecified and the
                // enter-fullscreen icon is shown again.
                if (exoPlayerActivity.isFullscreen) {
                    exoPlayerActivity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    )
                    exoPlayerActivity.binding
                        .ivFullScreen
                        .setImageResource(R.drawable.ic_fullscreen)
                } else {
                    exoPlayerActivity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    )
                    exoPlayerActivity.binding
                        .ivFullScreen
                        .setImageResource(R.drawable.ic_fullscreen_exit)
                }
                // This line must run after the branch above, because the branch depends on the old
                // state.
                exoPlayerActivity.isFullscreen = !exoPlayerActivity.isFullscreen
            }
            8 -> {
                (target as FindSongFromTikTokActivity).callToFind()
            }
            9 -> {
                val findSongFromVideoActivity = target as FindSongFromVideoActivity
                findSongFromVideoActivity
                    .startActivity(Intent(findSongFromVideoActivity, AudioSaveActivity::class.java))
            }
            10 -> {
                val playListActivity = target as PlayListActivity
                EditPlaylistDialog.showEditDialog(
                    playListActivity, playListActivity.getString(R.string.cancel),
                    playListActivity.getString(R.string.new_playlist), playListActivity.getString(R.string.finish_label), PlaylistEditCallback(playListActivity)
                )
            }
            11 -> {
                (target as PreviewActivity).finish()
            }
            12 -> {
                val settingActivity = target as SettingActivity
                // Users who are not pro are sent to the purchase screen. Pro users only see a long
                // toast.
                if (!FindSongApplication.isPro()) {
                    settingActivity.startActivity(Intent(settingActivity, VipVersionActivity::class.java))
                } else {
                    Toast
                        .makeText(
                            settingActivity,
                            settingActivity.getString(R.string.already_pro_title),
                            Toast.LENGTH_LONG
                        )
                        .show()
                }
            }
            13 -> {
                val vipVersionActivity = target as VipVersionActivity
                var skuDetails: ProductDetails? = null
                // The loop takes the first product whose id equals the pro_year_one string. If the
                // list has no such product, for example because it is still empty, no billing flow
                // starts and no event is logged.
                for (it in vipVersionActivity.skuDetailsList) {
                    // Each list element is cast to ProductDetails, so an element of any other type
                    // throws here.
                    if ((it as ProductDetails).productId == vipVersionActivity.getString(R.string.pro_year_one)) {
                        skuDetails = it
                        break
                    }
                }
                skuDetails?.let { skuDetails ->
                    BillingHelper.launchBillingFlow(vipVersionActivity, skuDetails)
                    AnalyticsLogger.logEvent("event_buy_year", "event_buy_year", "event_buy_year")
                }
            }
            14 -> {
                // The nullable cast accepts a null target, and in that case the click does
                // nothing.
                val popup = target as PopupWindow?
                popup?.dismiss()
            }
            15 -> {
                (target as TaskResultDialog).removeSelf()
            }
            16 -> {
                (target as AdResultDialog).removeSelf()
            }
            17 -> {
                val progressDialog = target as ProgressDialog
                // The cancel listener runs before the dialog closes. The !! throws if the dialog
                // field is null.
                progressDialog.cancelListener.onCancel()
                progressDialog.dialog!!.dismiss()
            }
            // The fragment is dismissed first, and then the original click is forwarded to its
            // actionListener if one is set.
            18 -> {
                (target as TaskResultDialogFragment).dismissFragment()
                (target as TaskResultDialogFragment).actionListener?.onClick(v)
            }
            19 -> {
                val toolsFragment = target as ToolsFragment
                toolsFragment.activity?.let {
                    // Request code 1245 tags the permission request. The screen opens and the
                    // event is logged only when the check returns true. If the fragment has no
                    // activity, nothing happens.
                    if (PermissionUtils.checkAndRequestPermissions(it, 1245, "")) {
                        AnalyticsLogger.logEvent("action_local_main", "action_local_main", "action_local_main")
                        toolsFragment.startActivity(Intent(toolsFragment.activity, AudioSaveActivity::class.java))
                    }
                }
            }
            else -> {
                val uiController = target as DefaultPlayerUiController
                val fadeHelper = uiController.fadeControlsContainer
                // Fades the panel out (0.0f) while it is visible, and in (1.0f) otherwise.
                fadeHelper.fade(if (fadeHelper.isVisible) 0.0f else 1.0f)
            }
        }
    }
}
