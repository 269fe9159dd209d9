/*
 * Renames the playlist whose type matches the activity's tag_id_play_list extra once the edit
 * dialog submits text: lookup and update run on the IO scope, then the title view is set on the
 * main scope.
 */
package app.listeners2

import com.music.findsong.db.AppDatabase
import app.dialog.EditPlaylistDialog
import com.music.findsong.activity.PlayListActivity
import kotlinx.coroutines.launch

class PlaylistEditCallback(val activity: PlayListActivity):EditPlaylistDialog.TextSubmitListener {
    override fun onSuccess(name: String?) {
        name?.let {
            activity.ioScope.launch {
                // A missing extra falls back to type 0.
                val typeId=activity.intent.getIntExtra("tag_id_play_list",0)
                val localPlaylist= AppDatabase.getInstance().localPlaylistsDao()
                    .getPlaylistsWithVideosByType(typeId)
                // Only the first match is renamed, and no match leaves the title unchanged.
                if(localPlaylist.isEmpty())
                    return@launch
                localPlaylist[0].playlist.name=name
                val playlist=localPlaylist[0].playlist
                AppDatabase.getInstance().localPlaylistsDao().updatePlaylist(playlist)
                activity.mainScope.launch {
                    activity.binding.title.text =name
                }
            }
        }
    }
}
