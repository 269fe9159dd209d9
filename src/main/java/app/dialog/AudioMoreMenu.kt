/*
 * Builds the bottom popup with the options menu for one audio item. It inflates the menu, shows it
 * through BottomPopup, then gives each option row its own listener object that receives the popup
 * dialog, and sets the item name as the title.
 */
package app.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import unnamed.ActionClickListener3
import unnamed.PlaylistActionClickListener
import app.listeners2.ActionClickListener
import com.music.findsong.model.MediaItem
import com.smart.music.tools.songfinder.R

object AudioMoreMenu {

    fun show(
        currentActivity: Activity?,
        audioItem: MediaItem,
        onReveal: ActionClickListener3,
        onShareAudio: ActionClickListener,
        onDelete: PlaylistActionClickListener
    ) {
        // currentActivity must be non-null; it is force-unwrapped when the popup is shown.
        val menuView = LayoutInflater.from(currentActivity).inflate(
            R.layout.dialog_audio_more,
            null, false
        )
        val dialog = BottomPopup.showBottomPopup(menuView, currentActivity!!)
        // The listener gets the dialog, the item, the reveal callback and the value 2.
        menuView.findViewById<View>(R.id.file_loacation).setOnClickListener(
            ShareMenuClickListener(dialog, audioItem, onReveal, 2)
        )
        menuView.findViewById<View>(R.id.container_share)
            .setOnClickListener(MediaItemClickListener(dialog, audioItem, onShareAudio, 1))
        menuView.findViewById<View>(R.id.container_delete)
            .setOnClickListener(PlaylistClickListener(dialog, currentActivity, onDelete))
        (menuView.findViewById<View>(R.id.title) as TextView).text = audioItem.name
    }
}
