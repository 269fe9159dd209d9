/*
 * Creates the service's player on first use, then hands playback to PlayAudioCoroutine. The player
 * is built only while service.player is null, so later calls reuse it with its listener and
 * settings. PlayAudioCoroutine runs on an IO thread because it makes a blocking network call.
 */
package playback

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.music.findsong.service.BackgroundModeService
import com.music.findsong.service.BackgroundPlayerListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ExoPlayerSetupCoroutine(
    private val service: BackgroundModeService,
    private val seekPosition: Long
) {
    fun run() {
        if (service.player == null) {
            // The player keeps 180 s of back buffer, buffers 10 to 50 s ahead, and starts after
            // 2.5 s (5 s after a rebuffer); the true flag lets it manage audio focus, and
            // unplugging headphones does not pause it.
            val playerBuilder = ExoPlayer.Builder(service)
                .setHandleAudioBecomingNoisy(false)
                // setDeviceMuted (the now-playing mute button) works only with this on.
                .setDeviceVolumeControlEnabled(true)
                .setUseLazyPreparation(true)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                        .setUsage(C.USAGE_MEDIA)
                        .build(), true
                )
                .setLoadControl(
                    DefaultLoadControl.Builder()
                        .setBackBuffer(180000, true)
                        .setBufferDurationsMs(10000, 50000, 2500, 5000)
                        .build()
                )

            service.player = playerBuilder.build().apply {
                addListener(BackgroundPlayerListener(service))
            }
        }

        CoroutineScope(Dispatchers.IO).launch { PlayAudioCoroutine(service, seekPosition).run() }
    }
}
