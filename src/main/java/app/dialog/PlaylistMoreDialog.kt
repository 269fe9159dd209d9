/*
 * Shows a bottom-popup menu for one local playlist, titled with its name. Each row's listener
 * object receives the popup, and most also get the activity, the playlist or one of the caller's
 * listeners. The open row gets addToPlaylistListener, the delete row deleteListener and the rename
 * row removeSongListener. Row visibility depends on showRename and on
 * FindSongApplication.isLanguageSupported().
 */
package app.dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.listeners.RenameClickListener
import com.music.findsong.FindSongApplication
import com.music.findsong.db.obj.LocalPlaylist
import com.smart.music.tools.songfinder.R

object PlaylistMoreDialog {
    fun showPlaylistMenu(
        activity: FragmentActivity,
        localPlaylist: LocalPlaylist,
        showRename: Boolean,
        addToPlaylistListener: View.OnClickListener,
        removeSongListener: View.OnClickListener,
        deleteListener: View.OnClickListener
    ) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_playlist_more, null, false)
        // The popup is null if the activity is finishing, and the listeners are still attached
        // with that null.
        val popupWindow = BottomPopup.showBottomPopup(view, activity)
        view.findViewById<View>(R.id.container_open)
            .setOnClickListener(PlaylistClickListener(popupWindow, localPlaylist, addToPlaylistListener, 2))
        // The rename row and its divider share one flag, so no stray divider is left when the row
        // is hidden.
        view.findViewById<View>(R.id.container_rename).visibility = if (showRename) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.line).visibility = if (showRename) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.container_rename)
            .setOnClickListener(RenameClickListener(popupWindow, activity, localPlaylist, removeSongListener, 1))
        view.findViewById<View>(R.id.container_play_in_background)
            .setOnClickListener(PlaylistItemClickListener(popupWindow, activity, localPlaylist, 3))
        // The background-play row and its divider line2 appear only when isLanguageSupported()
        // returns true.
        view.findViewById<View>(R.id.container_play_in_background).visibility =
            if (FindSongApplication.isLanguageSupported()) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.line2).visibility =
            if (FindSongApplication.isLanguageSupported()) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.container_delete)
            .setOnClickListener(ShareMenuClickListener(popupWindow, activity, deleteListener, 1))
        val textView = view.findViewById<TextView>(R.id.title)
        textView.text = localPlaylist.name
    }
}
