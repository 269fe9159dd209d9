package com.music.findsong.activity

import android.app.DownloadManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import app.dialog.TaskResultDialogFragment
import backend.BackendServer
import com.google.gson.Gson
import com.music.findsong.model.TiktokVideoInfo
import com.music.findsong.service.FindSongService
import com.smart.music.tools.songfinder.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import matcher.AudioMatcher
import org.robolectric.shadows.ShadowAudioRecord
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testutil.FakeMediaStore
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TikTokActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val link = "https://www.tiktok.com/@dancewithmia/video/7301122334455667788"

    private fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @After
    fun tearDown() = ShadowAudioRecord.clearSource()

    @Test
    fun findsThePostsSongFromThePlayedVideo() {
        BackendServer.start()
        // The microphone hears the post's song (catalogue video Sv2nK8hXa6T) while the screen plays wm.
        val track = AudioMatcher.readWav(javaClass.getResourceAsStream("/catalogue/media/Sv2nK8hXa6T.wav")!!)
        val bytes = ByteBuffer.allocate(48000 * 10 * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until 48000 * 10) bytes.putShort((if (i < track.size) track[i] * 0.7 else 0.0).toInt().toShort())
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
        val service = Robolectric.buildService(FindSongService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FindSongService::class.java), service.onBind(Intent(app, FindSongService::class.java)))
        val info = TiktokVideoInfo().apply {
            url = link
            wm = "http://127.0.0.1:18765/media/tt_7301122334455667788_wm.mp4"
        }
        val intent = Intent(app, FindSongFromTikTokActivity::class.java).putExtra("tag_tiktok_info", Gson().toJson(info))
        val activity = Robolectric.buildActivity(FindSongFromTikTokActivity::class.java, intent).setup().get()
        waitUntil("the search's outcome") { activity.binding.containerLoading.visibility == View.GONE }
        assertEquals(View.VISIBLE, activity.binding.relatedRecView.visibility)
        assertTrue(activity.binding.relatedRecView.adapter!!.itemCount > 0)
    }

    @Test
    fun aTikTokLinkOpensItsPostAndAnyOtherTextIsRejected() {
        BackendServer.start()
        val activity = Robolectric.buildActivity(TikTokActivity::class.java).setup().get()
        activity.binding.editQuery.setText("https://example.com/video/1")
        activity.binding.start.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast())

        activity.binding.editQuery.setText(link)
        activity.binding.start.performClick()
        var started: Intent? = null
        waitUntil("the result screen") { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(FindSongFromTikTokActivity::class.java.name, started!!.component!!.className)
        val info = Gson().fromJson(started!!.getStringExtra("tag_tiktok_info"), TiktokVideoInfo::class.java)
        assertEquals(link, info.url)
        assertTrue(info.wm!!.endsWith("tt_7301122334455667788_wm.mp4"))
        assertTrue(info.music!!.endsWith("tt_7301122334455667788.mp3"))
        assertTrue(activity.isFinishing)
    }

    /** The post's screen without a playable wm, so only the save and share buttons act. */
    private fun resultScreen(): FindSongFromTikTokActivity {
        val info = TiktokVideoInfo().apply {
            url = link
            music = "http://127.0.0.1:18765/media/tt_7301122334455667788.mp3"
            nowm = "http://127.0.0.1:18765/media/tt_7301122334455667788_nowm.mp4"
        }
        val intent = Intent(app, FindSongFromTikTokActivity::class.java).putExtra("tag_tiktok_info", Gson().toJson(info))
        return Robolectric.buildActivity(FindSongFromTikTokActivity::class.java, intent).setup().get()
    }

    /** DownloadManager's shadow finishes the one queued download with these bytes. */
    private fun finishDownload(bytes: ByteArray) {
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        waitUntil("the queued download") { manager.requestCount == 1 }
        val request = shadowOf(manager.getRequest(0))
        File(request.destination.path!!).apply { parentFile!!.mkdirs(); writeBytes(bytes) }
        request.status = DownloadManager.STATUS_SUCCESSFUL
    }

    private fun openResultDialog(activity: FindSongFromTikTokActivity) {
        var dialog: TaskResultDialogFragment? = null
        waitUntil("the result dialog") {
            dialog = activity.supportFragmentManager.findFragmentByTag(TaskResultDialogFragment::class.java.simpleName) as TaskResultDialogFragment?
            dialog?.view != null
        }
        dialog!!.requireView().findViewById<TextView>(R.id.btn_dialog_exit).performClick()
    }

    @Test
    fun savedAudioIsDownloadedPublishedAndOpensTheSavedAudioList() {
        val store = FakeMediaStore.install()
        val activity = resultScreen()
        activity.binding.tvSaveAudio.performClick()
        finishDownload(byteArrayOf(1, 2, 3))
        openResultDialog(activity)
        assertEquals("audio/mpeg", store.rows.single().getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertEquals(listOf<Byte>(1, 2, 3), store.bytes(store.rows.single()).toList())
        assertEquals(AudioSaveActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun savedVideoIsDownloadedPublishedAndOpensThePlayer() {
        val store = FakeMediaStore.install()
        val activity = resultScreen()
        activity.binding.tvSaveVideo.performClick()
        finishDownload(byteArrayOf(4, 5))
        openResultDialog(activity)
        assertEquals("video/mp4", store.rows.single().getAsString(MediaStore.MediaColumns.MIME_TYPE))
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(ExoPlayerActivity::class.java.name, player.component!!.className)
        assertEquals("http://127.0.0.1:18765/media/tt_7301122334455667788_nowm.mp4", player.data.toString())
    }

    @Test
    fun sharesTheLink() {
        resultScreen().binding.share.performClick()
        val share = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
