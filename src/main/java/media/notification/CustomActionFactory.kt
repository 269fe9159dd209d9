/*
 * Describes one named button for the media session connector and sends presses to the shared
 * action handler, so session controllers run the same prev, next and loop logic as the
 * notification buttons.
 */
package media.notification

import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.os.Bundle
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector

class CustomActionFactory(
    private val action: String,
    private val iconRes: Int,
    private val manager: MusicNotificationManager
) : MediaSessionConnector.CustomActionProvider {
    /**
     * Throws IllegalArgumentException when the action string is empty or the icon id is 0; the
     * action string is used as both the action and its shown name.
     */
    override fun getCustomAction(player: Player): PlaybackStateCompat.CustomAction {
        require(!TextUtils.isEmpty(action)) { "You must specify an action to build a CustomAction" }
        require(!TextUtils.isEmpty(action)) { "You must specify a name to build a CustomAction" }
        require(iconRes != 0) { "You must specify an icon resource id to build a CustomAction" }
        return PlaybackStateCompat.CustomAction.Builder(action, action, iconRes).build()
    }

    /**
     * Forwards the incoming action string, not the stored one; handleAction ignores strings it
     * does not match.
     */
    override fun onCustomAction(player: Player, action: String, extras: Bundle?) {
        MusicNotificationManager.handleAction(manager, action)
    }
}
