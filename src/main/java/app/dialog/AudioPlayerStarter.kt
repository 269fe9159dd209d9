/*
 * Queues a DialogDismissRunnable on the main looper, then starts AudioPlayerActivity at once, so
 * the activity starts before the dismiss runs.
 */
package app.dialog

import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.listeners2.ScopedActivity
import com.music.findsong.activity.AudioPlayerActivity

internal class AudioPlayerStarter(private val context: ScopedActivity) {
    
    fun run() {
        Handler(Looper.getMainLooper()).post(DialogDismissRunnable())
        context.startActivity(Intent(context, AudioPlayerActivity::class.java))
    }
}
