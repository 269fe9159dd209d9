/*
 * Exercises the find screen for a video file in five ways: picking the video from a fake
 * MediaStore, a search that first finds nothing and then matches after try-again, converting the
 * video's sound to an MP3 in the store, a conversion whose save fails, and sharing the file. setUp
 * starts the backend, opens the database, installs FakeMediaStore, copies a catalogue video into
 * external storage and binds FindSongService. Before each screen is built, the test calls hear to
 * load the microphone. tearDown waits for any running search to end and then clears the
 * microphone, so no search carries over into the next test.
 */
package com.music.findsong.activity

import androidx.core.content.FileProvider
import testutil.Microphone
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.TaskResultDialogFragment
import app.recognition.Recognizer
import backend.BackendServer
import unnamed.PlayerFragment
import com.music.findsong.db.AppDatabase
import com.music.findsong.service.FindSongService
import com.smart.music.tools.songfinder.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowToast
import testutil.FakeMediaStore
import java.io.File

/** Finding the song of a video file picked from MediaStore, converting it to MP3, sharing it. */
@RunWith(RobolectricTestRunner::class)
class FindSongFromVideoActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var store: FakeMediaStore
    private lateinit var video: File

    @Before
    fun setUp() {
        // A BindException means the port is already in use, so the server that is already
        // listening keeps serving.
        try { BackendServer.start() } catch (e: java.net.BindException) { }
        AppDatabase.init(app)
        store = FakeMediaStore.install()
        // A TikTok post's video of the catalogue, as a file on the device (its song is Sv2nK8hXa6T).
        video = File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4").apply {
            parentFile!!.mkdirs()
            writeBytes(this@FindSongFromVideoActivityTest.javaClass.getResourceAsStream("/catalogue/media/tt_7301122334455667788_nowm.mp4")!!.readBytes())
        }
        bindTo(FindSongService::class.java)
    }

    /** Binding [service] connects to a created instance of it. */
    private fun bindTo(service: Class<out android.app.Service>) {
        // The same intent is passed to onBind and to the binding lookup, so a bindService call
        // with an equal intent receives the binder of the instance created here.
        val intent = Intent(app, service)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, service),
            Robolectric.buildService(service).create().get().onBind(intent))
    }

    @After
    fun tearDown() {
        // A search the screen started ends before the next test's.
        waitUntil("the search's end") { Recognizer.instance?.matched?.get() != false }
        // This runs only after the wait above has passed, that is, once there is no Recognizer,
        // its matched is null, or its flag reads anything other than false.
        ShadowAudioRecord.clearSource()
    }

    /**
     * Polls every 20 ms and runs main-looper tasks between polls. After 60 000 ms it fails with a
     * message naming what it was waiting for.
     */
    private fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The microphone hears the catalogue clip [videoId] (10 s), or silence when null. */
    private fun hear(videoId: String?) = Microphone.hear(videoId?.let { Microphone.clip(it) } ?: ShortArray(0))

    /**
     * Opens the find screen on the copied video through the file_path extra. Each test calls hear
     * before this so the microphone source is already set.
     */
    private fun screen() = Robolectric.buildActivity(FindSongFromVideoActivity::class.java,
        Intent(app, FindSongFromVideoActivity::class.java).putExtra("file_path", video.path)).setup().get()

    @Test
    fun aVideoPickedFromMediaStoreOpensItsFindScreen() {
        // The row gives the picker a path, name, size and a duration of 12 000 ms; the grid is
        // expected to show that duration as 0:12.
        store.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, android.content.ContentValues().apply {
            put("_data", video.path); put("_display_name", video.name); put("date_modified", 1L); put("_size", video.length())
            put("duration", 12_000L); put("album", "Camera"); put("artist", "me")
        })
        val picker = Robolectric.buildActivity(VideoFileSelectActivity::class.java).setup().get()
        val grid = picker.binding.recyclerView as RecyclerView
        // Adapter position 1 is treated as the inserted video's cell, so it is waited on, read and
        // clicked.
        waitUntil("the video in the grid") { grid.findViewHolderForAdapterPosition(1) != null }
        assertEquals(View.GONE, picker.binding.emptyText.visibility)
        assertEquals("0:12", grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_duration).text)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(picker).nextStartedActivity
        assertEquals(FindSongFromVideoActivity::class.java.name, started.component!!.className)
        assertEquals(video.path, started.getStringExtra("file_path"))
    }

    @Test
    fun noResultThenTryAgainFindsTheSongAndOpenPlaysItInMain() {
        // Silence comes first, so the screen reaches no result. The clip is loaded only after
        // that, so only the second search, started by tryAgain, can match.
        hear(null)
        val activity = screen()
        val binding = activity.binding
        waitUntil("no result") { binding.containerNoResult.visibility == View.VISIBLE }
        hear("Sv2nK8hXa6T")
        binding.tryAgain.performClick()
        // Checked right after the click, before any result arrives.
        assertEquals(View.VISIBLE, binding.containerLoading.visibility)
        waitUntil("the results") { binding.relatedRecView.visibility == View.VISIBLE }
        val found = activity.playlistWithVideos!!
        assertTrue(found.videos.any { it.videoId == "Sv2nK8hXa6T" })
        waitUntil("the result rows") { binding.relatedRecView.findViewHolderForAdapterPosition(0) != null }
        binding.relatedRecView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertTrue(activity.isFinishing)
        // MainActivity opens its player on the found playlist at the tapped video.
        bindTo(com.music.findsong.service.BackgroundModeService::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        var player: PlayerFragment? = null
        waitUntil("the player") {
            // Each poll also moves the clock forward 100 ms so that delayed fragment work can run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            player = main.supportFragmentManager.findFragmentByTag(PlayerFragment::class.simpleName) as PlayerFragment?
            player != null
        }
        assertEquals(found.playlist.id, player!!.localPlaylist!!.playlist.id)
        assertEquals(found.videos[0].videoId, player!!.localPlaylistItem!!.videoId)
    }

    @Test
    fun convertPublishesTheVideosSoundAsMp3() {
        hear(null)
        val activity = screen()
        activity.binding.convert.performClick()
        var dialog: TaskResultDialogFragment? = null
        waitUntil("the result dialog") {
            dialog = activity.supportFragmentManager.findFragmentByTag(TaskResultDialogFragment::class.java.simpleName) as TaskResultDialogFragment?
            dialog?.view != null
        }
        // single() requires exactly one MediaStore row, which is the published file, and
        // is_pending 0 shows it is no longer marked pending.
        val row = store.rows.single()
        assertEquals("audio", row.getAsString("media_type"))
        assertEquals(0, row.getAsInteger("is_pending"))
        // The MP3 holds the video's 8 s of 48 kHz sound.
        val sound = com.coder.ffmpeg.Tone.samples(File(app.cacheDir, "converted.mp3").apply { writeBytes(store.bytes(row)) })
        // A tolerance of 0.1 around 8.0 accepts 379 200 to 388 800 samples at 48 000 per second,
        // and a sample above 1000 rules out a silent file.
        assertEquals(8.0, sound.size / 48000.0, 0.1)
        assertTrue(sound.any { it > 1000 })
        // Pressing the dialog's exit button is expected to open AudioSaveActivity.
        dialog!!.requireView().findViewById<TextView>(R.id.btn_dialog_exit).performClick()
        assertEquals(AudioSaveActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aConversionThatCannotBeSavedShowsTheErrorInsteadOfSuccess() {
        hear(null)
        val activity = screen()
        // A file takes the output folder's name, so the copy to the output path fails.
        File(app.filesDir, "Music/Find Song").apply { deleteRecursively(); parentFile!!.mkdirs(); writeText("") }
        activity.binding.convert.performClick()
        waitUntil("the error") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error) }
        // After the failed copy, neither the success dialog nor any store row may exist.
        assertNull(activity.supportFragmentManager.findFragmentByTag(TaskResultDialogFragment::class.java.simpleName))
        assertTrue(store.rows.isEmpty())
    }

    @Test
    fun sharesTheVideoThroughTheFileProvider() {
        // FileProvider keeps the roots of its first use for the process; each test here has its own storage folders
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        hear(null)
        val activity = screen()
        activity.binding.share.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        // The chooser carries the share as its EXTRA_INTENT. The stream must be a content URI
        // whose bytes match the video file's length.
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)!!
        assertEquals("content", uri.scheme)
        assertEquals(video.length(), app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }.size.toLong())
    }
}
