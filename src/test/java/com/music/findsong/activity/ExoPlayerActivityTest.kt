/*
 * Plays WAV tones in ExoPlayerActivity under Robolectric and waits through testutil.await until
 * the player reports a duration. The first test hands playback to BackgroundModeService. The
 * audio-only button finishes the screen and starts AudioPlayerActivity with a position extra, and
 * the service, bound through Robolectric and started with the captured intent, must begin at or
 * after that position. The other tests check that orientation changes keep the same activity and
 * player, that the PiP pause reaches the screen through a receiver registered as not exported,
 * that a missing data URI finishes the screen, and that a recreated screen plays again.
 */
package com.music.findsong.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.download.MediaControlActions
import com.coder.ffmpeg.Tone
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.music.findsong.service.BackgroundModeService
import com.smart.music.tools.songfinder.R
import media.library.MusicManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ExoPlayerActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun await(what: String, done: () -> Boolean) = testutil.await(what, 60, done)

    @Test
    fun playsTheFileThenOnlyItsAudioGoesOnInTheBackgroundFromTheSamePoint() {
        // MusicManager's list is cleared so items from an earlier test are not present.
        MusicManager.items.clear()
        val file = Tone.wav(File(app.cacheDir, "clip.wav"), 60)
        val service = Robolectric.buildService(BackgroundModeService::class.java).create()
        // Bind calls for the service's component get this controller's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BackgroundModeService::class.java), service.get().onBind(Intent()))
        val video = Robolectric.buildActivity(ExoPlayerActivity::class.java,
            Intent(app, ExoPlayerActivity::class.java).setData(Uri.fromFile(file))).setup().get()
        await("the video loaded") { video.player.duration > 0 }
        // The video starts by itself once it has loaded.
        assertTrue(video.player.playWhenReady)
        assertEquals(file.path, video.findViewById<TextView>(R.id.tv_title).text)
        // The video is moved to 7 000 ms before leaving, so the hand-off position can be checked.
        video.player.seekTo(7_000)

        video.findViewById<View>(R.id.iv_only_audio).performClick()
        // The button finishes the video screen and passes on its current position, which is at
        // least the 7 000 ms seek.
        assertTrue(video.isFinishing)
        val audio = shadowOf(video).nextStartedActivity
        assertEquals(AudioPlayerActivity::class.java.name, audio.component!!.className)
        val from = audio.getLongExtra("position", 0)
        assertTrue(from >= 7_000)
        val screen = Robolectric.buildActivity(AudioPlayerActivity::class.java, audio).setup().get()
        // Where the background player stands when it starts playing (Robolectric's audio track plays fast).
        var startedAt = -1L
        // Records the position only at the first change to playing, before the fast audio track
        // moves it far on.
        service.get().playbackListeners.add(object : BackgroundModeService.PlaybackListener {
            override fun onPlaybackChanged(isPlaying: Boolean) {
                if (isPlaying && startedAt < 0) startedAt = service.get().player!!.currentPosition
            }
            override fun onPlaybackStateChanged(state: Int) {}
        })
        // The service acts on its start intent only when the captured intent is fed to
        // startCommand.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 1)
        await("audio playing") { startedAt >= 0 }
        assertTrue("$startedAt", startedAt >= from)
        // The audio screen's title is the file path with exactly one leading slash.
        assertEquals("/" + file.path.trimStart('/'), screen.findViewById<TextView>(R.id.songTitle).text)
        service.destroy()
    }

    @Test
    fun turningTheScreenAndBackKeepsTheVideoPlayingAtItsPosition() {
        val file = Tone.wav(File(app.cacheDir, "turn.wav"), 60)
        val controller = Robolectric.buildActivity(ExoPlayerActivity::class.java,
            Intent(app, ExoPlayerActivity::class.java).setData(Uri.fromFile(file))).setup()
        val video = controller.get()
        await("the video loaded") { video.player.duration > 0 }
        video.player.seekTo(7_000)
        for (turn in listOf(Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT)) {
            // assertSame shows each turn goes through configurationChange without recreating the
            // activity, so the player, its view binding and its position survive.
            controller.configurationChange(Configuration(video.resources.configuration).apply { orientation = turn })
            assertSame(video, controller.get())
            assertSame(video.player, video.findViewById<StyledPlayerView>(R.id.exoplayer).player)
            assertTrue(video.player.playWhenReady)
            assertTrue(video.player.currentPosition >= 7_000)
        }
    }

    @Test
    fun thePipPauseReachesTheScreenThroughItsNotExportedReceiver() {
        val file = Tone.wav(File(app.cacheDir, "pip.wav"), 60)
        val video = Robolectric.buildActivity(ExoPlayerActivity::class.java,
            Intent(app, ExoPlayerActivity::class.java).setData(Uri.fromFile(file))).setup().get()
        await("the video loaded") { video.player.duration > 0 }
        // Exactly one registered receiver listens for the package's media_control action, and its
        // flags include RECEIVER_NOT_EXPORTED.
        val receiver = shadowOf(app).registeredReceivers.single { it.intentFilter.hasAction(app.packageName + ".media_control") }
        assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags and Context.RECEIVER_NOT_EXPORTED)

        // The first built media action's PendingIntent is sent, and idling delivers the broadcast
        // to the screen.
        MediaControlActions.buildMediaActions(video, true)[0].actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(video.player.playWhenReady)
    }

    @Test
    fun withoutAFileTheScreenLeavesAndIsDestroyedCleanly() {
        // With no data URI the activity is already finishing after setup, and the rest of the
        // lifecycle must then run without throwing.
        val controller = Robolectric.buildActivity(ExoPlayerActivity::class.java,
            Intent(app, ExoPlayerActivity::class.java)).setup()
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
    }

    @Test
    fun aScreenRecreatedFromItsSavedStatePlaysTheFileAgain() {
        val file = Tone.wav(File(app.cacheDir, "again.wav"), 60)
        val controller = Robolectric.buildActivity(ExoPlayerActivity::class.java,
            Intent(app, ExoPlayerActivity::class.java).setData(Uri.fromFile(file))).setup()
        // recreate builds a new activity from the saved state, so the player is checked on the new
        // instance.
        controller.recreate()
        val video = controller.get()
        assertSame(video.player, video.findViewById<StyledPlayerView>(R.id.exoplayer).player)
        await("the video loaded again") { video.player.duration > 0 }
        assertTrue(video.player.playWhenReady)
    }
}
