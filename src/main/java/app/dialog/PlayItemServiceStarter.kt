/*
 * Starts the background playback service for one playlist item from the host activity, handing the
 * item's videoId over in the intent.
 */
package app.dialog

import android.content.Intent
import app.listeners2.ScopedActivity
import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.service.BackgroundModeService

class PlayItemServiceStarter(
    private val host: ScopedActivity,
    private val playlistItem: LocalPlaylistItem
) {
    fun start() {
        val serviceIntent = Intent(host, BackgroundModeService::class.java).apply {
            // Extra keys are plain strings, so they must match exactly the keys the receiving
            // service reads.
            putExtra("isRebind", false)
            putExtra("videoId", playlistItem.videoId)
            putExtra("keepQueue", true)
        }
        host.startService(serviceIntent)
    }
}
