/*
 * Each change in whether the player is playing rebuilds the activity's picture-in-picture params
 * with the actions MediaControlActions builds for the new state, so the shown control flips
 * between play and pause.
 */
package app.listeners2

import android.app.PictureInPictureParams
import android.os.Build
import app.download.MediaControlActions
import com.google.android.exoplayer2.Player
import com.music.findsong.activity.ExoPlayerActivity

/**
 * Keeps the picture-in-picture play/pause action in step with the video player.
 */
class PlayerEventListener(private val activity: ExoPlayerActivity) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // The builder needs API 26, and outside picture-in-picture mode no params are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity.isInPictureInPictureMode) {
            activity.setPictureInPictureParams(
                PictureInPictureParams.Builder()
                    .setActions(MediaControlActions.buildMediaActions(activity, isPlaying))
                    .build()
            )
        }
    }
}
