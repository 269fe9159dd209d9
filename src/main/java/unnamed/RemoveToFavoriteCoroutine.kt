/*
 * Finds the fragment's video in the playlist from getAllPlaylistsOnce, passes its id to the dao,
 * refreshes the UI on the fragment's scope, and posts FavoriteChangedEvent. Each lookup returns
 * early when it finds nothing, so no event is posted then.
 */
package unnamed

import com.music.findsong.db.AppDatabase
import events.FavoriteChangedEvent
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class RemoveToFavoriteCoroutine(private val fragment: PlayerFragment) {

    suspend fun run() {
        val playlist = AppDatabase.getInstance().localPlaylistsDao().getAllPlaylistsOnce() ?: return
        // The converted trending video takes priority over localPlaylistItem.
        val item = fragment.trendingVideo?.let(PlaylistItemUtils::toLocalPlaylistItem) ?: fragment.localPlaylistItem ?: return
        val playlistWithVideos = AppDatabase.getInstance().localPlaylistsDao().getPlaylistWithVideos(playlist.id).firstOrNull() ?: return
        val playlistItem = playlistWithVideos.videos.find { it.videoId == item.videoId } ?: return
        AppDatabase.getInstance().localPlaylistsDao().addVideoToPlaylist(playlist.id.toString(), playlistItem.videoId)
        fragment.uiScope.launch {
            RemoveToFavoriteUiCoroutine(fragment, playlist, playlistItem).run()
        }
        // This is posted right after the UI task is launched, not after that task finishes.
        EventBus.getDefault().post(FavoriteChangedEvent())
    }
}
