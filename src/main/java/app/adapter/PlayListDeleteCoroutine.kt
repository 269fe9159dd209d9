/*
 * Removes the first playlist in a PlayListAdapter whose id matches the given one, then posts
 * notifyItemRemoved for that position on the application's main scope; nothing is posted when no
 * id matches.
 */
package app.adapter

import com.music.findsong.FindSongApplication
import com.music.findsong.db.obj.LocalPlaylistWithVideos

import kotlinx.coroutines.launch

class PlayListDeleteCoroutine(
    private val adapter: PlayListAdapter,
    private val videos: LocalPlaylistWithVideos,
) {

    fun run() {
        var index = -1
        for (i in 0 until adapter.playLists.size) {
            val playListItem = adapter.playLists[i]
            if (videos.playlist.id == playListItem.playlist.id) {
                adapter.playLists.removeAt(i)
                index = i
                break
            }
        }

        if (index != -1) {
            FindSongApplication.mainScope.launch {
                adapter.notifyItemRemoved(index)
            }
        }
    }
}
