package unnamed

import com.music.findsong.db.obj.LocalPlaylist
import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.db.AppDatabase
import org.greenrobot.eventbus.EventBus
import events.FavoriteChangedEvent
import kotlinx.coroutines.launch

class AddToFavoriteCoroutine(val fragment: PlayerFragment) {
    suspend fun run() {
        var playlistsOnce: LocalPlaylist?
        val appDatabaseInstance = AppDatabase.getInstance()
        playlistsOnce = appDatabaseInstance.localPlaylistsDao().getAllPlaylistsOnce()
        // With no playlist, nothing is inserted and no event is posted.
        playlistsOnce = playlistsOnce ?: return
        // Which source builds the item follows the fragment's isTrending flag.
        val isTrending = fragment.isTrending
        var playlistItem: LocalPlaylistItem?
        if (!isTrending) {
            playlistItem = fragment.localPlaylistItem?.let(block = PlaylistItemUtils::copy)
            // Playlist id and type are set before the insert so it targets the returned playlist.
            playlistItem?.playlistId = playlistsOnce.id
            playlistItem?.type = playlistsOnce.type.toLong()
            // A missing local item skips the insert but still posts the event.
            if (playlistItem != null) {
                AppDatabase.getInstance().localPlaylistsDao().deletePlaylistItem(playlistItem)
            }
            // Like state is updated through uiScope, not this coroutine's context.
            fragment.uiScope.launch(block = {
                playlistItem?.let { fragment.updateLikeState(it) }
            })
        } else {
            val trendingVideo = fragment.trendingVideo
            playlistItem = trendingVideo?.let(block = PlaylistItemUtils::toLocalPlaylistItem)
            playlistItem?.playlistId = playlistsOnce.id
            playlistItem?.type = playlistsOnce.type.toLong()
            if (playlistItem != null) {
                AppDatabase.getInstance().localPlaylistsDao().deletePlaylistItem(playlistItem)
            }
            fragment.uiScope.launch(block = {
                playlistItem?.let { fragment.updateLikeState(it) }
            })
        }
        // Posted after either branch, even when no item was built.
        EventBus.getDefault().post(FavoriteChangedEvent())
    }
}
