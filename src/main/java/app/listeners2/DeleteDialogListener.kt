package app.listeners2

import app.dialog.ConfirmDialog
import com.music.findsong.activity.PlayListActivity
import kotlinx.coroutines.launch

/**
 * The playlist screen's delete confirmation (ClickDispatcher kind 9): on confirm the selected song
 * leaves the playlist.
 */
class DeleteDialogListener(private val activity: PlayListActivity) : ConfirmDialog.ConfirmDialogCallback {
    override fun onConfirm() {
        val item = activity.selectedItem ?: return
        activity.ioScope.launch(block = DeletePlaylistItemJob(item, activity))
    }

    override fun onCancel() {
    }
}
