/*
 * Starts BackgroundModeService for the item's videoId with isRebind false and keepQueue true,
 * using the ScopedActivity both as the Intent's context and as the caller of startService.
 */
package app.dialog

import android.content.Intent
import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.service.BackgroundModeService
import app.listeners2.ScopedActivity

class StartBackgroundPlayJob(private val context: ScopedActivity, private val item: LocalPlaylistItem) {
    fun run() {
        val intent = Intent(context, BackgroundModeService::class.java).apply {
            putExtra("isRebind", false)
            putExtra("videoId", item.videoId)
            putExtra("keepQueue", true)
        }
        context.startService(intent)
    }
}
