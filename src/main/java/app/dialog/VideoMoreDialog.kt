/*
 * Shows a bottom-popup menu for one playlist item, titled with its title. The rows for open,
 * share, library, favorite, background play and delete each get a listener object holding the
 * popup plus the item, the activity or a caller listener. Delete and its divider appear only when
 * itemInPlaylist is true. Background play and line2 appear only when isLanguageSupported() is
 * true.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import unnamed.ActionClickListener3
import com.music.findsong.FindSongApplication
import com.music.findsong.db.obj.LocalPlaylistItem
import com.smart.music.tools.songfinder.R

object VideoMoreDialog {
    fun showVideoMenu(
        activity: FragmentActivity,
        item: LocalPlaylistItem,
        itemInPlaylist: Boolean, addToPlaylistListener: View.OnClickListener,
        deleteListener: View.OnClickListener
    ) {

        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_video_more, null, false)

        // A finishing activity gives a null popup, which is passed on unchanged to every listener
        // below.
        val popupWindow = BottomPopup.showBottomPopup(view, activity)

        // The open row forwards to addToPlaylistListener, wrapped with the popup.
        view.findViewById<View>(R.id.container_open).setOnClickListener(PlaylistItemClickListener(popupWindow, item, addToPlaylistListener, 0))

        view.findViewById<View>(R.id.container_share).setOnClickListener(
            ActionClickListener3(
                8,
                popupWindow,
                item
            )
        )

        view.findViewById<View>(R.id.container_add_to_library)
            .setOnClickListener(MediaItemClickListener(popupWindow, item, activity, 0))

        view.findViewById<View>(R.id.container_add_to_favorite).setOnClickListener(PlaylistClickListener(popupWindow, item, activity, 0))

        // The background-play row uses the RenameDialogClickListener constructor that takes the
        // popup, activity and item.
        view.findViewById<View>(R.id.container_play_in_background).setOnClickListener(RenameDialogClickListener(popupWindow, activity, item))

        view.findViewById<View>(R.id.container_play_in_background).visibility = if (FindSongApplication.isLanguageSupported()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        view.findViewById<View>(R.id.line2).visibility = if (FindSongApplication.isLanguageSupported()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        view.findViewById<View>(R.id.line).visibility = if (itemInPlaylist) View.VISIBLE else View.GONE

        view.findViewById<View>(R.id.container_delete).visibility = if (itemInPlaylist) View.VISIBLE else View.GONE

        // deleteListener is wrapped together with the popup and the activity.
        view.findViewById<View>(R.id.container_delete)
            .setOnClickListener(PlaylistItemClickListener(popupWindow, activity, deleteListener, 1))

        val textView = view.findViewById<TextView>(R.id.title)
        textView.text = item.title
    }
}
