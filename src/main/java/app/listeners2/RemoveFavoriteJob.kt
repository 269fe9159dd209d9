/*
 * Loads the videos of the playlist from getAllPlaylistsOnce and searches them for the item's
 * videoId. On a match, that playlist id and videoId go to addVideoToPlaylist, the favorite button
 * is set unliked on the main scope, and a FavoriteChangedEvent is posted.
 */
package app.listeners2

import com.music.findsong.db.AppDatabase
import events.FavoriteChangedEvent
import com.music.findsong.activity.PreviewActivity
import com.music.findsong.db.obj.LocalPlaylistItem
import kotlinx.coroutines.launch

class RemoveFavoriteJob(val item: LocalPlaylistItem,val activity: PreviewActivity) {
    suspend fun run() {
        val listItemWithVideos=AppDatabase.getInstance(). localPlaylistsDao(). getAllPlaylistsOnce()
        if (listItemWithVideos != null) {
            val localPlayList = AppDatabase.getInstance(). localPlaylistsDao()
                .getPlaylistWithVideos(listItemWithVideos.id)
            // Only the first loaded playlist's videos are searched.
            val videoInfo=localPlayList.firstOrNull()
            val videoInfoToRemove = videoInfo?.videos?.firstOrNull {
                item.videoId==it.videoId
            }
            // With no match it returns early, so the button and event stay untouched.
            if(videoInfoToRemove==null){
                return
            }
            AppDatabase.getInstance().localPlaylistsDao().addVideoToPlaylist(
                listItemWithVideos.id.toString(),videoInfoToRemove.videoId)

            activity.mainScope.launch {
                activity.binding.favoriteButton.setLike(false)
            }
            org.greenrobot.eventbus.EventBus.getDefault().post(FavoriteChangedEvent())
        }
    }

}
