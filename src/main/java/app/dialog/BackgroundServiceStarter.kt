/*
 * Starts BackgroundModeService for one item's videoId, with isRebind false and keepQueue true.
 */
package app.dialog

import android.content.Intent
import app.listeners2.ScopedActivity
import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.service.BackgroundModeService

internal class BackgroundServiceStarter(
    private val context: ScopedActivity,
    private val item: LocalPlaylistItem?
) {
    
    fun run() {
        val intent = Intent(context, BackgroundModeService::class.java)
        intent.putExtra("isRebind", false)
        // Throws here if the item is null, before the service is started.
        intent.putExtra("videoId", item!!.videoId)
        intent.putExtra("keepQueue", true)
        context.startService(intent)
    }
}
