/*
 * Runs AudioFileSelectActivity, AudioSaveActivity and AudioPlayerActivity over a FakeMediaStore
 * filled with WAV-encoded tone files. BackendModeService is created through Robolectric and
 * registered as the bound service for its component. Each test waits for the adapter's musicList
 * to fill, then idles the main looper so the RecyclerView lays out rows, and reads the titles from
 * the views. Taps are checked through the next started activity, and playback by handing the next
 * started service intent to the service controller. The service is destroyed after each test.
 */
package com.music.findsong.activity

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.coder.ffmpeg.Tone
import com.google.gson.Gson
import com.music.findsong.model.MediaItem
import com.music.findsong.service.BackgroundModeService
import com.smart.music.tools.songfinder.R
import media.library.MusicManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import testutil.FakeMediaStore
import java.io.File
import java.time.Duration

/** The cutter's file picker and the saved-audio list on a MediaStore with MP3s, a WAV and one saved file. */
@RunWith(RobolectricTestRunner::class)
class AudioListActivitiesTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: ServiceController<BackgroundModeService>

    @Before
    fun setUp() {
        val store = FakeMediaStore.install()
        // The MusicManager list and current item are cleared so entries from an earlier test
        // cannot appear.
        MusicManager.items.clear()
        MusicManager.currentItem = null
        // PCM in each file (ExoPlayer reads the format from the bytes); the rows are typed by name.
        store.addAudio(song("song.mp3", 3), 10_000)
        store.addAudio(song("voice.wav", 2), 10_000)
        File(app.filesDir, "Music/Find Song").mkdirs()
        // The saved file goes under filesDir/Music/Find Song, and the folder is made first so
        // Tone.wav can write into it.
        store.addAudio(song("Music/Find Song/10-30-16_find_song_1.mp3", 1, app.filesDir), 10_000)
        // Bind calls for the service's component get this controller's binder, so the activities
        // use the same instance the test later starts and checks.
        service = Robolectric.buildService(BackgroundModeService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BackgroundModeService::class.java), service.get().onBind(Intent()))
    }

    @After
    fun tearDown() {
        service.destroy()
    }

    /**
     * Each file holds thirty seconds of tone. modified is multiplied by 1000_000, so 3 becomes a
     * last-modified time of 3_000_000 ms.
     */
    private fun song(name: String, modified: Long, dir: File = app.cacheDir): File =
        Tone.wav(File(dir, name), 30).apply { setLastModified(modified * 1000_000) }

    /**
     * Passes 60 as the limit to the shared testutil.await.
     */
    private fun await(what: String, done: () -> Boolean) = testutil.await(what, 60, done)

    /**
     * Reads only attached child views, so it sees just the rows already laid out, which is why
     * callers idle the main looper first.
     */
    private fun rowTitles(activity: AudioFileSelectActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
    }

    @Test
    fun thePickerListsOnlyMp3sAndATapOpensTheCutter() {
        val activity = Robolectric.buildActivity(AudioFileSelectActivity::class.java).setup().get()
        await("the list") { activity.adapter.musicList.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idle()
        // voice.wav is left out, while the saved MP3 under filesDir is listed after song.mp3.
        assertEquals(listOf("song.mp3", "10-30-16_find_song_1.mp3"), rowTitles(activity))

        activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
            .findViewById<View>(R.id.container_all_view).performClick()
        val cutter = shadowOf(activity).nextStartedActivity
        assertEquals(CutAudioActivity::class.java.name, cutter.component!!.className)
        // The cutter receives the row's MediaItem as JSON in the tag_media_item extra.
        val item = Gson().fromJson(cutter.getStringExtra("tag_media_item"), MediaItem::class.java)
        assertEquals(File(app.cacheDir, "song.mp3").path, item.path)
    }

    @Test
    fun theSavedListShowsTheSavedFileAndPlaysIt() {
        val activity = Robolectric.buildActivity(AudioSaveActivity::class.java).setup().get()
        await("the list") { activity.adapter.musicList.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("10-30-16_find_song_1.mp3"), rowTitles(activity))

        activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
            .findViewById<View>(R.id.container_all_view).performClick()
        assertEquals(AudioPlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Feeding the queued service intent to startCommand makes the service act on it, because
        // Robolectric does not run started services by itself.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 1)
        await("playing") { service.get().player?.isPlaying == true }
        // The player's current media URI path is the listed row's path.
        assertEquals(activity.adapter.musicList[0].path, service.get().player!!.currentMediaItem!!.localConfiguration!!.uri.path)
    }

    @Test
    fun theClosedPlayerScreenStopsUpdatingItsProgress() {
        val screen = Robolectric.buildActivity(AudioPlayerActivity::class.java).setup()
        val progress = screen.get().findViewById<TextView>(R.id.progressText)
        // After the screen is destroyed, three seconds of main-looper time pass, and any progress
        // update still scheduled would overwrite the marker text.
        screen.pause().stop().destroy()
        progress.text = "closed"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("closed", progress.text.toString())
    }
}
