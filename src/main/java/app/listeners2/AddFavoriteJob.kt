/*
 * Stamps a copy of the given item with the id and type of the playlist from getAllPlaylistsOnce
 * and passes it to deletePlaylistItem, then marks the favorite button liked and posts a
 * FavoriteChangedEvent.
 */
package app.listeners2

import com.music.findsong.db.AppDatabase
import events.FavoriteChangedEvent
import com.music.findsong.activity.PreviewActivity
import com.music.findsong.db.obj.LocalPlaylistItem
import kotlinx.coroutines.launch
import unnamed.PlaylistItemUtils

class AddFavoriteJob(val item: LocalPlaylistItem,val activity:PreviewActivity) {
    suspend fun run() {
        val listItemWithVideos= AppDatabase.getInstance(). localPlaylistsDao().getAllPlaylistsOnce()
        // With no playlist the job ends with no write, UI change or event.
        if(listItemWithVideos==null){
            return
        }
        val newItem= PlaylistItemUtils.copy(item)
        newItem?.playlistId=listItemWithVideos.id
        newItem?.type=listItemWithVideos.type.toLong()
        newItem?.let {
            AppDatabase.getInstance().localPlaylistsDao().deletePlaylistItem(it)
        }
        activity.mainScope.launch {
            activity.binding.favoriteButton.setLike(true)
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(FavoriteChangedEvent())
    }
}
