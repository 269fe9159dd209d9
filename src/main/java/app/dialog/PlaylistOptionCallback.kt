/*
 * Renames a stored playlist once the edit dialog submits a name, then notifies a click listener on
 * the main scope.
 */
package app.dialog

import android.view.View
import com.music.findsong.db.AppDatabase
import com.music.findsong.FindSongApplication
import com.music.findsong.db.obj.LocalPlaylist
import kotlinx.coroutines.launch

class PlaylistOptionCallback(
    private val playlist: LocalPlaylist,
    private val listener: View.OnClickListener,
    private val view: View
) : EditPlaylistDialog.TextSubmitListener {
    override fun onSuccess(name: String?) {
        // A null name leaves the playlist unchanged and sends no notice.
        name?.let {
            FindSongApplication.defaultScope.launch {
                // The passed playlist object is changed in place before it is written to the
                // database.
                playlist.name = it
                val localPlaylistsDao = AppDatabase.getInstance().localPlaylistsDao()
                localPlaylistsDao.updatePlaylist(playlist)
                // The listener runs only after the update call returns, on the main scope.
                FindSongApplication.mainScope.launch {
                    listener.onClick(view)
                }
            }
        }
    }
}
