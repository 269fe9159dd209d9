/*
 * Removes one song from a MusicAdapter's list by id, then tells the adapter on its main scope
 * which position was removed; it can be launched as a coroutine body or run directly.
 */
package app.adapter

import com.music.findsong.model.MediaItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MusicDeleteCoroutine(
    private val adapter: MusicAdapter,
    private val item: MediaItem,
) : suspend (CoroutineScope) -> Unit {
    /** Launched as a coroutine by the Java click listeners. */
    override suspend fun invoke(scope: CoroutineScope) = run()

    fun run() {
        var index = -1
        for (i in 0 until adapter.musicList.size) {
            val playListItem = adapter.musicList[i]
            // Only the first entry with a matching id is removed; for ids a, b, c and item b,
            // index 1 is dropped and notifyItemRemoved(1) is posted.
            if (item.id == playListItem.id) {
                adapter.musicList.removeAt(i)
                index = i
                break
            }
        }
        // If no id matches, the list is left unchanged and no notification is sent.
        if (index != -1) {
            // Cập nhật giao diện trên Main Thread
            adapter.mainScope.launch {
                adapter.notifyItemRemoved(index)
            }
        }
    }
}
