/*
 * Shows a short can_not_play toast; it touches UI, so callers launch it on the main thread.
 */
package playback

import android.widget.Toast
import com.music.findsong.service.BackgroundModeService
import com.smart.music.tools.songfinder.R

class ShowPlayErrorToastCoroutine(private val service: BackgroundModeService) {
    fun run() {
        Toast.makeText(service, service.getString(R.string.can_not_play), Toast.LENGTH_SHORT).show()
    }
}
