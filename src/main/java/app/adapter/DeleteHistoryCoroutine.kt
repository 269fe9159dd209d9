package app.adapter

import com.music.findsong.db.obj.LocalPlaylistWithVideos
import kotlinx.coroutines.launch

class DeleteHistoryCoroutine(
    val adapter: HistoryAdapter,
    val videos: LocalPlaylistWithVideos
) {
    /**
     * Only the first playlist with a matching id is removed, and nothing happens if none matches.
     * The list changes on the calling thread, and only the notify goes to the main scope.
     */
    fun run() {
        var n = 0
        while (n < adapter.playlists.size) {
            val videos = adapter.playlists[n]
            if (this.videos.playlist.id == videos.playlist.id) {
                adapter.playlists.removeAt(n)
                adapter.mainScope.launch {
                    // n no longer changes, because run returns right after launching, so the
                    // posted notify uses the removed index. The last entry's row stays as the ad
                    // row (getItemCount is still 1), so it changes instead of going.
                    if (adapter.playlists.isEmpty()) adapter.notifyItemChanged(n) else adapter.notifyItemRemoved(n)
                }
                return
            }
            ++n
        }
    }
}
