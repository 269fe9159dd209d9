package app.listeners

import android.view.View
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import app.dialog.EditPlaylistDialog
import app.dialog.PlaylistOptionCallback
import com.music.findsong.db.obj.LocalPlaylist
import com.smart.music.tools.songfinder.R

/**
 * The "rename" row of PlaylistMoreDialog: closes the menu and asks for the new name. The name is
 * saved by PlaylistOptionCallback, which then calls onRenamed with the clicked view.
 */
class RenameClickListener(
    private val popupWindow: PopupWindow?,
    private val activity: FragmentActivity,
    private val playlist: LocalPlaylist,
    private val onRenamed: View.OnClickListener,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        popupWindow?.dismiss()
        EditPlaylistDialog.showEditDialog(
            activity,
            activity.getString(R.string.cancel),
            activity.getString(R.string.library_rename),
            activity.getString(R.string.finish_label),
            PlaylistOptionCallback(playlist, onRenamed, view)
        )
    }
}
