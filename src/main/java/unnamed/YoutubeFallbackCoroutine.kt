package unnamed

import androidx.fragment.app.FragmentActivity

/** The background button's hand-off: the shown list goes to the music queue and the audio player. */
class YoutubeFallbackCoroutine(private val fragment: PlayerFragment, private val activity: FragmentActivity) {
    suspend fun run() {
        fragment.syncPlaylist(fragment, activity)
    }
}
