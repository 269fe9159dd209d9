package com.music.findsong.activity

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import backend.BackendServer
import com.music.findsong.db.AppDatabase
import com.music.findsong.service.FindSongService
import events.FindSongErrorEvent
import matcher.AudioMatcher
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The microphone find screen, the microphone fed through ShadowAudioRecord. */
@RunWith(RobolectricTestRunner::class)
class FindSongActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        try { BackendServer.start() } catch (e: java.net.BindException) { }
        AppDatabase.init(app)
        val service = Robolectric.setupService(FindSongService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FindSongService::class.java), service.onBind(Intent()))
    }

    @After
    fun tearDown() = ShadowAudioRecord.clearSource()

    /** The microphone hears 10 s of [pcm] (little-endian PCM16), then silence. */
    private fun hear(pcm: ShortArray) {
        val bytes = ByteBuffer.allocate(pcm.size * 2).order(ByteOrder.LITTLE_ENDIAN)
        bytes.asShortBuffer().put(pcm)
        var position = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offset: Int, size: Int, isBlocking: Boolean): Int {
                val n = minOf(size, bytes.capacity() - position).coerceAtLeast(0)
                System.arraycopy(bytes.array(), position, audioData, offset, n)
                java.util.Arrays.fill(audioData, offset + n, offset + size, 0)
                position += n
                return size
            }
        })
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun clipOfCatalogueTrackOpensItsPlaylistInMain() {
        val track = AudioMatcher.readWav(javaClass.getResourceAsStream("/catalogue/media/Dq1zW6yHs3K.wav")!!)
        hear(ShortArray(48000 * 10) { i -> if (i + 20000 < track.size) (track[i + 20000] * 0.8).toInt().toShort() else 0 })
        val activity = Robolectric.buildActivity(FindSongActivity::class.java).setup().get()
        var opened: Intent? = null
        waitFor { opened = shadowOf(activity).nextStartedActivity; opened != null }
        assertEquals(MainActivity::class.java.name, opened!!.component!!.className)
        assertEquals("action_open_video_play_list", opened!!.action)
        assertTrue(opened!!.getBooleanExtra("is_done_from_find", false))
        val stored = kotlinx.coroutines.runBlocking { AppDatabase.getInstance().localPlaylistsDao().getPlaylistWithVideos(opened!!.getIntExtra("tag_id_play_list", -1)) }
        assertEquals("Amber Highway", stored.single().playlist.name)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun silenceRunsTheErrorActionAndCloses() {
        val errors = mutableListOf<FindSongErrorEvent>()
        val screen = object {
            @Subscribe
            fun onError(event: FindSongErrorEvent) { errors += event }
        }
        EventBus.getDefault().register(screen)
        hear(ShortArray(0))
        val activity = Robolectric.buildActivity(FindSongActivity::class.java).setup().get()
        waitFor { activity.isFinishing }
        EventBus.getDefault().unregister(screen)
        assertTrue(errors.single().isError)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
