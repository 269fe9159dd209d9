/*
 * Clears the like icon. When the fragment shows this same playlist, it also deletes the item from
 * the related list's adapter; other adapter types are left untouched.
 */
package unnamed

import com.music.findsong.db.obj.LocalPlaylist
import com.music.findsong.db.obj.LocalPlaylistItem
import app.adapter.HistoryVideoAdapter

class RemoveToFavoriteUiCoroutine(
    private val fragment: PlayerFragment,
    private val playlist: LocalPlaylist,
    private val item: LocalPlaylistItem
) {
    fun run() {
        fragment.binding.likeIconView.setLiked(false)
        if (fragment.localPlaylist?.playlist?.id == playlist.id) {
            (fragment.binding.relatedRecView.adapter as? HistoryVideoAdapter)?.delete(item)
        }
    }
}
