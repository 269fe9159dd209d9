/*
 * Looks up a playlist through getAllPlaylistsOnce and stops silently if it returns null. Otherwise
 * a copy of the item with id 0 and that playlist's id goes to deletePlaylistItem, then a
 * FavoriteChangedEvent is posted and a success toast is shown.
 */
package app.dialog

import android.app.Activity
import com.music.findsong.db.AppDatabase
import events.FavoriteChangedEvent
import com.music.findsong.FindSongApplication
import com.music.findsong.db.obj.LocalPlaylistItem
import com.smart.music.tools.songfinder.R
import org.greenrobot.eventbus.EventBus

class AddVideoToPlaylistJob(
    private val item: LocalPlaylistItem,
    private val activity: Activity
) {
    suspend fun run() {
        val playlist = AppDatabase.getInstance().localPlaylistsDao().getAllPlaylistsOnce() ?: return

        val itemToInsert = item.copy(id = 0).apply {
            playlistId =  playlist.id
        }
        AppDatabase.getInstance().localPlaylistsDao().deletePlaylistItem(itemToInsert)
        EventBus.getDefault().post(FavoriteChangedEvent())
        FindSongApplication.showToast(activity.getString(R.string.success))
    }

}
