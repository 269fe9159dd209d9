package unnamed

import com.music.findsong.db.obj.LocalPlaylist
import com.music.findsong.db.obj.LocalPlaylistItem
import app.adapter.HistoryVideoAdapter

class RemoveToFavoriteUiCoroutine(
    private val binding: PlayerFragment,
    private val playlist: LocalPlaylist,
    private val item: LocalPlaylistItem
) {
    fun run() {
        binding.binding.likeIconView.setLiked(false)
        // Drop the row only when the fragment is showing this same playlist; otherwise just clear
        // the like state.
        if (binding.localPlaylist?.playlist?.id == playlist.id) {
            (binding.binding.relatedRecView.adapter as? HistoryVideoAdapter)?.delete(item)
        }
    }
}
