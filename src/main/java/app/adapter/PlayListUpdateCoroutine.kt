/*
 * Finds a playlist's row in a PlayListAdapter by id and asks the adapter, on the application's
 * main scope, to redraw that row.
 */
package app.adapter

import com.music.findsong.FindSongApplication
import com.music.findsong.db.obj.LocalPlaylistWithVideos

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PlayListUpdateCoroutine(
    private val adapter: PlayListAdapter,
    private val videos: LocalPlaylistWithVideos,
) : suspend (CoroutineScope) -> Unit {
    /** Launched as a coroutine by the Java click listeners. */
    override suspend fun invoke(scope: CoroutineScope) = run()

    fun run() {
        var index = -1
        for (i in 0 until adapter.playLists.size) {
            val playListItem = adapter.playLists[i]
            // Only the id of videos is used; the redraw reads the entry already held in playLists,
            // and that entry is not replaced.
            if (videos.playlist.id == playListItem.playlist.id) {
                index = i
                break
            }
        }

        // With no matching id, no notification is posted.
        if (index != -1) {
            FindSongApplication.mainScope.launch {
                adapter.notifyItemChanged(index)
            }
        }
    }
}
