/*
 * Runs BackgroundModeService with a real ExoPlayer over generated WAV files, driving it the way
 * screens do. MusicManager holds the shared queue, current item, loop mode and listeners, and a
 * start intent names the item to play. Tests read progress from the player's current media item,
 * from MusicManager listeners and from the posted notification, and they press notification
 * buttons by broadcasting the action names. Because playback and loading run on other threads,
 * waitUntil alternates virtual looper time with real sleeps. MusicManager is global, so reset()
 * clears it before each test and stop() destroys the service after.
 */
package com.music.findsong.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.Lifecycle
import com.google.android.exoplayer2.ExoPlayer
import com.music.findsong.model.MediaItem
import com.smart.music.tools.songfinder.R
import media.library.FloatSettings
import media.library.MusicManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast
import playback.SetPathSourceCoroutine
import player.LoopMode
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/** The background player on real WAV files: the list, auto-advance, loop modes, the notification, errors. */
@RunWith(RobolectricTestRunner::class)
class BackgroundModeServiceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Kept so that stop() can destroy whichever service the test built.
     */
    private var controller: ServiceController<BackgroundModeService>? = null

    @Before
    fun reset() {
        MusicManager.listeners.clear()
        MusicManager.items.clear()
        MusicManager.currentItem = null
        // ALL is the baseline loop mode that every test starts from.
        MusicManager.loopMode = LoopMode.ALL
    }

    @After
    fun stop() {
        controller?.destroy()
    }

    @Test
    fun playsTheListAndMovesOnAtEachEndAsTheLoopModeSays() {
        // 300 ms songs end quickly, so auto-advance happens within the wait.
        val songs = listOf(song("a", 300), song("b", 300), song("c", 300))
        val started = mutableListOf<String?>()
        // The listener records each item's name as playback of it starts.
        MusicManager.listeners.add { started += it.name }
        MusicManager.setPlaylist(songs)
        val service = start(songs[0])

        // ALL wraps from the last song to the first.
        waitUntil { started.take(4) == listOf("a", "b", "c", "a") }
        assertNotNull(shadowOf(service).lastForegroundNotification)

        // SINGLE replays the current song; NORMAL stops after the last one.
        MusicManager.loopMode = LoopMode.SINGLE
        // Waits until the last two recorded starts are the same song, a replay of the current
        // item.
        waitUntil { started.size >= 6 && started[started.size - 1] == started[started.size - 2] }
        MusicManager.loopMode = LoopMode.NORMAL
        // 4 is ExoPlayer's STATE_ENDED; after a further second of looper time the player must
        // still rest on the last song, so NORMAL does not wrap.
        waitUntil { playing(service) == songs[2].path && service.player!!.playbackState == 4 }
        idle(1000)
        assertEquals(songs[2].path, playing(service))
        assertEquals(4, service.player!!.playbackState)
    }

    @Test
    fun notificationButtonsStepOnceAndCycleTheSavedLoopMode() {
        // 20 s songs do not end during the test, so every change of song comes from a button.
        val songs = listOf(song("a", 20000), song("b", 20000), song("c", 20000))
        MusicManager.setPlaylist(songs)
        val service = start(songs[0])
        waitUntil { notification() != null && service.player!!.isPlaying }

        tap("next")
        waitUntil { playing(service) == songs[1].path }

        // ALL shows loop_all; its tap moves to SINGLE, stores the name and shows loop_one.
        assertTrue(actions().contains("loop_all"))
        tap("loop_all")
        waitUntil { actions().contains("loop_one") }
        assertEquals(LoopMode.SINGLE, MusicManager.loopMode)
        // The new mode is saved by name under TAG_SAVE_LOOP_MODE in the preferences file named
        // after FloatSettings.
        assertEquals("SINGLE", context.getSharedPreferences(FloatSettings::class.java.name, 0)
            .getString(FloatSettings.TAG_SAVE_LOOP_MODE, null))

        // After the loop change one "next" still moves exactly one song.
        tap("next")
        waitUntil { playing(service) == songs[2].path }
        // The extra half second would reveal a second step; the index must stay at 2.
        idle(500)
        assertEquals(2, MusicManager.currentIndex)
        tap("prev")
        waitUntil { playing(service) == songs[1].path }
    }

    @Test
    fun aSongThatCannotPlayLeavesThePlayerReadyForTheNext() {
        // The path points to a file that is never written, so loading fails and the service shows
        // can_not_play.
        val broken = MediaItem().apply { name = "broken"; path = File(context.cacheDir, "none.wav").path }
        val songs = listOf(broken, song("b", 20000))
        MusicManager.setPlaylist(songs)
        val service = start(broken)
        waitUntil { ShadowToast.showedToast(context.getString(R.string.can_not_play)) }

        // The failed item must not block the queue: playAt(1) starts the next song on the same
        // player.
        MusicManager.playAt(1)
        waitUntil { playing(service) == songs[1].path && service.player!!.isPlaying }
    }

    @Test
    fun anOnlineSongPlaysTheFirstStreamTheBackendAnswers() {
        backend.BackendServer.start()
        val video = MediaItem().apply { name = "online"; isOnline = true; videoId = "Hb4kT9qLm2A" }
        MusicManager.setPlaylist(listOf(video))
        val intent = Intent(context, BackgroundModeService::class.java)
            .putExtra("isRebind", false).putExtra("videoId", video.videoId).putExtra("keepQueue", true)
        controller = Robolectric.buildService(BackgroundModeService::class.java, intent).create().startCommand(0, 1)
        val service = controller!!.get()

        waitUntil { service.player?.isPlaying == true }
        val uri = service.player!!.currentMediaItem!!.localConfiguration!!.uri.toString()
        // uri is passed as the message so that a failure shows the address.
        assertTrue(uri, uri.startsWith("http://127.0.0.1:18765/") && uri.contains("Hb4kT9qLm2A"))
    }

    @Test
    fun aStartWithoutAnIdStopsTheServiceWhichStillPlaysALaterStart() {
        val songs = listOf(song("a", 20000))
        MusicManager.setPlaylist(songs)
        controller = Robolectric.buildService(BackgroundModeService::class.java,
            Intent(context, BackgroundModeService::class.java).putExtra("isRebind", false)).create().startCommand(0, 1)
        val service = controller!!.get()
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(service.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED))

        // A screen still bound to it starts the next song on the same instance.
        controller!!.withIntent(Intent(context, BackgroundModeService::class.java).putExtra("isRebind", false)
            .putExtra("videoId", songs[0].path).putExtra("keepQueue", true)).startCommand(0, 2)
        waitUntil { service.player?.isPlaying == true }
    }

    @Test
    fun thePathTaskSetsNoSourceWhenThereIsNoCurrentItem() {
        controller = Robolectric.buildService(BackgroundModeService::class.java).create()
        val service = controller!!.get()
        service.player = ExoPlayer.Builder(context).build()
        // MusicManager.currentItem is null after reset(), so the task leaves the player without an
        // item.
        SetPathSourceCoroutine(service).run()
        assertNull(service.player!!.currentMediaItem)
        // The player was built here, so it is released here.
        service.player!!.release()
    }

    private fun start(item: MediaItem): BackgroundModeService {
        // The start intent for a local item: its file path goes in videoId, playback starts at 0,
        // and keepQueue keeps the list set by setPlaylist.
        val intent = Intent(context, BackgroundModeService::class.java)
            .putExtra("isRebind", false).putExtra("videoId", item.path)
            .putExtra("position", 0L).putExtra("keepQueue", true)
        controller = Robolectric.buildService(BackgroundModeService::class.java, intent).create().startCommand(0, 1)
        return controller!!.get()
    }

    /**
     * The current item's uri path, or null when there is no player or no item; tests compare it
     * with MediaItem.path.
     */
    private fun playing(service: BackgroundModeService) = service.player?.currentMediaItem?.localConfiguration?.uri?.path

    private fun notification() =
        shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(12424)

    private fun actions(): List<String> = notification()?.actions?.map { it.title.toString() } ?: emptyList()

    private fun tap(action: String) {
        // setPackage confines the broadcast to this app, where the service's receiver handles the
        // action name.
        context.sendBroadcast(Intent(action).setPackage(context.packageName))
        idle(100)
    }

    private fun idle(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    private fun waitUntil(condition: () -> Boolean) {
        // Up to 120 s of real time. Each round advances the looper 50 ms and sleeps 10 ms; check
        // throws IllegalStateException on timeout.
        val end = System.currentTimeMillis() + 120000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle(50)
            Thread.sleep(10)
        }
    }

    /** A mono 8 kHz PCM16 WAV of the given length. */
    private fun song(name: String, ms: Int): MediaItem {
        // Example: 300 ms gives 2400 samples, 4800 data bytes and a 4844-byte file whose RIFF size
        // field is 36 + 4800 = 4836.
        val samples = 8000 * ms / 1000
        val bytes = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        // The fmt chunk: size 16, format 1 (PCM), one channel, 8000 Hz, byte rate 16000 = 8000 ×
        // 2, block align 2 and 16 bits.
        bytes.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        // A sawtooth rising from 0 to 19500 and repeating every 40 samples, 200 Hz at 8 kHz, so
        // the file carries audible, non-silent audio.
        repeat(samples) { bytes.putShort(((it % 40) * 500).toShort()) }
        val file = File(context.cacheDir, "$name.wav").apply { writeBytes(bytes.array()) }
        return MediaItem().apply { this.name = name; artist = "artist $name"; path = file.path }
    }
}
